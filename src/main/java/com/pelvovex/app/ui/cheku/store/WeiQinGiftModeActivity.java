/*
 * Lets the user pick one of three gift delivery modes and passes the choice to the next screen.
 * The three mode layouts share one listener that marks the tapped mode's button as selected,
 * clears the other two and records the choice as "0", "1" or "2" in sendMode. The confirm button
 * sends "flag" = "wqzs" and sendMode to MyCarInfoActivity when a stored account exists, and to
 * LoginActivity otherwise.
 */
package com.pelvovex.app.ui.cheku.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.base.LoginActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

public class WeiQinGiftModeActivity extends BaseActivity {

	private static final String TAG = "WeiQinGiftModeActivity";

	private static final String mTitleName = "赠送方式";

	private Resources res;

	private Session session;

	private Dialog mPgDialog;

	/**
	 * 全款购买方式选择按钮
	 */
	private ImageButton all_buy_btn;

	/**
	 * 到店自取方式选择按钮
	 */
	private ImageButton store_pickup_btn;

	/**
	 * 上门安装方式选择按钮
	 */
	private ImageButton door_to_door_btn;

	/**
	 * 确认
	 */
	private TextView mConfirmBtn;

	/**
	 * 全款购买方式布局
	 */
	private LinearLayout all_buy_layout;

	/**
	 * 到店自取布局
	 */
	private LinearLayout store_pickup_layout;

	/**
	 * 上门安装布局
	 */
	private LinearLayout door_to_door_layout;
	
	/**
	 * Stays "" until a layout is tapped, so confirming without a choice passes an empty sendMode;
	 * "0" is the all_buy mode, "1" store_pickup and "2" door_to_door.
	 */
	private String sendMode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiqin_gift_mode);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();
		getIntent().getExtras();
		initControls();
	}

	private void initControls() {

		// The account is read once here and captured by the confirm listener, so a later change to
		// the stored account does not affect which screen confirm opens.
		final SharedPreferences settings = getSharedPreferences("secrecy", 0);
		final String mUsername = settings.getString("account", null);
		settings.getString("password", null);

		all_buy_btn = (ImageButton) findViewById(R.id.all_buy_btn);
		store_pickup_btn = (ImageButton) findViewById(R.id.store_pickup_btn);
		door_to_door_btn = (ImageButton) findViewById(R.id.door_to_door_btn);
		all_buy_layout = (LinearLayout) findViewById(R.id.all_buy_layout);
		store_pickup_layout = (LinearLayout) findViewById(R.id.store_pickup_layout);
		door_to_door_layout = (LinearLayout) findViewById(R.id.door_to_door_layout);

		View.OnClickListener sentListener = new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Clicks are matched by view id against the three layouts; after the first tap
				// exactly one button shows the singleselected background.
				if (paramView.getId() == all_buy_layout.getId()) {

					all_buy_btn.setBackgroundResource(R.drawable.singleselected);
					store_pickup_btn.setBackgroundResource(R.drawable.singleselect);
					door_to_door_btn.setBackgroundResource(R.drawable.singleselect);
					sendMode = "0";		
				} else if (paramView.getId() == store_pickup_layout.getId()) {

					all_buy_btn.setBackgroundResource(R.drawable.singleselect);
					store_pickup_btn.setBackgroundResource(R.drawable.singleselected);
					door_to_door_btn.setBackgroundResource(R.drawable.singleselect);
					sendMode = "1";			
				} else if (paramView.getId() == door_to_door_layout.getId()) {

					all_buy_btn.setBackgroundResource(R.drawable.singleselect);
					store_pickup_btn.setBackgroundResource(R.drawable.singleselect);
					door_to_door_btn.setBackgroundResource(R.drawable.singleselected);
					sendMode = "2";	
				}
			}
		};

		// Only the layouts get the listener, so the whole row, not just the image button, selects
		// a mode.
		this.all_buy_layout.setOnClickListener(sentListener);
		this.store_pickup_layout.setOnClickListener(sentListener);
		this.door_to_door_layout.setOnClickListener(sentListener);

		mConfirmBtn = (TextView) findViewById(R.id.terminal_confirm_btn);

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null or empty account takes the login path; both paths pass the same bundle,
				// so the next screen can tell this flow by the "wqzs" flag.
				if (mUsername != null && !"".equals(mUsername)) {
					Bundle bundle = new Bundle();
					bundle.putString("flag", "wqzs");
					bundle.putString("sendMode", sendMode);
					startActivity(new Intent(WeiQinGiftModeActivity.this, MyCarInfoActivity.class).putExtras(bundle));
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("flag", "wqzs");
					bundle.putString("sendMode", sendMode);
					startActivity(new Intent(WeiQinGiftModeActivity.this, LoginActivity.class).putExtras(bundle));
				}

			}
		});

	}

	/**
	 * 创建Loading对话框.
	 * 
	 * @return
	 */
	private Dialog createPgDialog() {
		// Builds a "submitting" progress dialog; cancelling it cancels pending aQuery requests and
		// closes it.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.submitting_and_wait));

		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}

}
