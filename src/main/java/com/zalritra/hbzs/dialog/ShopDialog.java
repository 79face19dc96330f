package com.zalritra.hbzs.dialog;

import android.content.Context;

/**
 * 商城里的确认框（只有内容，没有标题）。先 setXxx，再 create()，最后 show()；
 * 按钮的监听收到的是这个对话框，由调用方关闭。
 */
public class ShopDialog extends CautionDialog {

    public ShopDialog(Context context) {
        super(context);
    }
}
