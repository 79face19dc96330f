/*
 * Shows a message centre with two tabs, system notices at index 0 and the user's own messages at
 * index 1. Each tab is backed by a fragment in fl_msg_container that is created the first time its
 * tab is shown. Tab clicks and onCreate both go through setTabSelection, which hides every
 * fragment already created, shows or adds the chosen one, and then restyles the two labels.
 * Choosing tab 1 while Config.user is null opens LoginActivity instead and highlights tab 0. After
 * the tabs are set up, onCreate attaches a count badge to each label and stores it in a public
 * static field.
 */
package com.zalritra.hbzs.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.frag.SysMsgFragment;
import com.zalritra.hbzs.frag.UserMsgFragment;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.view.BadgeView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_msg)
public class MessageActivity extends BaseActivity {
	@ViewInject(R.id.wdxx) //我的信息
	private TextView wdxx;
	@ViewInject(R.id.xttz) //系统消息
	private TextView xttz;
	/**
	 * Counts handed to the badges when they are created; as int fields they start at 0.
	 */
	private int xttznum;
	private int wdxxnum;

	/**
	 * One slot per tab index: 0 holds a SysMsgFragment and 1 a UserMsgFragment, each null until
	 * its tab is first shown.
	 */
	private Fragment[] fragments = new Fragment[2];
	/**
	 * Each onCreate replaces this static with a new badge, so it points at the badge of the most
	 * recently created instance.
	 */
	public static BadgeView xttzbadgeView = null;
	public static BadgeView wdxxbadgeView = null;


	public static void openActivity(Context context ) {
		context.startActivity(new Intent(context, MessageActivity.class));
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("消息中心");
		// When logged in, tab 1's fragment is added first and then hidden by setTabSelection(0),
		// so the screen opens on tab 0 with both fragments attached.
		if(Config.user!=null){
			setTabSelection(1);
		}
		setTabSelection(0);
		initXttzBadgeView();
		initWdxxBadgeView();
	}

	//消息通知初始化小红点
	private void initXttzBadgeView() {
		xttzbadgeView = new BadgeView(this);
		xttzbadgeView.setTargetView(xttz);
		xttzbadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		xttzbadgeView.setBadgeMargin(0, 5, 5, 0);
		xttzbadgeView.setBadgeCount(xttznum);
	}
	//我的信息初始化小红点
	private void initWdxxBadgeView() {
		wdxxbadgeView = new BadgeView(this);
		wdxxbadgeView.setTargetView(wdxx);
		wdxxbadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		wdxxbadgeView.setBadgeMargin(0, 5, 5, 0);
		wdxxbadgeView.setBadgeCount(wdxxnum);
	}

	/**
	 * xUtils binds this private method as the click listener of both tab labels through the
	 * annotation.
	 */
	@Event(type = View.OnClickListener.class, value = {R.id.wdxx, R.id.xttz})
	private void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.wdxx:
				setTabSelection(1);
				break;
			case R.id.xttz:
				setTabSelection(0);
				break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 *
	 * @param index 标签位置
	 */
	private void setTabSelection(int index) {
		// With no user, login is started and index becomes 0; no transaction runs on this path, so
		// only the label styling below changes.
		if (index == 1) {
			if (Config.user == null) {
				startActivity(new Intent(MessageActivity.this, LoginActivity.class));
				index = 0;
			} else {
				try {
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					// Hiding every created fragment before showing one keeps a single fragment
					// visible in the container.
					hideFragment(transaction);
					showFragment(index, transaction);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				hideFragment(transaction);
				showFragment(index, transaction);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both labels are reset to unselected and gray before the chosen one is highlighted.
		xttz.setSelected(false);
		this.wdxx.setSelected(false);
		//设置所有为灰色
		xttz.setTextColor(getResources().getColor(R.color.gray_666666));
		this.wdxx.setTextColor(getResources().getColor(R.color.gray_666666));
		// Callers pass only 0 or 1, and a logged-out request for 1 has already become 0, so
		// selectedTab is set before it is used.
		TextView selectedTab = null;
		if (index == 0) {
			selectedTab = xttz;
		} else if (index == 1) {
			selectedTab = this.wdxx;
		}
		//选中字体为棕色
		selectedTab.setTextColor(getResources().getColor(R.color.brown_bf863d));
		Drawable underline = getResources().
				getDrawable(R.drawable.tab_brown_and_white);
		//对应size
		underline.setBounds(0, 0, 250, 10);
		selectedTab.setCompoundDrawablesRelative(null, null, null, underline);
		selectedTab.setSelected(true);
	}

	private void hideFragment(FragmentTransaction transaction) {
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
	}

	/**
	 * The first call for a position creates the fragment and adds it tagged with its class name;
	 * later calls only show it. Either branch commits the transaction started by the caller, with
	 * commitAllowingStateLoss so the commit is not refused after the activity has saved its state.
	 */
	private void showFragment(int position, FragmentTransaction transaction) {
		try {
			if (fragments[position] == null) {
				switch (position) {
					case 0:
						fragments[position] = new SysMsgFragment();
						break;
					case 1:
						fragments[position] = new UserMsgFragment();
						break;
				}
				transaction.add(R.id.fl_msg_container, fragments[position], fragments[position].getClass().getName())
						.commitAllowingStateLoss();
			} else {
				transaction.show(fragments[position]).commitAllowingStateLoss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
