/*
 * Shows one community's detail page: a toolbar that fades in over a scroll view whose review list
 * carries a header (image, overview, progress, floor plans, design cases) and a footer. onCreate
 * reads title, communityId and add from the intent, then initView binds the views and sends the
 * detail and review requests. onStart sends the detail request again, but that copy only refreshes
 * the follow state. The attention field is set by each detail reply and by the follow and unfollow
 * calls, and onClick uses it to choose between following at once and confirming a cancel. Writing
 * a review goes through AddPlActivity, and an OK result reloads the reviews.
 */
package com.zalritra.hbzs.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.adapter.home.HxAdapter;
import com.zalritra.hbzs.adapter.home.KfjdAdapter;
import com.zalritra.hbzs.adapter.home.SjfaAdapter;
import com.zalritra.hbzs.adapter.home.XqlpPlAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.MyListView;
import com.zalritra.hbzs.view.MyScrollView;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.LinkedHashMap;

public class XqlpXqActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Review list; headView is its header and bottomView its footer, so the whole page scrolls as
     * one list inside scrollView.
     */
    private MyListView lv_xqpl;
    XqlpPlAdapter reviewAdapter;
    /**
     * Replaced whole by each review reply; starting empty lets the list show header and footer
     * before any data arrives.
     */
    JSONArray reviews = new JSONArray();


    private RelativeLayout rl_toolbar;
    private String title;
    private String communityId = "";
    private LinearLayout ll_back;
    private TextView tv_title;
    private View headView;
    private View bottomView;
    ImageView xqlpImage;
    TextView introduceText;
    private MyListView lv_kfjd;
    private TextView tv_content;
    private LinearLayout ll_xdp;
    private LinearLayout ll_attention;
    private TextView tv_attention;
    private ImageView img_attention;
    /**
     * progresses, hx_list and sjfa_list are replaced by each full detail reply, and each then gets
     * a new adapter.
     */
    private JSONArray progresses = new JSONArray();
    private KfjdAdapter kfjdAdapter;
    private MyListView lv_hx;
    private JSONArray hx_list = new JSONArray();
    private SjfaAdapter sjfaAdapter;
    private MyListView lv_sjfa;
    private JSONArray sjfa_list = new JSONArray();
    private HxAdapter hxAdapter;
    private TextView tv_comment;
    MyScrollView scrollView;
    /**
     * "1" means followed and any other value means not followed; starting at "0" makes a tap
     * before the first reply follow rather than ask to cancel.
     */
    private String attention = "0";
    private TextView tv_num;
    /**
     * Launch flag from the intent. When it is 1, each successful detail load sets Config.isAdd to
     * true, unless the screen was left (destroyed) before the reply: the list has already resumed.
     */
    private int add = 0;

    /**
     * Last community object received; both detail requests overwrite it.
     */
    private JSONObject community;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xqlp_xq);
        title = getIntent().getStringExtra("title");
        communityId = getIntent().getStringExtra("communityId");
        // Defaults to 0 when the extra is absent, so only callers passing 1 through openActivity
        // reach Config.isAdd.
        add = getIntent().getIntExtra("add", 0);
        // initView needs title and communityId already read, because it sets the title text and
        // sends both requests with communityId.
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {

        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        lv_xqpl = (MyListView) findViewById(R.id.lv_xqpl);
        ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        img_attention = (ImageView) findViewById(R.id.img_attention);
        scrollView = (MyScrollView) findViewById(R.id.sl_lv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        // Inflated with no parent because the list adds it as a header and gives it layout params
        // then.
        headView = LayoutInflater.from(this).inflate(R.layout.xqlp_xq_head, null);
        xqlpImage = (ImageView) headView.findViewById(R.id.img_xqlp);
        introduceText = (TextView) headView.findViewById(R.id.tv_introduce);
        lv_kfjd = (MyListView) headView.findViewById(R.id.lv_kfjd);
        lv_hx = (MyListView) headView.findViewById(R.id.lv_hx);
        lv_sjfa = (MyListView) headView.findViewById(R.id.lv_sjfa);
        tv_content = (TextView) headView.findViewById(R.id.tv_content);
        ll_xdp = (LinearLayout) headView.findViewById(R.id.ll_xdp);
        // With a null root the attach flag has no effect, so bottomView comes back detached, like
        // headView.
        bottomView = LayoutInflater.from(this).inflate(R.layout.xqlp_xq_bottom, null, true);
        tv_num = (TextView) bottomView.findViewById(R.id.tv_num);

        scrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Scroll distance over which the toolbar fades: image height minus toolbar height,
                // e.g. 600 px − 150 px = 450.
                int heightRange = xqlpImage.getLayoutParams().height - rl_toolbar.getLayoutParams().height;

                if (t <= heightRange) {
                    // Example with range 450: t = 225 gives scale 0.5, so the toolbar is halfway
                    // from transparent to brown and the title halfway to white.
                    float scale = (float) t / heightRange;//算出滚动百分比
                    rl_toolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(XqlpXqActivity.this, R.color.brown_bf863d), scale));
                    tv_title.setTextColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(XqlpXqActivity.this, R.color.white), scale));
                } else {
                    rl_toolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(XqlpXqActivity.this, R.color.brown_bf863d), 1));
                    tv_title.setTextColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(XqlpXqActivity.this, R.color.white), 1));
                }
            }
        });


        // Header and footer are added here, before the adapter is set; older ListView versions
        // reject addHeaderView after setAdapter. The empty review adapter shows them at once.
        lv_xqpl.addHeaderView(headView);
        lv_xqpl.addFooterView(bottomView);
        reviewAdapter = new XqlpPlAdapter(this, reviews);
        lv_xqpl.setAdapter(reviewAdapter);
        ll_back.setOnClickListener(this);
        tv_num.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        ll_attention.setOnClickListener(this);
        ll_xdp.setOnClickListener(this);
        // Header caption is the title followed by "介绍".
        introduceText.setText(title + "介绍");
        // The two requests are independent; their replies fill the header and the review list in
        // whichever order they arrive.
        requestXqxq();
        requestPl();

    }

    /**
     * Posts the same endpoint and body as requestXqxq but applies only community and the follow
     * state, leaving image, overview and sub-lists as they are. It runs from onStart, so coming
     * back from the login screen refreshes the follow state with the new userId.
     */
    private void requestXqxqHeader() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // A logged-out user is sent as an empty userId.
        if (Config.user != null)
            linkedHashMap.put("userId", Config.user.getUserId());
        else
            linkedHashMap.put("userId", "");
        linkedHashMap.put("targetId", communityId);
        linkedHashMap.put("sequence", Config.SEQUENCE);
        linkedHashMap.put("city",Config.CITY);
        // LinkedHashMap keeps insertion order, so Gson writes the keys in the order they were put.
        String s = new Gson().toJson(linkedHashMap);
        XUtil.Post(Config.XQLB_XQ, s, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                // Only code 200 changes state; 201 and any other code both toast the server
                // message, and "" + message shows "null" when the message is missing.
                if (code == 200) {
                    if (add == 1 && !isDestroyed()) Config.isAdd = true;
                    JSONObject result1 = jsonObject.getJSONObject("result");
                    community = result1.getJSONObject("community");
                    attention = community.getString("attention");
                    if (attention.equals("1")) {
                        tv_attention.setText("已关注");
                        img_attention.setImageResource(R.mipmap.ic_heart_red);
                    } else {
                        tv_attention.setText("关注");
                        img_attention.setImageResource(R.mipmap.ic_heart_white);
                    }
                } else if (code == 201) {
                    Toast.makeText(XqlpXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(XqlpXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request only shows the exception message; the screen keeps its current
                // content.
                Toast.makeText(XqlpXqActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Full detail load: fills image, overview, follow state and the three header lists from one
     * reply.
     */
    private void requestXqxq() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (Config.user != null)
            linkedHashMap.put("userId", Config.user.getUserId());
        else
            linkedHashMap.put("userId", "");
        linkedHashMap.put("targetId", communityId);
        linkedHashMap.put("sequence", Config.SEQUENCE);
        linkedHashMap.put("city",Config.CITY);
        String s = new Gson().toJson(linkedHashMap);
        XUtil.Post(Config.XQLB_XQ, s, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    // Set on every 200 reply while add is 1 and the screen is alive, so both
                    // detail requests can set it.
                    if (add == 1 && !isDestroyed()) Config.isAdd = true;
                    JSONObject result1 = jsonObject.getJSONObject("result");
                    community = result1.getJSONObject("community");
                    // The three arrays come from the reply keys progresses, houseImgs and cases.
                    progresses = result1.getJSONArray("progresses");
                    hx_list = result1.getJSONArray("houseImgs");
                    sjfa_list = result1.getJSONArray("cases");
                    // Placeholder and error image are the same default, so a missing or failing
                    // avatar shows the default rectangle. No load starts once the screen is destroyed.
                    if (!isDestroyed()) GlideApp.with(XqlpXqActivity.this).load(community.getString("avatar"))
                            .placeholder(R.mipmap.ic_default_rect)
                            .error(R.mipmap.ic_default_rect)
                            .into(xqlpImage);
                    // Overview text goes into the header's content view.
                    tv_content.setText(community.getString("overview"));
                    attention = community.getString("attention");
                    if (attention.equals("1")) {
                        tv_attention.setText("已关注");
                        img_attention.setImageResource(R.mipmap.ic_heart_red);
                    } else {
                        tv_attention.setText("关注");
                        img_attention.setImageResource(R.mipmap.ic_heart_white);
                    }


                    //开发进度
                    kfjdAdapter = new KfjdAdapter(XqlpXqActivity.this, progresses);
                    lv_kfjd.setAdapter(kfjdAdapter);
                    //户型
                    hxAdapter = new HxAdapter(XqlpXqActivity.this, hx_list);
                    lv_hx.setAdapter(hxAdapter);
                    //设计方案
                    sjfaAdapter = new SjfaAdapter(XqlpXqActivity.this, sjfa_list);
                    lv_sjfa.setAdapter(sjfaAdapter);

                } else if (code == 201) {
                    Toast.makeText(XqlpXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(XqlpXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(XqlpXqActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Loads only the first page (offset "0") and replaces the whole list each time.
     */
    private void requestPl() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("targetType", Config.XQ);
        linkedHashMap.put("targetId", communityId);
        linkedHashMap.put("offset", "0");
        if (Config.user != null)
            linkedHashMap.put("userId", Config.user.getUserId());
        else
            linkedHashMap.put("userId", "");
        linkedHashMap.put("sequence", Config.SEQUENCE);
        linkedHashMap.put("city",Config.CITY);
        String s = new Gson().toJson(linkedHashMap);
        XUtil.Post(Config.XQLB_PLLB, s, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    JSONObject result1 = jsonObject.getJSONObject("result");
                    reviews = result1.getJSONArray("reviews");
                    reviewAdapter = new XqlpPlAdapter(XqlpXqActivity.this, reviews);
                    // Header and footer are registered on the ListView, not the adapter, so
                    // setting a new adapter keeps them.
                    lv_xqpl.setAdapter(reviewAdapter);
                } else if (code == 201) {
                    Toast.makeText(XqlpXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(XqlpXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(XqlpXqActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Follows the community; on 200 it sets attention to "1" and updates the button locally
     * without reloading the details.
     */
    private void attention() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (Config.user != null)
            linkedHashMap.put("userId", Config.user.getUserId());
        else
            linkedHashMap.put("userId", "");
        linkedHashMap.put("targetId", communityId);
        linkedHashMap.put("targetType", Config.XQ);
        linkedHashMap.put("sequence", Config.SEQUENCE);
        linkedHashMap.put("city",Config.CITY);
        String s = new Gson().toJson(linkedHashMap);
        XUtil.Post(Config.ATTENTION_CREATE, s, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    // Marks the state followed so the next tap asks to cancel instead of following
                    // again.
                    attention = "1";
                    tv_attention.setText("已关注");
                    img_attention.setImageResource(R.mipmap.ic_heart_red);
                    Toast.makeText(XqlpXqActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                } else if (code == 201) {
                    Toast.makeText(XqlpXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(XqlpXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(XqlpXqActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Unfollows; every non-200 code, 201 included, just toasts the message.
     */
    private void attentionCancel() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (Config.user != null)
            linkedHashMap.put("userId", Config.user.getUserId());
        else
            linkedHashMap.put("userId", "");
        linkedHashMap.put("targetId", communityId);
        linkedHashMap.put("targetType", Config.XQ);
        linkedHashMap.put("sequence", Config.SEQUENCE);
        linkedHashMap.put("city",Config.CITY);
        String s = new Gson().toJson(linkedHashMap);
        XUtil.Post(Config.ATTENTION_CANCEL, s, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    // Back to "0" so the next tap follows directly without the dialog.
                    attention = "0";
                    tv_attention.setText("我要关注");
                    img_attention.setImageResource(R.mipmap.ic_heart_white);
                    Toast.makeText(XqlpXqActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(XqlpXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(XqlpXqActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_comment:
                // Opens the web share screen with fixed arguments; communityId is not passed.
                WebViewShareActivity.openActivity(XqlpXqActivity.this, "我要设计", "design", "", "0", "");
                break;
            case R.id.tv_num:
                // Passes communityId so the review screen works on the same community.
                PlActivity.openActivity(XqlpXqActivity.this, "评论", communityId);
                break;
            case R.id.ll_attention:
                // Following needs a logged-in user; otherwise a toast and the login screen, after
                // which onStart rereads the follow state.
                if (Config.user != null) {
                    // Cancelling asks first; the null negative listener just closes the dialog.
                    if (attention.equals("1")) {
                        new AlertDialog.Builder(XqlpXqActivity.this)
                                .setTitle("温馨提示")
                                .setMessage("确定要取消关注吗")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        attentionCancel();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    } else {
                        attention();
                    }
                } else {
                    Toast.makeText(XqlpXqActivity.this, "请先登录再关注", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(XqlpXqActivity.this, LoginActivity.class));
                }

                break;
            case R.id.ll_xdp:
                // Writing a review needs a logged-in user; the result arrives in onActivityResult
                // with request code 1.
                if (Config.user != null) {
                    Intent intent = new Intent(this, AddPlActivity.class);
                    intent.putExtra("userId", Config.user.getUserId());
                    intent.putExtra("communityId", communityId);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(XqlpXqActivity.this, "请先登录再发表评论", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(XqlpXqActivity.this, LoginActivity.class));
                }

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so any request ending with RESULT_OK reloads the reviews and
        // a cancelled one changes nothing.
        switch (resultCode) {
            case RESULT_OK:
                requestPl();
                // Scrolls the page to its bottom, past the header to the reviews.
                scrollView.fullScroll(View.FOCUS_DOWN);//ScrollView滑动到底部
                break;
        }
    }

    /**
     * Pass add = 1 to make successful detail loads set Config.isAdd; any other value leaves it
     * alone.
     */
    public static void openActivity(Context context, String title, String communityId, int add) {
        Intent intent = new Intent(context, XqlpXqActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("communityId", communityId);
        intent.putExtra("add", add);
        context.startActivity(intent);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, so on first launch the detail endpoint is posted
        // twice, and again each time the screen returns to the foreground.
        requestXqxqHeader();
    }
}
