/*
 * Home screen with a code field, a query button and a QR scan icon. A code containing "cou" in any
 * case opens CouponValidateActivity with a couponCode extra. Any other code sets isOpenOrder to
 * true in the shared preferences and opens CustOrderListActivity with a serviceCode extra. A
 * scanned code returns through onActivityResult, fills the field and takes the same route.
 * onCreate also attaches a SlidingMenu to the host activity and puts a FragmentLeft into its menu
 * frame.
 */
package com.pelvovex.app.ui.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.android.util.StringUtils;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.ui.base.zxing.activity.CaptureActivity;
import com.pelvovex.app.ui.cheku.js.CouponValidateActivity;
import com.pelvovex.app.ui.cheku.js.CustOrderListActivity;
import com.pelvovex.app.ui.cheku.js.MySettingActivity;
import com.pelvovex.app.widget.AlertDialog;
import com.pelvovex.app.widget.slidingmenu.SlidingMenu;
import com.pelvovex.chebao_em.R;

import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {
	private static final String TAG = "HomeFragment";
	//扫描跳转Activity RequestCode
    private static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
	
    /**
     * Cached across onCreateView calls so the controls are found and wired only once.
     */
    private View rootView;//缓存Fragment view
  
    private Session session;    
    private SlidingMenu menu;
    private static Activity mActivity;
    private Resources res;
    List<Map<String, Object>> mlist;
    
    //控件变量
    private ImageView setting_btn;
    private ImageView qr_code;
    private TextView order_code;
    private TextView order_qry_btn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: BaseFragment.onCreate sets mAppContext, which the session lookup below
        // reads.
        super.onCreate(savedInstanceState);
        
        mActivity = getActivity();
        res = getResources();
        
        //初始化session
        session = mAppContext.getSession();
        
        // configure the SlidingMenu
        menu = new SlidingMenu(getActivity());        
        // The menu opens from the left and swipes on the content do not open it; this setup is in
        // onCreate, so every creation of this fragment attaches a new menu to the activity.
        menu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setBehindWidth(0);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.sliding_left_menu);
		// Puts a fresh FragmentLeft into menu_frame; the transaction needs a view with that id in
		// the activity's hierarchy when it runs.
		getActivity().getSupportFragmentManager().beginTransaction()
		    .replace(R.id.menu_frame, new FragmentLeft()).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
        	//inflater.inflate表示用inflater形成rootView
            rootView = inflater.inflate(R.layout.home_fragment, null);
            initControls(rootView);
        }

        // Detaches a reused view from its old parent before it is returned, because a view with a
        // parent cannot be added to another container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /* (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockFragment#onActivityCreated(android.os.Bundle)
     * 如果想为Fragment配置一些行为,可以在该事件表里做
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Declares that this fragment takes part in the options menu callbacks.
        setHasOptionsMenu(true); //如果想向fragment添加菜单
      
    }
    
    private void initControls(View view) {
    	//获取栏目控件
    	setting_btn = (ImageView) view.findViewById(R.id.setting_btn);
    	// The settings button is hidden, so its listener fires only if something makes it visible
    	// again.
    	setting_btn.setVisibility(View.GONE);
    	setting_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动Activity
				Intent intent = new Intent(v.getContext(), MySettingActivity.class);//对象,源起点
				v.getContext().startActivity(intent);//启动MySettingActivity
			}
		});
    	
    	qr_code = (ImageView) view.findViewById(R.id.qr_code);

    	order_code = (TextView) view.findViewById(R.id.order_code);
    	order_qry_btn = (TextView) view.findViewById(R.id.order_qry_btn);
    	order_qry_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "点击了订单查询");
				//校验
				if (StringUtils.isBlank(order_code.getText())) {
					new AlertDialog(v.getContext()).builder()   
							.setMsg("请先输入服务验证码！")
							.setNegativeButton("确定", new View.OnClickListener() {
									@Override
										public void onClick(View v) {
										order_code.requestFocus();
								}}).show();
				}else{
					String code = order_code.getText().toString();
					// Both sides are lowercased, so the match ignores case and can be anywhere:
					// "COU123" and "xcoupx" count as coupons, while "A100" goes to the order list.
					boolean isCoupon = code.toLowerCase().contains("COU".toLowerCase());
					if(isCoupon)
					{
						Bundle bundle = new Bundle();
						bundle.putString("couponCode", code);
						Intent intent = new Intent(getActivity(), CouponValidateActivity.class);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}else{
						SharedPreferences sharedPreferences = getActivity().getSharedPreferences(FragmentLeft.PREFERENCE_NAME, Activity.MODE_PRIVATE); 
				     	// 进入修改模式  
				     	SharedPreferences.Editor editor = sharedPreferences.edit();  
				     	// commit writes synchronously, so the flag is stored before
				     	// CustOrderListActivity starts.
				     	editor.putBoolean("isOpenOrder", true);// 存入isOpenOrder   
				     	editor.commit();// 提交修改 
					   Bundle bundle = new Bundle();
					   bundle.putString("serviceCode", code);
					   // 启动Activity
					   Intent intent = new Intent(v.getContext(),CustOrderListActivity.class);//对象,源起点
					   intent.putExtras(bundle);
					   v.getContext().startActivity(intent);
				   }
					
					

				}
			}
		});
    	//点击二维码
    	qr_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "点击了二维码");
				// 启动Activity
				Intent intent = new Intent(v.getContext(),CaptureActivity.class);//对象,源起点
				// Started from the fragment itself, so the scan result is delivered to this
				// fragment's onActivityResult under BARCODE_SCANNER_REQUEST_CODE.
				startActivityForResult(intent,BARCODE_SCANNER_REQUEST_CODE);//使用startActivityForResult获取扫描结果
			}
		});
    }
    
    /**
     * Handles only the scanner request. If data or its extras are missing, the resulting exception
     * is caught and printed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		try{
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode){
				case BARCODE_SCANNER_REQUEST_CODE: 
					
					/** 提取二维码中的String资源 */ 
					if(resultCode == Activity.RESULT_OK){
						String result = data.getExtras().getString("result");
						order_code.setText(result);
						// The same routing rule as the query button, written with the literal
						// already in lower case.
						boolean isCoupon = result.toLowerCase().contains("cou");
						if(isCoupon)
						{
							Bundle bundle = new Bundle();
							bundle.putString("couponCode", result);
							Intent intent = new Intent(getActivity(), CouponValidateActivity.class);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}else{
						//将isOpenOrder设置为true
							SharedPreferences sharedPreferences = getActivity().getSharedPreferences(FragmentLeft.PREFERENCE_NAME, Activity.MODE_PRIVATE); 
					     	// 进入修改模式  
					     	SharedPreferences.Editor editor = sharedPreferences.edit();  
					     	editor.putBoolean("isOpenOrder", true);// 存入isOpenOrder   
					     	editor.commit();// 提交修改 
						    Bundle bundle = new Bundle();
						    bundle.putString("serviceCode", result);
						    // 启动Activity
						    Intent intent = new Intent(getActivity(),CustOrderListActivity.class);//对象,源起点
						    intent.putExtras(bundle);
						    getActivity().startActivity(intent);
					   }
						
						break;
					}
					else{//如果没有收到参数
						// Any result other than RESULT_OK, such as a cancelled scan, clears the
						// field.
						order_code.setText("");
					}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
