/*
 * Shows a paged list of orders with state "10002" for the store whose id is read from the
 * "secrecy" shared preferences. initData builds a JSON query, URL-encodes it into the request URL
 * and runs an HttpGetThread on ThreadPoolUtils. The reply reaches nHand, which turns each order
 * into a Map and appends it to mlist, the same list the OrderListAdapter was built on.
 * Pull-to-refresh and the adapter's refresh callback clear mlist and request the first page again,
 * while load-more requests the next page. Both list gestures are delayed two seconds through
 * mHandler, whose pending tasks onDestroy removes.
 */
package com.pelvovex.app.ui.cheku.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelvovex.app.Model;
import com.pelvovex.app.adapter.cheku.OrderListAdapter;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.ui.base.fragment.BaseFragment;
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

/**
 * XListView calls onRefresh and onLoadMore through the IXListViewListener set in onCreateView.
 */
public class OrderZjListFragment extends BaseFragment implements XListView.IXListViewListener{

	private static final String TAG = OrderZjListFragment.class.getSimpleName();
	/**
	 * Sent as "orderState" in every request built by initData.
	 */
	private static final String ORDER_CONFIRM_CODE = "10002";
	/** 当前activity */
	private Activity mActivity;
	private XListView mListView;
	private OrderListAdapter mAdapter;
	private FrameLayout popLoader;
	private ProgressBar mProgress;
	/**获取XML资源的Resource*/
	private Resources res;
	private Handler mHandler;
	private View rootView;
	
	/**
	 * The "currentSize" of the last parsed reply; initListView compares it with pageSize to decide
	 * whether another page may exist.
	 */
	private int currentPageSize = 0;  
	/**
	 * Reset to 1 on refresh, raised by onLoadMore before each request and lowered again by nHand
	 * when that request fails.
	 */
	private int currentPage = 1;
	/**
	 * Passed as the page number for the first load and for every refresh; it is never changed.
	 */
	private int index = 1;
	/**
	 * Rows asked for per page, and the threshold initListView uses to detect a short, final page.
	 */
	private int pageSize = 5;
	
	/**
	 * 新建实例
	 * @param position
	 * @return
	 */
	public static OrderZjListFragment newInstance(int position){
		OrderZjListFragment fragment = new OrderZjListFragment();
		Bundle bundle = new Bundle();
		// The position is stored under the "position" argument key.
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "call onCreate() method");
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		res = getResources();
	}
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {
		// rootView survives view recreation, so inflation, adapter setup and the first request
		// happen once per fragment instance; later calls reuse the same view and rows.
		if(rootView == null){
			rootView = inflater.inflate(
					R.layout.order_list_fragment, 
					container, 
					false);
			popLoader = (FrameLayout)rootView.findViewById(R.id.popLoader);
			mProgress = (ProgressBar)rootView.findViewById(R.id.progress);
			mListView = (XListView) rootView.findViewById(R.id.xListView);
			// The adapter keeps mlist itself, so rows change by adding to or clearing mlist and
			// then calling notifyDataSetChanged.
			mAdapter = new OrderListAdapter(getActivity(),mAppContext, mlist);
			
			setAdapterCallBack();
			
			mListView.setAdapter(mAdapter);
			mListView.setXListViewListener(this);
			// The first page is requested at once. mHandler is created afterwards because only the
			// later refresh and load-more callbacks use it.
			initData(index);
			mHandler = new Handler();
		}
		
		// A reused rootView may still sit in the previous container, and a view that already has a
		// parent cannot be added again, so it is detached before being returned.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void setAdapterCallBack(){
		mAdapter.setCallBack(new AdapterCallBack() {
			@Override
			public void refresh() {
				currentPage = 1;
				mlist.clear();
				mAdapter.notifyDataSetChanged();
				initData(index);
				onLoad();
			}
		});
	}
	
	private void initData(int pageindex){
		// Shown before the request; the reply handler hides it.
		popLoader.setVisibility(View.VISIBLE);
		JSONObject json = null;
		try {
			json = new JSONObject();
			// An empty storeId is sent when the preference is missing.
			json.put("storeId", mActivity.getSharedPreferences("secrecy", Context.MODE_PRIVATE).getString("storeId", ""));
			json.put("orderState", ORDER_CONFIRM_CODE);
			json.put("customerId", "");
			json.put("currentPage", pageindex);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole JSON object becomes one "param" value, and format yields "param=<encoded
		// json>". This is appended to the URL constant as it stands, with no separator added here.
		params.add(new BasicNameValuePair("param", json.toString()));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.GET_ORDER_BY_STATE_URL + paramString;
		
		// The request runs on a pool thread; nHand receives its reply with what set to 200, 404 or
		// 100.
		ThreadPoolUtils.execute(new HttpGetThread(nHand,url));
	}
	
	/**
	 * Row data shared by the adapter, both handlers and the refresh paths. Each entry maps display
	 * keys such as "orderCode" and "orderPrice" to values.
	 */
	List<Map<String,Object>> mlist = new ArrayList<Map<String,Object>>();
	
	/**
	 * Parses a nested order layout where product data sits under "pxQrySvrOrderItem" and flow data
	 * in a record list. Unlike nHand, it neither checks for a detached fragment nor changes
	 * currentPage.
	 */
	Handler hand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;
			
			if(msg.what == 404){
				Toast.makeText(getActivity(), R.string.no_found, Toast.LENGTH_SHORT).show();
			}else if(msg.what == 100) {
				Toast.makeText(getActivity(), R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			}else if (msg.what == 200){
				result = (String)msg.obj;
				if(result != null){
					try {
						JSONObject json = new JSONObject(result);
						currentPageSize = json.optInt("currentSize");
						
						if(currentPageSize > 0 ) {
							
							JSONArray storeArr = json.getJSONArray("objList");
							int len = storeArr.length();
							if (storeArr != null && len !=0) {
								
								for (int i = 0;i < len;i++) {
									
									JSONObject itemObj = storeArr.getJSONObject(i);
									Map<String,Object> map_ = new HashMap<String,Object>();
									map_.put("custName", itemObj.optString("createBy"));
									map_.put("storeId", itemObj.optString("storeId"));
									map_.put("orderId", itemObj.optInt("orderId"));
									map_.put("orderStatus", itemObj.optString("orderState"));
									map_.put("orderCode", itemObj.optString("orderCode"));
									map_.put("appointTime", itemObj.optString("createdDate"));
									
									// getJSONObject throws if the key is absent, which ends
									// parsing of the whole page. Rows added before that point stay
									// in mlist.
									JSONObject orderItemJson = itemObj.getJSONObject("pxQrySvrOrderItem");
									JSONArray flowArr = itemObj.getJSONArray("pelroraFlowRecordList");
									if(orderItemJson != null){
										
										JSONObject prodJson = orderItemJson.getJSONObject("pxQryPmProd");
										JSONObject prodSkuJson = orderItemJson.getJSONObject("pxQryPmProdSku");
										map_.put("serviceType", prodJson.optString("attributionCataName"));
										map_.put("serviceTypeValue", prodJson.optString("prodName"));
										map_.put("prodId",prodJson.optInt("prodId"));
										map_.put("prodSkuId",prodSkuJson.optInt("prodSkuId"));
										map_.put("orderPrice", prodSkuJson.optString("salePrice"));
										
									}
									int pLen = flowArr.length();
									if(flowArr != null && pLen !=0){
										
										// Every flow record writes the same two keys, so only the
										// last record's orderFlowId and tacheCode remain in the
										// row.
										for (int p = 0;p < flowArr.length();p++){
											
											JSONObject flowObj = flowArr.getJSONObject(p);
											map_.put("orderFlowId", flowObj.optInt("orderFlowId"));
											map_.put("tacheCode", flowObj.optString("tacheName"));
										}
									}
									mlist.add(map_);
								}
								initListView();
							}
						}
						else {
							Toast.makeText(getActivity(), R.string.load_full, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			popLoader.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Handles the order request's reply: 404 and 100 show a toast, 200 parses one page. A failed
	 * request (404, 100 or a JSON error) steps currentPage back, so the same page is asked for
	 * again. popLoader is hidden in every other case, even after a JSON error. A reply that arrives
	 * after the fragment has left its activity is dropped.
	 */
	Handler nHand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;
			if(getActivity() == null){
				return;
			}
			
			if(msg.what == 404) {
				currentPage--;
				Toast.makeText(getActivity(), R.string.no_found, Toast.LENGTH_SHORT).show();
			}else if(msg.what == 100) {
				currentPage--;
				Toast.makeText(getActivity(), R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			}else if (msg.what == 200){
				result = (String)msg.obj;
				if(result != null){
					try {
						JSONObject json = new JSONObject(result);
						// optInt gives 0 when "currentSize" is missing, and that case is treated
						// like an empty page, showing the load_full toast.
						currentPageSize = json.optInt("currentSize");
	
						if(currentPageSize > 0 ) {
							
							// getJSONArray throws when "objList" is absent; the catch below then
							// steps currentPage back.
							JSONArray orderArray = json.getJSONArray("objList");
							int len = orderArray.length();
							if (orderArray != null && len !=0) {
								
								for (int i = 0;i < len;i++) {
									JSONObject itemObj = orderArray.getJSONObject(i);
									Map<String,Object> map_ = new HashMap<String,Object>();
									// In this reply format "custName" is filled from customerId.
									map_.put("custName", itemObj.optString("customerId"));
									map_.put("storeId", itemObj.optString("storeId"));
									map_.put("orderId", itemObj.optInt("orderId"));
									map_.put("orderStatus", itemObj.optString("orderState"));
									map_.put("orderType", itemObj.optString("orderClass"));
									map_.put("orderCode", itemObj.optString("orderCode"));
									map_.put("appointTime", itemObj.optString("createdDate"));
									map_.put("serviceType", itemObj.optString("storeName"));
									map_.put("serviceTypeValue", itemObj.optString("orderServiceName"));
									map_.put("prodId", itemObj.optInt("productId"));
									map_.put("prodSkuId", itemObj.optInt("productSkuId"));
									map_.put("orderPrice", itemObj.optString("dGrandTotal"));
									map_.put("orderFlowId", itemObj.optInt("orderFlowId"));
									map_.put("tacheCode", itemObj.optString("tacheName"));
									
									// Rows are appended. Refresh clears mlist first, so page 1
									// replaces the old rows instead of adding to them.
									mlist.add(map_);
								}
								initListView();
							}
						}
						else {
							Toast.makeText(getActivity(), R.string.load_full, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// Parsing stops at the first malformed order; orders added before it stay
						// in mlist.
						currentPage--;
						e.printStackTrace();
					}
				}
			}
			popLoader.setVisibility(View.GONE);
		}
	};
	
	private void initListView() {
		
		// With pageSize 5, a reply with currentSize 3 turns load-more off, since 5 > 3, while
		// currentSize 5 keeps it on. nHand only calls this with currentSize above 0.
		if(pageSize > currentPageSize && currentPageSize != 0){
			mListView.setPullLoadEnable(false);
		}else{
			mListView.setPullLoadEnable(true);
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	private void onLoad() {
		// Both header and footer animations stop, whichever gesture started them, and the header
		// is stamped with the current time.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(new Date());
		mListView.setRefreshTime("今天" + " " + time);
	}
	
	@Override
	public void onRefresh() {
		
		// The reload runs two seconds later unless onDestroy removes it first.
		mHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				currentPage = 1;
				mlist.clear();
				mAdapter.notifyDataSetChanged();
				// index, which is always 1, is used here rather than currentPage, so a refresh
				// always starts from the first page.
				initData(index);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The page number is raised before the request, so successive calls ask
						// for pages 2, 3 and so on; nHand lowers it again if the request fails.
						// New rows are appended to mlist.
						initData(++currentPage);
						// This runs before the reply arrives; the new rows show up later when
						// nHand calls initListView.
						mAdapter.notifyDataSetChanged();
						onLoad();
					}
				}, 2000);

	}
	
	private Dialog createPgDialog() {
		DialogFactory mDialogFactory = new DialogFactory();
		Dialog mPgDialog = mDialogFactory.createProgressDialog(getActivity(), res.getString(R.string.loading_and_wait));
		// Cancelling the dialog, for example with the back key, also cancels aQuery's pending ajax
		// requests before dismissing it.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		
		// KEYCODE_BACK 表示返回键
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
	 
	@Override
	public void onStart() {
		// The lifecycle methods only log under the "QMT" tag before delegating to the superclass.
		Log.e("QMT", "待确认 **** onStart...");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.e("QMT", "待确认 **** onResume...");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		Log.e("QMT", "待确认 **** onPause...");
		super.onPause();
	}
	
	@Override
	public void onStop() {
		Log.e("QMT", "待确认 **** onStop...");
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		Log.e("QMT", "待确认 **** onDestroyView...");
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		Log.e("QMT", "待确认 **** onDestroy...");
		// 界面销毁后不再执行延迟的刷新或加载
		if(mHandler != null){
			// A null token removes every pending runnable and message. mHandler stays null when
			// onCreateView never ran, hence the check.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		Log.e("QMT", "待确认 **** onDetach...");
		super.onDetach();
	}
}
