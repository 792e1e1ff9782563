/*
 * Shows the about page with a back-enabled action bar. The version text comes from formatting
 * current_ver_info with AppContext.versionName.
 */
package com.pelvovex.app.ui.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.chebao_em.R;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
	// Custom action bar title
	private static String mTitleName = "关于我们";
	private Resources res;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.about);
		
		// Must be assigned before initControls, which uses it to format the version string.
		res = getResources();
		showSupportActionBar(mTitleName, true, false);
		
		initControls();
	}
	
	private void initControls(){		
		
		setTitle(R.string.aboutus);		
		
		String versionName = AppContext.versionName;				
		
		TextView currentVerInfo = (TextView)findViewById(R.id.app_name_ver_info_tv);
		
		currentVerInfo.setText(res.getString(R.string.current_ver_info,versionName));
	}
}
