/*
 * Each test starts with a MusicPlayerActivity already playing one recording. It then checks the
 * details shown, play and pause, seeking, completion and release by watching the player held in
 * the private mediaplayer field. The shadow player knows a file's length only once addMediaInfo
 * has registered it. Its timed events, such as the end of playback, and the activity's posted
 * updates run only as the main looper is idled.
 */
package com.fenbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.facebook.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player, fed through the Constant.RECORDING_* fields as a tab's Play sets them.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {

	ActivityController<MusicPlayerActivity> controller;
	MusicPlayerActivity activity;
	MediaPlayer player;

	@Before
	public void play() throws IOException {
		// Reuses the main suite's helper to create an empty recording file.
		File recording = MainActivityTest.write(Constant.DEFAULT_STORAGE_LOCATION, "2026-12-15",
				MainActivityTest.ANN_OUT);
		// 65,000 ms gives the recording a length of 1 minute 5 seconds, and the 0 means preparing
		// takes no time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()),
				new ShadowMediaPlayer.MediaInfo(65_000, 0));
		Constant.RECORDING_URL = recording.getPath();
		Constant.RECORDING_USER = "Ann";
		Constant.RECORDING_DATE_TIME = "2026-12-15 10:30:15 AM";
		Constant.RECORDING_CALL_NUMBER = "5551234";
		Constant.RECORDING_CALL_STATUS = "OUT";
		// An empty photo path makes the player show user_icon.
		Constant.RECORDING_CALL_USERPHOTO = "";
		controller = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
		activity = controller.get();
		// The player is read after setup, by which time it is already playing.
		player = ReflectionHelpers.getField(activity, "mediaplayer");
	}

	String text(int id) {
		return MainActivityTest.text(activity.getWindow().getDecorView(), id);
	}

	int image(int id) {
		return MainActivityTest.image(activity.getWindow().getDecorView(), id);
	}

	void touchSeekBar(int progress) {
		SeekBar seekBar = activity.findViewById(R.id.seekBar_musicplayer);
		seekBar.setProgress(progress);
		long now = SystemClock.uptimeMillis();
		// Sets the bar's progress and then delivers a touch-down, the gesture the activity turns
		// into a seek.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// the player finishes a seek on the main looper
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheRecordingPlaysItAndShares() {
		assertEquals("Ann", activity.getSupportActionBar().getTitle());
		assertEquals("Date : 2026-12-15 10:30:15 AM", text(R.id.txt_datetime));
		assertEquals("Number : 5551234", text(R.id.txt_phoneNumber));
		assertEquals(R.drawable.outgoing_call_icon, image(R.id.img_phonestatus));
		assertEquals(R.drawable.user_icon, image(R.id.img_userphoto));
		assertTrue(player.isPlaying());
		// 65 seconds shows as minutes and two-digit seconds joined by a dot: "1.05".
		assertEquals("1.05", text(R.id.txt_endSecond));
		assertEquals(R.drawable.pause_icon, image(R.id.img_playSong));

		// Each tap on the play button toggles between pause and play and swaps its icon.
		activity.findViewById(R.id.img_playSong).performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.play_icon, image(R.id.img_playSong));
		activity.findViewById(R.id.img_playSong).performClick();
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.pause_icon, image(R.id.img_playSong));

		// An ad view is added as the first child of the linearAds layout.
		assertTrue(((LinearLayout) activity.findViewById(R.id.linearAds)).getChildAt(0) instanceof AdView);

		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		// Share sends the file at RECORDING_URL through a chooser, as EXTRA_STREAM.
		toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = MainActivityTest.chosen(chooser);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Constant.RECORDING_URL, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		// The toolbar's home item finishes the activity.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchingTheSeekBarSeeksOnlyWhilePlaying() {
		touchSeekBar(50);
		// Progress is a percentage of the length: 50 of 65,000 ms is 650 × 50 = 32,500 ms.
		assertEquals(650 * 50, player.getCurrentPosition());
		activity.findViewById(R.id.img_playSong).performClick();
		// After the pause, a touch at 10 moves nothing, and the position stays at 32,500 ms.
		touchSeekBar(10);
		assertEquals(650 * 50, player.getCurrentPosition());
	}

	@Test
	public void theEndRewindsAndShowsPlay() {
		// 66 seconds runs past the 65-second length, so completion fires, leaving the player
		// stopped at 0 with the play icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
		assertFalse(player.isPlaying());
		assertEquals(0, player.getCurrentPosition());
		assertEquals(R.drawable.play_icon, image(R.id.img_playSong));
	}

	@Test
	public void leavingThePlayerReleasesIt() {
		// as on a device, a released player refuses every call
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// Pausing, stopping and destroying must release the player, which puts it in the END
		// state.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// so the seek bar's next tick must not come
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void timerShowsHoursOnlyWhenThereAreAny() {
		// 3,723,000 ms is 1 h 2 min 3 s, shown as "1:2.03", with hours and minutes unpadded and
		// seconds in two digits; 9,999 ms truncates to 9 s and shows without hours.
		assertEquals("1:2.03", activity.milliSecondsToTimer(3_723_000));
		assertEquals("0.09", activity.milliSecondsToTimer(9_999));
	}
}
