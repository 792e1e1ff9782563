/*
 * Exercises the login screen against the local REST stub. The stub is reset before each test, so
 * stored staff data and recorded queries start fresh. submit fills the account and password fields
 * and presses the login button. Blank input is rejected on the spot with a dialog, while real
 * attempts finish later and are awaited with TestSupport.waitUntil. The tests cover a rejected
 * password, a successful login that opens MainActivity and stores session data, a reply without
 * login data, and no reply at all.
 */
package com.pelvovex.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.Model;
import com.pelvovex.app.TestSupport;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        RestStub.ensureStarted();
        // reset clears what an earlier test left in the stub, such as the recorded login query
        // checked below.
        RestStub.reset();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String phone, String password) {
        ((EditText) login.findViewById(R.id.user_account)).setText(phone);
        ((EditText) login.findViewById(R.id.verification_code)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void blankPhoneOrPasswordIsAnsweredWithAnAlert() {
        submit("", "x");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.dismiss();
        // A password made of a single space also counts as blank and gets the same alert.
        submit("13800138001", " ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Neither rejected submit starts another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsToldAndRightOneOpensMain() throws Exception {
        submit("13800138001", "wrong");
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登陆不成功，请检查用户名和密码！", ShadowToast.getTextOfLatestToast());

        submit("13800138001", "123456");
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled, because getNextStartedActivity
        // removes the intent it returns.
        TestSupport.waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        SharedPreferences secrecy = login.getSharedPreferences("secrecy", 0);
        // 密码不进URL，也不明文存进 secrecy，只加密存在本地数据库
        assertFalse(RestStub.data().getJSONArray("staff").getJSONObject(0).getString("lastLoginQuery").contains("123456"));
        assertNull(secrecy.getString("password", null));
        // Store 2 and user jishi01 are the values the stub holds for this phone number; they must
        // reach the preferences, the encrypted password store and the session.
        assertEquals("2", secrecy.getString("storeId", null));
        assertEquals("123456", AppContext.ebizDB.getPassword("jishi01"));
        assertEquals("2", AppContext.getInstance().getSession().getStaffInfo().getStoreId());
    }

    @Test
    public void replyWithoutLoginInfoIsTold() {
        String url = Model.GET_TECH_LOGIN_IN_URL;
        // The heartbeat path gives a valid reply that lacks the login fields, which must be
        // reported as a parse failure rather than a wrong password.
        Model.GET_TECH_LOGIN_IN_URL = "/stub/heartbeat?";
        try {
            submit("13800138001", "123456");
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("数据解析失败", ShadowToast.getTextOfLatestToast());
            // 没有回复（路径不存在）按网络异常提示，不说账号密码错
            ShadowToast.reset();
            // The stub serves nothing at this path, so no reply comes back.
            Model.GET_TECH_LOGIN_IN_URL = "/StoreAdminUserServer/none?";
            submit("13800138001", "123456");
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("网络连接超时，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            // GET_TECH_LOGIN_IN_URL is a static field shared by every later test, so it is
            // restored even when an assertion fails.
            Model.GET_TECH_LOGIN_IN_URL = url;
        }
    }
}
