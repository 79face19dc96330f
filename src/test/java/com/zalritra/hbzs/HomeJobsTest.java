package com.zalritra.hbzs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.youth.banner.Banner;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.activity.home.CityChooseActivity;
import com.zalritra.hbzs.activity.home.CityXqActivity;
import com.zalritra.hbzs.frag.HomeFragment;
import com.zalritra.hbzs.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 home tab: located city, sections, city choice. */
public class HomeJobsTest extends JobTest {

    /** The device's geocoder: answers every fix with the address set here. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        static Address address;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Collections.singletonList(address);
        }
    }

    @Before
    public void resetCity() {
        Config.SHOW_CITY = "";
        Config.LOCATE_CITY = "";
        Config.LOCATE_XQ = "";
        Config.MOBILE = "";
    }

    /** Gives the device a fix whose address is in this city and district. */
    private static void locateIn(String city, String district) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("浙江省");
        a.setLocality(city);
        a.setSubLocality(district);
        FixedGeocoder.address = a;
    }

    /** The shown alert with this message (the loading dialog may have been shown after it). */
    static AlertDialog dialog(String message) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return (AlertDialog) d;
        return null;
    }

    private static View home(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f instanceof HomeFragment);
        return f.getView();
    }

    @Test
    @org.robolectric.annotation.Config(shadows = FixedGeocoder.class)
    public void homeShowsLocatedOpenCityAndItsSections() {
        locateIn("宁波市", "海曙区");
        MainActivity main = start(MainActivity.class, new Intent());
        View home = home(main);
        waitFor(() -> "宁波".equals(text(home, R.id.tv_city)) && Config.MOBILE.equals("0574-88880002"));
        GridView combos = home.findViewById(R.id.gv_rqtc);
        waitFor(() -> combos.getAdapter() != null && combos.getAdapter().getCount() == 1);
        assertEquals("宁波", Config.CITY);
        assertTrue(((Banner) home.findViewById(R.id.home_banner)).getChildCount() > 0);
        RecyclerView cases = home.findViewById(R.id.rv_lgmt);
        assertEquals(1, cases.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_jchd).getVisibility());
        waitFor(() -> home.findViewById(R.id.img_circle).getVisibility() == View.VISIBLE);

        home.findViewById(R.id.img_gywm).performClick();
        Intent company = next(main);
        assertEquals(WebViewActivity.class.getName(), company.getComponent().getClassName());
        assertTrue(company.getStringExtra("url").endsWith("company.html?targetId=co2"));
        home.findViewById(R.id.img_yjbh).performClick();
        assertEquals("tel:0574-88880002", next(main).getDataString());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = FixedGeocoder.class)
    public void cityNotOpenFallsBackToHeadOffice() {
        locateIn("上海市", "黄浦区");
        MainActivity main = start(MainActivity.class, new Intent());
        View home = home(main);
        String notice = "上海市暂未开通,将跳转至总部服务网点";
        waitFor(() -> dialog(notice) != null);
        AlertDialog dialog = dialog(notice);
        assertEquals("杭州", Config.CITY);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("杭州", text(home, R.id.tv_city));
        GridView combos = home.findViewById(R.id.gv_rqtc);
        waitFor(() -> combos.getAdapter() != null && combos.getAdapter().getCount() == 4);
    }

    @Test
    public void choosingCityChangesConfigAndReloadsHome() {
        MainActivity main = start(MainActivity.class, new Intent());
        View home = home(main);
        GridView combos = home.findViewById(R.id.gv_rqtc);
        waitFor(() -> combos.getAdapter() != null && combos.getAdapter().getCount() == 4);
        home.findViewById(R.id.tv_city).performClick();
        Intent choose = next(main);
        assertEquals(CityChooseActivity.class.getName(), choose.getComponent().getClassName());

        CityChooseActivity chooser = start(CityChooseActivity.class, choose);
        GridView hot = chooser.findViewById(R.id.gv_hot);
        android.widget.ListView all = chooser.findViewById(R.id.lv_city);
        waitFor(() -> all.getAdapter().getCount() == 2);
        assertEquals(1, hot.getAdapter().getCount());
        clickItem(all, 1);
        Intent districts = next(chooser);
        assertEquals("宁波市", districts.getStringExtra("city"));

        CityXqActivity xq = start(CityXqActivity.class, districts);
        android.widget.ListView rows = xq.findViewById(R.id.lv_xq);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        clickItem(rows, 1);
        waitFor(xq::isFinishing);
        Intent picked = shadowOf(xq).getResultIntent();
        assertEquals("宁波", picked.getStringExtra("city"));

        shadowOf(chooser).receiveResult(districts, Activity.RESULT_OK, picked);
        assertTrue(chooser.isFinishing());
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("宁波", Config.CITY);
        assertEquals("宁波", text(home, R.id.tv_city));
        waitFor(() -> combos.getAdapter().getCount() == 1);
    }
}
