/*
 * Builds simple dialogs: a one-button alert, a progress dialog with a spinner and text, and the
 * wiring for a grid of province abbreviations that writes the chosen value into an EditText. Each
 * method works on the Context or Dialog passed in and keeps no state between calls.
 */
package com.pelvovex.app.ui.cheku.common.deal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvovex.chebao_em.R;

/**
 * 对话框工厂：提示框、"正在加载"框与车牌省份选择
 */
public class DialogFactory {

	/**
	 * 创建只有一个按钮的提示框
	 */
	public Dialog createAlertDialog(Context context, String title, String msg, String btnText) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
	}

	/**
	 * 创建"正在加载"提示框，返回键可取消
	 */
	public Dialog createProgressDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Padding values here are raw pixels, not dp.
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		TextView tvMsg = new TextView(context);
		tvMsg.setPadding(20, 0, 0, 0);
		tvMsg.setText(msg);
		layout.addView(tvMsg);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(layout);
		// The back key cancels the dialog, but touching outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 车牌省份选择框（choose_province_dialog）：点选一个省份简称，填入 target 并关闭对话框
	 */
	public void bindProvinceGrid(final Dialog dialog, final EditText target) {
		// The dialog must already have a content view that holds province_grid, or findViewById
		// returns null.
		final GridView grid = (GridView) dialog.findViewById(R.id.province_grid);
		grid.setAdapter(new ArrayAdapter<String>(dialog.getContext(), R.layout.simple_grid_item, R.id.ItemText,
				dialog.getContext().getResources().getStringArray(R.array.car_province_abbr)));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid items are the strings from car_province_abbr, so the cast holds; the
				// EditText's old text is replaced.
				target.setText((String) grid.getItemAtPosition(position));
				dialog.dismiss();
			}
		});
	}
}
