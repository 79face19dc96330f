/*
 * Shows one designer's profile and a paged list of their works, for the designerId and title that
 * openActivity puts into the launching Intent. onCreate builds the views, then requestHeader and
 * requestLv both post to the same designer endpoint. The header callback fills the profile views
 * and keeps the designer object. The list callback hands each page of cases to the handler, which
 * appends them to list_zp and moves page on. Follow and unfollow go through HttpUtil with that
 * same handler, whose 0x06 and 0x07 messages update the heart icon and fan count; pull-to-refresh
 * resets page to 1, and scrolling fades the toolbar in over the header.
 */
package com.zalritra.hbzs.activity.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.circle.CircleDetailsActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.adapter.home.DesignerWorksAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.MyScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sunfusheng.glideimageview.GlideImageView;

import java.util.LinkedHashMap;

public class DesignerDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;

    SmartRefreshLayout refreshLayout;
    MyScrollView scrollView;
    ListView lv_designer;
    RelativeLayout toolbarLayout;
    RelativeLayout headerLayout;

    TextView tv_title;
    GlideImageView avatarImage;
    TextView nameText;
    TextView statsText;
    TextView styleText;
    TextView overviewText;
    TextView workYearText;
    ImageView img_attention;
    private TextView tv_yygk;
    View headerView;

    DesignerWorksAdapter worksAdapter;

    private LinearLayout ll_attention;

    private String designerId;
    private String title;
    /**
     * Holds the works shown below the header. The adapter is built on this same array instance, so
     * the handler clears and appends in place rather than replacing it, and notifyDataSetChanged
     * picks up the change.
     */
    private JSONArray list_zp = new JSONArray();
    /**
     * Profile object from the header response. It stays null until requestHeader succeeds, which
     * is why the follow cases and the appointment click check it before use.
     */
    private JSONObject designer;
    /**
     * "1" when the current user follows the designer, "0" otherwise. It is set from the header
     * response and by the 0x06 and 0x07 messages, and onClick reads it to choose between following
     * and the unfollow confirmation.
     */
    private String attention = "0";
    /**
     * Next offset to request, starting at 1; only the handler advances it, after a page arrives
     * while still below pageTotal.
     */
    private int page = 1;
    /**
     * Page count from the latest list response; it is 0 until the first one arrives.
     */
    private int pageTotal;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 0x07 marks the designer as not followed and takes one off the shown fan count,
                // once the header has loaded it.
                case 0x07:
                    attention = "0";
                    img_attention.setImageResource(R.mipmap.ic_heart_white);
                    if (designer == null) break;
                    designer.put("fans", designer.getInteger("fans") - 1);
                    statsText.setText("浏览量" + designer.getString("lookCount") + " | 粉丝" + designer.getString("fans"));
                    break;
                // 0x06 marks the designer as followed. The fan count is kept in designer (once the
                // header has loaded) and moved by one, so the header is not fetched again. For
                // example, fans "12" shows 13.
                case 0x06:
                    attention = "1";
                    img_attention.setImageResource(R.mipmap.ic_heart_red);
                    if (designer == null) break;
                    designer.put("fans", designer.getInteger("fans") + 1);
                    statsText.setText("浏览量" + designer.getString("lookCount") + " | 粉丝" + designer.getString("fans"));
                    break;
                case Config.WHAT_LOAD_SUCCESS:
                    // The cases array that requestLv placed in msg.obj.
                    JSONArray array = (JSONArray) msg.obj;
                    // Page 1 replaces the list and later pages are appended. Trace with pageTotal
                    // 3: page 1 loads and page becomes 2, page 2 loads and page becomes 3, page 3
                    // loads, page stays 3 and load-more is marked finished.
                    if (page == 1) {
                        list_zp.clear();
                    }
                    list_zp.addAll(array);
                    // This uses the page field, not the requestLv parameter. page moves on only
                    // while it is below pageTotal. Once it reaches pageTotal, load-more is
                    // switched off until a refresh resets page to 1.
                    if (page < pageTotal) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    worksAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_details);
        // Both extras come from openActivity; designerId is sent as targetId in every request and
        // is also passed to the adapter.
        designerId = getIntent().getStringExtra("designerId");
        title = getIntent().getStringExtra("title");

        // initView must run before initRefresh and the requests, since they use refreshLayout, the
        // header views, the adapter and tv_title.
        initView();
        initRefresh();

        requestHeader();
        // The two requests run independently and each fills only its own views, so either may
        // return first; each shows the loading dialog and closes it in its own callback.
        requestLv(handler, page);
    }

    private void initView(){
        toolbarLayout = findViewById(R.id.rl_toolbar);
        refreshLayout = findViewById(R.id.refreshLayout);
        lv_designer = findViewById(R.id.lv_designer);
        ll_back = findViewById(R.id.ll_back);
        ll_attention = findViewById(R.id.ll_attention);
        img_attention = findViewById(R.id.img_attention);
        tv_yygk = findViewById(R.id.tv_yygk);
        scrollView = findViewById(R.id.sl_lv);
        tv_title = findViewById(R.id.tv_title);

        // The header is inflated without a parent and added as a ListView header, so it scrolls
        // with the works and takes position 0 in item clicks.
        headerView = LayoutInflater.from(this).inflate(R.layout.lv_designer_details_header,null);
        headerLayout = headerView.findViewById(R.id.rl_head);
        avatarImage = headerView.findViewById(R.id.img_avator);
        workYearText = headerView.findViewById(R.id.tv_workyear);
        nameText = headerView.findViewById(R.id.tv_name);
        statsText = headerView.findViewById(R.id.tv_lll_fs);
        styleText = headerView.findViewById(R.id.tv_scfg);
        overviewText = headerView.findViewById(R.id.tv_sjln);

        lv_designer.addHeaderView(headerView);
        // The adapter receives list_zp itself, so later changes to that array are what it
        // displays.
        worksAdapter = new DesignerWorksAdapter(DesignerDetailsActivity.this, list_zp, designerId);
        lv_designer.setAdapter(worksAdapter);

        tv_title.setText(title);

        ll_back.setOnClickListener(this);
        tv_yygk.setOnClickListener(this);
        ll_attention.setOnClickListener(this);
        lv_designer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header view, so list positions are shifted by one: clicking
                // position 3 opens list_zp index 2 and passes its caseId.
                if (i != 0) {
                    JSONObject object = list_zp.getJSONObject(i - 1);
                    Intent intent = new Intent(DesignerDetailsActivity.this, CircleDetailsActivity.class);
                    intent.putExtra("caseId", "" + object.getString("caseId"));
                    startActivity(intent);
                }
            }
        });

        scrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // The fade distance is header height minus toolbar height, read from layout
                // params. For example, a 600px header and a 150px toolbar give 450; scrolling to
                // 225 gives alpha 0.5, so the toolbar sits half-way from transparent to brown and
                // the title is half-opaque white.
                int maxOffset = headerLayout.getLayoutParams().height - toolbarLayout.getLayoutParams().height;
                if (t <= maxOffset) {
                    float alpha = ((float) t) / maxOffset;
                    toolbarLayout.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(DesignerDetailsActivity.this, R.color.brown_bf863d), alpha));
                    tv_title.setTextColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(DesignerDetailsActivity.this, R.color.white), alpha));
                } else {
                    // Past the fade distance the toolbar colour and title colour are held fully
                    // opaque.
                    toolbarLayout.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(DesignerDetailsActivity.this, R.color.brown_bf863d), 1f));
                    tv_title.setTextColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(DesignerDetailsActivity.this, R.color.white), 1f));
                }
            }
        });
    }

    private void initRefresh() {
        //刷新头部和尾巴
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // page is reset before the request so that the WHAT_LOAD_SUCCESS handler clears the list.
                page = 1;
                // The argument is ignored by the handler, which reads the page field when the
                // response arrives.
                requestLv(handler, page);
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Requests the current page field, which the handler already advanced after the
                // previous page arrived.
                requestLv(handler, page);
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Fetches the profile by posting targetId, offset 1, the configured sequence and city, and the
     * user id, or an empty string when no one is logged in. On code 200 it stores result.designer
     * and fills the header text, avatar and heart icon; otherwise it toasts the server message.
     */
    private void requestHeader() {
        UIUtil.showLoadingDialog(DesignerDetailsActivity.this);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("targetId", designerId);
        map.put("offset", "1");
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        if (Config.user != null) {
            map.put("userId", Config.user.getUserId());
        } else {
            map.put("userId", "");
        }
        String requestJson = new Gson().toJson(map);
        XUtil.Post(Config.DESIGNER, requestJson, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject response = JSONObject.parseObject(result);
                int code = response.getInteger("code");
                String message = response.getString("message");
                if (code == 200) {
                    // Assigned here so that later follow messages can adjust its fans value in
                    // place.
                    designer = response.getJSONObject("result").getJSONObject("designer");
                    avatarImage.loadImage(designer.getString("avatar"), R.mipmap.ic_default_rect);
                    workYearText.setText(designer.getString("workYear") + "年设计经验");
                    nameText.setText(designer.getString("name"));
                    statsText.setText("浏览量" + designer.getString("lookCount") + " | 粉丝" + designer.getString("fans"));
                    styleText.setText("擅长风格：" + designer.getString("style"));
                    overviewText.setText(designer.getString("overview"));
                    // The server decides the initial follow state for the logged-in user, and the
                    // heart icon is set to match.
                    attention = designer.getString("attention");
                    if (attention.equals("1")) {
                        img_attention.setImageResource(R.mipmap.ic_heart_red);
                    } else {
                        img_attention.setImageResource(R.mipmap.ic_heart_white);
                    }
                } else {
                    Toast.makeText(DesignerDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                // The loading dialog is closed on both the success and failure paths, and also in
                // onError.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(DesignerDetailsActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    /**
     * Posts the same request shape as requestHeader, with offset set to the given page. On code
     * 200 it stores pageTotal and sends result.cases to the handler as WHAT_LOAD_SUCCESS, leaving
     * the merging and paging to handleMessage.
     */
    private void requestLv(Handler handler, int page) {
        UIUtil.showLoadingDialog(DesignerDetailsActivity.this);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("offset", page + "");
        map.put("targetId", designerId);
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        if (Config.user != null) {
            map.put("userId", Config.user.getUserId());
        } else {
            map.put("userId", "");
        }
        String requestJson = new Gson().toJson(map);
        XUtil.Post(Config.DESIGNER, requestJson, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject response = JSONObject.parseObject(result);
                int code = response.getInteger("code");
                String message = response.getString("message");
                if (code == 200) {
                    JSONArray cases = response.getJSONObject("result").getJSONArray("cases");
                    // pageTotal is stored before the WHAT_LOAD_SUCCESS message is posted, so the handler compares
                    // page against the total from this same response.
                    pageTotal = response.getJSONObject("result").getInteger("pageTotal");
                    if (handler != null) {
                        // obtainMessage takes a pooled Message already targeted at this handler.
                        Message msg = handler.obtainMessage(Config.WHAT_LOAD_SUCCESS);
                        msg.obj = cases;
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(DesignerDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DesignerDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(DesignerDetailsActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_yygk:
                // This reads the designer's name from the header response, so it does nothing
                // until requestHeader has succeeded.
                if (designer == null) break;
                // Opens the appointment page, passing targetId, targetName and type=0 as a query
                // string, with the designer's name as the page title.
                WebViewShareActivity.openActivity(this, designer.getString("name"), "appointmentDesigner",
                        "targetId="+designerId+"&targetName="+designer.getString("name")+"&type=0","0","");
                break;
            // Following needs a logged-in user; without one the login screen opens. Follow is sent
            // at once, while unfollow waits for the confirm button in the dialog, and either
            // result arrives later on the handler as 0x06 or 0x07.
            case R.id.ll_attention:
                if (Config.user != null) {
                    if (attention.equals("0")) {
                        HttpUtil.attention(handler, DesignerDetailsActivity.this, designerId);
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("确认取消关注吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        HttpUtil.attentioncancel(handler, DesignerDetailsActivity.this, designerId);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                } else {
                    startActivity(new Intent(DesignerDetailsActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Entry point for other screens; the extra keys written here must match the ones onCreate
     * reads.
     */
    public static void openActivity(Context context, String designerId, String title) {
        Intent intent = new Intent(context, DesignerDetailsActivity.class);
        intent.putExtra("designerId", designerId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
