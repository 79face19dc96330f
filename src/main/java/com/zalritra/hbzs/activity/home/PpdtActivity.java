/*
 * Shows a paged list of company news and opens an item's url in WebViewActivity when it is tapped.
 * onCreate requests page 1, and pull-to-refresh and load-more call request, which posts the page
 * number as "offset" and passes the "companyNews" array to handler. handler replaces or appends to
 * list_ppdt, moves page forward while it is below pageTotal and turns load-more on or off. userId
 * is read once from Config.user in initView and is sent with every request.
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
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.adapter.home.PpdtAdapter;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedHashMap;

/*
 * 品牌动态列表
 */

public class PpdtActivity extends BaseActivity {

    private ListView lv_ppdt;
    private PpdtAdapter adapter;
    /**
     * The same array object is given to the adapter, and handler updates it in place before
     * notifying the adapter.
     */
    private JSONArray list_ppdt = new JSONArray();
    private String title = "";
    private SmartRefreshLayout refreshLayout;//列表刷新
    /**
     * The next page to request, moved forward by handler after each load and reset to 1 by
     * pull-to-refresh.
     */
    private int page = 1;
    private int pages = 1;
    private View mEmptyLayout;
    /**
     * Read once in initView, so a login made later in this activity's life is not sent until the
     * activity is created again.
     */
    private String userId = "";

    /**
     * initView and initRefresh must run before request, because the response path uses adapter,
     * mEmptyLayout and refreshLayout, which they set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppdt);
        title = getIntent().getStringExtra("title");
        setActionBarTitle(title);
        initView();
        initRefresh();
        request(handler, page);
    }

    /**
     * Created on the main thread, so handleMessage can update the list and views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Config.WHAT_LOAD_SUCCESS:
                    JSONArray array = (JSONArray) msg.obj;
                    // On page 1 the old items are dropped, and the empty view appears only when
                    // that first page has no items.
                    if (page == 1) {
                        list_ppdt.clear();
                        if (array.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    list_ppdt.addAll(array);
                    // page advances while it is below pageTotal. With pageTotal 2, loading page 2
                    // leaves page at 2 and turns load-more off.
                    if (page < pages) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;

            }
        }

        ;
    };

    private void initView() {
        User user = Config.user;
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = "";
        }
        refreshLayout = findViewById(R.id.refreshLayout);
        lv_ppdt = findViewById(R.id.lv_ppdt);
        mEmptyLayout = findViewById(R.id.empty);
        adapter = new PpdtAdapter(this, list_ppdt);
        lv_ppdt.setAdapter(adapter);
        lv_ppdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // No header views are added to the ListView here, so position i indexes list_ppdt
                // directly.
                JSONObject jsonObject = list_ppdt.getJSONObject(i);
                WebViewActivity.openActivity(PpdtActivity.this, jsonObject.getString("url"));
            }
        });
    }

    private void initRefresh() {
        refreshLayout.setEnableAutoLoadmore(true);// 设置是否开启自动加载更多
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page makes handler clear the list before it adds the fresh first page.
                page = 1;
                request(handler, page);
                refreshlayout.finishRefresh();// 结束刷新（才传入false表示失败）
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Requests the page handler moved to after the last successful load.
                request(handler, page);
                refreshlayout.finishLoadmore();// 传入false表示加载失败
            }
        });
    }

    /**
     * The page parameter shadows the field and is sent as a string, so page 3 becomes
     * "offset":"3".
     */
    private void request(final Handler handler, final int page) {
        UIUtil.showLoadingDialog(this);

        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("offset", "" + page);
        map.put("userId", userId);
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        String json = new Gson().toJson(map);
        XUtil.Post(Config.HOME_QYZX, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    // pages is set before the message is handled, so handler's page comparison
                    // uses this response's pageTotal.
                    pages = jsonObject.getJSONObject("result").getInteger("pageTotal");
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("companyNews");
                    if (handler != null) {
                        Message msg = handler.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                        msg.obj = jsonArray;
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(PpdtActivity.this, "" + message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // On a non-200 code nothing is added and page stays the same, so the next
                    // load-more retries the same page.
                    Toast.makeText(PpdtActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The loading dialog is closed before the error message is shown, so a failed
                // request does not leave it open.
                UIUtil.closeLoadingDialog();
                Toast.makeText(PpdtActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The title extra is read in onCreate and used as the action bar title.
     */
    public static void openActivity(Context context, String title) {
        Intent intent = new Intent(context, PpdtActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

}
