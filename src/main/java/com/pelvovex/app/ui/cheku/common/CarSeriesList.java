/*
 * Lists the car series of one brand and hands the tapped series back to the caller. onCreate reads
 * the brand extras, shows a progress dialog and sets the list click, then initData fires one GET
 * on a pool thread carrying the brand id. The hand Handler takes the reply, dismisses the dialog,
 * converts the JSON array into carSeriesList and binds it via initListView. A tap returns
 * carSeriesName and carSeriesId with RESULT_OK and finishes the activity.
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
import com.pelvovex.app.adapter.cheku.CarSeriesListAdapter;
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
 * 车系选择
 */
public class CarSeriesList extends BaseActivity {
	private ListView listView;
	private Resources res;
	
	private static final String TAG = "CarBandList";
	private static String mTitleName = "车系选择";

	private ArrayList<HashMap<String, Object>> carSeriesList;
	private ArrayList<HashMap<String, Object>> childList;
	private CarSeriesListAdapter mAdapter;
	private Session session;
	private Dialog mPgDialog;
	private String carBandId;
	private String carBandName;
	/**
	 * Public request code 202, distinct from CarBandList's 201.
	 */
	public static final int REQUEST_CAR_SER_LIST = 202;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_series_list_view);
		res = getResources();
		session = mAppContext.getSession();
		Bundle bundle = this.getIntent().getExtras();
		// carBandId is read under the same key that CarBandList puts in its result; without extras
		// both fields stay null.
		if(bundle != null){
			carBandId = bundle.getString("carBandId");
			carBandName = bundle.getString("carBandName");
		}
		showSupportActionBar(mTitleName, true, false);
		mPgDialog = createPgDialog();
		// Shown before the request starts; the reply handler dismisses it whatever the outcome.
		mPgDialog.show();
		//控件初始化
		initControls();
		// Order matters: listView comes from initControls and must exist before the reply handler
		// sets the adapter.
		initData();
	}

	private void initControls() {
		//车系类别
		listView = (ListView) findViewById(R.id.car_series_list);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent result = new Intent();
				// Values come from seriesName and seriesId in the reply, read from carSeriesList
				// at the tapped position.
				result.putExtra("carSeriesName",(String) carSeriesList.get(position).get("carSeriesName"));
				result.putExtra("carSeriesId",(String) carSeriesList.get(position).get("carSeriesId"));
				setResult(Activity.RESULT_OK,result);
				finish();
			}
		});
	}
	
	private void initListView(){
        mAdapter =new CarSeriesListAdapter(carSeriesList,this);
        listView.setAdapter(mAdapter);
	}
	
	private void getList(){
        childList = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> ParentMap1 = new HashMap<String,Object>();
		ParentMap1.put("carSeriesName", "Q3");
		ParentMap1.put("carSeriesId", "A");
		childList.add(ParentMap1);
		HashMap<String,Object> ParentMap2 = new HashMap<String,Object>();
		ParentMap2.put("carSeriesName", "Q5");
		ParentMap2.put("carSeriesId", "B");
		childList.add(ParentMap2);
		mAdapter =new CarSeriesListAdapter(childList,this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent result = new Intent();
				result.putExtra("carSeriesName",(String) childList.get(position).get("carSeriesName"));
				result.putExtra("carSeriesId",(String) childList.get(position).get("carSeriesId"));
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
			// A null carBandId makes JSONObject.put drop the key, so the request sends an empty
			// object.
			json.put("brandId", carBandId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));
		// All of the JSON travels as one percent-encoded query value named param, joined straight
		// onto Model.CAR_SERIES_URL.
		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.CAR_SERIES_URL+paramString;
		// The pool runs the GET, and the result comes back as a message to hand.
		ThreadPoolUtils.execute(new HttpGetThread(hand, url));	
	}
	/**
	 * Created on the main thread together with the activity, so its messages are handled there.
	 * 404 and 100 show error toasts, 200 parses msg.obj, and any other what value just dismisses
	 * the dialog.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPgDialog.dismiss();
			if (msg.what == 404) {
				Toast.makeText(CarSeriesList.this, R.string.no_found, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {//异常代码 current net error
				Toast.makeText(CarSeriesList.this, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					JSONArray json;
					try {
						// This reply must be a bare JSON array. Anything else throws, the
						// exception is printed and shown as a toast, and the list stays unchanged.
						json = new JSONArray(result);
						Log.e(TAG, "返回车系列信息=" + json);
						int len = json.length();
						// For an empty array carSeriesList is left as it was, and initListView
						// still rebinds that earlier value.
						if(json != null && len != 0){
							JSONObject carSeriesObj = null;
							carSeriesList = new ArrayList<HashMap<String, Object>>();
							for(int i = 0 ;i < len ; i++){
								carSeriesObj = json.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								// Missing fields become empty strings through optString;
								// carCompany is kept next to id and name.
								map.put("carSeriesId", carSeriesObj.optString("seriesId"));
								map.put("carSeriesName", carSeriesObj.optString("seriesName"));
								map.put("carCompany", carSeriesObj.optString("carCompany"));
								carSeriesList.add(map);
							}
						}
						initListView();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CarSeriesList.this, R.string.json_parser_failed, Toast.LENGTH_SHORT).show();
					}
				}
			} 
		}
	};
	/**
	 * Makes the loading dialog; cancelling it calls aQuery.ajaxCancel() and dismisses it.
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
