// Stand-in for the LeanCloud SDK's AVInstallation: one installation object per process; with no cloud to save to, saveInBackground only logs.
package com.avos.avoscloud;

import android.util.Log;

public class AVInstallation {
	static final String LogTag = AVInstallation.class.getSimpleName();

	private static final AVInstallation Current = new AVInstallation();

	public static AVInstallation getCurrentInstallation() {
		return Current;
	}

	public void saveInBackground() {
		Log.d(LogTag, "saveInBackground: no cloud to save to");
	}
}
