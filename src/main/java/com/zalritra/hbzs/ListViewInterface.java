package com.zalritra.hbzs;

import android.view.View;

/**
 * 列表行内按钮的回调。行号放在 v 的 tag 里（Integer）。
 */
public interface ListViewInterface {

    interface Callback {
        void click(View v);
    }
}
