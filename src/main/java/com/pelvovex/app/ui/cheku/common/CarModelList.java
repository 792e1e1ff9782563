/*
 * Lists the car models of one series and hands the tapped model back to the caller. onCreate takes
 * the series extras, shows a progress dialog and wires the list click, then initData sends one GET
 * on a pool thread with the series id. The hand Handler receives the reply, dismisses the dialog,
 * turns the JSON array into carModelList and binds it through initListView. A tap returns
 * carModelName, carModelId and carYear with RESULT_OK and finishes the activity.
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
import com.pelvovex.app.adapter.cheku.CarModelListAdapter;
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
 * 车型选择
 */
public class CarModelList extends BaseActivity {
	private ListView listView;
	private Resources res;
	
	private static final String TAG = "CarBandList";
	private static String mTitleName = "车型选择";

	private ArrayList<HashMap<String, Object>> carModelList;
	private ArrayList<HashMap<String, Object>> childList;
	private CarModelListAdapter mAdapter;
	private Session session;
	private Dialog mPgDialog;
	private String carSeriesName;
	private String carSeriesId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_model_list_view);
		res = getResources();
		session = mAppContext.getSession();
		Bundle bundle = this.getIntent().getExtras();
		// Without extras both series fields stay null, and the request then carries no seriesId
		// (see initData).
		if(bundle != null){
			carSeriesName = bundle.getString("carSeriesName");
			carSeriesId = bundle.getString("carSeriesId");
		}
		showSupportActionBar(mTitleName, true, false);
		mPgDialog = createPgDialog();
		// The dialog must be shown before the request goes out, since the handler dismisses it on
		// every reply.
		mPgDialog.show();
		//控件初始化
		initControls();
		// listView is assigned in initControls, and the reply handler needs it when it binds the
		// adapter.
		initData();
	}

	private void initControls() {
		//车型类别
		listView = (ListView) findViewById(R.id.car_series_list);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent result = new Intent();
				// These three values come from modelName, modelId and year in the reply, read from
				// carModelList at the tapped position.
				result.putExtra("carModelName",(String) carModelList.get(position).get("carModelName"));
				result.putExtra("carModelId",(String) carModelList.get(position).get("carModelId"));
				result.putExtra("carYear",(String) carModelList.get(position).get("carYear"));
				setResult(Activity.RESULT_OK,result);
				finish();
			}
		});
	}
	
	private void initListView(){
        mAdapter =new CarModelListAdapter(carModelList,this);
        listView.setAdapter(mAdapter);
	}
	
	private void getList(){
        childList = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> ParentMap1 = new HashMap<String,Object>();
		ParentMap1.put("carModelName", "Q3");
		ParentMap1.put("carModelId", "A");
		childList.add(ParentMap1);
		HashMap<String,Object> ParentMap2 = new HashMap<String,Object>();
		ParentMap2.put("carModelName", "Q5");
		ParentMap2.put("carModelId", "B");
		childList.add(ParentMap2);
		mAdapter =new CarModelListAdapter(childList,this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent result = new Intent();
				result.putExtra("carModelName",(String) childList.get(position).get("carModelName"));
				result.putExtra("carModelId",(String) childList.get(position).get("carModelId"));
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
			// carSeriesId is read under the same key that CarSeriesList returns. When it is null,
			// JSONObject.put removes the key, so the request sends an empty object.
			json.put("seriesId", carSeriesId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The JSON text is percent-encoded as the single query value param and appended directly
		// to Model.CAR_MODEL_URL.
		params.add(new BasicNameValuePair("param", json.toString()));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.CAR_MODEL_URL+paramString;
		// The GET runs on the thread pool and reports its outcome by messages to hand.
		ThreadPoolUtils.execute(new HttpGetThread(hand, url));	
	}
	/**
	 * Bound to the main thread where the activity is built, so toasts and adapter changes here are
	 * allowed. 404 and 100 show error toasts, 200 parses msg.obj, and any other what value only
	 * dismisses the dialog.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPgDialog.dismiss();
			if (msg.what == 404) {
				Toast.makeText(CarModelList.this, R.string.no_found, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {//异常代码 current net error
				Toast.makeText(CarModelList.this, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					JSONArray json;
					try {
						// This reply must be a bare JSON array, not an object wrapping "objList".
						// Anything else throws, the exception is printed and shown as a toast, and
						// the list stays unchanged.
						json = new JSONArray(result);
						Log.e(TAG, "返回车型信息=" + json);
						int len = json.length();
						// An empty array leaves carModelList as it was, and initListView still
						// rebinds that earlier value.
						if(json != null && len != 0){
							JSONObject carModelObj = null;
							carModelList = new ArrayList<HashMap<String, Object>>();
							for(int i = 0 ;i < len ; i++){
								carModelObj = json.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								// optString turns a missing field into an empty string, so each
								// map always holds id, name and year.
								map.put("carModelId", carModelObj.optString("modelId"));
								map.put("carModelName", carModelObj.optString("modelName"));
								map.put("carYear", carModelObj.optString("year"));
								carModelList.add(map);
							}
						}
						initListView();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CarModelList.this, R.string.json_parser_failed, Toast.LENGTH_SHORT).show();
					}
				}
			} 
		}
	};
	/**
	 * Builds the loading dialog; on cancel it calls aQuery.ajaxCancel() and dismisses itself.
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
