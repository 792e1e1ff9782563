/*
 * Lists the user's saved addresses in an XListView backed by AddrInfoItemAdapter. onCreate reads
 * the addresses from the local database and appends them to the adapter. If there are none, it
 * calls loadRemoteData instead. Pull-to-refresh waits, rebuilds the adapter from the database and
 * then stops the list's indicators. The add button opens AddReceiptAddressActivity. The handler
 * and adapter are both made in initControls, which must run before any data loading or list
 * callback.
 */
package com.pelvovex.app.ui.cheku.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.adapter.base.AddrInfoItemAdapter;
import com.pelvovex.app.bean.base.AppMyAddress;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.widget.listview.XListView;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;

public class MyAddressManagerActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private static final String TAG = MyAddressManagerActivity.class
			.getSimpleName();
	private static final String mTitleName = "我的地址";

	private AddrInfoItemAdapter mAdapter;
	private XListView mAddrListView;
	private Handler mHandler;

	private Dialog mPgDialog;
	private Resources res;
	private Session session;
	private TextView mConfirmBtn;

	private String sendMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_manager);

		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();
		Bundle localBundle = getIntent().getExtras();

		// Must come before the lines below, which use the mAdapter it creates.
		initControls();

		List<AppMyAddress> AddrList = AppContext.ebizDB.getMyAddr();
		if (AddrList == null || AddrList.size() == 0) {
			loadRemoteData();
		} else {
			mAdapter.addAddrListFromFooter(AddrList);
		}
	}

	/** 初始化所有控件 */
	private void initControls() {
		mAddrListView = (XListView) findViewById(R.id.addr_list);
		mAddrListView.setPullLoadEnable(true);
		mAddrListView.setPullLoadEnable(false);
		List<AppMyAddress> AddrList = new ArrayList<AppMyAddress>();
		mAdapter = new AddrInfoItemAdapter(this, AddrList);
		mAddrListView.setAdapter(mAdapter);
		// This activity receives the list's onRefresh and onLoadMore callbacks.
		mAddrListView.setXListViewListener(this);
		mAddrListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {

					}
				});

		// 确认按钮点击后事件
		mConfirmBtn = (TextView) findViewById(R.id.add_addr_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle localBundle = new Bundle();
				Intent localIntent = new Intent(
						MyAddressManagerActivity.this,
						AddReceiptAddressActivity.class);
				localIntent.putExtras(localBundle);
				startActivity(localIntent);
			}
		});

		// Created on the main thread with no Looper argument, so it is bound to that thread. The
		// delayed runnables below can therefore safely touch the views.
		mHandler = new Handler();
	}

	/** 加载本地缓存数据 */
	private void loadLocalData(int fromPos, int toPos, final int MsgAction) {
		Log.d(TAG, "调用loadLocalData, 获取SQLITE的数据");
		List<AppMyAddress> AddrList = AppContext.ebizDB.getMyAddr();

		mAdapter.addAddrListFromFooter(AddrList);
	}


	/** 加载远程数据 */
	private void loadRemoteData() {
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever one is running, and sets the
	 * label for the last refresh time.
	 */
	private void onLoad() {
		mAddrListView.stopRefresh();
		mAddrListView.stopLoadMore();
		mAddrListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms before reloading, so the refresh header stays visible at least that long.
		// The list is read again from the local database, so an address added since is shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadRemoteData();
				// A new adapter replaces the list contents instead of appending to them, so
				// refreshing does not duplicate rows.
				mAdapter = new AddrInfoItemAdapter(MyAddressManagerActivity.this, AppContext.ebizDB.getMyAddr());
				mAddrListView.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Does not read the database again. It only asks the current adapter to redraw the data it
		// already holds.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadRemoteData();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Each call builds a new progress dialog. Cancelling it cancels the requests still pending on
	 * aQuery, then dismisses it.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.submitting_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

}
