/*
 * Drives HornsActivity under Robolectric through picture browsing, sound playback, sharing and the
 * link buttons, and checks the results through shadows. setUp registers a 5000 ms length for each
 * raw sound and records every created player's shadow in players, in creation order. It then takes
 * the activity through its whole start-up. The helpers send touch gestures, open the share dialog
 * and pick an item, and read back which drawable resource each image view was made from. The
 * Twitter tests talk to a TwitterApi server, which is started once per class on the port of
 * twitter4j's configured REST base URL.
 */
package com.elberel.horns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordevo.twitter.Common;
import com.lordevo.twitter.TwitterHolder;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import twitter4j.conf.ConfigurationContext;
import twitterapi.TwitterApi;

@RunWith(RobolectricTestRunner.class)
public class HornsActivityTest {
	/**
	 * The five arrays are parallel: index i names the i-th sound, its title view, that view's
	 * pressed and normal pictures, and the selector the big image button shows while i is current.
	 */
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
	/**
	 * Filled by the create listener set in setUp, so players.get(n) is the (n+1)-th MediaPlayer
	 * the activity made in this test; JUnit makes a new instance, and so a new list, for each
	 * test.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * Static because the class-level start and stop methods share it with every test.
	 */
	private static TwitterApi twitterApi;

	/** Starts the Twitter API stand-in where twitter4j.properties points twitter4j. */
	@BeforeClass
	public static void startTwitterApi() throws Exception {
		// The port is the one written in twitter4j's REST base URL, so the server listens where
		// the app's twitter4j calls are sent.
		twitterApi = new TwitterApi(new URL(ConfigurationContext.getInstance().getRestBaseURL()).getPort());
	}

	@AfterClass
	public static void stopTwitterApi() {
		twitterApi.stop();
	}

	@Before
	public void setUp() {
		// Clears a request token that an earlier test may have left in the holder, so each Twitter
		// flow begins by asking for a new one.
		TwitterHolder.getInstance().requestToken = null;
		for (int sound : SOUNDS) {
			// Each sound is 5000 ms long and prepares with no delay, which lets the tests reach
			// completion by idling the looper past that length.
			ShadowMediaPlayer.addMediaInfo(source(sound), new ShadowMediaPlayer.MediaInfo(5000, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// setup() runs create, start, postCreate, resume and visible, so the activity is in the
		// foreground and the Flurry session has begun.
		controller = Robolectric.buildActivity(HornsActivity.class).setup();
		activity = controller.get();
	}

	/** The source that MediaPlayer.create gives a raw resource under Robolectric. */
	private static DataSource source(int rawId) {
		return DataSource.toDataSource("android.resource://com.elberel.horns/" + rawId);
	}

	private int resId(int viewId) {
		// Gives the id of the resource the view's current drawable was loaded from, so the tests
		// compare ids rather than pictures.
		return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Index is current when the big button shows that selector and only the matching title shows
	 * its pressed picture while all the others show their normal one.
	 */
	private void assertShows(int index) {
		assertEquals(SELECTORS[index], resId(R.id.imageButton));
		for (int i = 0; i < TITLES.length; i++) {
			assertEquals(i == index ? PRESSED[i] : NORMAL[i], resId(TITLES[i]));
		}
	}

	/**
	 * Sends a down event, one move at the midpoint and an up event, 50 ms apart in event time;
	 * touch(300, 100, 20, 100) is thus a 280 px leftward swipe lasting 100 ms.
	 */
	private void touch(float fromX, float fromY, float toX, float toY) {
		View image = activity.findViewById(R.id.imageButton);
		long down = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE,
				(fromX + toX) / 2, (fromY + toY) / 2, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		// Runs 400 ms of main-looper time so that work the gesture posted has run before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private void tap() {
		// Start and end are the same point, so the gesture has no movement at all.
		touch(100, 100, 100, 100);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Item 0 is email, 1 is Twitter and 2 is Facebook, as the tests below use them.
	 */
	private void share(int item) {
		activity.findViewById(R.id.share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Runs what the click posted to the main looper, such as a following dialog or a toast.
		idle();
	}

	/** Share, Twitter, then the latest dialog's button. */
	private void shareOnTwitter(int viewId, String text, int button) {
		// viewId is the field in the dialog Twitter opens: the PIN box while no access token is
		// stored, the status box once one is. Null text leaves the field as the app filled it,
		// which for a status is share_message.
		share(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			((TextView) dialog.findViewById(viewId)).setText(text);
		}
		dialog.getButton(button).performClick();
		idle();
	}

	private String storedTwitter(int key) {
		// Returns null while the key has never been stored.
		return PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.getString(key), null);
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
		// Goes from last to first, so each click moves away from the current index (0 to 3 at the
		// start) and the check cannot pass by the selection staying unchanged.
		for (int i = TITLES.length - 1; i >= 0; i--) {
			activity.findViewById(TITLES[i]).performClick();
			assertShows(i);
		}
	}

	@Test
	public void tapPlaysShownSoundAndAtMostFivePlayersAreKept() {
		// imageView3 is index 2, so the tap must play but_3.
		activity.findViewById(R.id.imageView3).performClick();
		tap();
		assertEquals(1, players.size());
		assertEquals(source(R.raw.but_3), players.get(0).getDataSource());
		assertEquals(State.STARTED, players.get(0).getState());
		assertEquals(View.VISIBLE, visibilityOfStop());

		// Five more taps make six players in all. The first is then released (END) while the
		// second still plays, so no more than five are kept.
		for (int i = 0; i < 5; i++) {
			tap();
		}
		assertEquals(6, players.size());
		assertEquals(State.END, players.get(0).getState());
		assertEquals(State.STARTED, players.get(1).getState());

		// 10 s of looper time passes the 5000 ms length set in setUp, so even the last player
		// completes and the stop button is hidden.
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
		// Taking the activity through pause and stop releases the player that the tap after the
		// stop click started.
		controller.pause().stop();
		assertEquals(State.END, players.get(2).getState());
		assertEquals(View.GONE, visibilityOfStop());
	}

	@Test
	public void flurrySessionSpansStartToStop() {
		// The start-up in setUp logged exactly one session start, carrying the key from
		// R.string.flurry_key.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
		assertEquals(1, logs.size());
		assertEquals("session started, key " + activity.getString(R.string.flurry_key), logs.get(0).msg);
		controller.pause().stop();
		logs = ShadowLog.getLogsForTag("FlurryAgent");
		// Only the last entry is checked, since the stop must end the session after anything else
		// was logged.
		assertEquals("session ended", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void emailStopsSoundsAndSendsMessageWithFile() {
		// The tap leaves one player running, so the assertion below shows that choosing email
		// releases it.
		tap();
		share(0);
		assertEquals(State.END, players.get(0).getState());
		// getNextStartedActivity also removes the intent it returns, so each call sees the next
		// one.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse(activity.getString(R.string.email_file_path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void twitterPinFromAuthorizationPageStoresAccessToken() {
		// With no stored token, the positive button of the PIN dialog opens the authorization page
		// rather than sending a PIN.
		shareOnTwitter(R.id.twitter_pin, null, AlertDialog.BUTTON_POSITIVE);
		String url = shadowOf(activity).getNextStartedActivity().getDataString();
		assertTrue(url.startsWith(ConfigurationContext.getInstance().getOAuthAuthorizationURL() + "?oauth_token="));
		// Fetches the page as a browser would and takes the first run of seven digits, which is
		// the PIN the server printed; the server's PINs run from 1000000 to 9999999.
		Matcher pin = Pattern.compile("\\d{7}").matcher(Common.getTextContentFromUrl(url));
		assertTrue(pin.find());

		// A wrong PIN sent through the negative button shows auth_failed and stores no token.
		shareOnTwitter(R.id.twitter_pin, "123", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
		assertNull(storedTwitter(R.string.PREF_TWITTER_ACCESS_TOKEN));

		shareOnTwitter(R.id.twitter_pin, pin.group(), AlertDialog.BUTTON_NEGATIVE);
		String token = storedTwitter(R.string.PREF_TWITTER_ACCESS_TOKEN);
		// The stored secret must be the one the server recorded for the stored token.
		assertEquals(twitterApi.accessTokens.get(token), storedTwitter(R.string.PREF_TWITTER_ACCESS_TOKEN_SECRET));
	}

	@Test
	public void tweetPostsShareMessageCutTo140OrShowsRefusal() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		// Grants an access token straight from the server, so this test skips the PIN flow and
		// opens the status dialog at once.
		String[] access = twitterApi.grant();
		editor.putString(activity.getString(R.string.PREF_TWITTER_ACCESS_TOKEN), access[0])
				.putString(activity.getString(R.string.PREF_TWITTER_ACCESS_TOKEN_SECRET), access[1]).commit();
		shareOnTwitter(R.id.twitter_status, null, AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.share_message), twitterApi.statuses.get(twitterApi.statuses.size() - 1));
		assertEquals(activity.getString(R.string.twitter_update_status_success), ShadowToast.getTextOfLatestToast());

		// 150 characters, so the app must post only the first 140.
		String text = "0123456789".repeat(15);
		shareOnTwitter(R.id.twitter_status, text, AlertDialog.BUTTON_POSITIVE);
		assertEquals(text.substring(0, 140), twitterApi.statuses.get(twitterApi.statuses.size() - 1));

		// This token was never granted, so the server answers 401 and the app shows the error
		// toast.
		editor.putString(activity.getString(R.string.PREF_TWITTER_ACCESS_TOKEN), "1-unknown").commit();
		shareOnTwitter(R.id.twitter_status, null, AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.twitter_update_status_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookPublishesAttachment() {
		share(2);
		String attachment = "{\"name\":\"" + activity.getString(R.string.app_name) + "\",\"href\":\""
				+ activity.getString(R.string.app_market_url) + "\",\"description\":\""
				+ activity.getString(R.string.share_message) + "\"}";
		// The first Facebook log line is the action followed by the attachment parameter, which
		// holds the app name, market URL and share message as JSON.
		assertEquals("stream.publish attachment=" + attachment, ShadowLog.getLogsForTag("Facebook").get(0).msg);
		assertEquals(activity.getString(R.string.message_fb_update_published), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upgradeAndMoreAppsStopSoundsAndOpenHttpPages() {
		tap();
		activity.findViewById(R.id.upgrade).performClick();
		assertEquals(State.END, players.get(0).getState());
		assertEquals(activity.getString(R.string.upgrade_http_url), shadowOf(activity).getNextStartedActivity().getDataString());
		tap();
		activity.findViewById(R.id.more_apps).performClick();
		assertEquals(State.END, players.get(1).getState());
		assertEquals(activity.getString(R.string.more_apps_http_url), shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
