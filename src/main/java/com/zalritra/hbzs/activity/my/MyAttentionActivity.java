/*
 * Shows what the user follows as four swipeable pages: design teams, engineering teams, nearby
 * sites and residential complexes. roomName and roomId are parallel arrays, so entry i of each
 * gives the title and the Config category id for page i. initMagicIndicator builds a scrolling
 * title strip and creates one MyAttentionFagment per category id for the ViewPager. Clicking a
 * title moves the pager, and ViewPagerHelper.bind keeps the strip in step while swiping.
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
import com.zalritra.hbzs.frag.MyAttentionFagment;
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
 * @info 我的关注
 */
@ContentView(R.layout.activity_myattention)
public class MyAttentionActivity extends BaseActivity {
	/**
	 * Must match roomId in length and order: getCount counts roomName while the fragment loop
	 * counts roomId.
	 */
	private String[] roomName = {"设计团队", "工程团队", "附近工地", "小区楼盘"};
	private String[] roomId = {Config.SJS, Config.SGGZ, Config.GD, Config.XQ};
	private ViewPager mViewPager;

	public static void openActivity(Context context) {
		context.startActivity(new Intent(context, MyAttentionActivity.class));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("我的关注");
		initMagicIndicator();
	}


	private void initMagicIndicator() {
		MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
		CommonNavigator commonNavigator = new CommonNavigator(this);
		// Sets the pivot to 0.35 of the strip's width, the point the strip uses when it scrolls to
		// the selected title.
		commonNavigator.setScrollPivotX(0.35f);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return roomName == null ? 0 : roomName.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
				// The title shows roomName[index] in gray #666666 when unselected and brown
				// #bf863d when selected, matching the indicator line.
				MySimplePagerTitleView simplePagerTitleView = new MyColorTransitionPagerTitleView(context);
				simplePagerTitleView.setText(roomName[index]);
				simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
				simplePagerTitleView.setSelectedColor(Color.parseColor("#bf863d"));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// index is final so this listener keeps the position of its own title and
						// jumps the pager there.
						mViewPager.setCurrentItem(index);
					}
				});
				// The title is wrapped in a BadgePagerTitleView; no badge is set on it here.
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
		// A ColorDrawable with no colour set is transparent, so only the overridden width counts,
		// giving a 20dp gap between neighbouring titles.
		titleContainer.setDividerDrawable(new ColorDrawable() {
			@Override
			public int getIntrinsicWidth() {
				return UIUtil.dip2px(MyAttentionActivity.this, 20);
			}
		});
		mViewPager = findViewById(R.id.view_pager);
		List<Fragment> fragmentList = new ArrayList<>();
		// One fragment per category id, in the same order as the titles, so title i and page i
		// refer to the same category.
		for (int i = 0; i < roomId.length; i++) {
			fragmentList.add(MyAttentionFagment.newInstance(roomId[i]));

		}
		mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
		// Binding links page scroll and selection events to the strip; it runs after the adapter
		// is set so the pager already has its pages.
		ViewPagerHelper.bind(magicIndicator, mViewPager);
	}
}
