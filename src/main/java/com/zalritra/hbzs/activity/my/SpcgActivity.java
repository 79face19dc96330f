/*
 * Shows product categories as swipeable tabs over a ViewPager. onCreate reads the title and the
 * current user id, then request posts the city and sequence from Config to the goods index
 * endpoint. On a 200 response the callback hands the "result" object to handler as message 1. The
 * handler builds the parallel roomId and roomName arrays, putting a "全部" entry with an empty id in
 * front. initMagic then creates one SpcgFragment per id and binds the tab strip to the pager. The
 * arrays must be filled before initMagic runs, because every navigator adapter and the fragment
 * list read them by index.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.my.FragmentAdapter;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.frag.SpcgFragment;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.MyColorTransitionPagerTitleView;
import com.zalritra.hbzs.util.MySimplePagerTitleView;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_spcg)
public class SpcgActivity extends BaseActivity {

    /**
     * Found with findViewById inside initMagic, so it stays null until the category response has
     * arrived.
     */
    private MagicIndicator magic_indicator;
    private CommonNavigator mCommonNavigator;
    private ViewPager mViewPager;

    private String title;
    /**
     * Parallel arrays indexed by tab position. Index 0 is the leading entry with an empty id, and
     * index i above 0 holds entry i-1 of roomClassifys. Both stay null until message 1 is handled.
     */
    private String roomId [];
    private String roomName[];

    private JSONArray roomClassifys = new JSONArray();

    /**
     * Taken from Config.user in onCreate, or left as an empty string when no user is set.
     */
    private String userId = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    roomClassifys = jsonObject.getJSONArray("classify");
                    // One slot more than the server list, to hold the leading entry. For example,
                    // a classify array of 3 gives length 4, and slots 1 to 3 are filled from
                    // entries 0 to 2.
                    int length = roomClassifys.size()+1;
                    roomId = new String [length];
                    roomName = new String [length];
                    for(int i=0;i<length;i++){
                        if(i==0){
                            roomName[i] = "全部";
                            roomId[i] = "";
                        }else {
                            roomName[i] = roomClassifys.getJSONObject(i-1).getString("classifyName");
                            roomId[i] =  roomClassifys.getJSONObject(i-1).getString("classifyId");
                        }
                    }
                    // Runs only after both arrays are complete, because its adapters read
                    // roomId.length and roomName[index].
                    initMagic();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read with the same "title" key that openActivity writes.
        title = getIntent().getStringExtra("title");
        setActionBarTitle(title);

        User user = Config.user;
        if (null != user) {
            userId = user.getUserId();
        } else {
            userId = "";
        }

        // The tabs are built only from this request's callback. On a non-200 code or an error,
        // only a toast is shown and no tabs or pages are created.
        request();
    }

    /**
     * Builds a ClipPagerTitleView navigator whose count is roomId.length, fills the pager, then
     * hands over to initMagicIndicator. That method sets its own navigator on the same indicator
     * and binds it to the pager.
     */
    private void initMagic(){
        magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator_spcg);
        magic_indicator.setBackgroundColor(getResources().getColor(R.color.white));
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setSkimOver(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return roomId.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(roomName[index]);
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.black));
                clipPagerTitleView.setBackgroundColor(getResources().getColor(R.color.green_7cbd13));
                clipPagerTitleView.setClipColor(Color.BLUE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured as final, so each title moves the pager to its own
                        // page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        magic_indicator.setNavigator(mCommonNavigator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager_spcg);
        List<Fragment> fragmentList = new ArrayList<>();
        // One fragment per tab, in roomId order, so page i shows category roomId[i] and page 0
        // gets the empty id.
        for(int i=0;i<roomId.length;i++){
            fragmentList.add(SpcgFragment.newInstance(roomId[i]));
        }
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),fragmentList));
        initMagicIndicator();
    }

    /**
     * Installs a CommonNavigator with colour-transition titles and a wrap-content line indicator.
     * ViewPagerHelper.bind then links it to mViewPager, so swiping the pager moves the selected
     * title.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Returns zero tabs while roomName is still null.
                return roomName == null ? 0 : roomName.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MySimplePagerTitleView simplePagerTitleView = new MyColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(roomName[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#7cbd13"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#7cbd13"));
                return indicator;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_indicator, mViewPager);
    }

    private void request() {
        // The dialog is closed in both the success and the error callback.
        UIUtil.showLoadingDialog(this);
        // A LinkedHashMap makes Gson write the keys in insertion order: city, classify, offset,
        // sequence.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("city", Config.CITY);
        map.put("classify", "");
        map.put("offset", "1");
        map.put("sequence", Config.SEQUENCE);
        Gson gson = new Gson();
        String param = gson.toJson(map);

        XUtil.Post(Config.GOOD_INDEX, param, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObj = JSONObject.parseObject(result);
                // The Integer is unboxed to int, so the response must carry a "code" field.
                int code = jsonObj.getInteger("code");
                String message = jsonObj.getString("message");
                if (code == 200) {
                    Message msg = new Message();
                    msg.what = 1;
                    // Only the "result" object is passed on; the handler expects it to hold a
                    // "classify" array.
                    msg.obj = jsonObj.getJSONObject("result");
                    handler.sendMessage(msg);
                } else {
                    Toast.makeText(SpcgActivity.this, message + "", Toast.LENGTH_LONG).show();
                }
                // Closed after either branch, so a non-200 reply also clears the dialog.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(SpcgActivity.this, ex.getMessage() + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts the activity with the bar title under "title", the key onCreate reads back.
     */
    public static void openActivity(Context context,String title) {
        Intent intent = new Intent(context, SpcgActivity.class);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
}
