/*
 * Checks the drawer fragment FragmentLeft before and after a login made through the real
 * LoginActivity against the REST stub. drawer attaches a fresh fragment to a bare
 * FragmentActivity. The first drawer shows the sign-in prompt, and its sign button starts
 * LoginActivity for a result. After login, a second drawer must show the stored username, and each
 * account row starts its own screen. AboutActivity is then checked for its version text.
 */
package com.pelvovex.app.ui.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvovex.app.TestSupport;
import com.pelvovex.app.ui.base.AboutActivity;
import com.pelvovex.app.ui.base.LoginActivity;
import com.pelvovex.app.ui.cheku.store.MyAccountActivity;
import com.pelvovex.app.ui.cheku.store.MyAddressManagerActivity;
import com.pelvovex.app.ui.cheku.store.MyCarManagerActivity;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Drawer: sign in from it, then its rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class FragmentLeftTest {

    /** The drawer as the sliding menu holds it: a FragmentLeft in a fragment activity. */
    private static FragmentActivity drawer() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        // The fragment needs a container with an id, so one is generated for the frame.
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), new FragmentLeft()).commit();
        // commit only schedules the transaction; running pending transactions here makes the
        // fragment's views findable when drawer returns.
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    private static String opened(FragmentActivity host, int row) {
        host.findViewById(row).performClick();
        // getNextStartedActivity removes the intent it returns, so each call of opened sees only
        // the screen started by that row's click.
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signInShowsTheAccountAndRowsOpenTheirScreens() {
        RestStub.ensureStarted();
        RestStub.reset();
        FragmentActivity host = drawer();
        assertEquals("点击登录", ((TextView) host.findViewById(R.id.user_account)).getText().toString());

        host.findViewById(R.id.sign_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(FragmentLeft.REQUEST_LOGIN_CODE, started.requestCode);
        // Building LoginActivity from the captured intent gives it the extras the drawer sent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.user_account)).setText("13800138001");
        ((EditText) login.findViewById(R.id.verification_code)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.waitUntil(login::isFinishing);
        Intent result = shadowOf(login).getResultIntent();
        // The result carries the phone number as username, while the new drawer below shows the
        // account name jishi01 taken from storage.
        assertEquals("13800138001", result.getStringExtra("username"));

        // the main screen that login opens holds a new drawer, which shows the stored account
        host = drawer();
        assertEquals("jishi01", ((TextView) host.findViewById(R.id.user_account)).getText().toString());
        assertEquals(MyAccountActivity.class.getName(), opened(host, R.id.my_account_btn));
        assertEquals(MyAddressManagerActivity.class.getName(), opened(host, R.id.my_addr_btn));
        assertEquals(MyCarManagerActivity.class.getName(), opened(host, R.id.car_btn));
        assertEquals(AboutActivity.class.getName(), opened(host, R.id.my_about_btn));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.app_name_ver_info_tv)).getText().toString());
    }
}
