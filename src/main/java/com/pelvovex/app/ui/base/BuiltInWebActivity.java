/*
 * Full-screen in-app browser. It reads the URL from the LOAD_URL extra, hides the action bar, and
 * loads the page in a WebView with zoom and JavaScript on. A WebViewClient switches between a
 * progress layout and the web layout as each page starts and finishes.
 */
package com.pelvovex.app.ui.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.chebao_em.R;

/**
 * 内置web
 */
public class BuiltInWebActivity extends BaseActivity {
	
	/**
	 * Intent extra key holding the address to load. It must be present, or the getExtras lookup in
	 * onCreate fails.
	 */
	public static final String LOAD_URL = "loadUrl";
	
	private static final String TAG = "BuiltInWebActivity";
	
	private WebView mWebView;
	
	private Resources res;
	
	private String url;
	
	/**
	 * Shown while a page loads; its visibility is always the opposite of webviewLayout.
	 */
	private LinearLayout progressLayout;
	
	private LinearLayout webviewLayout;	

	private BaseWebViewClient webViewClient;	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.built_in_web);
		
		res = getResources();		
		
		Bundle bundle = this.getIntent().getExtras();		
		url = bundle.getString(LOAD_URL);

		initControls();
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		
		
		
	}
	
	private void initControls() {	

		// 隐藏actionbar
		hideSupportActionBar();
		
		webviewLayout = (LinearLayout)findViewById(R.id.webview_layout);		
		progressLayout = (LinearLayout)findViewById(R.id.progress_layout);
		
		webViewClient = new BaseWebViewClient();		
		mWebView = (WebView)findViewById(R.id.embeded_web);		
		// setWebViewClient is called right after loadUrl. Because of that, links inside pages open
		// in this WebView instead of going to an outside browser.
		mWebView.loadUrl(url);		
		mWebView.setWebViewClient(webViewClient);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
	
	
	/**
	 * Toggles the two layouts on each navigation, including links followed inside the page. Start
	 * hides the web view and shows progress; finish does the reverse.
	 */
	private class BaseWebViewClient extends WebViewClient {

		public BaseWebViewClient() {			

		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			Log.d(TAG, "页面已经载入完毕");
			webviewLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			
			mWebView.refreshDrawableState();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "页面已经开始载入");
			
			webviewLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
		}
		
	}
}
