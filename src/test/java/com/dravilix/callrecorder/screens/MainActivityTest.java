package com.dravilix.callrecorder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity mActivity;

	@Before
	public void resetDatabase() {
		// each test gets a fresh database file, so the static handler is dropped
		ReflectionHelpers.setStaticField(DatabaseHandler.class, "databaseHandler", null);
	}

	@After
	public void resetAd() {
		// endAd is static and outlives a test. Left true, it would make back open EndWall in later
		// tests.
		Dexati.endAd = false;
	}

	/** Saves a recording as CallService does; a positive length makes its file too. */
	static String save(String name, String number, String type, int lengthMs) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Call Recorder");
		dir.mkdirs();
		// The file is named after the number, so two saves with one number share a file.
		File file = new File(dir, number + ".mp3");
		// A length of 0 creates no file, so the row points at a missing file. That is how the
		// missing-recording toast is tested.
		if (lengthMs > 0) {
			file.createNewFile();
			// The shadow player knows a duration only for data sources registered this way. The 0
			// is the preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
					new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
		}
		RecordedFileDataModel model = new RecordedFileDataModel();
		model.setName(name);
		model.setNumber(number);
		model.setType(type);
		// Every row gets the same fixed date and time, so row order cannot come from them.
		model.setDate("2026-12-10");
		model.setTime("10:15:00");
		model.setFileuri(file.getAbsolutePath());
		DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).insert("voiceRecordTable", model, null);
		return file.getAbsolutePath();
	}

	/** Starts the manifest's launcher activity, as the phone does. */
	private void launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dravilix.callrecorder");
		// This checks that the manifest makes MainActivity the launcher, and not just that the
		// activity can be built.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		mActivity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private ListView list() {
		return (ListView) mActivity.findViewById(R.id.listView1);
	}

	private String rowText(int position, int id) {
		// A new row view is asked of the adapter, so the row need not be on screen.
		View row = list().getAdapter().getView(position, null, list());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private boolean messageShown() {
		return mActivity.findViewById(R.id.textView_msg).getVisibility() == View.VISIBLE;
	}

	/** Taps a row, then Play or Delete in the dialog that opens. */
	private void pick(int position, int action) {
		// Even with a null view, the list's item-click listener still gets this position.
		list().performItemClick(null, position, 0);
		// The tap opens the choice dialog. After Play, the player dialog is the latest one.
		Dialog context = ShadowDialog.getLatestDialog();
		assertTrue(context.isShowing());
		context.findViewById(action).performClick();
	}

	private Dialog play(int position) {
		pick(position, R.id.imageview_play);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void listsRecordingsNewestFirst() throws Exception {
		save("Alice", "5550001", "INCOMING", 0);
		save("", "5550002", "OUTGOING", 0);
		launch();

		assertEquals(2, list().getAdapter().getCount());
		// Both rows share date and time. Position 0 is the later insert, and its empty name shows
		// as "Un-known".
		assertEquals("Un-known", rowText(0, R.id.user_name));
		assertEquals("5550002", rowText(0, R.id.user_phone));
		assertEquals("10:15:00", rowText(0, R.id.text_time));
		assertEquals("Alice", rowText(1, R.id.user_name));
		assertFalse(messageShown());
	}

	@Test
	public void showsMessageWhenNothingIsSaved() {
		launch();

		assertEquals(0, list().getAdapter().getCount());
		// With no rows, the message view takes the empty list's place.
		assertTrue(messageShown());
	}

	@Test
	public void playOpensThePlayerAndAMissingFileGivesAToast() throws Exception {
		save("Bob", "5550003", "INCOMING", 0);
		save("Carol", "5550004", "OUTGOING", 65000);
		launch();

		// Newest first puts Carol, the one with a file, at position 0.
		Dialog player = play(0);
		assertTrue(player.isShowing());
		assertEquals("Carol", text(player, R.id.textViewName));
		assertEquals("5550004", text(player, R.id.textViewNumber));
		// 65000 ms is 1 min 5 s, so "1:05": minutes unpadded, seconds in two digits.
		assertEquals("1:05", text(player, R.id.textViewEndTime));

		// The player is closed first, so the latest dialog afterwards is the choice dialog of the
		// next tap.
		player.cancel();
		play(1);
		// Bob's row has no file, so a toast appears and no player opens.
		assertEquals("Sorry File not Available on your SD-Card", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRemovesFileAndRowThenShowsMessage() throws Exception {
		String first = save("Dave", "5550005", "INCOMING", 1000);
		String second = save("Erin", "5550006", "OUTGOING", 1000);
		launch();

		// Position 0 is Erin, the later save. Her file goes, and the list refreshes to one row.
		pick(0, R.id.imageview_delete);
		assertFalse(new File(second).exists());
		assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("Dave", rowText(0, R.id.user_name));
		assertFalse(messageShown());

		// Deleting the last row brings the empty message back.
		pick(0, R.id.imageview_delete);
		assertFalse(new File(first).exists());
		assertEquals(0, list().getAdapter().getCount());
		assertTrue(messageShown());
	}

	@Test
	public void backOpensEndWallOnlyWhenAnEndAdIsReady() {
		launch();
		mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// No end ad is ready, so back starts no activity.
		assertNull(shadowOf(mActivity).getNextStartedActivity());

		// This is set before a fresh launch, so the new activity sees it.
		Dexati.endAd = true;
		launch();
		mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(EndWall.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		// The activity finishes itself after opening EndWall.
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void playerLengthTextWithHours() throws Exception {
		save("Gus", "5550008", "INCOMING", 3725000);
		launch();

		// 3725000 ms is 1 h 2 min 5 s, so "1:02:05"; with hours, minutes are padded to two digits.
		assertEquals("1:02:05", text(play(0), R.id.textViewEndTime));
	}

	@Test
	public void playButtonPlaysPausesAndResetsAtTheEnd() throws Exception {
		// a phone's player takes a while to seek
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setSeekDelay(500));
		// The create listener must be set before play() creates the player, or the seek delay is
		// not applied.
		save("Hal", "5550009", "INCOMING", 3000);
		launch();
		Dialog player = play(0);
		ImageButton button = (ImageButton) player.findViewById(R.id.imageButton_play);

		// Each tap toggles between playing and paused, and the button image follows.
		button.performClick();
		assertEquals(R.drawable.pause_button_selector, imageOf(button));
		button.performClick();
		assertEquals(R.drawable.play_button_selector, imageOf(button));

		button.performClick();
		assertEquals(R.drawable.pause_button_selector, imageOf(button));
		// Four seconds of main-looper time run past the 3 s recording. On completion, the button
		// returns to play and the seek bar to 0.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(R.drawable.play_button_selector, imageOf(button));
		assertEquals(0, ((SeekBar) player.findViewById(R.id.seekBarSound)).getProgress());

		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(player.isShowing());
	}

	@Test
	public void cancelOrBackReleasesAPlayerThatIsNotPlaying() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records every player the activity creates, in creation order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		save("Ivy", "5550010", "INCOMING", 3000);
		launch();

		Dialog player = play(0);
		// Play and then pause, so this player is not playing when cancelled.
		player.findViewById(R.id.imageButton_play).performClick();
		player.findViewById(R.id.imageButton_play).performClick();
		player.cancel();
		// The second player is never started and is closed with back instead of cancel.
		play(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Lets any delayed work on the main looper run before the states are checked.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		// END means release() was called on both players.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}

	private static int imageOf(ImageButton button) {
		// The resource the drawable was made from tells which selector the button shows.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}
}
