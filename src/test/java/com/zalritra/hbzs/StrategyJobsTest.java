/*
 * Drives the strategy screens end to end under Robolectric, starting each activity against the
 * test server from JobTest, acting on its views, then asserting on the intents it starts, the rows
 * its adapters show and the records the server holds. Small helpers turn a tap into a checked
 * intent, read a text view out of an adapter row, reach a MagicIndicator title or a pager page's
 * fragment view, and run a ViewPager's scroll to its end. The forum flags in Config are static, so
 * they are cleared before every test. The forum tests pause, stop and later restart one forum
 * controller, then check that its list shows the changes made meanwhile.
 */
package com.zalritra.hbzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.youth.banner.Banner;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.activity.strategy.AddQuestionActivity;
import com.zalritra.hbzs.activity.strategy.DecorateBBSActivity;
import com.zalritra.hbzs.activity.strategy.QuestionDetailActivity;
import com.zalritra.hbzs.activity.strategy.QuestionDetailImageActivity;
import com.zalritra.hbzs.activity.strategy.QuestionStyleActivity;
import com.zalritra.hbzs.activity.strategy.SgglActivity;
import com.zalritra.hbzs.activity.strategy.VideoPlayActivity;
import com.zalritra.hbzs.activity.strategy.XcglActivity;
import com.zalritra.hbzs.activity.strategy.ZxlcActivity;
import com.zalritra.hbzs.app.MyApp;
import com.zalritra.hbzs.frag.ZxglFragment;
import com.zalritra.hbzs.util.Config;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import cn.jzvd.JZVideoPlayer;
import me.iwf.photopicker.PhotoPicker;

import static com.zalritra.hbzs.CaseJobsTest.fragment;
import static com.zalritra.hbzs.CaseJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The strategy tab, guides, decoration process, video school and the forum. */
public class StrategyJobsTest extends JobTest {

    /**
     * Config.ADD and Config.isAdd are static, so a value set by one test would carry into the
     * next; clearing both before each test makes every forum test start with both false.
     */
    @Before
    public void resetForumFlags() {
        Config.ADD = false;
        Config.isAdd = false;
    }

    /** Taps a view and returns what it started, checking that it is that screen. */
    private static Intent opens(Activity from, View tapped, Class<?> screen) {
        tapped.performClick();
        return opened(from, screen);
    }

    private static String rowText(AdapterView<?> list, int position, int id) {
        // Builds a fresh row view from the adapter with no convertView, so the text reflects the
        // adapter's current data even when that row is off screen or not laid out; id names the
        // TextView inside the row.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** The title views of a MagicIndicator's navigator. */
    private static View indicatorTitle(Activity activity, int indicatorId, int index) {
        ViewGroup indicator = activity.findViewById(indicatorId);
        // Child 0 of the indicator is cast to CommonNavigator, so this works only once the
        // navigator is attached; index counts titles from 0 in tab order.
        return ((CommonNavigator) indicator.getChildAt(0)).getTitleContainer().getChildAt(index);
    }

    /** The view of a pager page's fragment, once it exists. */
    private static View page(ViewPager pager, int index) {
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // f.getView() stays null until the pager has created that page, so the wait holds off the
        // lookup until the fragment's view exists.
        waitFor(() -> f.getView() != null);
        return f.getView();
    }

    /** Runs a pager's scroll to its end, as its draw passes do on a device. */
    private static void settle(ViewPager pager) {
        // 100 steps of 20 ms give the scroller two seconds of looper time, enough for the pager to
        // reach the tapped page before the test reads getCurrentItem.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
    }

    @Test
    public void strategyTabShowsVideosAndOpensItsEntries() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Consuming this intent first means every later next(main) sees only what the taps start.
        next(main); // its permission request
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        View root = fragment(main, ZxglFragment.class).getView();
        ListView videos = root.findViewById(R.id.zxgl_spxzx_lv);
        waitFor(() -> videos.getAdapter().getCount() == 5); // header + 4 videos
        assertEquals("水电改造全流程", rowText(videos, 2, R.id.itme_textview));
        clickItem(videos, 2);
        assertEquals(VideoPlayActivity.class.getName(), next(main).getComponent().getClassName());
        // VIDEOPLAYINDEX counts videos without the header, so list position 2 gives index 1.
        assertEquals(1, MyApp.VIDEOPLAYINDEX);
        clickItem(videos, 0); // the header, off its buttons
        // A null next intent shows the header tap started nothing.
        assertNull(next(main));

        // The Banner's first child is its inner ViewPager; instantiateItem builds a slide view
        // directly, so its click listener can be tried without scrolling the banner.
        ViewPager slides = (ViewPager) ((Banner) root.findViewById(R.id.zxgl_banner)).getChildAt(0);
        ((View) slides.getAdapter().instantiateItem(slides, 1)).performClick(); // no url: stays
        assertNull(next(main));
        ((View) slides.getAdapter().instantiateItem(slides, 0)).performClick();
        // Slide 0 has a url, so it starts a page screen whose title extra is checked.
        Intent banner = next(main);
        assertEquals("新手装修攻略", banner.getStringExtra("title"));

        opens(main, root.findViewById(R.id.zxgl_sggl), SgglActivity.class);
        // The entry passes its step as the string extra "5", the same pager index as that step in
        // the decoration process test below.
        assertEquals("5", opens(main, root.findViewById(R.id.zxgl_zxz_sd), ZxlcActivity.class).getStringExtra("index"));
    }

    @Test
    public void constructionGuidesNewAndHotWithPaging() {
        SgglActivity sggl = start(SgglActivity.class, new Intent());
        ListView list = sggl.findViewById(R.id.sggl_lv);
        // After the first page of 4, loadMore appends the next page, giving 6 rows.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("油漆施工的环境要求", rowText(list, 0, R.id.tv_name)); // newest first
        loadMore(list, sggl.findViewById(R.id.sggl_refreshLayout));
        waitFor(() -> list.getAdapter().getCount() == 6);

        // Switching to the hot sort reloads from page 1, so the count returns to 4 instead of
        // growing past 6.
        tap(sggl.findViewById(R.id.sggl_zr));
        waitFor(() -> "防水涂刷的高度".equals(rowText(list, 0, R.id.tv_name))); // most viewed first
        assertEquals(4, list.getAdapter().getCount());
        // The view count is read before the tap so the test can check that opening the guide
        // raises that row by exactly one, e.g. "12" becomes "13".
        String seen = rowText(list, 0, R.id.tv_ll);
        clickItem(list, 0);
        // The url carries the tapped guide's targetId, k3 for the top hot row.
        assertTrue(next(sggl).getStringExtra("url").contains("fxture.html?targetId=k3"));
        assertEquals(String.valueOf(Integer.parseInt(seen) + 1), rowText(list, 0, R.id.tv_ll));
    }

    @Test
    public void materialGuidesFilterByTypeAndPage() {
        XcglActivity xcgl = start(XcglActivity.class, new Intent());
        ListView list = xcgl.findViewById(R.id.allb_gv);
        waitFor(() -> list.getAdapter().getCount() == 4);
        loadMore(list, xcgl.findViewById(R.id.refreshLayout));
        waitFor(() -> list.getAdapter().getCount() == 8);

        ViewGroup menu = xcgl.findViewById(R.id.xcgl_dropDownMenu);
        // The positions walk the drop-down menu's view tree as built: child 0 holds the tab titles
        // with furniture at 2, and child 2 leads to that tab's type grid.
        TextView furniture = (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(2);
        furniture.performClick();
        GridView types = (GridView) ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2)).getChildAt(1);
        // Type 1 narrows the list to a single guide and writes the type's name onto the tab title.
        clickItem(types, 1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("小户型沙发怎么选", rowText(list, 0, R.id.tv_name));
        assertEquals("沙发", furniture.getText().toString());

        furniture.performClick();
        clickItem(types, 0); // all furniture
        // Type 0 shows both furniture guides and puts the tab's own name back; the second row's
        // guide has targetId m5.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("家具", furniture.getText().toString());
        clickItem(list, 1);
        assertTrue(next(xcgl).getStringExtra("url").contains("fxture.html?targetId=m5"));
    }

    @Test
    public void decorationProcessStepsEachPage() {
        ZxlcActivity zxlc = start(ZxlcActivity.class, new Intent().putExtra("index", "0"));
        ViewPager pager = zxlc.findViewById(R.id.view_pager_zxlc);
        // One page per process step, eleven in all, starting at index 0.
        assertEquals(11, pager.getAdapter().getCount());
        View first = page(pager, 0);
        ListView handover = first.findViewById(R.id.lv);
        waitFor(() -> handover.getAdapter().getCount() == 4);
        // One loadMore takes the handover list from 4 to 5 rows, so its second page holds one row.
        loadMore(handover, first.findViewById(R.id.refreshLayout));
        waitFor(() -> handover.getAdapter().getCount() == 5);

        indicatorTitle(zxlc, R.id.magic_indicator_zxlc, 5).performClick(); // 水电
        settle(pager);
        // After settle the pager has reached the tapped tab's page.
        assertEquals(5, pager.getCurrentItem());
        ListView plumbing = page(pager, 5).findViewById(R.id.lv);
        waitFor(() -> plumbing.getAdapter().getCount() == 2);
        assertEquals("水电要点2", rowText(plumbing, 0, R.id.tv_name));
        clickItem(plumbing, 0);
        Intent page = next(zxlc);
        assertEquals("装修流程", page.getStringExtra("title"));
        // Step rows open under the process title, with the row's targetId in the url.
        assertTrue(page.getStringExtra("url").contains("targetId=f12"));

        indicatorTitle(zxlc, R.id.magic_indicator_zxlc, 0).performClick(); // back to 收房
        settle(pager);
        // Returning to page 0 rebuilds its fragment view; the wait lets that view's own load
        // finish before the count is checked.
        ListView again = page(pager, 0).findViewById(R.id.lv);
        waitFor(() -> again.getAdapter().getCount() != 5); // its rebuilt view reloads
        assertEquals(4, again.getAdapter().getCount()); // page 1 again, not page 2 a second time
    }

    @Test
    public void videoSchoolPlaysCountsPagesAndShowsIntro() {
        // VIDEOPLAYINDEX is a static index among the videos; 1 picks the second video, v2.
        MyApp.VIDEOPLAYINDEX = 1;
        JSONObject v2 = server.find("videos", "materialId", "v2");
        // lookCount is read before the screen starts, so the wait below proves the screen raised
        // it by exactly one on the server.
        int views = v2.getIntValue("lookCount");
        VideoPlayActivity play = start(VideoPlayActivity.class, new Intent());
        waitFor(() -> "水电改造全流程".equals(shown(play, R.id.videotitle)));
        waitFor(() -> v2.getIntValue("lookCount") == views + 1);
        ListView list = play.findViewById(R.id.spxzx_splv);
        assertEquals(5, list.getAdapter().getCount()); // header + page 1
        loadMore(list, play.findViewById(R.id.refreshLayout));
        loadMore(play.findViewById(R.id.refreshLayout)); // pulled again before the reply
        // Six rows after two pulls shows that the pull made while page 2 was pending did not fetch
        // it twice.
        waitFor(() -> list.getAdapter().getCount() == 6);
        // Position 5 is the fifth video because the header sits at 0; choosing it swaps title and
        // data source in place and sets VIDEOPLAYINDEX to 4, its index among the videos.
        clickItem(list, 5); // the fifth video
        assertEquals("软装搭配入门", shown(play, R.id.videotitle));
        JZVideoPlayer player = play.findViewById(R.id.jz_video);
        assertTrue(String.valueOf(player.dataSourceObjects[0]).contains("video/v5.mp4"));
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertEquals(4, MyApp.VIDEOPLAYINDEX);

        tap(play.findViewById(R.id.spxzx_js));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("视频简介", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(6, list.getAdapter().getCount()); // page 2 once

        // VIDEOPLAYINDEX is still 4 here, past the four videos of page 1, so the title waited for
        // is not the fifth video's.
        VideoPlayActivity again = start(VideoPlayActivity.class, new Intent()); // the fifth video is not on page 1
        waitFor(() -> "装修前必看的预算课".equals(shown(again, R.id.videotitle)));
    }

    @Test
    public void forumTabsPagesAnswersAndLikes() {
        // Built through a controller rather than start so this same forum instance can later be
        // paused, stopped and restarted.
        ActivityController<DecorateBBSActivity> forum = Robolectric.buildActivity(DecorateBBSActivity.class).setup();
        DecorateBBSActivity bbs = forum.get();
        ViewPager pager = bbs.findViewById(R.id.view_pager);
        // The adapter can still be null when setup returns, so the wait checks for null before
        // counting the three tabs.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        indicatorTitle(bbs, R.id.magic_indicator, 1).performClick(); // 施工问题
        View tab = page(pager, 1);
        GridView posts = tab.findViewById(R.id.gv_model_room);
        waitFor(() -> posts.getAdapter().getCount() == 4);
        // While the list endpoint Config.ZXLT_LB fails, a pull only shows the server message; the
        // pull after it still brings page 2, so a failed load neither skips nor duplicates that
        // page.
        whileFailing(Config.ZXLT_LB, () -> {
            loadMore(posts, tab.findViewById(R.id.refreshLayout));
            waitFor(() -> "服务器繁忙".equals(toast()));
        });
        loadMore(posts, tab.findViewById(R.id.refreshLayout));
        waitFor(() -> posts.getAdapter().getCount() == 5);
        assertEquals("墙面开裂要重新批腻子吗？", rowText(posts, 4, R.id.tv_question));
        // Row 4's view count is kept so that, once the forum resumes after the detail, the row can
        // be checked for one more view.
        String views = rowText(posts, 4, R.id.tv_lll);
        opens(bbs, tab.findViewById(R.id.img_question), LoginActivity.class); // a guest logs in first

        clickItem(posts, 4);
        // The forum is paused and stopped as if covered by the detail screen; restarting it at the
        // end brings the refresh checked on the last line.
        forum.pause().stop();
        QuestionDetailActivity detail = start(QuestionDetailActivity.class, next(bbs));
        ListView replies = detail.findViewById(R.id.lv_hd);
        waitFor(() -> replies.getAdapter().getCount() > 0);
        int answers = replies.getAdapter().getCount();

        // The likes text is parsed so a successful like must show exactly one more, e.g. 3
        // becoming 4.
        int likes = Integer.parseInt(rowText(replies, 0, R.id.tv_dz));
        replies.getAdapter().getView(0, null, replies).findViewById(R.id.ll_dz).performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        assertEquals(String.valueOf(likes + 1), rowText(replies, 0, R.id.tv_dz));

        opens(detail, detail.findViewById(R.id.tv_hd), LoginActivity.class); // a guest logs in first
        login("u1");
        detail.findViewById(R.id.tv_hd).performClick();
        // The answer box is a PopupWindow whose content's first child is the input bar, with the
        // EditText at 0 and the send button at 1.
        PopupWindow answer = shadowOf(detail.getApplication()).getLatestPopupWindow();
        LinearLayout bar = (LinearLayout) ((ViewGroup) answer.getContentView()).getChildAt(0);
        bar.getChildAt(1).performClick(); // nothing typed
        assertEquals("请输入回答内容", toast());
        // After the refused empty answer, the box is opened again before typing.
        detail.findViewById(R.id.tv_hd).performClick();
        ((EditText) bar.getChildAt(0)).setText("先铲掉空鼓的腻子再补。");
        bar.getChildAt(1).performClick();
        waitFor(() -> replies.getAdapter().getCount() == answers + 1);
        // The answer header counts replies, so it must show the new total, e.g. 3 before becoming
        // 4.
        assertEquals("回答（" + (answers + 1) + "）", shown(detail, R.id.tv_num_hd));

        RecyclerView pictures = detail.findViewById(R.id.rv_picture);
        // The question has one picture; the image viewer's title shows position over total, hence
        // 1/1.
        waitFor(() -> pictures.getChildCount() == 1);
        Intent images = opens(detail, pictures.getChildAt(0).findViewById(R.id.iv_photo), QuestionDetailImageActivity.class);
        QuestionDetailImageActivity image = start(QuestionDetailImageActivity.class, images);
        assertEquals("1/1", shown(image, R.id.tv_title));

        forum.restart().start().resume(); // back on the forum
        // The resumed forum reloads its list, so row 4 must show the remembered views plus one.
        waitFor(() -> String.valueOf(Integer.parseInt(views) + 1).equals(rowText(posts, 4, R.id.tv_lll)));
    }

    @Test
    public void failedForumTypesShowTheServerMessage() {
        // With the forum-type endpoint failing, no tabs can be built, so the screen shows the
        // server message and its empty view.
        whileFailing(Config.ZXLT_TYPE, () -> {
            DecorateBBSActivity bbs = start(DecorateBBSActivity.class, new Intent());
            waitFor(() -> "服务器繁忙".equals(toast()));
            assertEquals(View.VISIBLE, bbs.findViewById(R.id.empty).getVisibility());
        });
    }

    @Test
    public void askQuestionChecksFieldsPostsWithPhotosAndForumShowsIt() throws Exception {
        // A logged-in user makes the ask button open the question form instead of the login
        // screen.
        login("u2");
        ActivityController<DecorateBBSActivity> forum = Robolectric.buildActivity(DecorateBBSActivity.class).setup();
        DecorateBBSActivity bbs = forum.get();
        ViewPager pager = bbs.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        indicatorTitle(bbs, R.id.magic_indicator, 2).performClick(); // 材料选购
        View tab = page(pager, 2);
        GridView posts = tab.findViewById(R.id.gv_model_room);
        waitFor(() -> posts.getAdapter().getCount() > 0);
        Intent askIntent = opens(bbs, tab.findViewById(R.id.img_question), AddQuestionActivity.class);
        forum.pause().stop();

        AddQuestionActivity ask = start(AddQuestionActivity.class, askIntent);
        View send = ask.findViewById(R.id.tv_send);
        // An empty form is refused field by field in a fixed order: question type first, then
        // description, then content.
        send.performClick();
        assertEquals("请选择问题类型", toast());
        Intent styleIntent = opens(ask, ask.findViewById(R.id.ll_wtlx), QuestionStyleActivity.class);
        QuestionStyleActivity style = start(QuestionStyleActivity.class, styleIntent);
        ListView types = style.findViewById(R.id.lv_wtlx);
        waitFor(() -> types.getAdapter().getCount() == 3);
        clickItem(types, 2);
        style.findViewById(R.id.tv_send).performClick();
        // Robolectric does not pass results between separately started activities, so the type
        // screen's result code and intent are handed to the form by hand.
        shadowOf(ask).receiveResult(styleIntent, shadowOf(style).getResultCode(), shadowOf(style).getResultIntent());
        assertEquals("材料选购", shown(ask, R.id.tv_wtlx));

        send.performClick();
        assertEquals("请填写问题描述", toast());
        // A nanoTime suffix from 0 to 999 makes a clash with a title left by an earlier run
        // unlikely, so the server lookup below finds this post.
        String title = "地暖上铺什么地板好" + System.nanoTime() % 1000;
        ((EditText) ask.findViewById(R.id.et_describe)).setText(title);

        ask.findViewById(R.id.img_add).performClick();
        Intent pick = next(ask);
        ArrayList<String> photos = new ArrayList<>();
        // Two small JPEG files are written to temp files so the picker result names real images
        // the form can load and upload.
        for (int i = 0; i < 2; i++) {
            File file = File.createTempFile("photo", ".jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
            photos.add(file.getPath());
        }
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        RecyclerView grid = ask.findViewById(R.id.rv_photo);
        assertEquals(3, grid.getAdapter().getItemCount()); // 2 photos + the add tile
        send.performClick();
        assertEquals("请填写问题情况", toast());
        assertEquals(3, grid.getAdapter().getItemCount()); // the refused send keeps the add tile
        ((EditText) ask.findViewById(R.id.et_content)).setText("新房装了水地暖，想铺木地板。");
        send.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog stays until the post ends
        waitFor(ask::isFinishing);
        assertEquals("添加成功", toast());
        JSONObject post = server.find("bbs", "title", title);
        // The post is stored under q3, the third type chosen above, with its two image urls joined
        // by ";".
        assertEquals("q3", post.getString("classifyId"));
        assertEquals(2, post.getString("imgUrl").split(";").length);

        forum.restart().start().resume(); // back on the forum
        waitFor(() -> title.equals(rowText(posts, 0, R.id.tv_question)));

        for (int i = 1; i <= 3; i++) // the first tab gets a second page
            add("bbs", "bbsId", server.nextId("p"), "classifyId", "q1", "userId", "", "nickName", "小林", "avatarUrl", "",
                    "title", "旧问题" + i, "content", "", "imgUrl", "", "createTime", "2024-04-0" + i + " 10:00", "lookCount", 0);
        DecorateBBSActivity reopened = start(DecorateBBSActivity.class, new Intent());
        ViewPager again = reopened.findViewById(R.id.view_pager);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
        GridView first = page(again, 0).findViewById(R.id.gv_model_room);
        waitFor(() -> first.getAdapter().getCount() >= 4);
        // pause leaves time for any extra reply to arrive, and idling the looper delivers it
        // before the count is read.
        pause(); // time for any second reply
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, first.getAdapter().getCount()); // page 1 once
    }

    @Test
    public void refusedPostKeepsTheFormWithServerMessage() {
        login("ghost"); // not known to the server
        AddQuestionActivity ask = start(AddQuestionActivity.class, new Intent());
        ask.findViewById(R.id.ll_wtlx).performClick();
        Intent type = new Intent().putExtra("classifyId", "q1").putExtra("classifyName", "设计咨询");
        // A type result with classifyId q1 and result code 1 is given to the form as if chosen on
        // the type screen.
        shadowOf(ask).receiveResult(next(ask), 1, type);
        ((EditText) ask.findViewById(R.id.et_describe)).setText("玄关柜做多深？");
        ((EditText) ask.findViewById(R.id.et_content)).setText("想放鞋和外套。");
        ask.findViewById(R.id.tv_send).performClick();
        // The server refuses the unknown user, so the form shows its message and must stay open
        // with the entered text.
        waitFor(() -> "请先登录".equals(toast()));
        assertFalse(ask.isFinishing());
    }
}
