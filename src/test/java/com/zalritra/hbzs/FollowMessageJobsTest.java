/*
 * Exercises the follow list, the collection list and the message centre, plus the home tab's
 * unread dot. Each test first adds rows to the server's tables for a fresh user and only then
 * opens the screen. The list screens hold one pager fragment per targetType. page finds a fragment
 * by its targetType argument, and rows reports -1 until that fragment's view exists, so a wait on
 * a count also covers the fragment being created. Tabs are switched by clicking the indicator's
 * title views, which makes the matching fragment load its first page.
 */
package com.zalritra.hbzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.circle.CircleDetailsActivity;
import com.zalritra.hbzs.activity.home.DesignerDetailsActivity;
import com.zalritra.hbzs.activity.home.FjgdXqActivity;
import com.zalritra.hbzs.activity.home.ForemanDetailActivity;
import com.zalritra.hbzs.activity.home.XqlpXqActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.activity.my.MessageActivity;
import com.zalritra.hbzs.activity.my.MyAttentionActivity;
import com.zalritra.hbzs.activity.my.MyCollectActivity;
import com.zalritra.hbzs.app.MyApp;
import com.zalritra.hbzs.util.Config;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My follows, my collections, the message centre and the home tab's unread dot. */
public class FollowMessageJobsTest extends JobTest {

    private static void tapTab(Activity a, int index) {
        MagicIndicator bar = a.findViewById(R.id.magic_indicator);
        // The indicator's first child is its CommonNavigator. Each child of the title container
        // wraps the clickable title as its own first child, and index 0 is the first tab.
        ViewGroup title = (ViewGroup) ((CommonNavigator) bar.getChildAt(0)).getTitleContainer().getChildAt(index);
        title.getChildAt(0).performClick();
    }

    /** The pager fragment of this targetType, once its view exists. */
    private static View page(FragmentActivity a, String type) {
        // Returns null when no fragment has that targetType or its view is not built yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && type.equals(f.getArguments().getString("targetType")) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static int rows(FragmentActivity a, String type) {
        View page = page(a, type);
        // Counts are compared with positive numbers only, so -1 for a missing page keeps a wait
        // going instead of failing.
        return page == null ? -1 : ((ListView) page.findViewById(R.id.listview)).getAdapter().getCount();
    }

    private static ListView listOf(FragmentActivity a, String type) {
        // Throws NullPointerException while the page is missing, so it is called only after a rows
        // wait has passed.
        return page(a, type).findViewById(R.id.listview);
    }

    private static String item(ListView list, int pos, String key) {
        // Adapter items are fastjson JSONObjects. getString gives null for a key the row lacks.
        return ((JSONObject) list.getAdapter().getItem(pos)).getString(key);
    }

    @Test
    public void followsListEachKindAndOpenTheirScreens() {
        String u = newUser();
        for (int i = 1; i <= 5; i++) {
            // createTime rises with i and the list shows newest first, 4 per page. Page 1 is d5 to
            // d2, and d1 arrives alone on page 2.
            add("attentions", "userId", u, "targetType", Config.SJS, "targetId", "d" + i, "createTime", "2024-06-0" + i);
        }
        // One follow for each of the other three types, one per remaining tab.
        add("attentions", "userId", u, "targetType", Config.SGGZ, "targetId", "f2", "createTime", "2024-06-01");
        add("attentions", "userId", u, "targetType", Config.GD, "targetId", "w1", "createTime", "2024-06-01");
        add("attentions", "userId", u, "targetType", Config.XQ, "targetId", "cm1", "createTime", "2024-06-01");
        login(u);
        MyAttentionActivity a = start(MyAttentionActivity.class, new Intent());

        // rows waits for the fragment as well as its first page.
        waitFor(() -> rows(a, Config.SJS) == 4);
        loadMore(listOf(a, Config.SJS), page(a, Config.SJS).findViewById(R.id.refreshLayout));
        waitFor(() -> rows(a, Config.SJS) == 5);
        clickItem(listOf(a, Config.SJS), 4);
        assertEquals("d1", opened(a, DesignerDetailsActivity.class).getStringExtra("designerId"));

        // Each row holds a tab's targetType, the screen its row opens, the extra that screen
        // reads, and the expected id. Tab i + 1 is used because tab 0 is the Config.SJS list.
        Object[][] tabs = {{Config.SGGZ, ForemanDetailActivity.class, "foremanId", "f2"},
                {Config.GD, FjgdXqActivity.class, "workId", "w1"},
                {Config.XQ, XqlpXqActivity.class, "communityId", "cm1"}};
        for (int i = 0; i < tabs.length; i++) {
            // type is copied into a local because the lambda below cannot capture the changing
            // loop variable i.
            String type = (String) tabs[i][0];
            tapTab(a, i + 1);
            waitFor(() -> rows(a, type) == 1);
            clickItem(listOf(a, type), 0);
            assertEquals(tabs[i][3], opened(a, (Class<?>) tabs[i][1]).getStringExtra((String) tabs[i][2]));
        }
    }

    @Test
    public void collectionsBookEachRowsCaseAndUncollectVr() {
        String u = newUser();
        for (int i = 1; i <= 5; i++) {
            // Five case collects with rising createTime, so rows run cs5 to cs2 on page 1 and cs1
            // on page 2.
            add("collects", "userId", u, "targetType", Config.SJAL, "targetId", "cs" + i, "createTime", "2024-06-0" + i);
        }
        add("collects", "userId", u, "targetType", Config.VRYBJ, "targetId", "vr1", "createTime", "2024-06-01");
        add("collects", "userId", u, "targetType", Config.VRYBJ, "targetId", "vr2", "createTime", "2024-06-02");
        login(u);
        MyCollectActivity a = start(MyCollectActivity.class, new Intent());

        waitFor(() -> rows(a, Config.SJAL) == 4);
        loadMore(listOf(a, Config.SJAL), page(a, Config.SJAL).findViewById(R.id.refreshLayout));
        waitFor(() -> rows(a, Config.SJAL) == 5);
        ListView cases = listOf(a, Config.SJAL);
        // the booking button of a row, before any row was tapped
        cases.getAdapter().getView(1, null, cases).findViewById(R.id.itme_yysj).performClick();
        // Row 1 is cs4, so the booking URL must end with its id.
        assertTrue(opened(a, WebViewShareActivity.class).getStringExtra("url").endsWith("entrust.html?targetId=cs4"));
        clickItem(cases, 4);
        // Row 4, from page 2, is cs1. Row 0's button then gives cs5, showing that each row books
        // its own case rather than the last one clicked.
        assertEquals("cs1", opened(a, CircleDetailsActivity.class).getStringExtra("caseId"));
        cases.getAdapter().getView(0, null, cases).findViewById(R.id.itme_yysj).performClick();
        assertTrue(opened(a, WebViewShareActivity.class).getStringExtra("url").endsWith("targetId=cs5"));

        tapTab(a, 1);
        // Tab 1 is the Config.VRYBJ page. vr2 is newer, so it is row 0.
        waitFor(() -> rows(a, Config.VRYBJ) == 2);
        ListView vr = listOf(a, Config.VRYBJ);
        clickItem(vr, 0);
        assertTrue(opened(a, WebViewActivity.class).getStringExtra("url").contains("VR.html?targetId=vr2"));
        vr.getAdapter().getView(0, null, vr).findViewById(R.id.ll_sc).performClick();
        // Uncollecting removes the row from the adapter at once, before the server's reply toast
        // appears.
        assertEquals(1, vr.getAdapter().getCount());
        waitFor(() -> "取消收藏成功".equals(toast()));

        // A fresh screen reloads from the server, so vr1 being the only row left shows the
        // uncollect was stored, not just removed locally.
        MyCollectActivity again = start(MyCollectActivity.class, new Intent());
        tapTab(again, 1);
        waitFor(() -> rows(again, Config.VRYBJ) == 1);
        assertEquals("vr1", item(listOf(again, Config.VRYBJ), 0, "vrId"));
    }

    @Test
    public void messageCentreBadgesMarkReadAndOpenTargets() {
        // Sets MyApp.registrationID from JPush so that system-message requests carry this device's
        // id. The read records in sysinfoRead are keyed by it, as the last test shows.
        MyApp.registrationID = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        // The system badge starts with every system message unread, so its expected value is the
        // table's size.
        int sysTotal = server.table("sysinfo").size();
        String u = newUser();
        // Each pair is a targetType and targetId. createTime falls as i grows, so msgs[0] is
        // listed first. Status "0" leaves all five unread, giving a badge of 5, and the fifth
        // message fills page 2 on its own.
        String[][] msgs = {{Config.SJS, "d1"}, {Config.GD, "w1"}, {Config.XQ, "cm1"}, {Config.SGGZ, "f1"}, {Config.SJS, "d2"}};
        for (int i = 0; i < msgs.length; i++) {
            add("userMessages", "newMsgId", u + "m" + i, "userId", u, "targetType", msgs[i][0], "targetId", msgs[i][1],
                    "targetName", "目标" + i, "imgUrl", "", "createTime", "2024-06-0" + (5 - i), "status", "0");
        }
        MessageActivity a = start(MessageActivity.class, new Intent());

        // system messages, newest first: m5 has its own url, m4 opens the syspushinfo page
        ListView sys = a.findViewById(R.id.sysmsg_lv);
        // Only 4 of the system messages appear, since the list loads 4 per page.
        waitFor(() -> sys.getAdapter().getCount() == 4);
        assertEquals(String.valueOf(sysTotal), MessageActivity.xttzbadgeView.getText().toString());
        clickItem(sys, 0);
        Intent own = opened(a, WebViewActivity.class);
        assertTrue(own.getStringExtra("url").endsWith("syspushinfo.html?targetId=m5") && own.getStringExtra("title") == null);
        clickItem(sys, 1);
        Intent page = opened(a, WebViewActivity.class);
        assertTrue(page.getStringExtra("url").endsWith("syspushinfo.html?targetId=m4") && "系统通知".equals(page.getStringExtra("title")));
        // Opening two messages marks them read, so the badge drops by 2.
        assertEquals(String.valueOf(sysTotal - 2), MessageActivity.xttzbadgeView.getText().toString());

        // a guest tapping 我的信息 is sent to log in
        a.findViewById(R.id.wdxx).performClick();
        opened(a, LoginActivity.class);
        login(u);
        pause(); // back from logging in; xUtils drops a second tap within 300 ms
        a.findViewById(R.id.wdxx).performClick();
        // The user-message list exists only after its tab is shown, so the wait checks that it
        // exists before counting its rows.
        waitFor(() -> a.findViewById(R.id.usermsg_lv) != null && ((ListView) a.findViewById(R.id.usermsg_lv)).getAdapter().getCount() == 4);
        ListView mine = a.findViewById(R.id.usermsg_lv);
        assertEquals("5", MessageActivity.wdxxbadgeView.getText().toString());
        // The list is scrolled to its last row, and the main looper is drained so the scroll takes
        // effect, before more is loaded.
        mine.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        loadMore(a.findViewById(R.id.usermsg_refreshLayout));
        waitFor(() -> mine.getAdapter().getCount() == 5);
        Object[][] targets = {{DesignerDetailsActivity.class, "designerId"}, {FjgdXqActivity.class, "workId"},
                {XqlpXqActivity.class, "communityId"}, {ForemanDetailActivity.class, "foremanId"}};
        // Rows 0 to 3 open each target type's screen with the message's id, and each click marks
        // the message read. That leaves 1 unread: the fifth message.
        for (int i = 0; i < targets.length; i++) {
            clickItem(mine, i);
            assertEquals(msgs[i][1], opened(a, (Class<?>) targets[i][0]).getStringExtra((String) targets[i][1]));
        }
        assertEquals("1", MessageActivity.wdxxbadgeView.getText().toString());

        // the server kept what was read: a new message centre shows the same counts
        start(MessageActivity.class, new Intent());
        // The badges are static fields of MessageActivity, so after this start they hold the new
        // screen's views and show the counts the server returned.
        waitFor(() -> MessageActivity.wdxxbadgeView.getText().toString().equals("1")
                && MessageActivity.xttzbadgeView.getText().toString().equals(String.valueOf(sysTotal - 2)));
    }

    @Test
    public void homeDotCountsSystemMessagesForGuestsAndUserMessagesOnceLoggedIn() {
        MainActivity guest = start(MainActivity.class, new Intent());
        // Fragment 0 is the home tab. For a guest, its dot shows because system messages are
        // unread.
        View guestDot = guest.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.img_circle);
        waitFor(() -> guestDot.getVisibility() == View.VISIBLE);

        // Marks every system message read for this device, so for the logged-in user only the one
        // unread user message can turn the dot on.
        for (Object m : server.table("sysinfo")) {
            add("sysinfoRead", "registrationID", MyApp.registrationID, "messageId", ((JSONObject) m).getString("messageId"));
        }
        String u = newUser();
        add("userMessages", "newMsgId", u + "m1", "userId", u, "targetType", Config.SJS, "targetId", "d1", "targetName", "陈设计",
                "imgUrl", "", "createTime", "2024-06-01", "status", "0");
        login(u);
        MainActivity main = start(MainActivity.class, new Intent());
        View dot = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.img_circle);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
    }
}
