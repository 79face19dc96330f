/*
 * Keeps one shared loading dialog in a static field. show creates it only when none is visible and
 * the context is not a finishing Activity; close dismisses it and forgets it. The toast and
 * single-button dialog helpers do not touch that field.
 */
package com.zalritra.hbzs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 加载框、Toast 和提示框
 */
public class UIUtil {

    /**
     * 全局只有一个加载框。请求可能嵌套（一个请求还没结束又开始另一个），所以已经在显示时不再新建。
     */
    private static ProgressDialog loadingDialog;

    public static void showLoadingDialog(Context context) {
        // Because of this early return, a single closeLoadingDialog ends the dialog no matter how
        // many show calls came before it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // 已经关闭的界面不能再显示对话框
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("加载中...");
        // Only outside taps are blocked, so the back key can still cancel the dialog.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * 没有加载框时什么也不做。
     */
    public static void closeLoadingDialog() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 所属界面已经销毁
                e.printStackTrace();
            }
            // The field is cleared even when dismiss failed, so the next show builds a fresh
            // dialog.
            loadingDialog = null;
        }
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 只有一个“确定”按钮的提示框
     */
    public static void myDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
