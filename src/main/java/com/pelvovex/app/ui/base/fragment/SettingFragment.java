/*
 * Builds a settings screen whose rows each open another screen or run a helper action. onCreate
 * reads the stored userId from the "secrecy" preferences, and the version-check row passes it to
 * BaseUIHelper.showCheckVersion. onCreateView inflates the layout once and wires the listeners in
 * initControls. The feedback, preference and about rows start activities, the clear-cache row
 * calls BaseUIHelper.clearAppCache, and the exit row asks for confirmation before AppManager ends
 * the app.
 */
package com.pelvovex.app.ui.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvovex.app.AppManager;
import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.app.ui.base.AboutActivity;
import com.pelvovex.app.ui.base.FeedbackActivity;
import com.pelvovex.app.ui.base.SettingsActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.widget.AlertDialog;
import com.pelvovex.app.widget.SlipButton;
import com.pelvovex.chebao_em.R;

import java.util.List;
import java.util.Map;

public class SettingFragment extends BaseFragment {

	private static final String TAG = SettingFragment.class.getSimpleName();

	private Activity mActivity;
	private RelativeLayout feedback_layout;
	private RelativeLayout clear_cache_layout;
	private RelativeLayout update_version_layout;
	private RelativeLayout about_layout;
	private LinearLayout exit_layout;

	private View rootView;

	private Resources res;
	private String mUserId;
	private Dialog mPgDialog;
	List<Map<String, Object>> mlist;

	private SlipButton sb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "call onCreate() method");
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
		res = this.getResources();
		SharedPreferences sp = mActivity.getSharedPreferences("secrecy",
				Activity.MODE_PRIVATE);
		// Null when no userId is stored; it is read only here, so a later change to the preference
		// is not seen until the fragment is created again.
		mUserId = sp.getString("userId", null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initControls runs only on the first inflation, so listeners are attached once even when
		// onCreateView is called again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_setting, container,
					false);
			initControls(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so the reused rootView is detached from its earlier
		// container first.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initControls(View view) {

		sb = (SlipButton) view.findViewById(R.id.save_pic);
		// The switch starts checked each time the view is first built; no stored value is read
		// here.
		sb.setCheck(true);

		feedback_layout = (RelativeLayout) view
				.findViewById(R.id.feedback_layout);
		clear_cache_layout = (RelativeLayout) view
				.findViewById(R.id.clear_cache_layout);
		update_version_layout = (RelativeLayout) view
				.findViewById(R.id.update_version_layout);
		about_layout = (RelativeLayout) view.findViewById(R.id.about_layout);
		exit_layout = (LinearLayout) view.findViewById(R.id.exit_layout);

		feedback_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						FeedbackActivity.class);
				startActivity(intent);
			}
		});

		clear_cache_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseUIHelper.clearAppCache(mActivity);
			}
		});

		update_version_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the userId read in onCreate, which may be null.
				BaseUIHelper.showCheckVersion(mActivity, mUserId);
			}
		});

		// This row is looked up inline and not kept in a field, since only its click listener is
		// needed.
		view.findViewById(R.id.preference_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingsActivity.class));
			}
		});

		about_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);
			}
		});

		exit_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the confirm button exits; the cancel button's handler is empty and the
				// dialog just closes.
				new AlertDialog(getActivity()).builder().setTitle("友情提示")
						.setMsg("确定退出吗？")
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Exit goes through AppManager with the application context
								// inherited from BaseFragment.
								AppManager.getAppManager().exit(mAppContext);

							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();

			}
		});

	}

	/**
	 * 创建加载等待对话框
	 * 
	 * @return
	 */
	private Dialog createPgDialog() {
		// Builds a progress dialog with the loading text; cancelling it calls ajaxCancel on the
		// inherited aQuery before dismissing it.
		DialogFactory factory = new DialogFactory();
		Dialog mPgDialog = factory.createProgressDialog(getActivity(),
				res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Returns true for the back key and false for any other key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕捉返回键
			return true;
		}
		return false;
	}

}
