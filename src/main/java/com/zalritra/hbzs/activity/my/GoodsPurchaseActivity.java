/*
 * Shows the goods purchasing home screen. After the click handlers are wired, one POST fills a
 * recommended grid, two category grids with their titles, and a banner carousel. The three goods
 * arrays are shared by two parties: the response callback replaces them, and each grid's item
 * listener reads the tapped position from them to open the goods detail screen. A section's
 * container is hidden when its array is empty. The top and bottom buttons and the two "more" links
 * all go through one onClick switch, where cart, orders and favorites need a logged-in user.
 */
package com.zalritra.hbzs.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.GlideImageLoader;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.MyGridView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品采购
 */
@ContentView(R.layout.activity_goods_purchase)
public class GoodsPurchaseActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    LinearLayout backLayout;
    @ViewInject(R.id.ll_fl)
    LinearLayout classifyLayout;
    @ViewInject(R.id.ll_flcx)
    LinearLayout classifyQueryLayout;
    @ViewInject(R.id.banner)
    Banner banner;
    @ViewInject(R.id.ll_cart)
    LinearLayout cartLayout;
    @ViewInject(R.id.ll_wddd)
    LinearLayout myOrdersLayout;
    @ViewInject(R.id.ll_scj)
    LinearLayout favoriteLayout;
    //推荐采购
    @ViewInject(R.id.gv_bzyh)
    MyGridView bzyhGrid;
    //商品采购一
    @ViewInject(R.id.ll_grid1)
    LinearLayout grid1Layout;
    @ViewInject(R.id.tv_grid1)
    TextView grid1Title;
    @ViewInject(R.id.tv_grid1_more)
    TextView grid1MoreText;
    @ViewInject(R.id.gv_grid1)
    MyGridView grid1Grid;
    //商品采购二
    @ViewInject(R.id.ll_grid2)
    LinearLayout grid2Layout;
    @ViewInject(R.id.tv_grid2)
    TextView grid2Title;
    @ViewInject(R.id.tv_grid2_more)
    TextView grid2MoreText;
    @ViewInject(R.id.gv_grid2)
    MyGridView grid2Grid;
    //推荐采购
    @ViewInject(R.id.ll_rptj)
    LinearLayout recommendLayout;
    //商品一
    @ViewInject(R.id.ll_classifyOne)
    LinearLayout classifyOneLayout;
    //商品二
    @ViewInject(R.id.ll_classifyTwo)
    LinearLayout classifyTwoLayout;

    /**
     * Set from Config.user in initView, or to the empty string for a guest, and sent as-is as the
     * userId field of the request.
     */
    private String userId;
    //推荐采购
    CommonAdaper recommendAdapter;
    /**
     * Holds the recommended goods. A successful response replaces this with its "tuijian" array,
     * and the grid listener reads it at click time, so a click always indexes the latest data.
     */
    private JSONArray list_rmtj = new JSONArray();
    //二级分类商品一
    CommonAdaper classifyOneAdapter;
    private JSONArray list_classifyOneGood = new JSONArray();
    //二级分类商品二
    CommonAdaper classifyTwoAdapter;
    private JSONArray list_classifyTwoGood = new JSONArray();
    //轮播图
    private JSONArray list_bandImgs = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it fills userId, which request() puts into the request
        // body.
        initView();
        request();
    }

    private void initView() {
        User user = Config.user;
        // Without a logged-in user the screen still loads, with an empty userId.
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = "";
        }

        //推荐采购商品点击
        bzyhGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same array the grid's adapter was built on, so the
                // tapped cell and the JSON entry line up; its goodId is passed to the detail
                // screen.
                JSONObject jsonObject = list_rmtj.getJSONObject(position);
                GoodsDetailActivity.openActivity(GoodsPurchaseActivity.this, jsonObject.getString("goodId"));
            }
        });
        //二级分类商品一
        grid1Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup as the recommended grid, against the first category's array.
                JSONObject jsonObject = list_classifyOneGood.getJSONObject(position);
                GoodsDetailActivity.openActivity(GoodsPurchaseActivity.this, jsonObject.getString("goodId"));
            }
        });
        //二级分类商品二
        grid2Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup, against the second category's array.
                JSONObject jsonObject = list_classifyTwoGood.getJSONObject(position);
                GoodsDetailActivity.openActivity(GoodsPurchaseActivity.this, jsonObject.getString("goodId"));
            }
        });
        //返回
        backLayout.setOnClickListener(this);
        //分类
        classifyLayout.setOnClickListener(this);
        //分类查询
        classifyQueryLayout.setOnClickListener(this);
        //购物车
        cartLayout.setOnClickListener(this);
        //我的订单
        myOrdersLayout.setOnClickListener(this);
        //收藏夹
        favoriteLayout.setOnClickListener(this);
        //商品采购更多
        grid1MoreText.setOnClickListener(this);
        // Both "more" links share the activity's onClick; their view ids tell them apart there.
        grid2MoreText.setOnClickListener(this);
    }

    //查商品（接口）
    private void request() {
        // The loading dialog is closed in every path of the callback below: success, non-200 code
        // and error.
        UIUtil.showLoadingDialog(this);
        // LinkedHashMap keeps insertion order, so Gson writes the keys as userId, sequence, city.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userId", userId);
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        String param = new Gson().toJson(map);
        XUtil.Post(Config.GOODS_INDEX, param, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                JSONObject resultJson = jsonObject.getJSONObject("result");
                // Only code 200 updates the screen. Any other code leaves the previous data and
                // shows the server's message.
                if (code == 200) {
                    // The old arrays are emptied before the fields are pointed at the arrays
                    // parsed from this response.
                    list_rmtj.clear();
                    list_classifyOneGood.clear();
                    list_classifyTwoGood.clear();
                    list_bandImgs.clear();
                    list_rmtj = resultJson.getJSONArray("tuijian");
                    list_classifyOneGood = resultJson.getJSONArray("classifyOneGood");
                    list_classifyTwoGood = resultJson.getJSONArray("classifyTwoGood");
                    list_bandImgs = resultJson.getJSONArray("bandImgs");

                    //设置推荐采购是否显示
                    if (list_rmtj.size() > 0) {
                        recommendLayout.setVisibility(View.VISIBLE);
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                    //设置商品采购一是否显示
                    if (list_classifyOneGood.size() > 0) {
                        classifyOneLayout.setVisibility(View.VISIBLE);
                    } else {
                        classifyOneLayout.setVisibility(View.GONE);
                    }
                    //设置商品采购二是否显示
                    if (list_classifyTwoGood.size() > 0) {
                        classifyTwoLayout.setVisibility(View.VISIBLE);
                    } else {
                        classifyTwoLayout.setVisibility(View.GONE);
                    }
                    //设置标题
                    grid1Title.setText(resultJson.getString("classifyOne"));
                    grid2Title.setText(resultJson.getString("classifyTwo"));

                    //推荐采购适配器
                    recommendAdapter = new CommonAdaper<Object>(GoodsPurchaseActivity.this, list_rmtj,
                            R.layout.item_rmtj) {
                        @Override
                        public void convert(ViewHolder holder, Object item) {
                            JSONObject jsonObject = (JSONObject) item;
                            holder.setGlideImageViewByUrl(R.id.itme_spcg_image, jsonObject.getString("logo"));
                            // The price is shown with a yen sign before it, e.g. inPrice "12.5"
                            // becomes "￥12.5". The recommended layout shows no name.
                            holder.setText(R.id.itme_spcg_jhj, "￥" + jsonObject.getString("inPrice"));
                        }
                    };
                    //二级分类商品一适配器
                    classifyOneAdapter = new CommonAdaper<Object>(GoodsPurchaseActivity.this, list_classifyOneGood,
                            R.layout.item_spcg_list) {
                        @Override
                        public void convert(ViewHolder holder, Object item) {
                            JSONObject jsonObject = (JSONObject) item;
                            holder.setGlideImageViewByUrl(R.id.itme_spcg_image, jsonObject.getString("logo"));
                            holder.setText(R.id.itme_spcg_name, jsonObject.getString("goodName"));
                            holder.setText(R.id.itme_spcg_jhj, "￥" + jsonObject.getString("inPrice"));
                        }
                    };
                    //二级分类商品二适配器
                    classifyTwoAdapter = new CommonAdaper<Object>(GoodsPurchaseActivity.this, list_classifyTwoGood,
                            R.layout.item_spcg_list) {
                        @Override
                        public void convert(ViewHolder holder, Object item) {
                            JSONObject jsonObject = (JSONObject) item;
                            holder.setGlideImageViewByUrl(R.id.itme_spcg_image, jsonObject.getString("logo"));
                            holder.setText(R.id.itme_spcg_name, jsonObject.getString("goodName"));
                            holder.setText(R.id.itme_spcg_jhj, "￥" + jsonObject.getString("inPrice"));
                        }
                    };

                    //设置适配器
                    bzyhGrid.setAdapter(recommendAdapter);
                    grid1Grid.setAdapter(classifyOneAdapter);
                    grid2Grid.setAdapter(classifyTwoAdapter);

                    // The banner is built last, after list_bandImgs has been replaced with this
                    // response's images.
                    initBaner();
                } else {
                    // Prefixing "" makes a null message show as the text "null" instead of passing
                    // null to makeText.
                    Toast.makeText(GoodsPurchaseActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                // A network or parsing failure closes the dialog and shows the exception message.
                // The sections keep their current contents.
                Toast.makeText(GoodsPurchaseActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initBaner() {
        // Collects the imgUrl of each banner entry in server order. An empty array gives an empty
        // image list.
        List<String> images = new ArrayList<>();
        for (int i = 0; i < list_bandImgs.size(); i++) {
            JSONObject jsonObject = list_bandImgs.getJSONObject(i);
            images.add(jsonObject.getString("imgUrl"));
        }
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        //设置banner样式
        banner.setBannerAnimation(Transformer.Default);
        //设置是否自动播放
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(4000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    @Override
    public void onClick(View v) {
        // One handler for all clickable views, chosen by view id. Unknown ids fall to default and
        // do nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_fl:
                // Both the classify and classify-query entries open the classify screen with 0 as
                // the last argument, while the two "more" links pass 1 and 2.
                SpcgClassifyActivity.openActivity(GoodsPurchaseActivity.this, "商品分类", 0);
                break;
            case R.id.ll_flcx:
                SpcgClassifyActivity.openActivity(GoodsPurchaseActivity.this, "商品分类", 0);
                break;
            case R.id.ll_cart:
                // Cart, orders and favorites need a logged-in user; a guest is sent to login.
                if (Config.user != null) {
                    ShoppingCartActivity.openActivity(this);
                } else {
                    toastMsg("请登录后再进入购物车");
                    LoginActivity.openActivity(this);
                }
                break;
            case R.id.ll_wddd:
                // Same login rule as the cart: with no user, a toast is shown and the login screen
                // opens instead.
                if (Config.user != null) {
                    GoodsPurchaseOrderActivity.openActivity(GoodsPurchaseActivity.this, "订单");
                } else {
                    toastMsg("请登录后再加入购物车");
                    LoginActivity.openActivity(this);
                }
                break;
            case R.id.ll_scj:
                if (Config.user != null) {
                    FavoriteActivity.openActivity(this);
                } else {
                    toastMsg("请登录后再进入收藏夹");
                    LoginActivity.openActivity(this);
                }
                break;
            case R.id.tv_grid1_more:
                SpcgClassifyActivity.openActivity(GoodsPurchaseActivity.this, "商品分类", 1);
                break;
            case R.id.tv_grid2_more:
                SpcgClassifyActivity.openActivity(GoodsPurchaseActivity.this, "商品分类", 2);
                break;
            default:
                break;
        }
    }

    /**
     * Starts this screen from any Context and puts the given text in the "title" extra.
     */
    public static void openActivity(Context context, String title) {
        Intent intent = new Intent(context, GoodsPurchaseActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
