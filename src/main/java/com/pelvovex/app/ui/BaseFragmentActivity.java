/*
 * Fragment-capable base activity with the same skin theme, portrait lock, AppContext, AQuery and
 * AppManager registration as BaseActivity, but without the GlobalVariable setup. The back key is
 * taken over by a double-press exit: the first press shows a toast, and a second press within 2000
 * ms calls AppManager.exit.
 */
package com.pelvovex.app.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;
import com.pelvovex.app.AppContext;
import com.pelvovex.app.AppManager;
import com.pelvovex.app.common.SkinSettingManager;
import com.pelvovex.chebao_em.R;

/**
 * 应用程序Activity的基类
 */
public class BaseFragmentActivity extends SherlockFragmentActivity{
	private static final String TAG = BaseFragmentActivity.class.getName();
	

	// 退出时间  
    private long exitTime = 0;
		
	public static int THEME = R.style.Theme_EBiz;
	    
	protected AppContext mAppContext;
	
	protected AQuery aQuery;
	
	private Activity mActivity;
	
	private Resources res;

	
	@Override
	public void onAttachedToWindow() {
		
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		
		SkinSettingManager skinSettingManager = new SkinSettingManager(this);
		int themes = skinSettingManager.getCurrentSkinRes();		
		this.setTheme(themes);	
		
		Log.e(TAG, "Call themes：" + themes);
		
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mAppContext = (AppContext)getApplication();	
		
		aQuery = new AQuery(this);
		res = getResources();
		AppManager.getAppManager().addActivity(this);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {   
			  
		    exit();   
		    ret = false;
		} else {   
			  
		    ret = super.onKeyDown(keyCode, event);   
		}
		
		return ret;
	}
	
	// 退出应用程序
	public void exit(){
		
		 if ((System.currentTimeMillis() - exitTime) > 2000) {   
			  
	            Toast.makeText(getApplicationContext(), "再按一次退出车库",   
	                    Toast.LENGTH_SHORT).show();   
	            exitTime = System.currentTimeMillis();   
	        } else {   
	            AppManager.getAppManager().exit(mAppContext); 
	            
	        }  
	}


}
