/*
 * Shows a scanned barcode string passed in the BARCODE_RESULT extra, with a button that copies it
 * to the clipboard and confirms in a dialog. If the text is an http or https URL, it is also
 * opened in a browser straight away during setup.
 */
package com.pelvovex.app.ui.base;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

/**
 * 条形码扫描结果
 */
public class BarcodeResultActivity extends BaseActivity {
	
	/**
	 * Intent extra key that callers must fill. Without any extras, getExtras returns null and
	 * setup fails.
	 */
	public static final String BARCODE_RESULT = "barcodeResult";
	
	private Resources res;
	
	ClipboardManager cbMgr;	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.barcode_result);
		
		res = getResources();		
		
		// The old android.text.ClipboardManager type is used; the clipboard service object can be
		// cast to it.
		cbMgr = (ClipboardManager) getSystemService(BarcodeResultActivity.CLIPBOARD_SERVICE);  
		
		initControls();
	}
	
	private void initControls(){		
		
		setTitle(R.string.barcode_result);
		
		Bundle bundle = this.getIntent().getExtras();
		
		final String result = bundle.getString(BARCODE_RESULT);
		
		TextView barcodeResultTv = (TextView)findViewById(R.id.barcode_result_tv);
		
		barcodeResultTv.setText(result);
		
		
		Button copyContBtn = (Button)findViewById(R.id.copy_content_btn);
		copyContBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				cbMgr.setText(result);
				 
				DialogFactory dialogFactory = new DialogFactory();
				Dialog dialog = dialogFactory.createAlertDialog(BarcodeResultActivity.this, "提示", res.getString(R.string.already_copy_content), "确定");
				dialog.show();
			}
		});
		
		// The browser opens during onCreate, so this screen stays underneath it with the text and
		// copy button.
		if(URLUtil.isHttpUrl(result) || URLUtil.isHttpsUrl(result)){
			// 如果扫描结果为网站
			// 用系统默认浏览器打开网站
			BaseUIHelper.openBrowser(this, result);
		}
	}
}
