/*
 * Runs the bottom tab bar. Child i of main_tabs selects tab i, and setTabSelection creates that
 * tab's fragment on first use and afterwards only hides and shows fragments, so each keeps its
 * state. onCreate and onNewIntent both send their intent through handleIntent, which picks the tab
 * and may open the message screen. A Handler stored in MyApp.handler lets other code post message
 * 1 on logout, which rebuilds the 我的 tab. The two shop buttons set Config.ismall before opening
 * their screens.
 */
package com.zalritra.hbzs.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.home.MallActivity;
import com.zalritra.hbzs.activity.my.GoodsPurchaseActivity;
import com.zalritra.hbzs.activity.my.MessageActivity;
import com.zalritra.hbzs.app.MyApp;
import com.zalritra.hbzs.frag.CircleFragment;
import com.zalritra.hbzs.frag.HomeFragment;
import com.zalritra.hbzs.frag.MyFragment;
import com.zalritra.hbzs.frag.PpdtFragment;
import com.zalritra.hbzs.frag.ZxglFragment;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import cn.jpush.android.api.JPushInterface;

/**
 * The launcher: a tab bar over 首页 (0), 攻略 (1), 案例 (2), 动态 (3) and 我的 (4), shown by
 * hiding and showing fragments. Int extra "position" selects a tab; "message"="sysmsg" (from a
 * push) opens the message centre. It also opens the online mall and goods purchase homes.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.main_tabs)
    private LinearLayout mainTabs;

    /**
     * One slot per tab index, 0 to 4, filled lazily. Null means that tab's fragment is not in the
     * container: either it was never chosen or it was dropped on logout.
     */
    private Fragment[] fragments = new Fragment[5];
    /**
     * Index of the visible tab. It stays -1 until the first selection, which makes setTabSelection
     * skip the hide step.
     */
    private int current = -1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * fragment transaction below runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {   //退出登录
                Config.IS_LOGIN_CHANGE_STATE = true;
                if (fragments[4] != null) {   // a guest sees the 我的 tab as a fresh start shows it
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().remove(fragments[4]);
                    // If 我的 is visible, a new MyFragment replaces it at once. Otherwise the slot
                    // is cleared, so the next tap creates a fresh one.
                    fragments[4] = current == 4 ? newFragment(4) : null;
                    if (fragments[4] != null) {
                        transaction.add(R.id.main_container, fragments[4]);
                    }
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in MyApp so code outside this activity can post messages to the handler above.
        MyApp.handler = handler;
        MyApp.registrationID = JPushInterface.getRegistrationID(this);
        if (Config.user == null) {
            Config.user = StringUtils.readLoginInfo(this);
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE}, 1);
        // Tabs are matched by child order, so the order of main_tabs' children must follow the
        // indexes in newFragment.
        for (int i = 0; i < mainTabs.getChildCount(); i++) {
            final int position = i;
            mainTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(position);
                }
            });
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Without a position extra the current tab is kept, or 0 on first launch. For example,
        // onNewIntent with no extra while current is 2 calls setTabSelection(2), which returns at
        // once.
        setTabSelection(intent.getIntExtra("position", current < 0 ? 0 : current));
        if ("sysmsg".equals(intent.getStringExtra("message"))) {
            MessageActivity.openActivity(this);
        }
    }

    private void setTabSelection(int position) {
        // A repeated tap on the visible tab does nothing, so its fragment is never added twice.
        if (position == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[position] == null) {
            fragments[position] = newFragment(position);
            transaction.add(R.id.main_container, fragments[position]);
        } else {
            transaction.show(fragments[position]);
        }
        // commitAllowingStateLoss lets a selection from onNewIntent go through even after the
        // activity's state was saved.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < mainTabs.getChildCount(); i++) {
            mainTabs.getChildAt(i).setSelected(i == position);
        }
        current = position;
    }

    private Fragment newFragment(int position) {
        // Index 0 and any unknown index both give HomeFragment.
        switch (position) {
            case 1:
                return new ZxglFragment();
            case 2:
                return new CircleFragment();
            case 3:
                return new PpdtFragment();
            case 4:
                return new MyFragment();
            default:
                return new HomeFragment();
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.main_mall, R.id.main_goods_purchase})
    private void onClick(View view) {
        if (view.getId() == R.id.main_mall) {
            // Config.ismall is 0 for the mall and 1 for goods purchase.
            Config.ismall = 0;
            MallActivity.openActivity(this, "在线商城");
        } else {
            Config.ismall = 1;
            GoodsPurchaseActivity.openActivity(this, "商品采购");
        }
    }
}
