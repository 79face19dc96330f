/*
 * Drives MainActivity under Robolectric and checks which tab fragment is on screen and that each
 * one fills from the server. Both tests find the visible fragment through shown. They then poll
 * with waitFor on an adapter count before asserting, because the data arrives after the screen
 * starts. The second test switches tabs by clicking children of main_tabs and idles the main
 * looper after each click, so the fragment change has run before shown is asked again.
 */
package com.zalritra.hbzs;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.youth.banner.Banner;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.frag.CircleFragment;
import com.zalritra.hbzs.frag.HomeFragment;
import com.zalritra.hbzs.frag.MyFragment;
import com.zalritra.hbzs.frag.PpdtFragment;
import com.zalritra.hbzs.frag.ZxglFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends JobTest {

    @Test
    public void startShowsHomeFilledFromServer() {
        MainActivity main = start(MainActivity.class, new Intent());
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        GridView rqtc = home.getView().findViewById(R.id.gv_rqtc);
        // Only gv_rqtc is awaited. The icon grid, banner and case list are asserted straight after
        // it, so they are expected to be filled by the time it has rows.
        waitFor(() -> rqtc.getAdapter() != null && rqtc.getAdapter().getCount() > 0);
        GridView icons = home.getView().findViewById(R.id.gv_ksbj);
        assertEquals(8, icons.getAdapter().getCount());
        Banner banner = home.getView().findViewById(R.id.home_banner);
        assertTrue(banner.getChildCount() > 0);
        RecyclerView cases = home.getView().findViewById(R.id.rv_lgmt);
        assertTrue(cases.getAdapter().getItemCount() > 0);
    }

    @Test
    public void positionTwoSelectsCaseTabAndEachTabOpensWithItsData() {
        Intent intent = new Intent();
        // The position extra picks the starting tab. With 2 the container shows CircleFragment,
        // and children 1, 3 and 4 of main_tabs lead to ZxglFragment, PpdtFragment and MyFragment.
        intent.putExtra("position", 2);
        MainActivity main = start(MainActivity.class, intent);
        Fragment circle = shown(main);
        assertTrue(circle instanceof CircleFragment);
        GridView cases = circle.getView().findViewById(R.id.allb_gv);
        waitFor(() -> cases.getAdapter() != null && cases.getAdapter().getCount() > 0);

        LinearLayout tabs = main.findViewById(R.id.main_tabs);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment zxgl = shown(main);
        assertTrue(zxgl instanceof ZxglFragment);
        ListView videos = zxgl.getView().findViewById(R.id.zxgl_spxzx_lv);
        // A ListView adapter counts its header views, so data has arrived only once the count
        // exceeds getHeaderViewsCount.
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > videos.getHeaderViewsCount());

        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment ppdt = shown(main);
        assertTrue(ppdt instanceof PpdtFragment);
        ListView news = ppdt.getView().findViewById(R.id.lv_ppdt);
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);

        tabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment my = shown(main);
        assertTrue(my instanceof MyFragment);
        // No user is logged in here, so the My tab shows the guest label.
        assertEquals("点击登录", text(my.getView(), R.id.myf_yhname));
    }

    /**
     * Tab fragments stay added to main_container and are hidden when not selected, so the visible
     * one is the one not hidden. If none matches this returns null, and if several match, the last
     * one in the manager's list wins.
     */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_container && !f.isHidden()) shown = f;
        }
        return shown;
    }
}
