package com.dravilix.callrecorder.receiver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dravilix.callrecorder.service.CallService;

/**
 * Starts CallService when a call rings or goes off-hook and stops it when the phone returns to
 * idle.
 */
public class PhoneListener extends PhoneStateListener {

	/**
	 * Starts at 0, the value of CALL_STATE_IDLE, so an idle state reported before any call is
	 * skipped and stops nothing.
	 */
	private int mPrevState;

	private Context mContext;

	public PhoneListener(Context context) {
		Log.i("flow", "PhoneListener constructor");
		mContext = context;
	}

	public void onCallStateChanged(int state, String incomingNumber) {

		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE: {

			// The service is only stopped when the phone returns to idle from a call
			if (mPrevState == state) {
				break;
			}
			mPrevState = state;

			if (isServiceRunning()) {
				Boolean b = mContext.stopService(new Intent(mContext,
						CallService.class));
				Log.i("flow", "stopService for RecordService returned "
						+ b);
			}

			break;
		}
		case TelephonyManager.CALL_STATE_OFFHOOK: {
			// Checking first means the service is started once per call, not again on each later
			// ringing or off-hook change.
			mPrevState = state;
			if (!isServiceRunning()) {
				Intent iCallService = new Intent(mContext, CallService.class);
				ComponentName cn = mContext.startService(iCallService);
				if (cn == null) {
					Log.e("flow",
							"startService for RecordService returned null ComponentName");
				} else {
					Log.i("flow", "startService returned "
							+ cn.flattenToString());
				}
			}
			break;
		}
		case TelephonyManager.CALL_STATE_RINGING: {
			mPrevState = state;
			if (!isServiceRunning()) {
				Intent iCallService = new Intent(mContext, CallService.class);
				ComponentName cn = mContext.startService(iCallService);
				if (cn == null) {
					Log.e("flow",
							"startService for RecordService returned null ComponentName");
				} else {
					Log.i("flow", "startService returned "
							+ cn.flattenToString());
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Matches running services by CallService's class name; Integer.MAX_VALUE puts no cap on how
	 * many are scanned.
	 */
	private boolean isServiceRunning() {
		boolean running = false;
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo runService : manager
				.getRunningServices(Integer.MAX_VALUE)) {

			if (CallService.class.getName().equals(
					runService.service.getClassName())) {

				Log.e("flow", "MyService. running = true");
				running = true;
				break;
			}
		}

		if (!running)

			Log.e("flow", "MyService. running = false");

		return running;
	}
}
