/*
 * Splash screen that decides at launch whether to show the intro pages, log in automatically or go
 * to the login screen. onCreate reads the saved account from the "secrecy" preferences and its
 * password from ebizDB, clears the cached menu tables, then waits one second on a background
 * thread. On first install it opens ViewPagerActivity. Otherwise doLogin either redirects to login
 * straight away or posts a login request through HttpPostThread on the thread pool. The reply
 * comes back as a Message to loginHand, which either stores the staff info and opens the main
 * screen or sends the user to login.
 */
package com.pelvovex.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.pelvovex.app.bean.base.StaffInfo;
import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpPostThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.ui.cheku.common.viewpage.ViewPagerActivity;
import com.pelvovex.chebao_em.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSplash extends BaseActivity {

    private static final String TAG = AppSplash.class.getSimpleName();

    private View rootView;

    private Resources res;

    private Dialog mPgDialog;

    private ProgressBar progressBar;

    // 手动登录账号
    private String username;
    // 手动登录密码
    private String password;

    public static boolean startbyDaemon = false;

    private AjaxCallback<JSONObject> loginCallback;

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * that thread. what 404 and 100 only show a toast and leave the splash open, 200 carries the
     * response body as a String in obj, and any other what is ignored.
     */
    Handler loginHand = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // An empty bundle that is passed to whichever redirect follows.
            Bundle bundle = new Bundle();
            if(msg.what == 404) {
                Toast.makeText(AppSplash.this, R.string.no_found, Toast.LENGTH_SHORT).show();
            }else if (msg.what == 100){
                Toast.makeText(AppSplash.this, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
            }else if(msg.what == 200){
                // 将返回的结果转换成JSONObject格式
                String result = (String) msg.obj;
                if (result != null) {
                    try {
                        JSONObject retJson = new JSONObject(result);
                        String returnCode = retJson.optString("is_successful");
                        // optString returns an empty string when the key is missing, so a reply
                        // without "is_successful" equal to "1" goes to the login screen.
                        if (returnCode.equals("1")) {
                            // 获取登录信息
                            JSONObject loginJson = retJson.getJSONObject("pelroraLoginDTO");
                            String storeId = loginJson.optString("storeId");
                            String userId = loginJson.optString("adminUserId");
                            // This local hides the username field and is filled from
                            // adminUserDTO's "login" value.
                            String username = "";
                            String permissionStr = "";
                            if (loginJson != null) {
                                JSONObject userJson = loginJson.getJSONObject("adminUserDTO");
                                username = userJson.optString("login");
                                userJson.optString("password");
                                userJson.optString("phoneNumber");
                                // 拼接员工权限列表
                                JSONArray permisArr = loginJson.getJSONArray("permissionList");
                                int len = permisArr.length();
                                String permission = "";
                                if (permisArr != null && len != 0) {
                                    for (int j = 0; j < len; j++) {
                                        JSONObject permisObj = permisArr.getJSONObject(j);
                                        permission = permisObj.optString("name");
                                        if (permission != null) {
                                            permissionStr = permissionStr + permission + ",";
                                        }
                                    }
                                    permissionStr.substring(0, permissionStr.length() - 1);
                                }
                            }
                            // 登陆成功
                            StaffInfo bStaffInfo = new StaffInfo();
                            // Only the store id and staff id go into the session's StaffInfo.
                            bStaffInfo.setStoreId(storeId);
                            bStaffInfo.setStaffId(userId);
                            ((AppContext)getApplication()).getSession().setStaffInfo(bStaffInfo);

                            // The result is set before redirectMain calls finish, so the username
                            // reaches whichever activity started the splash for a result.
                            Intent intent = new Intent();
                            intent.putExtra("username", username);
                            setResult(RESULT_OK, intent);
                            redirectMain(bundle);
                        } else {
                            redirectLogin(bundle);
                        }

                    } catch (JSONException e) {
                        // 解析异常
                        e.printStackTrace();
                        redirectLogin(bundle);
                    }
                } else {
                    // 无返回结果
                    redirectLogin(bundle);
                }
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = View.inflate(this, R.layout.splash, null);
        setContentView(rootView);
        res = getResources();

        getSupportActionBar().hide();

        SharedPreferences sharedPreferences = getSharedPreferences("secrecy",MODE_PRIVATE); //私有数据
        username = sharedPreferences.getString("account","");
        // With no saved account the lookup key is an empty string.
        password = AppContext.ebizDB.getPassword(username); // 本地数据库中加密保存的密码

        // Runs on every launch before any login attempt, so menu data has to be loaded again after
        // login.
        clear();

        // Static, so the value stays for the rest of the process and is overwritten by each new
        // splash; it defaults to false when the extra is absent.
        startbyDaemon = getIntent().getBooleanExtra("com.ztesoft.daemon", false);
        Log.e(TAG, "startbyDaemon:" + startbyDaemon);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits off the UI thread so the splash stays visible for about a second
                    // before navigation starts.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // firstInstall defaults to true when the key is absent. In that branch the splash
                // is not finished.
                boolean flag = getSharedPreferences("secrecy", MODE_PRIVATE).getBoolean("firstInstall", true);
                if (flag) {
                    startActivity(new Intent(AppSplash.this, ViewPagerActivity.class));
                } else {
                    // Runs on this background thread, so the immediate redirectLogin in doLogin
                    // also starts its activity from here.
                    doLogin();    //判断是否需要登录
                }
            }
        }).start();
    }

    /**
     * 判断是否需要登陆
     * 1.如果密码为空，则跳转登录界面
     * 2.如果密码不为空，登陆
     */
    private void doLogin() {

        // 登录参数
        JSONObject json = new JSONObject();
        try {
            // A missing or empty password goes to the login screen without any network request.
            if (password == null || "".equals(password)) {
                Bundle bundle = new Bundle();
                redirectLogin(bundle);
                return;
            } else {
                json.put("login", username);
                json.put("password", password);
            }
        } catch (JSONException e) {
            new DialogFactory().createAlertDialog(this, "提示", "登陆失败，请重试", "确定").show();
        }

        // 手动登录：登录参数放在POST请求体中，不进URL
        ThreadPoolUtils.execute(new HttpPostThread(loginHand, Model.GET_TECH_LOGIN_IN_URL, json.toString(), ""));
    }

    /**
     * 欢迎界面的渐显效果
     */
    private void animateView() {
        // Fades the root view from 30% to full opacity over 2000 ms; the listener callbacks do
        // nothing.
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000L);
        rootView.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Removes every row from five ebizDB tables: menus, menu catalogs, menu configs, staff
     * mappings and integrated apps.
     */
    private void clear() {
        Log.d(TAG, "Call clear() method");
        AppContext.ebizDB.deleteAllMenu();
        AppContext.ebizDB.deleteAllMenuCatalog();
        AppContext.ebizDB.deleteAllMenuConfig();
        AppContext.ebizDB.deleteAllStaffMapping();
        AppContext.ebizDB.deleteAllIntegrApp();
    }

    /**
     * 重定向到主界面
     */
    private void redirectMain(Bundle bundle) {
        Log.d(TAG, "Redirect to MainActivity");
        BaseUIHelper.showMain(AppSplash.this, bundle);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }

    /**
     * 重定向到登录界面
     */
    private void redirectLogin(Bundle bundle) {
        Log.d(TAG, "Redirect to LoginActivity");
        BaseUIHelper.showLogin(AppSplash.this, bundle);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MENU and HOME return false so the event is not consumed, BACK calls BaseUIHelper.exit
        // and returns true, SEARCH is consumed with true, and every other key goes to the
        // superclass.
        boolean isFinish = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                isFinish = false;
                break;
            case KeyEvent.KEYCODE_HOME:
                isFinish = false;
                break;
            case KeyEvent.KEYCODE_BACK:
                BaseUIHelper.exit(this);
                break;
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default:
                isFinish = super.onKeyDown(keyCode, event);
                break;
        }
        return isFinish;
    }
}
