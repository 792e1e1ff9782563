/*
 * Base activity for the app's plain screens, which every page below extends. onCreate applies the
 * skin theme before the superclass call, locks the screen to portrait, caches the application as
 * AppContext, creates an AQuery helper, registers with AppManager and runs GlobalVariable.initAPP.
 * onDestroy hands the activity back to AppManager. The rest are helpers called by subclasses: a
 * custom action bar, read-only edit fields, list filtering, ListView height fixing, keyboard
 * hiding, a confirm-then-dial phone call and reading the device number. The string constants are
 * SharedPreferences keys shared with subclasses.
 */
package com.pelvovex.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.androidquery.AQuery;
import com.pelvovex.app.AppContext;
import com.pelvovex.app.AppManager;
import com.pelvovex.app.BaseConstants;
import com.pelvovex.app.common.GlobalVariable;
import com.pelvovex.app.common.SkinSettingManager;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用程序Activity的基类
 */
public class BaseActivity extends SherlockActivity{
	private static final String TAG = BaseActivity.class.getName();	
	
	public static final int FLING_MIN_DISTANCE = 100;  
	 
	public static final int FLING_MIN_VELOCITY = 50;  
	
	public static final String SHARED_FIRST_INSTALL = "firstInstall";
 
	/**
	 * Name of the SharedPreferences file. FeedbackActivity reads SHARED_ACCOUNT and
	 * SHARED_ACCOUNT_ID from it, so the keys and the file name must match what the writer used.
	 */
	public static final String PREFERENCE_NAME = "secrecy";
	
	public static final String SHARED_AUTOLOGIN = "autoLogin";
	
	public static final String SHARED_ACCOUNT = "account";	
	
	public static final String SHARED_PWD = "password";	
	
	public static final String SHARED_ACCOUNT_ID = "userId";	
	
	public static final String SHARED_STORE = "storeId";	
	
	//屏幕权限
	public static final String SHARED_PERMIS = "permission";
	
	// 取出是否开启订单轮循
	public static final String IS_OPEN_ORDER = "isOpenOrder";
	
	/**
	 * onCreate takes its theme from SkinSettingManager, not from this field.
	 */
	public static int THEME = R.style.Theme_EBiz;
	
	/**
	 * Set in onCreate, so it is null until super.onCreate has run. Subclasses such as
	 * FeedbackActivity read it only after that call.
	 */
	protected AppContext mAppContext;
	
	protected AQuery aQuery;
	
	
	@Override
	public void onAttachedToWindow() {
		
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		Log.d(TAG, "Call onCreate method:base ");
		// The theme must be set before super.onCreate and before any setContentView in subclasses,
		// so that views inflated later pick up the skin's styles.
		SkinSettingManager skinSettingManager = new SkinSettingManager(this);
		int themes = skinSettingManager.getCurrentSkinRes();		
		this.setTheme(themes);	
		
		Log.e(TAG, "Call themes：" + themes);
		
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// This cast only succeeds when the manifest's application class is AppContext; otherwise
		// every screen fails in onCreate.
		mAppContext = (AppContext)getApplication();	
		
		aQuery = new AQuery(this);
		// Pairs with the finishActivity call in onDestroy, so AppManager tracks each live screen
		// from creation to destruction.
		AppManager.getAppManager().addActivity(this);
		// A failure in initAPP is caught and logged so that it does not stop the activity from
		// starting. IS_INIT is only set when initAPP returns normally.
		try {
			GlobalVariable.initAPP(this, getApplicationContext());
			if(GlobalVariable.IS_INIT == false){
				
				GlobalVariable.IS_INIT = true;
			}		
		} catch (Exception e) {
			
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	
	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}
	

	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	
	/**
	 * 获取应用程序AppContext
	 * 
	 * @return
	 */
	public AppContext getAppContext(){
		
		return mAppContext;
	}	

	/**
	 * 显示自定义标题栏
	 * @param titleName
	 * @param isNeedBack
	 * @param isNeedRefresh
	 */
	public void showSupportActionBar(String titleName, boolean isNeedBack, boolean isNeedRefresh){

		getSupportActionBar().show();
		
		final ActionBar actionBar = getSupportActionBar();
		
		ActionBar.LayoutParams  lp  = new ActionBar.LayoutParams (ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		
		final View viewTitleBar = getLayoutInflater().inflate(R.layout.action_bar_title, null);
		
		actionBar.setCustomView(viewTitleBar,lp);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
		
		TextView tvTitle = (TextView)getSupportActionBar().getCustomView().findViewById(android.R.id.title);
		
		tvTitle.setText(titleName);
		
		if(!isNeedBack){

			ImageButton ibtnBack = (ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.left_btn);
			
			ibtnBack.setVisibility(View.GONE);
		}else{

			ImageButton ibtnBack = (ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.left_btn);
			
			ibtnBack.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					finish();
				}
			});
		
		}
		
		if(isNeedRefresh){

			ImageButton ibtnRefresh = (ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.right_btn);
			
			ibtnRefresh.setVisibility(View.VISIBLE);
		}else{

			ImageButton ibtnRefresh = (ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.right_btn);
			
			ibtnRefresh.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 显示标题栏
	 */
	public void showSupportActionBar(){
		
		getSupportActionBar().show();
	}
	
	/**
	 * 隐藏标题栏
	 */
	public void hideSupportActionBar(){
		
		getSupportActionBar().hide();
	}
	
	/**
	 * 编辑控件设置只读与可写
	 * @param view
	 * @param readOnly
	 */
	public static void setEditTextReadOnly(TextView view,boolean readOnly){
        // Only EditText instances change; any other TextView passed in is left as it is.
        if(view instanceof EditText){
            view.setCursorVisible(!readOnly);//true;点击显示光标，否则不显示
            view.setFocusable(!readOnly);//获得焦点（键盘弹出）
            view.setFocusableInTouchMode(!readOnly);//拿View拿焦点
        }
	}

	/**
	 * 搜索匹配
	 * @param mAlllist
	 * @param type
	 * @param name
	 * @return
	 */
	public List<Map<String, String>> searchItem(List<Map<String, String>> mAlllist,String type,String name){
		List<Map<String, String>> mSearchList = new ArrayList<Map<String,String>>();
		Log.e(TAG, "关键字：" + type + " 匹配内容:" + name);
		for(int i=0;i<mAlllist.size();i++){
			Map<String, String> obj = mAlllist.get(i);
			if(obj.get(type).contains(name)){
				mSearchList.add(mAlllist.get(i));				
			}
		}
		return mSearchList;
	}
	
	/**
	 * 解决Scrollview嵌套ListView出现不能完全显示listview
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {    
	 // 获取ListView对应的Adapter
	 ListAdapter listAdapter = listView.getAdapter();
	 if (listAdapter == null) {
	  return;
	 }
	 int totalHeight = 0;
	 for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	  View listItem = listAdapter.getView(i, null, listView);
	  listItem.measure(0, 0); // 计算子项View 的宽高
	  totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	 }
	 
	 ViewGroup.LayoutParams params = listView.getLayoutParams();
	 params.height = totalHeight
	   + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
	 // params.height最后得到整个ListView完整显示需要的高度
	 listView.setLayoutParams(params);
	}
	
	/**
	 * 关闭输入法
	 *
	 * @param edt
	 *            绑定输入法对象EditText
	 */
	public void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			// A view that is not attached to a window has no token, so the call does nothing
			// instead of failing.
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}
	
	/**
	 * 电话调用
	 * @param data
	 */
	public void phoneCall(final Map data){
		if(data != null){
			final String orderCode = data.get("Sonbr") + "";				
			final EditText confirmNumber = new EditText(this);
			confirmNumber.setInputType(EditorInfo.TYPE_CLASS_PHONE);
			confirmNumber.setText(BaseConstants.PRE_CALL_NUMBER + orderCode + data.get("ContactPhone"));
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.confirm_phone_number);
			builder.setIcon(android.R.drawable.ic_dialog_info );
			builder.setView(confirmNumber);
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {									
							
							String phoneNumber = confirmNumber.getText().toString().trim();
							// An empty field after trimming shows a toast instead of dialling.
							if("".equals(phoneNumber)){
								Toast.makeText(BaseActivity.this,R.string.input_phone_number, Toast.LENGTH_LONG).show();
							}else{
								dialog.dismiss();
								// 调用系统拨号
								try {
									String url = "tel:" + phoneNumber;

									Uri localUri = Uri.parse(url);
									Log.d(TAG, phoneNumber);
									// ACTION_CALL places the call directly, without the dialer
									// confirming it, so the dialog above is the user's only check.
									Intent call = new Intent(Intent.ACTION_CALL,localUri);
									call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(call);

								} catch (Exception ex) {
									Log.e(TAG, "拨打电话 异常\n" + ex.toString());
								}
							}								
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {				
							dialog.dismiss();
							
						}
					});
			
			builder.create().show();	
		}else {
			// 实例化自定义提示框
			DialogFactory dialogFactory = new DialogFactory();
			final Dialog mDialog = dialogFactory.createAlertDialog(BaseActivity.this, "提示", "联系电话为空", "确定");

			mDialog.show();
		}
		
	
	}
	
	/**
	 * 获取设备手机号
	 * @return String
	 */
	public String getPhoneNumber(){
       
	    TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
	    Log.e(TAG, "号码" + mTelephonyMgr.getLine1Number());
        // Returns an empty string instead of null when the line number is unknown.
        return mTelephonyMgr.getLine1Number() == null ? "" : mTelephonyMgr.getLine1Number();
	}
}
