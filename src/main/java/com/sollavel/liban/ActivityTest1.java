/*
 * Test launcher screen. One button writes total-memory figures into editText1, one opens
 * ActivityTB1 to try activity destruction and resume, and one opens a bundled HTML page in
 * ActivityWebPage.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public  class ActivityTest1  extends Activity 
{
	EditText editText1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_test1);

		initViewHandler();
	}
	  
    void initViewHandler() {
    	editText1 = (EditText) findViewById(R.id.editText1);
    }
	
	public void onBtnClick(View v)
	{
		UtilUI.hideKeyboard(this);
		
		int vId = v.getId();
		if (vId == R.id.btnGetRamTotal) {
			GetRamTotal();
			Toast.makeText(this, "btnGetRamTotal finish", Toast.LENGTH_SHORT).show();						
		}
		else if (vId == R.id.btnTryActvDestroyResume) {

			Intent intent = new Intent(this, ActivityTB1.class);		
			startActivityForResult(intent, 0);	
		}
		else if (vId == R.id.btnShowLocalHtml) {

			String pageUrl = "file:///android_asset/term.html";
			Intent intent = new Intent(this, ActivityWebPage.class);
			intent.putExtra("url", pageUrl);
			startActivity(intent);
		}
		
		
    }

	void GetRamTotal() {
		// The two totals from different Util2 methods print one under the other, followed by the
		// getMemoryInfo text, so the figures can be compared in one view.
		long memSize1 = Util2.getMemoryTotalByPos();
		long memSize2 = Util2.getMemoryTotalByToken();
		
		String s1 = "getTotalMemoryByPos   " + memSize1 + "\n" 
				+ "getTotalMemoryByToken " + memSize2 + "\n"; 
		s1 += Util2.getMemoryInfo(this);
		editText1.setText(s1);		
	}
	
}
