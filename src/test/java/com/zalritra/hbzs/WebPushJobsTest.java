/*
 * Checks the web page screens and the push notification path under Robolectric. shownPage takes
 * the intent a caller started, builds that WebViewActivity subclass from it, checks the action bar
 * title and fetches the URL its WebView last loaded over HTTP, because Robolectric's WebView
 * renders nothing; each test then searches that HTML for the expected target. The push test sends
 * a notification-opened broadcast twice, first with MainActivity set as a running task and then
 * with no tasks, to check both launch paths.
 */
package com.zalritra.hbzs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.my.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An opened push notification and the web pages in each form their callers open them. */
public class WebPushJobsTest extends JobTest {

    private static String fetch(String url) throws Exception {
        // Parsing the URL and re-encoding it with toASCIIString percent-encodes non-ASCII query
        // text, such as a Chinese targetName, before the connection opens; any status other than
        // 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URI(new URI(url).toASCIIString()).toURL().openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4 KB chunks until the stream ends, then decodes all of it as
            // UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Starts the page screen the caller asked for and returns the page its web view loaded. */
    private static String shownPage(Activity caller, Class<? extends WebViewActivity> type, String title) throws Exception {
        Intent intent = next(caller);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the screen through create, start and resume, so its WebView has loaded the
        // target URL before it is read.
        WebViewActivity page = Robolectric.buildActivity(type, intent).setup().get();
        assertEquals(title, text(page.getWindow().getDecorView(), R.id.actionbar_title));
        WebView web = page.findViewById(R.id.webview);
        return fetch(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webPagesShowTheTargetInEachForm() throws Exception {
        // A plain Activity is the caller, so next(caller) sees only the intents each openActivity
        // call starts from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // a brand-news row (url form)
        WebViewActivity.openActivity(caller, server.baseUrl() + "app/hb/news.html?targetId=n1");
        // The url form carries no title, so the action bar title is expected to be empty.
        assertTrue(shownPage(caller, WebViewActivity.class, "").contains("公司获评优秀企业"));
        // the home tab's company page (title/page/query/flag form)
        WebViewActivity.openActivity(caller, "公司简介", "company", "targetId=co1", "0");
        assertTrue(shownPage(caller, WebViewActivity.class, "公司简介").contains("安居装饰杭州总部"));
        // a package (title/page/query/flag/id form)
        WebViewShareActivity.openActivity(caller, "经典整装", "total", "targetId=cb1&targetName=经典整装", "0", "cb1");
        assertTrue(shownPage(caller, WebViewShareActivity.class, "经典整装").contains("经典整装包含设计、主材、施工。"));
        // a home banner (title/url/"banner"/id form)
        WebViewShareActivity.openActivity(caller, "春季家装节", server.baseUrl() + "app/hb/specialOffer.html?privilegeId=p1", "banner", "ad1");
        assertTrue(shownPage(caller, WebViewShareActivity.class, "春季家装节").contains("设计免费活动详情"));
    }

    private static Intent notificationOpened() {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.putExtra(JPushInterface.EXTRA_ALERT, "夏季特惠");
        return intent;
    }

    @Test
    public void openedPushShowsMessagesWhetherTheAppRunsOrNot() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // A task whose base activity is MainActivity makes the app count as running, so the
        // receiver goes straight to MessageActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        app.sendBroadcast(notificationOpened());
        // Idling the main looper runs the broadcast's receiver before its started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent running = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), running.getComponent().getClassName());

        // With no tasks the app counts as not running: the receiver starts MainActivity with
        // message "sysmsg", and MainActivity then opens MessageActivity itself.
        shadowOf(am).setTasks(Collections.emptyList());
        app.sendBroadcast(notificationOpened());
        shadowOf(Looper.getMainLooper()).idle();
        Intent cold = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cold.getComponent().getClassName());
        assertEquals("sysmsg", cold.getStringExtra("message"));
        MainActivity main = start(MainActivity.class, cold);
        assertEquals(MessageActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
