/*
 * Lists foremen page by page and opens ForemanDetailActivity for the tapped one. onCreate sets the
 * action-bar title from the title extra, binds the adapter, configures pull-to-refresh and
 * load-more, and requests page 1. request posts the page, user id, sequence and city to the
 * foreman-list endpoint, stores pageTotal in pages and passes the foremans array to the handler,
 * which merges it into list_foreman, toggles the empty view and advances page. openActivity is the
 * static way to launch it with a title.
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
import com.zalritra.hbzs.adapter.home.TeamAdapter;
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
import org.xutils.view.annotation.ViewInject;

/**
 * Description :工长团队列表页面
 */
@ContentView(R.layout.activity_foreman_team)
public class ForemanTeamActivity extends BaseActivity {

    @ViewInject(R.id.lv_gctd)
    private ListView lv_gctd;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    /**
     * Shown only when the first page comes back empty; otherwise hidden with INVISIBLE, which
     * keeps its space in the layout.
     */
    @ViewInject(R.id.empty)
    private View mEmptyLayout;
    private TeamAdapter teamadapter;
    private int position = 0;
    /**
     * Foremen shown by the adapter; the handler clears and appends to it in place.
     */
    private JSONArray list_foreman = new JSONArray();

    private String title = "";
    private int page = 1;

    /**
     * Page total, overwritten by each successful reply before that reply's items reach the
     * handler.
     */
    private int pages = 1;
    /**
     * Captured once in initView, so signing in while this screen is open does not change what
     * later requests send.
     */
    private String userId = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Config.WHAT_LOAD_SUCCESS:
                    JSONArray list = (JSONArray) msg.obj;
                    // Only a first-page reply decides the empty state: an empty page 1 shows the
                    // empty view, while any later page hides it even when that page is empty.
                    if (page == 1) {
                        list_foreman.clear();
                        if (list.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }

                    list_foreman.addAll(list);

                    // Same paging rule as the detail page. With pages 2, the page-1 reply sets
                    // page to 2 and keeps load-more open; the page-2 reply closes it.
                    if (page < pages) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    teamadapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getIntent().getStringExtra("title");
        setActionBarTitle(title);
        initView();
        initRefresh();
        request(handler, page);
    }

    private void initView() {
        if (Config.user != null) {
            userId = Config.user.getUserId();
        } else {
            userId = "";
        }
        teamadapter = new TeamAdapter(this, list_foreman);
        lv_gctd.setAdapter(teamadapter);
        lv_gctd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                position = i;
                // This list has no header view, so the tapped position indexes list_foreman
                // directly.
                JSONObject jsonObject = list_foreman.getJSONObject(i);
                Intent intent = new Intent(ForemanTeamActivity.this, ForemanDetailActivity.class);
                // ForemanDetailActivity reads these two extras as its foreman id and its toolbar
                // title.
                intent.putExtra("foremanId", jsonObject.getString("foremanId"));
                intent.putExtra("title", jsonObject.getString("name"));
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        refreshLayout.setEnableAutoLoadmore(true);//是否启用列表惯性滑动到底部时自动加载更多
        // header/footer
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset so the reply is handled as page 1 and replaces the list.
                page = 1;
                request(handler, page);
                refreshlayout.finishRefresh();
            }
        });
        // 上拉加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {


            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Requests the page the handler advanced to after the last merged reply.
                request(handler, page);
                refreshlayout.finishLoadmore();
            }
        });
    }

    /**
     * Unlike the detail page, the body carries no target id, only the page, the cached userId,
     * sequence and city.
     */
    private void request(final Handler h, int page) {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("offset", "" + page);
        maps.put("userId", userId);
        maps.put("sequence", Config.SEQUENCE);
        maps.put("city", Config.CITY);

        Gson gson = new Gson();
        String strEntity = gson.toJson(maps);

        XUtil.Post(Config.FOREMAN, strEntity, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    pages = jsonObject.getJSONObject("result").getInteger("pageTotal");
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("foremans");
                    if (h != null) {
                        // The array is handed to the handler as message WHAT_LOAD_SUCCESS, which merges it into
                        // the list.
                        Message m = h.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                        m.obj = jsonArray;
                        h.sendMessage(m);
                    } else {
                        Toast.makeText(ForemanTeamActivity.this, "" + message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ForemanTeamActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The dialog is closed before the toast; the empty-string prefix turns a null
                // exception message into the text "null".
                UIUtil.closeLoadingDialog();
                Toast.makeText(ForemanTeamActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Static launcher; the title extra becomes the action-bar title in onCreate, and nothing else
     * is passed.
     */
    public static void openActivity(Context context, String title) {
        Intent intent = new Intent(context, ForemanTeamActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
