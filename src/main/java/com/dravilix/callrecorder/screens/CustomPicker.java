package com.dravilix.callrecorder.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravilix.callrecorder.R;
import com.dravilix.callrecorder.datamodel.AppConstant;
import com.dravilix.callrecorder.utility.Utility;

import java.io.IOException;

/**
 * Dialog that plays the recording at the given index of AppConstant.recordedFileList; building one
 * shows it at once.
 */
public class CustomPicker {

	private MediaPlayer mMediaPlayer = null;
	private ImageButton buttonPlay;
	private SeekBar mSeekBar = null;

	String mPath;
	public Dialog dialog;
	private AudioManager mAudioManager;
	private Context mContext;
	TextView textViewStTime;
	TextView textViewEndTime;
	TextView textViewName;
	TextView textViewNumber;
	ImageView imageViewPic;
	int mPosition;
	private boolean isStarted;

	public CustomPicker(Context context, int position) {
		mContext = context;
		mPosition = position;
		init();
		// From here the seek bar refreshes every second until cancel, Back or playback completion
		// removes the pending runnable.
		seekUpdation();
	}

	private final Handler seekHandler = new Handler();
	private final Runnable seekRunnable = new Runnable() {
		public void run() {
			seekUpdation();
		}
	};
	private SeekBar.OnSeekBarChangeListener onSeekChanged = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// Fires for timer updates as well as drags; only user drags seek, otherwise every tick
		// would seek the player to its own position.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			String seekTime = msToString(progress);
			textViewStTime.setText(seekTime);
			if (fromUser) {
				mMediaPlayer.seekTo(progress);
			}
		}
	};

	/**
	 * Sets the seek bar to the current playback position and schedules the
	 * next update one second later.
	 * */
	public void seekUpdation() {
		// Removing first keeps at most one pending update, since play, startPlay and the timer all
		// call this.
		seekHandler.removeCallbacks(seekRunnable);
		mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
		mSeekBar.setOnSeekBarChangeListener(onSeekChanged);
		seekHandler.postDelayed(seekRunnable, 1000);
	}

	// builds and shows the player dialog for the selected recording
	private void init() {

		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_layout);
		dialog.setCancelable(true);
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		buttonPlay = (ImageButton) dialog.findViewById(R.id.imageButton_play);
		mSeekBar = (SeekBar) dialog.findViewById(R.id.seekBarSound);
		textViewName = (TextView) dialog.findViewById(R.id.textViewName);
		textViewNumber = (TextView) dialog.findViewById(R.id.textViewNumber);
		textViewEndTime = (TextView) dialog.findViewById(R.id.textViewEndTime);
		textViewStTime = (TextView) dialog.findViewById(R.id.textViewStartTime);
		imageViewPic = (ImageView) dialog.findViewById(R.id.imageViewPic);
		mPath = AppConstant.recordedFileList.get(mPosition).getFileuri();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(onCompletion);
		mMediaPlayer.setOnErrorListener(onError);
		mMediaPlayer.stop();
		mMediaPlayer.reset();

		// Failures here are only printed; the dialog still opens.
		try {
			mMediaPlayer.setDataSource(mPath);
			mMediaPlayer.prepare();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mSeekBar.setProgress(0);
		// Range is the duration in milliseconds, the same unit as getCurrentPosition and seekTo,
		// so progress maps straight onto the player.
		mSeekBar.setMax(mMediaPlayer.getDuration());
		textViewEndTime.setText(msToString(mMediaPlayer.getDuration()));
		buttonPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.pause();
						buttonPlay
								.setImageResource(R.drawable.play_button_selector);
					} else {
						// isStarted tells a resume after pause from a first play or a play after
						// completion, which needs startPlay to load the source again.
						if (isStarted) {
							int vol = mAudioManager
									.getStreamVolume(AudioManager.STREAM_MUSIC);
							mMediaPlayer.start();
							mMediaPlayer.setVolume(vol, vol);
							buttonPlay
									.setImageResource(R.drawable.pause_button_selector);
							seekUpdation();
						} else {
							startPlay();
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});

		// Stops the timer before releasing so no pending update touches the released, nulled
		// player.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					mMediaPlayer.reset();
				}
				seekHandler.removeCallbacks(seekRunnable);
				mMediaPlayer.release();
				mMediaPlayer = null;
				dialog.dismiss();
			}
		});
		// Returning true consumes every key, so Back never reaches the default cancel and the
		// release is done here instead.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				// Null once the player has been released.
				if (mMediaPlayer != null) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							mMediaPlayer.reset();
						}
						seekHandler.removeCallbacks(seekRunnable);
						mMediaPlayer.release();
						mMediaPlayer = null;
						dialog.dismiss();
					}
				}
				return true;
			}
		});

		// contact details

		if (TextUtils.isEmpty(AppConstant.recordedFileList.get(mPosition)
				.getName()))
			textViewName.setText("Unknown");
		else
			textViewName.setText(AppConstant.recordedFileList.get(mPosition)
					.getName());

		// An empty number shows a placeholder.
		if (TextUtils.isEmpty(AppConstant.recordedFileList.get(mPosition)
				.getNumber()))
			textViewNumber.setText("(000)000-000");
		else
			textViewNumber.setText(AppConstant.recordedFileList
					.get(mPosition).getNumber());

		Uri uri = Utility.getContactImageByNumber(mContext,
				AppConstant.recordedFileList.get(mPosition).getNumber());
		Bitmap bitmap = null;
		// The contact lookup may give no image or fail to load; either way the default avatar is
		// shown.
		if (uri != null) {
			try {
				bitmap = MediaStore.Images.Media
						.getBitmap(mContext.getContentResolver(), uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null)
			imageViewPic.setImageBitmap(bitmap);
		else{
			imageViewPic.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_defaultuser));
		}
		dialog.show();
	}

	/**
	 * Resets and prepares from mPath each time, then sets isStarted so later presses resume
	 * instead of restarting.
	 */
	private void startPlay() {
		mSeekBar.setProgress(0);
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		try {
			mMediaPlayer.setDataSource(mPath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mSeekBar.setMax(mMediaPlayer.getDuration());
		buttonPlay.setImageResource(R.drawable.pause_button_selector);
		seekUpdation();
		isStarted = true;

	}

	/**
	 * Returning false makes MediaPlayer call the completion listener, which resets the player and
	 * the button.
	 */
	private MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			return false;
		}
	};

	private MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
		// After reset the player holds no source, so isStarted must be cleared to force startPlay
		// on the next press.
		public void onCompletion(MediaPlayer mp) {

			mMediaPlayer.stop();
			mMediaPlayer.reset();
			buttonPlay.setImageResource(R.drawable.play_button_selector);
			seekHandler.removeCallbacks(seekRunnable);
			mSeekBar.setProgress(0);
			isStarted = false;

		}
	};

	/**
	 * Function to convert milliseconds time to Timer Format Hours:Minutes:Seconds
	 * */
	private String msToString(int ms) {
		String finalTimerString = "";
		String secondsString = "";
		String minutesString = "";

		// Convert total duration into time
		int hours = ms / (1000 * 60 * 60);
		int minutes = (ms % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (ms % (1000 * 60 * 60)) % (1000 * 60) / 1000;
		// Add hours if there
		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if (seconds == 0)
			secondsString = "00";
		else if (seconds < 10)
			secondsString = "0" + seconds;
		else
			secondsString = "" + seconds;

		// Prepending 0 to minutes if it is one digit
		if (minutes == 0)
			minutesString = "00";
		else if (minutes < 10)
			minutesString = "0" + minutes;
		else
			minutesString = "" + minutes;

		if (hours > 0) {
			finalTimerString = finalTimerString + minutesString + ":"
					+ secondsString;
		} else if (minutes > 0) {
			finalTimerString = minutes + ":" + secondsString;
		} else {
			finalTimerString = "0:" + secondsString;
		}
		// return timer string
		return finalTimerString;
	}

}
