/*
 * Shows orders for a service code: on creation it requests one order through a GET URL carrying
 * the code as JSON in a "param" query value, and nHand turns the reply into a row map added to
 * mlist before initListView rebuilds the adapter. Pushed real-time orders enter through the static
 * pushData, which forwards the object to a main-looper handler while the "isOpenOrder" preference
 * is true. That handler beeps, vibrates and adds a row to the static adapter. Static fields hold
 * the latest instance's context, adapter, player and flags so this static path can reach them.
 * Pull-to-refresh, refresh() and a result for request 1000 re-run the same query.
 */
package com.pelvovex.app.ui.cheku.js;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pelvovex.app.Model;
import com.pelvovex.app.adapter.cheku.CustOrderListAdapter;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.widget.listview.XListView;
import com.pelvovex.chebao_em.R;
import com.pelrora.core.dto.Response;
import com.pelrora.core.dto.Service;

import java.io.IOException;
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

public class CustOrderListActivity extends BaseActivity implements XListView.IXListViewListener {

	private static final String TAG = "CustOrderListActivity";
	private static String mTitleName = "订单查询";
	private XListView listView;
	private Session session;
	private Resources res;
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private Handler mHandler;
	private String serviceCode;
	private FrameLayout popLoader;
	/**
	 * mAdapter, context, mediaPlayer, playBeep and vibrate are static so the static pushData path
	 * and main-looper handler can reach the most recently created instance's list and device
	 * services.
	 */
	private static CustOrderListAdapter mAdapter;
	private Dialog mPgDialog;
	private static Context context;
	private static MediaPlayer mediaPlayer;

	private static boolean playBeep;

	private static boolean vibrate;

	/**
	 * Beep volume on the 0.0 to 1.0 scale, applied to both channels; VIBRATE_DURATION is in
	 * milliseconds.
	 */
	private static final float BEEP_VOLUME = 0.10f;

	private static final long VIBRATE_DURATION = 200L;
	
	/**
	 * what code set by pushData and checked by the static handler.
	 */
	private static final int COMPLETED = 0;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cust_order_list_view);
		res = this.getResources();
		session = mAppContext.getSession();
		context = this;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			serviceCode = bundle.getString("serviceCode");
		}
		
		showSupportActionBar(mTitleName, true, false);
		
		initControls();
	}
	
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start() replays the sound from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	private void initControls() {
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer modes suppress the beep; vibration stays enabled regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		
		popLoader = (FrameLayout) findViewById(R.id.popLoader);
		listView = (XListView) findViewById(R.id.cust_order_list);
		// The later setPullLoadEnable(false) wins, so only pull-to-refresh is offered.
		listView.setPullLoadEnable(true);
		mAdapter = new CustOrderListAdapter(this, mAppContext, mlist);
		listView.setAdapter(mAdapter);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		// mHandler is created after initData; only onRefresh and onLoadMore use it.
		initData();
		mHandler = new Handler();
	}

	private void initBeepSound() {
		// mediaPlayer is static, so a player prepared by an earlier instance is reused and not
		// reloaded.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.msn);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A failed load leaves no player, and playBeepSoundAndVibrate then skips the
				// sound.
				mediaPlayer = null;
			}
		}
	} 

	
	private static void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			// Uses the static context, that is the last created instance, to get the vibrator.
			Vibrator vibrator = (Vibrator) (context.getSystemService(VIBRATOR_SERVICE));
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private void initListView() {
		// Builds a fresh adapter over the current mlist so the list shows the new contents after
		// each reply.
		mAdapter = new CustOrderListAdapter(this, mAppContext, mlist);
		listView.setAdapter(mAdapter);
	}

	
	// Adds a pushed real-time order to the top of the list
	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Objects other than Response are ignored, so a push produces a row only when it
			// carries a Response.
			if (msg.what == COMPLETED && msg.obj instanceof Response) {
				playBeepSoundAndVibrate();
					Response response = (Response) msg.obj;
					Service service = response.getService();
					List<Map<String, Object>> tlist = new ArrayList<Map<String,Object>>();
					Map<String, Object> map_ = new HashMap<String, Object>();
					map_.put("serviceType", "【实时订单】");
					map_.put("serviceTypeValue", service.getOrderServiceName());
					// Optional fields become empty strings when null; orderStatus is fixed to
					// "10001" for every pushed row.
					map_.put("orderPrice", service.getOrderPrice() != null ? service.getOrderPrice().toString() : "");
					map_.put("orderStatus", "10001");
					map_.put("custName", service.getCustomer() != null ? service.getCustomer().toString() : "");
					map_.put("appointTime", service.getBookDate() != null ? service.getBookDate().toString() : "");
					// The workflow id is turned to text and parsed, so it must print as a decimal
					// int or parseInt throws; null gives 0.
					map_.put("orderFlowId", service.getWorkFlowId() != null ? Integer.parseInt(String.valueOf(service.getWorkFlowId())) : 0);
					tlist.add(map_);
					mAdapter.addFromHeader(tlist);
					mAdapter.notifyDataSetChanged();
					
			}
		}
	};

	/**
	 * May be called from any thread, since the message goes to the main-looper handler. Nothing is
	 * shown unless isOpenOrder is true; onDestroy resets it. Before any instance has been created
	 * none is open, so the push is dropped.
	 */
	public static void pushData(final Object msg) {
		Log.d(TAG, "服务端返回推送msg=====" + msg);
		if (context == null) {
			return;
		}
		SharedPreferences sharedPreferences; 
		sharedPreferences = context.getSharedPreferences("secrecy", 
				Context.MODE_PRIVATE);
		Boolean isOpen = sharedPreferences.getBoolean("isOpenOrder", false);
		if(isOpen) {
			Message msg1 = new Message();
			msg1.what = COMPLETED;
			msg1.obj = msg;
			handler.sendMessage(msg1);
		}
	}
	
	private void initData() {
		popLoader.setVisibility(View.VISIBLE);
		JSONObject json = null;
		try {
			json = new JSONObject();
			// The service code goes as {"svrCode": ...} in one URL-encoded "param" value; the
			// reply comes back to nHand, not hand.
			json.put("svrCode", serviceCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));

		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.GET_ORDER_BY_CODE_URL + paramString;
		ThreadPoolUtils.execute(new HttpGetThread(nHand, url));
	}
	
	Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 404) {
            	Toast.makeText(CustOrderListActivity.this, R.string.no_found, Toast.LENGTH_SHORT)
				.show();
            }else if(msg.what == 100) {
            	Toast.makeText(CustOrderListActivity.this, R.string.exception_timeout, Toast.LENGTH_SHORT)
				.show();
            }else if(msg.what == 200) {
            	String result = (String)msg.obj;
            	if(result != null) {
            		JSONArray js;
            		// A new list replaces mlist, so rows from earlier replies are dropped rather
            		// than merged.
            		mlist = new ArrayList<Map<String, Object>>();
					try {
						js = new JSONArray(result);
						int len = js.length();
		            	if(js != null && len != 0) {
		            		for(int i = 0;i < len;i++) {
		            			JSONObject o = js.getJSONObject(i);
			            		Map<String, Object> map_ = new HashMap<String, Object>();
			            		map_.put("custName", o.optString("createByName"));
			            		map_.put("storeId", o.optString("storeId"));
			            		map_.put("orderId", o.optInt("orderId"));
			            		map_.put("orderStatus", o.optString("orderState"));
			            		map_.put("orderCode", o.optString("orderCode"));
			            		map_.put("appointTime", o.optString("createdDate"));
			            		
			            		// getJSONObject and getJSONArray throw when the key is missing,
			            		// and the catch then stops the whole parse with initListView
			            		// skipped.
			            		JSONObject oi = o.getJSONObject("pxQrySvrOrderItem");
			            		JSONArray flowArr = o.getJSONArray("pelroraFlowRecordList");
			            		
			            		if(oi != null) {
			            			JSONObject pro = oi.getJSONObject("pxQryPmProd");
			            			JSONObject pros = oi.getJSONObject("pxQryPmProdSku");
			            			map_.put("serviceType", pro.optString("attributionCataName"));
			            			map_.put("serviceTypeValue", pro.optString("prodName"));
			            			map_.put("prodId", pro.optInt("prodId"));
			            			map_.put("prodSkuId", pros.optInt("prodSkuId"));
			            			map_.put("orderPrice", pros.optString("salePrice"));
			            		}
			            		
			            		int pLen = flowArr.length();
				            	if(flowArr != null && pLen != 0) {
				            		for(int p = 0;p < flowArr.length();p++) {
				            			JSONObject oo = flowArr.getJSONObject(p);
					            		// Each flow record overwrites the same two keys, so the
					            		// last one wins: records with orderFlowId 5 then 7 leave 7
					            		// in the row.
					            		map_.put("orderFlowId", oo.optInt("orderFlowId"));
					            		map_.put("tacheCode", oo.optString("tacheName"));
				            		}
				            	}
					            mlist.add(map_);
		            		}
		            		// Only a non-empty array rebuilds the adapter; an empty one skips the
		            		// rebuild.
		            		initListView();
		            	}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
            }
            popLoader.setVisibility(View.GONE);
        }
    };
    
    Handler nHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 404) {
            	Toast.makeText(CustOrderListActivity.this, R.string.no_found, Toast.LENGTH_SHORT)
				.show();
            }else if(msg.what == 100) {
            	Toast.makeText(CustOrderListActivity.this, R.string.exception_timeout, Toast.LENGTH_SHORT)
				.show();
            }else if(msg.what == 200) {
            	String result = (String)msg.obj;
            	if(result != null) {
            		JSONObject json;
					try {
						json = new JSONObject(result);
						// getString throws when is_successful is absent, which the catch handles
						// with no toast; optionState likewise must be present or no row is added.
						String is_successful = json.getString("is_successful");
	            		if(is_successful.equals("1")) {
		            		JSONObject retJson = json.getJSONObject("properties");
		            		Map<String, Object> map_ = new HashMap<String, Object>();
		            		// The customerId value is what ends up under custName for this row.
		            		map_.put("custName", retJson.optString("customerId"));
		            		map_.put("customerPhone", retJson.optString("customerPhone"));
		            		map_.put("carPlateNum", retJson.optString("carPlateNum"));
		            		map_.put("storeId", retJson.optString("storeId"));
		            		map_.put("orderId", retJson.optInt("orderId"));
		            		map_.put("orderStatus", retJson.optString("orderState"));
		            		map_.put("optionState", retJson.getString("optionState"));
		            		map_.put("orderCode", retJson.optString("orderCode"));
		            		map_.put("appointTime", retJson.optString("createdDate"));
		            		map_.put("serviceType", retJson.optString("storeName"));
		            		map_.put("serviceTypeValue", retJson.optString("orderServiceName"));
		            		map_.put("prodId", retJson.optInt("productId"));
		            		map_.put("prodSkuId", retJson.optInt("productSkuId"));
		            		map_.put("orderPrice", retJson.optString("dGrandTotal"));
		            		map_.put("orderFlowId", retJson.optInt("orderFlowId"));
		            		map_.put("tacheCode", retJson.optString("tacheName"));
		            		// The order is appended, not replacing earlier rows, so a reply after
		            		// onLoadMore adds a second copy of the same order.
		            		mlist.add(map_);
		            		initListView();
	            		}else {
	            			Toast.makeText(CustOrderListActivity.this, "查询失败", Toast.LENGTH_SHORT)
	        				.show();
	            		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
            }
            // Runs for every what code, so the loader hides even after an error toast or parse
            // failure.
            popLoader.setVisibility(View.GONE);
        }
    };
	
	private Dialog createPgDialog() {
		DialogFactory df = new DialogFactory();
		// Reads res, so it may only run after onCreate has set it.
		Dialog mPgDialog = df.createProgressDialog(this, res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Stamps the refresh header with the current time, e.g. 14:05:09.
		SimpleDateFormat   sdf   =   new SimpleDateFormat("HH:mm:ss");   
		String   time = sdf.format(new   Date());
		listView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay the list is cleared and re-requested; the adapter built here is
		// replaced again by initListView when nHand's reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mlist.clear();
				initData();
				mAdapter = new CustOrderListAdapter(CustOrderListActivity.this, mlist);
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
				// mlist is not cleared here, so the reply is appended after the rows already
				// shown.
				initData();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences sharedPreferences; 
		sharedPreferences = this.getSharedPreferences("secrecy", 
						Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit(); 
		
		editor.putBoolean("isOpenOrder", false);
		// commit writes synchronously, so pushes arriving after onDestroy see isOpenOrder false
		// and are dropped.
		editor.commit();
	}
	
	public void refresh() {
		mlist.clear();
		// Notifying after the clear shows an empty list while the new request is in flight.
		mAdapter.notifyDataSetChanged();
		initData();
		onLoad();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getContentResolver();
		// Request 1000 reloads the order whatever resultCode is returned.
		if (requestCode == 1000) {
			refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
