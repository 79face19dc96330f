/*
 * Shows the detail page of one construction site named by the launching intent. The page has an
 * image banner, a designer card, house and progress details, staff badges, and the construction
 * log list. The log list is a ListView whose header is a separately inflated layout, so every
 * widget above the logs lives in headerView. onCreate binds the views and then runs request(),
 * which posts the site id and fills the whole page. onStart runs requestHeader(), which sends the
 * same post but only refreshes the follow flag and heart icon. The attention field is shared by
 * both loaders, by the follow and unfollow calls, and by the click handler that picks between
 * them.
 */
package com.zalritra.hbzs.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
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
import com.zalritra.hbzs.adapter.home.FjgdXqAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.GlideImageLoader;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.MyListView;
import com.zalritra.hbzs.view.MyScrollView;
import com.sunfusheng.glideimageview.GlideImageView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fjgd_xq)
public class FjgdXqActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.sl_lv)
    MyScrollView scrollView;    // 滑动scrollview
    @ViewInject(R.id.lv_fjgd)
    private MyListView lv_fjgd;     // 施工日志
    /**
     * Not injected because the banner sits in headerView, which is not part of the content layout;
     * initView looks it up there instead.
     */
    private Banner banner;      // 轮播图
    @ViewInject(R.id.ll_attention)
    private LinearLayout ll_attention;      // 关注
    @ViewInject(R.id.img_attention)
    private ImageView img_attention;        // 关注状态Img
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.rl_toolbar)
    private RelativeLayout rl_toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private LinearLayout ll_zxqd;   // 装修清单
    View headerView;
    private LinearLayout ll_sjs;    //  设计师
    private GlideImageView sjstx;   // 设计师头像
    private TextView tv_name;       // 设计师姓名
    private TextView tv_style;      // 设计师风格
    private TextView tv_xqmc;       // 小区名称
    private TextView tv_hx;         // 户型
    private TextView tv_zxjd;       // 装修进度
    private TextView tv_yjgq;       // 预计工期
    @ViewInject(R.id.tv_yygk)
    private TextView tv_yygk;       // 预约看房
    LinearLayout diaryLayout;       // 上传日志
    TextView appointDesigner;       // 预约设计师

    private String workId;          // 工地ID
    private String workName;        // 工地名称
    private String designerId;      // 设计师ID
    FjgdXqAdapter adapter;          // 施工日志adapter
    private JSONArray list_zxrz = new JSONArray();  // 施工日志
    /**
     * Holds "1" when the user follows this site and "0" otherwise, and is only ever compared with
     * equals("1"). Until a response arrives it stays "0", so a tap on the heart at that point
     * sends a follow request.
     */
    private String attention = "0";         // 关注
    private JSONArray workImgs = new JSONArray();   // 轮播图
    private List<String> banner_list = new ArrayList<>();   // 轮播图集合
    private JSONObject workInfo = new JSONObject();         // 工地信息
    private ImageView img_jingli;       // 经理图标
    private ImageView img_jianli;       // 监理图标
    private ImageView img_xiangmu;      // 项目图标
    private ImageView img_gz;           // 工长图标
    private TextView tv_content;        // 业主描述文案
    /**
     * Read from the intent with default 0. Each successful detail response, full or header-only,
     * sets the global Config.isAdd flag while this is 1.
     */
    private int add = 0;                // 为1时请求成功后设置Config.isAdd
    private View view_sggz;             // 施工跟踪分隔符
    private String overview;            // 业主描述

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before request(), because the response callback writes straight into
        // the header widgets that initView looks up.
        super.onCreate(savedInstanceState);
        initView();
        request();

    }

    private void initView() {
        // These extras are written under the same keys by openActivity. designerId is later
        // replaced by the server's value in request().
        workId = getIntent().getStringExtra("workId");
        designerId = getIntent().getStringExtra("designerId");
        workName = getIntent().getStringExtra("workName");
        add = getIntent().getIntExtra("add",0);

        // Inflated with no parent, so the header's widgets are found through headerView rather
        // than the activity's findViewById.
        headerView = LayoutInflater.from(this).inflate(R.layout.fjgd_xq_head, null);
        banner = headerView.findViewById(R.id.ban_fjgd);    // 轮播图
        ll_zxqd = headerView.findViewById(R.id.ll_zxqd);    // 装修清单
        ll_sjs = headerView.findViewById(R.id.ll_sjs);      // 设计师
        sjstx = headerView.findViewById(R.id.sjstx);        // 设计师头像
        tv_name = headerView.findViewById(R.id.tv_name);    // 姓名
        tv_style = headerView.findViewById(R.id.tv_style);  // 风格
        tv_xqmc = headerView.findViewById(R.id.tv_xqmc);    // 小区名称
        tv_hx = headerView.findViewById(R.id.tv_hx);        // 户型
        tv_zxjd = headerView.findViewById(R.id.tv_zxjd);    // 装修进度
        tv_yjgq = headerView.findViewById(R.id.tv_yjgq);    // 预计工期
        tv_content = headerView.findViewById(R.id.tv_content);                               // 描述
        diaryLayout = headerView.findViewById(R.id.ll_scrz);
        appointDesigner = headerView.findViewById(R.id.tv_ztsg);
        view_sggz = headerView.findViewById(R.id.view_sggz);
        // 人员图标
        img_jingli = headerView.findViewById(R.id.img_jingli);
        img_jianli = headerView.findViewById(R.id.img_jianli);
        img_xiangmu = headerView.findViewById(R.id.img_xiangmu);
        img_gz = headerView.findViewById(R.id.img_gz);

        // Both texts start from the intent's workName. The server response never overwrites them.
        tv_xqmc.setText(workName);  // 标题
        tv_title.setText(workName);     // 标题栏标题

        // Fades the toolbar in as the banner scrolls away. The fade distance is the banner height
        // minus the toolbar height. For example, with a 600px banner and a 150px toolbar the
        // distance is 450. At t=225, per is 0.5, so the brown background and white title are half
        // blended with transparent. Past 450 both stay fully opaque.
        scrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldL, int oldT) {
                // 设置更新标题栏透明度和文字颜色透明度
                int totalDistance = (banner.getLayoutParams().height
                        - rl_toolbar.getLayoutParams().height);
                // Clamping at totalDistance keeps per at or below 1, so the blend ratio stays in
                // the range blendARGB expects.
                if (t <= totalDistance) {
                    float per = (float) t / totalDistance;
                    //数值越大，越不透明
                    rl_toolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(FjgdXqActivity.this, R.color.brown_bf863d), per));
                    tv_title.setTextColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(FjgdXqActivity.this, R.color.white), per));
                } else{
                    //超出后完全显示
                    rl_toolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(FjgdXqActivity.this, R.color.brown_bf863d), 1));
                    tv_title.setTextColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(FjgdXqActivity.this, R.color.white), 1));
                }
            }
        });

        // Added here, before request() ever calls setAdapter. On older platform versions ListView
        // rejects headers added after an adapter is set.
        lv_fjgd.addHeaderView(headerView);

        ll_zxqd.setOnClickListener(this);   // 装修清单
        ll_back.setOnClickListener(this);   // 返回
        ll_attention.setOnClickListener(this);  // 关注
        tv_yygk.setOnClickListener(this);   // 预约看房
        appointDesigner.setOnClickListener(this);
        diaryLayout.setOnClickListener(this);
    }

    // 刷新关注状态
    private void requestHeader(){
        UIUtil.showLoadingDialog(this);
        LinkedHashMap map = new LinkedHashMap();
        // Anonymous visitors send an empty userId, so the server can still return the site, just
        // without a per-user follow state.
        if (Config.user != null){
            map.put("userId",Config.user.getUserId());
        }else{
            map.put("userId","");
        }
        map.put("targetId",workId);
        map.put("sequence",Config.SEQUENCE);
        map.put("city",Config.CITY);
        String body = new Gson().toJson(map);
        XUtil.Post(Config.FJGD_XQ, body, new MyCallBack<String>(){

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject object = JSONObject.parseObject(result);
                int code = object.getInteger("code");
                String message = object.getString("message");
                if (code == 200){
                    if (add == 1){
                        Config.isAdd = true;
                    }

                    // Replaces the whole workInfo object, so the designer click handler reads the
                    // latest server values.
                    workInfo = object.getJSONObject("result").getJSONObject("work");
                    attention = workInfo.getString("attention");
                    if (attention.equals("1")){
                        img_attention.setImageResource(R.mipmap.ic_heart_red);
                    }else{
                        img_attention.setImageResource(R.mipmap.ic_heart_white);
                    }
                }else{
                    Toast.makeText(FjgdXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                // The loading dialog is closed on both the success and failure branches. A
                // response with a non-200 code only shows the server message.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The network error path also closes the dialog, so the spinner never outlives the
                // request.
                UIUtil.closeLoadingDialog();
                Toast.makeText(FjgdXqActivity.this,""+ex.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads and renders everything on the page. It runs from onCreate and again after a successful
     * upload returns through onActivityResult. On first launch it goes out together with onStart's
     * requestHeader().
     */
    private void request(){
        UIUtil.showLoadingDialog(this);
        LinkedHashMap map = new LinkedHashMap();
        if (Config.user != null){
            map.put("userId",Config.user.getUserId());
        }else{
            map.put("userId","");
        }
        map.put("targetId",workId);
        map.put("sequence",Config.SEQUENCE);
        map.put("city",Config.CITY);
        String body = new Gson().toJson(map);
        XUtil.Post(Config.FJGD_XQ, body, new MyCallBack<String>(){

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject object = JSONObject.parseObject(result);
                int code = object.getInteger("code");
                String message = object.getString("message");
                if (code == 200){
                    if (add == 1){
                        Config.isAdd = true;
                    }
                    workInfo = object.getJSONObject("result").getJSONObject("work");
                    attention = workInfo.getString("attention");
                    // Overwrites the intent's designerId with the server's value.
                    designerId = workInfo.getString("designerId");

                    sjstx.loadImage(workInfo.getString("avatar"),R.mipmap.ic_default_square); // 头像
                    tv_name.setText(workInfo.getString("designerName"));    // 姓名
                    tv_style.setText(workInfo.getString("designStyle"));    // 风格
                    if (attention.equals("1")){
                        img_attention.setImageResource(R.mipmap.ic_heart_red);
                    }else{
                        img_attention.setImageResource(R.mipmap.ic_heart_white);
                    }

                    // Each of the four staff flags hides its badge only when it equals "0"; any
                    // other value shows it.
                    if (workInfo.getString("gcJingli").equals("0")){    // 经理
                        img_jingli.setVisibility(View.GONE);
                    }else{
                        img_jingli.setVisibility(View.VISIBLE);
                    }

                    if (workInfo.getString("gcJianli").equals("0")){    // 监理
                        img_jianli.setVisibility(View.GONE);
                    }else{
                        img_jianli.setVisibility(View.VISIBLE);
                    }

                    if (workInfo.getString("xmJingli").equals("0")){    // 项目
                        img_xiangmu.setVisibility(View.GONE);
                    }else{
                        img_xiangmu.setVisibility(View.VISIBLE);
                    }

                    if (workInfo.getString("sgForman").equals("0")){    // 工长
                        img_gz.setVisibility(View.GONE);
                    }else{
                        img_gz.setVisibility(View.VISIBLE);
                    }

                    workImgs = object.getJSONObject("result").getJSONArray("workImgs");
                    // Cleared before refilling so a reload after an upload does not stack
                    // duplicate image urls onto the banner.
                    banner_list.clear();
                    for (int j = 0;j<workImgs.size();j++){
                        JSONObject imgs = workImgs.getJSONObject(j);
                        banner_list.add(imgs.getString("url"));     // 轮播图url
                    }

                    // The banner is reconfigured and restarted on every load. It auto-plays
                    // through the collected urls every 4000 ms with the indicator centred.
                    banner.setImageLoader(new GlideImageLoader());  // 轮播图
                    banner.setImages(banner_list);
                    banner.setBannerAnimation(Transformer.Default);
                    banner.isAutoPlay(true);
                    banner.setDelayTime(4000);
                    banner.setIndicatorGravity(BannerConfig.CENTER);
                    banner.start();

                    // An empty designerName hides both the designer card and the separator beneath
                    // it.
                    if (workInfo.getString("designerName").equals("")){ // 隐藏设计师模块
                        ll_sjs.setVisibility(View.GONE);
                        view_sggz.setVisibility(View.GONE);
                    }else{
                        ll_sjs.setVisibility(View.VISIBLE);
                        view_sggz.setVisibility(View.VISIBLE);
                    }

                    tv_hx.setText(workInfo.getString("houseName"));    // 户型
                    tv_zxjd.setText(workInfo.getString("progress"));   // 装修进度
                    // When days is empty the field keeps its previous text. Otherwise the value
                    // gets a day suffix, so "90" is shown as "90日".
                    if (!workInfo.getString("days").equals("")){
                        tv_yjgq.setText(workInfo.getString("days") + "日");    // 预计工期
                    }
                    overview = workInfo.getString("overview");
                    tv_content.setText(overview);   // 描述

                    list_zxrz = object.getJSONObject("result").getJSONArray("workLogs");   // 装修日志
                    // A new adapter is built on every load from the fresh workLogs array. The
                    // designer's name and id from this response are passed along with it.
                    adapter = new FjgdXqAdapter(FjgdXqActivity.this, list_zxrz, workInfo.getString("designerName"), workInfo.getString("designerId"));
                    lv_fjgd.setAdapter(adapter);
                }else{
                    Toast.makeText(FjgdXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(FjgdXqActivity.this,""+ex.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 关注
     */
    private void attention(){
        LinkedHashMap map = new LinkedHashMap();
        map.put("userId",Config.user.getUserId());
        map.put("targetId",workId);
        map.put("targetType", Config.GD);
        map.put("sequence",Config.SEQUENCE);
        map.put("city",Config.CITY);
        String body = new Gson().toJson(map);
        XUtil.Post(Config.ATTENTION_CREATE,body, new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject object = JSONObject.parseObject(result);
                int code = object.getInteger("code");
                String message = object.getString("message");
                // Only code 200 flips the local flag to "1" and turns the heart red. Code 201 and
                // every other code just show the server message and leave the state as it was.
                if (code == 200){
                    attention = "1";
                    img_attention.setImageResource(R.mipmap.ic_heart_red);
                }else if (code == 201){
                    Toast.makeText(FjgdXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(FjgdXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(FjgdXqActivity.this,""+ex.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 取消关注
     */
    private void attentionCancel(){
        LinkedHashMap map = new LinkedHashMap();
        map.put("userId",Config.user.getUserId());
        map.put("targetId",workId);
        map.put("targetType", Config.GD);
        map.put("sequence",Config.SEQUENCE);
        map.put("city",Config.CITY);
        String body = new Gson().toJson(map);
        XUtil.Post(Config.ATTENTION_CANCEL,body, new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject object = JSONObject.parseObject(result);
                int code = object.getInteger("code");
                String message = object.getString("message");
                // Only a 200 response clears the flag and whitens the heart. Any other code leaves
                // the page showing the site as still followed.
                if (code == 200){
                    attention = "0";
                    img_attention.setImageResource(R.mipmap.ic_heart_white);
                }else{
                    Toast.makeText(FjgdXqActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(FjgdXqActivity.this,""+ex.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStart() {
        // Runs on every return to this screen. That keeps the heart in step with a login or a
        // follow change made elsewhere.
        super.onStart();
        requestHeader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:      // 返回
                finish();
                break;
            case R.id.ll_zxqd:      // 装修清单
                ZxqdActivity.openActivity(this,"装修清单",workId);
                break;
            // A logged-out user is sent to the login page instead. onStart then refreshes the
            // heart when they come back.
            case R.id.ll_attention:     // 关注
                if (Config.user != null){

                    // Unfollowing asks for confirmation first, while following happens on a single
                    // tap. The choice rests on the local flag, which requestHeader keeps
                    // refreshed.
                    if (attention.equals("1")){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(FjgdXqActivity.this)
                                .setTitle("温馨提示")
                                .setMessage("确定要取消关注吗")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        attentionCancel();
                                    }
                                })
                                .setNegativeButton("取消",null);
                        dialog.show();
                    }else{
                        attention();
                    }
                }else{
                    FjgdXqActivity.this.toastMsg("请登陆后再关注");
                    startActivity(new Intent(FjgdXqActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_yygk:      // 预约看房
                // workName is encoded, as it may hold &, = or spaces.
                WebViewShareActivity.openActivity(this,"预约观看","site","targetId=" + workId +
                        "&targetName=" + Uri.encode(workName),"0","");
                break;
            case R.id.ll_scrz:      // 上传日志
                if (Config.user != null){
                    // Users whose identity is "0" may not upload logs. Any other identity opens
                    // the upload screen.
                    if (Config.user.getIdentity().equals("0")){
                        toastMsg("抱歉，您没有权限上传日记");
                    }else{
                        Intent intent = new Intent(this, ScrjActivity.class);
                        intent.putExtra("title", "上传日记");
                        intent.putExtra("workId", workId);
                        // Started for a result so that a successful upload triggers a full reload
                        // through onActivityResult.
                        startActivityForResult(intent,1);
                    }
                }else {
                    Toast.makeText(this, "请登录后再上传", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            // Reads the designer's name and id from workInfo as last filled by request(). These
            // values may differ from the intent's designerId extra.
            case R.id.tv_ztsg:
                WebViewShareActivity.openActivity(this,workInfo.getString("designerName"),
                        "appointmentDesigner",
                        "targetId=" + workInfo.getString("designerId") +
                                "&targetName=" + workInfo.getString("designerName")+"&type=1",
                        "0","");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any child activity that returns RESULT_OK reloads
        // the whole page, not just the upload screen.
        switch (resultCode){
            case RESULT_OK:
                request();
                break;
        }
    }

    /**
     * Static launcher. The extra keys here must match the ones read in initView. Pass add as 1 to
     * have the global Config.isAdd flag set once the details load.
     */
    public static void openActivity(Context context, String workId, String workName, String designerId,int add){
        Intent intent = new Intent(context, FjgdXqActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("workName", workName);
        intent.putExtra("designerId", designerId);
        intent.putExtra("add",add);
        context.startActivity(intent);
    }
}
