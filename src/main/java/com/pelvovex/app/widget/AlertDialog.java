/*
 * Builds a plain Android Dialog in code, with an optional title, an optional message and a row of
 * equal-width buttons. Each button runs its listener and then dismisses the dialog. builder()
 * creates every view and the Dialog, so it must be called before any setter or show(). The setters
 * and builder return this so calls chain, e.g. new
 * AlertDialog(ctx).builder().setMsg(...).setPositiveButton(...).show().
 */
package com.pelvovex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义提示框：标题、内容，以及确定/取消两个按钮，按下按钮后关闭
 */
public class AlertDialog {

	/**
	 * Creates every view, so the dialog and all its children share this context.
	 */
	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private LinearLayout buttons;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(30, 20, 30, 20);
		txtTitle = new TextView(context);
		txtTitle.setTextSize(18);
		txtTitle.setGravity(Gravity.CENTER);
		// Title and message start hidden, so a dialog without setTitle or setMsg shows no empty
		// gap.
		txtTitle.setVisibility(View.GONE);
		txtMsg = new TextView(context);
		txtMsg.setTextSize(16);
		txtMsg.setGravity(Gravity.CENTER);
		txtMsg.setPadding(0, 20, 0, 20);
		txtMsg.setVisibility(View.GONE);
		// Horizontal by default, so the buttons sit side by side.
		buttons = new LinearLayout(context);
		layout.addView(txtTitle);
		layout.addView(txtMsg);
		layout.addView(buttons);
		dialog = new Dialog(context);
		dialog.setContentView(layout);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/** 确定按钮（居右） */
	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		buttons.addView(makeButton(text, listener));
		return this;
	}

	/** 取消按钮（居左） */
	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		// Index 0 puts the negative button before any button already added, so it ends up on the
		// left whatever the call order.
		buttons.addView(makeButton(text, listener), 0);
		return this;
	}

	private Button makeButton(String text, final View.OnClickListener listener) {
		Button btn = new Button(context);
		btn.setText(text);
		// Width 0 with weight 1 splits the row evenly: two buttons each take half.
		btn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismiss runs after the listener, even when the listener is null, so every button
				// closes the dialog.
				dialog.dismiss();
			}
		});
		return btn;
	}

	public void show() {
		dialog.show();
	}
}
