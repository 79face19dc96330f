/*
 * Shows one design case, picked by the "caseId" intent extra: onCreate sends the detail request
 * and then builds the list header, footer, adapter and scroll behaviour. The reply reaches the
 * main-thread handler as code 1, and loadView then fills the banner, the case fields, the designer
 * card and the picture rows. Collect and follow taps pass the same handler to HttpUtil requests,
 * and the handler's other codes flip the icon or text and the cached flag. Scrolling the list past
 * 300 pixels slides a top bar in, and scrolling back hides it.
 */
package com.zalritra.hbzs.activity.circle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.GlideImageLoader;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.sunfusheng.glideimageview.GlideImageView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_circle_details)
public class CircleDetailsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.sjal_details_ljwtsj)
    private Button ljwtsj;
    @ViewInject(R.id.sjal_details_sc)
    private LinearLayout sc;
    @ViewInject(R.id.sc_image)
    private ImageView sc_image;
    @ViewInject(R.id.circle_detaols_list)
    private ListView listview;
    @ViewInject(R.id.sjstitle)
    private TextView sjstitle;
    @ViewInject(R.id.sjalxq_fanhui)
    private ImageView fanhui;
    /**
     * These views all come from the inflated header in initview. Each case field has two views, so
     * it is shown in two places.
     */
    private TextView title,mj,hx,fg,sjsname,sjln,title1, mj1, hx1, fg1, rank, workYear,sjsgz;
    private GlideImageView sjsimg;
    private boolean sqzk = true;
    private Banner banner;
    /**
     * This holds the image URLs taken from designerImg in loadView; the banner only starts when it
     * has at least one entry.
     */
    private List<String> bannerlist = new ArrayList<>();
    private RelativeLayout circle_rll;
    /**
     * The adapter gets caseDetails at construction, so new rows are added by appending to that
     * same array and calling notifyDataSetChanged.
     */
    CommonAdaper caseDetailsAdapter;
    /**
     * cases and designer start as empty objects, so fastjson's getString returns null for
     * "collect" or "attention" until loadView swaps in the server objects. The click handlers
     * check for that null.
     */
    private JSONArray designerImg = new JSONArray();
    private JSONArray caseDetails = new JSONArray();
    private JSONObject designer = new JSONObject();
    private String targetName,targetId,caseId;
    private JSONObject cases=new JSONObject();

    /**
     * This handler is created on the main thread during construction, so every message runs on the
     * UI thread. Because sendMessage queues the message, handleMessage never runs before onCreate
     * has returned.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 carries the "result" object posted by loadData. The other codes change only
            // the text or icon and write the new flag into designer or cases. That way the next
            // tap on follow or collect takes the opposite branch.
            switch (msg.what){
                case 12://立即委托成功
                    UIUtil.myDialog(CircleDetailsActivity.this,"立即委托成功");
                    break;
                case 1: //加载详情
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    loadView(jsonObject);
                    break;
                case 7://取消关注成功
                    sjsgz.setText("关注TA");
                    designer.put("attention", "0");
                    break;
                case 6://关注成功
                    sjsgz.setText("已关注");
                    designer.put("attention", "1");
                    break;
                case 4://收藏成功
                    sc_image.setBackgroundResource(R.mipmap.ic_sc_y);
                    cases.put("collect", "1");
                    break;
                case 5://取消收藏成功
                    sc_image.setBackgroundResource(R.mipmap.ic_sc);
                    cases.put("collect", "0");
                    break;
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is sent before initview, which is safe: loadView only runs from the queued
        // code 1 message, and by then the header views exist.
        caseId = getIntent().getStringExtra("caseId");
        // A guest sends an empty userId, so the reply's collect and attention flags reflect no
        // user.
        if (Config.user == null) {
            loadData(handler, caseId, "");
        } else {
            loadData(handler, caseId, Config.user.getUserId());
        }
        initview();
    }

    private void initview() {
        circle_rll= (RelativeLayout) findViewById(R.id.circle_rll);
        // The case and designer details form a single header row of the ListView. Header position
        // 0 is why the item click subtracts one.
        View view = LayoutInflater.from(this).inflate(R.layout.lv_circle_details, null);
        banner = view.findViewById(R.id.sjalxq_banner);
        sjsgz = view.findViewById(R.id.sjsgz);
        sjsgz.setOnClickListener(this);
        sjln=view.findViewById(R.id.sjalxq_sjln);
        title = view.findViewById(R.id.title);
        mj = view.findViewById(R.id.sjalxq_mj);
        hx = view.findViewById(R.id.sjalxq_hx);
        fg = view.findViewById(R.id.sjalxq_fg);
        title1 = view.findViewById(R.id.title1);
        mj1 = view.findViewById(R.id.sjalxq_mj1);
        hx1 = view.findViewById(R.id.sjalxq_hx1);
        fg1 = view.findViewById(R.id.sjalxq_fg1);
        sjsname = view.findViewById(R.id.sjsxq_name);
        workYear = view.findViewById(R.id.workYear);
        rank = view.findViewById(R.id.sjsxq_rank);
        sjsimg = view.findViewById(R.id.sjal_details_sjstx);
        listview.addHeaderView(view);

        View view1=new LinearLayout(this);//将一个view加载脚部，目的是防止被悬浮按钮挡住
        view1.setMinimumHeight(200);
        listview.addFooterView(view1);

        // Each row shows one entry of caseDetails, with its "overview" text and the image at its
        // "url".
        caseDetailsAdapter = new CommonAdaper(this, caseDetails, R.layout.itme_sjal_detail) {
            @Override
            public void convert(ViewHolder holder, Object item) {
                JSONObject detail = (JSONObject) item;
                holder.setText(R.id.itme_sjan_detail_info, detail.getString("overview"));
                holder.setGlideImageViewByUrl(R.id.itme_sjan_detail_image, detail.getString("url"));
            }
        };
        listview.setAdapter(caseDetailsAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view added in initview and the last position is the
                // footer spacer; neither is a picture. List rows start at 1 and the index into
                // caseDetails is position - 1.
                if (position < 1 || position > caseDetails.size()) return;
                JSONObject jsonObject = caseDetails.getJSONObject(position - 1);
                Intent intent = new Intent(CircleDetailsActivity.this, SjalxqDetailsActivity.class);
                intent.putExtra("title", "案例图片");
                // The detail screen receives the case id and the tapped picture's index as a
                // string. For example, list position 3 opens index "2".
                intent.putExtra("roomId", caseId);
                intent.putExtra("index", String.valueOf(position - 1));
                startActivity(intent);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The visibility check makes each animation start only when the state actually
                // changes, not on every scroll callback. A 500 ms slide runs once per crossing of
                // the 300-pixel mark.
                int visible = circle_rll.getVisibility();
                if (getScrollY() > 300) {
                    if (visible != View.VISIBLE) {
                        // This slides the bar from one of its own heights above into place. The
                        // hide branch runs the reverse, ending one height above, before the view
                        // is set to GONE.
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,
                                Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,-1f,
                                Animation.RELATIVE_TO_SELF,0f);
                        animation.setDuration(500);
                        circle_rll.startAnimation(animation);
                        circle_rll.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (visible != View.GONE) {
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,
                                Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,
                                Animation.RELATIVE_TO_SELF,-1f);
                        animation.setDuration(500);
                        circle_rll.startAnimation(animation);
                        circle_rll.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    //计算listview 的滚动距离 y
    public int getScrollY() {
        // When the list has no children yet, the distance is 0, so the top bar stays hidden.
        View c = listview.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int top = c.getTop();
        // Every row above the first visible one is counted at that child's height, plus the part
        // of the child scrolled off the top. For example, if position 2 is first, 400 px tall and
        // has a top of -50, the result is 50 + 2 × 400 = 850.
        return -top + firstVisiblePosition * c.getHeight();
    }

    private void loadView(JSONObject jsonObject) {
        // The URLs are appended to the existing lists rather than replacing them.
        designerImg.addAll(jsonObject.getJSONArray("designerImg"));
        for (int i = 0; i < designerImg.size(); i++) {
            JSONObject image = (JSONObject) designerImg.get(i);
            bannerlist.add(image.getString("url"));
        }
        // With no designer images, the banner is hidden and never started.
        if(bannerlist.size()<1){
            banner.setVisibility(View.GONE);
        }else {
            initBanner();
        }
        // From here on, cases and designer refer to the server's objects, so the handler's later
        // put calls update the same data the click handlers read.
        cases =jsonObject.getJSONObject("case");
        // The field caseId is replaced with the id the server returns. The collect and cancel
        // requests, and the picture screen, then use that id.
        caseId=cases.getString("caseId");
        title.setText(cases.getString("name"));
        sjstitle.setText(cases.getString("name"));
        mj.setText(cases.getString("area") + "m²");
        hx.setText(cases.getString("houseName"));
        fg.setText(cases.getString("styleName"));
        sjln.setText(cases.getString("overview"));
        title1.setText(cases.getString("name"));
        mj1.setText(cases.getString("area") + "m²");
        hx1.setText(cases.getString("houseName"));
        fg1.setText(cases.getString("styleName"));
        // Any collect value other than "0" shows the collected icon.
        if (cases.getString("collect").equals("0")){
            sc_image.setBackgroundResource(R.mipmap.ic_sc);
        }else{
            sc_image.setBackgroundResource(R.mipmap.ic_sc_y);
        }
        designer = jsonObject.getJSONObject("designer");
        targetName=designer.getString("name");
        targetId=designer.getString("designerId");
        String url = designer.getString("avatar");
        sjsimg.loadImage(url, R.drawable.ic_loaderimage);
        workYear.setText(designer.getString("workYear") + "年工作经验");
        sjsname.setText(designer.getString("name"));
        // An empty rank hides the rank view, so no blank label takes up space.
        if(designer.getString("rank").length()>0){
            rank.setVisibility(View.VISIBLE);
            rank.setText(designer.getString("rank"));
        }else{
            rank.setVisibility(View.GONE);
        }
        // Only "1" changes the follow text; otherwise the text from the layout stays.
        if (designer.getString("attention").equals("1")) {
            sjsgz.setText("已关注");
        }
        // The header is filled first, and the picture rows are added last and redrawn by a single
        // notify.
        caseDetails.addAll(jsonObject.getJSONArray("caseDetails"));
        caseDetailsAdapter.notifyDataSetChanged();

    }
    //设置轮播
    private void initBanner() {
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片网址或地址的集合
        banner.setImages(bannerlist);
        //设置轮播的动画效果,内含多种特效，可点入方法内查找后内逐一体验
        banner.setBannerAnimation(Transformer.Default);
        //设置轮播间隔时间
        banner.isAutoPlay(true);
        // The banner advances every 1.5 seconds. The library requires start to be called last,
        // after all the settings are in place.
        banner.setDelayTime(1500);
        //设置指示器的位置，小点点，左中右。
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //必须最后调用的方法，启动轮播图。
        banner.start();
    }

    /**
     * xUtils binds these three ids to this method. The follow button in the header is wired
     * separately, through onClick, because it is not in the content layout.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.sjal_details_ljwtsj,R.id.sjal_details_sc,R.id.sjalxq_fanhui})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sjal_details_ljwtsj:
                // The entrust page receives the designer id set in loadView as its query. Before
                // the details arrive, that id has not been set.
                WebViewShareActivity.openActivity(CircleDetailsActivity.this,"免费设计","entrust","targetId="+targetId,"0","");
                break;
            case R.id.sjal_details_sc:
                // A guest is sent to login instead of making the request. Until the details
                // arrive the collect flag is unknown, and the tap does nothing.
                if (Config.user!=null){
                    // While cases is still the empty object, "collect" is null and the tap is
                    // ignored.
                    if (cases.getString("collect") == null) break;
                    if (cases.getString("collect").equals("0")){
                        HttpUtil.collectCreate(handler,this,caseId,Config.SJAL);
                    }else{
                        // Uncollecting asks for confirmation first. Choosing cancel only closes
                        // the dialog, so the icon and the flag stay unchanged.
                        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确认取消收藏吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //返回执行的操作
                                        HttpUtil.collectCancel(handler,CircleDetailsActivity.this,caseId);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                }else{
                    startActivity(new Intent(CircleDetailsActivity.this, LoginActivity.class));
                }
                break;
            case R.id.sjalxq_fanhui:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view){
        // The follow button gets this listener in initview. It mirrors the collect flow, using the
        // designer's attention flag and targetId.
        switch (view.getId()){
            case R.id.sjsgz: //关注
                if (Config.user!=null){
                    // Until the details arrive the attention flag is unknown, and the tap does nothing.
                    if (designer.getString("attention") == null) break;
                    // "0" follows straight away. Any other value asks for confirmation before
                    // sending the cancel request.
                    if (designer.getString("attention").equals("0")){
                        HttpUtil.attention(handler,this,targetId);
                    }else{
                        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确认取消关注吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //返回执行的操作
                                        HttpUtil.attentioncancel(handler,CircleDetailsActivity.this,targetId);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                }else{
                    startActivity(new Intent(CircleDetailsActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    //加载设计案例详情
    private void loadData(final Handler replyHandler, final String caseId, String userId) {
        UIUtil.showLoadingDialog(this);
        // A LinkedHashMap keeps the keys in insertion order when Gson turns them into the JSON
        // request body. classify is always "0" for this screen.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("targetId", caseId);
        params.put("classify", "0");
        params.put("userId", userId);
        params.put("sequence", Config.SEQUENCE);
        params.put("city", Config.CITY);
        final String data = new Gson().toJson(params);
        XUtil.Post(Config.DESIGN_CASE_DETAILS, data, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                com.alibaba.fastjson.JSONObject responseData = com.alibaba.fastjson.JSONObject.parseObject(result);
                int code = responseData.getInteger("code");
                String msg = responseData.getString("message");
                // Only code 200 passes the "result" object on to the handler. Any other code shows
                // the server message and closes the screen.
                if (code == 200) {
                    // If no handler is given, the message is shown as a toast instead of being
                    // loaded.
                    if (replyHandler != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = responseData.getJSONObject("result");
                        replyHandler.sendMessage(message);
                    } else {
                        Toast.makeText(CircleDetailsActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(CircleDetailsActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    finish();
                }
                // The loading dialog opened at the start of loadData closes on every success path,
                // whichever branch was taken.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request shows the error text and closes the dialog but leaves the
                // screen open. The views keep their layout defaults, and the collect and follow
                // taps stay inert.
                Toast.makeText(CircleDetailsActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

}
