/*
 * Shows a paged, filterable list of communities for the configured city. onCreate reads the title
 * and user id, then requestArea fetches the area names, price ranges and page total; only on
 * success does initSxData build the two drop-down filters and the list, and issue the first
 * search. Every search goes through request, which posts the returned rows to handler; handler
 * either replaces or appends rows in list_xqlp depending on page, then advances page. Filter taps
 * and pull-to-refresh reset page to 1, while load-more reuses it; region, minPrice and maxPrice
 * are shared fields read by every search.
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
import com.zalritra.hbzs.adapter.home.QyxzAdapter;
import com.zalritra.hbzs.adapter.home.XqlpAdapter;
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
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_xqlp)
public class XqlpActivity extends BaseActivity {
    /**
     * Injected from the activity_xqlp layout by the xUtils annotations; its tabs and popups are
     * only set up in initSxData, after the area request succeeds.
     */
    @ViewInject(R.id.dropDownMenu) DropDownMenu dropDownMenu;

    /**
     * Area names in the same order as areas, so a tapped row index maps straight to a name.
     */
    ArrayList<String> areaNames;

    /**
     * Index 0 is a fixed "全部" entry, so row i (i ≥ 1) matches pricesRanges entry i-1.
     */
    ArrayList<String> priceRangeLabels;
    private ListView viewArea;
    private ListView viewPricesRanges;
    private QyxzAdapter areaAdapter;

    private QyxzAdapter adapterJunjia;
    private List<View> popupViews = new ArrayList<>();
    private LinearLayout linearLayout;
    private ListView plv_xqlp;
    private RefreshLayout refreshLayout; //刷新控件
    /**
     * Stays empty until an area row is tapped, and is sent as-is with every search.
     */
    private String region="";//区域选择
    private List<String> listAreaCode = new ArrayList<>();
    private XqlpAdapter adapter;//小区列表适配器
    private String title="";
    private String[] headers = {"区域选择", "均价"};
    private JSONArray list_xqlp = new JSONArray();
    private View mEmptyLayout;
    /**
     * Set from pageTotal in requestArea; handler compares page against it to decide whether more
     * pages remain.
     */
    private int pages=1;//总页数
    /**
     * Next page to request: handler increments it after each loaded page, and filter taps and
     * refresh reset it to 1.
     */
    private int page=1;//当前页数
    private String minPrice="";//最低价格
    private String maxPrice="";//最高价格
    private String userId;//用户ID
    /**
     * Index of the last opened list row, read in onStart to update that row's lookCount.
     */
    private int position=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        User user = Config.user;
        if (user != null){ //已登录
            userId = user.getUserId();
        }else { //未登录
            userId = "";
        }

        setActionBarTitle(title);
        // The filter menu and the list are built only when this request returns code 200, so
        // nothing is shown before that.
        requestArea();
    }

    /*****
     * @function 获取区域列表及均价区间
     *  ***/
    private void requestArea() {
        Map<String, String > params = new LinkedHashMap<String, String >();
        params.put("offset", "1");//恒定为1
        params.put("userId", userId);
        params.put("sequence", Config.SEQUENCE);
        params.put("city",Config.CITY);
        // LinkedHashMap keeps insertion order, so the JSON keys go out in the order they were put.
        String json = new Gson().toJson(params);
        XUtil.Post(Config.XQLB, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String message;
                JSONObject jsonObject = JSONObject.parseObject(result);
                Integer code = jsonObject.getInteger("code");
                message = jsonObject.getString("message");
                if (code == 200) {
                    // pages, pricesRanges and areas must be stored before initSxData runs, because
                    // it reads these fields rather than the reply.
                    pages = jsonObject.getJSONObject("result").getInteger("pageTotal");
                    pricesRanges = jsonObject.getJSONObject("result").getJSONArray("pricesRanges");
                    areas = jsonObject.getJSONObject("result").getJSONArray("areas");
                    initSxData();
                } else if (code == 201) {
                    // Codes 201 and any other non-200 code both just show the server message; the
                    // menu and list are not built.
                    Toast.makeText(XqlpActivity.this, ""+message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(XqlpActivity.this, ""+message, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(XqlpActivity.this, ""+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /*****
     * @function 获取小区列表数据
     * @offset 页数
     *  ***/
    private void request(final Handler targetHandler,final int offset){
        // The loading dialog opened here is closed in both the success and the error callback.
        UIUtil.showLoadingDialog(this);
        Map<String, String > params = new LinkedHashMap<String, String >();
        // offset is the page number, sent as a string like every other parameter.
        params.put("offset", offset+"");
        params.put("userId", userId);
        params.put("region", region);
        // Empty strings are sent while no price range, or the "全部" row, is selected.
        params.put("minPrice", minPrice);
        params.put("maxPrice", maxPrice);
        params.put("sequence", Config.SEQUENCE);
        params.put("city",Config.CITY);
        String json = new Gson().toJson(params);
        XUtil.Post(Config.XQLB_SEARCH, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String message;
                JSONObject jsonObject = JSONObject.parseObject(result);
                Integer code = jsonObject.getInteger("code");
                message = jsonObject.getString("message");
                if(code==200){
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("communitys");
                    // Every caller in this class passes the handler field, so the toast branch is
                    // reached only with a null handler.
                    if(targetHandler!=null){
                        // WHAT_LOAD_SUCCESS is the only message that handler processes.
                        Message msg = targetHandler.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                        msg.obj = jsonArray;
                        targetHandler.sendMessage(msg);
                    }else{
                        Toast.makeText(XqlpActivity.this, ""+message, Toast.LENGTH_LONG).show();
                    }

                }else{
                    // On a non-200 code the rows are dropped from list_xqlp and the adapter is told.
                    list_xqlp.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(XqlpActivity.this, ""+message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(XqlpActivity.this, ""+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Kept after initSxData because the price click listener indexes pricesRanges again to read
     * the raw minPrice and maxPrice.
     */
    private JSONArray pricesRanges = new JSONArray();
    private JSONArray areas = new JSONArray();
    /**
     * Builds both filter popups and the content view from areas and pricesRanges, then starts the
     * first search at page 1.
     */
    private void initSxData() {
        areaNames = new ArrayList<>();
        for(int i = 0; i < areas.size(); i++){
            JSONObject object = areas.getJSONObject(i);
            areaNames.add(object.getString("area"));
        }
        priceRangeLabels = new ArrayList<>();
        priceRangeLabels.add("全部");
        for(int i = 0; i < pricesRanges.size(); i++){
            JSONObject object = pricesRanges.getJSONObject(i);
            // For example, an entry with minPrice 5000 and maxPrice 8000 gives the label
            // "5000-8000".
            priceRangeLabels.add(object.getString("minPrice")+"-"+object.getString("maxPrice"));
        }
        //init area menu
        viewArea = (ListView) getLayoutInflater().inflate(R.layout.itme_pricesranges,null);
        areaAdapter = new QyxzAdapter(this,areaNames);
        viewArea.setAdapter(areaAdapter);
        viewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //地区
                areaAdapter.setCheckItem(position);
                // Row 0 labels the tab with the header text instead of its own name, yet region
                // still receives row 0's name.
                dropDownMenu.setTabText(position == 0 ? headers[0] : areaNames.get(position));
                region = areaNames.get(position);//传给查询接口的数据
                dropDownMenu.closeMenu();
                // Resetting to page 1 makes handler clear the old rows instead of appending to
                // them.
                page=1;
                request(handler,page);
            }
        });
        //init price range menu
        viewPricesRanges = (ListView) getLayoutInflater().inflate(R.layout.itme_pricesranges,null);
        adapterJunjia = new QyxzAdapter(this,priceRangeLabels);
        viewPricesRanges.setAdapter(adapterJunjia);
        viewPricesRanges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapterJunjia.setCheckItem(position);
                dropDownMenu.setTabText(position == 0 ? headers[1] : priceRangeLabels.get(position));
                // Row 0 ("全部") clears both bounds; any other row reads pricesRanges one index
                // lower, e.g. row 2 uses pricesRanges entry 1.
                if(position==0){
                    minPrice="";
                    maxPrice="";
                }else{
                    JSONObject object = pricesRanges.getJSONObject(position-1);
                    minPrice = object.getString("minPrice");//传给查询接口的数据
                    maxPrice = object.getString("maxPrice");//传给查询接口的数据
                }
                dropDownMenu.closeMenu();
                page=1;
                request(handler,page);
            }
        });

        //init context view
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_fjgd_contentview, null);
        plv_xqlp = (ListView) linearLayout.findViewById(R.id.lv_fjgd);
        refreshLayout = (RefreshLayout) linearLayout.findViewById(R.id.refreshLayout);
        mEmptyLayout = linearLayout.findViewById(R.id.empty);
        //init refresh初始化刷新控件
        initRefresh();
        // The reply arrives through handler, whose messages run later on the thread that created
        // it. So adapter is already set when message WHAT_LOAD_SUCCESS is handled, even though it is assigned
        // after this call.
        request(handler,page);
        //init content and adapter
        adapter = new XqlpAdapter(this,list_xqlp);
        plv_xqlp.setAdapter(adapter);
        plv_xqlp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                XqlpActivity.this.position = position;
                // list_xqlp is the adapter's backing array, so the tapped position indexes it
                // directly.
                JSONObject jsonObject = list_xqlp.getJSONObject(position);
                XqlpXqActivity.openActivity(XqlpActivity.this,jsonObject.getString("communityName"),jsonObject.getString("communityId"),1);
            }
        });
        popupViews.add(viewArea);
        popupViews.add(viewPricesRanges);
        // popupViews must be in the same order as headers: the area popup first, then the price
        // popup.
        dropDownMenu.setDropDownMenu(java.util.Arrays.asList(headers), popupViews, linearLayout);
    }


    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread, where views can be changed.
     */
    @SuppressLint("HandlerLeak")
    private  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Config.WHAT_LOAD_SUCCESS://信息列表加载刷新
                    JSONArray array = (JSONArray) msg.obj;
                    // On page 1 the rows are replaced and the empty view shows when the reply has
                    // no rows; on later pages rows are appended and the empty view stays hidden.
                    if(page==1){
                        list_xqlp.clear();
                        if (array.size() < 1){
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    // With pages = 3, loads of pages 1 to 3 move page to 4 and keep load-more
                    // open; the reply for page 4 finds 4 > 3, appends its rows and marks load-more
                    // finished.
                    if(page<=pages){
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    }else{
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    list_xqlp.addAll(array);
                    // Both indicators are closed because the reply may come from a refresh, a
                    // load-more, or a filter tap.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void initRefresh(){
        //设置 Header 为经典风格
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        //设置 Footer 为经典风格
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts from page 1; the indicator is closed at once instead of
                // waiting for the reply.
                page=1;
                request(handler,page);
                refreshlayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page already points past the last loaded page, because handler advanced it.
                request(handler,page);
                refreshlayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the shared Config.isAdd flag is set, the row last opened gets its lookCount raised
        // by one locally, with no new request, and clearing the flag keeps it from counting twice.
        if (Config.isAdd){
            JSONObject json = list_xqlp.getJSONObject(position);
            json.put("lookCount", json.getInteger("lookCount")+1);
            adapter.notifyDataSetChanged();
            Config.isAdd = false;
        }
    }

    /**
     * 打开楼盘列表
     * @param context
     * @param title
     */
    public static void openActivity(Context context,String title){
        // The title extra is read back in onCreate and used as the action bar title.
        Intent intent = new Intent(context,XqlpActivity.class);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
}
