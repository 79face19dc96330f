/*
 * Exercises checkout and the screens around it under Robolectric, against the server reached
 * through server and seeded through add. Small static helpers build the OrderSubmitActivity
 * intent, seed addresses, read the bar total and walk the three-level region picker. They also
 * hand activity results back up by hand, because Robolectric does not route a finished child's
 * result to its parent on its own. Each test logs in a user from newUser and seeds rows under that
 * userId. It starts each next screen from the intent captured with next, and waits on list counts
 * or toasts before asserting. Several steps use ShopJobsTest's settle, row and count.
 */
package com.zalritra.hbzs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.activity.home.MallActivity;
import com.zalritra.hbzs.activity.my.AddAddressActivity;
import com.zalritra.hbzs.activity.my.GetProvinceCityActivity;
import com.zalritra.hbzs.activity.my.GoodsPurchaseActivity;
import com.zalritra.hbzs.activity.my.GoodsPurchaseOrderActivity;
import com.zalritra.hbzs.activity.my.OrderSubmitActivity;
import com.zalritra.hbzs.activity.my.ReceiveAddressActivity;
import com.zalritra.hbzs.activity.my.ShoppingCartActivity;
import com.zalritra.hbzs.activity.my.SpcgLjgmActivity;
import com.zalritra.hbzs.activity.my.SpcgLjgmTjcgActivity;
import com.zalritra.hbzs.activity.my.YqxzActivity;
import com.zalritra.hbzs.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

import static com.zalritra.hbzs.ShopJobsTest.count;
import static com.zalritra.hbzs.ShopJobsTest.opens;
import static com.zalritra.hbzs.ShopJobsTest.row;
import static com.zalritra.hbzs.ShopJobsTest.settle;
import static com.zalritra.hbzs.ShopJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shop's checkout with the address book, orders, the direct-buy form and the special-offer page. */
public class OrderJobsTest extends JobTest {

    /**
     * The extras are title, goods_num and the goodId list. goods_num "0" is what the cart's
     * checkout sends, as the cart test in ShopJobsTest asserts, while the detail page's buy button
     * sends the chosen quantity.
     */
    static Intent checkout(String goodsNum, String... goodIds) {
        return new Intent().putExtra("title", "订单结算").putExtra("goods_num", goodsNum)
                .putStringArrayListExtra("goodId", new ArrayList<>(Arrays.asList(goodIds)));
    }

    /**
     * Seeds one saved address for user u. The street gets adId appended so rows differ, and isDef
     * "1" marks the default that the order screen shows first and the address book refuses to
     * delete.
     */
    static void address(String u, String adId, String name, String isDef) {
        add("addresses", "adId", adId, "userId", u, "username", name, "phone", "13911112222", "province", "浙江省",
                "city", "杭州市", "area", "西湖区", "address", "文三路" + adId, "isDef", isDef);
    }

    /** The order total in the bottom bar (the goods rows have their own tv_price). */
    static String total(Activity order) {
        return JobTest.text((View) order.findViewById(R.id.tv_tjdd).getParent(), R.id.tv_price);
    }

    /** Opens the region level that from started, waits for its rows and taps the first. */
    static GetProvinceCityActivity pickFirst(Activity from, int rows) {
        // next(from) is the intent the previous level started. rows is the count this level must
        // list once its reply arrives, so the click never lands on an empty list.
        GetProvinceCityActivity level = start(GetProvinceCityActivity.class, next(from));
        ListView list = level.findViewById(R.id.listview);
        waitFor(() -> count(list) == rows);
        clickItem(list, 0);
        return level;
    }

    /** The order list of the tab for this status, once it is shown. */
    static GridView orderTab(GoodsPurchaseOrderActivity orders, String status) {
        waitFor(() -> tab(orders, status) != null);
        return tab(orders, status).getView().findViewById(R.id.gv_order);
    }

    /** Hands the result the finished child set back to the screen that opened it. */
    static void deliver(Activity parent, Activity child) {
        // The child's starting intent is passed as the request intent. The result code and data
        // are those the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void addAddressChecksFieldsAndPicksRegion() {
        login(newUser());
        // A controller is kept, rather than using start, so the screen can later be taken through
        // stop and restart and show the newly saved address.
        ActivityController<OrderSubmitActivity> controller = Robolectric.buildActivity(OrderSubmitActivity.class, checkout("1", "g3")).setup();
        OrderSubmitActivity order = controller.get();
        // A new user has no address, so the no-address block shows, and submitting is refused with
        // a dialog instead of an order.
        waitFor(() -> order.findViewById(R.id.ll_no_zxsc).getVisibility() == View.VISIBLE);
        tap(order.findViewById(R.id.tv_tjdd));
        assertEquals("您还没有收货地址，请添加后再购买", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        tap(order.findViewById(R.id.ll_no_zxsc));
        AddAddressActivity add = start(AddAddressActivity.class, next(order));
        // Save checks the fields in the order name, phone, street, region, and each step below
        // fills the field just refused. A seven-digit phone such as 1391234 is refused as a wrong
        // number, while the eleven-digit one passes.
        EditText name = add.findViewById(R.id.username), phone = add.findViewById(R.id.phone), street = add.findViewById(R.id.address);
        tap(add.findViewById(R.id.save));
        assertEquals("请输入收件人姓名", toast());
        name.setText("张三");
        phone.setText("1391234");
        tap(add.findViewById(R.id.save));
        assertEquals("请输入正确联系方式", toast());
        phone.setText("13912345678");
        tap(add.findViewById(R.id.save));
        assertEquals("请输入详细地址", toast());
        street.setText("文三路1号");
        tap(add.findViewById(R.id.save));
        assertEquals("请选择地区", toast());

        tap(add.findViewById(R.id.region));
        // The picker has three levels listing 3, 2 and 3 rows. Tapping the first row of each level
        // starts the next one.
        GetProvinceCityActivity provinces = pickFirst(add, 3), cities = pickFirst(provinces, 2), areas = pickFirst(cities, 3);
        // Results go back innermost first, each level finishing into the one that opened it. The
        // chain ends at the form, whose region text then joins all three names.
        deliver(cities, areas);
        deliver(provinces, cities);
        deliver(add, provinces);
        assertEquals("浙江省杭州市西湖区", text(add, R.id.region));
        tap(add.findViewById(R.id.save));
        waitFor(add::isFinishing);
        assertEquals("保存成功", toast());

        // Taking the controller through pause, stop, restart and resume mimics coming back from
        // the address editor, after which the order screen shows the saved address.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "张三".equals(text(order, R.id.tv_name_zxsc)));
        assertEquals("浙江省杭州市西湖区文三路1号", text(order, R.id.tv_adress_zxsc));
        // One g3 at quantity 1 totals 59.00.
        assertEquals("59.00", total(order));
    }

    @Test
    public void cartCheckoutPlacesOrdersAndEmptiesCart() {
        String u = newUser();
        login(u);
        // One default address plus two cart rows: g1 at quantity 2 and g2 at quantity 1.
        address(u, u + "a", "王五", "1");
        add("carts", "shoppingNumber", u + "1", "userId", u, "goodId", "g1", "num", 2, "channel", "mall");
        add("carts", "shoppingNumber", u + "2", "userId", u, "goodId", "g2", "num", 1, "channel", "mall");
        OrderSubmitActivity order = start(OrderSubmitActivity.class, checkout("0", "g1", "g2"));
        // 2527.00 is 2 × 1099.00 for g1 plus 329.00 for g2, the same sum the cart test in
        // ShopJobsTest reaches.
        waitFor(() -> "2527.00".equals(total(order)));
        assertEquals("王五", text(order, R.id.tv_name_zxsc));
        tap(order.findViewById(R.id.tv_tjdd));
        // settle waits out the loading dialog of the submit request before the toast is read.
        settle();
        assertEquals("已经提交到厂家！稍后会和您确认！", toast());
        SpcgLjgmTjcgActivity done = start(SpcgLjgmTjcgActivity.class, next(order));
        GridView recommended = done.findViewById(R.id.spcg_jlgm_tjcg_gv);
        // The success page recommends four goods. Config.ismall is not set to 1 here, so its back
        // button opens MallActivity; the direct-buy test, with ismall 1, sees
        // GoodsPurchaseActivity instead.
        waitFor(() -> count(recommended) == 4);
        tap(done.findViewById(R.id.ll_back));
        opens(done, MallActivity.class);

        // The cart is left empty and recommends goods.
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, new Intent());
        GridView empty = cart.findViewById(R.id.shoppingcart_nullcom_gv);
        // Placing the order removes both cart rows, so the empty grid shows and the foot bar is
        // hidden. Its count is written as 2 + 4: row 0 carries the start-shopping button and
        // position 3 opens g3.
        waitFor(() -> count(empty) == 2 + 4);
        assertEquals(View.GONE, cart.findViewById(R.id.foot_layout).getVisibility());
        clickItem(empty, 3);
        assertEquals("g3", next(cart).getStringExtra("goodId"));
        tap(row(empty, 0).findViewById(R.id.start_shopping));
        opens(cart, MallActivity.class);
        // The "" status selects the all-orders tab. Row 1 is the g1 order at quantity 2, paid 2 ×
        // 1099.00 = 2198.00, and row 0 is still awaiting payment.
        GridView all = orderTab(start(GoodsPurchaseOrderActivity.class, new Intent()), "");
        waitFor(() -> count(all) == 2);
        assertEquals("待付款", text(row(all, 0), R.id.tv_state));
        assertEquals("实付￥2198.00", text(row(all, 1), R.id.tv_price_total));
    }

    @Test
    public void addressBookEditsSetsDefaultDeletesAndPicks() {
        String u = newUser();
        login(u);
        // Addresses a (the default), b and c. The order screen preselects the default and passes
        // its adId to the book.
        address(u, u + "a", "王五", "1");
        address(u, u + "b", "赵四", "0");
        address(u, u + "c", "孙七", "0");
        OrderSubmitActivity order = start(OrderSubmitActivity.class, checkout("1", "g3"));
        waitFor(() -> "王五".equals(text(order, R.id.tv_name_zxsc)));
        tap(order.findViewById(R.id.ll_adress_choose_zxsc));
        Intent pick = next(order);
        assertEquals(u + "a", pick.getStringExtra("adId"));
        ReceiveAddressActivity book = start(ReceiveAddressActivity.class, pick);
        ListView list = book.findViewById(R.id.listview);
        waitFor(() -> count(list) == 3);
        // Row 0 is the default, so its delete is refused with a toast. Row 2 goes through a
        // confirm dialog, and both the list and the server drop to two.
        row(list, 0).findViewById(R.id.delete).performClick();
        assertEquals("默认地址不可删除", toast());
        row(list, 2).findViewById(R.id.delete).performClick(); // neither default nor held
        assertEquals("确认删除该地址吗？", confirm());
        settle();
        assertEquals(2, count(list));
        assertEquals(2, server.where("addresses", "userId", u).size());

        row(list, 1).findViewById(R.id.edit).performClick();
        AddAddressActivity edit = start(AddAddressActivity.class, next(book));
        assertEquals("编辑收货地址", text(edit, R.id.id_tv_cart_title));
        ((EditText) edit.findViewById(R.id.username)).setText("赵六");
        // One-element arrays let the lambda record the request body and call the route through a
        // variable assigned after the lambda is built. server.route returns the route it replaces;
        // the wrapper delegates to it for the normal reply, and it is put back once the editor
        // finishes.
        JSONObject[] sent = new JSONObject[1];
        StandInServer.Route[] modify = new StandInServer.Route[1];
        modify[0] = server.route("mall/address/modify", b -> modify[0].handle(sent[0] = b));
        tap(edit.findViewById(R.id.save));
        waitFor(edit::isFinishing);
        server.route("mall/address/modify", modify[0]);
        assertEquals("浙江省", sent[0].getString("province")); // the saved region, not picked again
        // Row 1, now 赵六, becomes the default. Reopened with the same pick intent, the book lists
        // 赵六 first, and the former default, now in row 1, can be deleted after confirming.
        row(list, 1).findViewById(R.id.itme_default).performClick();
        settle();

        ReceiveAddressActivity again = start(ReceiveAddressActivity.class, pick);
        ListView list2 = again.findViewById(R.id.listview);
        waitFor(() -> count(list2) == 2 && "赵六".equals(text(row(list2, 0), R.id.username)));
        row(list2, 1).findViewById(R.id.delete).performClick();
        assertEquals("确认删除该地址吗？", confirm());
        settle();
        assertEquals(1, count(list2));
        // Picking the remaining address and handing the book's result to the order screen replaces
        // the shown name.
        clickItem(list2, 0);
        deliver(order, again);
        assertEquals("赵六", text(order, R.id.tv_name_zxsc));
    }

    @Test
    public void ordersTabsCancelConfirmDeleteAndBuyAgain() {
        String u = newUser();
        login(u);
        // Each pair is a goodId and a status, and createTime rises with the index. The asserts
        // read the list newest first: row 0 is g10 (4), row 1 g4 (1), row 2 g1 (0), row 3 g2 (2)
        // and row 4 g3 (3).
        String[][] seed = {{"g3", "3"}, {"g2", "2"}, {"g1", "0"}, {"g4", "1"}, {"g10", "4"}};
        for (int i = 0; i < seed.length; i++)
            add("orders", "orderNumber", u + "o" + i, "userId", u, "channel", "mall", "goodId", seed[i][0], "goodName", seed[i][0],
                    "status", seed[i][1], "price", "1.00", "num", 1, "totalPrice", "1.00", "createTime", "2024-03-0" + (i + 1));
        GoodsPurchaseOrderActivity orders = start(GoodsPurchaseOrderActivity.class, new Intent().putExtra("title", "订单"));
        GridView all = orderTab(orders, "");
        // The first page holds four of the five orders. A load-more while MALL_ORDERS fails must
        // show the server's error toast, and the next load-more brings the fifth.
        waitFor(() -> count(all) == 4);
        whileFailing(Config.MALL_ORDERS, () -> {
            loadMore(all, (View) all.getParent());
            waitFor(() -> "服务器繁忙".equals(toast()));
        });
        loadMore(all, (View) all.getParent());
        waitFor(() -> count(all) == 5);

        // Row 2 is g1 at status 0, so tv_state1 cancels it. Row 3 is g2 at status 2, so tv_state2
        // completes it. Row 4 is g3 at status 3: its tv_state2 buys again and its tv_state1
        // deletes after a confirm.
        assertEquals("待付款", text(row(all, 2), R.id.tv_state));
        row(all, 2).findViewById(R.id.tv_state1).performClick();
        settle();
        assertEquals("取消订单成功", toast());
        assertEquals("已取消订单", text(row(all, 2), R.id.tv_state));
        row(all, 3).findViewById(R.id.tv_state2).performClick();
        settle();
        assertEquals("交易成功", text(row(all, 3), R.id.tv_state));
        row(all, 4).findViewById(R.id.tv_state2).performClick();
        assertEquals("g3", next(orders).getStringExtra("goodId"));
        row(all, 4).findViewById(R.id.tv_state1).performClick();
        assertEquals("确定要删除该订单吗？", confirm());
        settle();
        assertEquals(4, count(all));

        ((ViewPager) orders.findViewById(R.id.vp_order)).setCurrentItem(3);
        // Page 3 of the pager holds the tab whose argument is "3". With g3 deleted and g2 just
        // completed, it lists g2 alone.
        GridView done = orderTab(orders, "3");
        waitFor(() -> count(done) == 1);
        assertEquals("g2", text(row(done, 0), R.id.tv_title));
    }

    @Test
    public void directBuyFormChecksFieldsAndOrders() {
        // ismall 1 selects the goods-purchase branch, which the success page's back button
        // follows.
        Config.ismall = 1;
        login(newUser());
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The arguments are the title, an empty value, the name, quantity 2, unit price 899.00,
        // total 1798.00 (2 × 899.00) and the goodId. The form is started from caller, so
        // next(caller) yields its intent.
        SpcgLjgmActivity.openActivity(caller, "立即购买", "", "不锈钢水槽", "2", "899.00", "1798.00", "g1");
        SpcgLjgmActivity form = start(SpcgLjgmActivity.class, next(caller));
        assertEquals("不锈钢水槽", text(form, R.id.spcg_jlgm_name));
        assertEquals("￥1798.00", text(form, R.id.spcg_jlgm_zj));
        // Each round taps submit with the i-th field still empty, expects that field's refusal,
        // then fills it. The three arrays line up by index.
        String[] refusals = {"请输入收货人", "请输入正确手机号", "请输入地址"};
        int[] fields = {R.id.spcg_jlgm_uname, R.id.spcg_jlgm_usjh, R.id.spcg_jlgm_udz};
        String[] inputs = {"李四", "13912345678", "文二路2号"};
        for (int i = 0; i < fields.length; i++) {
            tap(form.findViewById(R.id.spcg_jlgm_tjdd));
            assertEquals(refusals[i], toast());
            ((EditText) form.findViewById(fields[i])).setText(inputs[i]);
        }
        tap(form.findViewById(R.id.spcg_jlgm_tjdd));
        settle();
        assertEquals("已经提交到厂家！稍后会和您确认！", toast());

        SpcgLjgmTjcgActivity done = start(SpcgLjgmTjcgActivity.class, next(form));
        GridView recommended = done.findViewById(R.id.spcg_jlgm_tjcg_gv);
        waitFor(() -> count(recommended) == 4);
        View more = done.findViewById(R.id.spcg_jlgm_tjcg_refreshLayout);
        // loadMore is given the refresh layout's first child and the layout itself. The second
        // page adds a fifth recommended good.
        loadMore(((ViewGroup) more).getChildAt(0), more);
        waitFor(() -> count(recommended) == 5);
        tap(done.findViewById(R.id.ll_back));
        opens(done, GoodsPurchaseActivity.class);
    }

    @Test
    public void specialOfferPageLoadsWithUser() {
        String u = newUser();
        login(u);
        YqxzActivity page = start(YqxzActivity.class, new Intent());
        WebView web = page.findViewById(R.id.yqxz_webview);
        // privilegeId is empty, sequence is HB, and the logged-in user's id comes last.
        assertEquals(server.baseUrl() + "app/sm/specialOffer.html?privilegeId=&sequence=HB&userId=" + u, shadowOf(web).getLastLoadedUrl());
    }
}
