/*
 * Shows a paged grid of order records for one status and lets the user delete, cancel, confirm
 * receipt of, or re-buy an order. onCreateView picks the list and update endpoints from
 * Config.ismall, binds an adapter to the shared orders array and sets up pull-to-refresh and
 * load-more. onStart and refresh reset page to 1 and call request, which posts the query, stores
 * the page total in pages and hands the order list to handler. handler clears on page 1, advances
 * page and appends. Button taps come back through click, which reads the row position from the
 * view tag and calls OrderChange to update or remove that entry after a 200 reply.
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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.my.GoodsDetailActivity;
import com.zalritra.hbzs.adapter.my.GoodsPurchaseOrderAdapter;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.dialog.GoodsPurchaseDialog;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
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
 * 商品或者商城订单
 */
@ContentView(R.layout.frag_goods_purchase_order)
public class GoodsPurchaseOrderFagment extends Fragment implements GoodsPurchaseOrderAdapter.MyClickListener {
    private View view;
    /**
     * Status filter from the fragment arguments; it is sent to the server as "status", not as
     * "targetType".
     */
    private String targetType;
    private GoodsPurchaseOrderAdapter adapter;
    @ViewInject(R.id.gv_order)
    private GridView gv_order;
    /**
     * Next page number to request, starting at 1; handler moves it forward only after a successful
     * load that left more pages.
     */
    private int page = 1;
    /**
     * Page total from the last successful reply; compared with page to decide whether load-more
     * stays enabled.
     */
    private int pages = 1;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter, so changes here followed by notifyDataSetChanged
     * update the grid.
     */
    private JSONArray orders = new JSONArray();
    @ViewInject(R.id.empty)
    private View mEmptyLayout;

    /**
     * Both URLs stay empty until onCreateView fills them, so no request may run before then.
     */
    private String url_orders = "";
    private String url_order_change = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = x.view().inject(this, inflater, container);
        targetType = getArguments().getString("targetType");
        // Config.ismall == 0 selects the MALL_* pair of endpoints; any other value selects the
        // GOODS_ORDER / GOOD_ORDER_UPDATE pair.
        if (Config.ismall == 0) {
            url_orders = Config.MALL_ORDERS;
            url_order_change = Config.MALL_ORDER_UPDATE;
        } else {
            url_orders = Config.GOODS_ORDER;
            url_order_change = Config.GOOD_ORDER_UPDATE;
        }
        initView();
        // onStart requests the first page (a second request here would add page 1 twice).
        initRefresh();
        return view;
    }

    private String userId;

    /**
     * Reads the user id once; with no Config.user, requests send an empty userId rather than
     * failing.
     */
    private void initView() {
        User user = Config.user;
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = "";
        }
        adapter = new GoodsPurchaseOrderAdapter(getActivity(), orders, this);
        gv_order.setAdapter(adapter);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Config.WHAT_LOAD_SUCCESS:
                    JSONArray array = (JSONArray) msg.obj;

                    // Tests the field page, not the page that was requested; refresh and onStart
                    // set it to 1 before requesting, so a first page replaces old rows and an
                    // empty first page shows the empty view.
                    if (page == 1) {
                        orders.clear();
                        if (array.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }

                    // Worked example with pages = 3: loading page 1 sets page to 2, load-more
                    // fetches 2 and sets page to 3, and fetching 3 leaves page at 3 and marks
                    // loading finished.
                    if (page < pages) {
                        page += 1;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        /**
                         * 是否加载完全部数据
                         */
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    // Appends after the clear above, so a page-1 reply replaces the rows and later
                    // pages add to them.
                    orders.addAll(array);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();

                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));//配置下拉刷新
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));//配置上拉加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes handler clear the list before the fresh rows arrive.
                page = 1;
                request(handler, page);
                // The spinner closes as soon as the request is sent; the loading dialog from
                // request stays up until the reply or error arrives.
                refreshlayout.finishRefresh();
            }

        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page already holds the next page number, because handler advanced it after the
                // previous load.
                request(handler, page);
                refreshlayout.finishLoadmore();
            }
        });
    }

    /**
     * The page parameter shadows the field; only its value is used here, and handler reads the
     * field.
     */
    private void request(Handler handler, int page) {
        UIUtil.showLoadingDialog(getActivity());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sequence", Config.SEQUENCE);
        map.put("userId", userId);
        map.put("city", Config.CITY);
        map.put("status", targetType);
        // The page number itself is sent as "offset", as a string.
        map.put("offset", page + "");

        Gson gson = new Gson();
        String jsonString = gson.toJson(map);
        XUtil.Post(url_orders, jsonString, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                // On any other code the server message is toasted and the list is left as it was.
                if (code == 200) {
                    // Only a 200 reply carries a result with the page total and the orders.
                    pages = jsonObject.getJSONObject("result").getInteger("pageTotal");
                    JSONArray array = jsonObject.getJSONObject("result").getJSONArray("orderList");
                    if (handler != null) {
                        Message msg = handler.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                        msg.obj = array;
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                }
                // The dialog is closed on both branches of a parsed reply; onError closes it too.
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

    /**
     * 修改订单状态（3 确认收货，4 取消订单，5 删除）
     */
    private void OrderChange(final String action, final int status, String orderNumber, final int position) {
        // position must still index the same row in orders when the reply arrives. After a 200
        // reply, statuses 3 and 4 rewrite that row's status field in place, with 4 also toasting
        // the action text followed by "成功". Status 5 removes the row and shows the empty view when
        // none are left. Any other status changes nothing locally.
        UIUtil.showLoadingDialog(getActivity());
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("sequence", Config.SEQUENCE);
        map.put("userId", userId);
        map.put("city", Config.CITY);
        map.put("status", status);
        map.put("orderNumber", orderNumber);

        Gson gson = new Gson();
        String jsonString = gson.toJson(map);
        XUtil.Post(url_order_change, jsonString, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    if (status == 3) {
                        JSONObject object = (JSONObject) orders.get(position);
                        object.put("status", 3);
                        orders.set(position, object);
                        adapter.notifyDataSetChanged();
                    }

                    if (status == 4) {
                        JSONObject object = (JSONObject) orders.get(position);
                        object.put("status", 4);
                        orders.set(position, object);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "" + action + "成功", Toast.LENGTH_LONG).show();
                    }

                    if (status == 5) {
                        JSONObject object = (JSONObject) orders.get(position);
                        // Removes by object, which finds the same row that was read at position.
                        orders.remove(object);
                        if (orders.size() > 0) {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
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

    /**
     * The only path that sets the "targetType" argument; onCreateView reads it with no null check.
     */
    public static GoodsPurchaseOrderFagment newInstance(String targetType) {
        GoodsPurchaseOrderFagment fragment = new GoodsPurchaseOrderFagment();
        Bundle bundle = new Bundle();
        bundle.putString("targetType", targetType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void click(View v) {
        final String text = ((TextView) v).getText().toString();
        try {
            final int position = (int) v.getTag();
            JSONObject jsonObject = orders.getJSONObject(position);
            final String orderNumber = jsonObject.getString("orderNumber");
            String goodId = jsonObject.getString("goodId");
            switch (v.getId()) {
                case R.id.tv_state1:
                    switch (text) {
                        case "删除":
                            // Delete runs only after confirmation in the dialog, and the order
                            // number handed back by the dialog's callback is the one used.
                            new GoodsPurchaseDialog(getActivity(), "确定要删除该订单吗？", orderNumber, new GoodsPurchaseDialog.OnDeleteListener() {
                                @Override
                                public void delete(String orderNumber) {
                                    OrderChange(text, 5, orderNumber, position);
                                }
                            }).show();
                            break;
                        case "取消订单":
                            OrderChange(text, 4, orderNumber, position);
                            break;
                    }
                    break;
                case R.id.tv_state2:
                    switch (text) {
                        case "再次购买":
                            // Re-buy needs no server call; it opens the goods detail screen with
                            // this order's goodId.
                            GoodsDetailActivity.openActivity(getActivity(), goodId);
                            break;
                        case "确认收货":
                            OrderChange(text, 3, orderNumber, position);
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // Runs each time the fragment starts, so returning to it reloads from page 1; handler
        // clears the list first, so rows are not duplicated.
        super.onStart();
        page = 1;
        request(handler, page);
    }
}
