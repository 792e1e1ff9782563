/*
 * Shows the order list for one fixed state, ORDER_WAIT_PICKUP_CODE, for the store id saved in
 * shared preferences, and starts loading page 1 as soon as its view is first built. The adapter is
 * bound to mlist before any request, so each reply that nHand handles only appends rows and
 * notifies. Requests carry the store id, state, page and page size as JSON in one "param" query
 * value and run on a thread pool with nHand as receiver. Pull-to-refresh restarts at page 1 and
 * load-more asks for the next page, both after 2 seconds, and onDestroy drops any pending delayed
 * work. A second handler, hand, parses a nested reply shape with product and flow records.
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
 * 
 * @Description: 订单
 * 
 */
public class OrderQrListFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private static final String TAG = OrderQrListFragment.class.getSimpleName();
	/**
	 * The only order state this fragment requests, whatever position it was created with.
	 */
	private static final String ORDER_WAIT_PICKUP_CODE = "10001";
	private Activity mActivity;
	private View rootView;
	/**
	 * currentPage is the 1-based page last requested, moved back by nHand when that page fails.
	 * currentPageSize is the last reply's currentSize. pageSize asks for 5 orders per page. index
	 * stays 1.
	 */
	private int currentPageSize = 0, currentPage = 1, pageSize = 5, index = 1;
	private Handler mHandler; // 刷新Handler
	/**
	 * Bound to the adapter in onCreateView, so appended pages show after notifyDataSetChanged
	 * without rebinding.
	 */
	List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private FrameLayout popLoader;
	private OrderListAdapter mAdapter;
	private XListView mListView;

	private boolean firstIn = false;

	private Resources res;
	private ProgressBar mProgress;

	/**
	 * 描述：返回代表某个fragment的实例
	 * 
	 * @param position
	 */
	public static OrderQrListFragment newInstance(int position) {
		// Every instance queries the same state; the position only goes into the arguments bundle.
		OrderQrListFragment fragment = new OrderQrListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 描述：fragment创建的时候调用，保存activity对象
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "call onCreate() method");
		super.onCreate(savedInstanceState);
		// Cached for initData, which reads the store id through the activity on each request, and
		// for createPgDialog's loading text.
		mActivity = getActivity();
		res = getResources();
	}

	/**
	 * 描述：返回并显示fragment的布局 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused on later calls, so the adapter, listeners and first
		// request are set up only the first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.order_list_fragment, container,
					false);
			popLoader = (FrameLayout) rootView.findViewById(R.id.popLoader);
			mProgress = (ProgressBar) rootView.findViewById(R.id.progress);
			mListView = (XListView) rootView.findViewById(R.id.xListView);
			// The adapter and its refresh callback exist before the first request, so no reply can
			// arrive while mAdapter is unset.
			mAdapter = new OrderListAdapter(getActivity(), mAppContext, mlist);
			setAdapterCallBack();
			mListView.setAdapter(mAdapter);
			mListView.setXListViewListener(this);
			// Loading starts right away with page index (1); there is no visibility check as in a
			// lazy fragment.
			initData(index);
			// Created after the first request because only onRefresh and onLoadMore post to it.
			mHandler = new Handler();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 描述：设置适配器的刷新回调
	 */
	private void setAdapterCallBack() {
		// 设置MyAdapater回调接口
		mAdapter.setCallBack(new AdapterCallBack() {
			// 刷新
			public void refresh() {
				// Reloads page index at once, without the 2-second delay of pull-to-refresh,
				// emptying rows first so the reply replaces them.
				currentPage = 1;
				mlist.clear();
				mAdapter.notifyDataSetChanged();
				initData(index);
				onLoad();
			}
		});
	}

	/**
	 * 描述：初始化数据 或更新
	 * 
	 * @param pageindex
	 */
	private void initData(int pageindex) {
		popLoader.setVisibility(View.VISIBLE);
		JSONObject json = null;
		try {
			json = new JSONObject();
			// 登录时存下的本店门店ID
			json.put("storeId", mActivity.getSharedPreferences("secrecy", Context.MODE_PRIVATE).getString("storeId", ""));
			json.put("orderState", ORDER_WAIT_PICKUP_CODE);
			json.put("customerId", "");
			json.put("currentPage", pageindex);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		// format yields param=<url-encoded JSON>, appended directly after the base URL constant.
		String url = Model.GET_ORDER_BY_STATE_URL + paramString;
		// 开启线程加载数据
		ThreadPoolUtils.execute(new HttpGetThread(nHand, url));
	}

	/**
	 * 描述：初始化列表信息
	 */
	private void initListView() {
		// With pageSize 5, a reply with currentSize 3 disables pull-to-load as the last page,
		// while 5 keeps it enabled for another page.
		if (pageSize > currentPageSize && currentPageSize != 0) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		// No null check is needed because onCreateView created the adapter before any request.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 描述：停止刷新、更新刷新时间
	 */
	private void onLoad() {
		// Runs right after a request is dispatched, so spinners stop at once while popLoader
		// covers the wait. The stamp looks like 今天 09:30:00.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(new Date());
		mListView.setRefreshTime("今天 " + time);
	}

	/**
	 * 描述：下拉刷新
	 */
	@Override
	public void onRefresh() {
		// 延迟刷新列表
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After 2000 ms paging resets, rows are cleared and currentPage (now 1) is
				// requested.
				currentPage = 1;
				mlist.clear();
				mAdapter.notifyDataSetChanged();
				initData(currentPage);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 描述：上拉加载
	 */
	@Override
	public void onLoadMore() {
		// 延迟加载更多列表
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pre-increment asks for the next page. nHand moves currentPage back if it fails,
				// so the next load-more retries the same page.
				initData(++currentPage);
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 描述：自定义图层Dialog
	 */
	private Dialog createPgDialog() {
		// The cancel listener calls aQuery.ajaxCancel() and then dismisses the dialog.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(
				getActivity(), res.getString(R.string.loading_and_wait));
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
	 * 描述：返回事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return 是否为返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for the back key and changes no state.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	/**
	 * 描述：启动该Fragment的时候会调用
	 */
	@Override
	public void onStart() {
		// The lifecycle overrides from here to onDetach only log under the DEV tag and defer to
		// BaseFragment, except that onDestroy also clears mHandler.
		Log.e("DEV", "待接车 **** onStart...");
		super.onStart();
	}

	/**
	 * 描述：当fragment从后台重新到达前台的时候被调用
	 */
	@Override
	public void onResume() {
		Log.e("DEV", "待接车 **** onResume...");
		super.onResume();
	}

	/**
	 * 描述：当Fragment失去焦点发生的事件
	 */
	@Override
	public void onPause() {
		Log.e("DEV", "待接车 **** onPause...");
		super.onPause();
	}

	/**
	 * 描述：Fragment被停用或者在后台
	 */
	@Override
	public void onStop() {
		Log.e("DEV", "待接车 **** onStop...");
		super.onStop();
	}

	/**
	 * 
	 * 描述：Destory the views
	 */
	@Override
	public void onDestroyView() {
		Log.e("DEV", "待接车 **** onDestroyView...");
		super.onDestroyView();
	}

	/**
	 * 描述：Fragment销毁时调用
	 */
	@Override
	public void onDestroy() {
		Log.e("DEV", "待接车 **** onDestroy...");
		// 界面销毁后不再执行延迟的刷新或加载
		if (mHandler != null) {
			// A null token removes every pending runnable and message on mHandler, covering both
			// the delayed refresh and load-more posts.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * 描述：Fragment和Activity解除关联的时候调用。
	 */
	@Override
	public void onDetach() {
		Log.e("DEV", "待接车 **** onDetach...");
		super.onDetach();
	}

	/**
	 * 异步回调处理 检测数据加载结果
	 */
	Handler hand = new Handler() {
		// Parses a nested reply in which product data sits under pxQrySvrOrderItem and flow data
		// in pelroraFlowRecordList. Unlike nHand it neither checks getActivity nor moves
		// currentPage on failure.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) { // error
				Toast.makeText(getActivity(), R.string.no_found,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) { // 网络异常
				Toast.makeText(getActivity(), R.string.exception_timeout,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					
					try {
						JSONObject json = new JSONObject(result);
						currentPageSize = json.optInt("currentSize");
						if(currentPageSize>0){
							JSONArray storeArr = json.getJSONArray("objList");
							int len = storeArr.length();
							if (storeArr != null && len != 0) {
								for (int i = 0; i < len; i++) {
									JSONObject itemObj = storeArr.getJSONObject(i);
									Map<String, Object> map_ = new HashMap<String, Object>();
									// custName is filled from createBy and appointTime from
									// createdDate in this shape.
									map_.put("custName",itemObj.optString("createBy")); // 客户ID
									map_.put("storeId",itemObj.optString("storeId")); // 门店ID
									map_.put("orderId",itemObj.optInt("orderId")); // 订单ID
									map_.put("orderStatus", itemObj.optString("orderState")); // 订单状态
									map_.put("orderCode",itemObj.optString("orderCode")); // 订单编号
									map_.put("appointTime", itemObj.optString("createdDate")); // 预约服务时间
	
									// getJSONObject and getJSONArray throw when these are absent,
									// ending the page in the catch. Rows appended before the
									// failing item stay in mlist but are not notified.
									JSONObject orderItemJson = itemObj.getJSONObject("pxQrySvrOrderItem");
									JSONArray flowArr = itemObj.getJSONArray("pelroraFlowRecordList");
	
									if (orderItemJson != null) {
										JSONObject prodJson = orderItemJson.getJSONObject("pxQryPmProd");
										JSONObject prodSkuJson = orderItemJson.getJSONObject("pxQryPmProdSku");
	
										map_.put("serviceType",prodJson.optString("attributionCataName")); // 产品类型名称
										map_.put("serviceTypeValue", prodJson.optString("prodName")); // 产品名称
										map_.put("prodId", prodJson.optInt("prodId")); // 产品ID
										map_.put("prodSkuId", prodSkuJson.optInt("prodSkuId")); // 产品SKUID
										map_.put("orderPrice", prodSkuJson.optString("salePrice")); // 订单价格
									}
	
									// 从 pelroraFlowRecordList 中取流程信息
									int pLen = flowArr.length();
									if (flowArr != null && pLen != 0) {
										// Each record writes the same two keys, so the last one
										// wins: with three flow records the map keeps the third's
										// orderFlowId and tacheName.
										for (int p = 0; p < flowArr.length(); p++) {
											JSONObject flowObj = flowArr.getJSONObject(p);
											map_.put("orderFlowId", flowObj.optInt("orderFlowId")); // 订单流程ID
											map_.put("tacheCode",flowObj.optString("tacheName")); // 任务节点code
										}
									}
									mlist.add(map_);
								}
								// 列表信息
								initListView();
							}
						}else{
							Toast.makeText(getActivity(), R.string.load_full,Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs for every message, so the loader is hidden after errors and parse failures too.
			popLoader.setVisibility(View.GONE);
		}
	};
	
	/**
	 * The receiver passed to HttpGetThread. It parses the flat reply shape and does not map
	 * customerPhone or carPlateNum. appointTime comes from createdDate.
	 */
	Handler nHand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 已离开界面（fragment已脱离activity）
			if (getActivity() == null) {
				return;
			}
			// A failed load-more of page 3 returns currentPage to 2, so the next load-more asks
			// for page 3 again.
			if (msg.what == 404) { // error
				currentPage--; // 这一页没取到，下次再取
				Toast.makeText(getActivity(), R.string.no_found,Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) { // 网络异常
				currentPage--;
				Toast.makeText(getActivity(), R.string.exception_timeout,Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
				
					try {
						JSONObject json = new JSONObject(result);
						// optInt gives 0 when currentSize is missing; zero means no more orders,
						// so the list is kept and only load_full is shown.
						currentPageSize = json.optInt("currentSize");
						if(currentPageSize>0){
							JSONArray orderArray = json.getJSONArray("objList");
							int len = orderArray.length();
							if (orderArray != null && len != 0) {
								for (int i = 0; i < len; i++) {
									JSONObject itemObj = orderArray.getJSONObject(i);
									Map<String, Object> map_ = new HashMap<String, Object>();
									// optString gives "" and optInt 0 for absent fields, so each
									// map always holds every key the adapter may read.
									map_.put("custName", itemObj.optString("customerId")); // 客户ID
									map_.put("storeId",itemObj.optString("storeId")); // 门店ID
									map_.put("orderId",itemObj.optInt("orderId")); // 订单ID
									map_.put("orderStatus",itemObj.optString("orderState")); // 订单状态
									map_.put("orderType", itemObj.optString("orderClass")); // 订单类型
									map_.put("orderCode",itemObj.optString("orderCode")); // 订单编号
									map_.put("appointTime",itemObj.optString("createdDate")); // 预约服务时间
									map_.put("serviceType",itemObj.optString("storeName")); // 产品类型名称
									map_.put("serviceTypeValue",itemObj.optString("orderServiceName"));// 产品名称
									map_.put("prodId",itemObj.optInt("productId")); // 产品ID
									map_.put("prodSkuId",itemObj.optInt("productSkuId"));// 产品SKUID
									map_.put("orderPrice",itemObj.optString("dGrandTotal"));// 订单价格
									map_.put("orderFlowId",itemObj.optInt("orderFlowId")); // 订单流程ID
									map_.put("tacheCode",itemObj.optString("tacheName")); // 任务节点code
									mlist.add(map_);
								}
								// 列表信息
								initListView();
							}
						}else{
							Toast.makeText(getActivity(), R.string.load_full,Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						// Also reached when objList is absent, since getJSONArray throws; the step
						// back keeps the next load-more on the page that failed.
						currentPage--;
						e.printStackTrace();
					}
				}
			}
			// Runs for every message while the fragment is attached, so the loader never stays
			// visible, even after an error toast or a parse failure.
			popLoader.setVisibility(View.GONE);
		}
	};

}
