/*
 * Shows a paged grid of design cases with two drop-down filters, fed by JSON posted to the design
 * index and design search endpoints. onCreateView injects the layout, and initView builds the two
 * filter grids, the content view with its refresh layout and the case grid, then asks for page 1
 * of the unfiltered index. Each request goes through XUtil.Post and, on code 200, sends the
 * reply's result object to the shared handler. The handler fills the filter lists once, replaces
 * or appends the cases and moves page on. Filter taps, pull-to-refresh and load-more use the
 * search endpoint with the current tsid and fgid, while onStart reloads the index when Config.CITY
 * has changed.
 */
package com.zalritra.hbzs.frag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.circle.CircleDetailsActivity;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.adapter.circleadp.HouseTypeAdapter;
import com.zalritra.hbzs.adapter.circleadp.StyleAdapter;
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
import org.xutils.x;

@ContentView(R.layout.frag_circle)


public class CircleFragment extends Fragment {

    /**
     * Set on each onCreateView; initView looks up the drop-down menu in it.
     */
    View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // inject inflates the @ContentView layout and binds the @ViewInject fields before initView
        // reads rootView.
        rootView=x.view().inject(this,inflater,container);
        initView();
        return rootView;
    }


    DropDownMenu dropDownMenu;//下拉视图控件
    private GridView tsview,fgview;//自定义的gridview
    private GridView sjalview;//设计案例列表
    private HouseTypeAdapter tsAdapter;//户型适配器
    private StyleAdapter fgAdapter;//风格适配器
    private View mEmptyLayout;//空视图
    LinearLayout contentView;//内容视图
    private SmartRefreshLayout refreshLayout;//下拉刷新视图
    CommonAdaper sjalAdapter;//设计案例适配器
    @ViewInject(R.id.sjal_scal)
    private TextView scal;

    /**
     * The city of the last load: initView's and onStart's. onStart reloads whenever Config.CITY
     * holds any other value and then remembers it.
     */
    private String city="";

    /**
     * Tab titles, in the same order as popupViews; a tab shows its title again when position 0 of
     * its grid is picked.
     */
    private String[]headers={"户型","风格"};

    /**
     * Drop-down panels handed to DropDownMenu, one for each header.
     */
    private List<View> popupViews=new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // 数据填充
                    JSONObject jsonObject= (JSONObject) msg.obj;
                    // The filter lists are filled only while empty, so later pages and filtered
                    // searches leave both grids unchanged; onStart empties them on a city change
                    // so that the next reply refills them.
                    if(tslist.size()==0){
                        tslist.addAll(jsonObject.getJSONArray("houseTypes"));
                        tsAdapter.notifyDataSetChanged();
                    }
                    if(fglist.size()==0){
                        fglist.addAll(jsonObject.getJSONArray("styles"));
                        fgAdapter.notifyDataSetChanged();
                    }
                    // Taken from every reply; it decides below whether load-more stays open.
                    pageTotal = jsonObject.getInteger("pageTotal");

                    JSONArray array=jsonObject.getJSONArray("cases");
                    // 数据填充
                    if (pageTotal==0||page==1){
                        sjallist.clear();
                        if(array.size() < 1){
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    // page becomes the next page to ask for. Example: pageTotal 3 and page 1 gives
                    // page 2 and load-more open; the reply for page 3 leaves page at 3 and closes
                    // load-more. With pageTotal 0 or 1, page stays at 1.
                    if (page < pageTotal){
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    }else{
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    // Appended after any clear above, so page 1 replaces the cases and later pages
                    // extend them.
                    sjallist.addAll(array);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    sjalAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private JSONArray tslist=new JSONArray();
    private JSONArray fglist=new JSONArray();
    private JSONArray sjallist=new JSONArray();
    /**
     * Next page to request; set back to 1 before each reload so the handler clears the list, and
     * raised by the handler after each reply that is below pageTotal.
     */
    private int page=1;
    private int pageTotal;
    /**
     * An empty string is sent when position 0 of the house type grid is picked.
     */
    private String tsid="";//户型应传的id
    private String fgid="";//风格应传的id

    //按户型和风格筛选请求设计案例数据，结果通过resultHandler发回主线程
    private void loadSjalData(final Handler resultHandler, int page) {
        UIUtil.showLoadingDialog(getActivity());
        // A LinkedHashMap keeps insertion order, so Gson writes the keys in this order; offset
        // carries the page number as text.
        LinkedHashMap map=new LinkedHashMap();
        map.put("houseTyle",tsid);
        map.put("style",fgid+"");
        map.put("offset",page+"");
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        String data=new Gson().toJson(map);
        // The reply is read as JSON with code and message and, on 200, a result object whose
        // houseTypes, styles, pageTotal and cases the handler reads.
        XUtil.Post(Config.DESIGN_SEARCH, data, new MyCallBack<String>(){
            // 返回成功的回调方法
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // 请求返回得String文本
                JSONObject jsonObject = JSONObject.parseObject(result);
                // 取出返回码
                int code = jsonObject.getInteger("code");
                // 取出成功之后的消息
                String message = jsonObject.getString("message");
                // 如果返回码等于200
                if (code == 200){
                    if (resultHandler != null){
                        //实例化消息
                        Message msgs = new Message();
                        // 设置消息标识
                        msgs.what = 1;
                        // 取出本条消息得“result”
                        msgs.obj = jsonObject.getJSONObject("result");
                        // 发送
                        resultHandler.sendMessage(msgs);
                    }else {
                        // 如果传入的线程通讯句柄为空，弹出消息提示
                        Toast.makeText(getContext(), ""+message, Toast.LENGTH_LONG).show();
                    }
                }else {
                    // 如果返回码不对，也弹出消息
                    Toast.makeText(getContext(), ""+message, Toast.LENGTH_LONG).show();
                }
                // 关闭加载动画
                UIUtil.closeLoadingDialog();
            }

            // 返回有异常的回调方法
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // 关闭加载动画
                UIUtil.closeLoadingDialog();
                // 弹出消息
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //不带筛选条件请求设计案例首页数据，结果通过resultHandler发回主线程
    private void loadSjalIndexData(final Handler resultHandler, int page) {
        UIUtil.showLoadingDialog(getActivity());
        // Same body as loadSjalData without the two filter keys; its reply goes to the same
        // handler and must carry the same result fields.
        LinkedHashMap map=new LinkedHashMap();
        map.put("offset",page+"");
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        String data=new Gson().toJson(map);
        XUtil.Post(Config.DESIGN_INDEX, data, new MyCallBack<String>(){
            // 返回成功的回调方法
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // 请求返回得String文本
                JSONObject jsonObject = JSONObject.parseObject(result);
                // 取出返回码
                int code = jsonObject.getInteger("code");
                // 取出成功之后的消息
                String message = jsonObject.getString("message");
                // 如果返回码等于200
                if (code == 200){
                    if (resultHandler != null){
                        //实例化消息
                        Message msgs = new Message();
                        // 设置消息标识
                        msgs.what = 1;
                        // 取出本条消息得“result”
                        msgs.obj = jsonObject.getJSONObject("result");
                        // 发送
                        resultHandler.sendMessage(msgs);
                    }else {
                        // 如果传入的线程通讯句柄为空，弹出消息提示
                        Toast.makeText(getContext(), ""+message, Toast.LENGTH_LONG).show();
                    }
                }else {
                    // 如果返回码不对，也弹出消息
                    Toast.makeText(getContext(), ""+message, Toast.LENGTH_LONG).show();
                }
                // 关闭加载动画
                UIUtil.closeLoadingDialog();
            }

            // 返回有异常的回调方法
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // 关闭加载动画
                UIUtil.closeLoadingDialog();
                // 弹出消息
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Builds the parts in this order: both filter grids, the content view and refresh layout, the
     * first index request, the case grid and its adapter, then hands tabs, panels and content to
     * DropDownMenu. Each view is inflated with a null parent, so the menu is what attaches them.
     */
    private void initView() {
        //获取下拉视图定义控件
        dropDownMenu= (DropDownMenu) rootView.findViewById(R.id.circle_dropDownMenu);
        //创建户型视图加载布局文件
        tsview=(GridView) getActivity().getLayoutInflater().inflate(R.layout.gridview_itme,null);
        // The width fills the drop-down and the height wraps the grid's rows.
        tsview.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The adapter reads tslist directly, so the handler's addAll followed by
        // notifyDataSetChanged is what fills this grid.
        tsAdapter=new HouseTypeAdapter(getActivity(),tslist);
        tsview.setAdapter(tsAdapter);//初始化数据源
        tsview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSONObject object=tslist.getJSONObject(i);
                //选中位置背景可更改
                tsAdapter.setCheckItem(i);
                //选中位置文字可更改
                dropDownMenu.setTabText(i==0?headers[0]:object.getString("name"));
                //关闭下拉框
                dropDownMenu.closeMenu();
                // Position 0 sends an empty house type and restores the header text; any other
                // position sends that item's id.
                if (i==0){
                    tsid="";
                }else {
                    tsid=object.getString("id");
                }
                //加载设计案例的数据
                page=1;
                // page goes back to 1 so that the handler clears the old cases; the current style
                // id fgid is sent as well.
                loadSjalData(handler,page);
            }
        });
        //创建风格视图加载布局文件
        fgview=(GridView) getActivity().getLayoutInflater().inflate(R.layout.gridview_itme,null);
        fgAdapter=new StyleAdapter(getActivity(),fglist);
        fgview.setAdapter(fgAdapter);//初始化数据源
        fgview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSONObject object=fglist.getJSONObject(i);
                //选中位置背景可更改
                fgAdapter.setCheckItem(i);
                //选中位置文字可更改
                dropDownMenu.setTabText(i==0?headers[1]:object.getString("name"));
                //关闭下拉框
                dropDownMenu.closeMenu();
                // Same rule as the house type grid: position 0 clears fgid, and the search keeps
                // the current tsid.
                if (i==0){
                    fgid="";
                }else {
                    fgid=object.getString("id");
                }
                //加载设计案例的数据
                page=1;
                loadSjalData(handler,page);
            }
        });
        //加载主体内容视图
        contentView=(LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.activity_circle_contentciew,null);
        refreshLayout= (SmartRefreshLayout) contentView.findViewById(R.id.circle_refreshLayout);//下拉刷新控制器
        mEmptyLayout=contentView.findViewById(R.id.empty);//数据为空时视图
        // Needs refreshLayout, which was found just above.
        initRefresh();
        // The response comes back as a queued handler message, so it is handled only after
        // initView returns and sjalAdapter exists. The city is remembered so that onStart does not
        // ask for page 1 a second time, which would be appended as page 2.
        city=Config.CITY;
        loadSjalIndexData(handler, page);//请求设计案例的数据
        sjalview =(GridView) contentView.findViewById(R.id.allb_gv);
        // CommonAdaper binds each JSONObject in sjallist to item_sjal_layout through convert.
        sjalAdapter=new CommonAdaper<Object>(getActivity(),sjallist,R.layout.item_sjal_layout) {
            @Override
            public void convert(ViewHolder viewHolder, Object item) {
                JSONObject object= (JSONObject) item;
                final String targetId=object.getString("caseId");
                // Images are set only when their URL is present, while the text fields get
                // whatever getString returns.
                if (object.getString("coverImg")!=null){
                    viewHolder.setGlideImageViewByUrl(R.id.itme_sjalimage, object.getString("coverImg"));
                }
                if (object.getString("designerAvatar")!=null){
                    viewHolder.setGlideImageViewByUrl(R.id.itme_designerAvatar, object.getString("designerAvatar"));
                }
                viewHolder.setText(R.id.itme_sjalname, object.getString("name"));
                viewHolder.setText(R.id.itme_sjalfg, object.getString("styleName"));
                // String concatenation turns a missing area into the text nullm².
                viewHolder.setText(R.id.itme_sjalpf, object.getString("area")+"m²");
                viewHolder.setText(R.id.housename, object.getString("houseName"));
                viewHolder.setText(R.id.tv_lll, object.getString("lookCount"));
                // The booking button on each cell opens WebViewShareActivity for this case, with a
                // targetId built from its caseId.
                viewHolder.getView(R.id.itme_yysj).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewShareActivity.openActivity(getActivity(),"预约设计师","entrust","targetId="+targetId,"0","");
                    }
                });
            }
        };
        sjalview.setAdapter(sjalAdapter);//初始化数据源
        sjalview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSONObject object =sjallist.getJSONObject(i);
                // The view count is raised locally before the details open: the string is parsed,
                // increased and stored back as a string, so 41 becomes 42, and
                // notifyDataSetChanged redraws the cell. parseInt throws if lookCount is missing
                // or is not a number.
                object.put("lookCount",String.valueOf(Integer.parseInt(object.getString("lookCount")) + 1));
                sjallist.set(i,object);
                sjalAdapter.notifyDataSetChanged();
                // Only caseId is passed on to CircleDetailsActivity.
                Intent intent = new Intent(getActivity(), CircleDetailsActivity.class);
                intent.putExtra("caseId",object.getString("caseId")+"");
                startActivity(intent);
            }
        });

        // Must match the order of headers. A rebuilt view brings its own two grids, so the old
        // ones are dropped first.
        popupViews.clear();
        popupViews.add(tsview);
        popupViews.add(fgview);
        //装载标题、下拉视图和内容视图
        dropDownMenu.setDropDownMenu(Arrays.asList(headers),popupViews,contentView);
    }

    //刷新和加载更多刷新视图样式和刷新、请求数据
    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Pull-to-refresh uses the search endpoint with the current filters, starting again from
        // page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                loadSjalData(handler,page);
                // finishRefresh runs as soon as the request has started; the handler calls it
                // again when the reply arrives.
                refreshlayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The handler has already moved page on, so this asks for the next page not yet
                // shown.
                loadSjalData(handler,page);
                refreshlayout.finishLoadmore();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        if (!city.equals(Config.CITY)){
            city=Config.CITY;
            // Emptying the filter lists lets the handler refill them from the new city's reply.
            tslist.clear();
            fglist.clear();
            page=1;
            loadSjalIndexData(handler, page);
        }
    }

}
