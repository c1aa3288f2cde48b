package com.dravilix.callrecorder.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.dravilix.callrecorder.R;
import com.dravilix.callrecorder.adapter.RecordedFileAdapter;
import com.dravilix.callrecorder.datamodel.AppConstant;
import com.dravilix.callrecorder.datamodel.RecordedFileDataModel;
import com.dravilix.callrecorder.db.DatabaseConstants;
import com.dravilix.callrecorder.db.DatabaseHandler;

import java.io.File;

/**
 * Lists recordings; tapping one opens a dialog whose play and delete buttons act on that row.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private DatabaseHandler mDatabaseHandler;
	private ListView mListView;
	private TextView mTextViewMsg;
	private int mPosition;
	private Dialog mDialogContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		Dexati.initialize(this);
		mListView = (ListView) findViewById(R.id.listView1);
		mDatabaseHandler = DatabaseHandler.getInstance(this);
		mListView.setOnItemClickListener(this);
		mDialogContext = new Dialog(this);
		mDialogContext.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogContext.setContentView(R.layout.context_layout);
		mDialogContext.setCancelable(true);
		ImageView imageViewPlay = (ImageView) mDialogContext
				.findViewById(R.id.imageview_play);
		ImageView imageViewDelete = (ImageView) mDialogContext
				.findViewById(R.id.imageview_delete);
		imageViewDelete.setOnClickListener(this);
		imageViewPlay.setOnClickListener(this);


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;

		// When Dexati.endAd is set, Back opens EndWall and finishes this activity instead of the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && Dexati.endAd) {
			res = true;
			Intent in = new Intent(MainActivity.this, EndWall.class);
			startActivity(in);
			finish();
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	@Override
	protected void onResume() {

		// Reloaded on every resume so recordings made meanwhile appear; the static list is also
		// what CustomPicker reads by position.
		AppConstant.recordedFileList.clear();
		AppConstant.recordedFileList = mDatabaseHandler.getRecordedFiles();

		mTextViewMsg = (TextView) findViewById(R.id.textView_msg);
		if (AppConstant.recordedFileList.isEmpty()) {
			mTextViewMsg.setVisibility(View.VISIBLE);
		} else {
			mTextViewMsg.setVisibility(View.GONE);
		}
		RecordedFileAdapter callDetailAdapter = new RecordedFileAdapter(
				getApplicationContext(), AppConstant.recordedFileList);

		mListView.setAdapter(callDetailAdapter);

		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Kept for the dialog buttons; an index into recordedFileList as last loaded.
		mPosition = position;
		showContextCustomDialog();
	}

	private void deleteRecordedFile() {
		String fileName = AppConstant.recordedFileList.get(mPosition)
				.getFileuri();
		File soundFile = new File(fileName);
		// The file is removed only if present, but the database row is deleted regardless, so
		// entries with a missing file can still be cleared.
		if (soundFile.exists()) {
			soundFile.delete();
			Toast.makeText(this, "File Deleted", Toast.LENGTH_SHORT).show();
		}
		deleteRecord();
		if (AppConstant.recordedFileList.isEmpty()) {
			mTextViewMsg.setVisibility(View.VISIBLE);
		} else {
			mTextViewMsg.setVisibility(View.GONE);
		}
		mDialogContext.dismiss();
	}

	private void deleteRecord() {
		// The adapter wraps the same list, so this is the entry at mPosition in recordedFileList.
		int id = ((RecordedFileDataModel) mListView.getAdapter().getItem(
				mPosition)).getId();
		String whereClause = " id = " + id;
		mDatabaseHandler.delete(DatabaseConstants.TABLE_RECORDED_FILE, whereClause,
				null);
		AppConstant.recordedFileList.clear();
		AppConstant.recordedFileList = mDatabaseHandler.getRecordedFiles();
		RecordedFileAdapter callDetailAdapter = new RecordedFileAdapter(
				getApplicationContext(), AppConstant.recordedFileList);
		mListView.setAdapter(callDetailAdapter);
	}

	private void playFile() {
		String fileName = AppConstant.recordedFileList.get(mPosition)
				.getFileuri();
		File soundFile = new File(fileName);
		// Playback opens only when the file is on disk; the choice dialog is dismissed either way.
		if (soundFile.exists()) {
			new CustomPicker(this, mPosition);
		} else {
			Toast.makeText(this, "Sorry File not Available on your SD-Card",
					Toast.LENGTH_SHORT).show();
		}
		mDialogContext.dismiss();
	}

	private void showContextCustomDialog() {
		mDialogContext.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_play:
			playFile();
			break;
		case R.id.imageview_delete:
			deleteRecordedFile();
			break;
		}
	}

}
