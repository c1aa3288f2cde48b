package com.dravilix.callrecorder.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dravilix.callrecorder.service.CallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	/** The phone changes its call state and broadcasts it, as a call does. */
	private void callState(int state, String extraState) {
		// Setting the shadow's call state notifies every listener registered so far, with this
		// state and number.
		shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(state, "5550001");
		mApp.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extraState));
		// The broadcast reaches the receiver only when the main looper runs. Without this, no
		// listener is registered yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStarted() {
		Intent intent = shadowOf(mApp).getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void hangUpStopsTheRunningCallServiceWhichIsNotStartedTwice() {
		callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		assertEquals(CallService.class.getName(), nextStarted());
		// Marks CallService as running, so a later ringing must not start it a second time.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(mApp, CallService.class);
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));

		// A second ringing and then off-hook neither start nor stop the service.
		callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertNull(nextStarted());
		assertNull(shadowOf(mApp).getNextStoppedService());

		// the listeners that heard the call hear the hang-up too
		shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_IDLE, "5550001");
		// No broadcast was sent for idle, so no new listener exists. The stop can only come from
		// listeners registered during the earlier states.
		assertEquals(CallService.class.getName(),
				shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
	}
}
