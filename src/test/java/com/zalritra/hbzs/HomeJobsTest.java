/*
 * Covers the launcher's home tab and the screens it leads to: finding the located city, falling
 * back when a city is not open, choosing a city, and the VR, package, promotion and news lists
 * with their paging, favourites, booking and server failures. FixedGeocoder takes Geocoder's place
 * through Robolectric's shadow config, so the fix that locateIn sets resolves to a chosen city.
 * Tests that never call locateIn run without a location fix. Config's city and phone fields are
 * static and outlive a test, so resetCity clears them before each one. count, titled and url come
 * from HomeListJobsTest.
 */
package com.zalritra.hbzs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.youth.banner.Banner;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.home.CityChooseActivity;
import com.zalritra.hbzs.activity.home.CityXqActivity;
import com.zalritra.hbzs.activity.home.JchdActivity;
import com.zalritra.hbzs.activity.home.PpdtActivity;
import com.zalritra.hbzs.activity.home.VRActivity;
import com.zalritra.hbzs.activity.home.ZztcActivity;
import com.zalritra.hbzs.activity.home.ZztcListActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.activity.my.SettingsActivity;
import com.zalritra.hbzs.frag.PpdtFragment;
import com.zalritra.hbzs.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.zalritra.hbzs.HomeListJobsTest.count;
import static com.zalritra.hbzs.HomeListJobsTest.titled;
import static com.zalritra.hbzs.HomeListJobsTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (located city, sections, city choice), VR, packages, promotions and news. */
public class HomeJobsTest extends JobTest {

    /** The device's geocoder: answers every fix with the address set here. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static so that locateIn can set the address before the activity asks for it. It is
         * shared by every Geocoder instance.
         */
        static Address address;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available, so the app takes its address-lookup path.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and max and always returns the one address, which is null if
            // locateIn was never called.
            return Collections.singletonList(address);
        }
    }

    @Before
    public void resetCity() {
        // These static fields survive between tests, so without this one test's city or phone
        // would carry into the next.
        Config.SHOW_CITY = Config.LOCATE_CITY = Config.LOCATE_XQ = Config.MOBILE = "";
        Config.IS_LOGIN_CHANGE_STATE = false;
    }

    /** Gives the device a fix whose address is in this city. */
    private static void locateIn(String city) {
        // The location permission is granted first, so the app can read the last known GPS fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The coordinates carry no meaning here, because FixedGeocoder ignores them.
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        FixedGeocoder.address = new Address(Locale.CHINA);
        // Only the locality is set. For example, 宁波市 is shown on the home tab as 宁波.
        FixedGeocoder.address.setLocality(city);
    }

    /** The shown alert with this message (the loading dialog may have been shown after it). */
    private static AlertDialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return (AlertDialog) d;
        return null;
    }

    private static View home(MainActivity main) {
        // Fragment 0 in the manager is the home tab.
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    @org.robolectric.annotation.Config(shadows = FixedGeocoder.class)
    public void homeShowsLocatedOpenCityAndItsSections() {
        locateIn("宁波市");
        MainActivity main = start(MainActivity.class, new Intent());
        View home = home(main);
        GridView combos = home.findViewById(R.id.gv_rqtc);
        // One wait covers three separate results: the shown city, Config.MOBILE from the city's
        // reply, and the package grid's single row.
        waitFor(() -> "宁波".equals(text(home, R.id.tv_city)) && "0574-88880002".equals(Config.MOBILE) && count(combos) == 1);
        assertEquals("宁波", Config.CITY);
        assertTrue(((Banner) home.findViewById(R.id.home_banner)).getChildCount() > 0);
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rv_lgmt)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_jchd).getVisibility());
        waitFor(() -> home.findViewById(R.id.img_circle).getVisibility() == View.VISIBLE);

        // The about button opens the city's company page, and the phone button dials Config.MOBILE
        // as a tel: URI.
        home.findViewById(R.id.img_gywm).performClick();
        assertTrue(url(next(main)).endsWith("company.html?targetId=co2"));
        home.findViewById(R.id.img_yjbh).performClick();
        assertEquals("tel:0574-88880002", next(main).getDataString());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = FixedGeocoder.class)
    public void cityNotOpenFallsBackToHeadOffice() {
        locateIn("上海市");
        MainActivity main = start(MainActivity.class, new Intent());
        View home = home(main);
        String notice = "上海市暂未开通,将跳转至总部服务网点";
        waitFor(() -> dialog(notice) != null);
        // Config.CITY already holds the head-office city before the user answers. The positive
        // button then shows it and loads its 4 packages.
        assertEquals("杭州", Config.CITY);
        dialog(notice).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("杭州", text(home, R.id.tv_city));
        waitFor(() -> count(home.findViewById(R.id.gv_rqtc)) == 4);
    }

    @Test
    public void leavingHomeStopsLocatingAndDropsLateReplies() {
        // Built with a controller rather than start, so the test can drive pause, stop and destroy
        // itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View home = home(main);
        // Waits until the first load is done, the location lookup has failed at least once (logged
        // under AmapError), and no dialog is left showing.
        waitFor(() -> count(home.findViewById(R.id.gv_rqtc)) == 4 && !ShadowLog.getLogsForTag("AmapError").isEmpty() // no fix here
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        home.findViewById(R.id.tv_city).performClick();
        // The picker's result is fed back by hand, which starts a home request and shows its
        // loading dialog.
        shadowOf(main).receiveResult(next(main), Activity.RESULT_OK, new Intent().putExtra("city", "宁波").putExtra("showCity", "宁波"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing()); // the home request is out
        controller.pause().stop().destroy(); // the user leaves
        waitFor(() -> !loading.isShowing()); // its reply came
        // Counts the lookup failures so far. Any lookup run after destroy would add to the count.
        int tries = ShadowLog.getLogsForTag("AmapError").size();
        // Three seconds of main-looper time, then real time, then a final idle give any scheduled
        // lookup its chance to run. An unchanged count shows that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pause(); // time for a lookup that was started
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tries, ShadowLog.getLogsForTag("AmapError").size());
    }

    @Test
    public void choosingCityChangesConfigAndReloadsHome() {
        MainActivity main = start(MainActivity.class, new Intent());
        View home = home(main);
        GridView combos = home.findViewById(R.id.gv_rqtc);
        waitFor(() -> count(combos) == 4);
        home.findViewById(R.id.tv_city).performClick();
        Intent choose = next(main);
        // The chooser starts from the intent the home tab sent. Results are passed back by hand,
        // from the district screen to the chooser and then to home, in that order.
        CityChooseActivity chooser = start(CityChooseActivity.class, choose);
        ListView all = chooser.findViewById(R.id.lv_city);
        waitFor(() -> count(all) == 2);
        clickItem(all, 1);
        Intent districts = next(chooser);
        // Row 1 is 宁波市, which goes on to the district list as the city extra.
        assertEquals("宁波市", districts.getStringExtra("city"));

        CityXqActivity xq = start(CityXqActivity.class, districts);
        ListView rows = xq.findViewById(R.id.lv_xq);
        waitFor(() -> count(rows) == 3);
        clickItem(rows, 1);
        // Picking a district finishes the district screen with its result.
        waitFor(xq::isFinishing);
        shadowOf(chooser).receiveResult(districts, Activity.RESULT_OK, shadowOf(xq).getResultIntent());
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // Config.CITY and the shown city change as soon as the result is delivered. The grid
        // reloads later, hence the wait.
        assertEquals("宁波", Config.CITY);
        assertEquals("宁波", text(home, R.id.tv_city));
        waitFor(() -> count(combos) == 1);
    }

    @Test
    public void vrRoomsPageFavouriteAndOpen() {
        VRActivity a = start(VRActivity.class, titled("VR全景"));
        GridView grid = a.findViewById(R.id.gv_vr);
        View layout = a.findViewById(R.id.refreshLayout);
        waitFor(() -> count(grid) == 4);
        // Favouriting as a guest opens the login screen instead of sending a request.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_sc).performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        login("u2");
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_sc).performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        pullToRefresh(layout);
        waitFor(() -> count(grid) == 4);
        // After the refresh, row 1's icon comes from the server's favourite state and is checked
        // by the drawable's resource id.
        ImageView icon = grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_sc);
        assertEquals(R.mipmap.ic_sc_y, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A third tap, on the now-favourited row, uncollects it.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_sc).performClick();
        waitFor(() -> "取消收藏成功".equals(toast()));

        clickItem(grid, 0);
        // The URL is compared whole, so its base, path and both parameters must match.
        assertEquals(server.baseUrl() + "app/hb/VR.html?targetId=vr1&targetType=1105", url(next(a)));
        loadMore(grid, layout);
        waitFor(() -> count(grid) == 5);
        // Row 4 is the first row of page 2, vr5.
        clickItem(grid, 4);
        assertEquals(server.baseUrl() + "app/hb/VR.html?targetId=vr5&targetType=1105", url(next(a)));
    }

    @Test
    public void vrAfterLogoutLoadsFirstPageOnce() {
        MainActivity main = start(MainActivity.class, new Intent());
        login("u2");
        // Logs out from settings, and idling lets the logout take effect before VR is opened from
        // the home tab's grid item 2.
        start(SettingsActivity.class, new Intent()).findViewById(R.id.setig_tcdl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickItem(home(main).findViewById(R.id.gv_ksbj), 2);
        VRActivity a = start(VRActivity.class, next(main));
        GridView grid = a.findViewById(R.id.gv_vr);
        // The wait uses >= so that a first page loaded twice ends it too. The exact 5 after
        // loading more then shows page 1 came once.
        waitFor(() -> count(grid) >= 4);
        loadMore(grid, a.findViewById(R.id.refreshLayout));
        waitFor(() -> count(grid) == 5);
    }

    @Test
    public void vrAndBrandNewsShowServerMessageWhenTheyFail() {
        // While the Config.VR request fails, opening the VR screen must toast the server's busy
        // message.
        whileFailing(Config.VR, () -> {
            start(VRActivity.class, titled("VR全景"));
            waitFor(() -> "服务器繁忙".equals(toast()));
        });
        // Cleared so that the second wait cannot pass on the first screen's toast.
        ShadowToast.reset();
        whileFailing(Config.HOME_QYZX, () -> {
            start(PpdtActivity.class, titled("品牌动态"));
            waitFor(() -> "服务器繁忙".equals(toast()));
        });
    }

    @Test
    public void packagesBannerCategoriesFeaturedAndBooking() {
        ZztcActivity a = start(ZztcActivity.class, titled("整装套餐"));
        ListView featured = a.findViewById(R.id.zztc_listview);
        waitFor(() -> count(featured) == 5);
        ViewPager slides = (ViewPager) ((Banner) a.findViewById(R.id.zztc_banner)).getChildAt(0);
        ((View) slides.getAdapter().instantiateItem(slides, 1)).performClick();
        assertEquals(server.baseUrl() + "app/hb/total.html?targetId=cb1", url(next(a)));
        a.findViewById(R.id.zztc_ll_znjj).performClick();
        assertEquals("智能家居", next(a).getStringExtra("title"));
        clickItem(featured, 0);
        assertTrue(url(next(a)).endsWith("total.html?targetId=cb1&targetName=经典整装"));
        // Row 1's booking button opens the totalApple page for cb2, a different page from the
        // row's own click.
        featured.getAdapter().getView(1, null, featured).findViewById(R.id.itme_zztc_yy).performClick();
        assertTrue(url(next(a)).endsWith("totalApple.html?targetId=cb2&targetName=轻奢整装"));

        // The name is checked first, then the phone: a 7-digit number is rejected, an 11-digit one
        // is sent, and the screen stays open after the reply toast.
        a.findViewById(R.id.zztc_btn_mfyy).performClick();
        assertEquals("请输入称呼", toast());
        ((EditText) a.findViewById(R.id.zztc_edt_name)).setText("王女士");
        ((EditText) a.findViewById(R.id.zztc_edt_sjh)).setText("1390000");
        a.findViewById(R.id.zztc_btn_mfyy).performClick();
        assertEquals("请输正确手机号", toast());
        ((EditText) a.findViewById(R.id.zztc_edt_sjh)).setText("13900001111");
        a.findViewById(R.id.zztc_btn_mfyy).performClick();
        waitFor(() -> "正在为您争取名额。。".equals(toast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void packageListsPageAndBook() {
        // With what set to "1", the list pages 4 and then 5. Row 4, from page 2, books cb5.
        ZztcListActivity a = start(ZztcListActivity.class, titled("整装套餐").putExtra("what", "1"));
        ListView list = a.findViewById(R.id.zztc_list);
        waitFor(() -> count(list) == 4);
        loadMore(list, a.findViewById(R.id.wdsc_refreshLayout));
        waitFor(() -> count(list) == 5);
        list.getAdapter().getView(4, null, list).findViewById(R.id.itme_zztc_yy).performClick();
        assertTrue(url(next(a)).endsWith("totalApple.html?targetId=cb5&targetName=旧房整装"));

        ZztcListActivity picked = start(ZztcListActivity.class, titled("精选套餐").putExtra("what", "2"));
        ListView select = picked.findViewById(R.id.zztc_list);
        waitFor(() -> count(select) == 4);
        // With what set to "2", row 3 opens cb6's package page.
        clickItem(select, 3);
        assertTrue(url(next(picked)).endsWith("total.html?targetId=cb6&targetName=智能全屋"));
    }

    @Test
    public void promotionsPageAndOpen() {
        JchdActivity a = start(JchdActivity.class, new Intent());
        ListView list = a.findViewById(R.id.yhhd_listview);
        waitFor(() -> count(list) == 4);
        loadMore(list, a.findViewById(R.id.yhhd_refreshLayout));
        waitFor(() -> count(list) == 5);
        clickItem(list, 0);
        // A row click opens specialOffer and the row's sign-up button opens apply. Both URLs carry
        // p1's id and name.
        assertTrue(url(next(a)).endsWith("specialOffer.html?privilegeId=p1&privilegeName=设计免费"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.itme_yhhd_bm).performClick();
        assertTrue(url(next(a)).endsWith("apply.html?privilegeId=p1&privilegeName=设计免费"));
    }

    @Test
    public void brandNewsTabAndScreenPage() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Waits for the default city 杭州 before switching tabs.
        waitFor(() -> "杭州".equals(Config.CITY));
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof PpdtFragment) tab = f.getView();
        ListView list = tab.findViewById(R.id.lv_ppdt);
        waitFor(() -> count(list) >= 4);
        View layout = tab.findViewById(R.id.refreshLayout);
        // A failed load-more toasts the busy message. The next load-more must still bring page 2,
        // so a failed page is retried rather than skipped.
        whileFailing(Config.HOME_QYZX, () -> {
            loadMore(list, layout);
            waitFor(() -> "服务器繁忙".equals(toast()));
        });
        loadMore(list, layout);
        waitFor(() -> count(list) == 5);
        clickItem(list, 0);
        assertEquals(server.baseUrl() + "app/hb/news.html?targetId=n1", url(next(main)));

        // The standalone news screen must page the same way as the tab.
        PpdtActivity screen = start(PpdtActivity.class, titled("品牌动态"));
        ListView same = screen.findViewById(R.id.lv_ppdt);
        waitFor(() -> count(same) == 4);
        loadMore(same, screen.findViewById(R.id.refreshLayout));
        waitFor(() -> count(same) == 5);
    }
}
