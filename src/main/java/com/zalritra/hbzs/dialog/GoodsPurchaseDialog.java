package com.zalritra.hbzs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 订单删除确认框：点“确定”时把订单号交给 OnDeleteListener
 */
public class GoodsPurchaseDialog {
    private Context context;
    private String msg;
    private String orderNumber;
    private OnDeleteListener listener;

    public GoodsPurchaseDialog(Context context, String msg, String orderNumber, OnDeleteListener listener) {
        this.context = context;
        this.msg = msg;
        this.orderNumber = orderNumber;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.delete(orderNumber);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public interface OnDeleteListener {
        void delete(String orderNumber);
    }
}
