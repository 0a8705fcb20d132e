/*
 * Shows one URL, passed in the launching Intent, inside a WebView, with an optional URL field and
 * buttons to close the screen or hand the URL to the device browser. onCreate binds the views
 * first, then reads the extras, then fills the views, because initViewContent needs both the view
 * fields and mUrl/mHideUrl already set.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Locale;

import selveLor.Tool;

public class ActivityWebPage extends Activity{

	String mUrl;
	boolean mHideUrl;
	Object adView;
	
	
	LinearLayout m_llwebview;
	WebView m_webView1;
	EditText m_etUrl;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UtilUI.setActivityAboutFullScreen(this);
		setContentView(R.layout.activity_web_page);
		
		initHandlers();
		
		dealInParamForActivity();
		
		
		initViewContent();
		
	}

	
	void dealInParamForActivity(){
		Intent crtIntent = getIntent();
		mUrl = crtIntent.getStringExtra("url");
		// A missing "HideUrl" extra defaults to false, so the URL field stays visible.
		mHideUrl = crtIntent.getBooleanExtra("HideUrl", false);
	}
	
	void initHandlers(){
		m_llwebview = (LinearLayout) findViewById(R.id.llwebview);
		m_webView1 =  (WebView) findViewById(R.id.webView1);
		m_etUrl = (EditText) findViewById(R.id.etUrl);
	}
	
	void initViewContent(){
		if (mHideUrl){
			m_etUrl.setVisibility(View.INVISIBLE);
		}
		String url = mUrl;
		m_etUrl.setText(url);
		
		 
		if (Tool.isStringEmpty(url)){
			UtilUI.ShowMessageByDialog(this, "没有url，无法打开网页");
		}
		else{
			if (url.indexOf("file:") >= 0 || url.indexOf("/") == 0){
				//ok,直接可以
			}
			else{
				Locale curLocale = Util2.getCurrentLocale(this);
				if (!url.toLowerCase(curLocale).matches("https?://.*")   ){
					url = "http://" + url;
				}
			}
			
			UtilUI.setWebViewBasicHere(m_webView1);
			m_webView1.loadUrl(url);
		}
	 
			
	}
	
	 

	protected void onPause() {
		super.onPause();
		UtilStat.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		UtilStat.onResume(this);
	}

	protected void onDestroy() {
		UtilAd.destroyAdBanner(this, adView);
		super.onDestroy();
		// The WebView is removed from its container and cleared before destroy().
		if (m_webView1 != null){
		  if (m_llwebview!=null){
			 m_llwebview.removeView(m_webView1);
		  }
		  m_webView1.removeAllViews();
		  m_webView1.destroy();
		}
	}
	
	
	public void onBtnClick(View v){
		int id = v.getId();
		if (id == R.id.btnCancel){
			finish();
		}
		else if (id == R.id.btnOpenInBrowser){
			// Passes the raw extra, not the scheme-prefixed url that was loaded in the WebView.
			Util2.openBrowserInDevice(this, mUrl);
		}
	}
	 
}
