package com.dravilix.callrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.view.View;

import com.dravilix.callrecorder.R;
import com.dravilix.callrecorder.datamodel.RecordedFileDataModel;
import com.dravilix.callrecorder.db.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

	/** The phone's call log (not the app's): its newest call, as the test sets it. */
	public static class CallLogProvider extends ContentProvider {
		/**
		 * Each test sets this row before the service reads the log. The query ignores uri,
		 * projection, selection and order, and always returns this one row.
		 */
		static Object[] sNewestCall;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Row values must follow this column order: number, type, date, cached name.
			MatrixCursor cursor = new MatrixCursor(new String[] { CallLog.Calls.NUMBER,
					CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME });
			cursor.addRow(sNewestCall);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final TimeZone mZone = TimeZone.getDefault();
	private ServiceController<CallService> mController;

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(DatabaseHandler.class, "databaseHandler", null);
		// With UTC, 10:15:00Z reads back as date 2026-12-10, time 10:15:00. The default is
		// JVM-wide, so it is restored after each test.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// The content resolver sends call-log queries under this authority to CallLogProvider.
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		// startCommand(0, 1) means no flags and start id 1. The overlay must exist once this
		// returns.
		mController = Robolectric.buildService(CallService.class).create().startCommand(0, 1);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(mZone);
	}

	private List<View> overlays() {
		// The service adds its overlay through the window manager, whose shadow lists the added
		// views.
		ShadowWindowManagerImpl windowManager = Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}

	private View overlay(int id) {
		return overlays().get(0).findViewById(id);
	}

	private ShadowMediaRecorder recorder() {
		// Reads the service's private field by name, so renaming it breaks these tests. Null means
		// no recorder is held.
		MediaRecorder recorder = ReflectionHelpers.getField(mController.get(), "mMediaRecorder");
		return recorder == null ? null : shadowOf(recorder);
	}

	/** Taps the record button and confirms with Yes. */
	private void startRecording() {
		overlay(R.id.imageview_recording).performClick();
		overlay(R.id.button_yes).performClick();
	}

	@Test
	public void buttonAsksThenRecordsTheCallUntilTappedAgain() {
		assertEquals(1, overlays().size());
		View confirm = overlay(R.id.linearLayout_confirm);
		assertEquals(View.GONE, confirm.getVisibility());

		overlay(R.id.imageview_recording).performClick();
		assertEquals(View.VISIBLE, confirm.getVisibility());
		overlay(R.id.button_no).performClick();
		assertEquals(View.GONE, confirm.getVisibility());
		// Answering No creates no recorder.
		assertNull(recorder());

		startRecording();
		assertEquals(View.GONE, confirm.getVisibility());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
		assertEquals(MediaRecorder.AudioSource.VOICE_CALL, recorder().getAudioSource());
		String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "Call Recorder" + File.separator;
		// The path must be the folder, then digits only, then .mp3. Pattern.quote keeps characters
		// in the folder path from acting as regex syntax.
		assertTrue(recorder().getOutputPath(), recorder().getOutputPath().matches(
				java.util.regex.Pattern.quote(folder) + "\\d+\\.mp3"));

		// A second tap releases the recorder and removes the overlay.
		overlay(R.id.imageview_recording).performClick();
		assertNull(recorder());
		assertEquals(0, overlays().size());
	}

	@Test
	public void savesTheNewestCallASecondAfterTheCallEnds() {
		long date = Instant.parse("2026-12-10T10:15:00Z").toEpochMilli();
		CallLogProvider.sNewestCall = new Object[] { "5550001", CallLog.Calls.INCOMING_TYPE, date, "Alice" };
		startRecording();
		String path = recorder().getOutputPath();
		mController.destroy();
		DatabaseHandler db = DatabaseHandler.getInstance(mApp);
		// Nothing is saved at the moment the service is destroyed.
		assertEquals(0, db.getRecordedFiles().size());

		// The row is written only after one second of main-looper time.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		List<RecordedFileDataModel> saved = db.getRecordedFiles();
		assertEquals(1, saved.size());
		RecordedFileDataModel row = saved.get(0);
		assertEquals("5550001", row.getNumber());
		assertEquals("INCOMING", row.getType());
		assertEquals("2026-12-10", row.getDate());
		assertEquals("10:15:00", row.getTime());
		assertEquals("Alice", row.getName());
		// The saved row points at the file the recorder wrote.
		assertEquals(path, row.getFileuri());
	}

	@Test
	public void aTapMidCallSavesTheCallOnceItHasEnded() {
		CallLogProvider.sNewestCall = new Object[] { "5550003", CallLog.Calls.OUTGOING_TYPE, 0L, "Previous" };
		startRecording();
		overlay(R.id.imageview_recording).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		DatabaseHandler db = DatabaseHandler.getInstance(mApp);
		// Stopping mid-call saves nothing while the service still runs.
		assertEquals(0, db.getRecordedFiles().size());

		// the call ends and the phone logs it
		CallLogProvider.sNewestCall = new Object[] { "5550004", CallLog.Calls.INCOMING_TYPE, 0L, "Current" };
		mController.destroy();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The saved call is the one logged when the call ended, not the one newest at the tap.
		assertEquals("5550004", db.getRecordedFiles().get(0).getNumber());
	}

	@Test
	public void callTypesAreNamed() {
		int[] types = { CallLog.Calls.OUTGOING_TYPE, CallLog.Calls.MISSED_TYPE };
		List<String> names = new ArrayList<String>();
		for (int type : types) {
			// A call with no cached name is still saved.
			CallLogProvider.sNewestCall = new Object[] { "5550002", type, 0L, null };
			startRecording();
			mController.destroy();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// The database keeps both rows. get(0) must be the newest, or the second pass would
			// read OUTGOING again.
			names.add(DatabaseHandler.getInstance(mApp).getRecordedFiles().get(0).getType());
			// The destroyed service cannot be reused, so a new one is started for the next type.
			mController = Robolectric.buildService(CallService.class).create().startCommand(0, 1);
		}
		assertEquals("[OUTGOING, MISSED]", names.toString());
	}
}
