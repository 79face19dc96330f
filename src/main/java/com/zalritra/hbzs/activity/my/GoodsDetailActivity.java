/*
 * Shows one product's detail page with a banner, name, price and quantity stepper above a list of
 * detail images. onCreate reads the product id, builds that header into the list view and picks
 * the detail, cart and favorite endpoints from Config.ismall. onStart then posts the detail
 * request, and its success fills the cart badge, the favorite heart, the banner and the name and
 * price, and hands the detail images to the handler. Clicks drive the quantity field, buying,
 * adding to the cart, toggling the favorite and opening the cart. Each of the buy, cart and
 * favorite actions sends the user to LoginActivity when Config.user is null. The screen state
 * lives in folderStatus, num_gwc and images, which the network callbacks and the click handler
 * share.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.adapter.ImageAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.GlideImageLoader;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.BadgeView;
import com.zalritra.hbzs.view.MyListView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goods_detail)
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lv_detail)
    private MyListView lv_detail;
    /**
     * The adapter wraps the same images array, so adding to images and calling
     * notifyDataSetChanged is enough to refresh the list.
     */
    private ImageAdapter adapter;

    private String goodId;
    private BadgeView badgeView = null;
    /**
     * Holds the detail image entries; request clears it and the handler refills it, so each load
     * replaces the previous images.
     */
    private JSONArray images = new JSONArray();
    private List<String> bannerlist = new ArrayList<>();
    /**
     * Reused on every buy click and cleared first, so it holds at most one id when passed to the
     * order screen.
     */
    private ArrayList<String> list_good=new ArrayList<>();
    View headView;
    private Banner banner;

    /**
     * Cart count shown on the badge; each detail load overwrites it with the server's shoppingNum,
     * and a successful add-to-cart raises it locally.
     */
    private int num_gwc = 0;
    private TextView goods_name;
    private TextView goods_price;

    private ImageView img_minus, img_add;
    private EditText et_num;
    /**
     * "0" means not favorited (gray heart) and any other value means favorited (red heart); the
     * server sets it on load and collection() flips it.
     */
    private String folderStatus = "0";

    private String userId;
    private String url = "", url_shop_add = "", url_collection = ""; //实物详情、实物加入购物车、实物收藏

    @ViewInject(R.id.btn_buy)
    private Button btn_buy;

    @ViewInject(R.id.ll_back)
    LinearLayout backLayout;
    @ViewInject(R.id.ll_collection)
    LinearLayout collectionLayout;
    @ViewInject(R.id.ll_cart)
    LinearLayout cartLayout;
    @ViewInject(R.id.img_collection)
    ImageView collectionImage;
    @ViewInject(R.id.btn_add_cart)
    Button addCartButton;

    /**
     * Both sections live in the list header, and initView makes exactly one of them visible,
     * depending on Config.ismall.
     */
    LinearLayout spcgLayout;
    LinearLayout zxscLayout;
    private JSONObject good;


    /**
     * Message what -1 carries the detail image array from request; the entries are appended to
     * images and the list is refreshed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    JSONArray array = (JSONArray) msg.obj;
                    images.addAll(array);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key matches the one openActivity puts; without the extra, goodId is null and that
        // null is sent as targetId.
        goodId = getIntent().getStringExtra("goodId");
        initView();
        initBadgeView();
    }

    private void initView() {
        // A logged-out user still gets the details, sent with an empty userId.
        if (Config.user != null) {
            userId = Config.user.getUserId();
        } else {
            userId = "";
        }
        headView = LayoutInflater.from(this).inflate(R.layout.spcg_xq_lv_head, null);
        banner = headView.findViewById(R.id.banner);
        goods_name = headView.findViewById(R.id.goods_name);
        goods_price = headView.findViewById(R.id.goods_price);
        img_minus = headView.findViewById(R.id.img_minus);
        et_num = headView.findViewById(R.id.et_num);
        img_add = headView.findViewById(R.id.img_add);

        spcgLayout = headView.findViewById(R.id.ll_twxq_spcg);
        zxscLayout = headView.findViewById(R.id.ll_twxq_zxsc);
        // The header is added before setAdapter, the order that older ListView versions require.
        lv_detail.addHeaderView(headView);
        adapter = new ImageAdapter(this, images);
        lv_detail.setAdapter(adapter);

        // ismall 0 selects the mall endpoints and shows the zxsc section; any other value selects
        // the goods endpoints and shows the spcg section.
        if (Config.ismall == 0) {
            url = Config.MALL_DETAIL;
            url_shop_add = Config.MALL_SHOP_ADD;
            url_collection = Config.MALL_GOODS_COLLECTION;

            spcgLayout.setVisibility(View.GONE);
            zxscLayout.setVisibility(View.VISIBLE);

        } else {
            url = Config.GOOD_DETAIL;
            url_shop_add = Config.GOODS_ADD_CART;
            url_collection = Config.GOODS_COLLECTION;

            spcgLayout.setVisibility(View.VISIBLE);
            zxscLayout.setVisibility(View.GONE);
        }

        img_minus.setOnClickListener(this);
        img_add.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        addCartButton.setOnClickListener(this);

    }

    //购物车图标数量
    private void initBadgeView() {
        // The badge is attached to the cart button and starts at num_gwc, which is 0 here because
        // the detail request has not returned yet.
        badgeView = new BadgeView(this);
        badgeView.setTargetView(cartLayout);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        badgeView.setBadgeMargin(0, 0, 8, 0);
        badgeView.setBadgeCount(num_gwc);
    }


    /**
     * Posts city, userId, targetId and sequence as JSON; a response with code 200 refreshes the
     * whole header, and any other code only shows the server message.
     */
    private void request() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("city", Config.CITY);
        map.put("userId", userId);
        map.put("targetId", goodId);
        map.put("sequence", Config.SEQUENCE);
        String param = new Gson().toJson(map);
        XUtil.Post(url, param, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                final JSONObject jsonObject = JSONObject.parseObject(result);
                // A response without code or result would fail on unboxing or on json below, so
                // the code relies on the server always sending both.
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                JSONObject json = jsonObject.getJSONObject("result");
                if (code == 200) {
                    // The images are cleared before the new ones are queued to the handler, so old
                    // and new detail images never show together.
                    images.clear();
                    num_gwc = json.getInteger("shoppingNum");
                    badgeView.setBadgeCount(num_gwc);
                    folderStatus = json.getString("folderStatus");
                    if (folderStatus.equals("0")) {
                        collectionImage.setImageResource(R.mipmap.ic_heart_gray);
                    } else {
                        collectionImage.setImageResource(R.mipmap.ic_heart_red);
                    }

                    JSONArray bandImg = json.getJSONArray("bandImg");
                    initBanner(bandImg);
                    good = json.getJSONObject("good");
                    goods_name.setText(good.getString("goodName"));
                    // The same ismall test as the endpoints picks marketPrice or inPrice, and this
                    // displayed text is what requestAddCart later sends as the price.
                    if (Config.ismall == 0) {
                        goods_price.setText(good.getString("marketPrice"));
                    } else {
                        goods_price.setText(good.getString("inPrice"));
                    }

                    Message imagesMsg = new Message();
                    imagesMsg.what = -1;
                    imagesMsg.obj = json.getJSONArray("detailImg");
                    handler.sendMessage(imagesMsg);
                } else {
                    Toast.makeText(GoodsDetailActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                // The loading dialog is closed on both the success and the error-code branch;
                // onError closes it separately.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(GoodsDetailActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 购物车加入商品
     */
    private void requestAddCart() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("city", Config.CITY);
        map.put("userId", Config.user.getUserId());
        map.put("sequence", Config.SEQUENCE);
        map.put("goodId", goodId);
        map.put("price", goods_price.getText().toString());
        map.put("num", et_num.getText().toString());
        String param = new Gson().toJson(map);
        XUtil.Post(url_shop_add, param, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    // The quantity field is parsed again when the response arrives; for example, a
                    // badge of 3 with the field at 2 becomes 5.
                    num_gwc = num_gwc + Integer.valueOf(et_num.getText().toString());
                    badgeView.setBadgeCount(num_gwc);
                } else {
                    Toast.makeText(GoodsDetailActivity.this, message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(GoodsDetailActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();


            }
        });

    }

    /**
     * Takes the imgUrl of every entry, clearing the old list first so a reload replaces the
     * slides; the banner autoplays every 1500 ms with a centered indicator.
     */
    private void initBanner(JSONArray bandImg) {
        bannerlist.clear();
        for (int i = 0; i < bandImg.size(); i++) {
            bannerlist.add(bandImg.getJSONObject(i).getString("imgUrl"));
        }
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(bannerlist);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(1500);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();
    }

    /**
     * 收藏
     */
    private void collection() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("city", Config.CITY);
        map.put("userId", Config.user.getUserId());
        map.put("sequence", Config.SEQUENCE);
        map.put("goodId", goodId);
        String param = new Gson().toJson(map);
        XUtil.Post(url_collection, param, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    if (folderStatus.equals("0")) {
                        folderStatus = "1";
                        collectionImage.setImageResource(R.mipmap.ic_heart_red);
                    } else {
                        folderStatus = "0";
                        collectionImage.setImageResource(R.mipmap.ic_heart_gray);
                    }
                } else {
                    Toast.makeText(GoodsDetailActivity.this, message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(GoodsDetailActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        request();
    }

    @Override
    public void onClick(View v) {
        // Every click handler parses the quantity field first; an empty field counts as 0.
        String numText = et_num.getText().toString();
        int num = numText.isEmpty() ? 0 : Integer.parseInt(numText);
        switch (v.getId()) {
            case R.id.btn_buy:
                list_good.clear();
                if (Config.user!=null){
                    // The order screen receives a one-item id list plus the quantity as a string.
                    // The id is this screen's own, so buying does not wait for the details.
                    list_good.add(goodId);
                    OrderSubmitActivity.openActivity(this,"订单结算",list_good,et_num.getText().toString());
                }else{
                    toastMsg("请登录后再购买");
                    LoginActivity.openActivity(this);
                }
                break;
            case R.id.img_minus:
                // The minus button keeps the quantity at 1 or above: 3 becomes 2, 1 stays 1, and 0
                // or an empty field is left unchanged.
                if (num >= 2) {
                    et_num.setText((num - 1) + "");
                }
                break;
            case R.id.img_add:
                // No upper bound applies; an empty field becomes 1.
                et_num.setText((num + 1) + "");
                break;
            case R.id.btn_add_cart:
                // A quantity of 0, including an empty field, is rejected before the login check.
                if (num == 0) {

                    toastMsg("请先选择商品数量");

                } else {
                    if (Config.user != null) {
                        requestAddCart();
                    } else {
                        toastMsg("请登录后再加入购物车");
                        LoginActivity.openActivity(this);
                    }
                }
                break;
            case R.id.ll_collection:
                if (Config.user != null) {
                    // Adding a favorite happens at once, while removing one first asks for
                    // confirmation; only the positive button calls collection(), which then flips
                    // the state.
                    if (folderStatus.equals("0")) {
                        collection();
                    } else {
                        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确认取消收藏吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                collection();
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                } else {
                    toastMsg("请登录后再收藏");
                    LoginActivity.openActivity(this);
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_cart:
                if (Config.user != null) {
                    ShoppingCartActivity.openActivity(this);
                } else {
                    toastMsg("请登录后再进入购物车");
                    LoginActivity.openActivity(this);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        goodId = intent.getStringExtra("goodId");
    }

    /**
     * The extra key "goodId" must match the key read in onCreate and onNewIntent.
     */
    public static void openActivity(Context context, String goodId) {
        Intent intent = new Intent(context,GoodsDetailActivity.class);
        intent.putExtra("goodId",goodId);
        context.startActivity(intent);
    }
}
