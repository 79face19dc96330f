package com.zalritra.hbzs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.StringUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against the stand-in server started in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static final StandInServer server;
    private static int phones;

    static {
        try {
            server = StandInServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("hbzs.base_url", server.baseUrl());
    }

    @Before
    public void resetState() {
        Config.user = null;
        Config.CITY = "";
        Config.ismall = 0;
    }

    /** Idles the main looper until the condition holds (replies arrive on xUtils' threads). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void login(String userId) {
        User user = new User();
        user.setUserId(userId);
        Config.user = user;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What the activity started next, checking that it is that screen. */
    protected static Intent opened(Activity a, Class<?> type) {
        Intent intent = next(a);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** A user's pull-down on a refresh layout (content at its top). */
    protected static void pullToRefresh(View layout) {
        drag(layout, 200, 600);
    }

    /** A user's drag up at the end of a refresh layout's content. */
    protected static void loadMore(View layout) {
        drag(layout, 600, 200);
    }

    /** A user's scroll to the end of the content (a list or a scroll view), then a drag up there. */
    protected static void loadMore(View content, View layout) {
        for (int i = 0; i < 50 && content.canScrollVertically(1); i++) {
            if (content instanceof AbsListView) ((AbsListView) content).scrollListBy(content.getHeight());
            else content.scrollBy(0, content.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        loadMore(layout);
    }

    /** Waits out xUtils' click debounce: it drops an @Event click that comes within 300 ms of the one before. */
    protected static void pause() {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user's tap: fails when the view is not clickable, enabled and shown. */
    protected static void tap(View v) {
        pause();
        assertTrue("not clickable", v.isClickable());
        shadowOf(v).checkedPerformClick();
    }

    /** Taps the positive button of the alert just shown (framework or support) and returns its message. */
    protected static String confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    protected static void add(String table, Object... kv) {
        synchronized (server) {
            server.table(table).add(StandInServer.obj(kv));
        }
    }

    /** Runs the step while the stand-in answers this URL (a Config one) as a failing server does: code 500, no result. */
    protected static void whileFailing(String url, Runnable step) {
        String path = url.substring(server.baseUrl().length());
        StandInServer.Route real = server.route(path, body -> {
            throw new StandInServer.Fail(500, "服务器繁忙");
        });
        try {
            step.run();
        } finally {
            server.route(path, real);
        }
    }

    protected static String freshPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    /** A user of its own in the store (not logged in), phone from freshPhone(), password 123456; returns the id. */
    protected static String newUser() {
        String id = server.nextId("u"), phone = freshPhone();
        add("users", "userId", id, "userName", phone, "password", StringUtils.getMD5("123456"), "nickName", "测试" + phone.substring(7),
                "avatar", "", "gender", "", "integral", "0", "identity", "0", "wechat", "", "qq", "", "createTime", StandInServer.now());
        return id;
    }

    private static void drag(View layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
