/*
 * Signs a user in with a phone number and password and, on success, stores the returned identity
 * and permissions and opens the main screen. onCreate builds the controls and then records
 * keep-username as true and auto-login as false in the named preferences. doLogin checks both
 * fields, saves the username and posts a JSON body through HttpPostThread on ThreadPoolUtils,
 * which reports back to loginHand. loginHand turns error codes into toasts, or parses the reply,
 * writes the account data to a private preferences file, gives the password to AppContext.ebizDB,
 * sets the session's StaffInfo and finishes.
 */
package com.pelvovex.app.ui.base;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.android.util.StringUtils;
import com.pelvovex.app.AppContext;
import com.pelvovex.app.Model;
import com.pelvovex.app.bean.base.StaffInfo;
import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpPostThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.widget.AlertDialog;
import com.pelvovex.chebao_em.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private static final String TAG = LoginActivity.class.getSimpleName();

	private static final int ROOT_ID = -1;

	/** 意见反馈 **/
	private static final int FEEDBACK_TAG_ID = 1;
	/** 设置 **/
	private static final int SETTINGS_TAG_ID = FEEDBACK_TAG_ID + 1;
	/** 关于 **/
	private static final int ABOUT_TAG_ID = SETTINGS_TAG_ID + 1;
	private static final int EXIT_TAG_ID = ABOUT_TAG_ID + 1;

	private static final String mTitleName = "欢迎";
	private NotificationManager nm = null;
	private CheckBox mKeepUsername;
	
	private EditText mUsername;
	private EditText mPassword;
	private TextView mLoginButton;
	private Dialog mPgDialog;

	// 调用系统Resource
	private Resources res;

	private boolean transCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		showSupportActionBar(mTitleName, false, false);

		res = getResources();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		initControls();

		// 通知栏
		this.nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// This runs after initControls, so on the very first launch the flag read there is still
		// the default false and the username field takes focus; from then on it is true and the
		// saved username is filled in.
		doPrefKeepUsername(true);
		// This clears auto-login in the named preferences only; a successful login sets autoLogin
		// true in the separate preferences file.
		doPrefKeepLogin(false);
	}

	private void initControls() {
		// loginHand dismisses this dialog whatever reply code arrives.
		mPgDialog = new DialogFactory().createProgressDialog(
                this, res.getString(R.string.login_ing));
		mUsername = (EditText) findViewById(R.id.user_account);
		mPassword = (EditText) findViewById(R.id.verification_code);
		mKeepUsername = (CheckBox) findViewById(R.id.keep_username_cb);
		mLoginButton = (TextView) findViewById(R.id.login_btn);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doLogin();
			}
		});
		boolean flag = getPrefKeepUsername();
		if (flag) {
			String tUsername = getPrefUsername();
			mUsername.setText(tUsername);
			mPassword.requestFocus();
		} else {
			mUsername.requestFocus();
		}
	}

	private void doLogin() {
		// The checks run in order, blank username first; each shows a dialog whose button only
		// closes it, and no request is sent.
		if (StringUtils.isBlank(mUsername.getText())) {
			new AlertDialog(LoginActivity.this).builder()
					.setMsg("请先输入手机号码！")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else if (StringUtils.isBlank(mPassword.getText())) {
			new AlertDialog(LoginActivity.this).builder()
					.setMsg("请输入密码！")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}else {
			// The username is saved before the request, so it is remembered even when the login
			// fails.
			doPrefUsername(mUsername.getText().toString());
			JSONObject json = null;
			try {
				// The body sent is an object with "login" and "password" string members.
				json = new JSONObject();
				json.put("login", mUsername.getText().toString());
				json.put("password", mPassword.getText().toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// 登录参数放在POST请求体中，不进URL
			ThreadPoolUtils.execute(new HttpPostThread(loginHand, Model.GET_TECH_LOGIN_IN_URL, json.toString(), ""));
		}
	}

	/**
	 * A Handler created without a looper is tied to the activity's main thread, so toasts and
	 * finish are run there. Codes other than 404, 100 and 200 only dismiss the dialog.
	 */
	Handler loginHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPgDialog.dismiss();

			
			if(msg.what == 404){
				Toast.makeText(LoginActivity.this, R.string.no_found,
						Toast.LENGTH_SHORT).show();
			}else if(msg.what == 100){
				Toast.makeText(LoginActivity.this, R.string.exception_timeout,
						Toast.LENGTH_SHORT).show();
			}else if (msg.what == 200) {
				String result = (String) msg.obj;// 响应返回的内容
				if (result != null) {
					try {
						JSONObject retJson = new JSONObject(result);

						// optString returns an empty string when the key is missing, so only the
						// string "1" counts as success.
						String returnCode = retJson.optString("is_successful");
						if (returnCode.equals("1")) {
							// getJSONObject and getJSONArray throw when a key is missing; the
							// catch below then shows the parse-failed toast.
							JSONObject loginJson = retJson
									.getJSONObject("pelroraLoginDTO");
							String storeId = "";
							String userId = "";
							String permisStrs = "";
							String name = "";
							String pwd = "";
							String phone = "";
							storeId = loginJson.optString("storeId");
							userId = loginJson.optString("adminUserId");
							if (loginJson != null) {
								JSONObject userJson = loginJson
										.getJSONObject("adminUserDTO");
								name = userJson.optString("login");
								pwd = userJson.optString("password");
								phone = userJson.optString("phoneNumber");

								JSONArray permisArr = loginJson
										.getJSONArray("permissionList");
								int len = permisArr.length();
								if (permisArr != null && len != 0) {
									for (int j = 0; j < len; j++) {
										JSONObject permisObj = permisArr
												.getJSONObject(j);

										String permissionId = permisObj
												.optString("name");
										if (permissionId != null) {
											permisStrs += permissionId + ",";
										}
									}
									// This drops the trailing comma: the names A and B build
									// "A,B," and then "A,B". An empty list leaves permisStrs as
									// "".
									permisStrs = permisStrs.substring(0,
											permisStrs.length() - 1);
								}
							}

							// 记录登录信息
							SharedPreferences securePreferences = getSharedPreferences(
									"secrecy", MODE_PRIVATE);
							// commit writes these values synchronously before the main screen
							// opens.
							SharedPreferences.Editor editor = securePreferences
									.edit();
							editor.putString("account", name);
							editor.putString("userId", userId);
							editor.remove("password"); // 不存明文密码，清掉旧版本存下的
							editor.putString("permission", permisStrs);
							editor.putString("storeId", storeId);
							editor.putBoolean("autoLogin", true);
							editor.putBoolean("isOpenOrder", false);
							editor.commit();

							// 密码只按账号加密存入本地数据库，启动时的自动登录从这里读取
							AppContext.ebizDB.addOrUpdatePassword(name, mPassword
									.getText().toString());

							// The session keeps the store and staff ids from this reply for later
							// screens.
							StaffInfo bStaffInfo = new StaffInfo();
							bStaffInfo.setStoreId(storeId);
							bStaffInfo.setStaffId(userId);
							((AppContext) getApplication()).getSession()
									.setStaffInfo(bStaffInfo);
							
							Intent intent = new Intent();
							intent.putExtra("username", mUsername.getText()
									.toString());
							// The username is returned to a caller that started this activity for
							// a result; the main screen then opens with an empty bundle and this
							// activity closes.
							setResult(RESULT_OK, intent);
							Bundle bundle = new Bundle();

							BaseUIHelper.showMain(LoginActivity.this, bundle);

							finish();
						} else {
							Toast.makeText(LoginActivity.this,
									"登陆不成功，请检查用户名和密码！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(LoginActivity.this, R.string.json_parser_failed,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// HttpPostThread 把网络异常和非200的回复都交来空结果
					Toast.makeText(LoginActivity.this, R.string.exception_timeout,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	/**
	 * These lifecycle overrides only log and then defer to BaseActivity.
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "调用onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "调用onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "调用onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "LoginActivity 调用onDestroy");
		super.onDestroy();
	}

	/**
	 * This and getPrefUsername use the same file and key; the getter returns null if nothing was
	 * ever saved.
	 */
	private void doPrefUsername(String username) {
		BaseUIHelper.setPreference(this, res.getString(R.string.preferences_key),
				res.getString(R.string.preferences_username), username);
	}

	private String getPrefUsername() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		return settings.getString(
				res.getString(R.string.preferences_username), null);
	}

	/**
	 * The keep-password flag defaults to false when it has never been written.
	 */
	private boolean getPrefKeepPassword() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		return settings.getBoolean(
				res.getString(R.string.preferences_keep_password), false);
	}

	private void doPrefKeepPassword(boolean flag) {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(res.getString(R.string.preferences_keep_password),
				flag);
		editor.commit();
	}

	private void doPrefKeepUsername(boolean flag) {
		BaseUIHelper.setPreference(this, res.getString(R.string.preferences_key),
				res.getString(R.string.preferences_keep_username), flag);
	}

	private void doPrefKeepLogin(boolean flag) {
		BaseUIHelper.setPreference(this, res.getString(R.string.preferences_key),
				res.getString(R.string.preferences_auto_login), flag);
	}

	/**
	 * This reads the flag that doPrefKeepUsername writes through BaseUIHelper, with false as the
	 * default.
	 */
	private boolean getPrefKeepUsername() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		return settings.getBoolean(
				res.getString(R.string.preferences_keep_username), false);
	}
}
