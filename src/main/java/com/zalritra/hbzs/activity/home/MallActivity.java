/*
 * Shop home screen with a banner, a recommended-goods grid, a paged grid of all goods, and
 * shortcuts to the cart, favorites and orders. request posts userId, sequence, city and the page
 * as "offset". On a 200 reply it rebuilds the banner and the recommended grid itself and passes
 * the "goods" array to the handler, which appends it to list_goods_all and advances page.
 * Pull-to-refresh is turned off, so after the first load only load-more calls request, and each
 * such call also reloads the banner and the recommendations. The cart, favorites and orders
 * shortcuts need a logged-in Config.user and otherwise send the user to the login screen.
 */
package com.zalritra.hbzs.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.activity.my.FavoriteActivity;
import com.zalritra.hbzs.activity.my.GoodsDetailActivity;
import com.zalritra.hbzs.activity.my.GoodsPurchaseOrderActivity;
import com.zalritra.hbzs.activity.my.ShoppingCartActivity;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.GlideImageLoader;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.MyGridView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mall)
public class MallActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    LinearLayout backLayout;
    @ViewInject(R.id.ll_cart)
    LinearLayout cartLayout;
    @ViewInject(R.id.ll_scj)
    LinearLayout favoriteLayout;
    @ViewInject(R.id.ll_wddd)
    LinearLayout orderLayout;
    /**
     * Container of the recommended grid, hidden when a reply has no recommendations; it is not
     * registered as a click target.
     */
    @ViewInject(R.id.ll_rptj)
    LinearLayout recommendLayout;

    @ViewInject(R.id.banner)
    Banner banner;
    @ViewInject(R.id.gv_rptj)
    MyGridView recommendGrid;
    @ViewInject(R.id.gv_goods_all)
    MyGridView goodsGrid;
    CommonAdaper recommendAdapter;
    CommonAdaper goodsAdapter;
    @ViewInject(R.id.empty)
    private View mEmptyLayout;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;
    /**
     * Read once in initView, so a login after the screen has opened does not change what request
     * sends.
     */
    private String userId;
    /**
     * Reassigned to the reply's array on each success, so recommended-item clicks index the same
     * array the current recommend adapter was built on.
     */
    private JSONArray list_rptj = new JSONArray();
    /**
     * Accumulates goods across pages; it is cleared only when a reply arrives while page is still
     * 1.
     */
    private JSONArray list_goods_all = new JSONArray();
    private JSONArray list_bandImgs = new JSONArray();
    private int page = 1;
    /**
     * Total page count from the latest reply, set in request before the handler compares page with
     * it.
     */
    private int pages = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initRefresh();
        request(handler, page);
    }

    private void initView() {
        // A missing user is sent as an empty userId rather than left null.
        User user = Config.user;
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = "";
        }
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jsonObject = list_rptj.getJSONObject(position);
                GoodsDetailActivity.openActivity(MallActivity.this, jsonObject.getString("goodId"));
            }
        });
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jsonObject = list_goods_all.getJSONObject(position);
                GoodsDetailActivity.openActivity(MallActivity.this, jsonObject.getString("goodId"));
            }
        });
        backLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // Pull-to-refresh is disabled, so pulling down does not fire the refresh listener below;
        // only load-more triggers further requests.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                request(handler, page);
                refreshLayout.finishRefresh();
            }

        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page already holds the next page, advanced by the handler after the previous
                // reply.
                request(handler, page);
                // Closed at once; the handler calls finishLoadmore again after the reply arrives.
                refreshLayout.finishLoadmore();
            }

        });
    }

    /**
     * The page parameter shadows the field and is used only for the offset value.
     */
    private void request(final Handler handler, int page) {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("sequence", Config.SEQUENCE);
        params.put("city", Config.CITY);
        params.put("offset", page + "");
        String jsonParam = new Gson().toJson(params);

        XUtil.Post(Config.MALL_INDEX, jsonParam, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject json = JSONObject.parseObject(result);
                int code = json.getInteger("code");
                String mes = json.getString("message");
                // Read before the code check, but used only inside the 200 branch.
                JSONObject object = json.getJSONObject("result");
                if (code == 200) {
                    pages = object.getInteger("pageTotal");

                    // Clearing empties the old arrays before the fields are pointed at the new
                    // arrays from the reply.
                    list_rptj.clear();
                    list_bandImgs.clear();
                    list_bandImgs = object.getJSONArray("bandImgs");
                    list_rptj = object.getJSONArray("tuijian");
                    JSONArray list_goods = object.getJSONArray("goods");
                    // A fresh adapter is made on every reply because list_rptj now refers to a
                    // different array than the one the previous adapter held.
                    recommendAdapter = new CommonAdaper<Object>(MallActivity.this, list_rptj, R.layout.item_rmtj) {
                        @Override
                        public void convert(ViewHolder helper, Object item) {
                            JSONObject object = (JSONObject) item;
                            helper.setGlideImageViewByUrl(R.id.itme_spcg_image, object.getString("logo"));
                            helper.setText(R.id.itme_spcg_jhj, "￥" + object.getString("marketPrice"));
                        }
                    };
                    recommendGrid.setAdapter(recommendAdapter);

                    if (list_rptj.size() > 0) {
                        recommendLayout.setVisibility(View.VISIBLE);
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                    // The banner loads its images through Glide, which refuses a destroyed screen.
                    if (!isDestroyed()) initBaner();

                    if (handler != null) {
                        // WHAT_LOAD_SUCCESS is only a message tag. It must match the case in handler.
                        Message msg = handler.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                        msg.obj = list_goods;
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(MallActivity.this, "" + mes, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MallActivity.this, "" + mes, Toast.LENGTH_LONG).show();
                }
                // Closed after both outcomes of the code check, so a rejected reply does not leave
                // the dialog open.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(MallActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 初始化轮播图
     */
    private void initBaner() {
        // Collects each banner entry's imgUrl, keeping the order of the reply.
        List<String> imgLists = new ArrayList<>();
        for (int i = 0; i < list_bandImgs.size(); i++) {
            JSONObject object = list_bandImgs.getJSONObject(i);
            imgLists.add(object.getString("imgUrl"));
        }
        // A new loader and image list are set on every call, because request runs this again for
        // each page it loads.
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imgLists);
        banner.setBannerAnimation(Transformer.Default);

        banner.isAutoPlay(true);
        // Slides advance every 4000 ms while auto-play is on.
        banner.setDelayTime(4000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();
    }

    /**
     * Built on the main thread with the default constructor, so handleMessage can update the grids
     * and the refresh layout.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Config.WHAT_LOAD_SUCCESS:
                    JSONArray lists = (JSONArray) msg.obj;
                    // page is still 1 only for the first reply; later replies see the advanced
                    // value, so old goods are cleared once and the empty view shows only when page
                    // 1 is empty.
                    if (page == 1) {
                        list_goods_all.clear();
                        if (lists.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    list_goods_all.addAll(lists);

                    // Example with pages 2: the page-1 reply moves page to 2 and keeps load-more
                    // open, and the page-2 reply leaves page at 2 and closes it.
                    if (page < pages) {
                        page = page + 1;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    // A new adapter over the whole accumulated list is set on each reply instead
                    // of notifying the old one.
                    goodsAdapter = new CommonAdaper<Object>(MallActivity.this, list_goods_all, R.layout.item_spcg_list) {
                        @Override
                        public void convert(ViewHolder helper, Object item) {
                            JSONObject object = (JSONObject) item;
                            helper.setGlideImageViewByUrl(R.id.itme_spcg_image, object.getString("logo"));
                            helper.setText(R.id.itme_spcg_name, object.getString("goodName"));
                            helper.setText(R.id.itme_spcg_jhj, "￥" + object.getString("marketPrice"));
                        }
                    };
                    goodsGrid.setAdapter(goodsAdapter);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_cart:
                // The login check reads Config.user at click time, unlike userId, which was fixed
                // in initView. Without a user, a toast asks the user to log in before opening the
                // cart and the login screen opens.
                if (Config.user != null) {
                    ShoppingCartActivity.openActivity(MallActivity.this);
                } else {
                    toastMsg("请登录后再进入购物车");
                    LoginActivity.openActivity(MallActivity.this);
                }
                break;
            case R.id.ll_scj:
                // Same login gate as the cart: with no user, a toast asks for login before opening
                // favorites and the login screen opens.
                if (Config.user != null) {
                    FavoriteActivity.openActivity(MallActivity.this);
                } else {
                    toastMsg("请登录后再进入收藏夹");
                    LoginActivity.openActivity(MallActivity.this);
                }
                break;
            case R.id.ll_wddd:
                // Same login gate, for the order list.
                if (Config.user != null) {
                    GoodsPurchaseOrderActivity.openActivity(MallActivity.this, "订单");
                } else {
                    toastMsg("请登录后再进入我的订单");
                    LoginActivity.openActivity(MallActivity.this);
                }
                break;
        }
    }

    public static void openActivity(Context context, String title) {
        Intent intent = new Intent(context, MallActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);

    }
}
