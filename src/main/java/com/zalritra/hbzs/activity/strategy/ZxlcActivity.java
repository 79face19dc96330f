/*
 * Shows the decoration-process stages (收房 through 入住) as a swipeable pager with one ZxlcFragment
 * per stage and a title strip above it. The starting stage comes from a string "index" extra that
 * openActivity puts on the intent. initMagic creates the pager and its fragments, then
 * initMagicIndicator installs the navigator bound to that pager. onCreate selects the starting
 * page only after this setup.
 */
package com.zalritra.hbzs.activity.strategy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.my.FragmentAdapter;
import com.zalritra.hbzs.frag.ZxlcFragment;
import com.zalritra.hbzs.util.MyColorTransitionPagerTitleView;
import com.zalritra.hbzs.util.MySimplePagerTitleView;

import java.util.ArrayList;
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

@ContentView(R.layout.activity_zxlc)
public class ZxlcActivity extends BaseActivity {
    private MagicIndicator magic_indicator;
    private CommonNavigator mCommonNavigator;
    private ViewPager mViewPager;
    private JSONArray roomClassifys = new JSONArray();

    //装修流程
    private String[] zxlc = {"收房", "设计", "预算", "合同", "拆改", "水电", "防水", "泥瓦", "木工", "软装", "入住"};
    /**
     * Parallel to zxlc: fragment i is created with zxlcid[i], e.g. index 3 "合同" gets "12"; both
     * arrays must keep the same length.
     */
    private String[] zxlcid = {"9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19"};


    private String userId = "";
    /**
     * Starting page, taken from the intent extra.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("装修流程");
        // The extra must be a decimal string such as "3"; if it is missing or not numeric,
        // parseInt throws NumberFormatException.
        index = Integer.parseInt(getIntent().getStringExtra("index"));
        initMagic();
        // Called after initMagic so the indicator and the pager with its adapter already exist
        // when the start page is selected.
        magic_indicator.onPageSelected(index);
        mViewPager.setCurrentItem(index);
    }

    /**
     * Builds a navigator of clip titles, then the pager with one fragment per stage, then hands
     * off to initMagicIndicator.
     */
    private void initMagic() {
        magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator_zxlc);
        magic_indicator.setBackgroundColor(getResources().getColor(R.color.white));
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setSkimOver(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return zxlc.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(zxlc[index]);
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.black));
                clipPagerTitleView.setBackgroundColor(getResources().getColor(R.color.green_7cbd13));
                clipPagerTitleView.setClipColor(Color.BLUE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager to the same position.
                        mViewPager.setCurrentItem(index);

                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no underline for this navigator.
                return null;
            }
        });
        magic_indicator.setNavigator(mCommonNavigator);

        mViewPager = (ViewPager) findViewById(R.id.view_pager_zxlc);

        List<Fragment> zxlcFragmentList = new ArrayList<>();
        for (int i = 0; i < zxlc.length; i++) {
            zxlcFragmentList.add(ZxlcFragment.newInstance(zxlcid[i]));
        }
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), zxlcFragmentList));
        initMagicIndicator();
    }

    /**
     * Sets a second navigator on the same indicator, with colour-transition titles and a green
     * line, then binds it so the strip follows pager swipes and selections.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 when zxlc is null, so the navigator then shows no titles.
                return zxlc == null ? 0 : zxlc.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MySimplePagerTitleView simplePagerTitleView = new MyColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(zxlc[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#999999"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
        // Binding forwards pager scroll and selection events to the indicator.
        ViewPagerHelper.bind(magic_indicator, mViewPager);
    }


    /**
     * index is passed as a string because onCreate reads a string extra and parses it.
     */
    public static void openActivity(Context context, String index) {
        Intent intent = new Intent(context, ZxlcActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
