/*
 * Shows a paged list of works that can be filtered through two drop-down menus, one for area and
 * one for house type. onCreate reads the title and user id, then requestArea fetches the page
 * total and the area and house-type lists from Config.FJGD_LB. On success, initSxData builds both
 * filter menus and the list view, and issues the first search. Each search posts to
 * Config.FJGD_SEARCH with the shared page, region and houseTyleId fields, and hands the returned
 * array to handler. handler clears or appends rows, advances page and updates the adapter. Tapping
 * a row remembers its index so that onStart can raise that row's view count on return.
 */
package com.zalritra.hbzs.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.home.FjgdAdapter;
import com.zalritra.hbzs.adapter.home.QyxzAdapter;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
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

@ContentView(R.layout.activity_fjgd)
public class FjgdActivity extends BaseActivity {
    @ViewInject(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    private String title = "";
    private String headers[] = {"区域选择", "户型"};
    private List<View> popupViews = new ArrayList<>();
    ArrayList<String> areaNames;
    ArrayList<String> houseTypeNames = new ArrayList<>();
    LinearLayout contentLayout;
    /**
     * Offset of the next page to request. handler raises it after each successful load while it is
     * below pages. Filter changes and pull-to-refresh reset it to 1.
     */
    private int page = 1;
    /**
     * The same instance is passed to FjgdAdapter, so changing it in place and calling
     * notifyDataSetChanged is enough to update the list.
     */
    private JSONArray list = new JSONArray();
    private JSONArray houseTypes = new JSONArray();
    private JSONArray areas = new JSONArray();
    /**
     * Area codes are kept in the same index order as areaNames. The search itself sends the area
     * name, not the code.
     */
    private List<String> listAreaCode = new ArrayList<>();
    /**
     * Ids are kept in the same index order as houseTypeNames, so a menu index picks the matching
     * id.
     */
    private List<String> list_houseId = new ArrayList<>();
    private RefreshLayout refreshLayout;
    /**
     * Total page count from requestArea; handler stops advancing page once page reaches it.
     */
    private int pages = 1;
    private ListView lv_fjgd;
    private FjgdAdapter adapter;
    private View mEmptyLayout;
    private String userId;
    /**
     * Index of the last tapped row, read by onStart to find the row whose lookCount is raised.
     */
    private int position = 0;
    /**
     * Stays null until a house type is picked; it becomes "" when the first entry is picked.
     */
    private String houseTyleId;
    /**
     * Area name sent as "region". It is null until an area is picked, and picking index 0 still
     * stores the name at index 0.
     */
    private String region;

    private ListView viewArea;
    private QyxzAdapter adapterArea;
    private ListView viewHouseType;
    private QyxzAdapter adapterHouseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        User user = Config.user;
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = "";
        }
        setActionBarTitle(title);
        // The menus and list are built only inside this request's success path, so a failed
        // request leaves the screen without them.
        requestArea();
    }

    private void requestArea() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The offset is fixed to 1 because only pageTotal and the two filter arrays are read from
        // this response.
        params.put("offset", "1");
        params.put("userId", userId);
        params.put("sequence",Config.SEQUENCE);
        params.put("city", Config.CITY);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        XUtil.Post(Config.FJGD_LB, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    pages = jsonObject.getJSONObject("result").getInteger("pageTotal");
                    houseTypes = jsonObject.getJSONObject("result").getJSONArray("houseTypes");
                    areas = jsonObject.getJSONObject("result").getJSONArray("areas");
                    initSxData();
                } else {
                    Toast.makeText(FjgdActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(FjgdActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * areaNames is recreated on each call, but listAreaCode, list_houseId and houseTypeNames are
     * appended to, so a second call would repeat their entries.
     */
    private void initSxData() {
        areaNames = new ArrayList<>();
        for (int i = 0; i < areas.size(); i++) {
            JSONObject object = areas.getJSONObject(i);
            String area = object.getString("area");
            areaNames.add(area);
            listAreaCode.add(object.getString("areaCode"));
        }
        for (int i = 0; i < houseTypes.size(); i++) {
            JSONObject object = houseTypes.getJSONObject(i);
            list_houseId.add(object.getString("id"));
            houseTypeNames.add(object.getString("name"));
        }


        viewArea = (ListView) getLayoutInflater().inflate(R.layout.itme_pricesranges, null);
        adapterArea = new QyxzAdapter(this, areaNames);
        viewArea.setAdapter(adapterArea);
        viewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterArea.setCheckItem(i);
                // Index 0 acts as the unfiltered entry, so the tab goes back to its header text
                // instead of showing a name.
                dropDownMenu.setTabText(i == 0 ? headers[0] : areaNames.get(i));
                region = areaNames.get(i);
                dropDownMenu.closeMenu();
                // Resetting to page 1 makes handler clear the old rows before adding the filtered
                // result.
                page = 1;
                request(handler, page);
            }

        });
        viewHouseType = (ListView) getLayoutInflater().inflate(R.layout.itme_pricesranges, null);
        adapterHouseType = new QyxzAdapter(this, houseTypeNames);
        viewHouseType.setAdapter(adapterHouseType);
        viewHouseType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterHouseType.setCheckItem(i);
                dropDownMenu.setTabText(i == 0 ? headers[1] : houseTypeNames.get(i));
                // Index 0 clears the house-type filter by sending an empty id; any other index
                // sends the id at the same position.
                if (i == 0) {
                    houseTyleId = "";
                } else {
                    houseTyleId = list_houseId.get(i);
                }

                dropDownMenu.closeMenu();
                page = 1;
                request(handler, page);
            }
        });
        contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_fjgd_contentview, null);
        lv_fjgd = (ListView) contentLayout.findViewById(R.id.lv_fjgd);
        refreshLayout = (RefreshLayout) contentLayout.findViewById(R.id.refreshLayout);
        mEmptyLayout = contentLayout.findViewById(R.id.empty);
        initRefresh();
        // handler was created on the main thread and sendMessage only queues the message, so
        // handleMessage runs after this method has set the adapter.
        request(handler, page);
        adapter = new FjgdAdapter(FjgdActivity.this, list);
        lv_fjgd.setAdapter(adapter);
        lv_fjgd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored so that onStart can update this row after the detail screen closes.
                position = i;
                JSONObject object = list.getJSONObject(i);
                FjgdXqActivity.openActivity(FjgdActivity.this,
                        object.getString("workId"),
                        object.getString("workName"),
                        object.getString("designerId"),
                        1);
            }
        });
        popupViews.add(viewArea);
        popupViews.add(viewHouseType);
        // popupViews must be in the same order as headers: area first, then house type.
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentLayout);
    }


    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // finishRefresh stops the animation right away; handler calls it again when the
                // data arrives.
                page = 1;
                request(handler, page);
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                // Uses the page value that handler already advanced after the previous load, so
                // the next offset is requested.
                request(handler, page);
                refreshLayout.finishLoadmore();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Config.WHAT_LOAD_SUCCESS:
                    JSONArray array = (JSONArray) msg.obj;
                    // The empty view is shown only when the first page comes back with no rows;
                    // later pages always hide it.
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
                    // With pages = 3, loading page 1 sets page to 2 and keeps load-more on.
                    // Loading page 3 leaves page at 3 and marks load-more finished.
                    if (page < pages) {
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
            }
        }
    };

    /**
     * The loading dialog opened here is closed in both callbacks. A non-200 code shows the server
     * message instead of touching the list.
     */
    private void request(final Handler handler, int offset) {
        UIUtil.showLoadingDialog(FjgdActivity.this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("offset", "" + offset);
        params.put("userId", userId);
        params.put("region", region);
        params.put("houseTyle", houseTyleId);
        params.put("sequence",Config.SEQUENCE);
        params.put("city", Config.CITY);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        XUtil.Post(Config.FJGD_SEARCH, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    // With a handler present, the works array is passed through a message. Without
                    // one, only the message text is shown as a toast.
                    if (handler != null) {
                        Message msg = handler.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                        msg.obj = jsonObject.getJSONObject("result").getJSONArray("works");
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(FjgdActivity.this, "" + message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(FjgdActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(FjgdActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When Config.isAdd is set, increments lookCount on the row at position and then clears
        // the flag, so each return applies the increment once.
        if (Config.isAdd) {
            JSONObject object = list.getJSONObject(position);
            object.put("lookCount", object.getInteger("lookCount") + 1);
            adapter.notifyDataSetChanged();
            Config.isAdd = false;
        }
    }

    /**
     * Starts this screen; the title extra becomes the action bar title.
     */
    public static void openActivity(Context context, String title) {
        Intent intent = new Intent(context, FjgdActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

}
