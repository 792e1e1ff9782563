package com.pelvovex.app.ui.cheku;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovex.app.TestSupport;

import org.robolectric.shadows.ShadowDialog;

/** Shared by the order/coupon tests: find a view by its text, answer the app's message dialogs. */
public final class ScreenSupport {

	private ScreenSupport() {
	}

	public static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the dialog showing msg and presses its 确定. */
	public static void confirm(String msg) {
		TestSupport.waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && byText(d.getWindow().getDecorView(), msg) != null;
		});
		byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
	}
}
