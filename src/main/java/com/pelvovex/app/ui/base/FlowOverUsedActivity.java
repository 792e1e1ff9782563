/*
 * Shows the flow_over_used layout, with BaseActivity's common setup and no logic of its own.
 */
package com.pelvovex.app.ui.base;

import android.os.Bundle;

import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.chebao_em.R;

/**
 * 超出流量
 */
public class FlowOverUsedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.flow_over_used);		
	}
}
