/*
 * Opens the coupon check screen under Robolectric for a code and checks what it shows against
 * RestStub's data. open() passes the code as the "couponCode" extra, runs the activity to resumed,
 * and then waits for the confirm button to read "取  消". Every assertion therefore runs after the
 * coupon lookup has been answered.
 */
package com.pelvovex.app.ui.cheku.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvovex.app.TestSupport;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Coupon states: a used and an out-of-date coupon read expired, an unknown code has no data. */
@RunWith(RobolectricTestRunner.class)
public class CouponValidateActivityTest {

	private static CouponValidateActivity open(String code) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CouponValidateActivity.class).putExtra("couponCode", code);
		CouponValidateActivity a = Robolectric.buildActivity(CouponValidateActivity.class, in).setup().get();
		// The match is exact, including the two spaces inside the label, so a label with any other
		// spacing never ends this wait.
		TestSupport.waitUntil(() -> ((TextView) a.findViewById(R.id.confirm_coupon)).getText().toString().equals("取  消"));
		return a;
	}

	@Test
	public void usedOutOfDateAndUnknownCoupons() {
		// ensureStarted comes before reset so that the reset applies to a running RestStub, and
		// both used codes and the unknown one are looked up in its starting data.
		RestStub.ensureStarted();
		RestStub.reset();
		for (String used : new String[] { "cou20240002", "cou20230003" }) {
			CouponValidateActivity a = open(used);
			assertEquals("优惠券已失效", ((TextView) a.findViewById(R.id.coupon_status)).getText().toString());
			assertEquals(View.VISIBLE, a.findViewById(R.id.coupon_gone_tips).getVisibility());
		}
		CouponValidateActivity none = open("cou404");
		assertEquals(View.VISIBLE, none.findViewById(R.id.noData_layout).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.coupon_tip_layout).getVisibility());
		// On the no-data screen the confirm button closes the screen, which isFinishing confirms.
		none.findViewById(R.id.confirm_coupon).performClick();
		assertTrue(none.isFinishing());
	}
}
