/*
 * Shows a paged, pull-to-refresh list of the rows in the reply's companyNews array for the current
 * city; tapping a row opens its url in a web view. onCreateView finds the views, sets up the
 * adapter and refresh listeners, records the city and requests page 1. request posts the query,
 * stores the page total in pages and sends the rows to handler, which replaces or appends them and
 * advances page. onStart requests page 1 again whenever Config.CITY differs from the city last
 * loaded.
 */
package com.zalritra.hbzs.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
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

public class PpdtFragment extends Fragment {
    private View view;
    /**
     * These views are found by id in initView, which must run before initRefresh and before any
     * reply reaches handler.
     */
    private SmartRefreshLayout refreshLayout;
    private ListView lv_ppdt;
    private View mEmptyLayout;

    private PpdtAdapter adapter;

    /**
     * City the list was last loaded for. The first load in onCreateView sets it, so onStart loads
     * again only after a city change.
     */
    private String city = "";
    private String userId = "";
    /**
     * Next page to ask for. handler moves it forward while page < pages, and both refresh and a
     * city change reset it to 1.
     */
    private int page = 1;
    /**
     * Page total from the last 200 reply. It starts at 1, so before any reply only one page is
     * assumed.
     */
    private int pages = 1;
    /**
     * Row store passed to the adapter and read by the tap listener by position. handler changes it
     * before notifying the adapter.
     */
    private JSONArray list_ppdt = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_ppdt, container, false);

        // initView must come first: it creates refreshLayout and the adapter, which initRefresh
        // and handler use.
        this.initView();
        this.initRefresh();
        city = Config.CITY;
        this.request(handler, page);

        return view;
    }

    private void initView() {
        User user = Config.user;
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = "";
        }

        refreshLayout = view.findViewById(R.id.refreshLayout);
        lv_ppdt = view.findViewById(R.id.lv_ppdt);
        mEmptyLayout = view.findViewById(R.id.empty);

        adapter = new PpdtAdapter(getActivity(), list_ppdt);
        lv_ppdt.setAdapter(adapter);

        lv_ppdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes list_ppdt directly, so the list must hold exactly what the
                // adapter shows.
                JSONObject jsonObject = list_ppdt.getJSONObject(position);
                WebViewActivity.openActivity(getActivity(), jsonObject.getString("url"));
            }
        });
    }

    private void initRefresh() {
        // With auto load-more, scrolling to the bottom triggers onLoadmore without a pull.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        //设置顶部监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes handler clear the old rows. finishRefresh below stops
                // the animation at once, and handler stops it again when the rows arrive.
                page = 1;

                request(handler, page);

                //刷新完成
                refreshlayout.finishRefresh();
            }
        });

        //设置加载监听器
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Asks for the page handler advanced to. Once handler calls
                // setLoadmoreFinished(true), the footer stops offering more.
                request(handler, page);

                refreshlayout.finishLoadmore();
            }
        });
    }

    /**
     * Posts offset, sequence and the current Config.CITY; thisPage goes out directly as the
     * offset, so page 2 is sent as "2". The dialog shown here is closed on both success and error.
     */
    private void request(final Handler resultHandler, int thisPage) {
        UIUtil.showLoadingDialog(getActivity());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("offset", "" + thisPage);
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);

        Gson gson = new Gson();
        String json = gson.toJson(map);

        XUtil.Post(Config.HOME_QYZX, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);

                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");

                if (code == 200) {
                    // Only a 200 reply carries a result.
                    pages = jsonObject.getJSONObject("result").getInteger("pageTotal");

                    // The rows travel in the message, but pages was written straight into the
                    // field above. handler therefore compares page with this reply's total.
                    JSONArray list_ht = jsonObject.getJSONObject("result").getJSONArray("companyNews");

                    if (resultHandler != null) {
                        // WHAT_LOAD_SUCCESS must match the case in handler, or the page is silently dropped.
                        Message msg = resultHandler.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                        msg.obj = list_ht;
                        resultHandler.sendMessage(msg);
                    } else {
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                }

                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(getActivity(), "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Config.WHAT_LOAD_SUCCESS:
                    JSONArray jsonArray = (JSONArray) msg.obj;

                    // Page 1 replaces the rows and shows the empty view for an empty page. A later
                    // page only appends and keeps the empty view hidden.
                    if (page == 1) {
                        list_ppdt.clear();

                        if (jsonArray.size() < 1) {//数据为空
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }

                    list_ppdt.addAll(jsonArray);

                    // With pages 2: the page-1 load moves page to 2, and the page-2 load leaves it
                    // at 2 and marks load-more finished.
                    if (page < pages) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }

                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();

                    //跟新列表数据
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Resetting page to 1 makes handler clear the previous city's rows before adding the new
        // city's first page.
        if (!city.equals(Config.CITY)) {
            city = Config.CITY;
            page = 1;
            request(handler, page);
        }
    }

}
