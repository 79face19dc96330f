package com.zalritra.hbzs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.zalritra.hbzs.view.BadgeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop jobs J32–J36: both homes, categories, goods detail, cart and favourites. */
public class ShopJobsTest extends JobTest {

    /** A fresh user in the stand-in's store, logged in, so each test has its own cart, folder, addresses and orders. */
    static String newUser() {
        String id = server.nextId("t");
        add("users", "userId", id, "userName", "139" + id, "nickName", id);
        login(id);
        return id;
    }

    static void add(String table, Object... kv) {
        server.table(table).add(StandInServer.obj(kv));
    }

    /** Waits until the loading dialog of the last request is closed. */
    static void settle() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps 确定 on the confirmation just shown and returns its message. */
    static String confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String msg = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return msg;
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.findViewById(android.R.id.content), id);
    }

    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static String opened(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The fragment of a tab pager whose arguments hold this value. */
    static Fragment tab(FragmentActivity activity, String value) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            for (String key : f.getArguments() == null ? new String[0] : f.getArguments().keySet().toArray(new String[0]))
                if (value.equals(f.getArguments().get(key)) && f.getView() != null) return f;
        return null;
    }

    /** A user's scroll down to the end of a refresh layout's content and drag up there. */
    static void scrollToEnd(View layout) {
        View content = ((ViewGroup) layout).getChildAt(0);
        for (int i = 0; i < 20 && content.canScrollVertically(1); i++) {
            if (content instanceof AbsListView) ((AbsListView) content).scrollListBy(content.getHeight() / 2);
            else content.scrollBy(0, content.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        loadMore(layout);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void mallHomeFromMainPagesGoodsAndGatesCart() {
        Config.ismall = 1;
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_mall).performClick();
        Intent open = next(main);
        assertEquals(MallActivity.class.getName(), opened(open));
        assertEquals(0, Config.ismall);
        MallActivity mall = start(MallActivity.class, open);
        GridView goods = mall.findViewById(R.id.gv_goods_all), recommended = mall.findViewById(R.id.gv_rptj);
        waitFor(() -> count(goods) == 4);
        assertEquals(4, count(recommended));
        assertEquals("￥1099.00", text(row(recommended, 0), R.id.itme_spcg_jhj));
        scrollToEnd(mall.findViewById(R.id.refreshLayout));
        waitFor(() -> count(goods) == 8);
        clickItem(goods, 5);
        assertEquals("g11", next(mall).getStringExtra("goodId"));

        mall.findViewById(R.id.ll_cart).performClick();
        assertEquals("请登录后再进入购物车", toast());
        assertEquals(LoginActivity.class.getName(), opened(next(mall)));
    }

    @Test
    public void goodsPurchaseHomeFillsGridsAndOpensCategories() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_goods_purchase).performClick();
        Intent open = next(main);
        assertEquals(1, Config.ismall);
        GoodsPurchaseActivity home = start(GoodsPurchaseActivity.class, open);
        GridView recommended = home.findViewById(R.id.gv_bzyh), one = home.findViewById(R.id.gv_grid1), two = home.findViewById(R.id.gv_grid2);
        waitFor(() -> count(two) == 2);
        assertEquals(3, count(recommended));
        assertEquals("￥899.00", text(row(recommended, 0), R.id.itme_spcg_jhj));
        assertEquals(5, count(one));
        assertEquals("厨卫用品", text(home, R.id.tv_grid1));
        assertEquals("灯具照明", text(home, R.id.tv_grid2));
        clickItem(two, 1);
        assertEquals("g6", next(home).getStringExtra("goodId"));

        home.findViewById(R.id.tv_grid2_more).performClick();
        Intent classify = next(home);
        assertEquals(SpcgClassifyActivity.class.getName(), opened(classify));
        assertEquals(2, classify.getIntExtra("position", -1));
        home.findViewById(R.id.ll_wddd).performClick();
        assertEquals(LoginActivity.class.getName(), opened(next(home)));
    }

    @Test
    public void categoryTabsPageTheirGoods() {
        Config.ismall = 1;
        Intent intent = new Intent().putExtra("title", "商品分类").putExtra("position", 1);
        SpcgClassifyActivity classify = start(SpcgClassifyActivity.class, intent);
        ViewPager pager = classify.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && tab(classify, "c1") != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View c1 = tab(classify, "c1").getView();
        GridView grid = c1.findViewById(R.id.gv_model_room);
        waitFor(() -> count(grid) == 4);
        scrollToEnd(c1.findViewById(R.id.refreshLayout));
        waitFor(() -> count(grid) == 5);
        clickItem(grid, 4);
        assertEquals("g9", next(classify).getStringExtra("goodId"));

        SpcgActivity all = start(SpcgActivity.class, new Intent().putExtra("title", "商品分类"));
        waitFor(() -> tab(all, "") != null);
        ViewPager allPager = all.findViewById(R.id.view_pager_spcg);
        assertEquals(4, allPager.getAdapter().getCount());
        GridView allGrid = tab(all, "").getView().findViewById(R.id.gv_model_room);
        waitFor(() -> count(allGrid) == 4);
        assertEquals("不锈钢水槽", text(row(allGrid, 0), R.id.itme_spcg_name));
    }

    @Test
    public void goodsDetailQuantityCartFavouriteAndBuy() {
        GoodsDetailActivity detail = start(GoodsDetailActivity.class, new Intent().putExtra("goodId", "g1"));
        ListView list = detail.findViewById(R.id.lv_detail);
        View head = row(list, 0);
        waitFor(() -> "不锈钢水槽".equals(text(head, R.id.goods_name)));
        assertEquals("1099.00", text(head, R.id.goods_price));
        assertEquals(2, list.getAdapter().getCount() - 1);
        detail.findViewById(R.id.btn_add_cart).performClick();
        assertEquals("请登录后再加入购物车", toast());
        assertEquals(LoginActivity.class.getName(), opened(next(detail)));

        newUser();
        EditText num = head.findViewById(R.id.et_num);
        head.findViewById(R.id.img_minus).performClick();
        assertEquals("1", num.getText().toString());
        head.findViewById(R.id.img_add).performClick();
        head.findViewById(R.id.img_add).performClick();
        num.setText("0");
        detail.findViewById(R.id.btn_add_cart).performClick();
        assertEquals("请先选择商品数量", toast());
        num.setText("2");
        detail.findViewById(R.id.btn_add_cart).performClick();
        settle();
        ImageView heart = detail.findViewById(R.id.img_collection);
        detail.findViewById(R.id.ll_collection).performClick();
        settle();
        assertEquals(R.mipmap.ic_heart_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.ll_collection).performClick();
        assertEquals("确认取消收藏吗？", confirm());
        settle();
        assertEquals(R.mipmap.ic_heart_gray, shadowOf(heart.getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.ll_collection).performClick();
        settle();
        detail.findViewById(R.id.btn_buy).performClick();
        Intent buy = next(detail);
        assertEquals(OrderSubmitActivity.class.getName(), opened(buy));
        assertEquals(Arrays.asList("g1"), buy.getStringArrayListExtra("goodId"));
        assertEquals("2", buy.getStringExtra("goods_num"));

        // Opened again, the page shows the server's cart count and favourite.
        GoodsDetailActivity again = start(GoodsDetailActivity.class, new Intent().putExtra("goodId", "g1"));
        BadgeView badge = find(again.getWindow().getDecorView(), BadgeView.class);
        waitFor(() -> "2".equals(badge.getText().toString()));
        ImageView heart2 = again.findViewById(R.id.img_collection);
        assertEquals(R.mipmap.ic_heart_red, shadowOf(heart2.getDrawable()).getCreatedFromResId());
        // The goods-purchase branch has its own cart and shows the purchase price.
        Config.ismall = 1;
        GoodsDetailActivity purchase = start(GoodsDetailActivity.class, new Intent().putExtra("goodId", "g1"));
        View head3 = row((ListView) purchase.findViewById(R.id.lv_detail), 0);
        waitFor(() -> "899.00".equals(text(head3, R.id.goods_price)));
        assertEquals("0", find(purchase.getWindow().getDecorView(), BadgeView.class).getText().toString());
    }

    @Test
    public void cartSelectsCountsChecksOutDeletesAndMovesToFavourites() {
        String u = newUser();
        for (String g : new String[]{"g1", "g2", "g3", "g4", "g10"})
            add("carts", "shoppingNumber", u + g, "userId", u, "goodId", g, "num", 1, "channel", "mall");
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, new Intent());
        ListView list = cart.findViewById(R.id.shoppiongcart_listview);
        waitFor(() -> count(list) == 4);
        scrollToEnd(cart.findViewById(R.id.refreshLayout));
        waitFor(() -> count(list) == 5);
        cart.findViewById(R.id.foot_totalCount).performClick();
        assertEquals("请您先选择商品", toast());

        row(list, 0).findViewById(R.id.itme_jia).performClick();
        settle();
        row(list, 0).findViewById(R.id.itme_select).performClick();
        row(list, 1).findViewById(R.id.itme_select).performClick();
        assertEquals("2527.00", text(cart, R.id.foot_totalPrice));
        assertEquals("提交订单（2）", text(cart, R.id.foot_totalCount));
        row(list, 0).findViewById(R.id.itme_jian).performClick();
        settle();
        assertEquals("1", text(row(list, 0), R.id.itme_num));
        assertEquals("1428.00", text(cart, R.id.foot_totalPrice));
        cart.findViewById(R.id.foot_totalCount).performClick();
        Intent checkout = next(cart);
        assertEquals(Arrays.asList("g1", "g2"), checkout.getStringArrayListExtra("goodId"));
        assertEquals("0", checkout.getStringExtra("goods_num"));

        cart.findViewById(R.id.shoppiongcart_edit).performClick();
        assertEquals("完成", text(cart, R.id.shoppiongcart_edit));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.id_ll_editing_all_state).getVisibility());
        row(list, 0).findViewById(R.id.itme_select).performClick();
        cart.findViewById(R.id.foot_save_star_all).performClick();
        assertEquals("移入收藏夹将在购物车删除选中商品！", confirm());
        settle();
        assertEquals("收藏成功", toast());
        assertEquals(4, count(list));
        row(list, 0).findViewById(R.id.itme_select).performClick();
        cart.findViewById(R.id.foot_delete_all).performClick();
        assertEquals("确认删除选中商品吗？", confirm());
        settle();
        assertEquals(3, count(list));

        ShoppingCartActivity again = start(ShoppingCartActivity.class, new Intent());
        ListView list2 = again.findViewById(R.id.shoppiongcart_listview);
        waitFor(() -> count(list2) == 3);
        assertEquals("棉麻抱枕", text(row(list2, 0), R.id.title));
        again.findViewById(R.id.foot_select_all).performClick();
        assertEquals("提交订单（3）", text(again, R.id.foot_totalCount));
        FavoriteActivity folder = start(FavoriteActivity.class, new Intent());
        ListView favourites = folder.findViewById(R.id.favorite_listview);
        waitFor(() -> count(favourites) == 1);
        assertEquals("LED吸顶灯", text(row(favourites, 0), R.id.title));
    }

    @Test
    public void emptyCartRecommendsGoods() {
        newUser();
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, new Intent());
        GridView recommended = cart.findViewById(R.id.shoppingcart_nullcom_gv);
        waitFor(() -> count(recommended) == 2 + 4);
        assertEquals(View.VISIBLE, recommended.getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.foot_layout).getVisibility());
        clickItem(recommended, 3);
        assertEquals("g3", next(cart).getStringExtra("goodId"));
        row(recommended, 0).findViewById(R.id.start_shopping).performClick();
        assertEquals(MallActivity.class.getName(), opened(next(cart)));
    }

    @Test
    public void favouritesPageEditAndDelete() {
        Config.ismall = 1;
        String u = newUser();
        for (String g : new String[]{"g5", "g6", "g7", "g8", "g9"})
            add("folders", "userId", u, "goodId", g, "channel", "good");
        FavoriteActivity folder = start(FavoriteActivity.class, new Intent());
        ListView list = folder.findViewById(R.id.favorite_listview);
        waitFor(() -> count(list) == 4);
        assertEquals("￥1280.00", text(row(list, 0), R.id.itme_Price));
        scrollToEnd(folder.findViewById(R.id.refreshLayout));
        waitFor(() -> count(list) == 5);
        clickItem(list, 1);
        assertEquals("g6", next(folder).getStringExtra("goodId"));

        folder.findViewById(R.id.favorite_edit).performClick();
        assertEquals("完成", text(folder, R.id.favorite_edit));
        assertEquals(View.VISIBLE, folder.findViewById(R.id.foot_layout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.itme_select).getVisibility());
        row(list, 0).findViewById(R.id.itme_select).performClick();
        row(list, 2).findViewById(R.id.itme_select).performClick();
        folder.findViewById(R.id.dalete_all).performClick();
        settle();
        assertEquals(3, count(list));
        folder.findViewById(R.id.foot_cancel).performClick();
        assertEquals("编辑", text(folder, R.id.favorite_edit));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.itme_select).getVisibility());

        FavoriteActivity again = start(FavoriteActivity.class, new Intent());
        ListView list2 = again.findViewById(R.id.favorite_listview);
        waitFor(() -> count(list2) == 3);
        assertEquals("落地台灯", text(row(list2, 0), R.id.title));
    }
}
