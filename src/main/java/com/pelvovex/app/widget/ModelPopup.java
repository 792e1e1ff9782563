/*
 * Bottom popup inflated from a layout that holds a call button and a cancel button; it is
 * focusable, fills the width and wraps its height. A click on either button first closes the popup
 * and then reports the choice to the listener. Any view other than the call button counts as
 * cancel.
 */
package com.pelvovex.app.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelvovex.chebao_em.R;

/**
 * 底部弹出窗口: 拨打电话 / 取消
 */
public class ModelPopup extends PopupWindow implements View.OnClickListener {

	private OnDialogListener listener;

	/**
	 * @param outsideTouchable 点击窗口外部是否关闭
	 */
	public ModelPopup(Activity context, OnDialogListener listener, boolean outsideTouchable) {
		super(LayoutInflater.from(context).inflate(R.layout.model_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.listener = listener;
		getContentView().findViewById(R.id.popup_call_phone).setOnClickListener(this);
		getContentView().findViewById(R.id.popup_cancel).setOnClickListener(this);
		// Sets a background, even a transparent one, alongside setOutsideTouchable; on older
		// platform versions a PopupWindow without a background does not react to outside touches
		// or back.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(outsideTouchable);
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so whatever the listener opens appears over an already closed popup.
		dismiss();
		if (v.getId() == R.id.popup_call_phone) {
			listener.onCallPhone();
		} else {
			listener.onCancel();
		}
	}

	public interface OnDialogListener {
		void onCallPhone();

		void onCancel();
	}
}
