/*
 * Shows a confirmation screen for a claim or delivery. onCreate reads the recipient, address and
 * sendMode extras from the launching Intent, then initControls fills the views from them. The
 * order matters: initControls reads sendMode and the address fields, so the extras must already be
 * in place. sendMode chooses the button label and the price, and the car rows come from the first
 * stored car. Tapping the button passes sendMode and the price on to PayMethodsActivity.
 */
package com.pelvovex.app.ui.cheku.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.bean.base.AppMyCar;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

import java.util.List;

public class CarInfoSecondConfirmActivity extends BaseActivity {
	private static final String TAG = CarInfoSecondConfirmActivity.class
			.getSimpleName();
	private static final String mTitleName = "信息确认";

	private Dialog mPgDialog;
	private Resources res;
	private Session session;
	private TextView mConfirmBtn;
	private TextView car_brand_tv;
	private TextView car_series_tv;
	private TextView car_model_tv;
	private TextView car_no_tv;
	private TextView store_install_tv;
	private TextView received_people_tv;
	private TextView phone_no_tv;
	private TextView telephone_no_tv;
	private TextView choose_province_tv;
	private TextView address_more_tv;
	private TextView postal_code_tv;

	/**
	 * Starts as "" so that the equals checks in initControls have a value when the Intent carries
	 * no extras. That case falls through to the last branch.
	 */
	private String sendMode = "";
	private String flag = "";
	private String receiver;
	private String addr;
	private String postal;
	private String phoneNo;
	private String telephoneNo;
	/**
	 * Set only in initControls from sendMode, and sent on as orderPrice when the button is tapped.
	 */
	private String payMoney;
	private String cityname;
	private String provincename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_info_second_confirm);

		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();
		// If there are no extras, every address field stays null and flag and sendMode keep their
		// "" defaults.
		Bundle localBundle = getIntent().getExtras();
		if (localBundle != null) {
			flag = localBundle.getString("flag");
			sendMode = localBundle.getString("sendMode");
			receiver = localBundle.getString("receiver");
			addr = localBundle.getString("addr");
			postal = localBundle.getString("postal");
			phoneNo = localBundle.getString("phoneNo");
			telephoneNo = localBundle.getString("telephoneNo");
			cityname = localBundle.getString("cityname");
			provincename = localBundle.getString("provincename");
		}
		initControls();
	}

	private void initControls() {
		car_brand_tv = (TextView) findViewById(R.id.car_brand_tv);
		car_series_tv = (TextView) findViewById(R.id.car_series_tv);
		car_model_tv = (TextView) findViewById(R.id.car_model_tv);
		car_no_tv = (TextView) findViewById(R.id.car_no_tv);
		store_install_tv = (TextView) findViewById(R.id.store_install_tv);
		received_people_tv = (TextView) findViewById(R.id.received_people_tv);
		phone_no_tv = (TextView) findViewById(R.id.phone_no_tv);
		telephone_no_tv = (TextView) findViewById(R.id.telephone_no_tv);
		choose_province_tv = (TextView) findViewById(R.id.choose_province_tv);
		address_more_tv = (TextView) findViewById(R.id.address_more_tv);
		postal_code_tv = (TextView) findViewById(R.id.postal_code_tv);
		mConfirmBtn = (TextView) findViewById(R.id.car_confirm_btn);

		// Example: sendMode "0" gives "289元" and the plain confirm label, and "1" gives "60元". "2"
		// and any other value, "" included, both give "20元" and the same label.
		if (sendMode.equals("0")) {
			mConfirmBtn.setText("确认");
			payMoney = "289元";
		} else if (sendMode.equals("1")) {
			mConfirmBtn.setText("确认领取并支付60元安装费");
			payMoney = "60元";
		} else if (sendMode.equals("2")) {
			mConfirmBtn.setText("确认领取并支付20元运费");
			payMoney = "20元";
		} else {
			mConfirmBtn.setText("确认领取并支付20元运费");
			payMoney = "20元";
		}
		// Builds a new Bundle on each tap. flag is always sent as "wqzs", not the flag this screen
		// received. sendMode and payMoney do not change after initControls, so each tap sends the
		// same values.
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle localBundle = new Bundle();
				localBundle.putString("flag", "wqzs");
				localBundle.putString("sendMode", sendMode);
				localBundle.putString("goodsName", "车库礼品");
				localBundle.putString("serviceItem", "产品活动：微清/运送费");
				localBundle.putString("orderPrice", payMoney);
				Intent localIntent = new Intent(
						CarInfoSecondConfirmActivity.this,
						PayMethodsActivity.class);
				localIntent.putExtras(localBundle);
				// This screen is not finished, so going back from the payment screen returns here.
				startActivity(localIntent);
			}
		});

		// Only the first stored car is shown. With a null or empty list, the four car views keep
		// their layout defaults.
		List<AppMyCar> myCarList = AppContext.ebizDB.getMyCar();
		if (myCarList != null && myCarList.size() != 0) {
			AppMyCar myCar = myCarList.get(0);
			car_brand_tv.setText(myCar.getBrandName());
			car_series_tv.setText(myCar.getSeriesName());
			car_model_tv.setText(myCar.getModelName());
			car_no_tv.setText(myCar.getPlateNum());
		}

		received_people_tv.setText(receiver);
		phone_no_tv.setText(phoneNo);
		telephone_no_tv.setText(telephoneNo);
		choose_province_tv.setText(provincename + " " + cityname);
		address_more_tv.setText(addr);
		postal_code_tv.setText(postal);
	}

	private void doSubmit() {
	}

	/**
	 * Each call builds a new progress dialog with the submitting text. The local variable hides
	 * the mPgDialog field, so the field is not set here. Cancelling the dialog cancels the
	 * requests still pending on aQuery, then dismisses it.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.submitting_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

}
