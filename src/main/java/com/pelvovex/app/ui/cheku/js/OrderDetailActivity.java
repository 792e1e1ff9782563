/*
 * Shows one service order's details and its processing history. onCreate reads orderId from the
 * intent. initControls adds a header view with store, time, service and price fields, then calls
 * initData. initData sends the order id as a URL-encoded JSON "param" to the order detail URL on a
 * pooled HttpGetThread, which reports back to nHand with a status code in msg.what. nHand fills
 * the header fields and appends one row per flow record to mlist for OrderTrackListAdapter.
 * Pull-down refresh clears the rows and repeats the request. Tapping the QR area in the header
 * encodes servCode as a QR bitmap and shows it in a dialog.
 */
package com.pelvovex.app.ui.cheku.js;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvovex.app.Model;
import com.pelvovex.app.adapter.cheku.OrderTrackListAdapter;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.widget.listview.XListView;
import com.pelvovex.chebao_em.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单追踪详情
 */
public class OrderDetailActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private final static String TAG = "OrderDetailActivity";
	private final static String mTitleName = "订单详情";
	private Session session;
	private Resources res;
	// 进度条
	private ProgressBar mProgress;
	// 控件
	private XListView mListView;
	private OrderTrackListAdapter mAdapter;
	// 定义handler
	private Handler mHandler;
	/**
	 * Backing list shared with OrderTrackListAdapter; each map holds "dealName" and "content"
	 * strings. The response handlers append to it, and only onRefresh clears it.
	 */
	List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();

	/**
	 * Stays 0 when the activity is started without extras, because int fields default to 0.
	 */
	private int orderId;
	private String storeId;
	private String mStoreId;
	private String servCode;
	private String prodId;
	private String prodSkuId;
	private TextView storeName;
	private TextView createOrderTime;
	private TextView serviceType;
	private TextView servicePrice;
	private TextView storeAddr;
	private RelativeLayout store_loc_layout;
	private LinearLayout qr_img_layout;
	/**
	 * Holds orderFlowId from the last flow record whose dealState is "1000N"; each later match
	 * overwrites it.
	 */
	private String orderFlowId;
	private RelativeLayout nListViewlayout;
	private RelativeLayout noDataLayout;

	// QR image view
	private Display display;
	private Dialog qrDialog;
	private LinearLayout qrLayout;
	private ImageView qrImage;
	private Bitmap qrBitmap;
	private Dialog mPgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		showSupportActionBar(mTitleName, true, false);

		res = this.getResources();
		session = mAppContext.getSession();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so a missing orderId is sent to the
			// server as 0.
			orderId = bundle.getInt("orderId");
		}
		initControls();
	}

	private void initControls() {
		mProgress = (ProgressBar) findViewById(R.id.progress);
		nListViewlayout = (RelativeLayout) findViewById(R.id.nListview_layout);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
		mListView = (XListView) findViewById(R.id.nListview);
		// Pull-up loading is disabled, so in practice only pull-down refresh triggers a reload.
		mListView.setPullLoadEnable(false);
		mAdapter = new OrderTrackListAdapter(this, mAppContext, mlist);
		mListView.setAdapter(mAdapter);

		// Must run before initData, because the response handler writes into the header TextViews
		// that addHeadView assigns.
		addHeadView();

		mListView.setXListViewListener(this);
		// Created on the UI thread, so the delayed runnables in onRefresh and onLoadMore run there
		// and may touch mlist and the views.
		mHandler = new Handler();
		initData();
	}

	// 初始化数据
	private void initData() {
		// Shown for the duration of the request; both handlers hide it as their final step for
		// every status code.
		mProgress.setVisibility(View.VISIBLE);
		JSONObject json = null;
		try {
			json = new JSONObject();
			// For orderId 42 the param becomes {"customerId":"","orderId":42}, which
			// URLEncodedUtils turns into
			// param=%7B%22customerId%22%3A%22%22%2C%22orderId%22%3A42%7D before it is appended to
			// the URL.
			json.put("customerId", "");
			json.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.GET_ORDER_DETAIL_URL + paramString;
		// HttpGetThread posts its outcome to nHand, with msg.what as a status (404, 100 or 200)
		// and, for 200, the body string in msg.obj.
		ThreadPoolUtils.execute(new HttpGetThread(nHand, url));
	}

	/**
	 * Parses a different response layout: store fields at top level, product data under
	 * pxQrySvrOrderItem, and history under pelroraFlowRecordList, with system rows named "系统管理员".
	 */
	Handler hand = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any code other than 404, 100 or 200 only hides the progress bar.
			if (msg.what == 404) {
				Toast.makeText(OrderDetailActivity.this, R.string.no_found, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				Toast.makeText(OrderDetailActivity.this,
						R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;

				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						orderId = json.optInt("orderId");
						String store = json.optString("storeName");
						// optString returns "" for a missing key and "null" for a JSON null, so
						// both cases show the no-data layout.
						if(store != null && !"".equals(store) && !"null".equals(store))
						{
						nListViewlayout.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						storeId = json.optString("storeId");
						servCode = json.optString("svrCode");
						storeName.setText(json.optString("storeName"));
						storeAddr.setText(json.optString("storeAddr"));
						createOrderTime.setText(json.optString("createdDate"));
						JSONObject orderJson = json
								.getJSONObject("pxQrySvrOrderItem");
						if (orderJson != null) {
							JSONObject prodJson = orderJson
									.getJSONObject("pxQryPmProd");
							JSONObject prodSkuJson = orderJson
									.getJSONObject("pxQryPmProdSku");
							prodId = prodJson.optString("prodId");
							prodSkuId = prodSkuJson.optString("prodSkuId");
							serviceType.setText(prodJson.optString("prodName"));
							servicePrice.setText(prodSkuJson
									.optString("salePrice"));
						}
						JSONArray jsonArr = json
								.getJSONArray("pelroraFlowRecordList");
						int len = jsonArr.length();
						if (jsonArr != null && len != 0) {
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject orderObj = jsonArr
										.getJSONObject(i);
								Map<String, Object> map_ = new HashMap<String, Object>();
								if (orderObj.optString("dealState").equals(
										"1000N")) {
									map_.put("dealName", "系统管理员");
									map_.put("content",
											"订单"
													+ orderObj
															.optString("tacheName"));
									orderFlowId = orderObj
											.optString("orderFlowId");
								} else {
									map_.put("dealName",
											orderObj.optString("partyName"));
									map_.put("content",
											orderObj.optString("dealResult"));
								}
								mlist.add(map_);
							}
						}} else {
							nListViewlayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs even after a JSONException, so any rows appended before the failure stay
				// visible.
				mAdapter.notifyDataSetChanged();
			}
			mProgress.setVisibility(View.GONE);
		}
	};

	Handler nHand = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(OrderDetailActivity.this, R.string.no_found, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				Toast.makeText(OrderDetailActivity.this,
						R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;

				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						// getString throws if is_successful is missing, and the catch only logs
						// it, leaving the layouts unchanged. Any value other than "1" switches to
						// the no-data layout.
						if (json.getString("is_successful").equals("1")) {
							nListViewlayout.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);
							JSONObject ordJson = json
									.getJSONObject("serviceOrderRuning");
							storeId = ordJson.optString("storeId");
							servCode = ordJson.optString("svrCode");
							storeName.setText(ordJson.optString("storeName"));
							storeAddr.setText(ordJson.optString("storeAddr"));
							createOrderTime.setText(ordJson
									.optString("createdDate"));
							prodId = ordJson.optString("prodId");
							prodSkuId = ordJson.optString("prodSkuId");
							serviceType.setText(ordJson
									.optString("orderServiceName"));
							servicePrice
									.setText(ordJson.optString("dGrandTotal"));

							JSONArray jsonArr = ordJson
									.getJSONArray("flowRecordList");
							int len = jsonArr.length();
							// Rows are appended in array order. For example, a first record with
							// dealState "1000N" and tacheName "已受理" gives ("系统提示", "订单已受理"); a
							// second record gives (partyName, dealResult).
							if (jsonArr != null && len != 0) {
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject orderObj = jsonArr
											.getJSONObject(i);
									Map<String, Object> map_ = new HashMap<String, Object>();
									if (orderObj.optString("dealState").equals(
											"1000N")) {
										map_.put("dealName", "系统提示");
										map_.put("content",
												"订单"
														+ orderObj
																.optString("tacheName"));
										orderFlowId = orderObj
												.optString("orderFlowId");
									} else {
										map_.put("dealName",
												orderObj.optString("partyName"));
										map_.put("content",
												orderObj.optString("dealResult"));
									}
									mlist.add(map_);
								}
							}
						} else {
							nListViewlayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Called for every 200 response, including a failed parse or an is_successful that
				// is not "1", so the list always reflects mlist.
				mAdapter.notifyDataSetChanged();
			}
			mProgress.setVisibility(View.GONE);
		}
	};

	// 添加头部view
	private void addHeadView() {
		View headView = getLayoutInflater().inflate(
				R.layout.head_order_track_view, null);
		storeName = (TextView) headView.findViewById(R.id.store_name);
		createOrderTime = (TextView) headView
				.findViewById(R.id.create_order_time);
		serviceType = (TextView) headView.findViewById(R.id.service_type);
		servicePrice = (TextView) headView.findViewById(R.id.service_price);
		storeAddr = (TextView) headView.findViewById(R.id.store_addr);
		store_loc_layout = (RelativeLayout) headView
				.findViewById(R.id.store_loc_layout);
		qr_img_layout = (LinearLayout) headView.findViewById(R.id.qr_img_layout);
		qr_img_layout.setOnClickListener(optListener);
		// The header becomes the first list position and scrolls with the flow records rather than
		// staying fixed.
		mListView.addHeaderView(headView);

	}

	private void onLoad() {
		// 下拉刷新完毕，停止刷新，更新时间
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Stamps the refresh header with wall-clock time, for example "14:05:09".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(new Date());
		mListView.setRefreshTime(time);
	}

	// 刷新
	@Override
	public void onRefresh() {
		// After 2000 ms, the list is emptied and the adapter notified so old rows disappear, then
		// a new request is queued. onLoad runs immediately afterwards, before the asynchronous
		// response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mlist.clear();
				mAdapter.notifyDataSetChanged();
				initData();
				onLoad();
			}
		}, 2000);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Unlike onRefresh, mlist is not cleared here, so the records from the new response are
		// added after those already listed.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
				mAdapter.notifyDataSetChanged();
				onLoad();

			}
		}, 2000);
	}

	// 界面事件监听
	private View.OnClickListener optListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.qr_img_layout:
				// servCode comes from the last successful response. If it is null or empty,
				// createQRImage returns without touching qrBitmap, and the dialog shows the
				// previous bitmap, or no image before any encode.
				createQRImage(servCode);
				QrDialog(v.getContext());
				break;

			default:
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void QrDialog(Context context) {
		// A new dialog is built on every tap from the tapped view's context. Tapping outside it
		// closes it.
		qrDialog = new Dialog(context, R.style.AlertDialogStyle);
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = m.getDefaultDisplay();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_qr_show, null);
		qrLayout = (LinearLayout) view.findViewById(R.id.qr_layout);

		qrImage = (ImageView) view.findViewById(R.id.qr_image);

		qrImage.setImageBitmap(qrBitmap);

		qrDialog.setContentView(view);

		FrameLayout.LayoutParams lp_qr = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		qrLayout.setLayoutParams(lp_qr);

		qrDialog.setCanceledOnTouchOutside(true);
		qrDialog.show();

	}

	/*
	 * 生成二维码
	 */
	public void createQRImage(String serviceCode) {
		try {
			// 判断URL合法性
			if (serviceCode == null || "".equals(serviceCode)
					|| serviceCode.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// Encodes the code's characters as UTF-8 so non-ASCII service codes survive.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();
			// QRCodeWriter returns a matrix at least 800 by 800, enlarged if the code needs more
			// modules, so the loops below use the matrix size rather than 800.
			BitMatrix martix = writer.encode(serviceCode, BarcodeFormat.QR_CODE,
					800, 800, hst);

			int width = martix.getWidth();
			int height = martix.getHeight();

			int[] pixels = new int[width * height];

			// 按像素点循环
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (martix.get(x, y)) {
						// Row-major index: with width 800, module (x=3, y=2) lands at 2*800+3 =
						// 1603. Set modules become opaque black and the rest opaque white.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			qrBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			// Stride equals width because pixels holds rows back to back with no padding.
			qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
