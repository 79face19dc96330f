/*
 * Covers the My tab, profile editing, settings, points and coupons under Robolectric, comparing
 * screens with values read back from the server's store and rows. Helpers from AccountJobsTest
 * open MainActivity on the My tab and click, type and wait for the next started intent. Tests pair
 * a guest pass, where gated entries must lead to LoginActivity, with a logged-in pass whose
 * figures are checked against that user's server rows. picture writes a small PNG that the avatar
 * pick hands back as its result.
 */
package com.zalritra.hbzs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.NewVersionActivity;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.activity.my.GywmActivity;
import com.zalritra.hbzs.activity.my.JyActivity;
import com.zalritra.hbzs.activity.my.MyInfoActivity;
import com.zalritra.hbzs.activity.my.SettingsActivity;
import com.zalritra.hbzs.activity.my.WdYhqActivity;
import com.zalritra.hbzs.activity.my.WdjfxqActivity;
import com.zalritra.hbzs.util.Config;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.zalritra.hbzs.AccountJobsTest.click;
import static com.zalritra.hbzs.AccountJobsTest.myTab;
import static com.zalritra.hbzs.AccountJobsTest.myTabMain;
import static com.zalritra.hbzs.AccountJobsTest.type;
import static com.zalritra.hbzs.AccountJobsTest.waitNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My tab, profile, settings, points and coupons. */
public class ProfileJobsTest extends JobTest {

    @Test
    public void myTabGatesGuestAndShowsCentreFigures() {
        MainActivity guest = myTabMain();
        View my = myTab(guest);
        // As a guest, each of the five rows leads to login, while settings opens without one.
        assertEquals("点击登录", text(my, R.id.myf_yhname));
        int[] rows = {R.id.my_userinfo, R.id.my_wdgz, R.id.my_wdsc, R.id.my_jfmx, R.id.my_yhq};
        for (int id : rows) {
            tap(my.findViewById(id));
            opened(guest, LoginActivity.class);
        }
        tap(my.findViewById(R.id.my_wdsz));
        opened(guest, SettingsActivity.class);

        // Logged in as u1, the tab must show that user's nickname, integral and the counts of
        // their collects and attentions, all read from the same server rows.
        login("u1");
        MainActivity main = myTabMain();
        View mine = myTab(main);
        JSONObject u1 = server.user("u1");
        waitFor(() -> u1.getString("nickName").equals(text(mine, R.id.myf_yhname)));
        assertEquals(u1.getString("integral"), text(mine, R.id.myf_jf));
        assertEquals("" + server.where("collects", "userId", "u1").size(), text(mine, R.id.my_scgs));
        assertEquals("" + server.where("attentions", "userId", "u1").size(), text(mine, R.id.my_gznum));
        tap(mine.findViewById(R.id.my_jfmx));
        opened(main, WdjfxqActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked picture, as ImageView.setImageURI does on a device
    public void editProfileUploadsAvatarAndNextLoadShowsIt() throws IOException {
        String id = newUser();
        // The phone number is the user's userName. The default nickname is 测试 followed by the
        // phone's characters from index 7 on.
        String phone = server.user(id).getString("userName");
        login(id);
        MyInfoActivity info = start(MyInfoActivity.class, new Intent());
        waitFor(() -> phone.equals(text(info, R.id.my_infousjh)));
        assertEquals("测试" + phone.substring(7), text(info, R.id.my_infouname));
        click(info, R.id.my_infoupdate);
        tap(info.findViewById(R.id.myinfo_imageView));
        // Item 1 of the avatar dialog starts an ACTION_PICK. Its result carries the PNG from
        // picture as a file URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = next(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // A nickname containing an emoji is refused. The plain one, with nv clicked, saves and
        // finishes the screen.
        type(info, R.id.my_infouname, "装修达人😀");
        click(info, R.id.my_infosave);
        assertEquals("昵称不可含有表情", toast());
        type(info, R.id.my_infouname, "装修达人");
        click(info, R.id.nv);
        click(info, R.id.my_infosave);
        waitFor(info::isFinishing);
        assertEquals("信息保存成功", toast());
        String avatar = server.user(id).getString("avatar");
        // The uploaded picture becomes the user's avatar URL under the server's upload/ path.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "upload/"));

        // A fresh screen reads the saved nickname, and the sex chosen through nv, back from the
        // server.
        MyInfoActivity again = start(MyInfoActivity.class, new Intent());
        waitFor(() -> "装修达人".equals(text(again, R.id.my_infouname)));
        assertEquals("女", text(again, R.id.my_infousex));
    }

    @Test
    public void settingsChecksVersionOpensAboutAndClearsCache() throws IOException {
        File junk = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        // 8192 bytes in the cache dir make the shown cache size something other than 0K until the
        // cache is cleared.
        new FileOutputStream(junk).write(new byte[8192]);
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        assertEquals("1.0", text(settings, R.id.setig_dqversion));
        assertNotEquals("0K", text(settings, R.id.setig_filesize));
        click(settings, R.id.setig_jcgx);
        // Checking against the stored version opens NewVersionActivity and sets Config.apkUrl from
        // the stored apkUrl.
        Intent update = waitNext(settings);
        assertEquals(NewVersionActivity.class.getName(), update.getComponent().getClassName());
        JSONObject version = server.store.getJSONObject("version");
        assertEquals(version.getString("apkUrl"), Config.apkUrl);
        NewVersionActivity offer = start(NewVersionActivity.class, update);
        assertEquals("新版本: " + version.getString("version"), text(offer, R.id.tv_version));
        String code = version.getString("versionCode");
        // With versionCode set to 1 the check reports the app as up to date. The finally block
        // restores the old code even if the wait fails, so the store is left as it was.
        version.put("versionCode", "1");
        try {
            click(settings, R.id.setig_jcgx);
            waitFor(() -> "已经是最新版本!".equals(toast()));
        } finally {
            version.put("versionCode", code);
        }

        click(settings, R.id.setig_gywm);
        GywmActivity about = start(GywmActivity.class, next(settings));
        // The about page shows the address of the company row for the store's defaultCity.
        JSONObject company = server.find("companies", "city", server.store.getString("defaultCity"));
        waitFor(() -> company.getString("address").equals(text(about, R.id.gywm_gsdz)));

        click(settings, R.id.setig_qkhc);
        // Confirming the clear-cache dialog deletes the junk file, and the size label falls to 0K.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !junk.exists());
        assertEquals("0K", text(settings, R.id.setig_filesize));
    }

    @Test
    public void settingsPagesAndSuggestionChecks() {
        SettingsActivity guest = start(SettingsActivity.class, new Intent());
        // setig_yqxz and setig_suggest both need a login, while the agreement page opens for
        // guests in WebViewActivity.
        for (int id : new int[]{R.id.setig_yqxz, R.id.setig_suggest}) {
            click(guest, id);
            opened(guest, LoginActivity.class);
        }
        click(guest, R.id.setig_yhxy);
        Intent agreement = opened(guest, WebViewActivity.class);
        assertEquals("用户协议", agreement.getStringExtra("title"));
        assertTrue(agreement.getStringExtra("url").endsWith("/app/app/hb/agreement.html?"));

        login("u1");
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        click(settings, R.id.setig_yqxz);
        Intent invite = opened(settings, WebViewShareActivity.class);
        assertEquals("邀请下载", invite.getStringExtra("title"));
        assertTrue(invite.getStringExtra("url").endsWith("/app/app/hb/share.html?isshare=1"));
        click(settings, R.id.setig_suggest);
        JyActivity jy = start(JyActivity.class, next(settings));
        type(jy, R.id.wdjy_content, "太好用了");
        // Four characters give the counter 4/200, and content that short is refused with the
        // set_jyzs3 string.
        assertEquals("4/200", text(jy, R.id.textnumber));
        click(jy, R.id.wdjy_tj);
        assertEquals(jy.getString(R.string.set_jyzs3), toast());
        type(jy, R.id.wdjy_content, "希望多些案例😀");
        click(jy, R.id.wdjy_tj);
        assertEquals("内容不可含有表情", toast());
        // nanoTime makes the text unique, so server.find locates exactly this suggestion and its
        // userId can be checked.
        String content = "希望多些现代风格的案例" + System.nanoTime();
        type(jy, R.id.wdjy_content, content);
        click(jy, R.id.wdjy_tj);
        waitFor(jy::isFinishing);
        assertEquals("建议提交成功", toast());
        assertEquals("u1", server.find("suggestions", "content", content).getString("userId"));
    }

    @Test
    public void pointsListPagesAndShowsGainsAndSpending() {
        login("u1");
        // The total shown comes from Config.user, set here to 120, not from the server's rows.
        Config.user.setIntegral("120");
        WdjfxqActivity points = start(WdjfxqActivity.class, new Intent());
        assertEquals("120", text(points, R.id.my_jfxq_zjf));
        ListView list = points.findViewById(R.id.wdjfxq_gv);
        int total = server.where("integrals", "userId", "u1").size();
        // The first page lists min(total, PAGE_SIZE) rows. Scrolling to the last row and loading
        // more must bring in the rest.
        waitFor(() -> list.getAdapter().getCount() == Math.min(total, standin.StandInServer.PAGE_SIZE));
        View first = list.getAdapter().getView(0, null, list);
        // Gains carry a plus sign, as row 0's +70, and spending carries a minus, as row 1's -30.
        assertEquals("邀请好友", text(first, R.id.itme_wdjfxq_hxfs));
        assertEquals("+70", text(first, R.id.itme_wdjfxq_jfnum));
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> !list.canScrollVertically(1));
        loadMore(points.findViewById(R.id.wdjfxq_refreshLayout));
        waitFor(() -> list.getAdapter().getCount() == total);
        View spent = list.getAdapter().getView(1, null, list);
        assertEquals("兑换礼品", text(spent, R.id.itme_wdjfxq_hxfs));
        assertEquals("-30", text(spent, R.id.itme_wdjfxq_jfnum));
    }

    @Test
    public void couponsShowUsedExpiredAndUnusedStamps() {
        login("u1");
        WdYhqActivity coupons = start(WdYhqActivity.class, new Intent());
        ListView list = coupons.findViewById(R.id.wdyhq_lv);
        // u1's three coupons come in the order unused, used, expired. The stamp and its overlay
        // are hidden for the unused one and shown for the other two.
        waitFor(() -> list.getAdapter().getCount() == 3);
        String[] labels = {"未使用", "已使用", "已过期"};
        int[] stamps = {View.GONE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], text(row, R.id.itme_wdyhq_sfsy));
            assertEquals(labels[i], stamps[i], row.findViewById(R.id.itme_wdyhq_chuo).getVisibility());
            assertEquals(labels[i], stamps[i], row.findViewById(R.id.itme_wdyhq_mb).getVisibility());
        }

        login("u2");
        WdYhqActivity none = start(WdYhqActivity.class, new Intent());
        // u2 has no coupons, so the empty view shows instead of rows.
        waitFor(() -> none.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    private static File picture() throws IOException {
        // A blank 16 by 16 ARGB_8888 bitmap compressed as PNG gives the pick result a real image
        // file for the screen to decode under NATIVE graphics.
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
