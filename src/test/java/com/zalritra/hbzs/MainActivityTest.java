package com.zalritra.hbzs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.youth.banner.Banner;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.frag.CircleFragment;
import com.zalritra.hbzs.frag.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends JobTest {

    @Test
    public void startShowsHomeFilledFromServer() {
        MainActivity main = start(MainActivity.class, new Intent());
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomeFragment);
        GridView rqtc = home.getView().findViewById(R.id.gv_rqtc);
        waitFor(() -> rqtc.getAdapter() != null && rqtc.getAdapter().getCount() > 0);
        GridView icons = home.getView().findViewById(R.id.gv_ksbj);
        assertEquals(8, icons.getAdapter().getCount());
        Banner banner = home.getView().findViewById(R.id.home_banner);
        assertTrue(banner.getChildCount() > 0);
    }

    @Test
    public void positionTwoSelectsCaseTab() {
        Intent intent = new Intent();
        intent.putExtra("position", 2);
        MainActivity main = start(MainActivity.class, intent);
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) shown = f;
        }
        assertTrue(shown instanceof CircleFragment);
    }
}
