/*
 * Shows a paged list of entries fetched from Config.CONSTRUCT_QUERY, sorted as newest or hottest,
 * with pull-to-refresh and load-more. Every request goes through loaderData. A code-200 reply
 * reaches the handler as message 1, and the handler merges the page into list and updates the
 * adapter, the empty view and the footer. The fields page, newisHot and list are shared by the
 * click handlers, the refresh listeners and the handler. Callers reset page to 1 before a fresh
 * load, and only the handler advances it.
 */
package com.zalritra.hbzs.activity.strategy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sggl)
public class SgglActivity extends BaseActivity {

    /**
     * Sort flag: 0 sends isNew=1 and 1 sends isHot=1. loaderData reads it on every request, so it
     * also applies to later load-more pages.
     */
    private int newisHot = 0;
    private CommonAdaper adapter;
    /**
     * Backing data for the adapter, changed in place so that a notify call makes the adapter show
     * the change.
     */
    private JSONArray list = new JSONArray();
    /**
     * One-based page to request next, advanced by the handler after each reply that was not the
     * last page.
     */
    private int page = 1;
    @ViewInject(R.id.sggl_lv)
    private ListView lv;
    @ViewInject(R.id.empty)
    private View mEmptyLayout;
    private SmartRefreshLayout refreshLayout;

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, SgglActivity.class));
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    int pageTotal = json.getInteger("pageTotal");
                    JSONArray constructs = json.getJSONArray("constructs");
                    // A page-1 reply replaces the list. Only an empty page 1 shows the empty view,
                    // since later pages add to rows already shown.
                    if (page == 1) {
                        list.clear();
                        if (constructs.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    // Example with pageTotal 3: replies to pages 1 and 2 move page to 2 and 3 and
                    // keep load-more open. The reply to page 3 leaves page at 3 and marks
                    // load-more finished.
                    if (page < pageTotal) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    list.addAll(constructs);
                    // Both finish calls run for every reply because the same message serves
                    // refresh, load-more and the sort buttons.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mEmptyLayout = findViewById(R.id.empty);
        adapter = new CommonAdaper<Object>(SgglActivity.this, list, R.layout.item_gonglue) {
            public void convert(ViewHolder holder, final Object item) {
                final JSONObject object = (JSONObject) item;

                holder.setImageViewByUrl(R.id.image, object.getString("img"));
                holder.setText(R.id.tv_name, object.getString("title"));
                holder.setText(R.id.tv_jj, object.getString("sketch"));
                holder.setText(R.id.tv_ll, object.getString("lookCount"));
                holder.setText(R.id.tv_time, object.getString("createTime"));
                // The badge is hidden only when istj is exactly "0"; any other value shows it.
                if (object.getString("istj").equals("0")) {
                    holder.getView(R.id.image_bq).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.image_bq).setVisibility(View.VISIBLE);
                }
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject object = (JSONObject) list.get(position);
                // Raises the look count locally by one, e.g. "12" becomes "13", so the row shows
                // it without a reload. parseInt throws if the stored value is not an integer
                // string.
                object.put("lookCount", String.valueOf(Integer.parseInt(object.getString("lookCount")) + 1));
                list.set(position, object);
                // Opens the shared web view for the tapped entry, passing its title, its
                // materialId and a targetId query built from that materialId.
                WebViewShareActivity.openActivity(SgglActivity.this, object.getString("title"), "fxture", "targetId=" + object.getString("materialId"), "0", object.getString("materialId"));

                adapter.notifyDataSetInvalidated();
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sggl_refreshLayout);
        initRefresh();
        loaderData(handler, page);
    }


    @Event(value = {R.id.ll_back, R.id.sggl_zr, R.id.sggl_zx}, type = View.OnClickListener.class)
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.sggl_zr:
                page = 1;
                newisHot = 1;
                loaderData(handler, page);
                break;
            case R.id.sggl_zx:
                page = 1;
                newisHot = 0;
                loaderData(handler, page);
                break;
        }
    }

    /**
     * The page parameter shadows the field, and callers pass the field's current value. The body
     * is a LinkedHashMap serialized by Gson, so keys keep insertion order; the unused sort key is
     * sent as an empty string.
     */
    private void loaderData(final Handler handler, int page) {
        UIUtil.showLoadingDialog(SgglActivity.this);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("sequence", Config.SEQUENCE);
        map.put("offset", page + "");
        map.put("city", Config.CITY);
        if (newisHot == 0) {
            map.put("isNew", "1");
            map.put("isHot", "");
        } else {
            map.put("isNew", "");
            map.put("isHot", "1");
        }
        String params = new Gson().toJson(map);

        // Only a code-200 reply goes to the handler; any other code shows the server message as a
        // toast. The loading dialog is closed on success, on a non-200 code and on error.
        XUtil.Post(Config.CONSTRUCT_QUERY, params, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = jsonObject.getJSONObject("result");
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(SgglActivity.this, message + "", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SgglActivity.this, message + "", Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(SgglActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }


    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down reloads page 1 under the current sort flag. finishRefresh closes the header at
        // once, and the handler calls it again when the page arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                loaderData(handler, page);
                refreshlayout.finishRefresh();
            }
        });
        // Requests the page value the handler already advanced, so no increment is needed here.
        // The footer is closed straight away.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loaderData(handler, page);
                refreshlayout.finishLoadmore();
            }
        });
    }
}
