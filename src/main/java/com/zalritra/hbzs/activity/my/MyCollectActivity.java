/*
 * Shows the user's saved items on two swipeable pages, design cases and panorama experiences.
 * Titles come from roomName and the Config category ids from roomId, paired by position.
 * initMagicIndicator builds a title strip and hands the ViewPager one MyCollectFagment per
 * category id. A tapped title selects its page, and ViewPagerHelper.bind moves the strip as the
 * pages are swiped. It reuses the activity_myattention layout and needs its magic_indicator and
 * view_pager views.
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
import com.zalritra.hbzs.frag.MyCollectFagment;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyColorTransitionPagerTitleView;
import com.zalritra.hbzs.util.MySimplePagerTitleView;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.xutils.view.annotation.ContentView;

/**
 * @info 我的收藏
 */
@ContentView(R.layout.activity_myattention)
public class MyCollectActivity extends BaseActivity {
	/**
	 * Paired with roomId by position; the strip counts this array and the pager counts roomId, so
	 * both need two entries.
	 */
	private String[] roomName = {"设计案例", "全景体验"};
	private String[] roomId = {Config.SJAL, Config.VRYBJ};
	private ViewPager mViewPager;


	public static void openActivity(Context context) {
		context.startActivity(new Intent(context, MyCollectActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("我的收藏");
		initMagicIndicator();
	}


	private void initMagicIndicator() {
		MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
		CommonNavigator commonNavigator = new CommonNavigator(this);
		// Pivot 0.35 of the strip width, used when the strip scrolls to show the selected title.
		commonNavigator.setScrollPivotX(0.35f);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return roomName == null ? 0 : roomName.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
				// Unselected titles use gray #666666 and the selected one brown #bf863d, the same
				// brown as the indicator line.
				MySimplePagerTitleView simplePagerTitleView = new MyColorTransitionPagerTitleView(context);
				simplePagerTitleView.setText(roomName[index]);
				simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
				simplePagerTitleView.setSelectedColor(Color.parseColor("#bf863d"));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Captures the final index, so each title opens its own page when tapped.
						mViewPager.setCurrentItem(index);
					}
				});
				// The BadgePagerTitleView wrapper leaves room for a badge, though none is set in
				// this class.
				badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
				return badgePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setColors(Color.parseColor("#bf863d"));
				return indicator;
			}
		});
		magicIndicator.setNavigator(commonNavigator);
		LinearLayout titleContainer = commonNavigator.getTitleContainer();
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		// The divider has no colour, so it stays invisible and only adds 20dp of space between the
		// two titles.
		titleContainer.setDividerDrawable(new ColorDrawable() {
			@Override
			public int getIntrinsicWidth() {
				return UIUtil.dip2px(MyCollectActivity.this, 20);
			}
		});
		mViewPager = findViewById(R.id.view_pager);
		List<Fragment> fragmentList = new ArrayList<>();
		// Builds the fragments in roomId order, so page 0 shows design cases and page 1 panoramas,
		// matching the titles.
		for (int i = 0; i < roomId.length; i++) {
			fragmentList.add(MyCollectFagment.newInstance(roomId[i]));

		}
		mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
		// Called after setAdapter, so the pager's pages exist when the strip starts following its
		// scroll and selection.
		ViewPagerHelper.bind(magicIndicator, mViewPager);
	}
}
