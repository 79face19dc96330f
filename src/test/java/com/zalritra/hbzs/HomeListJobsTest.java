/*
 * Robolectric tests that drive the home screens for communities, nearby work sites, designers and
 * foremen against the HTTP server that JobTest starts in the same JVM. Each test opens a screen
 * with an Intent and idles the main looper through waitFor until the replies show up in list
 * counts, texts or toasts. It then clicks, filters, pages or follows and checks the Intent that
 * the screen starts next. whileFailing swaps one server route to answer code 500 for the length of
 * a step. The static Config fields (user, isAdd) are shared state, so they are set or reset before
 * each step that depends on them.
 */
package com.zalritra.hbzs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.yyydjk.library.DropDownMenu;
import com.zalritra.hbzs.activity.home.AddPlActivity;
import com.zalritra.hbzs.activity.home.DesignerDetailsActivity;
import com.zalritra.hbzs.activity.home.FjgdActivity;
import com.zalritra.hbzs.activity.home.FjgdImageActivity;
import com.zalritra.hbzs.activity.home.FjgdXqActivity;
import com.zalritra.hbzs.activity.home.ForemanDetailActivity;
import com.zalritra.hbzs.activity.home.ForemanTeamActivity;
import com.zalritra.hbzs.activity.home.PlActivity;
import com.zalritra.hbzs.activity.home.ScrjActivity;
import com.zalritra.hbzs.activity.home.TeamDesignActivity;
import com.zalritra.hbzs.activity.home.XqlpActivity;
import com.zalritra.hbzs.activity.home.XqlpXqActivity;
import com.zalritra.hbzs.activity.home.ZxqdActivity;
import com.zalritra.hbzs.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Communities, nearby sites, designers and foremen. */
public class HomeListJobsTest extends JobTest {

    /**
     * JUnit runs JobTest.resetState first and then this method; Config.isAdd is static, so without
     * this reset a value set by one test would carry into the next.
     */
    @Before
    public void resetFlags() {
        Config.isAdd = false;
    }

    static Intent titled(String title) {
        return new Intent().putExtra("title", title);
    }

    /**
     * Reads the arguments as key/value pairs; the loop stops at k + 1 < length, so a trailing key
     * with no value is dropped, e.g. ("a","1","b") puts only a=1.
     */
    static Intent intent(String... kv) {
        Intent i = new Intent();
        for (int k = 0; k + 1 < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    /**
     * Returns -1 while the view or its adapter is not there yet, so a wait for 0 rows cannot pass
     * before the first reply has set an adapter.
     */
    static int count(AdapterView<?> list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static String url(Intent opened) {
        return opened.getStringExtra("url");
    }

    static String target(Intent opened) {
        return opened.getComponent().getClassName();
    }

    /** Opens a drop-down tab and picks a row of its list. */
    private static void pick(DropDownMenu menu, int tab, int row) {
        ((ViewGroup) menu.getChildAt(0)).getChildAt(2 * tab).performClick();
        // In the tab strip (child 0) the tab buttons sit at even indices 2*tab; child 2 of the
        // menu holds, at its own child 2, the container whose child at index tab is that tab's
        // option ListView.
        clickItem((ListView) ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2)).getChildAt(tab), row);
    }

    /**
     * Reads the follow state from the resource id the heart drawable was built from, which the
     * tests compare with ic_heart_red (followed) or ic_heart_white.
     */
    private static int heart(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.img_attention)).getDrawable()).getCreatedFromResId();
    }

    /** "浏览量x | 粉丝n" -> n */
    private static int fans(Activity a) {
        String s = text(a, R.id.tv_lll_fs);
        // "粉丝" is two chars, so the number starts two past it: "浏览量10 | 粉丝7" gives 7; -1 until the
        // header text has loaded, which lets waitFor(fans >= 0) wait for it.
        return s.contains("粉丝") ? Integer.parseInt(s.substring(s.indexOf("粉丝") + 2)) : -1;
    }

    /** The text of each toast shown so far, oldest first. */
    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        // Toast exposes no getter for its text, so the text is read by reflection from each
        // shadow's "text" field, in the order the toasts were shown.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) texts.add(ReflectionHelpers.getField(shadowOf(t), "text"));
        return texts;
    }

    @Test
    public void communitiesFilterPageAndOpen() {
        XqlpActivity a = start(XqlpActivity.class, titled("小区楼盘"));
        // The first page has 4 communities and one load-more brings the list to 6.
        waitFor(() -> count(a.findViewById(R.id.lv_fjgd)) == 4);
        ListView list = a.findViewById(R.id.lv_fjgd);
        loadMore(list, a.findViewById(R.id.refreshLayout));
        waitFor(() -> count(list) == 6);
        DropDownMenu menu = a.findViewById(R.id.dropDownMenu);
        // Row 2 of tab 0 narrows the list to 2 rows; adding row 2 of tab 1 leaves none, which must
        // also show the empty view. Setting tab 0 back to row 0 while tab 1 keeps its choice gives
        // 2 rows again.
        pick(menu, 0, 2);
        waitFor(() -> count(list) == 2);
        pick(menu, 1, 2);
        waitFor(() -> count(list) == 0 && a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        pick(menu, 0, 0);
        waitFor(() -> count(list) == 2);
        clickItem(list, 0);
        Intent open = next(a);
        // The first row left after filtering is cm2, and the detail is opened with add=1.
        assertEquals("cm2", open.getStringExtra("communityId"));
        assertEquals(1, open.getIntExtra("add", 0));
    }

    @Test
    public void communitiesShowServerMessageWhenFiltersOrSearchFail() {
        whileFailing(Config.XQLB, () -> {
            start(XqlpActivity.class, titled("小区楼盘"));
            // The toast must carry the server's message, not a generic error.
            waitFor(() -> "服务器繁忙".equals(toast()));
        });
        XqlpActivity a = start(XqlpActivity.class, titled("小区楼盘"));
        waitFor(() -> count(a.findViewById(R.id.lv_fjgd)) == 4);
        ListView list = a.findViewById(R.id.lv_fjgd);
        whileFailing(Config.XQLB_SEARCH, () -> {
            pick(a.findViewById(R.id.dropDownMenu), 0, 2);
            // When the search endpoint fails the list is emptied rather than left on its old rows;
            // this reads getCount directly instead of using count.
            waitFor(() -> list.getCount() == 0);
        });
    }

    @Test
    public void communityDetailFollowHouseTypesAndCases() {
        login("u2");
        XqlpXqActivity a = start(XqlpXqActivity.class, intent("title", "湖畔雅苑", "communityId", "cm2"));
        ListView hx = a.findViewById(R.id.lv_hx);
        ListView cases = a.findViewById(R.id.lv_sjfa);
        // The detail page fills three lists from its replies: 2 house types, 1 design case and 2
        // rows in lv_kfjd.
        waitFor(() -> count(hx) == 2 && count(cases) == 1 && count(a.findViewById(R.id.lv_kfjd)) == 2);
        View plan = cases.getAdapter().getView(0, null, cases);
        assertEquals("/128㎡", text(plan, R.id.tv_area));
        assertEquals("/三室两厅", text(plan, R.id.tv_bedoom));
        assertEquals("关注", text(a, R.id.tv_attention));
        a.findViewById(R.id.ll_attention).performClick();
        waitFor(() -> "已关注".equals(text(a, R.id.tv_attention)));
        // Unfollowing asks first: the state changes, with its toast, only after confirm taps the
        // dialog's positive button.
        a.findViewById(R.id.ll_attention).performClick();
        confirm();
        waitFor(() -> "取消关注成功".equals(toast()));

        hx.getAdapter().getView(0, null, hx).findViewById(R.id.image).performClick();
        // A tap on a house-type picture opens a viewer whose url extra points under /img/.
        assertTrue(url(next(a)).contains("/img/"));
        cases.getAdapter().getView(0, null, cases).findViewById(R.id.ll_zsal).performClick();
        assertEquals("cs3", next(a).getStringExtra("caseId"));
    }

    @Test
    public void reviewsAreWrittenAndListed() {
        login("u2");
        XqlpXqActivity a = start(XqlpXqActivity.class, intent("title", "翠苑小区", "communityId", "cm3"));
        ListView reviews = a.findViewById(R.id.lv_xqpl);
        waitFor(() -> count(reviews) >= 2);
        // The count is recorded because cm3 may hold reviews left by earlier tests.
        int before = count(reviews);
        a.findViewById(R.id.ll_xdp).performClick();
        Intent add = next(a);
        AddPlActivity write = start(AddPlActivity.class, add);
        write.findViewById(R.id.tv_fs).performClick();
        assertEquals("请输入评论内容", toast());
        ((EditText) write.findViewById(R.id.et_content)).setText("采光很好");
        write.findViewById(R.id.tv_fs).performClick();
        waitFor(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        // The Robolectric result is passed back by hand, since the written review reaches the
        // detail list only after the detail screen reloads on RESULT_OK; the new text is then read
        // at position 1.
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> count(reviews) == before + 1);
        assertEquals("采光很好", text(reviews.getAdapter().getView(1, null, reviews), R.id.tv_content));

        // With no user, sending a comment opens LoginActivity instead of posting.
        Config.user = null;
        PlActivity guest = start(PlActivity.class, intent("title", "评论", "communityId", "cm1"));
        ListView list = guest.findViewById(R.id.lv_pl);
        waitFor(() -> count(list) == 4);
        loadMore(list, guest.findViewById(R.id.refreshLayout));
        waitFor(() -> count(list) > 4);
        ((EditText) guest.findViewById(R.id.et_home_speak)).setText("请问物业费多少");
        guest.findViewById(R.id.btn_hall_send).performClick();
        assertTrue(target(next(guest)).endsWith("LoginActivity"));

        login("u2");
        PlActivity pl = start(PlActivity.class, intent("title", "评论", "communityId", "cm3"));
        ListView mine = pl.findViewById(R.id.lv_pl);
        // For cm3 this full list shows one row fewer than the detail's review list counted as
        // before, so one posted comment brings it to before, with the newest at position 0.
        waitFor(() -> count(mine) == before - 1);
        ((EditText) pl.findViewById(R.id.et_home_speak)).setText("请问物业费多少");
        pl.findViewById(R.id.btn_hall_send).performClick();
        waitFor(() -> count(mine) == before);
        assertEquals("请问物业费多少", text(mine.getAdapter().getView(0, null, mine), R.id.tv_content));
    }

    @Test
    public void failedReviewListShowsServerMessageAndCommunityDetail() {
        whileFailing(Config.XQLB_PLLB, () -> {
            start(PlActivity.class, intent("title", "评论", "communityId", "cm1"));
            waitFor(() -> "服务器繁忙".equals(toast()));
            XqlpXqActivity a = start(XqlpXqActivity.class, intent("title", "湖畔雅苑", "communityId", "cm2"));
            // While the review endpoint fails, the community detail still fills its house types
            // and shows 2 review rows.
            waitFor(() -> count(a.findViewById(R.id.lv_hx)) == 2 && count(a.findViewById(R.id.lv_xqpl)) == 2);
        });
    }

    @Test
    public void communityDetailLeftBeforeItsReplyShowsNoErrorAndListStillOpens() {
        Intent open = intent("title", "湖畔雅苑", "communityId", "cm2").putExtra("add", 1);
        ActivityController<XqlpXqActivity> c = Robolectric.buildActivity(XqlpXqActivity.class, open).create();
        ListView reviews = c.get().findViewById(R.id.lv_xqpl);
        // The activity is destroyed before any reply arrives; the detached list still gets its
        // rows and no error toast appears, and a list screen opened afterwards loads normally.
        c.destroy();
        waitFor(() -> count(reviews) > 2 && !text(reviews.getAdapter().getView(0, null, reviews), R.id.tv_content).isEmpty());
        assertNull(toast());
        XqlpActivity list = start(XqlpActivity.class, titled("小区楼盘"));
        waitFor(() -> count(list.findViewById(R.id.lv_fjgd)) == 4);
    }

    @Test
    public void sitesFilterPageAndOpen() {
        FjgdActivity a = start(FjgdActivity.class, titled("附近工地"));
        waitFor(() -> count(a.findViewById(R.id.lv_fjgd)) == 4);
        ListView list = a.findViewById(R.id.lv_fjgd);
        loadMore(list, a.findViewById(R.id.refreshLayout));
        waitFor(() -> count(list) == 6);
        DropDownMenu menu = a.findViewById(R.id.dropDownMenu);
        // Row 1 of tab 0 leaves 3 sites and row 2 of tab 1 leaves 1, which is w1.
        pick(menu, 0, 1);
        waitFor(() -> count(list) == 3);
        pick(menu, 1, 2);
        waitFor(() -> count(list) == 1);
        clickItem(list, 0);
        Intent open = next(a);
        assertEquals(FjgdXqActivity.class.getName(), target(open));
        assertEquals("w1", open.getStringExtra("workId"));
    }

    @Test
    public void sitesShowTheServersError() {
        whileFailing(Config.FJGD_LB, () -> {
            start(FjgdActivity.class, titled("附近工地"));
            waitFor(() -> "服务器繁忙".equals(toast()));
        });
    }

    @Test
    public void siteDetailFollowLogPicturesAndInventory() {
        login("u2");
        FjgdXqActivity a = start(FjgdXqActivity.class, intent("workId", "w2", "workName", "湖畔雅苑8幢", "designerId", "d2"));
        ListView logs = a.findViewById(R.id.lv_fjgd);
        // Site w2 has 3 log entries, and the designer name d2 appears in the header.
        waitFor(() -> count(logs) == 3);
        assertEquals("林设计", text(a, R.id.tv_name));
        a.findViewById(R.id.ll_attention).performClick();
        waitFor(() -> heart(a) == R.mipmap.ic_heart_red);
        a.findViewById(R.id.ll_attention).performClick();
        confirm();
        waitFor(() -> heart(a) == R.mipmap.ic_heart_white);

        // Tapping the second picture of the second entry's grid opens a viewer titled "2/2", so
        // the index is shown 1-based out of the entry's 2 pictures.
        clickItem(logs.getAdapter().getView(1, null, logs).findViewById(R.id.gv_fjgd), 1);
        FjgdImageActivity viewer = start(FjgdImageActivity.class, next(a));
        assertEquals("2/2", text(viewer, R.id.tv_title));
        a.getWindow().getDecorView().findViewById(R.id.ll_zxqd).performClick();
        ZxqdActivity inventory = start(ZxqdActivity.class, next(a));
        waitFor(() -> count(inventory.findViewById(R.id.lv_zxqd)) == 3);
        // The header total of the inventory's 3 rows is shown after "￥ " with one decimal.
        assertEquals("￥ 16215.0", text(inventory, R.id.tv_sun));
    }

    @Test
    public void inventoryShowsServerMessageWhenItFails() {
        whileFailing(Config.GDXQ_ZXQD, () -> {
            start(ZxqdActivity.class, intent("title", "装修清单", "workId", "w2"));
            waitFor(() -> "服务器繁忙".equals(toast()));
        });
    }

    @Test
    public void diaryUploadChecksTextPhotosAndIdentity() throws Exception {
        login("u1");
        // Identity "0" may not upload: a toast is shown and no screen starts. After switching to
        // identity "1" the same button opens the upload screen.
        Config.user.setIdentity("0");
        FjgdXqActivity a = start(FjgdXqActivity.class, intent("workId", "w3", "workName", "翠苑小区2幢", "designerId", "d3"));
        ListView logs = a.findViewById(R.id.lv_fjgd);
        waitFor(() -> count(logs) >= 3);
        int before = count(logs);
        View diary = a.getWindow().getDecorView().findViewById(R.id.ll_scrz);
        diary.performClick();
        assertEquals("抱歉，您没有权限上传日记", toast());
        assertNull(next(a));

        login("u2");
        Config.user.setIdentity("1");
        diary.performClick();
        Intent upload = next(a);
        ScrjActivity s = start(ScrjActivity.class, upload);
        EditText text = s.findViewById(R.id.et_rj);
        // The send button checks in order: empty text, then an emoji (a surrogate pair) in the
        // text, then no photos, showing one toast for each check and sending nothing.
        s.findViewById(R.id.tv_fs).performClick();
        assertEquals("请填写装修日记", toast());
        text.setText("今天铺地砖\uD83D\uDE00");
        s.findViewById(R.id.tv_fs).performClick();
        assertEquals("内容不可含有表情", toast());
        text.setText("今天铺地砖");
        s.findViewById(R.id.tv_fs).performClick();
        assertEquals("请先选择上传图片", toast());
        s.findViewById(R.id.img_add).performClick();
        Intent picker = next(s);
        ArrayList<String> photos = new ArrayList<>();
        // Two real 16x16 JPEG files are written to a temp folder, so the upload has files on disk
        // to read.
        File dir = Files.createTempDirectory("photos").toFile();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(f.getPath());
        }
        // This hands back the picker's result as a list of paths under KEY_SELECTED_PHOTOS, and
        // the screen then shows one thumbnail per path.
        shadowOf(s).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        assertEquals(2, ((RecyclerView) s.findViewById(R.id.rv_photo)).getAdapter().getItemCount());
        s.findViewById(R.id.tv_fs).performClick();
        waitFor(s::isFinishing);
        assertEquals("上传成功", toast());
        shadowOf(a).receiveResult(upload, Activity.RESULT_OK, new Intent());
        // After the RESULT_OK the log list reloads with one more entry; the new one appears at
        // position 1 with its text and its 2 pictures.
        waitFor(() -> count(logs) == before + 1);
        View newest = logs.getAdapter().getView(1, null, logs);
        assertEquals("今天铺地砖", text(newest, R.id.tv_content));
        assertEquals(2, count(newest.findViewById(R.id.gv_fjgd)));
    }

    /**
     * A team list (two pages) -> a member's page: works (two pages), follow (fans + 1), and on a page
     * loaded while followed, unfollow (fans back). Returns what tapping the first work opens.
     */
    private static Intent team(Class<? extends Activity> listScreen, String title, int listId, Class<? extends Activity> detail, int worksId) {
        Activity team = start(listScreen, titled(title));
        ListView list = team.findViewById(listId);
        // The team list has 4 rows on its first page and 5 after a load-more. The list needs no
        // login, but the detail's follow does, so the login comes only after the row is tapped.
        waitFor(() -> count(list) == 4);
        loadMore(list, team.findViewById(R.id.refreshLayout));
        waitFor(() -> count(list) == 5);
        clickItem(list, 0);
        Intent open = next(team);
        login("u2");
        Activity d = start(detail, open);
        ListView works = d.findViewById(worksId);
        waitFor(() -> count(works) == 5 && fans(d) >= 0);
        // The member's works scroll inside sl_lv, so that view is scrolled to its end before the
        // drag that loads the second page.
        loadMore(d.findViewById(R.id.sl_lv), d.findViewById(R.id.refreshLayout));
        waitFor(() -> count(works) == 6);
        int fans = fans(d);
        d.findViewById(R.id.ll_attention).performClick();
        waitFor(() -> fans(d) == fans + 1);
        // A second copy of the page is opened to check that the follow was kept by the server,
        // seen as the raised fan count and a red heart on a fresh load.
        Activity again = start(detail, open);
        waitFor(() -> fans(again) == fans + 1 && heart(again) == R.mipmap.ic_heart_red);
        again.findViewById(R.id.ll_attention).performClick();
        confirm();
        waitFor(() -> heart(again) == R.mipmap.ic_heart_white);
        assertEquals(fans, fans(again));
        // This clicks in the first page's works list, which is still attached to its activity.
        clickItem(works, 1);
        return next(d);
    }

    @Test
    public void designersListWorksAndFollowCounts() {
        Intent work = team(TeamDesignActivity.class, "设计团队", R.id.lv_team, DesignerDetailsActivity.class, R.id.lv_designer);
        assertEquals("cs1", work.getStringExtra("caseId"));
    }

    @Test
    public void foremenListCasesAndFollowCounts() {
        Intent site = team(ForemanTeamActivity.class, "工程团队", R.id.lv_gctd, ForemanDetailActivity.class, R.id.lv_foreman);
        assertEquals("w1", site.getStringExtra("workId"));
        // getIntExtra defaults to -1 here, so the check shows the extra is present and set to 0,
        // whereas the community list sends add=1.
        assertEquals(0, site.getIntExtra("add", -1));
    }

    /**
     * A member's page whose header and works fail: each shows the server's message; booking does
     * nothing, following and unfollowing still work.
     */
    private static void failingDetail(String url, Class<? extends Activity> detail, Intent open, int bookId) {
        // A fresh user is used so that no follow left by an earlier test sets the heart's first
        // state.
        login(newUser());
        // A one-slot array lets the lambda store the activity, since a local captured by a lambda
        // must be effectively final.
        Activity[] d = new Activity[1];
        whileFailing(url, () -> {
            d[0] = start(detail, open);
            // Both the header request and the works request fail, so two toasts are shown, each
            // with the server's message.
            waitFor(() -> toasts().size() == 2);
        });
        assertEquals(Arrays.asList("服务器繁忙", "服务器繁忙"), toasts());
        d[0].findViewById(bookId).performClick();
        // With no detail loaded, the booking button starts no screen.
        assertNull(next(d[0]));
        d[0].findViewById(R.id.ll_attention).performClick();
        waitFor(() -> heart(d[0]) == R.mipmap.ic_heart_red);
        d[0].findViewById(R.id.ll_attention).performClick();
        confirm();
        waitFor(() -> heart(d[0]) == R.mipmap.ic_heart_white);
    }

    @Test
    public void designerPageOnAFailingServer() {
        failingDetail(Config.DESIGNER, DesignerDetailsActivity.class, intent("designerId", "d3", "title", "周设计"), R.id.tv_yygk);
    }

    @Test
    public void foremenOnAFailingServer() {
        failingDetail(Config.FOREMAN_DETAIL, ForemanDetailActivity.class, intent("foremanId", "f3", "title", "赵工长"), R.id.tv_ytsg);
        // The foremen team list shows the same message when its own endpoint fails.
        whileFailing(Config.FOREMAN, () -> {
            start(ForemanTeamActivity.class, titled("工程团队"));
            waitFor(() -> "服务器繁忙".equals(toast()));
        });
    }
}
