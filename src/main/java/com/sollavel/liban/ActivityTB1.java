/*
 * Test screen holding four fields of different types, which initData1 fills in onCreate, SetField
 * overwrites and ShowField prints into editText1. HideSelf covers it with ActivityTB1A. The fields
 * are not saved in any instance state, so if the screen is recreated, initData1 runs again and
 * ShowField prints the first values instead of SetField's.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Date;
import java.util.HashMap;

public  class ActivityTB1  extends Activity 
{
	
	EditText editText1;
	int mI;
	String mStr;
	Date mDt;
	HashMap<String, Object> mHm;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_tb1);

		initViewHandler();
		initData1();				
	}
	
	void initViewHandler() {
		editText1 = (EditText) findViewById(R.id.editText1);
	}
	  
	void initData1() {
		mI = 1;
		mStr = "a";
		mDt = new Date();
		mHm = new HashMap<String, Object>();
		mHm.put("k1", 11);
		mHm.put("ka", "aa");	
	}

	public void onBtnClick(View v)
	{
		UtilUI.hideKeyboard(this);
		
		int vId = v.getId();
		if (vId == R.id.btnShowField) {
			ShowField();
			Toast.makeText(this, "ShowField finish", Toast.LENGTH_SHORT).show();						
		}
		else if (vId == R.id.btnSetField) {
			SetField();
			Toast.makeText(this, "SetField finish", Toast.LENGTH_SHORT).show();			
		}
		else if (vId == R.id.btnHideSelf) {
			HideSelf();				
		}		
    }   

 
	void ShowField() {
		String s1 = "mI=" + mI + "\n"
				+ "mStr=" + mStr + "\n" 
				+ "mDt=" + mDt + "\n"
				+ "mHm=" + mHm + "\n"; 
		editText1.setText(s1);		
	}

	void SetField() {
		mI = 2;
		mStr = "b";
		mDt = new Date();
		// A new map replaces the old one rather than being edited, so ShowField after SetField
		// lists k1=22 and kb=bb but no ka.
		mHm = new HashMap<String, Object>();
		mHm.put("k1", 22);
		mHm.put("kb", "bb");
	}


	void HideSelf() {
		Intent intent = new Intent(this, ActivityTB1A.class);		
		startActivityForResult(intent, 0);	
	}	

 }
