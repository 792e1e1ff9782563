/*
 * Looks up a coupon by the code passed in the launching intent and lets the user redeem it.
 * onCreate shows the progress dialog and starts a GET, and nHand turns the reply into status text.
 * The confirm button then either sends a PUT through doSubmit, answered by hand, or closes the
 * screen. couponStatus and couponId, filled in by nHand, are the state both steps share, so the
 * redeem path runs only after a lookup reported status "1".
 */
package com.pelvovex.app.ui.cheku.js;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.app.Model;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.thread.HttpPutThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.widget.AlertDialog;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponValidateActivity extends BaseActivity {
	
	private static final String mTitleName = "优惠券验证";
	private static final String TAG = "CouponValidateActivity";
	/**
	 * Shared progress dialog: shown before each request and dismissed by the matching handler; its
	 * cancel listener also aborts aQuery requests.
	 */
	private Dialog mPgDialog;
	private Context context;
	private Session session;
	private Resources res;
	private LinearLayout noDataLayout,couponTipLayout;
	/**
	 * Only couponStatus gets an initializer; the empty string lets the click check run without
	 * null before the lookup reply arrives, and in that case the button just finishes.
	 */
	private String couponCode,storeId,couponId,couponStatus = "";
	private TextView coupon_status,coupon_name,coupon_gone_tips,confirm_coupon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_validate);
		showSupportActionBar(mTitleName, true, false);
		// res must be set before createPgDialog, which reads the progress text from it.
		res = this.getResources();
		context = this;
		session = mAppContext.getSession();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			couponCode = bundle.getString("couponCode");
		}
		
		SharedPreferences sp = getSharedPreferences("secrecy",
				MODE_PRIVATE);
		// Defaults to an empty string when the key is absent; neither request below sends it.
		storeId = sp.getString("storeId", "");
		
		// Shown here and dismissed at the end of nHand once the lookup answers.
		mPgDialog = createPgDialog();
		mPgDialog.show();
		initControls();
		initData();
	}
	
	private void initControls(){
		couponTipLayout = (LinearLayout) findViewById(R.id.coupon_tip_layout);
		noDataLayout = (LinearLayout) findViewById(R.id.noData_layout);
		coupon_status = (TextView) findViewById(R.id.coupon_status); 
		coupon_name = (TextView) findViewById(R.id.coupon_name); 
		coupon_gone_tips = (TextView) findViewById(R.id.coupon_gone_tips);
		
		confirm_coupon = (TextView) findViewById(R.id.confirm_coupon);
		confirm_coupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Redeem only when the last lookup returned status "1"; for "0", an unsuccessful
				// lookup or no reply yet, the button closes the screen instead.
				if(couponStatus.equals("1")) {
					doSubmit();
				}else {
					finish();
				}
			}
		});
	}
	
	private void initData() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// The code travels as JSON in one URL-encoded "param" value, e.g. couponCode ABC
			// becomes param=%7B%22couponCode%22%3A%22ABC%22%7D after the base URL; a missing extra
			// leaves couponCode null, which put drops, so the request carries {}.
			json.put("couponCode", couponCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));

		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.GET_COUPON_BY_CODE_URL + paramString;
		ThreadPoolUtils.execute(new HttpGetThread(nHand, url));
	}
	
	private void doSubmit() {	
		mPgDialog.show();
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("couponId", couponId);
			// Sends status and useStatus as "0" together with the couponId captured by nHand.
			json.put("status", "0");
			json.put("useStatus", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.UPDATE_COUPON_URL + paramString;
		ThreadPoolUtils.execute(new HttpPutThread(hand, url));
	}
	
	Handler nHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 404 and 100 only show a toast; every path, including a JSON parse failure, reaches
			// the dismiss at the end.
			if(msg.what == 404) {
				Toast.makeText(CouponValidateActivity.this, R.string.no_found, Toast.LENGTH_SHORT)
				.show();
			}else if(msg.what == 100) {
				Toast.makeText(CouponValidateActivity.this, R.string.exception_timeout, Toast.LENGTH_SHORT)
				.show();
			}else if(msg.what == 200) {
				String result = (String)msg.obj;
				if(result != null) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						String returnCode = json.optString("is_successful");
						json.optString("result");
						// A missing is_successful key yields "" and falls into the not-found
						// layout; a "1" without a "coupon" object throws and leaves the screen
						// unchanged.
						if (returnCode.equals("1")) {
							JSONObject retJson = json.getJSONObject("coupon");
							couponId = retJson.optString("couponId");
							couponStatus = retJson.optString("status");
							// Statuses other than "1" and "0" change no text but are still stored,
							// so the button finishes rather than redeems.
							if(couponStatus.equals("1")) {
								coupon_status.setText("优惠券确认有效");
								coupon_name.setText("优惠券服务:" + retJson.optString("couponName"));
							}else if(couponStatus.equals("0")) {
								coupon_status.setText("优惠券已失效");
								coupon_name.setText("优惠券服务:" + retJson.optString("couponName"));
								coupon_gone_tips.setVisibility(View.VISIBLE);
								confirm_coupon.setText("取  消");
							}
						}else {
							couponTipLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							confirm_coupon.setText("取  消");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			mPgDialog.dismiss();
		}
	};
	
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first here, unlike nHand, so the dialog is gone before any toast or alert
			// appears.
			mPgDialog.dismiss();
			if (msg.what == 404) {
				Toast.makeText(CouponValidateActivity.this,R.string.no_found,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(CouponValidateActivity.this,
						R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						String returnCode = json.optString("is_successful");
						// On success the alert cannot be dismissed by touching outside, and its
						// button closes the screen; on failure its listener does nothing, so the
						// screen stays open for another attempt.
						if (returnCode.equals("1")) {
							new AlertDialog(CouponValidateActivity.this)
							.builder()
							.setMsg("操作成功！")
							.setCanceledOnTouchOutside(false)
							.setNegativeButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											finish();
										}
									}).show();
						} else {
							new AlertDialog(CouponValidateActivity.this)
							.builder()
							.setMsg("操作失败，请检查！")
							.setNegativeButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	private Dialog createPgDialog() {
		DialogFactory df = new DialogFactory();
		Dialog mPgDialog = df.createProgressDialog(this, res.getString(R.string.submitting_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog also cancels any aQuery ajax calls before closing it.
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
}
