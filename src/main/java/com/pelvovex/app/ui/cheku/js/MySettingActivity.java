/*
 * Shows the system settings screen. onCreate sets the layout and action bar title, caches the
 * resources, context and session, then calls initControls to wire the rows. The feedback and about
 * rows open their own activities. The clear-cache row calls BaseUIHelper.clearAppCache. The
 * version row shows a fixed message. createPgDialog builds a progress dialog whose cancel also
 * cancels pending aQuery requests.
 */
package com.pelvovex.app.ui.cheku.js;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.base.AboutActivity;
import com.pelvovex.app.ui.base.FeedbackActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.widget.AlertDialog;
import com.pelvovex.app.widget.SlipButton;
import com.pelvovex.chebao_em.R;

/**
 * 系统设置
 */
public class MySettingActivity extends BaseActivity {

	private final static String TAG = "MySettingActivity";
	private final static String mTitleName = "设置";
	private Context context;
	private Session session;
	private Resources res;
	// 控件
	private RelativeLayout feedback_layout;
	private RelativeLayout clear_cache_layout;
	private RelativeLayout update_version_layout;
	private RelativeLayout about_layout;
	private SlipButton sb;

	private Dialog mPgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_view);
		showSupportActionBar(mTitleName, true, false);

		res = this.getResources();
		// Kept in a field so the anonymous click listeners below can pass the activity to
		// BaseUIHelper.clearAppCache.
		context = this;
		session = mAppContext.getSession();

		getIntent().getExtras();

		initControls();
	}

	private void initControls() {
		sb = (SlipButton) findViewById(R.id.save_pic);

		// The switch is turned on each time the screen is built; no stored value is read here to
		// decide its state.
		sb.setCheck(true);

		feedback_layout = (RelativeLayout) findViewById(R.id.feedback_layout);
		clear_cache_layout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
		update_version_layout = (RelativeLayout) findViewById(R.id.update_version_layout);
		about_layout = (RelativeLayout) findViewById(R.id.about_layout);
		feedback_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MySettingActivity.this,
						FeedbackActivity.class);
				MySettingActivity.this.startActivity(intent);
			}
		});

		clear_cache_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				BaseUIHelper.clearAppCache(context);
			}
		});

		update_version_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No version check is made: every tap shows the same "already the latest version"
				// message, and the confirm button's listener has an empty body.
				new AlertDialog(MySettingActivity.this).builder()
						.setMsg("当前已是最新版本！")
						.setNegativeButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		});
		about_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MySettingActivity.this, AboutActivity.class);
				MySettingActivity.this.startActivity(i);
			}
		});

	}

	/**
	 * Builds a progress dialog showing the submitting_and_wait text. On cancel it first calls
	 * aQuery.ajaxCancel() to stop pending requests, then dismisses the dialog.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res
				.getString(R.string.submitting_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});

		return mPgDialog;
	};

}
