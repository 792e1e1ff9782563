/*
 * Lists the cars stored in the local database and offers a button that opens AddMyCarActivity.
 * onCreate shows the stored rows once. Pull-to-refresh waits 2000 ms on the main thread, then
 * rebuilds the adapter from the database so newly added cars appear. Both list callbacks finish
 * through onLoad, which ends the list's loading indicators.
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
import com.pelvovex.app.adapter.base.CarInfoItemAdapter;
import com.pelvovex.app.bean.base.AppMyCar;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.widget.listview.XListView;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;

/**
 * XListView calls onRefresh and onLoadMore on this activity through the listener set in
 * initControls.
 */
public class MyCarManagerActivity extends BaseActivity implements XListView.IXListViewListener {
	private static final String TAG = "MyCarManagerActivity";
	private static final String mTitleName = "我的车辆";

	private Resources res;
	private Dialog mPgDialog;
	private Session session;

	// UI
	private TextView mConfirmBtn;
	private XListView mCarListView;

	private Handler mHandler;
	/**
	 * Replaced by the database result in onCreate and onRefresh; the adapter built in initControls
	 * starts with its own empty list.
	 */
	private List<AppMyCar> list = new ArrayList<AppMyCar>();
	private CarInfoItemAdapter mAdapter;

	// logic
	private String sendMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_car_manager);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The progress dialog is shown before any data is read, and it is dismissed in both
		// branches below.
		mPgDialog = createPgDialog();
		mPgDialog.show();
		initControls();
		
		
		// Only a non-empty result is appended; otherwise the list stays as initControls left it.
		list = AppContext.ebizDB.getMyCar();
		
		if (list != null && list.size() != 0) {
			mAdapter.addCarListFromFooter(list);
			mPgDialog.dismiss();
		}else{
			mPgDialog.dismiss();
			loadRemoteData();
		}
		
		
	}

	private void initControls() {
		mCarListView = (XListView) findViewById(R.id.car_list);
		mCarListView.setPullLoadEnable(true);
		// The later call wins, so pull-up loading is off and only pull-down refresh is offered.
		mCarListView.setPullLoadEnable(false);
		List<AppMyCar> list = new ArrayList<AppMyCar>();
		mAdapter = new CarInfoItemAdapter(this, list);
		mCarListView.setAdapter(mAdapter);
		mCarListView.setXListViewListener(this);
		mCarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
			}
		});
		mConfirmBtn = (TextView) findViewById(R.id.add_car_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bundle is empty, so AddMyCarActivity receives neither flag nor sendMode from
				// here.
				Bundle bundle = new Bundle();
				Intent intent = new Intent(MyCarManagerActivity.this, AddMyCarActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mHandler = new Handler();
	}
	

	// 从本地数据库获取数据
	private void loadLocalData(int offset, int limit, final int action) {
		
		Log.d(TAG, "调用loadLocalData, 获取SQLITE的数据");
		// Appends every stored car to the rows already in the adapter.
		List<AppMyCar> list = AppContext.ebizDB.getMyCar();
		mAdapter.addCarListFromFooter(list);
	}

	private void loadRemoteData() {
	}

	/**
	 * Stops both indicators, because either callback may have started one, and labels the last
	 * refresh as just now.
	 */
	private void onLoad() {
		mCarListView.stopRefresh();
		mCarListView.stopLoadMore();
		mCarListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Runs 2000 ms later on the main thread. The adapter is rebuilt over the cars stored now,
		// so one added since the screen opened is shown too.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadRemoteData();
				list = AppContext.ebizDB.getMyCar();
				mAdapter = new CarInfoItemAdapter(MyCarManagerActivity.this,
						list);
				mCarListView.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadRemoteData();
				// The list itself is unchanged here; the adapter is only told to redraw.
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	private Dialog createPgDialog() {
		// Unlike the submit screen, this one shows the loading text; its cancel handling is the
		// same.
		Dialog pd = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// 取消加载数据
				aQuery.ajaxCancel();
				arg0.dismiss();
			}
		});
		return pd;
	}
}
