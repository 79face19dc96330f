/*
 * Covers the shop's two channels, the mall and goods purchase, under Robolectric: their homes,
 * category tabs, goods detail, cart and favourites. Config.ismall picks the channel, 0 for the
 * mall and 1 for goods purchase, as the main screen's two entries set it. Prices and carts differ
 * by channel: g1 costs 1099.00 in the mall and 899.00 in goods purchase. Static helpers, also used
 * by OrderJobsTest, read adapter rows and counts, wait out loading dialogs, find pager fragments
 * by argument and read the detail page's cart badge and favourite icon. Tests wait for counts
 * filled by server replies before tapping, and capture the intent a tap started with next.
 */
package com.zalritra.hbzs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.home.MallActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.activity.my.FavoriteActivity;
import com.zalritra.hbzs.activity.my.GoodsDetailActivity;
import com.zalritra.hbzs.activity.my.GoodsPurchaseActivity;
import com.zalritra.hbzs.activity.my.OrderSubmitActivity;
import com.zalritra.hbzs.activity.my.ShoppingCartActivity;
import com.zalritra.hbzs.activity.my.SpcgActivity;
import com.zalritra.hbzs.activity.my.SpcgClassifyActivity;
import com.zalritra.hbzs.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The shop's two homes, categories, goods detail, cart and favourites. */
public class ShopJobsTest extends JobTest {

    /** Waits until the loading dialog of the last request is closed. */
    static void settle() {
        // A null latest dialog means none was ever shown. Otherwise the wait ends once that dialog
        // is dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Asks the adapter for the row at position with no recycled view, rather than reading the
     * list's laid-out children. Clicks on the returned row reach the listeners the adapter wires
     * into it.
     */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns 0 before any adapter is set, so a wait can test the count before the first reply.
     */
    static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The next screen started, which must be of this type. */
    static Intent opens(Activity from, Class<?> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The fragment of a tab pager whose arguments hold this value. */
    static Fragment tab(FragmentActivity activity, String value) {
        // Every argument value of every fragment is compared. A match counts only once the
        // fragment has a view, so the caller can look inside it. The first match in the manager's
        // order wins, and null means none yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            for (String key : f.getArguments() == null ? new String[0] : f.getArguments().keySet().toArray(new String[0]))
                if (value.equals(f.getArguments().get(key)) && f.getView() != null) return f;
        return null;
    }

    /** The detail page's cart badge (BadgeView wraps ll_cart in a frame and sits beside it). */
    static String badge(Activity detail) {
        return ((TextView) ((ViewGroup) detail.findViewById(R.id.ll_cart).getParent()).getChildAt(1)).getText().toString();
    }

    static int heart(Activity detail) {
        // The icon is identified by the resource id it was created from, which the favourite test
        // compares with ic_heart_red and ic_heart_gray.
        return shadowOf(((ImageView) detail.findViewById(R.id.img_collection)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mallHomeFromMainPagesGoodsAndGatesCart() {
        // ismall starts at 1 so the test shows that entering the mall from the main screen resets
        // it to 0.
        Config.ismall = 1;
        MainActivity main = start(MainActivity.class, new Intent());
        tap(main.findViewById(R.id.main_mall));
        MallActivity mall = start(MallActivity.class, opens(main, MallActivity.class));
        assertEquals(0, Config.ismall);
        GridView goods = mall.findViewById(R.id.gv_goods_all), recommended = mall.findViewById(R.id.gv_rptj);
        // The first page brings four goods and four recommendations, the first at ￥1099.00.
        // Loading more adds four more goods, and position 5 opens g11.
        waitFor(() -> count(goods) == 4);
        assertEquals(4, count(recommended));
        assertEquals("￥1099.00", text(row(recommended, 0), R.id.itme_spcg_jhj));
        View more = mall.findViewById(R.id.refreshLayout);
        loadMore(((ViewGroup) more).getChildAt(0), more);
        waitFor(() -> count(goods) == 8);
        clickItem(goods, 5);
        assertEquals("g11", next(mall).getStringExtra("goodId"));

        // A guest tapping the cart gets a toast and is sent to login.
        tap(mall.findViewById(R.id.ll_cart));
        assertEquals("请登录后再进入购物车", toast());
        opens(mall, LoginActivity.class);
    }

    @Test
    public void mallHomeShowsServerMessageWhenItFails() {
        // While MALL_INDEX fails the home shows the server's message. The settle afterwards checks
        // that the loading dialog still closes.
        whileFailing(Config.MALL_INDEX, () -> {
            start(MallActivity.class, new Intent());
            waitFor(() -> "服务器繁忙".equals(toast()));
        });
        settle();
    }

    @Test
    public void mallHomeLeftBeforeItsReplyShowsNoError() {
        // The activity is created and then destroyed before the index reply. The reply still fills
        // the grid, held here by reference, and no error toast appears.
        ActivityController<MallActivity> c = Robolectric.buildActivity(MallActivity.class, new Intent()).create();
        GridView goods = c.get().findViewById(R.id.gv_goods_all);
        c.destroy();
        waitFor(() -> count(goods) == 4);
        assertNull(toast());
    }

    @Test
    public void goodsPurchaseHomeFillsGridsAndOpensCategories() {
        MainActivity main = start(MainActivity.class, new Intent());
        tap(main.findViewById(R.id.main_goods_purchase));
        // Entering goods purchase sets ismall to 1. Its home shows three recommended goods, the
        // first at ￥899.00, five in gv_grid1 and two in gv_grid2 headed 灯具照明; position 1 of
        // gv_grid2 opens g6.
        GoodsPurchaseActivity home = start(GoodsPurchaseActivity.class, opens(main, GoodsPurchaseActivity.class));
        assertEquals(1, Config.ismall);
        GridView recommended = home.findViewById(R.id.gv_bzyh), one = home.findViewById(R.id.gv_grid1), two = home.findViewById(R.id.gv_grid2);
        waitFor(() -> count(two) == 2);
        assertEquals(3, count(recommended));
        assertEquals("￥899.00", text(row(recommended, 0), R.id.itme_spcg_jhj));
        assertEquals(5, count(one));
        assertEquals("灯具照明", text(home, R.id.tv_grid2));
        clickItem(two, 1);
        assertEquals("g6", next(home).getStringExtra("goodId"));

        // The second grid's more link opens the category screen at position 2. My orders, cart and
        // favourites each send a guest to login, the cart with a toast as well.
        tap(home.findViewById(R.id.tv_grid2_more));
        assertEquals(2, opens(home, SpcgClassifyActivity.class).getIntExtra("position", -1));
        tap(home.findViewById(R.id.ll_wddd));
        opens(home, LoginActivity.class);
        tap(home.findViewById(R.id.ll_cart));
        assertEquals("请登录后再进入购物车", toast());
        opens(home, LoginActivity.class);
        tap(home.findViewById(R.id.ll_scj));
        opens(home, LoginActivity.class);
    }

    @Test
    public void categoryTabsPageTheirGoods() {
        Config.ismall = 1;
        // position 1 preselects the second of four tabs, whose fragment carries the argument c1.
        SpcgClassifyActivity classify = start(SpcgClassifyActivity.class, new Intent().putExtra("title", "商品分类").putExtra("position", 1));
        ViewPager pager = classify.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && tab(classify, "c1") != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View c1 = tab(classify, "c1").getView();
        GridView grid = c1.findViewById(R.id.gv_model_room);
        // The category lists four goods, then five after loading more, and position 4 opens g9.
        waitFor(() -> count(grid) == 4);
        loadMore(grid, c1.findViewById(R.id.refreshLayout));
        waitFor(() -> count(grid) == 5);
        clickItem(grid, 4);
        assertEquals("g9", next(classify).getStringExtra("goodId"));

        // Opened without a position, the all-goods tab is found by its empty argument.
        SpcgActivity all = start(SpcgActivity.class, new Intent().putExtra("title", "商品分类"));
        waitFor(() -> tab(all, "") != null);
        assertEquals(4, ((ViewPager) all.findViewById(R.id.view_pager_spcg)).getAdapter().getCount());
        GridView allGrid = tab(all, "").getView().findViewById(R.id.gv_model_room);
        waitFor(() -> count(allGrid) == 4);
    }

    @Test
    public void goodsDetailQuantityCartFavouriteAndBuy() {
        GoodsDetailActivity detail = start(GoodsDetailActivity.class, new Intent().putExtra("goodId", "g1"));
        ListView list = detail.findViewById(R.id.lv_detail);
        // Row 0 of lv_detail is the header holding the name, price and quantity controls, filled
        // once the reply arrives.
        View head = row(list, 0);
        waitFor(() -> "不锈钢水槽".equals(text(head, R.id.goods_name)));
        assertEquals("1099.00", text(head, R.id.goods_price));
        tap(detail.findViewById(R.id.btn_add_cart));
        assertEquals("请登录后再加入购物车", toast());
        opens(detail, LoginActivity.class);

        login(newUser());
        EditText num = head.findViewById(R.id.et_num);
        // Minus does not go below 1. After two taps on plus the field is overwritten with 0 and
        // then left empty, and both values are refused.
        tap(head.findViewById(R.id.img_minus));
        assertEquals("1", num.getText().toString());
        tap(head.findViewById(R.id.img_add));
        tap(head.findViewById(R.id.img_add));
        num.setText("0");
        tap(detail.findViewById(R.id.btn_add_cart));
        assertEquals("请先选择商品数量", toast());
        num.setText("");
        // Resetting toasts makes the second check see a new toast rather than the one left by the
        // 0 case, since both carry the same message.
        ShadowToast.reset();
        tap(detail.findViewById(R.id.btn_add_cart));
        assertEquals("请先选择商品数量", toast());
        num.setText("2");
        tap(detail.findViewById(R.id.btn_add_cart));
        // Adding 2 to the cart sets the badge to 2 once the request settles.
        settle();
        assertEquals("2", badge(detail));
        // The first tap favourites at once and turns the heart red. The second asks for a confirm
        // before turning it gray.
        tap(detail.findViewById(R.id.ll_collection));
        settle();
        assertEquals(R.mipmap.ic_heart_red, heart(detail));
        tap(detail.findViewById(R.id.ll_collection));
        assertEquals("确认取消收藏吗？", confirm());
        settle();
        assertEquals(R.mipmap.ic_heart_gray, heart(detail));
        tap(detail.findViewById(R.id.btn_buy));
        // Buying passes a goodId list holding g1 and goods_num as the field's quantity, 2, without
        // going through the cart.
        Intent buy = opens(detail, OrderSubmitActivity.class);
        assertEquals(Arrays.asList("g1"), buy.getStringArrayListExtra("goodId"));
        assertEquals("2", buy.getStringExtra("goods_num"));

        // While MALL_DETAIL fails, the page shows the server's message but still starts checkout
        // with its goodId.
        whileFailing(Config.MALL_DETAIL, () -> { // buying does not wait for the details
            GoodsDetailActivity failed = start(GoodsDetailActivity.class, new Intent().putExtra("goodId", "g1"));
            waitFor(() -> "服务器繁忙".equals(toast()));
            tap(failed.findViewById(R.id.btn_buy));
            assertEquals(Arrays.asList("g1"), opens(failed, OrderSubmitActivity.class).getStringArrayListExtra("goodId"));
        });

        // Opened again, the page shows the server's cart count; the goods-purchase branch has a cart of its own.
        GoodsDetailActivity again = start(GoodsDetailActivity.class, new Intent().putExtra("goodId", "g1"));
        // The badge is filled from the server's cart count when the page opens. With ismall 1 the
        // same good shows 899.00 and that channel's cart count, 0.
        waitFor(() -> "2".equals(badge(again)));
        Config.ismall = 1;
        GoodsDetailActivity purchase = start(GoodsDetailActivity.class, new Intent().putExtra("goodId", "g1"));
        waitFor(() -> "899.00".equals(text(row((ListView) purchase.findViewById(R.id.lv_detail), 0), R.id.goods_price)));
        assertEquals("0", badge(purchase));
    }

    @Test
    public void cartSelectsCountsChecksOutDeletesAndMovesToFavourites() {
        String u = newUser();
        login(u);
        // Five cart rows of quantity 1 each. The first page holds four, and loading more brings in
        // the fifth.
        for (String g : new String[]{"g1", "g2", "g3", "g4", "g10"})
            add("carts", "shoppingNumber", u + g, "userId", u, "goodId", g, "num", 1, "channel", "mall");
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, new Intent());
        ListView list = cart.findViewById(R.id.shoppiongcart_listview);
        waitFor(() -> count(list) == 4);
        loadMore(list, cart.findViewById(R.id.refreshLayout));
        waitFor(() -> count(list) == 5);
        // Checking out with nothing selected is refused.
        tap(cart.findViewById(R.id.foot_totalCount));
        assertEquals("请您先选择商品", toast());

        // Row 0 is g1; plus makes it 2, so rows 0 and 1 selected total 2 × 1099.00 + 329.00 =
        // 2527.00. Minus returns it to 1, giving 1099.00 + 329.00 = 1428.00.
        row(list, 0).findViewById(R.id.itme_jia).performClick();
        settle();
        row(list, 0).findViewById(R.id.itme_select).performClick();
        row(list, 1).findViewById(R.id.itme_select).performClick();
        assertEquals("2527.00", text(cart, R.id.foot_totalPrice));
        row(list, 0).findViewById(R.id.itme_jian).performClick();
        settle();
        assertEquals("1428.00", text(cart, R.id.foot_totalPrice));
        tap(cart.findViewById(R.id.foot_totalCount));
        // Checkout receives the selected goodIds in row order, with goods_num "0".
        Intent checkout = opens(cart, OrderSubmitActivity.class);
        assertEquals(Arrays.asList("g1", "g2"), checkout.getStringArrayListExtra("goodId"));
        assertEquals("0", checkout.getStringExtra("goods_num"));

        // Edit mode shows the bulk bar. Moving row 0 to favourites asks for a confirm, removes it
        // from the cart and leaves four rows; deleting row 0 after that leaves three.
        tap(cart.findViewById(R.id.shoppiongcart_edit));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.id_ll_editing_all_state).getVisibility());
        row(list, 0).findViewById(R.id.itme_select).performClick();
        tap(cart.findViewById(R.id.foot_save_star_all));
        assertEquals("移入收藏夹将在购物车删除选中商品！", confirm());
        settle();
        assertEquals("收藏成功", toast());
        assertEquals(4, count(list));
        row(list, 0).findViewById(R.id.itme_select).performClick();
        tap(cart.findViewById(R.id.foot_delete_all));
        assertEquals("确认删除选中商品吗？", confirm());
        settle();
        assertEquals(3, count(list));

        // A reopened cart loads three rows from the server, and favourites holds the one good that
        // was moved.
        ShoppingCartActivity again = start(ShoppingCartActivity.class, new Intent());
        ListView list2 = again.findViewById(R.id.shoppiongcart_listview);
        waitFor(() -> count(list2) == 3);
        FavoriteActivity folder = start(FavoriteActivity.class, new Intent());
        ListView favourites = folder.findViewById(R.id.favorite_listview);
        waitFor(() -> count(favourites) == 1);
        assertEquals("LED吸顶灯", text(row(favourites, 0), R.id.title));
    }

    @Test
    public void favouritesPageEditAndDelete() {
        // These favourites belong to the goods-purchase channel, seeded with channel good and with
        // ismall 1.
        Config.ismall = 1;
        String u = newUser();
        login(u);
        for (String g : new String[]{"g5", "g6", "g7", "g8", "g9"})
            add("folders", "userId", u, "goodId", g, "channel", "good");
        FavoriteActivity folder = start(FavoriteActivity.class, new Intent());
        ListView list = folder.findViewById(R.id.favorite_listview);
        waitFor(() -> count(list) == 4);
        // The first page shows four rows, the first priced ￥1280.00. Loading more adds the fifth,
        // and position 1 opens g6.
        assertEquals("￥1280.00", text(row(list, 0), R.id.itme_Price));
        loadMore(list, folder.findViewById(R.id.refreshLayout));
        waitFor(() -> count(list) == 5);
        clickItem(list, 1);
        assertEquals("g6", next(folder).getStringExtra("goodId"));

        // Edit mode shows a select box on each row. Deleting rows 0 and 2 leaves three, and cancel
        // restores the 编辑 label.
        tap(folder.findViewById(R.id.favorite_edit));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.itme_select).getVisibility());
        row(list, 0).findViewById(R.id.itme_select).performClick();
        row(list, 2).findViewById(R.id.itme_select).performClick();
        tap(folder.findViewById(R.id.dalete_all));
        settle();
        assertEquals(3, count(list));
        tap(folder.findViewById(R.id.foot_cancel));
        assertEquals("编辑", text(folder, R.id.favorite_edit));

        FavoriteActivity again = start(FavoriteActivity.class, new Intent());
        ListView list2 = again.findViewById(R.id.favorite_listview);
        // Reopening loads the three remaining favourites from the server, with 落地台灯 first.
        waitFor(() -> count(list2) == 3);
        assertEquals("落地台灯", text(row(list2, 0), R.id.title));
    }
}
