/*
 * Supplies a three-page pager of OrderListFragment instances, where each page's index is passed to
 * newInstance and also selects its title from TITLES.
 */
package com.pelvovex.app.adapter.cheku;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvovex.app.ui.cheku.fragment.OrderListFragment;

public class OrderFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Matches the length of TITLES and getItem's three cases; getItem returns null for any other
	 * position.
	 */
	private int pageCount = 3;
	/** 各页标题：待确认(10002)、服务中(10004)、全部 */
	private static final String[] TITLES = { "待确认", "服务中", "全部" };

	public OrderFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public OrderFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		OrderListFragment instance =null;
		switch (position) {
		case 0:
			instance = OrderListFragment.newInstance(0);
			break;
		case 1:
			instance = OrderListFragment.newInstance(1);
			break;
		case 2:
			instance = OrderListFragment.newInstance(2);
			break;
		default:
			break;
		}
		return instance;
	}

	
	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE makes the pager treat each page as gone on notifyDataSetChanged,
		// so every page is instantiated again.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
}
