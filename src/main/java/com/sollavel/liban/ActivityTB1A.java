/*
 * Test screen whose button allocates a 15,000,000-byte array on each tap and keeps every array, so
 * memory in use grows with each tap while the screen lives.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public  class ActivityTB1A  extends Activity 
{
	
	byte [] mAryBt;
	List<byte []> mLstAryBt;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_tb1a);

		mLstAryBt = new ArrayList<byte[]>();
	}
		
	public void onBtnClick(View v)
	{
		UtilUI.hideKeyboard(this);
		
		int vId = v.getId();
		if (vId == R.id.btnConsumeMem) {
			ConsumeMem();
			Toast.makeText(this, "ConsumeMem finish", Toast.LENGTH_SHORT).show();						
		}
    }
	
	void ConsumeMem() {
		mAryBt = new byte[15 * 1000 * 1000]; // 15M
		// The list keeps older arrays reachable after mAryBt is reassigned; three taps hold
		// 45,000,000 bytes.
		mLstAryBt.add(mAryBt);
	}

 }
