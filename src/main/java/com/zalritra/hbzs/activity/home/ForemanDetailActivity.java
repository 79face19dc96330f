/*
 * Shows one foreman's profile header above a paged list of the foreman's work cases, and lets the
 * user follow or unfollow the foreman or open an invitation page. onCreate reads the foremanId
 * extra, wires the views, then posts twice to the same foreman-detail endpoint. requestHeader
 * fills the header and follow state from foremanInfo, while requestLv reads workcases and
 * pageTotal and forwards the cases to the handler. The handler merges each page into list_zp,
 * moves the page counter and footer state, and also applies follow and unfollow results.
 */
package com.zalritra.hbzs.activity.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.zalritra.hbzs.adapter.home.ForemanCasesAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.MyListView;
import com.zalritra.hbzs.view.MyScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sunfusheng.glideimageview.GlideImageView;

import java.util.LinkedHashMap;

public class ForemanDetailActivity extends BaseActivity implements View.OnClickListener {

    private MyListView lv_foreman;
    private LinearLayout ll_back;
    private LinearLayout ll_attention;
    private TextView tv_ytsg;
    MyScrollView scrollView;

    RelativeLayout toolbar;
    private TextView tv_title;
    private String title;

    //Header
    RelativeLayout headLayout;
    View headerView;
    GlideImageView avatarImage;
    TextView workYearText;
    TextView nameText;
    TextView lookAndFansText;
    private ImageView img_attention;
    TextView styleText;
    TextView overviewText;

    /**
     * Header data from the last successful requestHeader reply; it stays null until then, so the
     * follow cases in the handler and the invitation click check it before use.
     */
    private JSONObject foremanInfo;

    ForemanCasesAdapter casesAdapter;

    /**
     * Cases shown below the header; the adapter receives this array in initView, and the handler
     * only clears and appends to it, never reassigning the field.
     */
    private JSONArray list_zp = new JSONArray();
    private String foremanId;
    /**
     * Set from the header reply and by handler cases 6 and 7; onClick reads it to choose between
     * sending a follow and asking to confirm an unfollow.
     */
    private String attention = "0";//是否关注该项目经理  1：已关注  0：未关注
    /**
     * Next page to request, starting at 1; the handler raises it after each reply while below
     * pageTotal, and pull-to-refresh resets it to 1, so load-more asks for the page after the last
     * one merged.
     */
    private int page = 1;
    /**
     * Page count from the latest list reply; zero until the first reply arrives, and compared with
     * page in the handler.
     */
    private int pageTotal;

    private SmartRefreshLayout refreshLayout;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Config.WHAT_LOAD_SUCCESS:
                    JSONArray list = (JSONArray) msg.obj;
                    // A first-page reply replaces the list so that pull-to-refresh does not
                    // duplicate cases; replies for later pages only append.
                    if (page == 1) {
                        list_zp.clear();
                    }

                    list_zp.addAll(list);
                    // page advances while it is still below pageTotal, and load-more stays open.
                    // With pageTotal 3, the page-2 reply sets page to 3 and keeps load-more open.
                    // The reply for 3 then closes it.
                    if (page < pageTotal) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    // Both finish calls run on every reply, so whichever gesture started the load
                    // stops its indicator.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    casesAdapter.notifyDataSetChanged();
                    break;
                // Cases 6 and 7 are the follow and unfollow outcomes. The fan count in foremanInfo,
                // once loaded, moves by one with each. With fans 10, following shows 11 and
                // unfollowing then shows 10 again.
                case 6://关注
                    attention = "1";
                    img_attention.setImageResource(R.mipmap.ic_heart_red);
                    if (foremanInfo == null) break;
                    // The adjusted count is written back into foremanInfo, so the next toggle
                    // starts from the shown value rather than the original reply.
                    foremanInfo.put("fans", foremanInfo.getInteger("fans") + 1);
                    lookAndFansText.setText("浏览量" + foremanInfo.getString("lookCount")
                            + " | 粉丝" + foremanInfo.getString("fans"));
                    break;
                case 7://取消关注
                    attention = "0";
                    img_attention.setImageResource(R.mipmap.ic_heart_white);
                    if (foremanInfo == null) break;
                    foremanInfo.put("fans", foremanInfo.getInteger("fans") - 1);
                    lookAndFansText.setText("浏览量" + foremanInfo.getString("lookCount") + " | 粉丝" + foremanInfo.getString("fans"));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreman_detail);
        // Read before initView because the adapter is built with it and both requests send it as
        // targetId.
        foremanId = getIntent().getStringExtra("foremanId");
        initView();
        initRefresh();
        // Header and first page are requested back to back; each shows the loading dialog and
        // closes it on its own reply.
        requestHeader();
        requestLv(handler, page);
    }

    private void initView() {
        title = getIntent().getStringExtra("title");
        toolbar = findViewById(R.id.rl_toolbar);
        refreshLayout = findViewById(R.id.refreshLayout);
        lv_foreman = findViewById(R.id.lv_foreman);
        ll_back = findViewById(R.id.ll_back);
        ll_attention = findViewById(R.id.ll_attention);
        img_attention = findViewById(R.id.img_attention);
        tv_ytsg = findViewById(R.id.tv_ytsg);
        scrollView = findViewById(R.id.sl_lv);
        tv_title = findViewById(R.id.tv_title);
        // Inflated without a parent and added as a list header, so the list reports it as position
        // 0 and the cases start at position 1.
        headerView = LayoutInflater.from(this).inflate(R.layout.lv_foreman_details_header, null);
        headLayout = headerView.findViewById(R.id.rl_head);
        avatarImage = headerView.findViewById(R.id.img_avator);
        workYearText = headerView.findViewById(R.id.tv_workyear);
        nameText = headerView.findViewById(R.id.tv_name);
        lookAndFansText = headerView.findViewById(R.id.tv_lll_fs);
        styleText = headerView.findViewById(R.id.tv_scfg);
        overviewText = headerView.findViewById(R.id.tv_sjln);
        tv_title.setText(title);
        lv_foreman.addHeaderView(headerView);
        casesAdapter = new ForemanCasesAdapter(this, list_zp, foremanId);
        lv_foreman.setAdapter(casesAdapter);


        ll_back.setOnClickListener(this);
        tv_ytsg.setOnClickListener(this);
        ll_attention.setOnClickListener(this);

        lv_foreman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the header in place, tapping position 3 opens list_zp entry 2.
                if (position != 0) {//第一个position 是Header，故 - 1
                    JSONObject jsonObject = list_zp.getJSONObject(position - 1);
                    FjgdXqActivity.openActivity(ForemanDetailActivity.this, jsonObject.getString("workId"),
                            jsonObject.getString("workName"), jsonObject.getString("designerId"), 0);
                }
            }
        });
        //手机顶部状态栏透明样式布局
        scrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Reads the heights from the layout params, not measured sizes, so the fade relies
                // on both views having fixed heights in their layouts.
                int headlayout_bottom = headLayout.getLayoutParams().height;
                int toolbar_bottom = toolbar.getLayoutParams().height;
                int max = headlayout_bottom - toolbar_bottom;

                if (t <= max) {
                    // Blends from fully transparent (Color.TRANSPARENT) to the full color. With
                    // header 600 and toolbar 150, max is 450, and t=225 gives 0.5, half opacity.
                    float percent = (float) t / max;
                    toolbar.setBackgroundColor(
                            ColorUtils.blendARGB(
                                    Color.TRANSPARENT,
                                    ContextCompat.getColor(ForemanDetailActivity.this, R.color.brown_bf863d), percent
                            )
                    );
                    tv_title.setTextColor(
                            ColorUtils.blendARGB(
                                    Color.TRANSPARENT,
                                    ContextCompat.getColor(ForemanDetailActivity.this, R.color.white), percent
                            )
                    );
                } else {
                    toolbar.setBackgroundColor(
                            ColorUtils.blendARGB(
                                    Color.TRANSPARENT,
                                    ContextCompat.getColor(ForemanDetailActivity.this, R.color.brown_bf863d), 1f
                            )
                    );
                    tv_title.setTextColor(
                            ColorUtils.blendARGB(
                                    Color.TRANSPARENT,
                                    ContextCompat.getColor(ForemanDetailActivity.this, R.color.white), 1f
                            )
                    );
                }
            }
        });
    }

    private void initRefresh() {
        // header/footer
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before the request so the reply is handled as page 1 and clears the list.
                page = 1;
                requestLv(handler, page);
                // The indicator is closed right away here; the handler calls finishRefresh again
                // when the reply arrives.
                refreshlayout.finishRefresh();
            }
        });
        // 上拉加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {


            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page already names the next page, because the handler advanced it after the
                // previous reply.
                requestLv(handler, page);
                refreshlayout.finishLoadmore();
            }
        });

    }

    /**
     * Posts the same parameters as requestLv to the foreman-detail endpoint but reads only
     * result.foremanInfo, filling the header views and the follow state. A non-200 code shows the
     * server message and a network error shows the exception text; the loading dialog is closed on
     * each of these paths.
     */
    private void requestHeader() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("targetId", foremanId);
        maps.put("offset", page + "");
        maps.put("sequence", Config.SEQUENCE);
        maps.put("city", Config.CITY);
        // Signed-out users send an empty userId.
        if (Config.user != null) {
            maps.put("userId", Config.user.getUserId());
        } else {
            maps.put("userId", "");
        }

        Gson gson = new Gson();
        // Gson turns the ordered map into a flat JSON object of strings that becomes the request
        // body.
        String strEntity = gson.toJson(maps);

        XUtil.Post(Config.FOREMAN_DETAIL, strEntity, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");

                if (code == 200) {
                    foremanInfo = jsonObject.getJSONObject("result").getJSONObject("foremanInfo");
                    avatarImage.loadImage(foremanInfo.getString("avatar"), R.mipmap.ic_default_rect);
                    workYearText.setText(foremanInfo.getString("workYear") + "年施工经验");
                    nameText.setText(foremanInfo.getString("name"));
                    lookAndFansText.setText("浏览量" + foremanInfo.getString("lookCount") + " | 粉丝" + foremanInfo.getString("fans"));
                    styleText.setText("工作作风：" + foremanInfo.getString("style"));
                    overviewText.setText(foremanInfo.getString("overview"));
                    // The server's follow flag replaces the local default of "0"; only "1" shows
                    // the red heart.
                    attention = foremanInfo.getString("attention");

                    if (attention.equals("1")) {
                        img_attention.setImageResource(R.mipmap.ic_heart_red);
                    } else {
                        img_attention.setImageResource(R.mipmap.ic_heart_white);
                    }
                } else {
                    Toast.makeText(ForemanDetailActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(ForemanDetailActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });

    }

    /**
     * Fetches one page of cases; the page parameter shadows the field, so the value sent is the
     * one the caller passed. On code 200 it stores pageTotal before handing the cases to h, so the
     * handler compares against the fresh total.
     */
    private void requestLv(final Handler h, int page) {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("offset", page + "");
        maps.put("targetId", foremanId);
        maps.put("sequence", Config.SEQUENCE);
        maps.put("city", Config.CITY);
        if (Config.user != null) {
            maps.put("userId", Config.user.getUserId());
        } else {
            maps.put("userId", "");
        }

        Gson gson = new Gson();
        String strEntity = gson.toJson(maps);

        XUtil.Post(Config.FOREMAN_DETAIL, strEntity, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");

                if (code == 200) {
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("workcases");
                    pageTotal = jsonObject.getJSONObject("result").getInteger("pageTotal");
                    if (h != null) {
                        // The array is passed through the handler as message WHAT_LOAD_SUCCESS, which merges it
                        // and refreshes the adapter.
                        Message m = h.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                        m.obj = jsonArray;
                        h.sendMessage(m);
                    } else {
                        Toast.makeText(ForemanDetailActivity.this, "" + message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ForemanDetailActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(ForemanDetailActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.ll_attention://关注
                // Following needs a signed-in user; otherwise the login screen opens and nothing
                // is sent.
                if (Config.user != null) {
                    // When not yet following, the follow is sent at once; when already following,
                    // a confirmation dialog appears and only its positive button sends the cancel.
                    if (attention.equals("0")) {
                        HttpUtil.attentionsggz(handler, ForemanDetailActivity.this, foremanId);
                    } else {
                        new AlertDialog.Builder(ForemanDetailActivity.this)
                                .setTitle("温馨提示")
                                .setMessage("确认取消关注吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        HttpUtil.attentioncancel(handler, ForemanDetailActivity.this, foremanId);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_ytsg://邀约施工
                // Opens the "appointmentDesigner" page with the foreman's id and name in a query
                // string, using type=1. This does nothing until foremanInfo has loaded.
                if (foremanInfo == null) break;
                WebViewShareActivity.openActivity(this, foremanInfo.getString("name"), "appointmentDesigner",
                        "targetId=" + foremanId
                                + "&targetName=" + foremanInfo.getString("name")
                                + "&type=1", "0", "");
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


}
