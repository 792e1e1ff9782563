/*
 * Shows one paged list of a store's orders, filtered by an order state chosen from the tab
 * position, and loads the first page lazily. newInstance stores the position. onCreateView builds
 * a cached view, reads the store id and maps the position to a state, then calls lazyLoad, which
 * requests page 1 once the view is prepared and visible. Each request sends the store id, state,
 * page and page size as JSON in one "param" query value and runs on a thread pool. Replies reach
 * nHand, which appends parsed orders to mlist (the adapter's data) and steps currentPage back on
 * failure. Pull-to-refresh and the adapter's refresh callback restart at page 1 with an emptied
 * list, and load-more asks for the next page; the pull gestures wait 2 seconds before doing so.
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
import com.pelvovex.app.ui.base.fragment.LazyFragment;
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
public class OrderListFragment extends LazyFragment implements
		XListView.IXListViewListener {

	private static final String TAG = OrderListFragment.class.getSimpleName();
	private Activity mActivity;
	private View rootView;
	/**
	 * currentPage is the 1-based page last requested. currentPageSize is the item count the last
	 * reply gave in currentSize. pageSize fixes 5 orders per request. index stays 1 in this class
	 * and is the page that refreshes restart from.
	 */
	private int currentPageSize = 0, currentPage = 1, pageSize = 5, index = 1;
	private Handler mHandler; // 刷新Handler
	/**
	 * Handed to OrderListAdapter as its data. Each entry is one order keyed by the names nHand
	 * writes, and pages are appended in arrival order.
	 */
	List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private FrameLayout popLoader;
	private OrderListAdapter mAdapter;

	private XListView mListView;

	private boolean firstIn = false;

	private Resources res;
	private ProgressBar mProgress;
	private String orderState,storeId;
	/**
	 * Set by the first reply with code 200 and a non-null body, and cleared on every onResume, so
	 * lazyLoad fetches once per resume.
	 */
	private boolean mHasLoadedOnce;
	/**
	 * 标志位，标志Fragment是否已初始化完成。
	 * */
	private boolean isPrepared;

	/**
	 * 描述：返回代表某个fragment的实例
	 * 
	 * @param position
	 */
	public static OrderListFragment newInstance(int position) {
		OrderListFragment fragment = new OrderListFragment();
		// The position lives only in the arguments bundle; onCreateView reads it back to choose
		// the order state.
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
		// Cached before any view exists, because onCreateView reads shared preferences through the
		// activity and createPgDialog needs res.
		mActivity = getActivity();
		res = getResources();
	}

	/**
	 * 描述：返回并显示fragment的布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused on later calls, so listeners, store id, order state
		// and the first lazyLoad are set up only the first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.order_list_fragment, container,
					false);
			popLoader = (FrameLayout) rootView.findViewById(R.id.popLoader);
			mProgress = (ProgressBar) rootView.findViewById(R.id.progress);
			mListView = (XListView) rootView.findViewById(R.id.xListView);
			mListView.setXListViewListener(this);
			// Read once per built view and reused by every request; when nothing was saved it is
			// the empty string.
			storeId = mActivity.getSharedPreferences("secrecy", Context.MODE_PRIVATE).getString("storeId", "");
			Bundle bundle = getArguments();
			if (bundle != null) {
				int position = bundle.getInt("position");
				// Positions 0 and 1 map to the two fixed state codes and 2 to an empty state. Any
				// other position, or missing arguments, leaves orderState null.
				if (position == 0) {
					orderState = "10002";
				} else if (position == 1) {
					orderState = "10004";
				}else if (position == 2) {
					orderState = "";
				}
			}
			// 标志位，标志已经初始化完成
			isPrepared = true;
			 /** 在这里调用一次，以实现首次可见Fragment的Load数据 */
			 lazyLoad();
			
			// Only onRefresh and onLoadMore post to this handler, so it can be created after the
			// first lazyLoad.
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
				// An undelayed reload of page index, with paging reset and rows emptied first, so
				// the reply replaces the list instead of extending it.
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
		// The overlay stays up until nHand handles the reply for this request.
		popLoader.setVisibility(View.VISIBLE);
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("storeId", storeId);
			json.put("orderState", orderState);
			json.put("customerId", "");
			// Callers pass index for refreshes and ++currentPage for load-more.
			json.put("currentPage", pageindex);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));
		// format yields a single pair param=<url-encoded JSON>, which is appended directly after
		// GET_ORDER_BY_STATE_URL.
		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.GET_ORDER_BY_STATE_URL + paramString;
		// 开启线程加载数据
		ThreadPoolUtils.execute(new HttpGetThread(nHand, url));
	}

	/**
	 * 描述：初始化列表信息
	 */
	private void initListView() {
		// Pull-to-load stays on only while pages come back full. With pageSize 5, a reply with
		// currentSize 3 turns it off as the last page, and 5 keeps it on. nHand never calls here
		// with 0.
		if (pageSize > currentPageSize && currentPageSize != 0) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		// The adapter is bound once, over the same mlist, so it shows all pages gathered so far;
		// later responses only notify it and the list keeps its scroll position.
		if (mAdapter == null) {
			mAdapter = new OrderListAdapter(getActivity(), mAppContext, mlist);
			mListView.setAdapter(mAdapter);
			setAdapterCallBack();
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 描述：停止刷新、更新刷新时间
	 */
	private void onLoad() {
		// Called right after a request is sent, not when its reply arrives, so the spinners stop
		// at once while popLoader shows progress. The stamp reads like 今天 14:05:09.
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
				// After 2000 ms paging resets and page index is requested again. mAdapter is still
				// null until a reply has filled the list, hence the check.
				currentPage = 1;
				mlist.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				initData(index);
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
				// Pre-increment requests the next page; nHand steps currentPage back when the
				// request fails.
				initData(++currentPage);
				// Only the loader and spinners change here; new rows appear when nHand appends
				// them and calls initListView.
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
	 * 描述：当fragment从后台重新到达前台的时候被调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag lets the next lazyLoad call, once prepared and visible, fetch page 1
		// again.
		mHasLoadedOnce = false;
	}

	/**
	 * 描述：懒加载数据
	 * 
	 * @see com.pelvovex.app.ui.base.fragment.LazyFragment#lazyLoad()
	 */
	@Override
	protected void lazyLoad() {
		// isPrepared is set in onCreateView and isVisible comes from LazyFragment. Nothing runs
		// before the views exist, while hidden, or when a load already succeeded since the last
		// resume.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		currentPage = 1;
		mlist.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		popLoader.setVisibility(View.VISIBLE);
		// The same request initData(1) would send, built inline after paging is reset and old rows
		// are cleared.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("storeId", storeId);
			json.put("orderState", orderState);
			json.put("customerId", "");
			json.put("currentPage", 1);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.GET_ORDER_BY_STATE_URL + paramString;
		ThreadPoolUtils.execute(new HttpGetThread(nHand, url));
		
	}

	/**
	 * 异步回调处理 检测数据加载结果
	 */
	Handler nHand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 已离开界面（fragment已脱离activity）
			if (getActivity() == null) {
				return;
			}
			// A failed page-1 load leaves currentPage at 0, so the next load-more sends
			// ++currentPage and asks for page 1 again.
			if (msg.what == 404) { // error
				currentPage--; // 这一页没取到，下次再取
				Toast.makeText(getActivity(), R.string.no_found,Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) { // 网络异常
				currentPage--;
				Toast.makeText(getActivity(), R.string.exception_timeout,Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					// Set before parsing, so a 200 body that fails to parse still counts as loaded
					// until the next onResume.
					mHasLoadedOnce = true;
					try {
						JSONObject json = new JSONObject(result);
						currentPageSize = json.optInt("currentSize");
						// A zero or missing currentSize (optInt gives 0) leaves the list as it is
						// and only shows the load_full toast.
						if (currentPageSize > 0) {
							// getJSONArray throws when objList is absent, which reaches the catch
							// and steps currentPage back.
							JSONArray orderArray = json.getJSONArray("objList");
							int len = orderArray.length();
							if (orderArray != null && len != 0) {
								for (int i = 0; i < len; i++) {
									JSONObject itemObj = orderArray.getJSONObject(i);
									Map<String, Object> map_ = new HashMap<String, Object>();
									// optString gives "" and optInt 0 for missing fields, so every
									// map carries all keys. Keys differ from JSON names, e.g.
									// custName holds customerId.
									map_.put("custName", itemObj.optString("customerId")); // 客户ID
									map_.put("customerPhone",itemObj.optString("customerPhone"));
									map_.put("carPlateNum",itemObj.optString("carPlateNum"));
									map_.put("storeId",itemObj.optString("storeId")); // 门店ID
									map_.put("orderId",itemObj.optInt("orderId")); // 订单ID
									map_.put("orderStatus",itemObj.optString("orderState")); // 订单状态
									map_.put("orderType",itemObj.optString("orderClass"));// 订单类型
									map_.put("orderCode",itemObj.optString("orderCode")); // 订单编号
									map_.put("appointTime",itemObj.optString("bookDate")); // 预约服务时间
									map_.put("createDate",itemObj.optString("createdDate")); // 订单创建时间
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

						} else {
							Toast.makeText(getActivity(), R.string.load_full,Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						currentPage--;
						e.printStackTrace();
					}
				}
			}
			// While the fragment is attached, the loader is hidden for every message, including
			// unknown what codes and parse failures.
			popLoader.setVisibility(View.GONE);
		}
	};

}
