/*
 * Shows a store's orders with the fixed state code 10004 in an XListView that supports
 * pull-to-refresh and pull-to-load-more, one page at a time. Each load builds a JSON query from
 * the store id in shared preferences, a page number and the page size, and sends it on a pool
 * thread through HttpGetThread. The reply comes back on nHand, which turns each order into a map,
 * appends it to mlist and notifies the adapter. Refresh resets currentPage to 1 and empties mlist
 * before asking for page 1. Load-more advances currentPage first, and a failed reply steps it
 * back. Pull gestures act after a two-second delay posted on mHandler.
 */
package com.pelvovex.app.ui.cheku.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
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

public class OrderWcListFragment extends BaseFragment implements XListView.IXListViewListener{
	private static final String ORDER_FINISH_CODE = "10004";
	private static final String TAG = OrderWcListFragment.class.getSimpleName();
	private Activity mActivity;
	private Resources res;
	private XListView mListView;
	private FrameLayout popLoader;
	private ProgressBar mProgress;
	/**
	 * Item count the last successful reply reported under currentSize; initListView compares it
	 * with pageSize to decide whether more pages may exist.
	 */
	private int currentPageSize = 0;
	/**
	 * Page most recently requested by load-more; it starts at 1 and goes back to 1 on every
	 * refresh.
	 */
	private int currentPage = 1;
	/**
	 * Page number for the first load and for every refresh; nothing here changes it, so those
	 * requests always ask for page 1.
	 */
	private int index = 1;
	/**
	 * Rows requested per call; a reply with fewer rows than this turns off load-more.
	 */
	private int pageSize = 5;
	private OrderListAdapter mAdapter;
	/**
	 * Backing rows handed to the adapter at construction; rows are appended to or cleared from
	 * this list and the adapter is then notified.
	 */
	List<Map<String, Object>> mlist = new ArrayList<Map<String,Object>>();
	private Handler mHandler;
	private View rootView;

	/**
	 * Builds the fragment with its position stored in the arguments under the key "position", so
	 * the value survives the framework recreating the fragment.
	 */
	public static OrderWcListFragment newInstance(int position) {
		OrderWcListFragment fragmnet = new OrderWcListFragment();
    	Bundle bundle = new Bundle();
    	bundle.putInt("position", position);
    	fragmnet.setArguments(bundle);
    	return fragmnet;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "call onCreate() method");
		super.onCreate(savedInstanceState);
		// Cached for the shared-preferences lookup in initData and the string lookup when building
		// the dialog.
		mActivity = getActivity();
		res = getResources();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views, adapter, listener and the first request are set up only on the first call; later
		// calls reuse the cached view, so coming back to this fragment neither reloads nor
		// duplicates rows.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.order_list_fragment, container, false);
			
			popLoader = (FrameLayout) rootView.findViewById(R.id.popLoader);
			mProgress = (ProgressBar) rootView.findViewById(R.id.progress);
			mListView = (XListView) rootView.findViewById(R.id.xListView);
			mAdapter = new OrderListAdapter(getActivity(), mAppContext, mlist);
			setAdapterCallBack();
			mListView.setAdapter(mAdapter);
			mListView.setXListViewListener(this);
			
			initData(index);
			
			// Created after setup; only the pull callbacks use it, and they come from the list
			// view after the view is shown.
			mHandler = new Handler();
		}
		
		// 缓存的rootView需要判断是否已经被加过parent, 如果有parent需要从parent删除, 要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void setAdapterCallBack() {
		// Lets the adapter trigger the same reload as pull-to-refresh, but with no delay.
		mAdapter.setCallBack(new AdapterCallBack() {
			@Override
			public void refresh() {
				currentPage = 1;
				mlist.clear();
				mAdapter.notifyDataSetChanged();
				initData(index);
				// Stops the list's refresh indicator as soon as the request is sent, not when the
				// reply arrives.
				onLoad();
			}
		});
	}
	
	private void initData(int pageindex) {
		// Shown for the duration of the request; nHand hides it after any reply while the fragment
		// is attached.
		popLoader.setVisibility(View.VISIBLE);
		JSONObject json = null;
		try { 
			json = new JSONObject();
			// If no store id has been saved, an empty string is sent.
			json.put("storeId", mActivity.getSharedPreferences("secrecy", Context.MODE_PRIVATE).getString("storeId", ""));
			json.put("orderState", ORDER_FINISH_CODE);
			json.put("customerId", "");
			json.put("currentPage", pageindex);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));
		// The whole JSON becomes one URL-encoded value named param, for example
		// param=%7B%22storeId%22... appended to the base URL.
		String param = URLEncodedUtils.format(params, "utf-8");
		String uri = Model.GET_ORDER_BY_STATE_URL + param;
		ThreadPoolUtils.execute(new HttpGetThread(nHand, uri));
	}
	
	Handler hand = new Handler(){

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			if (msg.what ==404) {
				Toast.makeText(getActivity(), R.string.no_found, Toast.LENGTH_SHORT).show();
			}else if (msg.what ==100) {
				Toast.makeText(getActivity(), R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			}else if (msg.what ==200) {
				String str = (String) msg.obj;
				if (str != null) {
					try {
						JSONObject json = new JSONObject(str);
						currentPageSize = json.optInt("currentSize");
						if (currentPageSize > 0) {
							JSONArray storeArr = json.getJSONArray("objList");
							int len = storeArr.length();
							if (storeArr != null&&len!=0) {
								
								for (int i = 0; i < len; i++) {
									JSONObject obj = storeArr.getJSONObject(i);
									Map<String,Object> map = new HashMap<String, Object>();
									map.put("custName", obj.optString("createBy"));
									map.put("storeId", obj.optString("storeId"));
									map.put("orderId", obj.optInt("orderId"));
									map.put("orderStatus", obj.optString("orderState"));
									map.put("orderCode", obj.optString("orderCode"));
									map.put("appointTime", obj.optString("createdDate"));
									JSONObject itemobj = obj.getJSONObject("pxQrySvrOrderItem");//订单对象
									JSONArray storeAr = obj.getJSONArray("pelroraFlowRecordList");
									if (itemobj != null) {
										JSONObject prodObj = itemobj.getJSONObject("pxQryPmProd");//商品对象
										JSONObject prodSku = itemobj.getJSONObject("pxQryPmProdSku");//商品sku
										map.put("serviceType", prodObj.optString("attributionCataName"));
										map.put("serviceTypeValue", prodObj.optString("prodName"));
										map.put("prodId", prodObj.optInt("prodId"));
										map.put("prodSkuId", prodSku.optInt("prodSkuId"));
										map.put("orderPrice", prodSku.optString("salePrice"));
									}
									
									int plen = storeAr.length();
									if (storeAr != null && plen!=0) {
										
										for (int j = 0; j < storeAr.length(); j++) {
											JSONObject jb = storeAr.getJSONObject(j);
											map.put("orderFlowId", jb.optInt("orderFlowId"));
											map.put("tacheCode", jb.optString("tacheName"));
										}
										
									}
									
									mlist.add(map);
								}
								initListView();
							}
						}else{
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
	 * Created with the fragment, so it runs on the looper of the thread that built it, and results
	 * from HttpGetThread reach the views there; codes 404 and 100 show a toast and step the page
	 * counter back, so the failed page is asked for again. A reply after the fragment has left
	 * its activity is dropped.
	 */
	Handler nHand = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			if (msg.what ==404) {
				currentPage--;
				Toast.makeText(getActivity(), R.string.no_found, Toast.LENGTH_SHORT).show();
			}else if (msg.what ==100) {
				currentPage--;
				Toast.makeText(getActivity(), R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			}else if (msg.what ==200) {
				String str = (String) msg.obj;
				if (str != null) {
					try {
						JSONObject json = new JSONObject(str);
						// A reply without currentSize reads as 0 and is treated like an empty
						// page, showing the load_full toast.
						currentPageSize = json.optInt("currentSize");
						if (currentPageSize > 0) {
							// A missing objList throws JSONException, which the catch below
							// handles by stepping the page back.
							JSONArray storeArr = json.getJSONArray("objList");
							int len = storeArr.length();
							if (storeArr != null && len !=0) {
								
								for (int i = 0; i < len; i++) {
									JSONObject obj = storeArr.getJSONObject(i);
									// Absent fields become 0 or an empty string through optInt and
									// optString. Several keys take differently named reply fields,
									// such as orderPrice from dGrandTotal.
									Map<String,Object> map = new HashMap<String, Object>();
									map.put("custName", obj.optString("customerId"));
									map.put("storeId", obj.optString("storeId"));
									map.put("orderId", obj.optInt("orderId"));
									map.put("orderStatus", obj.optString("orderState"));
									map.put("orderType", obj.optString("orderClass"));
									map.put("orderCode", obj.optString("orderCode"));
									map.put("appointTime", obj.optString("createdDate"));
									map.put("serviceType", obj.optString("storeName"));
									map.put("serviceTypeValue", obj.optString("orderServiceName"));
									map.put("prodId", obj.optInt("productId"));
									map.put("prodSkuId", obj.optInt("productSkuId"));
									map.put("orderPrice", obj.optString("dGrandTotal"));
									map.put("orderFlowId", obj.optInt("orderFlowId"));
									map.put("tacheCode", obj.optString("tacheName"));
									mlist.add(map);
								}
								initListView();
							}
						}else{
							Toast.makeText(getActivity(), R.string.load_full, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A reply that cannot be parsed also steps the page back, so the next
						// load-more asks for the same page again.
						currentPage--;
						e.printStackTrace();
					}
				}
			}
			// While the fragment is attached, the loader is hidden for every message code, including
			// parse failures, so it never stays up after a reply.
			popLoader.setVisibility(View.GONE);
		}
	};

	private void initListView() {
		// With pageSize 5, a reply of 3 rows gives 5 > 3 and turns load-more off. A reply of 5
		// rows leaves it on, because another page may exist.
		if (pageSize > currentPageSize && currentPageSize != 0) {
			mListView.setPullLoadEnable(false);
		}else{
			mListView.setPullLoadEnable(true);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void onLoad() {
		// Ends both the refresh and the load-more animation, whichever gesture started the load.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Label shown as the last refresh time: a fixed prefix followed by the 24-hour clock time.
		SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
		String time = f.format(new Date());
		mListView.setRefreshTime("今天 "+ time);
	}
	
	
	@Override
	public void onRefresh() {
		// Runs two seconds after the pull. The data reset and reload match the adapter callback.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage = 1;
				// Rows are cleared and the adapter is notified before the new request, so the list
				// shows empty until page 1 arrives.
				mlist.clear();
				mAdapter.notifyDataSetChanged();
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
				// The page advances before the request. From page 1 the call asks for page 2; a
				// 404, a timeout or a parse failure in nHand brings currentPage back to 1.
				initData(++currentPage);
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	
	private Dialog createPgDialog() {
		Dialog create_DeviceDialog = new DialogFactory().createProgressDialog(getActivity(), res.getString(R.string.loading_and_wait));
		create_DeviceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });
		return create_DeviceDialog;
	}
	
	/**
	 * Reports the back key as handled and every other key as not handled. It is not a framework
	 * override, so it only acts when another class calls it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	/**
	 * The onStart, onResume, onPause, onStop, onDestroyView and onDetach callbacks only log the
	 * step under a fixed tag and then call the superclass.
	 */
	@Override
	public void onStart() {
		Log.e("HJJ", "服务中 **** onStart...");
		super.onStart();
	}
	
	@Override
	public void onResume() {
		Log.e("HJJ", "服务中 **** onResume...");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		Log.e("HJJ", "服务中 **** onPause...");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.e("HJJ", "服务中 **** onStop...");
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		Log.e("HJJ", "服务中 **** onDestroyView...");
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		Log.e("HJJ", "服务中 **** onDestroy...");
		// Removes refresh and load-more runnables still waiting out their two-second delay, so
		// they cannot run on a destroyed fragment.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		Log.e("HJJ", "服务中 **** onDetach...");
		super.onDetach();
	}
}
