/*
 * Shows the decoration forum as a tab strip with one page per classification. onCreate reads the
 * user id and calls request, which posts userId, sequence and city as JSON and fills the parallel
 * arrays roomId and roomName from the reply. initMagic builds the tab titles from roomName and one
 * DecorateBBSFragment per roomId, then binds the indicator to the ViewPager. It needs those arrays
 * filled, so it runs only from the success callback, and an empty classification list shows the
 * empty view instead of tabs.
 */
package com.zalritra.hbzs.activity.strategy;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.zalritra.hbzs.frag.DecorateBBSFragment;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class DecorateBBSActivity extends BaseActivity {

    private View mEmptyLayout;//空视图

    private JSONArray roomClassifys = new JSONArray();// 分类

    private String userId = "";//用户id

    /**
     * Parallel to roomName: index i is one classification in both arrays, and the same index as
     * its tab and page.
     */
    private String[] roomId;//房间分类Id
    private String[] roomName;//房间分类名称,用于标题栏显示

    private CommonNavigator mCommonNavigator;
    private ViewPager mViewPager;
    private MagicIndicator magic_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_decorate_bbs);
        setActionBarTitle("装修论坛");

        mEmptyLayout = findViewById(R.id.empty);
        magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        //解析用户信息
        User user = Config.user;
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = "";
        }
        request();
    }

    private void request() {

        UIUtil.showLoadingDialog(this);// 开启对话框

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userId", userId);
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        // The body is this map as JSON; LinkedHashMap keeps the order userId, sequence, city.
        String json = new Gson().toJson(map);
        XUtil.Post(Config.ZXLT_TYPE, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                JSONObject jsonObject = JSONObject.parseObject(result);

                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");

                // The classifications are read and the arrays filled before the code is checked.
                // A failed reply carries no result and counts as no classifications. With a
                // non-200 code only a message is shown and no tabs are built.
                JSONObject jsonObj=jsonObject.getJSONObject("result");
                roomClassifys = jsonObj == null ? new JSONArray() : jsonObj.getJSONArray("classifys");

                // Visibility is decided from the list size before the code is checked.
                if (roomClassifys.size() > 0) {

                    magic_indicator.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                } else {

                    magic_indicator.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }

                // For example, three classifications give arrays of length 3 and, on success,
                // three tabs and three pages.
                int roomNum = roomClassifys.size();
                roomId=new String[roomNum];
                roomName=new String[roomNum];
                for (int i=0;i<roomNum;i++){
                    roomName[i]=roomClassifys.getJSONObject(i).getString("classifyName");
                    roomId[i]=roomClassifys.getJSONObject(i).getString("classifyId");
                }

                // Tabs and pages are built only on code 200.
                if (code == 200) {
                    initMagic();
                } else {
                    Toast.makeText(DecorateBBSActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                // The dialog is closed on both branches here and also in onError.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(DecorateBBSActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initMagic(){

        magic_indicator.setBackgroundColor(getResources().getColor(R.color.white));

        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The count equals the number of fragments made below, so titles and pages line up
                // by index.
                return roomId.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(roomName[index]);
                // Normal and selected colors match, so only the indicator line marks the current
                // tab.
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#666666"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // mViewPager is assigned later in initMagic, before any title can be
                        // tapped.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In wrap-content mode the line is as wide as the title text.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#7CBD13"));
                return indicator;
            }
        });
        magic_indicator.setNavigator(mCommonNavigator);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < roomId.length; i++) {
            // Each page is created with its own classification id.
            fragments.add(DecorateBBSFragment.newInstance(roomId[i]));
        }
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);

        // Binding keeps the indicator in step with swipes, while title clicks move the pager.
        ViewPagerHelper.bind(magic_indicator, mViewPager);
    }
}
