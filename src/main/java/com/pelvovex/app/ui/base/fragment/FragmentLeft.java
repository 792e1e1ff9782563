/*
 * Supplies the content of the left sliding menu. initView reads the saved account from the
 * "secrecy" preferences and shows it when it is non-empty. Otherwise the sign row and sign-in
 * button launch LoginActivity through the host activity with REQUEST_LOGIN_CODE. The other rows
 * open the account, address, car and about screens. When a login result comes back with data,
 * onActivityResult puts its "username" extra into the account label.
 */
package com.pelvovex.app.ui.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovex.app.ui.base.AboutActivity;
import com.pelvovex.app.ui.base.LoginActivity;
import com.pelvovex.app.ui.cheku.store.MyAccountActivity;
import com.pelvovex.app.ui.cheku.store.MyAddressManagerActivity;
import com.pelvovex.app.ui.cheku.store.MyCarManagerActivity;
import com.pelvovex.chebao_em.R;

/*
 * 左侧主菜单页面
 */
public class FragmentLeft extends Fragment{ 
	private static final String TAG = "FragmentLeft"; //定义字符串TAG值
	/**
	 * HomeFragment uses this same preferences file to store its isOpenOrder flag.
	 */
	public static  final String PREFERENCE_NAME = "secrecy";
	public static final String SHARED_PWD = "password";
	public static final String SHARED_ACCOUNT = "account";
	public static final String SHARED_AUTOLOGIN = "autoLogin";

	//定义控件变量
	private RelativeLayout my_about_btn,
	sign_btn,my_addr_btn,car_btn,my_account_btn,my_coupon_btn;
	private TextView user_account;
	
	private Activity activity;
	/**
	 * onActivityResult acts only on this code, so the login launch and the result check must keep
	 * using the same constant.
	 */
	public static final int REQUEST_LOGIN_CODE = 100;//与其他activity的通信用的请求码
	private Resources res;
	private ImageButton sign_in_btn;
	
	/**
	 * Cached so the layout is inflated once per fragment instance.
	 */
	private View rootView;
	/*
	 * 该方法在fragment和activity进行绑定的时候调用
	 * 主要是用于获取activity对象
	 *  @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	public void onAttach(Activity activity) {       
        this.activity = activity;
        super.onAttach(activity);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
            rootView = inflater.inflate(R.layout.left_drawer_fragment, null);//加载左侧布局
        }
		// Runs on every onCreateView, even with a cached view, so the account label and listeners
		// are set again from current preferences each time.
		initView(rootView);//初始化相关控件
		setListener();
		return rootView;
	}
	

	
	private void setListener(){
		
	}

    /**
     * init views and values.
     */
	private void initView(View view) {
		SharedPreferences settings = getActivity().getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
		String mUsername = settings.getString(SHARED_ACCOUNT, null);//获取账号
		String mPassword = settings.getString(SHARED_PWD, null);//获取密码
		user_account = (TextView) view.findViewById(R.id.user_account);
		
		sign_btn = (RelativeLayout) view.findViewById(R.id.sign_btn);
		my_addr_btn = (RelativeLayout) view.findViewById(R.id.my_addr_btn);
		car_btn = (RelativeLayout) view.findViewById(R.id.car_btn);
		my_account_btn = (RelativeLayout) view.findViewById(R.id.my_account_btn);
		my_coupon_btn = (RelativeLayout) view.findViewById(R.id.my_coupon_btn);
		
		sign_in_btn = (ImageButton) view.findViewById(R.id.sign_in_btn);
		//如果账号不为空
        if(mUsername!=null && !"".equals(mUsername))
        {
        	user_account.setText(mUsername);
        }else{
        	//点击登陆按钮
	        sign_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "点击了登陆按钮");
	                  //启动登陆页面
	                  Intent intent = new Intent(v.getContext(),LoginActivity.class);//对象,源起点
	                  // Started from the activity; MainActivity passes the result on to this fragment.
	                  getActivity().startActivityForResult(intent, REQUEST_LOGIN_CODE);
				}
			 });
	        sign_in_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "点击了登陆按钮");
	                  //启动登陆页面
	                  Intent intent = new Intent(v.getContext(),LoginActivity.class);//对象,源起点
	                  // Launching through the activity keeps the request code at 100, the value
	                  // onActivityResult below compares against.
	                  getActivity().startActivityForResult(intent, REQUEST_LOGIN_CODE);
				}
			 });
        }
        my_account_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "点击了我的账户");
                  //启动我的账户页面
                  Intent intent = new Intent(v.getContext(),MyAccountActivity.class);//对象,源起点
                  // These rows expect no result, so each starts its screen from the clicked view's
                  // context with plain startActivity.
                  v.getContext().startActivity(intent);//启动Activity
			}
		});
        my_addr_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "点击了我的地址");
                  //启动地址管理页面
                  Intent intent = new Intent(v.getContext(),MyAddressManagerActivity.class);//对象,源起点
                  v.getContext().startActivity(intent);//启动Activity
			}
		});
        car_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "点击了我的车辆");
				//启动车辆管理页面
				Intent intent = new Intent(v.getContext(),MyCarManagerActivity.class);//对象,源起点
				v.getContext().startActivity(intent);//启动Activity
			}
		});
        
		my_about_btn = (RelativeLayout) view.findViewById(R.id.my_about_btn);
		my_about_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "点击了关于按钮");
                  //启动关于页面
                  Intent intent = new Intent(v.getContext(),AboutActivity.class);//对象,源起点
                  v.getContext().startActivity(intent);//启动Activity
			}
		});
	}
	
	/**
	 * resultCode is not checked: any returned Intent with request code 100 sets the label from its
	 * "username" extra, and any exception is caught and only printed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if ( requestCode == REQUEST_LOGIN_CODE && data !=null) {
				String username = data.getStringExtra("username");
				user_account.setText(username);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	
}
