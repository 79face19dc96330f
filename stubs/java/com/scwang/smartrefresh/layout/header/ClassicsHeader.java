// Stand-in replacement for the SmartRefreshLayout library (own code, written from the app's callers).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The strip shown above the content while pulling down / refreshing; the layout sets its text. */
public class ClassicsHeader extends TextView {
    public ClassicsHeader(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF666666);
        setText("下拉可以刷新");
    }
}
