/*
 * Shows the user's points history as a paged list with pull-to-refresh and load-more, plus the
 * points total taken from Config.user. initView wires the back button, the adapter and the refresh
 * layout, then requests page 1. loaderData posts the page, user id, sequence and city, and hands a
 * code-200 reply to the handler as a Message. The handler merges the "integral" array into the
 * list shared with the adapter and advances the page field, which both refresh listeners read.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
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
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wdjfxq)
public class WdjfxqActivity extends BaseActivity {
    @ViewInject(R.id.wdjfxq_fanhui)
    private ImageView fanhui;
    @ViewInject(R.id.wdjfxq_gv)
    private ListView gv;
    CommonAdaper adapter;
    @ViewInject(R.id.empty)
    private View mEmptyLayout;

    /**
     * Backing array of the adapter; it is cleared only when a first-page reply arrives.
     */
    private JSONArray list = new JSONArray();
    private SmartRefreshLayout refreshLayout;
    /**
     * Page count from the latest reply.
     */
    private int pageTotal = 1;
    /**
     * Next page to request, starting at 1; the handler moves it on after each reply.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) (findViewById(R.id.my_jfxq_zjf))).setText(Config.user.getIntegral());
        mEmptyLayout = findViewById(R.id.empty);

        adapter = new CommonAdaper<Object>(WdjfxqActivity.this, list, R.layout.item_jfxq_layout) {
            @Override
            public void convert(ViewHolder holder, Object t) {
                JSONObject json = (JSONObject) t;
                holder.setText(R.id.itme_wdjfxq_hxfs, json.getString("type"));
                holder.setText(R.id.itme_wdjfxq_hqsj, json.getString("createTime"));
                // A "relocate" of "0" marks points gained and any other value points spent, so an
                // integral of "20" shows as "+20" or "-20"; the amount is printed as sent.
                if (json.getString("relocate").equals("0")) {
                    holder.setText(R.id.itme_wdjfxq_jfnum, "+" + json.getString("integral"));
                } else {
                    holder.setText(R.id.itme_wdjfxq_jfnum, "-" + json.getString("integral"));
                }
            }
        };
        gv.setAdapter(adapter);
        // Must be looked up before initRefresh, which sets its header, footer and listeners.
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.wdjfxq_refreshLayout);
        initRefresh();
        // handler is already set here because field initialisers run at construction, before
        // onCreate.
        loaderData(handler, page);
    }

    /**
     * The page argument only fills "offset"; the paging state lives in the field the handler
     * reads.
     */
    private void loaderData(final Handler handler, final int page) {
        UIUtil.showLoadingDialog(WdjfxqActivity.this);
        Map<String, String> map = new LinkedHashMap<>();
        map.put("offset", page + "");
        map.put("userId", Config.user.getUserId() + "");
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);

        Gson gson = new Gson();
        String content = gson.toJson(map);

        XUtil.Post(Config.USERS_INTEGRAL_WATER, content, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String msg = jsonObject.getString("message");
                // Other codes toast the server's message; the loading dialog closes on every
                // success path and on error.
                if (code == 200) {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = jsonObject.getJSONObject("result");
                        handler.sendMessage(message);
                    } else {
                        Toast.makeText(WdjfxqActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(WdjfxqActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On error, list and page stay unchanged, so the next pull requests the same page.
                Toast.makeText(WdjfxqActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject obj = (JSONObject) msg.obj;
                    pageTotal = obj.getInteger("pageTotal");
                    JSONArray jsonArray = obj.getJSONArray("integral");
                    // Read before page is advanced below, so a first-page reply replaces the list
                    // instead of appending to it. The empty layout shows only when that first page
                    // has no rows; later pages always hide it.
                    if (page == 1) {
                        list.clear();
                        if (jsonArray.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    // Example with pageTotal 2: the page-1 reply moves page to 2 and keeps
                    // load-more open; the page-2 reply leaves page at 2 and closes load-more, so
                    // no third request follows.
                    if (page < pageTotal) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    list.addAll(jsonArray);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the reply clear the old rows.
                page = 1;
                loaderData(handler, page);
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Uses the page the handler left after the last reply, which is the following
                // page.
                loaderData(handler, page);
                refreshlayout.finishLoadmore();
            }
        });
    }

}
