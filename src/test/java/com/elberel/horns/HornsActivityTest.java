package com.elberel.horns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HornsActivityTest {
	private static final int[] SOUNDS = { R.raw.but_1, R.raw.but_2, R.raw.but_3, R.raw.but_4 };
	private static final int[] TITLES = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
	private static final int[] PRESSED = { R.drawable.image1_pressed, R.drawable.image2_pressed,
			R.drawable.image3_pressed, R.drawable.image4_pressed };
	private static final int[] NORMAL = { R.drawable.image1_normal, R.drawable.image2_normal,
			R.drawable.image3_normal, R.drawable.image4_normal };
	private static final int[] SELECTORS = { R.drawable.butimage1_selector, R.drawable.butimage2_selector,
			R.drawable.butimage3_selector, R.drawable.butimage4_selector };

	private ActivityController<HornsActivity> controller;
	private HornsActivity activity;
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		for (int sound : SOUNDS) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.elberel.horns/" + sound),
					new ShadowMediaPlayer.MediaInfo(5000, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		controller = Robolectric.buildActivity(HornsActivity.class).setup();
		activity = controller.get();
	}

	private int resId(int viewId) {
		return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	private void assertShows(int index) {
		assertEquals(SELECTORS[index], resId(R.id.imageButton));
		for (int i = 0; i < TITLES.length; i++) {
			assertEquals(i == index ? PRESSED[i] : NORMAL[i], resId(TITLES[i]));
		}
	}

	private void touch(float fromX, float fromY, float toX, float toY) {
		View image = activity.findViewById(R.id.imageButton);
		long down = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		if (fromX != toX || fromY != toY) {
			image.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE,
					(fromX + toX) / 2, (fromY + toY) / 2, 0));
		}
		image.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private void tap() {
		touch(100, 100, 100, 100);
	}

	private int visibilityOfStop() {
		return activity.findViewById(R.id.stop).getVisibility();
	}

	@Test
	public void flingsBrowseAndWrapAround() {
		assertShows(0);
		for (int expected : new int[] { 1, 2, 3, 0 }) {
			touch(300, 100, 20, 100);
			assertShows(expected);
		}
		touch(20, 100, 300, 100);
		assertShows(3);
		touch(20, 100, 300, 100);
		assertShows(2);
		touch(300, 20, 20, 400);
		assertShows(2);
	}

	@Test
	public void titleImagePicksItsSound() {
		for (int i = TITLES.length - 1; i >= 0; i--) {
			activity.findViewById(TITLES[i]).performClick();
			assertShows(i);
		}
	}

	@Test
	public void tapPlaysShownSoundAndAtMostFivePlayersAreKept() {
		activity.findViewById(R.id.imageView3).performClick();
		tap();
		assertEquals(1, players.size());
		assertEquals(DataSource.toDataSource("android.resource://com.elberel.horns/" + R.raw.but_3),
				players.get(0).getDataSource());
		assertEquals(State.STARTED, players.get(0).getState());
		assertEquals(View.VISIBLE, visibilityOfStop());

		for (int i = 0; i < 5; i++) {
			tap();
		}
		assertEquals(6, players.size());
		assertEquals(State.END, players.get(0).getState());
		assertEquals(State.STARTED, players.get(1).getState());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(State.PLAYBACK_COMPLETED, players.get(5).getState());
		assertNotEquals(View.VISIBLE, visibilityOfStop());
	}

	@Test
	public void stopAndLeavingReleaseEveryPlayer() {
		tap();
		tap();
		activity.findViewById(R.id.stop).performClick();
		assertEquals(State.END, players.get(0).getState());
		assertEquals(State.END, players.get(1).getState());
		assertEquals(View.GONE, visibilityOfStop());

		tap();
		controller.pause().stop();
		assertEquals(State.END, players.get(2).getState());
		assertEquals(View.GONE, visibilityOfStop());
	}

	@Test
	public void flurrySessionSpansStartToStop() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
		assertEquals(1, logs.size());
		assertEquals("session started, key " + activity.getString(R.string.flurry_key), logs.get(0).msg);
		controller.pause().stop();
		logs = ShadowLog.getLogsForTag("FlurryAgent");
		assertEquals("session ended", logs.get(logs.size() - 1).msg);
	}
}
