/*
 * Shows a paged grid of goods fetched by POST from one of two endpoints, chosen by Config.ismall,
 * and opens a good's detail page on tap. onCreate reads the title extra, wires the views and
 * pull-to-refresh, then requests page 1. Each reply goes from the network callback to the handler
 * as a Message, and the handler merges it into the list field that also backs the adapter. The
 * page field is shared by the refresh and load-more listeners and the handler: it holds the next
 * page to request and advances only after a reply arrives.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.zalritra.hbzs.activity.home.MallActivity;
import com.zalritra.hbzs.adapter.my.SpcgAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.MyGridView;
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

@ContentView(R.layout.activity_spcg_tjcg)
public class SpcgLjgmTjcgActivity extends BaseActivity {
    /**
     * Read from the "title" extra in onCreate, as put there by openActivity.
     */
    private String title;
    @ViewInject(R.id.actionbar_title)
    TextView titleView;
    @ViewInject(R.id.ll_back)
    LinearLayout backLayout;
    @ViewInject(R.id.spcg_jlgm_tjcg_gv)
    private MyGridView gv;
    private SpcgAdapter adapter;
    /**
     * Backing data for the adapter; the handler clears and appends to this same instance, so
     * notifyDataSetChanged is enough to redraw.
     */
    private JSONArray list = new JSONArray();
    @ViewInject(R.id.spcg_jlgm_tjcg_refreshLayout)
    private SmartRefreshLayout refreshLayout;
    /**
     * Page count from the latest reply; compared with page to decide whether more can be loaded.
     */
    private int pageTotal = 1;
    /**
     * One-based number of the next page to request, sent as "offset".
     */
    private int page = 1;

    /**
     * Set in initView, so onCreate must run initView before the first loaderData call or the
     * request would go to an empty URL.
     */
    private String url_good_sifi="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        initView();
        initRefresh();
        // handler is a field initialised at construction, before onCreate, so it is already
        // non-null here.
        loaderData(handler, page);
    }

    private void initView() {
        titleView.setText(title);
        // Config.ismall 0 selects the mall goods endpoint and any other value the purchase
        // endpoint; both back paths use the same test.
        if(Config.ismall==0){
            url_good_sifi= Config.MALL_GOOD_SIFI;
        }else{
            url_good_sifi= Config.GOOD_SIFT;
        }

        adapter = new SpcgAdapter(SpcgLjgmTjcgActivity.this, list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index straight into list because the adapter was built on that
                // same array.
                JSONObject jsonObject = list.getJSONObject(position);
                GoodsDetailActivity.openActivity(SpcgLjgmTjcgActivity.this, jsonObject.getString("goodId"));
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the matching parent page and closes this one, as the back key does.
                if(Config.ismall==0){
                    MallActivity.openActivity(SpcgLjgmTjcgActivity.this,"在线商城");
                }else{
                    GoodsPurchaseActivity.openActivity(SpcgLjgmTjcgActivity.this,"商品采购");
                }
                finish();
            }
        });
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the handler clear the old items on the reply instead of
                // appending to them.
                page = 1;
                loaderData(handler, page);
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // No reset here: page already points at the following page because the handler
                // advanced it after the previous reply.
                loaderData(handler, page);
                refreshlayout.finishLoadmore();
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
                    // This test must run before page is advanced below; afterwards page would no
                    // longer be 1 and a refresh would append to the old items.
                    if (page == 1) {
                        list.clear();
                    }
                    pageTotal = obj.getInteger("pageTotal");
                    JSONArray jsonArray = obj.getJSONArray("good");
                    // Example with pageTotal 3: the replies for pages 1 and 2 move page to 2 and
                    // then 3 and keep load-more open; the reply for page 3 leaves page at 3 and
                    // marks load-more finished.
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

    /**
     * The page argument only fills "offset"; the handler reads and updates the field, not this
     * value.
     */
    private void loaderData(final Handler handler, final int page) {
        UIUtil.showLoadingDialog(SpcgLjgmTjcgActivity.this);

        Map<String, String> map = new LinkedHashMap<>();
        map.put("offset", page + "");
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);

        Gson gson = new Gson();
        String content = gson.toJson(map);

        XUtil.Post(url_good_sifi, content, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String msg = jsonObject.getString("message");
                // Only code 200 with a handler reaches the list; other codes toast the server's
                // message, and every path closes the loading dialog.
                if (code == 200) {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = jsonObject.getJSONObject("result");
                        handler.sendMessage(message);
                    }else{
                        Toast.makeText(SpcgLjgmTjcgActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SpcgLjgmTjcgActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On error, list and page stay unchanged, so the next pull requests the same page
                // again.
                Toast.makeText(SpcgLjgmTjcgActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Opens the same parent page as the bar's back button, then passes the key on to
                // the default handling instead of consuming it.
                if(Config.ismall==0){
                    MallActivity.openActivity(SpcgLjgmTjcgActivity.this,"在线商城");
                }else{
                    GoodsPurchaseActivity.openActivity(SpcgLjgmTjcgActivity.this,"商品采购");
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts this screen with the title shown in its bar.
     */
    public   static  void  openActivity(Context  context ,String title){
        Intent intent = new Intent(context , SpcgLjgmTjcgActivity.class);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
}
