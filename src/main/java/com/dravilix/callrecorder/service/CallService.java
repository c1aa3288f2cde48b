package com.dravilix.callrecorder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravilix.callrecorder.R;
import com.dravilix.callrecorder.datamodel.RecordedFileDataModel;
import com.dravilix.callrecorder.db.DatabaseConstants;
import com.dravilix.callrecorder.db.DatabaseHandler;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.Time;

/**
 * Floating record button shown over other windows; the user confirms before recording starts, taps
 * again to stop, and on destroy the recording is added to the local database.
 */
public class CallService extends Service {

	private View mContainerView;
	private WindowManager.LayoutParams mParams;
	private WindowManager mWindowManager;

	private MediaRecorder mMediaRecorder;
	private String mOutputFile;
	private boolean isrecording = false;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		setWindowManagerParams();
		mContainerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.recording_layout, null);
		mWindowManager.addView(mContainerView, mParams);

		mContainerView.findViewById(R.id.imageview_recording).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The same button starts or stops recording depending on the current state.
				if (isrecording) {
					stopRecording();
				} else {
					showConfirmationDialog();
				}

			}
		});

		return super.onStartCommand(intent, flags, startId);
	}

	private void setWindowManagerParams() {

		// The system error window type keeps the button above other apps, and the not-touch-modal
		// flag passes touches outside it to the windows behind.
		mParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
		mParams.gravity = Gravity.TOP;
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public void onDestroy() {

		stopRecording();
		// the call has ended; a second later the call log holds it
		if (mOutputFile != null) {

			// The output path is only set once recording has started, so no row is inserted if the
			// user never recorded.
			new Handler().postDelayed(runnableInsert, 1000);
		}
		super.onDestroy();
	}

	private void insertData() {

		// newest call log entry describes the call that was just recorded
		Cursor managedCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "_id DESC ");
		int numberIndex = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
		int typeIndex = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
		int dateIndex = managedCursor.getColumnIndex(CallLog.Calls.DATE);

		int nameIndex = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

		if (managedCursor != null && managedCursor.moveToFirst()) {
			RecordedFileDataModel contactModel = new RecordedFileDataModel();
			String phNumber = managedCursor.getString(numberIndex);
			String callType = managedCursor.getString(typeIndex);
			String callDate = managedCursor.getString(dateIndex);
			// The call log date is epoch milliseconds; Date formats the day and Time formats the
			// time of day.
			Date callDayTime = new Date(Long.valueOf(callDate));
			Time time = new Time(Long.valueOf(callDate));
			contactModel.setNumber(phNumber);
			contactModel.setDate(callDayTime.toString());
			contactModel.setTime(callDayTime.toString());
			contactModel.setName(managedCursor.getString(nameIndex));
			// This replaces the time set above, so the stored time is the time of day.
			contactModel.setTime(time.toString());
			contactModel.setFileuri(mOutputFile);
			String dir = "";
			// The type column holds a numeric code; codes other than outgoing, incoming and missed
			// leave the type as an empty string.
			int dircode = Integer.parseInt(callType);
			switch (dircode) {
				case CallLog.Calls.OUTGOING_TYPE:
					dir = "OUTGOING";
					break;
				case CallLog.Calls.INCOMING_TYPE:
					dir = "INCOMING";
					break;
				case CallLog.Calls.MISSED_TYPE:
					dir = "MISSED";
					break;
			}
			contactModel.setType(dir);

			DatabaseHandler.getInstance(this).insert(DatabaseConstants.TABLE_RECORDED_FILE, contactModel, null);
		}
		managedCursor.close();

	}

	private void startRecording() {

		ImageView imageview = (ImageView) mContainerView.findViewById(R.id.imageview_recording);
		imageview.setImageResource(R.drawable.btnrecordoff);
		isrecording = true;
		mOutputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name) + File.separator;
		File file = new File(mOutputFile);
		// mkdir creates only the last directory level.
		if (!file.exists()) {
			file.mkdir();
		}
		// The file name is the current epoch milliseconds, e.g. "<app_name>/1700000000000.mp3".
		mOutputFile += System.currentTimeMillis() + ".mp3";
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		} else {
			mMediaRecorder.setAudioEncoder(MediaRecorder.OutputFormat.DEFAULT);
		}
		mMediaRecorder.setOutputFile(mOutputFile);
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Start can throw when the call audio source is not available, in which case the
			// microphone records into the same output path.
			mMediaRecorder.start();
		} catch (Exception e) {
			// call audio source not available, record from the microphone instead
			prepareMicRecorder();
		}

	}

	private void prepareMicRecorder() {

		if (mMediaRecorder != null) {
			try {
				// Stop throws if the recorder never started; it is ignored so that release always
				// runs.
				mMediaRecorder.stop();
			} catch (Exception e) {
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		} else {
			mMediaRecorder.setAudioEncoder(MediaRecorder.OutputFormat.DEFAULT);
		}
		mMediaRecorder.setOutputFile(mOutputFile);

		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mMediaRecorder.start();
		} catch (Exception e) {
		}
	}

	private void stopRecording() {

		// A null view means the overlay was already removed, so a second call leaves the recorder
		// and window untouched.
		if (mContainerView != null) {
			ImageView imageview = (ImageView) mContainerView.findViewById(R.id.imageview_recording);
			imageview.setImageResource(R.drawable.ic_record_normal);
			if (mMediaRecorder != null) {
				try {
					mMediaRecorder.stop();
				} catch (Exception e) {
				}
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			isrecording = false;
			if (mContainerView != null) {
				mWindowManager.removeView(mContainerView);
				mContainerView = null;
			}

		}

		super.onDestroy();
	}

	private void showConfirmationDialog() {

		final LinearLayout layoutConfirm = (LinearLayout) mContainerView.findViewById(R.id.linearLayout_confirm);
		mContainerView.findViewById(R.id.linearLayout_confirm).setVisibility(View.VISIBLE);

		// The listeners are set each time the dialog is shown and replace the previous ones.
		mContainerView.findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				layoutConfirm.setVisibility(View.GONE);
				startRecording();

			}
		});

		mContainerView.findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				layoutConfirm.setVisibility(View.GONE);

			}
		});

	}

	Runnable runnableInsert = new Runnable() {

		@Override
		public void run() {

			insertData();
		}
	};

}
