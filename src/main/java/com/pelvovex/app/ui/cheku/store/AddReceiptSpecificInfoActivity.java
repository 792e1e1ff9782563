/*
 * Edits one text field of a receipt address. The caller passes a title, the current text, a length
 * limit and a result code. Confirming returns the trimmed text under "result", with that code as
 * the result code.
 */
package com.pelvovex.app.ui.cheku.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.chebao_em.R;

/**
 * 收货地址单项编辑: 传入resultcode、title、mimecontent(当前内容)、num(最大字数),
 * 保存时以resultcode为返回码带回result
 */
public class AddReceiptSpecificInfoActivity extends BaseActivity {
	private static final String TAG = "AddReceiptSpecificInfoActivity";

	private EditText mContentEt;
	private TextView mConfirmBtn;
	private int resultcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_receipt_specific_info);

		Bundle b = getIntent().getExtras();
		String title = "";
		String content = "";
		int num = 0;
		// Without extras the title and text stay empty, no limit applies and the result code is 0.
		if (b != null) {
			resultcode = b.getInt("resultcode");
			title = b.getString("title");
			content = b.getString("mimecontent");
			num = b.getInt("num");
		}
		showSupportActionBar(title, true, false);

		mContentEt = (EditText) findViewById(R.id.specific_info_et);
		// A limit of 0 or less means no length filter, and no hint is set here.
		if (num > 0) {
			mContentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num) });
			mContentEt.setHint(getString(R.string.specific_info_hint, title, num));
		}
		// Set after the filter, so existing text longer than num is cut to num characters.
		mContentEt.setText(content);
		// Puts the cursor after the existing text.
		mContentEt.setSelection(mContentEt.getText().length());

		mConfirmBtn = (TextView) findViewById(R.id.specific_info_confirm_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", mContentEt.getText().toString().trim());
				// The caller's own code is used as the result code, so the caller can tell fields
				// apart by it; leaving with back keeps the default cancelled result.
				setResult(resultcode, data);
				finish();
			}
		});
	}
}
