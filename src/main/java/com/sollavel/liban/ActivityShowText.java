/*
 * Shows the text passed in the "text" intent extra in a full-screen activity with an ad banner and
 * a close button. On SDKs below Honeycomb the text goes into the EditText and the TextView is
 * hidden; otherwise the reverse. A static counter, shared by every instance, makes every second
 * onCreate call UtilAd.createAdChaPingQq.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ActivityShowText extends Activity {
	static final String LogTag = ActivityShowText.class.getSimpleName();
	Object adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilUI.setActivityAboutFullScreen(this);
		setContentView(R.layout.activity_show_text);
		adView = UtilAd.showHideAdBanner(this);

		TextView textView1 = (TextView) findViewById(R.id.textView1);
		EditText editText1 = (EditText) findViewById(R.id.editText1);
		// A missing extra gives null, which the chosen view shows as empty text.
		String text = getIntent().getStringExtra("text");
		// Exactly one of the two views stays visible, picked by the running SDK level.
		if (Util2.getVersionOfAndroidSDK() < Build.VERSION_CODES.HONEYCOMB) {
			editText1.setText(text);
			textView1.setVisibility(View.GONE);
		} else {
			textView1.setText(text);
			editText1.setVisibility(View.GONE);
		}

		showChaPingQq_PreloadNextInCallback();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UtilStat.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilStat.onResume(this);
	}

	@Override
	protected void onDestroy() {
		UtilAd.destroyAdBanner(this, adView);

		super.onDestroy();
	}

	public void onBtnClick(View v) {
		int id = v.getId();

		if (id == R.id.btnCancel) {
			finish();
		}
	}

	/**
	 * With a span of 2 the check passes on every second creation; the counter is static, so it
	 * counts across instances.
	 */
	private static final int AdChaPingCheckSpanCnt = 2;
	private static int mAdChaPingCheckShowCnt = 0;

	private boolean checkShouldShowAdChaPing() {
		boolean shouldShow = false;
		// Trace: first creation sets 1 and returns false, second sets 2 and returns true.
		mAdChaPingCheckShowCnt++;
		if (mAdChaPingCheckShowCnt >= AdChaPingCheckSpanCnt) {
			shouldShow = true;
		}
		Log.d(LogTag, "in checkShouldShowAdChaPing shouldShow=" + shouldShow
				+ " mAdChaPingCheckShowCnt=" + mAdChaPingCheckShowCnt);
		return shouldShow;
	}

	private boolean showChaPingQq_PreloadNextInCallback() {
		// 显示插屏广告
		boolean ret = false;
		boolean shouldShowChaPing = checkShouldShowAdChaPing();
		if (!shouldShowChaPing) {
			return false;
		}

		UtilAd.createAdChaPingQq(this, null, false);
		ret = true;
		// ret is always true at this point, so the counter returns to 0 and the next show needs
		// two more creations.
		if (ret) {
			mAdChaPingCheckShowCnt = 0;
		}

		return ret;
	}
}
