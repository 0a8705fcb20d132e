/*
 * Shows the alert text of a received push notification and lets the user close it. onCreate sets
 * full screen, shows an ad banner and reads the alert from the intent extras. onDestroy releases
 * the banner and, if Config2.ActivityDealPushLast names another activity class, starts that
 * activity. onPause and onResume forward to UtilStat.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import selveLor.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDealPushNotificationDefault extends Activity 
{
	static final String LogTag = ActivityDealPushNotificationDefault.class.getSimpleName ();

	Object adView;

	TextView m_textView1;
	EditText m_editText1;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		UtilUI.setActivityAboutFullScreen (this);
		setContentView (R.layout.activity_deal_push_notification_default);

        // The returned banner handle is kept so onDestroy can pass it back to
        // UtilAd.destroyAdBanner.
        adView = UtilAd.showHideAdBanner (this);

		initViewHandler ();

		dealInParamForActivity ();
	}

	void initViewHandler ()
	{
		m_textView1 = (TextView) findViewById (R.id.textView1);
		m_editText1 = (EditText) findViewById (R.id.editText1);
	}

	void dealInParamForActivity ()
	{
		Intent intent = getIntent ();
		// Stays empty when there is no intent, no extras, no data under the key, invalid JSON or
		// no alert field, so the screen then shows blank text.
		String secData = "";
		if (intent != null)
		{
			Bundle bundle = intent.getExtras ();
			if (bundle != null)
			{
				String eKeyjson = "com.avos.avoscloud.Data";
				String jsonData = bundle.getString (eKeyjson);
				if (!Tool.isStringEmpty (jsonData)) 
				{
					try 
					{
						JSONObject jsObj = new JSONObject (jsonData);
						String eKeyAlert = "alert";
						secData = jsObj.getString (eKeyAlert);
					} 
					catch (JSONException e) 
					{} // if failed use default value ""
				}
			}
		}
		showText (secData);
	}

	// Below API 11 the text goes into the EditText, otherwise into the TextView; the unused one is hidden
	void showText (String text)
	{
		if (Util2.getVersionOfAndroidSDK () < Build.VERSION_CODES.HONEYCOMB) 
		{
			m_editText1.setText (text);
			m_textView1.setVisibility (View.GONE);
		} 
		else 
		{
			m_textView1.setText (text);
			m_editText1.setVisibility (View.GONE);
		}
	}

	@Override    
	protected void onPause() 
	{
		super.onPause();
		UtilStat.onPause (this);
	}

	@Override    
	protected void onResume() 
	{
		super.onResume();
		UtilStat.onResume (this);
	}	

	@Override
	protected void onDestroy ()
	{
		// Skipped when the target is this class itself, so closing this screen does not reopen it.
		if (   Config2.ActivityDealPushLast != null 
			&& Config2.ActivityDealPushLast != this.getClass ()
		   ) 
		{
			Intent mainActivity = new Intent (getApplicationContext (), Config2.ActivityDealPushLast);

			startActivity (mainActivity);
		}

		UtilAd.destroyAdBanner (this, adView);

		super.onDestroy ();
	}

	public void onBtnClick (View view)
	{
		int id = view.getId ();
		// Only the cancel button is handled; it closes the screen, which runs onDestroy's
		// follow-up start.
		if (id == R.id.btnCancel)
			finish ();
	}
}
