/*
 * Confirmation screen whose button opens AddReceiptAddressActivity, passing along the flag and
 * sendMode values this screen received in its own extras.
 */
package com.pelvovex.app.ui.cheku.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

import org.json.JSONObject;

/**
 * 信息确认
 */
public class CarInfoConfirmActivity extends BaseActivity{
	private static final String TAG = "CarInfoConfirmActivity";
	private Resources res;
	
	private static final String mTitleName = "信息确认";
	private TextView mConfirmBtn;
	
	private String flag;
	private String sendMode;
	
	private Session session;
	private AjaxCallback<JSONObject> terminalCallback;
	private Dialog mPgDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_info_confirm);
		
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();
		
		// Both values stay null when the intent has no extras or lacks either key, and they are
		// forwarded as null in that case.
		Bundle b = getIntent().getExtras();
		if(b!=null){
			flag = b.getString("flag");
			sendMode = b.getString("sendMode");
		}
		
		initControls();
	}
	
	/**
	 * 初始化各个控件
	 * @return void
	 */
	private void initControls(){
		mConfirmBtn = (TextView)findViewById(R.id.car_confirm_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// These keys match the ones AddReceiptAddressActivity reads in onCreate, which
				// decide its button label and where it goes after saving.
				Bundle b = new Bundle();
				b.putString("flag", flag);
				b.putString("sendMode", sendMode);
				startActivity(new Intent(CarInfoConfirmActivity.this, AddReceiptAddressActivity.class).putExtras(b));
			}
		});
	}
	
	private void doSubmit(){
	}
	
	/**
	 * 创建"正在加载"数据框提示框体
	 * @return Dialog
	 */
	private Dialog createPgDialog(){
		Dialog dialog = new DialogFactory().createProgressDialog(
				CarInfoConfirmActivity.this, res.getString(R.string.submitting_and_wait));
		// Cancelling the progress dialog calls aQuery.ajaxCancel and then dismisses it.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
