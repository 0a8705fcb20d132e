/*
 * Test screen whose buttons are routed through onBtnClick; the test button hands control to
 * TestHelper.run.
 */
package com.galriro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ActivityTest extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
	}

	public void onBtnClick(View v) {
		// Button ids not listed in the switch fall through and do nothing.
		switch (v.getId()) {
		case R.id.btnProgDlg1:
			showDialogOne();
			break;
		case R.id.btnProgDlg2:
			showDialogTwo();
			break;
		case R.id.btnTest1:
			runTest();
			break;			
		}
	}
	
	void showDialogOne() {
	}

	void showDialogTwo() {
	}

	void runTest() {
		TestHelper.run();
	}
}
