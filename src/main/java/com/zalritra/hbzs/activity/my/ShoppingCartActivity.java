/*
 * Shows the signed-in user's shopping cart, with an empty-cart grid of recommended goods as a
 * fallback. Cart pages and recommendations are fetched by HTTP POST. Each callback hands its
 * result to a main-thread Handler, which fills the shared JSONArrays behind the list and grid
 * adapters. Every cart row carries a string "select" flag ("0" or "1") that row taps, select-all,
 * checkout, delete and move-to-favorites all read or write. After any change, orderForm recomputes
 * the footer totals and formatView swaps between the cart and the empty state. The endpoint URLs
 * must be chosen in initView before the first load, because loaderData posts to url_list.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.ListViewInterface;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.home.MallActivity;
import com.zalritra.hbzs.adapter.my.ShoppingCartAdapter;
import com.zalritra.hbzs.adapter.my.SpcgAdapter;
import com.zalritra.hbzs.dialog.ShopDialog;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.HeaderGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is both the click listener for the header, footer and empty-state buttons, which go
 * to onClick, and the adapter's row callback, whose select and plus/minus buttons go to
 * click(View).
 */
@ContentView(R.layout.activity_shoppingcart)
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, ListViewInterface.Callback {

    /**
     * Starts the cart screen from any Context. No extras are passed, because the screen loads
     * everything itself.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, ShoppingCartActivity.class);
        context.startActivity(intent);
    }
    @ViewInject(R.id.shoppiongcart_back)
    private ImageView back;
    @ViewInject(R.id.shoppiongcart_edit)
    private TextView edit;
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.shoppiongcart_listview)
    private ListView listView;
    @ViewInject(R.id.shoppingcart_nullcom_gv)
    private HeaderGridView nullcomgv;
    private RelativeLayout foot_layout;
    private CheckBox selectAll;
    private LinearLayout normalLayout;
    private TextView totalPricetv;
    private LinearLayout editLayout;
    private TextView totalCounttv;
    private TextView saveStar;
    private TextView footDeleteAll;
    private TextView start_shopping;
    /**
     * Holds the goodIds of rows flagged "1". It is rebuilt from list on every checkout tap and
     * handed to OrderSubmitActivity.
     */
    ArrayList<String> checkedGoodIds=new ArrayList<>();
    /**
     * Filled in footDeleteAll and read later by the dialog's confirm listener, which removes those
     * rows and sends the ids to the server.
     */
    List<String> selectedGoodIds;
    private SpcgAdapter spcgAdapter;
    /**
     * page is the next page to request and only advances when more pages remain. For example, with
     * pageTotal 3, loading page 1 sets page to 2, and loading page 2 sets it to 3. After page 3
     * arrives, page stays 3 and load-more is marked finished.
     */
    private int pageTotal = 1;
    private int page = 1;
    private boolean isedit=false;
    /**
     * Holds the cart rows that the adapter displays, used as the single source for totals,
     * checkout and deletion. Each row gains a "select" string when it arrives.
     */
    private JSONArray list=new JSONArray();
    private ShoppingCartAdapter shoppingCartAdapter;
    private List<Map<String, Object>> commodityls = new ArrayList<>();
    /**
     * Holds the recommended goods shown in the empty-cart grid. It is replaced as a whole by each
     * recommendation response.
     */
    private JSONArray recommendList=new JSONArray();
    /**
     * Both totals are recomputed from scratch by orderForm over the selected rows.
     */
    private float totalPrice = 0;
    private int totalCount = 0;
   /**
    * Both URLs are set in initView: GOOD_ endpoints when Config.ismall is 1, MALL_ endpoints
    * otherwise.
    */
   private String url_list="";
    private String url_sifi;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The URLs are picked first, because the loaderData call at the end posts to url_list.
     */
    private void initView() {
        if(Config.ismall==1){
            url_list=Config.GOOD_SHOPPING_INDEX;
            url_sifi=Config.GOOD_SIFT;
        }else {
            url_list=Config.MALL_SHOPPING_INDEX;
            url_sifi=Config.MALL_SIFT;
        }
        // The refresh layout and the footer widgets are looked up by hand rather than injected.
        // The footer controls are searched for inside foot_layout.
        refreshLayout = findViewById(R.id.refreshLayout);
        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        foot_layout = findViewById(R.id.foot_layout);
        selectAll = (CheckBox) foot_layout.findViewById(R.id.foot_select_all);
        selectAll.setOnClickListener(this);
        normalLayout = (LinearLayout) foot_layout.findViewById(R.id.id_ll_normal_all_state);
        totalPricetv = (TextView) foot_layout.findViewById(R.id.foot_totalPrice);
        editLayout = (LinearLayout) foot_layout.findViewById(R.id.id_ll_editing_all_state);
        totalCounttv = (TextView) foot_layout.findViewById(R.id.foot_totalCount);
        totalCounttv.setOnClickListener(this);
        saveStar = (TextView) foot_layout.findViewById(R.id.foot_save_star_all);
        saveStar.setOnClickListener(this);
        footDeleteAll = (TextView) foot_layout.findViewById(R.id.foot_delete_all);
        footDeleteAll.setOnClickListener(this);
        // The adapter gets the same list instance, so changing list and then calling
        // notifyDataSetChanged is enough to redraw. Passing this as the callback routes row button
        // taps to click(View).
        shoppingCartAdapter = new ShoppingCartAdapter(this,list,this);
        listView.setAdapter(shoppingCartAdapter);listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        JSONObject item=list.getJSONObject(i);
        GoodsDetailActivity.openActivity(ShoppingCartActivity.this,item.getString("goodId"));}});
        // This header holds the empty-cart message and the start-shopping button above the
        // recommendation grid.
        View head = LayoutInflater.from(this).inflate(R.layout.head_nullshoppingcart, null);
        start_shopping = head.findViewById(R.id.start_shopping);
        start_shopping.setOnClickListener(this);
        nullcomgv.addHeaderView(head);
        spcgAdapter=new SpcgAdapter(this,recommendList);
        nullcomgv.setAdapter(spcgAdapter);
        nullcomgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is shifted by 2 before indexing recommendList, so position 2
                // maps to the first recommended good.
                JSONObject item=recommendList.getJSONObject(i-2);
                GoodsDetailActivity.openActivity(ShoppingCartActivity.this,item.getString("goodId"));
            }
        });
        // The load-more listener is attached before the first page is requested.
        initRefresh();
        loaderData(page);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.shoppiongcart_back://返回键
                finish();
                break;
            case R.id.shoppiongcart_edit://编辑/完成
                // isedit starts out false (not editing). Each tap flips it and the button text first, and then
                // selectEdit shows the matching footer.
                if(isedit){
                    edit.setText("编辑");
                    isedit=false;
                }else{
                    // While editing, the button reads "完成", and the footer shows the edit group
                    // instead of the price and checkout group.
                    edit.setText("完成");
                    isedit=true;
                }
                selectEdit();
                break;
            case R.id.foot_select_all://全选
                // By the time onClick runs, the CheckBox has already toggled itself. Its new state
                // is therefore written to every row as "1" or "0", and orderForm recounts the
                // totals.
                totalPrice = 0;
                if(selectAll.isChecked()){
                    formatData("1");
                }else{
                    formatData("0");
                }
                orderForm();
                shoppingCartAdapter.notifyDataSetChanged();
                break;
            case R.id.foot_totalCount://去结算
                // The selection is collected fresh from list on each tap. With nothing selected, a
                // toast is shown instead of opening checkout.
                checkedGoodIds.clear();
                for (int i=0;i<list.size();i++){
                    JSONObject object=list.getJSONObject(i);
                    if(object.getString("select").equals("1")){
                        checkedGoodIds.add(object.getString("goodId"));
                    }
                }
                if(checkedGoodIds.size()>0) {
                    OrderSubmitActivity.openActivity(this, "订单结算", checkedGoodIds, "0");
                }else {
                    toastMsg("请您先选择商品");
                }
                break;
            case R.id.foot_save_star_all://移入收藏夹
                // Type 2 moves the selected rows to favorites and type 1 deletes them. Both ask
                // for confirmation first.
                footDeleteAll(2);
                break;
            case R.id.foot_delete_all://删除
                footDeleteAll(1);
                break;
            case R.id.start_shopping://开始逛
                if(Config.ismall==1) {
                    // The empty-cart button opens the goods purchase screen or the online mall,
                    // depending on the same Config.ismall flag that chose the URLs.
                    GoodsPurchaseActivity.openActivity(this, "商品采购");
                }else {
                    MallActivity.openActivity(this,"在线商城");
                }
                break;
        }
    }

    /**
     * The Handler is created with the activity on the main thread, so handleMessage can touch
     * views. what 1 carries a cart page and what 5 carries recommendations.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject result = (JSONObject) msg.obj;
                    pageTotal = result.getInteger("pageTotal");
                    JSONArray array = result.getJSONArray("shoppingGoods");
                    // Page 1 replaces the cart contents, while later pages are appended. page is
                    // still the number that was just requested here, because it is only advanced
                    // below.
                    if (page == 1) {
                        list.clear();
                    }

                    if (page < pageTotal) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    // Incoming rows start unselected, so a newly loaded page never adds to the
                    // current totals.
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        object.put("select","0");
                        array.set(i, object);
                    }
                    list.addAll(array);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    shoppingCartAdapter.notifyDataSetChanged();
                    // This call runs after list is updated. If the cart turned out empty, it
                    // switches to the recommendation grid and starts loading it.
                    formatView();
                    break;
                case 5:
                    JSONArray goods = ((JSONObject) msg.obj).getJSONArray("good");
                    recommendList.clear();
                    recommendList.addAll(goods);
                    spcgAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void click(View v) {
        // The clicked view's tag is read as the row's index into list, and that row's JSON object
        // is changed in place.
        int itemPosition = (int) v.getTag();
        JSONObject goodsData = list.getJSONObject(itemPosition);
        switch (v.getId()) {
            case R.id.itme_select:
                //商品选中状态取反

                if(goodsData.getString("select").equals("0")){ goodsData.put("select","1");
                }else { goodsData.put("select","0"); }
                orderForm();
                break;
            case R.id.itme_jia:
                //增加商品数量
                goodsData.put("num",Integer.parseInt(goodsData.getString("num"))+1);
                HttpUtil.updateShoppingNum(this,handler,goodsData.getString("shoppingNumber"),goodsData.getString("price"),goodsData.getString("num")+"");
                orderForm();
                break;
            case R.id.itme_jian:
                //减少商品数量
                if((Integer.parseInt(goodsData.getString("num"))>1)){
                    goodsData.put("num",Integer.parseInt(goodsData.getString("num"))-1);
                    HttpUtil.updateShoppingNum(this,handler,goodsData.getString("shoppingNumber"),goodsData.getString("price"),goodsData.getString("num")+"");
                }
                orderForm();
                break;
        }
        //内数据更新，通知Listview刷新
        list.set(itemPosition, goodsData);
        shoppingCartAdapter.notifyDataSetChanged();
    }

    /**
     * Exactly one of the two footer groups is visible, chosen by isedit.
     */
    private void selectEdit() {
        //编辑状态切换
        if(isedit){
            editLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        }else{
            editLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * type 1 deletes and any other value moves the rows to favorites. Nothing is removed until the
     * user confirms, and an empty selection only shows a toast.
     */
    private void footDeleteAll(int type) {
        //先从列表数据中将选中的商品找到，然后收集起来
         selectedGoodIds = new ArrayList<>();
        for (int i=0;i<list.size();i++){
            JSONObject object=list.getJSONObject(i);
            if(object.getString("select").equals("1")){
               selectedGoodIds.add(object.getString("goodId"));
            }
        }
        //给出确认提示框
        if(selectedGoodIds.size()>0){
            ShopDialog dialog = new ShopDialog(this);
            if (type ==1){
                dialog.setMsg("确认删除选中商品吗？");
            }else {
                dialog.setMsg("移入收藏夹将在购物车删除选中商品！");
            }

            dialog.setSure("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    //遍历收集到的数据一 一删除
                    for (int x=0;x<selectedGoodIds.size();x++){
                        for (int j=0;j<list.size();j++){
                            JSONObject object=list.getJSONObject(j);
                            if(object.getString("goodId").equals(selectedGoodIds.get(x))){
                                list.remove(j);
                            }
                        }
                    }
                    if (type ==1){
                        HttpUtil.goodShoppingDelete(ShoppingCartActivity.this,handler,selectedGoodIds);
                        }else {
                        HttpUtil.goodShoptoolder(ShoppingCartActivity.this,handler,selectedGoodIds);
                    }
                    shoppingCartAdapter.notifyDataSetChanged();
                    // After removal, the totals are recounted. formatView then switches to the
                    // empty state if no rows remain.
                    orderForm();
                    formatView();
                }
            });
            dialog.setCancel("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            // The dialog is built with create and then displayed with show, after its message and
            // both buttons are set.
            dialog.create();
            dialog.show();
        }else{
            Toast.makeText(this,"请选择商品后进行操作！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sums price times num over rows flagged "1". For example, a row at "12.5" x 2 and a row at
     * "3.0" x 1 give "28.00" and "提交订单（2）". Select-all is checked only when every row is selected.
     * On an empty list, 0 equals 0, so it is checked.
     */
    private void orderForm(){
        totalPrice=0;
        totalCount=0;
        for (int i=0;i<list.size();i++){
            JSONObject object=list.getJSONObject(i);
            if(object.getString("select").equals("1")){
                totalPrice+=(Float.parseFloat(object.getString("price")))*(Integer.parseInt(object.getString("num")));
                totalCount++;
            }
        }
        totalPricetv.setText(String.format("%.2f",totalPrice));
        totalCounttv.setText("提交订单（"+String.valueOf(totalCount)+"）");
        if(totalCount==list.size()){
            selectAll.setChecked(true);
        }else {
            selectAll.setChecked(false);
        }
    }
    /**
     * Writes the same "select" value into every row. Callers redraw and recount afterwards.
     */
    private void formatData(String type){
        for (int i=0;i<list.size();i++){
            JSONObject object=list.getJSONObject(i);
            object.put("select",type);
            list.set(i,object);
        }
    }

   /**
    * A non-empty cart shows the list, footer and edit button. An empty cart hides them and reloads
    * the first page of recommendations each time it becomes empty.
    */
   private void formatView(){
    if (list.size()>0){
         foot_layout.setVisibility(View.VISIBLE);
         edit.setVisibility(View.VISIBLE);
         refreshLayout.setVisibility(View.VISIBLE);
         nullcomgv.setVisibility(View.GONE);
     }else {
         foot_layout.setVisibility(View.GONE);
         edit.setVisibility(View.GONE);
         refreshLayout.setVisibility(View.GONE);
         nullcomgv.setVisibility(View.VISIBLE);
         loaderRecommendData(1);
     }
   }
    //获取购物车
    private void loaderData(final int pageNo) {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("offset", pageNo + "");
        params.put("userId", Config.user.getUserId() + "");
        params.put("sequence", Config.SEQUENCE);
        params.put("city",Config.CITY);

        // Gson turns the LinkedHashMap into a flat JSON object of string values, keeping insertion
        // order.
        String json = new Gson().toJson(params);
        XUtil.Post(url_list, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // 解析json数据
                JSONObject object = JSONObject.parseObject(result);
                int state = object.getInteger("code");
                String message = object.getString("message");
                if (state == 200) {
                    if (null != handler) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = object.getJSONObject("result");
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(ShoppingCartActivity.this, "" + message, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(ShoppingCartActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(ShoppingCartActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });

    }
    //推荐商品
    private void loaderRecommendData(final int pageNo) {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("offset", pageNo + "");
        params.put("sequence", Config.SEQUENCE);
        params.put("city",Config.CITY);
        String json = new Gson().toJson(params);
        XUtil.Post(url_sifi, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // 解析json数据
                JSONObject object = JSONObject.parseObject(result);
                int state = object.getInteger("code");
                String message = object.getString("message");
                if (state == 200) {
                    if (null != handler) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = object.getJSONObject("result");
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(ShoppingCartActivity.this, "" + message, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(ShoppingCartActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(ShoppingCartActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });

    }

    private void initRefresh() {
        // Pull-down refresh is off, so new data only arrives through load-more. The handler stops
        // load-more once page reaches pageTotal.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loaderData(page);
                // The footer's loading state ends right away here. The handler calls
                // finishLoadmore again when the page arrives.
                refreshLayout.finishLoadmore();
            }
        });
    }


}
