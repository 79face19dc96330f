/*
 * Shows a paged list of combos for one category, with pull-to-refresh and load-more. The "what"
 * extra picks the request: "1" posts offset, classify set to the title, city and sequence to the
 * combo endpoint, and "2" posts the same fields without classify to the selected-combos endpoint.
 * Each response reaches the handler, which stores pageTotal, clears the list on page 1, appends
 * the combos, advances page while more pages remain and tells the refresh layout whether load-more
 * is finished. Row taps and the adapter callback both open the share web view for that combo.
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
import com.zalritra.hbzs.ListViewInterface;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.adapter.home.ZztcAdapter;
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

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_zztc_list)
public class ZztcListActivity extends BaseActivity implements ListViewInterface.Callback {
    private ListView lv;
    private ZztcAdapter adapter;
    private JSONArray list = new JSONArray();
    private String title;
    /**
     * Holds "1" or "2" from the intent and decides which endpoint and body loaderData uses.
     */
    private String what;
    /**
     * Written by loaderData just before each post; for a what value other than "1" or "2" it and
     * json keep their earlier values, null on the first call.
     */
    private String url;
    private String json;
    /**
     * Made visible only when page 1 returns no combos.
     */
    private View mEmptyLayout;

    public static void openActivity(Context context, String title, String what) {
        Intent intent = new Intent(context, ZztcListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("what", what);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        setActionBarTitle(title);
        what = getIntent().getStringExtra("what");
        initView();
    }

    private void initView() {
        mEmptyLayout = findViewById(R.id.empty);
        lv = (ListView) findViewById(R.id.zztc_list);
        adapter = new ZztcAdapter(this, list, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // lookCount is a string, e.g. "9" is stored back as "10"; a missing or non-numeric
                // value makes parseInt throw.
                JSONObject jsonObject = (JSONObject) list.get(i);
                int lookcount = Integer.parseInt(jsonObject.getString("lookCount"));
                lookcount = lookcount + 1;
                jsonObject.put("lookCount", String.valueOf(lookcount));
                list.set(i, jsonObject);
                adapter.notifyDataSetChanged();
                WebViewShareActivity.openActivity(ZztcListActivity.this, jsonObject.getString("combo"),
                        "total", "targetId=" + jsonObject.getString("comboId") + "&targetName=" + jsonObject.getString("combo"),
                        "0", jsonObject.getString("comboId"));
            }
        });
        // Must be assigned before initRefresh and the first load, since both use it.
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.wdsc_refreshLayout);
        initRefresh();
        loaderData(handler, page);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject object = (JSONObject) msg.obj;
                    // The server's page count decides below whether load-more stays enabled.
                    pageTotal = object.getInteger("pageTotal");
                    JSONArray combos = object.getJSONArray("combo");
                    // Only a first-page response replaces the list; later pages append to it.
                    if (page == 1) {
                        list.clear();
                        if (combos.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    // page is advanced after a page arrives, so it always names the next page to
                    // request. With pageTotal 3: page 1 makes page 2, page 2 makes page 3, and
                    // page 3 marks load-more finished.
                    if (page < pageTotal) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    list.addAll(combos);
                    // Both finishes are called because the same handler serves refresh, load-more
                    // and the first load.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Defaults to 1 until the first response replaces it.
     */
    private int pageTotal = 1;
    private int page = 1;
    private SmartRefreshLayout refreshLayout;

    private void initRefresh() {
        // 下拉刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts from page 1, and the handler then clears the list before
                // appending.
                page = 1;
                loaderData(handler, page);
                // Stops the header at once; the handler calls finishRefresh again when the data
                // arrives.
                refreshlayout.finishRefresh();
            }
        });

        //加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Requests the current page value, which the handler already moved past the last
                // loaded page.
                loaderData(handler, page);
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void loaderData(final Handler resultHandler, int page) {
        UIUtil.showLoadingDialog(ZztcListActivity.this);
        // classify is sent only for "1" and carries the category title as its value.
        if (what.equals("1")) {
            url = Config.COMBO;
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("offset", page + "");
            map.put("classify", title);
            map.put("city", Config.CITY);
            map.put("sequence", Config.SEQUENCE);
            json = new Gson().toJson(map);
        } else if (what.equals("2")) {
            url = Config.COMBO_ISSELECT;
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("offset", page + "");
            map.put("city", Config.CITY);
            map.put("sequence", Config.SEQUENCE);
            json = new Gson().toJson(map);
        }
        XUtil.Post(url, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jo = JSONObject.parseObject(result);
                int code = jo.getInteger("code");
                String msg = jo.getString("message");
                if (code == 200) {
                    if (resultHandler != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = jo.getJSONObject("result");
                        resultHandler.sendMessage(message);
                    } else {
                        Toast.makeText(ZztcListActivity.this, msg + "", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ZztcListActivity.this, msg + "", Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(ZztcListActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    @Override
    public void click(View view) {
        // The tag must be an Integer row position into list; this path opens type "totalApple" and
        // does not change lookCount.
        int pasion = (int) view.getTag();
        JSONObject jo = (JSONObject) list.get(pasion);
        WebViewShareActivity.openActivity(ZztcListActivity.this, jo.getString("combo"), "totalApple", "targetId=" + jo.getString("comboId") + "&targetName=" + jo.getString("combo"), "0", jo.getString("comboId"));
    }
}
