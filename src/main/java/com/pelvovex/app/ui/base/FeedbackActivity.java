/*
 * Feedback form. The confirm button checks that the content is not blank, then builds a JSON body
 * from the type, the content and the user id and name read from the preferences file. That body is
 * posted to Model.SUBMIT_FEEDBACK_URL by an HttpPostThread run on ThreadPoolUtils. The thread
 * reports back through the handler, which shows a toast for each result code and closes the screen
 * on success.
 */
package com.pelvovex.app.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.android.util.StringUtils;
import com.pelvovex.app.Model;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpPostThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity{
	// Custom action bar title
	private static String mTitleName = "意见反馈";
	private EditText mFeedbackContent;	
	private EditText mFeedbackType;

	private Button mCancelBtn;
	
	private TextView mConfirmBtn;
		
	
	private Dialog mPgDialog;
	
	private Session session;
	
	private Resources res;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.feedback);
		
		res = getResources();
		// mAppContext is ready here because super.onCreate has already set it.
		session = mAppContext.getSession();
		
		showSupportActionBar(mTitleName, true, false);
		
		initControls();
	}
	
	private void initControls(){
		setTitle(R.string.feedback);		
		
		mFeedbackType = (EditText)findViewById(R.id.feedback_type_et);
		mFeedbackContent = (EditText)findViewById(R.id.feedback_content_et);
		
		mConfirmBtn = (TextView)findViewById(R.id.feedback_confirm_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				doSubmit();
			}
		});		
	}
	
	/**
	 * 提交反馈
	 */
	private void doSubmit(){
		
		// Reads the account saved under BaseActivity's preference keys. A key that was never saved
		// gives null, and JSONObject.put with a null value removes that key, so createBy or
		// createByname is left out of the body.
		SharedPreferences settings = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
		
		// 取出登录信息
		String mUsername = settings.getString(SHARED_ACCOUNT, null);
		String mUserId = settings.getString(SHARED_ACCOUNT_ID, null);
		
		// Only the content is required; an empty type is sent as an empty string.
		if(StringUtils.isBlank(mFeedbackContent.getText())){
			
			BaseUIHelper.toastMessage(FeedbackActivity.this, R.string.feedback_content_null);			
		}else{

			// 组建Json数据

			JSONObject json = null;
			try {
				json = new JSONObject();					
				json.put("content", mFeedbackContent.getText().toString());
				json.put("contentType", mFeedbackType.getText().toString());	
				json.put("createBy", mUserId);
				json.put("createByname", mUsername);	
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String url = Model.SUBMIT_FEEDBACK_URL;
			// The request runs off the main thread. Its outcome arrives only as a message to hand.
			ThreadPoolUtils.execute(new HttpPostThread(hand, url, json.toString(), ""));
		}

	}
	
	/**
	 * 反馈提交响应
	 */
	Handler hand = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(FeedbackActivity.this, R.string.no_found,
						Toast.LENGTH_SHORT).show();
			}else if (msg.what == 100) {
				Toast.makeText(FeedbackActivity.this, R.string.exception_timeout,
						Toast.LENGTH_SHORT).show();
			}else if (msg.what == 200) {
				
				String result = (String) msg.obj;
				// 判断是否请求成功
				if (result != null){
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.optString("is_successful").equals("1")) {
							Toast.makeText(FeedbackActivity.this, "感谢您的宝贵建议！",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {								
							Toast.makeText(FeedbackActivity.this, "提交失败！",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
	};
	
	/**
	 * 创建进度对话框
	 * @return Dialog
	 */
	private Dialog createPgDialog(){
		/* 
		 * 加载进度条
		 */
		Dialog mPgDialog =  
		        new DialogFactory().createProgressDialog(FeedbackActivity.this,res.getString(R.string.submitting_and_wait));
		
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			public void onCancel(DialogInterface dialog) {

				aQuery.ajaxCancel();
				dialog.dismiss();
			}			
		});		
		
		return mPgDialog;
	}
	
}
