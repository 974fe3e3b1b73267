/*
 * Shows one of three fixed web pages, chosen by the "TYPE" extra, with JavaScript enabled. Every
 * followed link is kept inside the same WebView. MyWebViewClient shows a progress dialog when each
 * page starts and dismisses it when the page finishes.
 */
package com.oblatix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.networkcall.URLS;
import com.oblatix.utility.Utils;

public class WebViewActivity extends Activity implements View.OnClickListener {
	
	private ImageView ivBack;
	private TextView tvTitle;
	private WebView wvWebView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_web_view);
		
		ivBack = findViewById(R.id.ivBack);
		tvTitle = findViewById(R.id.tvTitle);
		ivBack.setOnClickListener(this);
		wvWebView = findViewById(R.id.wvWebView);
		String type = getIntent().getExtras().getString("TYPE");
		wvWebView.getSettings().setJavaScriptEnabled(true);
		wvWebView.setWebViewClient(new MyWebViewClient());
		// Only the exact strings "About Us", "FAQS" and "Privacy Policy" match; any other value
		// leaves the title unset and loads nothing.
		if (type.equals("About Us")) {
			tvTitle.setText(type);
			wvWebView.loadUrl(URLS.ABOUT_US);
			
		} else if (type.equals("FAQS")) {
			tvTitle.setText(type);
			wvWebView.loadUrl(URLS.FAQS);
		}else if (type.equals("Privacy Policy")) {
			tvTitle.setText(type);
			wvWebView.loadUrl(URLS.PRIVACY);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			
		}
	}
	
	private class MyWebViewClient extends WebViewClient {
		/**
		 * One dialog is created along with the client during onCreate and is reused for every page
		 * load.
		 */
		final ProgressDialog pDialog = Utils.progressDialog(WebViewActivity.this);
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the link here keeps the WebView from handing it to
			// another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pDialog.show();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			pDialog.dismiss();
		}
	}
}
