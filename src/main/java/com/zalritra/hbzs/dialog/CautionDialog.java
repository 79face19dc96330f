package com.zalritra.hbzs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 带标题的确认框。先 setXxx，再 create()，最后 show()；按钮的监听收到的是这个对话框，由调用方关闭。
 */
public class CautionDialog {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    public CautionDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setTitle(int titleId) {
        builder.setTitle(titleId);
    }

    public void setMsg(String msg) {
        builder.setMessage(msg);
    }

    public void setMsg(int msgId) {
        builder.setMessage(msgId);
    }

    public void setSure(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
    }

    public void setCancel(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
    }

    public void create() {
        dialog = builder.create();
    }

    /**
     * 没有 create() 过时先创建
     */
    public void show() {
        if (dialog == null) {
            create();
        }
        dialog.show();
    }
}
