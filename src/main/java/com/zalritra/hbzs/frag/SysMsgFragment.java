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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.activity.my.MessageActivity;
import com.zalritra.hbzs.adapter.my.SysMsgAdapter;
import com.zalritra.hbzs.util.HttpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SysMsgFragment extends Fragment {
    private View view;
    private SysMsgAdapter adapter;
    private ListView lv;
    private View mEmptyLayout;
    private SmartRefreshLayout refreshLayout;

    private int newsmsg;
    private int pageTotal = 1;
    private int page = 1;
    private JSONArray list = new JSONArray();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 12:
                    JSONObject object = (JSONObject) msg.obj;
                    pageTotal = object.getInteger("pageTotal");
                    newsmsg = object.getInteger("unreadCount");
                    MessageActivity.xttzbadgeView.setBadgeCount(newsmsg);
                    JSONArray array = object.getJSONArray("sysinfo");
                    if (page == 1) {
                        list.clear();
                        if (array.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (page < pageTotal) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    list.addAll(array);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_sysmsg, container, false);
        lv = (ListView) view.findViewById(R.id.sysmsg_lv);
        initView();
        return view;
    }

    private void initView() {
        adapter = new SysMsgAdapter(getActivity(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jsonObject = list.getJSONObject(position);
                fomteMsgCount(position);
                if (jsonObject.getString("url").length() < 1) {
                    WebViewActivity.openActivity(getActivity(), "系统通知", "syspushinfo", "targetId=" + jsonObject.getString
                            ("messageId"), "0");
                } else {

                    WebViewActivity.openActivity(getActivity(), jsonObject.getString("url"));
                }
            }
        });
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sysmsg_refreshLayout);
        mEmptyLayout = view.findViewById(R.id.empty);
        HttpUtil.loaderserSysMessage(getActivity(), handler, page);
        initRefresh();
    }

    private void fomteMsgCount(int i) {
        JSONObject object = list.getJSONObject(i);
        if (object.getString("status").equals("0")) {
            object.put("status", "1");
            HttpUtil.updateMessage(getActivity(), object.getString("messageId"));
            newsmsg--;
            list.set(i, object);
            adapter.notifyDataSetChanged();
        }
        MessageActivity.xttzbadgeView.setBadgeCount(newsmsg);
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                HttpUtil.loaderserSysMessage(getActivity(), handler, page);
                layout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                HttpUtil.loaderserSysMessage(getActivity(), handler, page);
                layout.finishLoadmore();
            }
        });
    }
}
