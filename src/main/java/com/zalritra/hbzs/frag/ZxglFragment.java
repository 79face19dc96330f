/*
 * Builds a screen whose list view carries a header (a banner carousel, shortcut buttons, three
 * tab/panel pairs and process-entry buttons) above a list of video rows. onCreateView injects the
 * layout, wires the header in initView, selects tab 0 and sends a request. A successful response
 * goes to the handler as message 0. The handler refills the shared list that backs the adapter,
 * rebuilds the banner image list from the "advertise" array and restarts the banner. onStart sends
 * the request again whenever Config.CITY differs from the city it last requested for.
 */
package com.zalritra.hbzs.frag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.strategy.DecorateBBSActivity;
import com.zalritra.hbzs.activity.strategy.SgglActivity;
import com.zalritra.hbzs.activity.strategy.VideoPlayActivity;
import com.zalritra.hbzs.activity.strategy.XcglActivity;
import com.zalritra.hbzs.activity.strategy.ZxlcActivity;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.app.MyApp;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.GlideImageLoader;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_zxgl)
public class ZxglFragment extends Fragment implements View.OnClickListener{
    /**
     * City value the last onStart request was made for; only onStart writes it, so the first
     * onStart requests again unless Config.CITY already equals the initial value.
     */
    private String city="";
    private View view;
    private CommonAdaper adaper;
    private Banner banner;                                                                  //广告
    /**
     * Parallel to lls: tabs[i] selects lls[i], so setTabSelection needs both arrays built in the
     * same order.
     */
    private TextView[] tabs;
    private LinearLayout[] lls;
    @ViewInject(R.id.zxgl_spxzx_lv)
    private ListView mylv;
    /**
     * Raw advertise objects, in the same order as bannerlist, so a banner click position indexes
     * this array directly.
     */
    private JSONArray bannerArray;
    private List<String> bannerlist = new ArrayList<>();
    /**
     * Backing data for the adapter; the handler clears and refills it in place, and
     * notifyDataSetChanged then makes the list redraw.
     */
    private JSONArray list = new JSONArray();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inject inflates the @ContentView layout and fills the @ViewInject field mylv, which
        // initView needs.
        view = x.view().inject(this,inflater,container);
        // The order matters: initView builds tabs, lls, adaper and banner, which setTabSelection
        // and the response handler both use.
        initView();
        setTabSelection(0);
        request(handler);
        return view;
    }

    private void initView(){
        // The header is inflated with no parent because addHeaderView attaches it to the list.
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.zxgl_head,null);
        banner = (Banner)head.findViewById(R.id.zxgl_banner);                       //广告栏
        //按钮
        head.findViewById(R.id.zxgl_xsgl).setOnClickListener(this);
        head.findViewById(R.id.zxgl_xcgl).setOnClickListener(this);
        head.findViewById(R.id.zxgl_sggl).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxlt).setOnClickListener(this);

        TextView zxgl_tvzxq = (TextView)head.findViewById(R.id.zxgl_tvzxq);
        zxgl_tvzxq.setOnClickListener(this);
        TextView zxgl_tvzxz = (TextView)head.findViewById(R.id.zxgl_tvzxz);
        zxgl_tvzxz.setOnClickListener(this);
        TextView zxgl_tvzxh = (TextView)head.findViewById(R.id.zxgl_tvzxh);
        zxgl_tvzxh.setOnClickListener(this);
        LinearLayout zxgl_llzxq = (LinearLayout)head.findViewById(R.id.zxgl_llzxq);
        zxgl_llzxq.setOnClickListener(this);
        LinearLayout zxgl_llzxz = (LinearLayout)head.findViewById(R.id.zxgl_llzxz);
        zxgl_llzxz.setOnClickListener(this);
        LinearLayout zxgl_llzxh = (LinearLayout)head.findViewById(R.id.zxgl_llzxh);
        zxgl_llzxh.setOnClickListener(this);
        //装修流程入口
        head.findViewById(R.id.zxgl_zxq_sf).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxq_sj).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxq_ys).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxq_ht).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxq_cg).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxz_cg).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxz_sd).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxz_fs).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxz_nw).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxz_mg).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxh_ruanzuang).setOnClickListener(this);
        head.findViewById(R.id.zxgl_zxh_ruzhu).setOnClickListener(this);
        //更多视频按钮
        head.findViewById(R.id.zxgl_spxzx_gd).setOnClickListener(this);
        tabs = new TextView[]{zxgl_tvzxq,zxgl_tvzxz,zxgl_tvzxh};
        lls = new LinearLayout[]{zxgl_llzxq,zxgl_llzxz,zxgl_llzxh};
        // The header takes list position 0, so every video row sits one position below its index
        // in list.
        mylv.addHeaderView(head);
        // Each row's item is a JSONObject from "materialvideos"; its image comes from "imgurl" and
        // its caption from "title".
        adaper = new CommonAdaper<Object>(getActivity(),list, R.layout.item_zxgl_splb) {
            @Override
            public void convert(ViewHolder helper, Object item) {
                JSONObject jsonObject = (JSONObject)item;
                helper.setGlideImageViewByUrl(R.id.itme_image,jsonObject.getString("imgurl"));
                helper.setText(R.id.itme_textview,jsonObject.getString("title"));
            }
        };
        mylv.setAdapter(adaper);


        mylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header view takes position 0, so row 1 is video index 0. A tap on the header
                // itself opens nothing.
                if (position < 1) return;
                // The chosen index goes through the static MyApp.VIDEOPLAYINDEX, because
                // openActivity takes only the activity; for example, tapping list position 3
                // stores 2.
                MyApp.VIDEOPLAYINDEX = position-1;
                VideoPlayActivity.openActivity(getActivity());

            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only urls longer than one character open a page, so a blank or one-character url
                // makes the slide do nothing.
                JSONObject json = (JSONObject) bannerArray.get(position);
                if(json.getString("url").length()>1){
                    WebViewShareActivity.openActivity(getActivity(),json.getString("title"),json.getString("url"),"banner",json.getString("advertiseId"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zxgl_xsgl:                                                //新手攻略
                // Opens the shared web view activity with fixed arguments for this shortcut.
                WebViewShareActivity.openActivity(getActivity(),"新手攻略","noob","zxgl=1","0","");
                break;
            case R.id.zxgl_sggl:                                                //施工管理
                SgglActivity.openActivity(getActivity());
                break;
            case R.id.zxgl_xcgl:                                                //现场管理
                XcglActivity.openActivity(getActivity());
                break;
            case R.id.zxgl_zxlt:
                Intent intent = new Intent(getActivity(),DecorateBBSActivity.class);
                startActivity(intent);
                break;
            case R.id.zxgl_spxzx_gd:
                // The "more" button always starts playback from the first video.
                MyApp.VIDEOPLAYINDEX = 0;
                VideoPlayActivity.openActivity(getActivity());
                break;
            //Tab切换
            case R.id.zxgl_tvzxq:
                // The three tab labels map to indexes 0, 1 and 2 of tabs and lls.
                setTabSelection(0);
                break;
            case R.id.zxgl_tvzxz:
                setTabSelection(1);
                break;
            case R.id.zxgl_tvzxh:
                setTabSelection(2);
                break;
            /***************** 装修流程***************/
            case R.id.zxgl_zxq_sf:
                // Each process-entry button opens ZxlcActivity with a step string from "0" to
                // "10"; the two cg buttons both pass "4".
                ZxlcActivity.openActivity(getActivity(),"0");
                break;
            case R.id.zxgl_zxq_sj:
                ZxlcActivity.openActivity(getActivity(),"1");
                break;
            case R.id.zxgl_zxq_ys:
                ZxlcActivity.openActivity(getActivity(),"2");
                break;
            case R.id.zxgl_zxq_ht:
                ZxlcActivity.openActivity(getActivity(),"3");
                break;
            case R.id.zxgl_zxq_cg:
                ZxlcActivity.openActivity(getActivity(),"4");
                break;
            case R.id.zxgl_zxz_cg:
                ZxlcActivity.openActivity(getActivity(),"4");
                break;
            case R.id.zxgl_zxz_sd:
                ZxlcActivity.openActivity(getActivity(),"5");
                break;
            case R.id.zxgl_zxz_fs:
                ZxlcActivity.openActivity(getActivity(),"6");
                break;
            case R.id.zxgl_zxz_nw:
                ZxlcActivity.openActivity(getActivity(),"7");
                break;
            case R.id.zxgl_zxz_mg:
                ZxlcActivity.openActivity(getActivity(),"8");
                break;
            case R.id.zxgl_zxh_ruanzuang:
                ZxlcActivity.openActivity(getActivity(),"9");
                break;
            case R.id.zxgl_zxh_ruzhu:
                ZxlcActivity.openActivity(getActivity(),"10");
                break;
            default:
                break;
        }
    }
    /**
     * 根据下标选择TAB
     */
    private void setTabSelection(int index) {
        // All tabs are re-enabled first and then only the chosen one is disabled, so the disabled
        // state marks the current tab; for index 1 that is zxgl_tvzxz.
        for (TextView tab : tabs){
            if(tab!=null)
                tab.setEnabled(true);
        }
        TextView tab = tabs[index];
        // The underline drawable gets explicit 150 by 10 pixel bounds because
        // setCompoundDrawablesRelative draws a drawable at its own bounds.
        Drawable drawable = getResources().getDrawable(R.drawable.tab_brown_and_white);
        drawable.setBounds(0, 0, 150, 10);
        tab.setCompoundDrawablesRelative(null, null, null, drawable);
        if(tab!=null)
            tab.setEnabled(false);

        // Every panel is hidden before the one at index is shown, so only one panel is ever
        // visible after this runs.
        for (LinearLayout ll : lls){
            if(ll!=null)
                ll.setVisibility(View.GONE);
        }
        LinearLayout panel = lls[index];
        if(panel!=null)
            panel.setVisibility(View.VISIBLE);
    }
    /**
     * 初始化广告
     */
    private void initBanner(){
        // Runs after each successful response, so the banner is set up again and restarted with
        // the current bannerlist.
        banner.setImageLoader(new GlideImageLoader());                              //设置图片加载器
        banner.setImages(bannerlist);                                          //设置图片集合
        banner.setBannerAnimation(Transformer.Default);                             //设置banner动画效果
        banner.isAutoPlay(true);                                                    //设置自动轮播
        // Each slide stays 1500 ms before auto-play moves on.
        banner.setDelayTime(1500);                                                  //设置轮播时间
        banner.setIndicatorGravity(BannerConfig.CENTER);                            //设置指示器位置（当banner模式中有指示器时）
        //开始调用的方法，启动轮播图。
        banner.start();
    }
    /**
     *  请求数据
     */
    private void request(final Handler resultHandler){
        // The loading dialog is closed in both onSuccess and onError.
        UIUtil.showLoadingDialog(getActivity());
        LinkedHashMap<String,String> param = new LinkedHashMap<>();
        // The body is a JSON object built from this map with Gson; LinkedHashMap keeps the keys in
        // insertion order, sequence then city.
        param.put("sequence", Config.SEQUENCE);
        param.put("city",Config.CITY);
        String json = new Gson().toJson(param);
        XUtil.Post(Config.FIXTURE_INDEX,json,new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if(code==200) {
                    if (null != resultHandler) {
                        // obtainMessage(0) sets what to 0, the only case the handler acts on.
                        Message msg = resultHandler.obtainMessage(0);
                        msg.obj = jsonObject.getJSONObject("result");
                        resultHandler.sendMessage(msg);
                    } else {
                        // With no handler, the message text is shown as a toast.
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                }
                // Closed after both the success and the failure branch.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                // The "" prefix turns a null exception message into the text "null" instead of
                // passing null to makeText.
                Toast.makeText(getActivity(), ""+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests again only when the city setting has changed since the last onStart, and
        // records the new value first.
        if(!city.equals(Config.CITY)){
            city = Config.CITY;
            request(handler);
        }
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment, where UI calls below are made.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Clearing before addAll replaces the rows, so a request after a city change
                    // does not pile new rows onto old ones.
                    list.clear();
                    JSONObject result = (JSONObject)msg.obj;

                    list.addAll(result.getJSONArray("materialvideos"));
                    adaper.notifyDataSetChanged();

                    bannerlist.clear();
                    // Banner images are read from the "imgUrl" key, while list rows read "imgurl".
                    bannerArray = result.getJSONArray("advertise");
                    for(int i=0;i<bannerArray.size();i++){
                        bannerlist.add(((JSONObject) bannerArray.get(i)).getString("imgUrl"));
                    }
                    initBanner();
                    break;

                default:
                    break;
            }
        }
    };
}
