// Stand-in replacement for the SmartRefreshLayout library (own code, written from the app's callers).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The strip shown below the content while pulling up / loading more; the layout sets its text. */
public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF666666);
        setText("上拉加载更多");
    }
}
