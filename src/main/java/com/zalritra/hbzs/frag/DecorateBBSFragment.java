/*
 * Lists the forum posts of one classify id in a paged grid, loaded by posting JSON to
 * Config.ZXLT_LB. onCreateView reads the id from the roomId argument set by newInstance, binds the
 * adapter to posts, asks for page 1 and wires refresh, item taps and the question button. request
 * stores pageTotal in pages and sends the bbs array to the handler, which replaces or appends
 * posts and moves page on. onStart, while the fragment is visible, acts on two shared flags:
 * Config.isAdd raises the view count of the last opened post, and Config.ADD reloads page 1.
 */
package com.zalritra.hbzs.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.activity.strategy.AddQuestionActivity;
import com.zalritra.hbzs.activity.strategy.QuestionDetailActivity;
import com.zalritra.hbzs.adapter.strategy.DecorateBBSAdapter;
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

@ContentView(R.layout.frag_decorate_bbs)
public class DecorateBBSFragment extends Fragment{
    View rootView;
    /**
     * Sent as classify in every request.
     */
    private String classifyId;
    @ViewInject(R.id.gv_model_room)
    private GridView gv_model_room;
    @ViewInject(R.id.img_question)
    private ImageView img_question;//发布提问
    //适配器
    private DecorateBBSAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=x.view().inject(this,inflater,container);
        // Expects the arguments that newInstance sets.
        classifyId=getArguments().getString("roomId");
        // The adapter holds posts itself, so a later clear or addAll followed by
        // notifyDataSetChanged updates the grid.
        adapter = new DecorateBBSAdapter(getActivity(),posts);
        gv_model_room.setAdapter(adapter);
        // The reply comes back as a queued handler message, so it is handled only after
        // onCreateView has finished wiring refreshLayout.
        request(handler,page);
        initRefresh();
        gv_model_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept for onStart, which raises this post's view count when Config.isAdd is set.
                position=i;
                JSONObject obj = posts.getJSONObject(i);
                QuestionDetailActivity.openActivity(getActivity(),obj.getString("bbsId"),"1");
            }
        });
        img_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Config.user set, AddQuestionActivity opens with request code 1; without it,
                // the login screen opens and no result is expected.
                if(Config.user!=null){
                    startActivityForResult(new Intent(getActivity(), AddQuestionActivity.class),1);
                }else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                }
            }
        });
        return rootView;
    }

    private void initRefresh() {
        //填充刷新布局
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // page 1 makes the handler clear posts before the new page is added.
                page=1;
                request(handler,page);
                // Called as soon as the request has started; the handler calls it again when the
                // reply arrives.
                refreshlayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Sends the page the handler has already advanced to.
                request(handler,page);
                refreshlayout.finishLoadmore();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Config.WHAT_LOAD_SUCCESS:
                    // Only the bbs array arrives here; request has already stored pageTotal in
                    // pages before sending it.
                    JSONArray array= (JSONArray) msg.obj;
                    // 数据填充
                    if (page==1){
                        posts.clear();
                        if(array.size() < 1){
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    // Same paging as the design grid: with pages 2 and page 1, page becomes 2 and
                    // load-more stays open; the page 2 reply leaves page at 2 and closes
                    // load-more.
                    if (page<pages){
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    }else{
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    posts.addAll(array);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @ViewInject(R.id.empty)
    private View mEmptyLayout;//空视图
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;//下拉刷新视图
    private int page=1;
    /**
     * Total pages from the last 200 reply; it starts at 1, so a single page closes load-more.
     */
    private int pages=1;
    private JSONArray posts=new JSONArray();

    /**
     * offect is the page number and is sent as offset, next to the classify id and the current
     * city.
     */
    private void request(final Handler resultHandler, int offect) {
        UIUtil.showLoadingDialog(getActivity());
        LinkedHashMap map=new LinkedHashMap();
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        map.put("classify", classifyId);
        map.put("offset", offect+"");
        String data=new Gson().toJson(map);
        XUtil.Post(Config.ZXLT_LB, data, new MyCallBack<String>(){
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
                if (code == 200){
                    // Only a 200 reply carries a result with the total and the post list.
                    pages=jsonObject.getJSONObject("result").getInteger("pageTotal");
                    JSONArray array=jsonObject.getJSONObject("result").getJSONArray("bbs");
                    if (resultHandler != null){
                        //实例化消息
                        Message msgs = resultHandler.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                        // 放入帖子列表数据
                        msgs.obj =array;
                        // 发送
                        resultHandler.sendMessage(msgs);
                    }else {
                        // 如果传入的线程通讯句柄为空，弹出消息提示
                        Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                    }
                }else {
                    // 如果返回码不对，也弹出消息
                    Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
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
                Toast.makeText(getActivity(), ""+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Activity.RESULT_OK:
                page=1;
                request(handler,page);
                break;
            default:
                break;
        }
    }
    /**
     * Stores the id under roomId, the key onCreateView reads into classifyId.
     */
    public static DecorateBBSFragment newInstance(String id) {
        DecorateBBSFragment fragment = new DecorateBBSFragment();
        Bundle args = new Bundle();
        args.putString("roomId", id);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Skipped while getUserVisibleHint is false, so both flags stay set until a visible start
        // handles them.
        if(getUserVisibleHint()){
            if(Config.isAdd){
                JSONObject obj = posts.getJSONObject(position);
                // Raised as a number, so 7 becomes 8, and the flag is cleared so that each opening
                // counts only once.
                obj.put("lookCount",obj.getInteger("lookCount")+1);
                adapter.notifyDataSetChanged();
                Config.isAdd = false;
            }
            // Config.ADD reloads from page 1 once after a post. It is reset here: left set, every
            // later start (a reopened forum, whose onCreateView already asked for page 1) would
            // ask for page 1 again and append it.
            if(Config.ADD==true){
                Config.ADD=false;
                page=1;
                request(handler,page);
            }
        }
    }
    /**
     * Index in posts of the last tapped post; it stays 0 until a post is tapped.
     */
    private int position=0;
}
