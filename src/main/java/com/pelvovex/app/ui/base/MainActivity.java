/*
 * Main screen with a bottom tab bar built from the main_tab_catalog string array. Selecting a tab
 * marks it selected and then either shows the order ViewPager (tab 1) or replaces main_content
 * with a newly created fragment for that tab. The first tab shown comes from the saved
 * preferences_current_tab value, which defaults to 0. On creation it also starts the push client
 * thread once per process when staff info is present, and it starts HeartBeatService.
 */
package com.pelvovex.app.ui.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovex.app.adapter.cheku.OrderFragmentAdapter;
import com.pelvovex.app.service.HeartBeatService;
import com.pelvovex.app.ui.BaseFragmentActivity;
import com.pelvovex.app.ui.base.fragment.BusinessCenterFragment;
import com.pelvovex.app.ui.base.fragment.HomeFragment;
import com.pelvovex.app.ui.base.fragment.SearchFragment;
import com.pelvovex.app.ui.base.fragment.SettingFragment;
import com.pelvovex.chebao_em.R;
import com.pelvovex.pn.netty.SendoutThread;

/**
 * 主界面：底部Tab（首页、订单、技师、商务中心、设置），默认打开设置中选定的Tab
 */
public class MainActivity extends BaseFragmentActivity {

	/** 订单Tab：内容是订单分页 */
	private static final int ORDER_TAB = 1;

	private LinearLayout mTabBar;

	/**
	 * Holds the order pages and takes the place of main_content while the order tab is shown.
	 */
	private ViewPager mOrderPager;

	private View mContent;

	/** 推送客户端线程，整个App只启动一个 */
	private static SendoutThread sendoutThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().hide();
		mTabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
		mOrderPager = (ViewPager) findViewById(R.id.main_order_pager);
		mOrderPager.setAdapter(new OrderFragmentAdapter(getSupportFragmentManager()));
		mContent = findViewById(R.id.main_content);
		String[] tabs = getResources().getStringArray(R.array.main_tab_catalog);
		for (int i = 0; i < tabs.length; i++) {
			// Copied into a final local so each click listener keeps its own tab index.
			final int index = i;
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab_item, mTabBar, false);
			tab.setText(tabs[i]);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			mTabBar.addView(tab);
		}
		SharedPreferences settings = getSharedPreferences(getString(R.string.preferences_key), MODE_PRIVATE);
		// Runs after the tab views are added, because showTab selects among mTabBar's children.
		showTab(settings.getInt(getString(R.string.preferences_current_tab), 0));
		// 技师已登录：连接推送服务器，并开始监测服务器心跳
		if (sendoutThread == null && mAppContext.getSession().getStaffInfo() != null) {
			// The static field outlives this activity when it is recreated in the same process, so
			// the thread is started only once; it stays null while no staff is logged in, which
			// lets a later onCreate start it.
			sendoutThread = new SendoutThread();
			sendoutThread.start();
		}
		// Called on every onCreate; a service that is already running only receives another start
		// request.
		startService(new Intent(this, HeartBeatService.class));
	}

	/**
	 * 侧边栏（FragmentLeft）从本Activity启动登录，把结果交给它
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to the fragment in menu_frame, if the current layout has one.
		Fragment menu = getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		if (menu != null) {
			menu.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 切换到第 index 个Tab
	 */
	private void showTab(int index) {
		for (int i = 0; i < mTabBar.getChildCount(); i++) {
			mTabBar.getChildAt(i).setSelected(i == index);
		}
		boolean orders = index == ORDER_TAB;
		mOrderPager.setVisibility(orders ? View.VISIBLE : View.GONE);
		mContent.setVisibility(orders ? View.GONE : View.VISIBLE);
		// createTab gives null for the order tab and for unknown indexes such as a saved 7; then
		// no transaction runs and main_content keeps its previous fragment, while no tab shows as
		// selected.
		Fragment fragment = createTab(index);
		if (fragment != null) {
			// Each switch commits a new fragment instance, so a tab starts fresh every time it is
			// shown.
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
		}
	}

	/**
	 * 各Tab的页面
	 */
	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new HomeFragment();
		case 2:
			return new SearchFragment();
		case 3:
			return new BusinessCenterFragment();
		case 4:
			return new SettingFragment();
		default:
			return null;
		}
	}
}
