/*
 * Shows a paged list of rows fetched as JSON over HTTP in an XListView that supports
 * pull-to-refresh and load-more. onCreate shows a progress dialog, and onCreateView inflates the
 * layout once, sends the first request through initData and binds the adapter to the shared mlist.
 * initData builds a URL from the page counter start and runs HttpGetThread on a pool, handing it
 * hand; on a 200 reply hand parses objList into maps in mlist and notifies the adapter, and on 404
 * or 100 it shows a toast. onRefresh and onLoadMore wait 2 seconds, reset or advance start, and
 * request again.
 */
package com.pelvovex.app.ui.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelvovex.app.Model;
import com.pelvovex.app.adapter.cheku.EnginemanListAdapter;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.widget.listview.XListView;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 搜索界面
 * 
 */
public class SearchFragment extends BaseFragment implements XListView.IXListViewListener {

	private static final String TAG = SearchFragment.class.getSimpleName();

	private Activity mActivity;
	private View rootView;
	private Resources res;
	private Dialog mPgDialog;
	/**
	 * The adapter is given this list object, so rows reach the screen only through changes made to
	 * it in place.
	 */
	List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private XListView mListView;
	private Handler mHandler;
	// listview适配器
	private EnginemanListAdapter mAdapter;
	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Zero-based page index; the request sends start + 1 as currentPage, so start 2 asks for page
	 * 3.
	 */
	private int start = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "call onCreate() method");
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
		res = this.getResources();
		// The dialog is shown here and dismissed when the reply to the first onCreateView's
		// initData arrives.
		mPgDialog = createPgDialog();
		mPgDialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and the first request happen only once; later calls return the same rootView
		// with its rows.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.search_fragment, container,
					false);
			initData();
			mListView = (XListView) rootView.findViewById(R.id.xListView);
			mListView.setPullLoadEnable(true);

			mAdapter = new EnginemanListAdapter(getActivity(), mAppContext,
					mlist);
			mListView.setAdapter(mAdapter);
			mListView.setXListViewListener(this);
			mHandler = new Handler();
		}
		// A view can have only one parent, so it is detached from any earlier container before
		// being returned for reuse.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	// 初始化技师列表数据
	private void initData() {
		// Each call asks for pageSize 2 rows of page start + 1, so start 0 fetches page 1.
		List<NameValuePair> linkedParams = new ArrayList<NameValuePair>();
		linkedParams.add(new BasicNameValuePair("param",
				"{\"currentPage\":" + (start + 1) + ",\"pageSize\":2}"));
		// The JSON is form-encoded, e.g. param=%7B%22currentPage%22%3A1%2C%22pageSize%22%3A2%7D for the first page.
		String paramString = URLEncodedUtils.format(linkedParams, "utf-8");
		// The encoded pair is appended to Model.STORE_LIST_URL as it stands, with no separator
		// added here.
		String url = Model.STORE_LIST_URL + paramString;

		// The GET runs on a pool thread, and its outcome comes back as a Message to hand.
		ThreadPoolUtils.execute(new HttpGetThread(hand, url));
	}

	/**
	 * Chooses by the message's what code: 404 and 100 show a toast, and 200 carries the body
	 * string in obj.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed on every reply, so a failed first load also clears the dialog shown in
			// onCreate.
			mPgDialog.dismiss();
			if (msg.what == 404) {
				Toast.makeText(mActivity, R.string.no_found,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(mActivity, R.string.exception_timeout,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					// The first page (start 0) replaces the rows shown; a later page is added below
					// them. getJSONArray throws when objList is absent; the exception is only printed.
					if (start == 0) {
						mlist.clear();
					}

					try {
						JSONObject json = new JSONObject(result);
						Log.e(TAG, "返回json数据=" + json);
						JSONArray storeArr = json.getJSONArray("objList");

						Log.e(TAG, "返回门店信息=" + storeArr);

						int len = storeArr.length();
						if (storeArr != null && len != 0) {

							for (int i = 0; i < len; i++) {
								JSONObject itemObj = storeArr.getJSONObject(i);

								Map<String, Object> map = new HashMap<String, Object>();

								// optString gives "" for a missing key, so that field shows empty;
								// a missing level gives star0.
								for (String key : new String[] { "enginemanName", "serviceNum",
										"workYears", "birthPlace", "distance" }) {
									map.put(key, itemObj.optString(key));
								}
								map.put("level", itemObj.optString("level", "0"));

								mlist.add(map);

							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Runs on every 200 reply; if parsing fails after the first-page clear, the list
				// shows empty.
				mAdapter.notifyDataSetChanged();
			}

		};
	};

	/**
	 * Ends XListView's refreshing and loading states and sets its refresh time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The delayed task runs through mHandler, on the thread that created it in onCreateView.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A refresh starts again from the first page.
				start = 0;
				initData();
				// onLoad runs right after the request is sent, not when its reply arrives, so the
				// loading indicator stops before the new rows appear.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Because start is no longer 0, the handler appends the rows of the next page
				// instead of replacing the list.
				start++;
				initData();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 创建加载等待对话框
	 * 
	 * @return
	 */
	private Dialog createPgDialog() {
		// Cancelling the dialog calls ajaxCancel on the inherited aQuery and then dismisses the
		// dialog.
		DialogFactory factory = new DialogFactory();
		Dialog mPgDialog = factory.createProgressDialog(getActivity(),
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
	 * Returns true for the back key and false for any other key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕捉返回键
			return true;
		}
		return false;
	}

}
