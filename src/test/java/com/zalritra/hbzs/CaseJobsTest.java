/*
 * Drives the design-case screens end to end: the launcher's case tab with its paging and drop-down
 * filters, a case's details screen, and the picture pager it opens, all answered by the server's
 * seeded data. Small helpers find views by position inside the drop-down menu, read text anywhere
 * in an activity's window, and fetch the launcher fragment once its view exists. whileHeld blocks
 * one server path for the length of a step, so taps land before any data arrives. Login state
 * carries across steps within a test and decides whether a collect tap sends a request or opens
 * the login screen.
 */
package com.zalritra.hbzs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.circle.CircleDetailsActivity;
import com.zalritra.hbzs.activity.circle.SjalxqDetailsActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.frag.CircleFragment;
import com.zalritra.hbzs.util.Config;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The design-case tab, a case's details and its pictures. */
public class CaseJobsTest extends JobTest {

    /** A DropDownMenu's tab (its row holds tabs at 0, 2, 4...) and the grid that tab opens. */
    private static TextView menuTab(View menu, int tab) {
        // The chain of casts fails with a ClassCastException if the menu's view tree is laid out
        // differently, so a change to the menu's layout breaks these tests here rather than in an
        // assertion.
        return (TextView) ((ViewGroup) ((ViewGroup) menu).getChildAt(0)).getChildAt(tab * 2);
    }

    /**
     * The grids sit in the menu's third child, inside that container's third child, one per tab in
     * tab order. Unlike the tab row, the index is not doubled: tab 1's grid is child 1.
     */
    private static GridView menuGrid(View menu, int tab) {
        ViewGroup container = (ViewGroup) ((ViewGroup) menu).getChildAt(2);
        return (GridView) ((ViewGroup) container.getChildAt(2)).getChildAt(tab);
    }

    /**
     * Searches from the window's decor view rather than one layout, so text in any attached view
     * with that id is found.
     */
    static String shown(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The launcher's fragment of this type, once its tab has been shown. */
    static Fragment fragment(MainActivity main, Class<?> type) {
        // A one-slot array lets the lambda store what it found, since a lambda may only capture
        // effectively final locals.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists. If several match, the last one in
                // the manager's list is kept.
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the step while the stand-in holds back its answers to this URL (a Config one), as a slow server does. */
    private static void whileHeld(String url, Runnable step) {
        // The route is keyed by the URL minus the server's base, so url must begin with baseUrl().
        String path = url.substring(server.baseUrl().length());
        CountDownLatch held = new CountDownLatch(1);
        StandInServer.Route[] real = new StandInServer.Route[1];
        // The route previously registered for the path is kept in real[0]. The blocking handler
        // forwards to it, and the finally block puts it back.
        real[0] = server.route(path, body -> {
            // Each request to this path blocks its server thread until the latch opens, so no
            // reply can reach the app during the step.
            held.await();
            return real[0].handle(body);
        });
        try {
            step.run();
        } finally {
            // Opening the latch first lets the held requests answer through the original route.
            // Restoring the route in finally keeps later tests unaffected even when the step
            // throws.
            held.countDown();
            server.route(path, real[0]);
        }
    }

    @Test
    public void caseTabPagesAndFilters() {
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> !Config.CITY.isEmpty()); // the home tab's city check, as on a real start
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        View root = fragment(main, CircleFragment.class).getView();
        GridView cases = root.findViewById(R.id.allb_gv);
        // The wait uses >= so that a first page loaded twice also ends it, and the exact check
        // below then catches the surplus.
        waitFor(() -> cases.getAdapter().getCount() >= 4);
        assertEquals(4, cases.getAdapter().getCount()); // page 1 once, not twice
        // Loading more adds the second page of two cases, so the grid grows from 4 to 6, and item
        // 4, the first of page 2, is cs5.
        loadMore(cases, root.findViewById(R.id.circle_refreshLayout));
        waitFor(() -> cases.getAdapter().getCount() == 6);
        assertEquals("cs5", ((JSONObject) cases.getAdapter().getItem(4)).getString("caseId"));

        View menu = root.findViewById(R.id.circle_dropDownMenu);
        // Opening a tab and picking one of its grid items filters the list and puts the item's
        // text on the tab. The second filter narrows the first one's 2 cases to 1, showing that
        // filters combine.
        menuTab(menu, 0).performClick();
        clickItem(menuGrid(menu, 0), 2); // 两室一厅
        waitFor(() -> cases.getAdapter().getCount() == 2);
        assertEquals("两室一厅", menuTab(menu, 0).getText().toString());
        menuTab(menu, 1).performClick();
        clickItem(menuGrid(menu, 1), 1); // 现代简约
        waitFor(() -> cases.getAdapter().getCount() == 1);
        // Row 0 is rendered through the adapter's getView so its name can be read without the grid
        // being laid out.
        assertEquals("西溪暖居", text(cases.getAdapter().getView(0, null, cases), R.id.itme_sjalname));

        // The one case left is cs1, which reaches the details screen as the caseId extra.
        clickItem(cases, 0);
        Intent details = next(main);
        assertEquals(CircleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("cs1", details.getStringExtra("caseId"));

        Fragment tab = fragment(main, CircleFragment.class); // its view rebuilt, as on a return from a back stack
        // Detaching and reattaching with commitNow destroys and rebuilds the fragment's view at
        // once. The check is that the new menu's tab still opens its grid.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        View rebuilt = tab.getView().findViewById(R.id.circle_dropDownMenu);
        menuTab(rebuilt, 1).performClick();
        assertEquals(View.VISIBLE, menuGrid(rebuilt, 1).getVisibility());
    }

    @Test
    public void caseDetailsCollectFollowAndPictures() {
        Intent intent = new Intent();
        intent.putExtra("caseId", "cs7"); // its designer d6 is followed by no seed user
        CircleDetailsActivity details = start(CircleDetailsActivity.class, intent);
        ListView list = details.findViewById(R.id.circle_detaols_list);
        waitFor(() -> list.getAdapter().getCount() == 5); // header, 3 pictures, footer
        assertEquals("月湖北欧", shown(details, R.id.sjstitle));
        clickItem(list, 0); // the header and the footer are no pictures
        clickItem(list, 4);
        // A null from next shows that neither click started an activity.
        assertNull(next(details));
        tap(details.findViewById(R.id.sjal_details_sc)); // a guest is sent to log in
        assertEquals(LoginActivity.class.getName(), next(details).getComponent().getClassName());

        // Once logged in, the same collect tap sends the request, and the server's reply is shown
        // as a toast.
        login("u2");
        tap(details.findViewById(R.id.sjal_details_sc));
        waitFor(() -> "收藏成功".equals(toast()));
        // The follow button is in the list's header, so it is looked up through the list.
        TextView follow = list.findViewById(R.id.sjsgz);
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // Unfollowing asks first: confirm accepts the dialog, and only then does the text return
        // to the follow label.
        follow.performClick();
        confirm();
        waitFor(() -> "关注TA".equals(follow.getText().toString()));

        // Row 2 is the second picture, so the pager opens on it and titles itself 2/3.
        clickItem(list, 2);
        Intent pictures = next(details);
        SjalxqDetailsActivity pager = start(SjalxqDetailsActivity.class, pictures);
        waitFor(() -> "2/3".equals(shown(pager, R.id.tv_title)));
        assertEquals("卧室", shown(pager, R.id.tv_override));
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2); // swiped to the last picture
        assertEquals("3/3", shown(pager, R.id.tv_title));
        assertEquals("厨房", shown(pager, R.id.tv_override));
        TextView collect = pager.findViewById(R.id.sjalxqtp_sc);
        // This picture already shows as collected, so the tap below is an uncollect and needs a
        // confirmation.
        assertEquals("已收藏", collect.getText().toString());
        tap(collect);
        confirm();
        waitFor(() -> "收藏".equals(collect.getText().toString()));
        // The design button opens a web page whose URL carries the case's designer d6 as targetId.
        tap(pager.findViewById(R.id.sjalxqzp_wysj_btn));
        Intent design = next(pager);
        assertEquals(WebViewShareActivity.class.getName(), design.getComponent().getClassName());
        assertTrue(design.getStringExtra("url").contains("entrust.html?targetId=d6"));
    }

    @Test
    public void tapsBeforeTheDetailsArriveDoNothing() {
        login(newUser());
        Activity[] screens = new Activity[2];
        // Every step runs while the details replies are held, so each tap lands before either
        // screen has data.
        whileHeld(Config.DESIGN_CASE_DETAILS, () -> {
            screens[0] = start(CircleDetailsActivity.class, new Intent().putExtra("caseId", "cs7"));
            tap(screens[0].findViewById(R.id.sjal_details_sc));
            ListView list = screens[0].findViewById(R.id.circle_detaols_list);
            // The header row is built through the adapter's getView, and its follow button is
            // clicked with no data loaded.
            list.getAdapter().getView(0, null, list).findViewById(R.id.sjsgz).performClick();
            SjalxqDetailsActivity.openActivity(screens[0], "案例图片", "cs7"); // its own opener, on the first picture
            screens[1] = start(SjalxqDetailsActivity.class, next(screens[0]));
            tap(screens[1].findViewById(R.id.sjalxqtp_sc));
        });
        // Once the replies are released, both screens must still fill in: the details title, and
        // the pager's 1/3 for the first of three pictures.
        waitFor(() -> "月湖北欧".equals(shown(screens[0], R.id.sjstitle)) && "1/3".equals(shown(screens[1], R.id.tv_title)));
    }

    @Test
    public void unknownCaseClosesWithServerMessage() {
        Intent intent = new Intent();
        intent.putExtra("caseId", "nope");
        // The server knows no case "nope", so the details screen must finish itself and toast the
        // server's message.
        CircleDetailsActivity details = start(CircleDetailsActivity.class, intent);
        waitFor(details::isFinishing);
        assertEquals("案例不存在", toast());
    }
}
