/*
 * Lists the user's followed entries of one target type: Config.SJS, SGGZ, XQ or GD. Each has its
 * own adapter and detail screen. initView picks the adapter and row-click action from targetType,
 * sets up refresh and load-more and requests page 1. loaderData posts the query and passes the
 * reply's result object to handler with what = 1. handler reads pageTotal, clears on page 1,
 * advances page, appends the entries and notifies whichever adapter is in use. A targetType
 * matching none of the four leaves the list with no adapter and no click action.
 */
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
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.home.DesignerDetailsActivity;
import com.zalritra.hbzs.activity.home.FjgdXqActivity;
import com.zalritra.hbzs.activity.home.ForemanDetailActivity;
import com.zalritra.hbzs.activity.home.XqlpXqActivity;
import com.zalritra.hbzs.adapter.home.FjgdAdapter;
import com.zalritra.hbzs.adapter.home.TeamAdapter;
import com.zalritra.hbzs.adapter.home.TeamDesignAdapter;
import com.zalritra.hbzs.adapter.home.XqlpAdapter;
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
import org.xutils.x;

@ContentView(R.layout.frag_myattention)
public class MyAttentionFagment extends Fragment {
    private View view;
    @ViewInject(R.id.listview)
    private ListView lv;
    /**
     * Single backing list shared by whichever adapter initView creates; rows are edited in place
     * and then the adapter is notified.
     */
    private JSONArray list = new JSONArray();
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request; handler advances it only after a successful load while more pages
     * remain.
     */
    private int page = 1;
    private String targetType;
    /**
     * Page total from the latest reply; handler sets it before comparing it with page.
     */
    private int pageTotal;
    @ViewInject(R.id.empty)
    private View mEmptyLayout;

    public static MyAttentionFagment newInstance(String targetType) {
        MyAttentionFagment fragment = new MyAttentionFagment();
        Bundle bundle = new Bundle();
        bundle.putString("targetType", targetType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = x.view().inject(this, inflater, container);
        // Selects the adapter and row click behaviour, and is also sent to the server as
        // "targetType".
        targetType = getArguments().getString("targetType");
        initView();
        return view;
    }

    /**
     * Only the adapter matching targetType is created; the others stay null.
     */
    private TeamDesignAdapter teamDesignAdapter;
    private TeamAdapter teamAdapter;
    private FjgdAdapter fjgdAdapter;
    private XqlpAdapter xqlpAdapter;

    private void initView() {
        if (targetType.equals(Config.SJS)) {
            teamDesignAdapter = new TeamDesignAdapter(getActivity(), list);
            lv.setAdapter(teamDesignAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject jsonObject = list.getJSONObject(position);
                    // lookCount is stored as a string, so it is parsed, increased and written back
                    // as a string, e.g. "12" becomes "13". A missing or non-numeric value makes
                    // parseInt throw.
                    int lookCount = Integer.parseInt(jsonObject.getString("lookCount")) + 1;
                    jsonObject.put("lookCount", String.valueOf(lookCount));
                    list.set(position, jsonObject);
                    teamDesignAdapter.notifyDataSetChanged();
                    // The local count is updated before the detail screen opens, so the row
                    // already shows the new value on return.
                    DesignerDetailsActivity.openActivity(getActivity(), jsonObject.getString("designerId"), jsonObject.getString("name"));
                }
            });
        } else if (targetType.equals(Config.SGGZ)) {
            teamAdapter = new TeamAdapter(getActivity(), list);
            lv.setAdapter(teamAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject jsonObject = list.getJSONObject(position);
                    int lookCount = Integer.parseInt(jsonObject.getString("lookCount")) + 1;
                    jsonObject.put("lookCount", String.valueOf(lookCount));
                    list.set(position, jsonObject);
                    teamAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), ForemanDetailActivity.class);
                    intent.putExtra("foremanId", jsonObject.getString("foremanId"));
                    intent.putExtra("title", jsonObject.getString("name"));
                    startActivity(intent);
                }
            });
        } else if (targetType.equals(Config.XQ)) {
            xqlpAdapter = new XqlpAdapter(getActivity(), list);
            lv.setAdapter(xqlpAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject jsonObject = list.getJSONObject(position);
                    int lookCount = Integer.parseInt(jsonObject.getString("lookCount")) + 1;
                    jsonObject.put("lookCount", String.valueOf(lookCount));
                    list.set(position, jsonObject);
                    xqlpAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), XqlpXqActivity.class);
                    intent.putExtra("title", jsonObject.getString("communityName"));
                    intent.putExtra("communityId", jsonObject.getString("communityId"));
                    intent.putExtra("add", "0");
                    startActivity(intent);
                }
            });
        } else if (targetType.equals(Config.GD)) {
            fjgdAdapter = new FjgdAdapter(getActivity(), list);
            lv.setAdapter(fjgdAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject jsonObject = list.getJSONObject(position);
                    int lookCount = Integer.parseInt(jsonObject.getString("lookCount")) + 1;
                    jsonObject.put("lookCount", String.valueOf(lookCount));
                    list.set(position, jsonObject);
                    fjgdAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), FjgdXqActivity.class);
                    intent.putExtra("workName", jsonObject.getString("workName"));
                    intent.putExtra("workId", jsonObject.getString("workId"));
                    intent.putExtra("designerId", jsonObject.getString("designerId"));
                    intent.putExtra("add", "0");
                    startActivity(intent);
                }
            });
        }
        // Refresh listeners are set first; the first page is then requested once, when the view is
        // created.
        initRefresh();
        loaderData(handler, page);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Matches what = 1 set in loaderData; other message codes are ignored.
                case 1:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    pageTotal = jsonObject.getInteger("pageTotal");
                    JSONArray jsonArray = jsonObject.getJSONArray("userAttentions");
                    // Checks the field page; refresh sets it to 1 before requesting, so a
                    // first-page reply replaces the rows and an empty one shows the empty view.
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

                    // Worked example with pageTotal = 2: after page 1, page becomes 2 and
                    // load-more stays enabled; after page 2, page stays 2 and load-more is marked
                    // finished.
                    if (page < pageTotal) {
                        page += 1;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        /**
                         * 是否加载完全部数据
                         */
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    list.addAll(jsonArray);

                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();

                    // Only the adapter created for this targetType is notified, matching the
                    // branch taken in initView.
                    if (targetType.equals(Config.SJS)) {
                        teamDesignAdapter.notifyDataSetChanged();
                    } else if (targetType.equals(Config.SGGZ)) {
                        teamAdapter.notifyDataSetChanged();
                    } else if (targetType.equals(Config.GD)) {
                        fjgdAdapter.notifyDataSetChanged();
                    } else if (targetType.equals(Config.XQ)) {
                        xqlpAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Config.user must be set before this runs; its id is sent as "targetId", and the page number
     * is sent as "offset".
     */
    private void loaderData(Handler handler, int page) {
        UIUtil.showLoadingDialog(getActivity());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("targetType", targetType);
        map.put("offset", page + "");
        map.put("targetId", Config.user.getUserId() + "");
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        Gson gson = new Gson();
        String jsonString = gson.toJson(map);
        XUtil.Post(Config.USERS_ATTENTION, jsonString, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    // The whole result object is passed on, because handler reads both pageTotal
                    // and userAttentions from it.
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = jsonObject.getJSONObject("result");
                        handler.sendMessage(msg);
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
                // A failed request shows the exception message and closes the dialog, leaving the
                // list and page unchanged.
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));//配置下拉刷新
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));//配置上拉加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 lets handler replace the list with the fresh first page.
                page = 1;
                loaderData(handler, page);
                // The spinner closes right away; the loading dialog from loaderData stays up until
                // the reply arrives.
                refreshlayout.finishRefresh();
            }

        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page already points at the next page, because handler advanced it after the last
                // successful load.
                loaderData(handler, page);
                refreshlayout.finishLoadmore();
            }
        });
    }
}
