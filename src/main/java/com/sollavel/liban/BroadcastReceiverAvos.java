/*
 * Receives broadcast intents and only logs them. It logs the action, every extra read as a string,
 * the push channel and data extras, and whether the data parses as JSON; nothing else is done with
 * the message.
 */
package com.sollavel.liban;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastReceiverAvos extends BroadcastReceiver {
	static final String LogTag = BroadcastReceiverAvos.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LogTag, "BroadcastReceiverAvos.onReceive intent=" + intent);
		String action = intent.getAction();
		StringBuffer sbMsg = new StringBuffer();
		sbMsg.append("receive action=" + action + "\n");
		Bundle intentExtras = intent.getExtras();
		if (intentExtras != null) {
			sbMsg.append("intentExtras content as below:" + "\n");
			Set<String> keys = intentExtras.keySet();
			if (keys != null) {
				for (String key : keys) {
					// getString yields null for extras that are not strings, so those are logged
					// as "key=null".
					String sVal = intentExtras.getString(key);
					sbMsg.append(key + "=" + sVal + "\n");
				}
			} else {
				sbMsg.append("intentExtras.keySet() be null." + "\n");
			}

			String channelAvos = intentExtras
					.getString("com.avos.avoscloud.Channel");
			String dataAvos = intentExtras.getString("com.avos.avoscloud.Data");

			sbMsg.append("channelAvos==" + channelAvos + "\n");
			sbMsg.append("dataAvos==" + dataAvos + "\n");

			// Only checks that the data parses as a JSON object; a parse failure or a missing data
			// extra (null) is ignored and simply leaves out the "is json" line.
			try {
				new JSONObject(dataAvos);
				sbMsg.append("dataAvos is json " + "\n");
			} catch (JSONException | NullPointerException e) {
			}

		} else {
			sbMsg.append("intentExtras be null." + "\n");
		}

		Log.d(LogTag, "BroadcastReceiverAvos.recv :" + sbMsg);
	}
}
