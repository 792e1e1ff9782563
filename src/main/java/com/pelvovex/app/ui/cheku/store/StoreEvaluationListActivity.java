/*
 * Shows one store's customer evaluations as a paged list that grows with pull-to-load-more and
 * resets with pull-to-refresh. onCreate resolves the store id, shows the loading dialog and binds
 * the list. The first request goes out from initControls through initData, which runs an
 * HttpGetThread on the pool; its reply comes back to hand. hand turns each returned item into a
 * map, appends it to mlist and rebuilds the adapter through initListView. onRefresh and onLoadMore
 * share mlist and currentPage with hand: they reset or advance the page and send the next request
 * after a two-second delay.
 */
package com.pelvovex.app.ui.cheku.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelvovex.app.Model;
import com.pelvovex.app.adapter.cheku.StoreEvaluationListAdapter;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.widget.listview.XListView;
import com.pelvovex.chebao_em.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreEvaluationListActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private static final String TAG = "StoreEvaluationListActivity";

	private static String mTitleName = "客户评价";

	private Resources res;

	private Session session;

	private Dialog mPgDialog;

	private XListView listView;

	private StoreEvaluationListAdapter mAdapter;

	private Handler mHandler;

	private String storeId;

	/**
	 * Set from the reply's "currentSize"; initListView compares it with pageSize to decide whether
	 * more pages may exist.
	 */
	private int currentPageSize = 0; // 实际返回个数.

	private int currentPage = 1; // 当前页.

	private int pageSize = 20; // 每页显示个数

	/**
	 * Rows collected across every page loaded so far, each holding string values under the keys
	 * the adapter reads; only onRefresh empties it.
	 */
	List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();

	/**
	 * Receives the HttpGetThread result. Code 404 and code 100 each show a toast and step the page
	 * back, so the failed page is asked for again; code 200 carries the JSON body in msg.obj.
	 */
	Handler hand = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(StoreEvaluationListActivity.this,
						R.string.no_found, Toast.LENGTH_SHORT).show();
				currentPage--;
			} else if (msg.what == 100) {
				Toast.makeText(StoreEvaluationListActivity.this,
						R.string.exception_timeout, Toast.LENGTH_SHORT).show();
				currentPage--;
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						// optInt gives 0 when "currentSize" is missing or not a number, so such a
						// reply adds no rows.
						currentPageSize = json.optInt("currentSize");
						if (currentPageSize > 0) {
							JSONArray commentArr = json.getJSONArray("objList");
							Log.e(TAG, "返回评论List信息=" + commentArr);
							int len = commentArr.length();
							// getJSONArray throws JSONException rather than returning null when
							// "objList" is missing, so that case ends in the catch below with no
							// rows added.
							if (commentArr != null && len != 0) {
								for (int i = 0; i < len; i++) {
									JSONObject itemObj = commentArr
											.getJSONObject(i);

									// optString yields "" for any missing field, so every map
									// value is a non-null string.
									Map<String, Object> map_ = new HashMap<String, Object>();
									map_.put("technology",
											itemObj.optString("techScore")); // 技术
									map_.put("environment",
											itemObj.optString("envScore")); // 环境
									map_.put("service",
											itemObj.optString("svrScore")); // 服务

									map_.put("evaluDesc",
											itemObj.optString("productReview")); // 备注

									map_.put("serviceType",
											itemObj.optString("prodName")); // 服务类型

									map_.put("userAccount",
											itemObj.optString("customerPhone")); // 手机号

									map_.put("evaluCreateTime",
											itemObj.optString("postedDateTime")); // 提交时间

									// Rows are appended, so page 2's items follow page 1's in the
									// list.
									mlist.add(map_);
								}
								initListView();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			// Runs for every message code, so the loading dialog closes on success and on failure
			// alike.
			mPgDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_evaluation_list_view);
		res = getResources();
		session = mAppContext.getSession();
		// The store id is the "storeId" extra of a store's page; without it, it comes from the
		// "secrecy" preferences and is "" when it was never saved.
		storeId = getIntent().getStringExtra("storeId");
		if (storeId == null) {
			storeId = getSharedPreferences("secrecy", 0).getString("storeId", "");
		}
		showSupportActionBar(mTitleName, true, false);
		// The dialog is shown before initControls sends the first request and is closed by hand
		// when the reply arrives.
		mPgDialog = createPgDialog();
		mPgDialog.show();
		initControls();
	}

	private void initControls() {
		listView = (XListView) findViewById(R.id.evaluation_list);
		// Load-more starts enabled; initListView turns it off once a page comes back short.
		listView.setPullLoadEnable(true);
		mAdapter = new StoreEvaluationListAdapter(this, mAppContext, mlist);
		listView.setAdapter(mAdapter);
		listView.setXListViewListener(this);
		initData();
		// Used only by onRefresh and onLoadMore to delay their work, and those run only from list
		// gestures after this point.
		mHandler = new Handler();
	}

	private void initListView() {
		// Example with pageSize 20: a reply with currentSize 7 gives 20 > 7, so load-more is
		// disabled; currentSize 20 leaves it enabled. hand calls this only when currentSize is
		// above 0.
		if (pageSize > currentPageSize && currentPageSize != 0) {
			// 返回个数少于每页个数，禁止继续加载
			listView.setPullLoadEnable(false);
		}

		// A new adapter over the same mlist replaces the old one, so the list shows every row
		// appended so far.
		mAdapter = new StoreEvaluationListAdapter(this, mAppContext, mlist);
		listView.setAdapter(mAdapter);
	}

	/**
	 * 初始化.
	 */

	private void initData() {

		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("storeId", storeId);
			json.put("currentPage", currentPage);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON holding storeId, currentPage and pageSize becomes one "param" pair,
		// percent-encoded as UTF-8 and appended with no separator, so any '?' must already end
		// QRY_STORE_COMMENT_URL.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.QRY_STORE_COMMENT_URL + paramString;
		// The request runs off the main thread; the result reaches hand as code 200, 404 or 100.
		ThreadPoolUtils.execute(new HttpGetThread(hand, url));
	}

	/**
	 * 创建Loading对话框.
	 * 
	 * @return
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));

		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Ends both the refresh and the load-more animation, whichever gesture started this.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// "HH" is a 24-hour clock, so 14:05:09 is shown as 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

		String time = sdf.format(new Date());

		listView.setRefreshTime("今天 " + time);
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms on the main thread before resetting.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The list is emptied and the page reset to 1 before the request, so the reply
				// refills from the start; load-more is re-enabled because a short earlier page may
				// have turned it off.
				mlist.clear();
				currentPage = 1;
				listView.setPullLoadEnable(true);
				initData();
				// Binds the emptied list at once; hand rebuilds the adapter when the new page
				// arrives.
				mAdapter = new StoreEvaluationListAdapter(mAppContext, mlist);
				listView.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The page number moves forward before the request, and hand appends the new rows
				// when the reply arrives (or moves the page back when it fails).
				currentPage++;
				initData();
				// Runs before the reply arrives; the new rows appear when hand calls initListView.
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

}
