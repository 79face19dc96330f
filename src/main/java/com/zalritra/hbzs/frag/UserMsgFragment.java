package com.zalritra.hbzs.frag;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.zalritra.hbzs.activity.home.DesignerDetailsActivity;
import com.zalritra.hbzs.activity.home.FjgdXqActivity;
import com.zalritra.hbzs.activity.home.ForemanDetailActivity;
import com.zalritra.hbzs.activity.home.XqlpXqActivity;
import com.zalritra.hbzs.activity.my.MessageActivity;
import com.zalritra.hbzs.adapter.my.UserMsgAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.SharedPreferencesUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.ViewInject;

public class UserMsgFragment extends Fragment {
    private View view;
    @ViewInject(R.id.usermsg_lv)
    private ListView lv;
    private View mEmptyLayout;
    private SmartRefreshLayout refreshLayout;

    private UserMsgAdapter adapter;

    private int pageTotal = 1;
    private int page = 1;
    private int newsmsg = 0;
    private JSONArray list = new JSONArray();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    JSONObject object = (JSONObject) msg.obj;
                    pageTotal = object.getInteger("pageTotal");
                    newsmsg = object.getInteger("unreadCount");
                    MessageActivity.wdxxbadgeView.setBadgeCount(newsmsg);
                    JSONArray array = object.getJSONArray("newMegs");

                    //存储信息时间
                    // Only page 1 starts with the newest message, so later pages leave the time.
                    if (page == 1 && array.size() > 0) {
                        JSONObject obj = array.getJSONObject(0);
                        String creatTiem = obj.getString("createTime");
                        SharedPreferencesUtil.put(getActivity(), "msg_time", creatTiem);
                    }

                    if (page == 1) {
                        list.clear();
                        if (array.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    if (page < pageTotal) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    if (array != null) {
                        list.addAll(array);
                        adapter.notifyDataSetChanged();
                    }

                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_usermsg, container, false);
        lv = (ListView) view.findViewById(R.id.usermsg_lv);
        adapter = new UserMsgAdapter(getActivity(), list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fomteMsgCount(position);
                JSONObject jsonObject = list.getJSONObject(position);
                String targetType = jsonObject.getString("targetType");
                String targetId = jsonObject.getString("targetId");
                String targetName = jsonObject.getString("targetName");
                if (targetType.equals(Config.SJS)) {
                    DesignerDetailsActivity.openActivity(getActivity(), targetId, targetName);
                } else if (targetType.equals(Config.GD)) {
                    FjgdXqActivity.openActivity(getActivity(), targetId, targetName, "", 0);
                } else if (targetType.equals(Config.XQ)) {
                    XqlpXqActivity.openActivity(getActivity(), targetName, targetId, 0);
                }else if (targetType.equals(Config.SGGZ)){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ForemanDetailActivity.class);
                    intent.putExtra("foremanId",targetId);
                    startActivity(intent);
                }
            }
        });
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.usermsg_refreshLayout);
        mEmptyLayout = view.findViewById(R.id.empty);
        initRefresh();

        HttpUtil.loaderserUserMessage(getActivity(), handler, page);
        return view;
    }

    private void fomteMsgCount(int i) {
        JSONObject object = list.getJSONObject(i);
        if (object.getString("status").equals("0")) {
            object.put("status", "1");
            HttpUtil.updateUserMessage(getActivity(), object.getString("newMsgId"));
            newsmsg--;
            list.set(i, object);
            adapter.notifyDataSetChanged();
        }
        MessageActivity.wdxxbadgeView.setBadgeCount(newsmsg);
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                HttpUtil.loaderserUserMessage(getActivity(), handler, page);
                layout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                HttpUtil.loaderserUserMessage(getActivity(), handler, page);
                layout.finishLoadmore();
            }
        });
    }
}
