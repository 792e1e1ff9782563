/*
 * Shows car brands fetched from the server and hands the tapped one back to the caller. onCreate
 * shows a progress dialog and wires the list click, then initData sends one GET on a pool thread.
 * The reply returns through the hand Handler, which dismisses the dialog, parses the brands into
 * carBandList and binds them via initListView. A tap puts that row's carBandName and carBandId
 * into a result intent with RESULT_OK and finishes the activity.
 */
package com.pelvovex.app.ui.cheku.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvovex.app.Model;
import com.pelvovex.app.adapter.cheku.CarBandListAdapter;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌选择
 */
public class CarBandList extends BaseActivity {
	private ListView listView;
	private Resources res;
	
	private static final String TAG = "CarBandList";
	private static String mTitleName = "品牌选择";

	private ArrayList<HashMap<String, Object>> carBandList;
	private ArrayList<HashMap<String, Object>> childList;
	private CarBandListAdapter mAdapter;
	private Session session;
	private Dialog mPgDialog;
	
	/**
	 * Public request code, 201, kept apart from CarSeriesList's 202.
	 */
	public static final int REQUEST_CAR_BAND_LIST = 201;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_band_list_view);
		// res must be set before createPgDialog, which reads the loading text from it.
		res = getResources();
		session = mAppContext.getSession();
		Bundle bundle = this.getIntent().getExtras();
		showSupportActionBar(mTitleName, true, false);
		// The dialog has to exist before any reply arrives, because the handler dismisses it first
		// thing.
		mPgDialog = createPgDialog();
		mPgDialog.show();
		//控件初始化
		initControls();
		// initControls runs first so listView is non-null when the reply handler binds the
		// adapter.
		initData();
	}

	private void initControls() {
		//车品牌类别
		listView = (ListView) findViewById(R.id.car_band_list);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent result = new Intent();
				// Reads the map at the tapped position from carBandList, which only the 200 reply
				// branch fills, holding the values taken from brandName and brandId.
				result.putExtra("carBandName",(String) carBandList.get(position).get("carBandName"));
				result.putExtra("carBandId",(String) carBandList.get(position).get("carBandId"));
				setResult(Activity.RESULT_OK,result);
				finish();
			}
		});
	}
	private void initListView(){
        mAdapter =new CarBandListAdapter(carBandList,this);
        listView.setAdapter(mAdapter);
	}
	
	private void getList(){
        childList = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> ParentMap1 = new HashMap<String,Object>();
		ParentMap1.put("carBandName", "奥迪");
		ParentMap1.put("carBandId", "A");
		childList.add(ParentMap1);
		HashMap<String,Object> ParentMap2 = new HashMap<String,Object>();
		ParentMap2.put("carBandName", "奔驰");
		ParentMap2.put("carBandId", "B");
		childList.add(ParentMap2);
		mAdapter =new CarBandListAdapter(childList,this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent result = new Intent();
				result.putExtra("carBandName",(String) childList.get(position).get("carBandName"));
				result.putExtra("carBandId",(String) childList.get(position).get("carBandId"));
				Toast.makeText(CarBandList.this, (String) childList.get(position).get("carBandName"), Toast.LENGTH_LONG).show();
				setResult(Activity.RESULT_OK,result);
				finish();
			}
        });
       mPgDialog.dismiss();
	}
	private void initData() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// Asks for page 1 with page size 50; no later page is ever requested.
			json.put("currentPage", 1);
			json.put("pageSize", 50);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));
		// The whole JSON text becomes one percent-encoded query value named param, and it is
		// appended to Model.CAR_BAND_URL with nothing in between.
		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.CAR_BAND_URL+paramString;
		// The request runs on the pool, and its outcome is delivered through the hand handler
		// passed in here.
		ThreadPoolUtils.execute(new HttpGetThread(hand, url));	
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may show
	 * toasts and set the adapter. 404 and 100 each show an error toast and 200 parses msg.obj as a
	 * string. Any other what value only dismisses the dialog.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPgDialog.dismiss();
			if (msg.what == 404) {
				Toast.makeText(CarBandList.this, R.string.no_found, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {//异常代码 current net error
				Toast.makeText(CarBandList.this, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						Log.e(TAG, "返回json数据=" + json);
						// The brands sit under "objList". A missing key throws, and the exception
						// is printed and shown as a toast, leaving the list unchanged.
						JSONArray carBandArr = json.getJSONArray("objList");
						Log.e(TAG, "返回车品牌信息=" + carBandArr);
						int len = carBandArr.length();
						// With an empty array carBandList is not rebuilt, and initListView below
						// rebinds whatever it held before.
						if(carBandArr != null && len != 0){
							JSONObject carBandObj = null;
							carBandList = new ArrayList<HashMap<String, Object>>();
							for(int i = 0 ;i < len ; i++){
								carBandObj = carBandArr.getJSONObject(i);
								HashMap<String, Object> pMap = new HashMap<String, Object>();
								// optString gives an empty string for a missing key, so every row
								// has all three entries; brandInital is kept as carBandInital.
								pMap.put("carBandId", carBandObj.optString("brandId"));
								pMap.put("carBandName", carBandObj.optString("brandName"));
								pMap.put("carBandInital", carBandObj.optString("brandInital"));
								carBandList.add(pMap);
							}
						}
						initListView();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CarBandList.this, R.string.json_parser_failed, Toast.LENGTH_SHORT).show();
					}
				}
			} 
		}
	};
	/**
	 * Builds the progress dialog with the loading text; cancelling it calls aQuery.ajaxCancel()
	 * and then dismisses it.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
}
