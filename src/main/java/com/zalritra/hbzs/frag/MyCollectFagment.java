/*
 * Shows the logged-in user's collected items of one kind in a paged pull-to-refresh list, where
 * the kind comes from the targetType argument. onCreateView injects the views, reads targetType
 * and calls initView. initView builds either a design-case adapter or a VR adapter over the shared
 * list, wires the refresh listeners and loads the first page. loaderData posts the query and
 * passes the reply's result object to handler. handler clears or appends rows, advances page and
 * tells the adapter in use to redraw. page holds the next page to fetch until the last one is
 * reached, and pull-down refresh resets it to 1.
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
import com.zalritra.hbzs.ListViewInterface;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.circle.CircleDetailsActivity;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.adapter.home.ModelRoomVRAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.HttpUtil;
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

/**
 * xUtils inflates this layout during inject in onCreateView. The class implements
 * ListViewInterface.Callback so the VR adapter can report a tap on a row's cancel control through
 * click.
 */
@ContentView(R.layout.frag_myattention)
public class MyCollectFagment extends Fragment implements ListViewInterface.Callback {

    @ViewInject(R.id.listview)
    private ListView lv;

    @ViewInject(R.id.empty)
    private View mEmptyLayout;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    /**
     * Shared row store. It is passed to whichever adapter initView builds and read by the tap
     * listeners by position. handler and click clear, append to or shrink it before each
     * notifyDataSetChanged.
     */
    private JSONArray list = new JSONArray();
    /**
     * Holds the caseId of the row tapped most recently, and stays empty until a row is tapped.
     */
    private String targetId = "";

    /**
     * Collection kind taken from the arguments. initView only builds a list for Config.SJAL or
     * Config.VRYBJ, and every request sends this value as targetType.
     */
    private String targetType;
    /**
     * Next page number to send as offset. It starts at 1, and handler advances it after each load
     * while pages remain.
     */
    private int page = 1;
    /**
     * Page count from the latest reply, compared with page to decide whether load-more stays
     * enabled.
     */
    private int pageTotal;

    /**
     * Adapter for the SJAL kind; it stays null for VRYBJ.
     */
    private CommonAdaper commonAdaper;

    /**
     * Adapter for the VRYBJ kind; it stays null for SJAL, and click uses it.
     */
    private ModelRoomVRAdapter adapter;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run first: xUtils inflates the layout and fills the @ViewInject fields that
        // initView uses.
        view = x.view().inject(this, inflater, container);

        // Expects the fragment to be made through newInstance, which is what puts targetType into
        // the arguments.
        targetType = getArguments().getString("targetType");
        initView();
        return view;
    }

    public static MyCollectFagment newInstance(String targetType) {
        MyCollectFagment fragment = new MyCollectFagment();
        Bundle bundle = new Bundle();
        bundle.putString("targetType", targetType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        if (targetType.equals(Config.SJAL)) {
            commonAdaper = new CommonAdaper<Object>(getActivity(), list, R.layout.item_sjal_layout) {
                @Override
                public void convert(ViewHolder holder, Object o) {
                    JSONObject item = (JSONObject) o;

                    if (item.getString("coverImg") != null) {
                        holder.setGlideImageViewByUrl(R.id.itme_sjalimage, item.getString("coverImg"));
                    }
                    if (item.getString("designerAvatar") != null) {
                        holder.setGlideImageViewByUrl(R.id.itme_designerAvatar, item.getString("designerAvatar"));
                    }
                    holder.setText(R.id.itme_sjalname, item.getString("name"));
                    holder.setText(R.id.itme_sjalfg, item.getString("styleName"));
                    // The area is shown with a square-metre suffix, so area "89" reads "89m²".
                    holder.setText(R.id.itme_sjalpf, item.getString("area") + "m²");
                    holder.setText(R.id.housename, item.getString("houseName"));
                    holder.setText(R.id.tv_lll, item.getString("lookCount"));

                    // The listener is replaced on every bind, so the booking button always targets
                    // the caseId of the row currently shown.
                    holder.getView(R.id.itme_yysj).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WebViewShareActivity.openActivity(getActivity(), "预约设计师", "entrust",
                                    "targetId=" + item.getString("caseId"), "0", "");
                        }
                    });
                }
            };

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    JSONObject jsonObject = list.getJSONObject(position);
                    targetId = jsonObject.getString("caseId");

                    // Bumps the shown view count locally before the detail opens, so the list
                    // reflects the visit without a reload. lookCount must be an integer string:
                    // "12" becomes "13".
                    jsonObject.put("lookCount", String.valueOf(Integer.parseInt(jsonObject.getString("lookCount")) + 1));

                    list.set(position, jsonObject);

                    commonAdaper.notifyDataSetChanged();

                    Intent intent = new Intent(getActivity(), CircleDetailsActivity.class);
                    intent.putExtra("caseId", "" + jsonObject.getString("caseId"));
                    startActivity(intent);
                }
            });
            lv.setAdapter(commonAdaper);
        } else if (targetType.equals(Config.VRYBJ)) {
            adapter = new ModelRoomVRAdapter(getActivity(), list, this);
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    JSONObject jsonObject = list.getJSONObject(i);

                    // An empty vrUrl opens the in-app VR page addressed by vrId; any other value
                    // opens that URL directly. vrUrl must be present, because equals is called on
                    // it.
                    if (jsonObject.getString("vrUrl").equals("")) {
                        WebViewActivity.openActivity(getActivity(), jsonObject.getString("roomName"), "VR",
                                "targetId=" + jsonObject.getString("vrId") + "&targetType=1105", "1");
                    } else {
                        WebViewActivity.openActivity(getActivity(), jsonObject.getString("vrUrl"));
                    }

                }
            });
        }

        initRefresh();
        loaderData(handler, page);
    }

    /**
     * Posts one page's query as JSON. On a 200 reply it forwards the reply's result object to
     * resultHandler as message 1; any other code, or an error, shows the server or exception
     * message as a toast. The dialog shown here is closed on both the success and the error path.
     * Config.user must be set, because its id is sent.
     */
    private void loaderData(final Handler resultHandler, int page) {
        UIUtil.showLoadingDialog(getActivity());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("targetType", targetType);
        // offset carries the page number itself, not a row offset.
        map.put("offset", "" + page);
        map.put("targetId", "" + Config.user.getUserId());
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);

        Gson gson = new Gson();
        // LinkedHashMap keeps insertion order, so Gson writes the keys in the order they were put
        // above.
        String json = gson.toJson(map);

        XUtil.Post(Config.USERS_COLLECT, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);

                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");

                if (code == 200) {
                    if (resultHandler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = jsonObject.getJSONObject("result");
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
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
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
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    pageTotal = jsonObject.getInteger("pageTotal");
                    JSONArray list_collect = jsonObject.getJSONArray("userCollects");

                    // Page 1 replaces the rows and shows the empty view when the page has no rows.
                    // Later pages only append, so the empty view stays hidden.
                    if (page == 1) {
                        list.clear();

                        if (list_collect.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }

                    // With pageTotal 3: loading page 1 moves page to 2 and loading page 2 moves it
                    // to 3. Loading page 3 leaves page at 3 and marks load-more finished, so the
                    // footer stops asking for more.
                    if (page < pageTotal) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }

                    list.addAll(list_collect);

                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();

                    // Only the adapter matching targetType exists, so only that adapter is
                    // notified.
                    if (targetType.equals(Config.SJAL)) {
                        commonAdaper.notifyDataSetChanged();
                    } else if (targetType.equals(Config.VRYBJ)) {
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 5:
                    Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 初始化刷新框架
     */
    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        //设置顶部监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes handler clear the old rows. finishRefresh below stops
                // the animation at once, and handler stops it again when the reply arrives.
                page = 1;

                loaderData(handler, page);
                //刷新完成
                refreshlayout.finishRefresh();
            }
        });

        //设置加载监听器
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Requests the page that handler advanced to after the previous load.
                loaderData(handler, page);
                refreshlayout.finishLoadmore();
            }
        });
    }


    @Override
    public void click(View v) {
        // The tapped view's tag must hold the row position as an Integer, which this cast unboxes.
        final int pos = (int) v.getTag();
        JSONObject jsonObject = (JSONObject) list.get(pos);

        // Sends the cancel with this fragment's handler, which shows a toast for message 5. The
        // row is then dropped at once, without waiting for the reply. Only the VR adapter receives
        // this fragment as its callback, so adapter is set whenever it calls in.
        HttpUtil.collectCancel(handler, getActivity(), jsonObject.getString("vrId"));

        list.remove(pos);
        adapter.notifyDataSetChanged();
    }
}
