/*
 * Shows a paged list of comments for one community, taken from the communityId extra, and lets a
 * signed-in user post a new comment. request posts a page number as "offset", stores the
 * response's pageTotal in pages and passes the "reviews" array to handler as a WHAT_LOAD_SUCCESS
 * message. handler then replaces or appends to list_pl, moves page forward and turns load-more on
 * or off. Pull-to-refresh, onStart and a successful post all set page to 1 before requesting,
 * while load-more requests the current page. userId is refreshed from Config.user in onStart, and
 * an empty userId sends the user to LoginActivity instead of posting.
 */
package com.zalritra.hbzs.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.adapter.home.XqlpPlAdapter;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedHashMap;

/*
 * 评论列表，支持发表评论
 * **/

public class PlActivity extends BaseActivity {

    private ListView lv_pl;
    private SmartRefreshLayout refreshLayout;//列表刷新
    XqlpPlAdapter adapter;
    private EditText et_home_speak;
    private Button btn_hall_send;
    /**
     * The same array object is handed to the adapter in initView, and handler clears and appends
     * to it in place before calling notifyDataSetChanged.
     */
    private JSONArray list_pl = new JSONArray();
    private String title = "";
    /**
     * The 1-based page the next load-more will request, because handler moves it forward after
     * each page it loads.
     */
    private int page = 1;
    /**
     * pageTotal from the last successful list response, compared with page in handler to decide
     * whether more pages remain.
     */
    private int pages = 1;
    private View mEmptyLayout;
    private String communityId = "";
    /**
     * An empty string means no signed-in user, which makes the send button open the login screen.
     */
    private String userId = "";
    private String pl = "";

    /**
     * initView must run before initRefresh because initRefresh configures the refreshLayout that
     * initView looks up, and the first load happens in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl);
        initView();
        initRefresh();
    }

    /**
     * request is asynchronous, so the finish calls in these listeners run before any response
     * arrives; handler calls finishRefresh and finishLoadmore again once data is delivered.
     */
    private void initRefresh() {
        refreshLayout.setEnableAutoLoadmore(true);// 设置是否开启自动加载更多
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                request(handler, page);
                refreshlayout.finishRefresh();// 结束刷新（才传入false表示失败）
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // No reset here, so this requests whatever page handler advanced to after the
                // previous load.
                request(handler, page);
                refreshlayout.finishLoadmore();// 传入false表示加载失败
            }
        });
    }

    private void initView() {
        title = getIntent().getStringExtra("title");
        communityId = getIntent().getStringExtra("communityId");
        setActionBarTitle(title);
        refreshLayout = findViewById(R.id.refreshLayout);
        lv_pl = findViewById(R.id.lv_pl);
        et_home_speak = findViewById(R.id.et_home_speak);
        btn_hall_send = findViewById(R.id.btn_hall_send);
        mEmptyLayout = findViewById(R.id.empty);
        adapter = new XqlpPlAdapter(this, list_pl);
        lv_pl.setAdapter(adapter);

        btn_hall_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty, so it gets the prompt
                // instead of being sent.
                pl = et_home_speak.getText().toString().trim();
                if (StringUtils.isNotEmpty(pl)) {
                    if (userId.equals("")) {
                        Toast.makeText(PlActivity.this, "请先登录再发表评论", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PlActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // The typed text is passed through StringUtils.stringToUnicode before it
                        // is put into the request body.
                        requestSend(StringUtils.stringToUnicode(pl));
                    }
                } else {
                    toastMsg("请输入评论内容");
                }
            }
        });

    }

    /*
     社区评论
     **/
    private void requestSend(String pl) {

        // LinkedHashMap keeps the insertion order, so Gson writes the JSON keys in exactly this
        // order.
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("userId", userId);
        map.put("targetId", communityId);//社区id
        map.put("targetType", Config.XQ);//社区固定传1102
        map.put("content", pl);//评论内容
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        String json = new Gson().toJson(map);
        XUtil.Post(Config.XQLB_FBPL, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                // On code 200 the input is cleared, the keyboard is hidden and the list is
                // reloaded from page 1 so it reflects the server's current comments.
                if (code == 200) {
                    Toast.makeText(PlActivity.this, "添加评论成功", Toast.LENGTH_SHORT).show();
                    et_home_speak.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // hideSoftInputFromWindow needs a window token, and getCurrentFocus can
                        // return null when no view has focus.
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    page = 1;
                    request(handler, page);
                } else {
                    if (code == 201) {
                        Toast.makeText(PlActivity.this, "" + message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PlActivity.this, "" + message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network or parse failure only shows the exception message, and the typed text
                // stays in the box.
                Toast.makeText(PlActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so list and view updates in handleMessage run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // WHAT_LOAD_SUCCESS is the only message request() posts. Any other what is ignored.
                case Config.WHAT_LOAD_SUCCESS:
                    JSONArray array = (JSONArray) msg.obj;
                    // Page 1 means a fresh load, so old items are dropped and the empty view shows
                    // only when the first page has no items, while later pages always hide it.
                    if (page == 1) {
                        list_pl.clear();
                        if (array.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    list_pl.addAll(array);
                    // page advances while it is below pageTotal. With pageTotal 3, loading page 3
                    // leaves page at 3 and turns load-more off.
                    if (page < pages) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;

            }
        }

        ;
    };

    /**
     * The page parameter shadows the field and is sent as a string, so page 2 becomes
     * "offset":"2".
     */
    private void request(final Handler handler, final int page) {
        // The dialog opened here is closed on both the success path and the error path below.
        UIUtil.showLoadingDialog(this);

        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("offset", "" + page);
        map.put("targetType", Config.XQ);
        map.put("targetId", communityId);
        map.put("userId", userId);
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        String json = new Gson().toJson(map);
        XUtil.Post(Config.XQLB_PLLB, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    // pages is updated before the message is handled, so handler compares page
                    // with this response's total.
                    pages = jsonObject.getJSONObject("result").getInteger("pageTotal");
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("reviews");
                    if (handler != null) {
                        // Sending a message rather than updating the list here routes the result
                        // from every caller through the same handleMessage logic.
                        Message msg = handler.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                        msg.obj = jsonArray;
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(PlActivity.this, "" + message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // On a non-200 code the list and page stay unchanged and only the server
                    // message is shown.
                    Toast.makeText(PlActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(PlActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * onStart runs on first display and again on return from LoginActivity, so a login made there
     * is picked up here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        User user = Config.user;
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = "";
        }
        // Every start reloads from page 1, so the list shows what the current user may see.
        page = 1;
        request(handler, page);
    }

    /**
     * Both extras are read back in initView, and communityId becomes the targetId of every
     * request.
     */
    public static void openActivity(Context context, String title, String communityId) {
        Intent intent = new Intent(context, PlActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("communityId", communityId);
        context.startActivity(intent);
    }

}
