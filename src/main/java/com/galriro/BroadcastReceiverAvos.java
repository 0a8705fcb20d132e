/*
 * Receives push broadcasts and only logs them: the action, the channel from the extras, and each
 * key and value of the JSON in the Data extra. Nothing is stored or forwarded.
 */
package com.galriro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastReceiverAvos extends BroadcastReceiver {
	static final String TAG = BroadcastReceiverAvos.class.getSimpleName();
	
	@Override
    public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "BroadcastReceiverAvos.onReceive");
	    
		try {
			String action = intent.getAction();
			// Malformed JSON, missing extras and a missing Data string are caught and logged.
			String channel = intent.getExtras().getString("com.avos.avoscloud.Channel");
			JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));

			Log.d(TAG, "got action " + action + " on channel " + channel + " with:");
			// keys() is a raw iterator here, so each key is cast to String.
			Iterator itr = json.keys();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				Log.d(TAG, "..." + key + " => " + json.getString(key));
			}    
		} catch (JSONException | NullPointerException e) {
			Log.d(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
		}
	}
}
