package com.dravilix.callrecorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Sets a PhoneListener going on every change of the phone's call state.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Each broadcast registers one more PhoneListener. Earlier ones are never removed, so all
		// of them hear later call-state changes.
		telephonyManager.listen(new PhoneListener(context),
				PhoneStateListener.LISTEN_CALL_STATE);
	}
}
