/*
 * Shows a paged list of privilege entries fetched from the server, with pull-to-refresh and
 * load-more. loaderData posts the page number as "offset" and, on a 200 reply, hands the "result"
 * object to the main-thread handler. The handler then clears or appends privilegeList, moves the
 * page counter and notifies the adapter. After each reply that leaves pages to load, the field
 * page holds the next page to request, so the load-more listener passes it as it is, while refresh
 * first resets it to 1. Tapping a row opens WebViewShareActivity for that entry.
 */
package com.zalritra.hbzs.activity.home;

import android.annotation.SuppressLint;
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
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.adapter.home.YhhdAdapter;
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

public class JchdActivity extends BaseActivity {
    private ListView listView;
    private View mEmptyLayout;
    YhhdAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private String title = "";
    /**
     * Backing array shared with the adapter; it is only cleared and appended in place, never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    JSONArray privilegeList = new JSONArray();
    /**
     * Total page count from the last reply; the handler compares it with page to decide whether
     * load-more stays open.
     */
    private int pageTotal;
    /**
     * 1-based number of the next page to request; only the handler advances it, after a successful
     * reply.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jchd);
        title = getIntent().getStringExtra("title");
        setActionBarTitle("热门活动");
        initView();
        initRefresh();
        // The first load asks for page 1 directly, which matches the initial value of page.
        loaderData(handler, 1);
    }

    private void initRefresh() {

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before the request makes the handler treat the reply as a first page
                // and clear the old rows.
                page = 1;
                loaderData(handler,page);
                // The spinner is closed right away rather than when the reply comes; the handler
                // calls finishRefresh again once data arrives.
                refreshLayout.finishRefresh();
            }

        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page already holds the next page, advanced by the previous reply, for example 2
                // after the first load.
                loaderData(handler, page);
                refreshLayout.finishLoadmore();
            }

        });
    }

    private void initView() {

        refreshLayout = findViewById(R.id.yhhd_refreshLayout);
        listView = findViewById(R.id.yhhd_listview);
        mEmptyLayout = findViewById(R.id.empty);
        adapter = new YhhdAdapter(this,privilegeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes privilegeList directly, which lines up because the adapter was
                // built on this same array.
                JSONObject jsonObject = privilegeList.getJSONObject(position);
                WebViewShareActivity.openActivity(JchdActivity.this,jsonObject.getString("privilegeName"),"specialOffer",
                        "privilegeId="+jsonObject.getString("privilegeId")+"&privilegeName="+jsonObject.getString("privilegeName"),
                        "0",jsonObject.getString("privilegeId"));
            }
        });
    }

    /**
     * The page argument shadows the field; only the value passed in is sent, and the field is
     * changed later by the handler.
     */
    private void loaderData(final Handler handler, int page) {
        UIUtil.showLoadingDialog(JchdActivity.this);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();

        param.put("offset", page + "");
        param.put("sequence", Config.SEQUENCE);
        param.put("city", Config.CITY);

        Gson gson = new Gson();
        String jsonParam = gson.toJson(param);

        //获取列表

        XUtil.Post(Config.PRIVILEGES, jsonParam, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject json = JSONObject.parseObject(result);
                int code = json.getInteger("code");
                String mes = json.getString("message");
                // Only a 200 code forwards the data; any other code shows the server's message and
                // the list stays as it was.
                if (code == 200) {
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = json.getJSONObject("result");
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(JchdActivity.this, "" + mes, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(JchdActivity.this, "" + mes, Toast.LENGTH_LONG).show();
                }
                // The dialog is closed after both outcomes of the code check, so a rejected reply
                // does not leave it open.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(JchdActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    /**
     * Created with the default constructor while the activity is built on the main thread, so
     * handleMessage runs there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    pageTotal = jsonObject.getInteger("pageTotal");
                    JSONArray lists = jsonObject.getJSONArray("privileges");
                    // Only a reply that arrives while page is 1 clears the old rows and can show
                    // the empty view; later pages always hide it.
                    if (page == 1) {
                        privilegeList.clear();
                        if(lists.size() < 1){
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    // Example with pageTotal 3: the replies for pages 1 and 2 advance page to 2
                    // and then 3, and the reply for page 3 leaves page at 3 and closes load-more.
                    if (page < pageTotal) {
                        page = page + 1;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    privilegeList.addAll(lists);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
