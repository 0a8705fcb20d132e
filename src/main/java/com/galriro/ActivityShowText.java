/*
 * Displays the text passed in the "text" extra on its own page with a close button. Below
 * Honeycomb the text goes into an EditText, and from Honeycomb on into a TextView. The view not
 * used is hidden with GONE, so only one shows. The location and offline-map screens both open this
 * page for their help text.
 */
package com.galriro;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ActivityShowText extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityHelper.initWindow(this);
		setContentView(R.layout.activity_show_text);
		ActivityLifecycle.add(this);
		
		TextView tvText = (TextView)findViewById(R.id.textView1);
		EditText etText = (EditText)findViewById(R.id.editText1);
		Intent intent = getIntent();
		String text = intent.getStringExtra("text");
		
		if (ResUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			etText.setText(text);
			tvText.setVisibility(View.GONE);
		}
		else {
			tvText.setText(text);
			etText.setVisibility(View.GONE);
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
	}


	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;	
		}		
	}



}
