// Stand-in for the push service's notification style with action buttons (the actions are only kept).
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MultiActionsNotificationBuilder {
    private final Context context;
    private final List<String[]> actions = new ArrayList<>();

    public MultiActionsNotificationBuilder(Context context) {
        this.context = context;
    }

    public void addJPushAction(int iconResId, String text, String extra) {
        actions.add(new String[]{String.valueOf(iconResId), text, extra});
    }
}
