/*
 * Opens the URL from the "url" extra in an embedded WebView and also shows it in an edit box. The
 * WebView is set up and loaded only when the URL is non-empty; otherwise a message is shown
 * instead. onDestroy detaches the WebView from its layout and destroys it.
 */
package com.galriro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ActivityWebPage extends Activity {
	WebView webView;
	EditText urlEditText;
	LinearLayout linearLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLifecycle.add(this);
		
		ActivityHelper.initWindow(this);
		setContentView(R.layout.activity_web_page);
		linearLayout = (LinearLayout)findViewById(R.id.llwebview);
		webView = (WebView)findViewById(R.id.webView1);
		urlEditText = (EditText)findViewById(R.id.etUrl);
		
		// open url now
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		urlEditText.setText(url);
		
		if (!ResUtils.isEmpty(url)) {
			if (!url.toLowerCase().matches("https?://.*"))
				url = "http://"+url;
			
			ActivityHelper.initWebView(webView);
			webView.loadUrl(url);
		}
		else {
			ActivityHelper.showMessage(this, "没有url，无法打开网页");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycle.remove(this);
		super.onDestroy();
		if (webView != null) {
			// The WebView is removed from its parent layout before it is destroyed.
			if (linearLayout != null)
				linearLayout.removeView(webView);
			
			webView.removeAllViews();
			webView.destroy();
		}
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;	
		}		
	}

}
