/*
 * Ad page that loads the adUrl extra in a WebView; on back it opens the main screen and closes
 * itself, instead of only closing.
 */
package com.dratenia.xhgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aircraft.baseutils.config.BaseActivity;
import com.dratenia.xhgj.R;

/**
 * 广告页面: shows the page at "adUrl"; leaving it goes on to the main screen.
 */
public class WebActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		WebView webView = findViewById(R.id.web_view);
		// A plain WebViewClient keeps navigation inside this view rather than handing links to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("adUrl"));
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		finish();
	}
}
