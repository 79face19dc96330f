/*
 * Shows a paged list of material-selection guides under a four-tab drop-down filter (建材, 家具, 软装,
 * 电器), each tab opening a grid of subcategories. The first load posts to the index endpoint, whose
 * single result feeds both the guide list and the four category grids through two handler
 * messages. Picking a grid entry in refreshSearch stores the filter in pclassify and classify,
 * resets paging and posts to the search endpoint. Every response reaches the UI through the same
 * Handler, which uses the shared page counter to decide whether to clear or append and whether
 * load-more stays enabled.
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
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.zalritra.hbzs.adapter.circleadp.ClassifyAdapter;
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
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_xcgl)
public class XcglActivity extends BaseActivity {
    @ViewInject(R.id.xcgl_dropDownMenu)
    private DropDownMenu mDropDownMenu;
    /**
     * Replaced in initView by the empty view inside the inflated content layout; that instance is
     * the one the handler shows and hides.
     */
    @ViewInject(R.id.empty)
    private View mEmptyLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Order matches popupViews and the position codes 0 to 3 passed to refreshSearch, and these
     * strings are restored as tab text when a tab's first grid entry is chosen.
     */
    private String[] headers = {"建材", "家具", "软装", "电器"};
    private List<View> popupViews = new ArrayList<>();
    /**
     * Each grid adapter is built over one of the category arrays below, so filling an array and
     * calling notifyDataSetChanged is enough to refresh its grid.
     */
    private ClassifyAdapter jcAdaper;
    private ClassifyAdapter jjAdaper;
    private ClassifyAdapter rzAdaper;
    private ClassifyAdapter dqAdaper;
    private CommonAdaper commonAdaper;
    //建材
    private JSONArray jclist = new JSONArray();
    /**
     * The four category arrays are filled from the index response (message 2) only while empty,
     * and are not rebuilt afterwards.
     */
    private JSONArray jvlist = new JSONArray();
    private JSONArray rzlist = new JSONArray();
    private JSONArray dqlist = new JSONArray();
    //搜索
    private JSONArray list = new JSONArray();
    /**
     * Next page to request: set to 1 for a new query and advanced by the handler only when the
     * server reports more pages.
     */
    private int page = 1;
    /**
     * Top-level category code sent with search requests, set by refreshSearch to "5" to "8"
     * according to the tab; empty until a grid entry is picked.
     */
    private String pclassify = "";
    /**
     * Subcategory id sent with search requests; empty means the whole top-level category.
     */
    private String classify = "";

    /**
     * Needs no extras, since the screen builds its own initial query.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, XcglActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("选材攻略");
        initView();
    }

    private void initView() {
        // Each tab's popup is a grid inflated without a parent; its click handler passes the tab
        // code and the clicked entry to refreshSearch.
        GridView jc_gridView = (GridView) getLayoutInflater().inflate(R.layout.itme_xcgl_gridview, null);
        jcAdaper = new ClassifyAdapter(this, jclist);
        jc_gridView.setAdapter(jcAdaper);
        jc_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes straight into jclist because the adapter is backed by
                // that same array.
                JSONObject object = jclist.getJSONObject(position);
                refreshSearch(0, object, position);
            }
        });

        GridView jj_gridView = (GridView) getLayoutInflater().inflate(R.layout.itme_xcgl_gridview, null);
        jjAdaper = new ClassifyAdapter(this, jvlist);
        jj_gridView.setAdapter(jjAdaper);
        jj_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject object = jvlist.getJSONObject(position);
                refreshSearch(1, object, position);
            }
        });
        GridView rz_gridView = (GridView) getLayoutInflater().inflate(R.layout.itme_xcgl_gridview, null);
        rzAdaper = new ClassifyAdapter(this, rzlist);
        rz_gridView.setAdapter(rzAdaper);
        rz_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject object = rzlist.getJSONObject(position);
                refreshSearch(2, object, position);
            }
        });

        GridView dq_gridView = (GridView) getLayoutInflater().inflate(R.layout.itme_xcgl_gridview, null);
        dqAdaper = new ClassifyAdapter(this, dqlist);
        dq_gridView.setAdapter(dqAdaper);
        dq_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject object = dqlist.getJSONObject(position);
                refreshSearch(3, object, position);
            }
        });

        // Content under the menu: a refresh layout wrapping the guide list plus the empty-state
        // view.
        LinearLayout all_contentViews = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_zxgl_contentciew, null);
        refreshLayout = (SmartRefreshLayout) all_contentViews.findViewById(R.id.refreshLayout);
        mEmptyLayout = all_contentViews.findViewById(R.id.empty);
        ListView allb_gv = (ListView) all_contentViews.findViewById(R.id.allb_gv);
        // Binds one material JSON object per row; the badge view is shown for any istj value other
        // than "0".
        commonAdaper = new CommonAdaper<Object>(this, list, R.layout.item_gonglue) {
            @Override
            public void convert(ViewHolder holder, Object item) {
                JSONObject object = (JSONObject) item;
                holder.setImageViewByUrl(R.id.image, object.getString("img"));
                holder.setText(R.id.tv_name, object.getString("title"));
                holder.setText(R.id.tv_jj, object.getString("sketch"));
                holder.setText(R.id.tv_ll, object.getString("lookCount"));
                holder.setText(R.id.tv_time, object.getString("createTime"));
                if (object.getString("istj").equals("0")) {
                    holder.getView(R.id.image_bq).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.image_bq).setVisibility(View.VISIBLE);
                }
            }
        };
        allb_gv.setAdapter(commonAdaper);
        allb_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject object = (JSONObject) list.get(position);
                // Bumps the view count locally so the row shows the visit without refetching, e.g.
                // "12" becomes "13"; the stored value must parse as an integer.
                object.put("lookCount", String.valueOf(Integer.parseInt(object.getString("lookCount")) + 1));
                list.set(position, object);
                commonAdaper.notifyDataSetChanged();
                // Opens the detail page with a "targetId=" query built from the material's
                // materialId.
                WebViewShareActivity.openActivity(XcglActivity.this, "选材攻略", "fxture", "targetId=" + object.getString("materialId"), "0", object.getString("materialId"));
            }
        });

        // Popups are added in header order so each tab opens its own grid.
        popupViews.add(jc_gridView);
        popupViews.add(jj_gridView);
        popupViews.add(rz_gridView);
        popupViews.add(dq_gridView);
        // The drop-down menu takes ownership of the tabs, popups and content view; the list
        // content lives inside it.
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, all_contentViews);
        initRefresh();

        // The first load uses the index endpoint, which also supplies the category arrays for the
        // grids.
        loaderData(handler, page);
    }

    /**
     * position is the tab code (0 to 3) and index the entry within that tab's grid; entry 0 acts
     * as "all" for that tab.
     */
    private void refreshSearch(int position, JSONObject object, int index) {
        // Resets every grid selection and tab label first, so only the tab just used shows a
        // selection afterwards.
        jcAdaper.setCheckItem(0);
        mDropDownMenu.setTabText(headers[0], 0);
        jjAdaper.setCheckItem(0);
        mDropDownMenu.setTabText(headers[1], 2);
        rzAdaper.setCheckItem(0);
        mDropDownMenu.setTabText(headers[2], 4);
        dqAdaper.setCheckItem(0);
        mDropDownMenu.setTabText(headers[3], 6);
        if (position == 0) {
            pclassify = "5";
            jcAdaper.setCheckItem(index);
            // The single-argument setTabText labels the tab currently open; entry 0 puts back the
            // header, e.g. 家具 for tab 1.
            mDropDownMenu.setTabText(index == 0 ? headers[0] : object.getString("name"));
        }
        if (position == 1) {
            pclassify = "6";
            jjAdaper.setCheckItem(index);
            mDropDownMenu.setTabText(index == 0 ? headers[1] : object.getString("name"));
        }
        if (position == 2) {
            pclassify = "7";
            rzAdaper.setCheckItem(index);
            mDropDownMenu.setTabText(index == 0 ? headers[2] : object.getString("name"));
        }
        if (position == 3) {
            pclassify = "8";
            dqAdaper.setCheckItem(index);
            mDropDownMenu.setTabText(index == 0 ? headers[3] : object.getString("name"));
        }
        // Page 1 makes the handler clear the old rows before adding the new ones.
        page = 1;
        // For entry 0 classify is empty while pclassify keeps the tab's code, so the search covers
        // the whole top-level category.
        if (index == 0) {
            classify = "";
        } else {
            classify = object.getString("classifyId");
        }
        loaderData(handler, page, classify);

        mDropDownMenu.closeMenu();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1://选材攻略
                    JSONObject result = (JSONObject) msg.obj;
                    int pageTotal = result.getInteger("pageTotal");
                    JSONArray materials = result.getJSONArray("materials");
                    // A first page replaces the list, and only then can the empty view appear;
                    // later pages just append.
                    if (page == 1) {
                        list.clear();
                        if (materials.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    // With pageTotal 3: after page 1 the counter becomes 2 and load-more stays on;
                    // after page 3 it stays 3 and load-more is switched off.
                    if (page < pageTotal) {
                        page = page + 1;
                        refreshLayout.setLoadmoreFinished(false);//是否启用上拉加载功能
                    } else {
                        refreshLayout.setLoadmoreFinished(true);//是否启用上拉加载功能
                    }
                    // Appended after any clear above, so a first page yields exactly the new rows.
                    list.addAll(materials);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    commonAdaper.notifyDataSetChanged();
                    break;
                case 2://建材分类
                    JSONObject object = (JSONObject) msg.obj;
                    // Filling only empty arrays keeps repeated index loads, such as
                    // pull-to-refresh, from duplicating grid entries.
                    if (jclist.size() < 1) {//建材
                        jclist.addAll(object.getJSONArray("jiancaiTypes"));
                        jcAdaper.notifyDataSetChanged();
                    }
                    if (jvlist.size() < 1) {//家具
                        jvlist.addAll(object.getJSONArray("jiajuTypes"));
                        jjAdaper.notifyDataSetChanged();
                    }
                    if (rzlist.size() < 1) {//软装
                        rzlist.addAll(object.getJSONArray("ruanzhuangTypes"));
                        rzAdaper.notifyDataSetChanged();
                    }
                    if (dqlist.size() < 1) {//电器
                        dqlist.addAll(object.getJSONArray("dianqiTypes"));
                        dqAdaper.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Index request: the JSON body carries offset, sequence, city and fixtureType "1"; on code 200
     * the same result object is sent as message 1 and message 2.
     */
    private void loaderData(final Handler handler, int page) {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("offset", "" + page);
        maps.put("sequence", Config.SEQUENCE);
        maps.put("city", Config.CITY);
        maps.put("fixtureType", "1");
        Gson gson = new Gson();
        String json = gson.toJson(maps);

        XUtil.Post(Config.MATERIAL_INDEX, json, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    // Any non-200 code, or a null handler, ends in a toast of the server message
                    // instead.
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = jsonObject.getJSONObject("result");
                        handler.sendMessage(msg);
                        Message msg2 = new Message();
                        msg2.what = 2;
                        msg2.obj = jsonObject.getJSONObject("result");
                        handler.sendMessage(msg2);
                    } else {
                        Toast.makeText(XcglActivity.this, message + "", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(XcglActivity.this, message + "", Toast.LENGTH_LONG).show();
                }
                // The loading dialog opened above is closed in both success branches and in
                // onError.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(XcglActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    /**
     * Search request: uses the pclassify field but the classify argument, and sends only message
     * 1, so the category grids are untouched.
     */
    private void loaderData(final Handler handler, int page, String classify) {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("offset", "" + page);
        maps.put("sequence", Config.SEQUENCE);
        maps.put("city", Config.CITY);
        maps.put("pclassify", pclassify);
        maps.put("classify", classify);
        Gson gson = new Gson();
        String json = gson.toJson(maps);

        XUtil.Post(Config.MATERIAL_SEARCH, json, new MyCallBack<String>() {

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
                        Toast.makeText(XcglActivity.this, message + "", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(XcglActivity.this, message + "", Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(XcglActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    /**
     * Pull-to-refresh resets to page 1 and reloads, choosing the index call only when pclassify is
     * "0"; load-more always uses the search call.
     */
    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                if (pclassify.equals("0")) {
                    loaderData(handler, page);
                } else {
                    loaderData(handler, page, classify);
                }
                refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Requests the page already advanced by the handler after the previous response.
                loaderData(handler, page, classify);
                refreshLayout.finishLoadmore();
            }
        });

    }

}
