/*
 * Shows a paged list of entries for one classify id, which newInstance passes in the arguments.
 * onCreateView builds the adapter over the shared list and loads the first page. initRefresh turns
 * off pull-to-refresh and leaves only load-more, which requests the page held in the page field.
 * Each response reaches the handler as message 1. On page 1 the handler clears the list and
 * toggles the empty view. It then appends the rows and advances page while more pages remain.
 * Tapping a row raises its view count locally and opens a web page for its materialId.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_zxgl_listview)
public class ZxlcFragment extends Fragment {
    /**
     * Classify id from the arguments, sent with every request.
     */
    private String id;
    private CommonAdaper adapter;
    View rootView;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.empty)
    private View mEmptyLayout;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;

    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;
    /**
     * Page total from the latest response; for a total of 3, page goes 1→2→3 and then stays at 3
     * with load-more finished.
     */
    private int pages=1;
    private JSONArray list = new JSONArray();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = x.view().inject(this,inflater,container);
        // Requires the arguments set by newInstance; they hold the "id" key.
        id = getArguments().getString("id");
        adapter = new CommonAdaper<Object>(getActivity(),list,R.layout.item_gonglue) {
            @Override
            public void convert(ViewHolder holder, Object item) {
                JSONObject jsonObject = (JSONObject)item;
                holder.setImageViewByUrl(R.id.image,jsonObject.getString("img"));
                holder.setText(R.id.tv_name,jsonObject.getString("title"));
                holder.setText(R.id.tv_jj,jsonObject.getString("sketch"));
                holder.setText(R.id.tv_ll,jsonObject.getString("lookCount"));
                holder.setText(R.id.tv_time,jsonObject.getString("createTime"));

                // An "istj" value of "0" hides the badge, and any other value shows it.
                if(jsonObject.getString("istj").equals("0")){
                    holder.getView(R.id.image_bq).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.image_bq).setVisibility(View.VISIBLE);
                }
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header view, so position indexes list directly.
                JSONObject jsonObject = (JSONObject) list.get(position);
                // The count is parsed, raised by one and stored back as a string, for example "41"
                // becomes "42", so the row updates before the web page opens.
                jsonObject.put("lookCount",String.valueOf(Integer.parseInt(jsonObject.getString("lookCount"))+1));
                list.set(position,jsonObject);
                adapter.notifyDataSetChanged();
                //跳转
                WebViewShareActivity.openActivity(getActivity(),"装修流程","fxture","targetId="+jsonObject.getString("materialId"),"0",jsonObject.getString("materialId"));
            }
        });

        // Every new view starts from page 1 (the pager rebuilds a view it dropped, and asking for
        // the page already shown would append it twice). Later requests use the page the handler
        // has already advanced to.
        page=1;
        loaderData(handler,page);
        initRefresh();
        return rootView;
    }

    private void initRefresh(){
        // Only the load-more footer is active; the list is never pulled down to reload page 1.
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //加载下一页
                loaderData(handler,page);
                // The footer closes right away here, and the handler closes it again when the data
                // arrives.
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void loaderData(final Handler resultHandler, int page){
        UIUtil.showLoadingDialog(getActivity());
        LinkedHashMap<String,String> param = new LinkedHashMap<>();
        param.put("sequence", Config.SEQUENCE);
        // The page number travels as the string "offset".
        param.put("offset",""+page);
        param.put("city", Config.CITY);
        param.put("classify",id);

        String json = new Gson().toJson(param);
        XUtil.Post(Config.FLOW_SEARCH,json,new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if(code==200) {
                    if (null != resultHandler) {
                        // what = 1 matches the handler's only active case.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = jsonObject.getJSONObject("result");
                        resultHandler.sendMessage(msg);
                    } else {
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    JSONObject result = (JSONObject)msg.obj;

                    // Read on every response, so the total can change between pages.
                    pages = result.getInteger("pageTotal");
                    JSONArray array = result.getJSONArray("flowlists");
                    // Here page still holds the page of this response, because it is incremented
                    // only further down.
                    if(page==1) {
                        list.clear();
                        if (array.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }

                    // Once the last page is loaded, setLoadmoreFinished(true) stops further
                    // load-more requests; otherwise page moves on to the next request.
                    if(page<pages) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    }else{
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    // Rows are appended after the optional clear, so later pages extend the list.
                    list.addAll(array);
                    //移除Footer
                    refreshLayout.finishLoadmore();
                    //移除header
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The way to create this fragment with its classify id; onCreateView reads the id back from
     * the arguments.
     */
    public static ZxlcFragment newInstance(String id){
    ZxlcFragment frag = new ZxlcFragment();
    Bundle bundle = new Bundle();
    bundle.putString("id",id);
    frag.setArguments(bundle);
    return  frag;
    }
}
