/*
 * Shows the order confirmation screen for the goods passed to openActivity: it loads the total, a
 * delivery address and the goods list from the server, then submits the order. onStart picks the
 * load path. A goods_num of "0" means a cart order, loaded by requestFromCart with the whole id
 * list; any other value means a single-item order, loaded by requestFromDetail with the first id
 * and the quantity. Each path also fixes classify, which requestOrder sends later. Config.ismall
 * selects both the endpoints and which of two sets of address views is filled. An address picked
 * in ReceiveAddressActivity comes back through onActivityResult, which updates adId, and
 * submission is refused while adId is empty.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.my.OrderAdapter;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Views are bound by the xUtils annotations. There are two address view sets: tv_name, tv_phone
 * and tv_adress shown with ll_has_spcg when Config.ismall is not 0, and the zxsc fields declared
 * at the bottom shown with hasAddressLayout when it is 0.
 */
@ContentView(R.layout.activity_order_submit)
public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_adress)
    private TextView tv_adress;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_add_adress)
    private TextView tv_add_adress;
    @ViewInject(R.id.ll_no_spcg)
    private LinearLayout ll_no_spcg;
    @ViewInject(R.id.ll_has_spcg)
    private LinearLayout ll_has_spcg;
    @ViewInject(R.id.gv_order)
    private GridView gv_order;
    @ViewInject(R.id.tv_tjdd)
    private TextView tv_tjdd;


    /**
     * Taken from Config.user in initView, or "" when there is no user; sent with both load
     * requests.
     */
    private String userId;
    private String title;

    /**
     * Rebuilt on every successful load around the new shoppingList.
     */
    private OrderAdapter adatper;
    /**
     * Replaced with the server's shoppingList on each successful load and handed to a fresh
     * OrderAdapter.
     */
    private JSONArray list_order = new JSONArray();
    /**
     * The server's addressList from the latest load; only its first entry is used to preselect the
     * address.
     */
    private JSONArray list_adress = new JSONArray();
    /**
     * Order kind sent by requestOrder: onStart sets "1" on the cart path and "0" on the
     * single-item path.
     */
    private String classify = "0";
    /**
     * Holds the "type" extra returned by ReceiveAddressActivity. While it is "0" (the initial
     * value, or after the held address was deleted there), onStart reloads the order data; "1"
     * skips the reload.
     */
    private String types = "0";
    /**
     * Id of the delivery address sent with the order. It is set from the first server address or
     * from the address picker, and an empty or null value blocks submission in onClick.
     */
    private String adId;
    /**
     * Ids from the launching intent; the cart path sends the whole list, the single-item path only
     * its first element.
     */
    private ArrayList<String> list_goodId;
    /**
     * Submit endpoint, chosen once in initView by Config.ismall.
     */
    private String url_order_create = "";
    /**
     * Load endpoint, chosen in onStart by Config.ismall and the path; it is set there before
     * requestFromCart or requestFromDetail runs.
     */
    private String url_order_get = "";
    /**
     * Quantity from the launching intent; the value "0" marks a cart order in onStart.
     */
    private String goods_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    /**
     * Reads the launch extras and wires the click listeners but makes no request; loading happens
     * in onStart, which runs after onCreate.
     */
    private void initView() {
        this.title = getIntent().getStringExtra("title");
        this.list_goodId = getIntent().getStringArrayListExtra("goodId");
        this.goods_num = getIntent().getStringExtra("goods_num");

        setActionBarTitle(title);


        User user = Config.user;
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = "";
        }

        // Config.ismall 0 uses the mall shop create endpoint and any other value the goods order
        // endpoint; the same flag is checked again wherever views or load endpoints are chosen.
        if (Config.ismall == 0) {
            url_order_create = Config.MALL_GOODS_SHOP_ORDER_CREATE;
        } else {
            url_order_create = Config.GOODS_ORDER_CREATES;
        }

        // All five views share onClick, which branches on the view id.
        zxscAddressChooseLayout.setOnClickListener(this);
        noAddressLayout.setOnClickListener(this);
        addressChooseLayout.setOnClickListener(this);
        tv_add_adress.setOnClickListener(this);
        tv_tjdd.setOnClickListener(this);


    }

    /**
     * Posts city, user, sequence and the whole id list as shoppingNumbers to url_order_get, then
     * fills the total, address and goods views from the reply's result object. The loading dialog
     * is shown first and closed on success, on server error and on network error.
     */
    private void requestFromCart() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("city", Config.CITY);
        map.put("userId", userId);
        map.put("sequence", Config.SEQUENCE);
        map.put("shoppingNumbers", list_goodId);
        String json = new Gson().toJson(map);
        XUtil.Post(url_order_get, json, new MyCallBack<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject obj = JSONObject.parseObject(result);
                int code = obj.getInteger("code");
                String message = obj.getString("message");
                JSONObject jsonObject = obj.getJSONObject("result");
                // Only code 200 fills the views; any other code shows the server message and
                // leaves the earlier contents as they were.
                if (code == 200) {
                    tv_price.setText(jsonObject.getString("total"));
                    list_adress = jsonObject.getJSONArray("addressList");
                    // With at least one saved address, the first entry is preselected and its adId
                    // becomes the address to submit. Province, city, area and address are joined
                    // without separators, e.g. "A"+"B"+"C"+"12 Road" shows "ABC12 Road".
                    if (list_adress.size() > 0) {
                        ll_no_spcg.setVisibility(View.GONE);
                        noAddressLayout.setVisibility(View.GONE);
                        JSONObject object = list_adress.getJSONObject(0);
                        // Config.ismall 0 fills the zxsc view set and shows hasAddressLayout while
                        // hiding ll_has_spcg; otherwise it is the reverse.
                        if (Config.ismall == 0) {
                            hasAddressLayout.setVisibility(View.VISIBLE);
                            ll_has_spcg.setVisibility(View.GONE);
                            adId = object.getString("adId");
                            zxscNameText.setText(object.getString("username"));
                            zxscPhoneText.setText(object.getString("phone"));
                            zxscAddressText.setText(object.getString("province") + object.getString("city") + object.getString("area") + object.getString("address"));
                        } else {
                            hasAddressLayout.setVisibility(View.GONE);
                            ll_has_spcg.setVisibility(View.VISIBLE);
                            adId = object.getString("adId");
                            tv_name.setText(object.getString("username"));
                            tv_phone.setText(object.getString("phone"));
                            tv_adress.setText(object.getString("province") + object.getString("city") + object.getString("area") + object.getString("address"));
                        }
                    } else {
                        // With no saved address, both filled layouts are hidden and only the
                        // add-address prompt of the active mode is shown; adId keeps whatever
                        // value it had.
                        hasAddressLayout.setVisibility(View.GONE);
                        ll_has_spcg.setVisibility(View.GONE);
                        if (Config.ismall == 0) {
                            noAddressLayout.setVisibility(View.VISIBLE);
                            ll_no_spcg.setVisibility(View.GONE);
                        } else {
                            ll_no_spcg.setVisibility(View.VISIBLE);
                            ll_has_spcg.setVisibility(View.GONE);
                        }
                    }

                    // A new adapter is built for each load, so a reload replaces the grid contents
                    // rather than appending to them.
                    list_order = jsonObject.getJSONArray("shoppingList");
                    adatper = new OrderAdapter(OrderSubmitActivity.this, list_order);
                    gv_order.setAdapter(adatper);
                } else {
                    Toast.makeText(OrderSubmitActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }

                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(OrderSubmitActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same flow and view updates as requestFromCart, but the request carries only the first id in
     * list_goodId as goodId, plus goods_num as num.
     */
    private void requestFromDetail() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("city", Config.CITY);
        map.put("userId", userId);
        map.put("sequence", Config.SEQUENCE);
        // Needs list_goodId to hold at least one element, since get(0) is read unchecked.
        map.put("goodId", list_goodId.get(0));
        map.put("num", goods_num);
        String json = new Gson().toJson(map);
        XUtil.Post(url_order_get, json, new MyCallBack<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject obj = JSONObject.parseObject(result);
                int code = obj.getInteger("code");
                String message = obj.getString("message");
                JSONObject jsonObject = obj.getJSONObject("result");
                if (code == 200) {
                    tv_price.setText(jsonObject.getString("total"));
                    list_adress = jsonObject.getJSONArray("addressList");
                    if (list_adress.size() > 0) {
                        ll_no_spcg.setVisibility(View.GONE);
                        noAddressLayout.setVisibility(View.GONE);
                        JSONObject object = list_adress.getJSONObject(0);
                        if (Config.ismall == 0) {
                            hasAddressLayout.setVisibility(View.VISIBLE);
                            ll_has_spcg.setVisibility(View.GONE);
                            adId = object.getString("adId");
                            zxscNameText.setText(object.getString("username"));
                            zxscPhoneText.setText(object.getString("phone"));
                            zxscAddressText.setText(object.getString("province") + object.getString("city") + object.getString("area") + object.getString("address"));
                        } else {
                            hasAddressLayout.setVisibility(View.GONE);
                            ll_has_spcg.setVisibility(View.VISIBLE);
                            adId = object.getString("adId");
                            tv_name.setText(object.getString("username"));
                            tv_phone.setText(object.getString("phone"));
                            tv_adress.setText(object.getString("province") + object.getString("city") + object.getString("area") + object.getString("address"));
                        }
                    } else {
                        hasAddressLayout.setVisibility(View.GONE);
                        ll_has_spcg.setVisibility(View.GONE);
                        if (Config.ismall == 0) {
                            noAddressLayout.setVisibility(View.VISIBLE);
                            ll_no_spcg.setVisibility(View.GONE);
                        } else {
                            ll_no_spcg.setVisibility(View.VISIBLE);
                            ll_has_spcg.setVisibility(View.GONE);
                        }
                    }

                    list_order = jsonObject.getJSONArray("shoppingList");
                    adatper = new OrderAdapter(OrderSubmitActivity.this, list_order);
                    gv_order.setAdapter(adatper);
                } else {
                    Toast.makeText(OrderSubmitActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }

                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(OrderSubmitActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    //提交订单
    private void requestOrder() {
        // Posts the order to url_order_create with the id list, the chosen adId, goods_num and
        // classify; both shoppingNumbers and num are sent on either path. userId is read from
        // Config.user here, so unlike in initView a user must be present.
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userId", Config.user.getUserId());
        map.put("city", Config.CITY);
        map.put("sequence", Config.SEQUENCE);
        map.put("shoppingNumbers", list_goodId);
        map.put("addressId", adId);
        map.put("num", goods_num);
        map.put("classify", classify);
        String json = new Gson().toJson(map);
        XUtil.Post(url_order_create, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject obj = JSONObject.parseObject(result);
                int code = obj.getInteger("code");
                String message = obj.getString("message");
                // On code 200 a confirmation toast is shown and the success screen opens; this
                // activity is not finished here.
                if (code == 200) {
                    Toast.makeText(OrderSubmitActivity.this, "已经提交到厂家！稍后会和您确认！", Toast.LENGTH_SHORT).show();
                    SpcgLjgmTjcgActivity.openActivity(OrderSubmitActivity.this, "提交成功");
                } else {
                    Toast.makeText(OrderSubmitActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(OrderSubmitActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both address rows open ReceiveAddressActivity with request code 1 and the current adId,
        // so the picker can report back on the held address. The two add-address views open
        // AddAddressActivity with no address to edit.
        switch (view.getId()) {
            case R.id.ll_adress_choose:
                final Intent intent = new Intent(OrderSubmitActivity.this, ReceiveAddressActivity.class);
                intent.putExtra("adId", adId);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_adress_choose_zxsc:
                final Intent intent1 = new Intent(OrderSubmitActivity.this, ReceiveAddressActivity.class);
                intent1.putExtra("adId", adId);
                startActivityForResult(intent1, 1);
                break;
            case R.id.ll_no_zxsc:
                AddAddressActivity.openActivity(OrderSubmitActivity.this, null);
                break;
            case R.id.tv_add_adress:
                AddAddressActivity.openActivity(OrderSubmitActivity.this, null);
                break;
            case R.id.tv_tjdd:
                // Submission needs a non-empty adId; otherwise a dialog asks the user to add an
                // address and nothing is sent.
                if (StringUtils.isNotEmpty(adId)) {

                    requestOrder();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示").setMessage("您还没有收货地址，请添加后再购买")
                            .setPositiveButton("确定", null);
                    builder.show();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. ReceiveAddressActivity puts the full joined address
        // under "area", and an empty adId from it (the held address was deleted) clears the fields
        // and blocks submission until another address is picked.
        switch (resultCode) {
            case RESULT_OK:
                if (data != null) {
                    adId = data.getStringExtra("adId");
                    (Config.ismall == 0 ? zxscNameText : tv_name).setText(data.getStringExtra("username"));
                    (Config.ismall == 0 ? zxscPhoneText : tv_phone).setText(data.getStringExtra("phone"));
                    (Config.ismall == 0 ? zxscAddressText : tv_adress).setText(data.getStringExtra("area"));
                    // Decides whether onStart reloads: "0" means the held address was deleted in
                    // the picker, "1" that an address was kept or chosen.
                    types = data.getStringExtra("type");
                }
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from other screens, but reloads the order data
        // only while types is "0".
        if (types.equals("0")) {
            // A goods_num of "0" selects the cart path with classify "1"; any other quantity, e.g.
            // "2", selects the single-item path with classify "0". colorView is shown only when
            // Config.ismall is 0.
            if (goods_num.equals("0")) {
                if (Config.ismall == 0) {
                    colorView.setVisibility(View.VISIBLE);
                    url_order_get = Config.MALL_SHOP_TO_ORDER;
                } else {
                    colorView.setVisibility(View.GONE);
                    url_order_get = Config.GOODS_ORDER_CREATE;
                }
                requestFromCart();
                classify = "1";
            } else {
                if (Config.ismall == 0) {
                    colorView.setVisibility(View.VISIBLE);
                    url_order_get = Config.MALL_DETAIL_TO_ORDER;
                } else {
                    colorView.setVisibility(View.GONE);
                    url_order_get = Config.GOODS_ORDER_CREATE_DETAIL;
                }
                requestFromDetail();
                classify = "0";
            }
        }

    }

    /**
     * Starts the screen. A goodsNum of "0" marks a cart order whose goodId list holds every id; a
     * single-item order passes its quantity and puts the item id first in goodId.
     */
    public static void openActivity(Context context, String title, ArrayList<String> goodId, String goodsNum) {
        Intent intent = new Intent(context, OrderSubmitActivity.class);
        intent.putExtra("title", title);
        intent.putStringArrayListExtra("goodId", goodId);
        intent.putExtra("goods_num", goodsNum);
        context.startActivity(intent);
    }

    //智享商城控件声明
    @ViewInject(R.id.view_caise)
    View colorView;                             //分割线
    @ViewInject(R.id.ll_has_zxsc)
    LinearLayout hasAddressLayout;              //已有地址布局
    @ViewInject(R.id.ll_no_zxsc)
    LinearLayout noAddressLayout;               //没有地址布局
    @ViewInject(R.id.ll_adress_choose_zxsc)
    LinearLayout zxscAddressChooseLayout;       //智选商城修改地址布局
    @ViewInject(R.id.ll_adress_choose)
    LinearLayout addressChooseLayout;           //修改地址布局
    @ViewInject(R.id.tv_name_zxsc)
    TextView zxscNameText;                      //收货人姓名
    @ViewInject(R.id.tv_phone_zxsc)
    TextView zxscPhoneText;                     //收货人手机号
    @ViewInject(R.id.tv_adress_zxsc)
    TextView zxscAddressText;                   //收货人地址
}
