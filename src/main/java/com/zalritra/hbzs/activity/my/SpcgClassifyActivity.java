/*
 * Shows product categories as tabs over a ViewPager and opens on a tab chosen by the caller.
 * onCreate reads the title and position extras and calls request. The success callback fills
 * goodsTypeId and goodsTypeName directly, switches between the indicator and the empty layout, and
 * calls initMagic to create one SpcgFragment per id. initMagicIndicator binds the tab strip to the
 * pager and only then selects position, so the pager adapter has to be in place first.
 */
package com.zalritra.hbzs.activity.my;

import android.content.Context;
import android.content.Intent;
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
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_spcg_classify)
public class SpcgClassifyActivity extends BaseActivity {

    /**
     * Injected by xUtils from the ContentView layout, so these views exist before the request
     * callback uses them.
     */
    @ViewInject(R.id.magic_indicator)
    private MagicIndicator magic_indicator;
    private CommonNavigator mCommonNavigator;
    @ViewInject(R.id.view_pager)
    private ViewPager mViewPager;
    /**
     * Shown in place of the indicator when the server returns no categories.
     */
    @ViewInject(R.id.empty)
    private View mEmptyLayout;

    private String title;
    /**
     * Parallel arrays indexed by tab position. Slot 0 is the leading entry with an empty id, and
     * slot i above 0 comes from classify entry i-1. Both are null until a 200 response is handled.
     */
    private String goodsTypeId [];
    private String goodsTypeName[];

    private JSONArray roomClassifys = new JSONArray();

    private String userId = "";

    /**
     * Tab to open on, defaulting to 0 when no extra is given. It indexes the arrays including slot
     * 0.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getIntent().getStringExtra("title");
        // Written by openActivity under "position".
        position = getIntent().getIntExtra("position",0);
        setActionBarTitle(title);

        User user = Config.user;
        if (null != user) {
            userId = user.getUserId();
        } else {
            userId = "";
        }

        request();
    }

    private void initMagic(){
        magic_indicator.setBackgroundColor(getResources().getColor(R.color.white));
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setSkimOver(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads goodsTypeId directly, so this adapter must only be used after the callback
                // has filled the array.
                return goodsTypeId.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(goodsTypeName[index]);
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.black));
                clipPagerTitleView.setBackgroundColor(getResources().getColor(R.color.green_7cbd13));
                clipPagerTitleView.setClipColor(Color.BLUE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each title captures its own final index and moves the pager to that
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
        List<Fragment> fragmentList = new ArrayList<>();
        // Page order matches goodsTypeId, so page i loads category goodsTypeId[i], and page 0
        // loads the empty id.
        for(int i=0;i<goodsTypeId.length;i++){
            fragmentList.add(SpcgFragment.newInstance(goodsTypeId[i]));
        }
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),fragmentList));
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Gives zero tabs while goodsTypeName is still null.
                return goodsTypeName == null ? 0 : goodsTypeName.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MySimplePagerTitleView simplePagerTitleView = new MyColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(goodsTypeName[index]);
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
        // Binding makes pager swipes update the selected title in the strip.
        ViewPagerHelper.bind(magic_indicator, mViewPager);

        // Runs after the adapter is set and the strip is bound, so position must lie between 0 and
        // goodsTypeId.length - 1. For example, with 3 server categories, position 2 opens the
        // second server category, because slot 0 is the leading entry.
        magic_indicator.onPageSelected(position);
        mViewPager.setCurrentItem(position);
    }

    private void request() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("city", Config.CITY);
        // A LinkedHashMap keeps the JSON key order as inserted.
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
                // Unboxed to int, so a "code" field must be present.
                int code = jsonObj.getInteger("code");
                String message = jsonObj.getString("message");
                if (code == 200) {
                    roomClassifys = jsonObj.getJSONObject("result").getJSONArray("classify");

                    // With an empty list the strip is hidden and the empty layout shown, yet one
                    // leading tab and its fragment are still built below (length 1).
                    if(roomClassifys.size()>0){
                        magic_indicator.setVisibility(View.VISIBLE);
                        mEmptyLayout.setVisibility(View.GONE);
                    }else {
                        magic_indicator.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }

                    // Size plus one for the leading slot. For example, 2 categories give arrays of
                    // 3.
                    int length = roomClassifys.size()+1;
                    goodsTypeId = new String [length];
                    goodsTypeName = new String [length];
                    for(int i=0;i<length;i++){
                        if(i==0){
                            goodsTypeName[i] = "全部";
                            goodsTypeId[i] = "";
                        }else {
                            goodsTypeName[i] = roomClassifys.getJSONObject(i-1).getString("classifyName");
                            goodsTypeId[i] =  roomClassifys.getJSONObject(i-1).getString("classifyId");
                        }
                    }
                    // Called only once both arrays are complete, since the navigators and the
                    // fragment list index into them.
                    initMagic();
                } else {
                    Toast.makeText(SpcgClassifyActivity.this, message + "", Toast.LENGTH_LONG).show();
                }
                // Reached after either branch, so the dialog always closes on a response.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(SpcgClassifyActivity.this, ex.getMessage() + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Passes the bar title and the starting tab index, which onCreate reads with the same keys.
     */
    public static void openActivity(Context context, String title,int position) {
        Intent intent = new Intent(context, SpcgClassifyActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("position",position);
        context.startActivity(intent);
    }
}
