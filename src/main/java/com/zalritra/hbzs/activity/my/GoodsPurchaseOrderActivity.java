/*
 * Shows purchase orders on four swipeable tabs. Each tab is a fragment built for one status id,
 * and a MagicIndicator tab strip is bound to the ViewPager. orderName and orderId are parallel
 * arrays: the label and the fragment at index i share that position. The tab count and the
 * fragment list both come from orderId.length. onCreate reads the title extra and looks up both
 * views before initMagic, which uses them.
 */
package com.zalritra.hbzs.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.my.FragmentAdapter;
import com.zalritra.hbzs.frag.GoodsPurchaseOrderFagment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.xutils.view.annotation.ContentView;

/**
 * 采购商品Activity
 */
@ContentView(R.layout.activity_goods_purchase_order)
public class GoodsPurchaseOrderActivity extends BaseActivity {
    private String title;
    /**
     * Tab labels, by position. Index 0 pairs with the empty id and indexes 1 to 3 pair with "1" to
     * "3" in orderId, so the two arrays must keep the same length and order.
     */
    private String[] orderName = {"全部", "待发货", "待收货", "已完成"};
    private String[] orderId = {"", "1", "2", "3"};

    MagicIndicator magicIndicator;
    ViewPager viewPager;
    private CommonNavigator mCommonNavigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the extra set by openActivity and is shown in the action bar.
        title = getIntent().getStringExtra("title");
        setActionBarTitle(title);

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_order);
        viewPager = (ViewPager) findViewById(R.id.vp_order);

        initMagic();
    }

    private void initMagic() {
        magicIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setScrollPivotX(0.35f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return orderId.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(orderName[position]);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                // The selected title color matches the indicator line color set in getIndicator.
                simplePagerTitleView.setSelectedColor(Color.parseColor("#7cbd13"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT makes the indicator line as wide as the title's content rather
                // than the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#7cbd13"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);

        // Dividers go only between titles. The divider is a ColorDrawable with no color set, so it
        // draws nothing and works as a 30 dp gap, converted to pixels for this screen's density.
        LinearLayout titleContainer = mCommonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(GoodsPurchaseOrderActivity.this, 30);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.vp_order);
        List<Fragment> fragments = new ArrayList<Fragment>();
        // One fragment per status id, in the same order as the titles, so tab i shows the orders
        // for orderId[i].
        for (int i = 0; i < orderId.length; i++) {
            fragments.add(GoodsPurchaseOrderFagment.newInstance(orderId[i]));
        }
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // Binding makes the indicator follow page swipes and selections.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Starts the order screen. The given title becomes the action bar title in onCreate.
     */
    public static void openActivity(Context context, String title) {
        Intent intent = new Intent(context, GoodsPurchaseOrderActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
