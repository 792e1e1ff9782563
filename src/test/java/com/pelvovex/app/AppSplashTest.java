/*
 * Robolectric tests of where the launch screen leads. The first run goes to the guide, whose start
 * button clears the first-install flag and opens login. A saved account and password log in
 * automatically and reach the main screen. A failed automatic login falls back to login, and back
 * finishes the splash. Each test starts the REST stub and resets its data first.
 */
package com.pelvovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.pelvovex.app.ui.base.LoginActivity;
import com.pelvovex.app.ui.base.MainActivity;
import com.pelvovex.app.ui.cheku.common.viewpage.ViewPagerActivity;
import com.pelvovex.stubs.RestStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch and first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class AppSplashTest {

    /**
     * The app's "secrecy" preferences, which hold the first-install flag and the account.
     */
    private SharedPreferences secrecy;

    @Before
    public void setUp() {
        RestStub.ensureStarted();
        // Resets the stub so data recorded by one test, such as the last login query, does not
        // carry over into the next.
        RestStub.reset();
        secrecy = RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0);
    }

    private Intent launch() {
        Robolectric.buildActivity(AppSplash.class).setup();
        Intent[] next = new Intent[1];
        // The splash routes asynchronously, so this polls until the next started activity appears;
        // the one-element array lets the lambda hand it out.
        TestSupport.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstRunShowsTheGuideWhichLeadsToLoginOnce() {
        assertEquals(ViewPagerActivity.class.getName(), launch().getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        guide.findViewById(com.pelvovex.chebao_em.R.id.guide_start_btn).performClick();
        // The default is true when the key is absent, so false proves the guide wrote it.
        assertFalse(secrecy.getBoolean("firstInstall", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // no saved password: the next start goes to login
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void savedPasswordLogsInByItself() throws Exception {
        // 登录存下的：账号在 secrecy，密码只加密存在本地数据库
        secrecy.edit().putBoolean("firstInstall", false).putString("account", "jishi01").commit();
        AppContext.ebizDB.addOrUpdatePassword("jishi01", "123456");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        // Store id "2" comes from the stub's staff data, which shows the session was filled from
        // the login reply.
        assertEquals("2", AppContext.getInstance().getSession().getStaffInfo().getStoreId());
        // 密码不在URL里
        assertFalse(RestStub.data().getJSONArray("staff").getJSONObject(0).getString("lastLoginQuery").contains("123456"));
    }

    @Test
    public void autoLoginThatFailsGoesToLogin() {
        secrecy.edit().putBoolean("firstInstall", false).putString("account", "jishi01").commit();
        AppContext.ebizDB.addOrUpdatePassword("jishi01", "123456");
        // The login URL is a static shared by all tests, so it is saved here and restored in
        // finally even if an assertion fails.
        String url = Model.GET_TECH_LOGIN_IN_URL;
        try {
            // 回复里没有登录信息；路径不存在（404）
            for (String path : new String[] {"/stub/heartbeat?", "/StoreAdminUserServer/none?"}) {
                // Each replacement path must still end on the login screen.
                Model.GET_TECH_LOGIN_IN_URL = path;
                assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
            }
        } finally {
            Model.GET_TECH_LOGIN_IN_URL = url;
        }
    }

    @Test
    public void backExits() {
        Activity splash = Robolectric.buildActivity(AppSplash.class).setup().get();
        // Only the key-down event is sent; that alone must finish the splash.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
    }
}
