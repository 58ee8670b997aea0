/*
 * Sound-board screen: a large flip image shows one of four pages, chosen by tapping a title image
 * or by swiping sideways, and a tap on it plays the sound for the current page. The shared state
 * is array_index. Swipes wrap it around 0..3 and title taps set it directly. showUI redraws the
 * flip image and the title highlights from it, and mediaPlayer uses it to pick the sound name from
 * AUDIO. Started players sit in a bounded FIFO queue and are counted in activePlayers, which
 * drives the stop button's visibility. stopAllSounds releases them all; it runs before the share,
 * upgrade and more-apps actions and in onStop. Sharing offers email, a Twitter flow through
 * TwitterHolder and Common, and a Facebook authorize-then-publish dialog.
 */
package com.elberel.horns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.lordevo.twitter.Common;
import com.lordevo.twitter.TwitterHolder;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

public class HornsActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SB";
	public static final String PREFS_NAME = "SoundBoard";
	/**
	 * Upper bound on players kept alive. When a sixth sound starts, the oldest player is stopped
	 * if it is still playing and then released.
	 */
	private static final int MAX_QUEUE_SIZE = 5;
	/**
	 * The order matches item positions 0, 1 and 2 in the listener inside share.
	 */
	private static final String[] SHARE_ITEMS = { "Email", "Twitter",
			"Facebook" };
	private static final String[] FACEBOOK_PERMISSIONS = { "publish_stream" };
	/**
	 * One drawable per page. Its length of 4 sets the valid range of array_index and the points
	 * where swipes wrap.
	 */
	private static final int[] IMAGE_SELECTOR = { R.drawable.butimage1_selector,
			R.drawable.butimage2_selector, R.drawable.butimage3_selector,
			R.drawable.butimage4_selector };

	/**
	 * Raw resource names indexed by page. They are loaded in onCreate and resolved by name in
	 * mediaPlayer, so each page index in use needs an entry.
	 */
	private String[] AUDIO;
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	private Queue<MediaPlayer> playerQueue;

	private Button shareButton, moreAppsButton, upgradeButton, stopButton;
	private ImageButton flipImg;
	private Facebook facebook;
	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private ImageView title_ImgView1, title_ImgView2, title_ImgView3, title_ImgView4;
	/**
	 * Current page, 0..3. Every path that changes it calls showUI afterwards.
	 */
	private int array_index=0;
	/**
	 * The three REL_ thresholds are the SWIPE_ constants scaled to the screen density in onCreate.
	 */
	private int REL_SWIPE_MIN_DISTANCE;
	private int REL_SWIPE_MAX_OFF_PATH;
	private int REL_SWIPE_THRESHOLD_VELOCITY;
	/**
	 * Players that have been started but have neither completed nor been stopped. When a
	 * completion brings this to zero, the stop button is hidden.
	 */
	private int activePlayers = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		AUDIO = this.getResources().getStringArray(R.array.audio);

		playerQueue = new LinkedList<MediaPlayer>();

		// set up the stop, share, more apps and upgrade buttons and the title images
		stopButton = findViewById(R.id.stop);
		shareButton = findViewById(R.id.share);
		moreAppsButton = findViewById(R.id.more_apps);
		upgradeButton = findViewById(R.id.upgrade);
		title_ImgView1 = findViewById(R.id.imageView1);
		title_ImgView2 = findViewById(R.id.imageView2);
		title_ImgView3 = findViewById(R.id.imageView3);
		title_ImgView4 = findViewById(R.id.imageView4);
		flipImg = findViewById(R.id.imageButton);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts density-independent thresholds to pixels. At 240 dpi, 120 * 240 / 160 = 180 px
		// minimum swipe distance; at 160 dpi the values are unchanged.
		REL_SWIPE_MIN_DISTANCE = (int) (SWIPE_MIN_DISTANCE * dm.densityDpi / 160.0f);
		REL_SWIPE_MAX_OFF_PATH = (int) (SWIPE_MAX_OFF_PATH * dm.densityDpi / 160.0f);
		REL_SWIPE_THRESHOLD_VELOCITY = (int) (SWIPE_THRESHOLD_VELOCITY * dm.densityDpi / 160.0f);


		//OnClickListener for all Button and ImageButton.
		stopButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		moreAppsButton.setOnClickListener(this);
		upgradeButton.setOnClickListener(this);
		title_ImgView1.setOnClickListener(this);
		title_ImgView2.setOnClickListener(this);
		title_ImgView3.setOnClickListener(this);
		title_ImgView4.setOnClickListener(this);		

		//Show the first view which has index 0.
		this.showUI(array_index);

		//Set default Image of Flip Button, display first image on app launch.
		flipImg.setImageResource(R.drawable.butimage1_selector);

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		// Only the flip image gets gestures; the title images use the click listener instead.
		flipImg.setOnTouchListener(gestureListener);		
	}

	// shows the image for the given index and highlights its title bar image
	private void showUI(int index){

		this.imageAndTextSelector(index);
		// index must be 0..3. Anything else throws ArrayIndexOutOfBoundsException here.
		flipImg.setImageResource(IMAGE_SELECTOR[index]);
	}

	//this method selects which image is highlighted on the title bar.
	private void imageAndTextSelector(int index){
		// Exactly one title image shows its pressed state, matching the index. An index outside
		// 0..3 leaves all four unchanged.
		switch (index) {
		case 0:
			title_ImgView1.setImageResource(R.drawable.image1_pressed);
			title_ImgView2.setImageResource(R.drawable.image2_normal);
			title_ImgView3.setImageResource(R.drawable.image3_normal);
			title_ImgView4.setImageResource(R.drawable.image4_normal);
			break;

		case 1:
			title_ImgView1.setImageResource(R.drawable.image1_normal);
			title_ImgView2.setImageResource(R.drawable.image2_pressed);
			title_ImgView3.setImageResource(R.drawable.image3_normal);
			title_ImgView4.setImageResource(R.drawable.image4_normal);
			break;

		case 2:
			title_ImgView1.setImageResource(R.drawable.image1_normal);
			title_ImgView2.setImageResource(R.drawable.image2_normal);
			title_ImgView3.setImageResource(R.drawable.image3_pressed);
			title_ImgView4.setImageResource(R.drawable.image4_normal);
			break;

		case 3:
			title_ImgView1.setImageResource(R.drawable.image1_normal);
			title_ImgView2.setImageResource(R.drawable.image2_normal);
			title_ImgView3.setImageResource(R.drawable.image3_normal);
			title_ImgView4.setImageResource(R.drawable.image4_pressed);	
			break;

		default:
			break;

		}		
	}

	private void rightToLeftSwipe()
	{		
		// Wraps forward: at the last index, 3, the value is set to -1 so the increment lands on 0.
		// For example, 3 becomes 0 and 1 becomes 2.
		if(array_index == (IMAGE_SELECTOR.length-1))
			array_index=-1;				
		array_index=array_index+1;			
		Log.v("TAG3", ""+array_index);
		showUI(array_index);
	}

	private void leftToRightSwipe()
	{		
		// Wraps backward: at 0 the value becomes the length, 4, so the decrement gives 3. For
		// example, 0 becomes 3 and 2 becomes 1.
		if(array_index == 0)
			array_index=IMAGE_SELECTOR.length;			
		array_index=array_index-1;			
		Log.v("TAG3", ""+array_index);
		showUI(array_index);
	}


	private void mediaPlayer(int index) {
		// Show the stop button while sounds are playing.
		stopButton.setVisibility(View.VISIBLE);
		// If we exceed our maximum queue size,
		// poll the first mediaplayer we created and release it.
		if (playerQueue.size() >= MAX_QUEUE_SIZE) {
			MediaPlayer oldestMediaPlayer = playerQueue.poll();
			if (oldestMediaPlayer != null) {
				// Ensure the oldest mediaplayer is stopped otherwise
				// we will get an IllegalStateException when we release it.
				if (oldestMediaPlayer.isPlaying()) {
					oldestMediaPlayer.stop();
					// It will never complete, so it no longer counts as playing.
					activePlayers--;
				}
				oldestMediaPlayer.release();
			}
		}

		// Create a new media player.
		int audioResId = getResources().getIdentifier(AUDIO[index], "raw",
				this.getPackageName());
		// MediaPlayer.create returns null when the player can't be set up. In that case nothing
		// plays and activePlayers is unchanged.
		MediaPlayer newestPlayer = MediaPlayer.create(this, audioResId);

		// Only start up the new MediaPlayer if we successfully
		// set it up.
		if (newestPlayer != null) {
			// If a sound completes and there are no more sounds
			// playing, hide the stop button.
			newestPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Runs for each player that plays to its end. Players stopped by eviction or
					// by stopAllSounds are already taken off the count elsewhere.
					activePlayers = activePlayers - 1;
					if (activePlayers == 0) {
						stopButton.setVisibility(View.INVISIBLE);
					}
				}
			});
			// The player is queued so that eviction and stopAllSounds can reach it. The count
			// rises only after start.
			playerQueue.add(newestPlayer);
			newestPlayer.start();
			activePlayers++;
		}
	}


	public void onClick(View view) {

		// Title taps jump straight to a page. Share, upgrade and more apps silence playback before
		// opening a dialog or another screen.
		switch (view.getId()) {

		case R.id.imageView1:
			array_index=0;
			this.showUI(array_index);
			break;
		case R.id.imageView2:
			array_index=1;
			this.showUI(array_index);
			break;
		case R.id.imageView3:
			array_index=2;
			this.showUI(array_index);
			break;
		case R.id.imageView4:
			array_index=3;
			this.showUI(array_index);
			break;

		case R.id.share:
			stopAllSounds();
			share();
			break;

		case R.id.upgrade:
			stopAllSounds();
			// Tries the market link first and falls back to the http link when no activity can
			// open it. The more_apps case follows the same pattern.
			boolean isMarketAvailable = isIntentAvailable(this,
					getString(R.string.upgrade_url));
			Intent i;
			if (isMarketAvailable) {
				i = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.upgrade_url)));
			} else {
				i = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.upgrade_http_url)));
			}
			startActivity(i);
			break;

		case R.id.more_apps:
			stopAllSounds();
			isMarketAvailable = isIntentAvailable(this,
					getString(R.string.more_apps_url));
			if (isMarketAvailable) {
				i = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.more_apps_url)));
			} else {
				i = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.more_apps_http_url)));
			}
			startActivity(i);
			break;
		case R.id.stop:
			stopAllSounds();
			break;

		default:
			break;
		}
	}

	private void stopAllSounds() { // Stop all the mediaPlayers in the queue
		// Each playing player is stopped before release, as in eviction. The queue is then cleared
		// so no released player is touched again.
		for (MediaPlayer mp : playerQueue) {
			if (mp.isPlaying())
				mp.stop();
			mp.release();
		}
		playerQueue.clear();

		// Reset the number of mediaPlayers that are still playing.
		activePlayers = 0;
		// Hide the stop button.
		stopButton.setVisibility(View.GONE);
	}

	private void share() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Share");
		// The chosen position selects email, Twitter or Facebook, following the order of
		// SHARE_ITEMS.
		builder.setItems(SHARE_ITEMS, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					email();
					break;
				case 1:
					tweet();
					break;
				case 2:
					updateFacebookStatus();
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void email() {
		// Sends the share message, with an attachment URI taken from a string resource, through
		// the system chooser.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		String mailid = "";
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { mailid });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_message));
		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(getString(R.string.email_file_path)));
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}


	/**
	 * If both stored tokens exist, builds an authorized client and opens the tweet dialog. If
	 * neither exists and no request token is pending, fetches a request token. Any held request
	 * token then opens the authorization dialog. If the fetch fails, an error toast shows and no
	 * dialog appears.
	 */
	private void tweet() {
		TwitterHolder twitterHolder = TwitterHolder.getInstance();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String accessToken = preferences.getString(getString(R.string.PREF_TWITTER_ACCESS_TOKEN), null);
		String accessTokenSecret = preferences.getString(getString(R.string.PREF_TWITTER_ACCESS_TOKEN_SECRET), null);

		String consumerKey = getString(R.string.twitter_oauth_consumer_key);
		String consumerSecret = getString(R.string.twitter_oauth_consumer_secret);
		if(accessToken != null && accessTokenSecret != null) {
			Log.d(TAG, "Access token and token secret found!");
			AccessToken at = new AccessToken(accessToken, accessTokenSecret);
			twitterHolder.twitter = new TwitterFactory().getOAuthAuthorizedInstance(consumerKey, consumerSecret, at);

			Common.showTweetDialog(this, getString(R.string.share_message));
		} else {
			// When only one of the two stored tokens exists, neither branch acts: no client is
			// built and nothing is fetched here.
			if(accessToken == null && accessTokenSecret == null && twitterHolder.requestToken == null) {
				Log.d(TAG, "Getting a new twitter instance.");
				twitterHolder.twitter = new TwitterFactory().getInstance();
				twitterHolder.twitter.setOAuthConsumer(consumerKey, consumerSecret);
				try {
					// The request token stays in the shared TwitterHolder, so the check below and
					// later calls see it.
					twitterHolder.requestToken = twitterHolder.twitter.getOAuthRequestToken();
					Log.d(TAG, "New request token generated.");
				} catch (TwitterException e) {
					Common.showErrorToast(this);
					e.printStackTrace();
				}
			}
		}

		if(twitterHolder.requestToken != null) {
			Common.showTwitterAuthorizationDialog(this);
		}
	}

	private void updateFacebookStatus() {
		// Created on first use and reused for later shares.
		if (facebook == null) facebook = new Facebook(getString(R.string.facebook_application_id));
		showAuthorizeFBDialog();
	}

	private void showAuthorizeFBDialog() {
		// Publishing starts only after authorization completes. Errors and cancellation end the
		// flow with a toast.
		facebook.authorize(this, FACEBOOK_PERMISSIONS, -1, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				showUpdateStreamFBDialog();
			}

			public void onFacebookError(FacebookError e) {
				Common.showErrorToast(HornsActivity.this);
			}

			public void onError(DialogError e) {
				Common.showErrorToast(HornsActivity.this);
			}

			public void onCancel() {
				Common.showCancelledToast(HornsActivity.this);
			}
		});
	}

	private void showUpdateStreamFBDialog() {
		Bundle bundle = new Bundle();
		// Builds the attachment as a hand-assembled JSON string with name, href and description.
		// Html.fromHtml turns the app name and message into plain text before they are
		// concatenated.
		bundle.putString("attachment", "{\"name\":\"" + Html.fromHtml(getString(R.string.app_name)) + "\",\"href\":\""
				+ getString(R.string.app_market_url) + "\",\"description\":\""
				+ Html.fromHtml(getString(R.string.share_message)) + "\"}");

		// A successful publish shows a confirmation toast. Errors and cancellation show the same
		// toasts as the authorization step.
		facebook.dialog(this, "stream.publish", bundle, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				Common.showStatusUpdatedToast(HornsActivity.this);
			}

			public void onFacebookError(FacebookError e) {
				Common.showErrorToast(HornsActivity.this);
			}

			public void onError(DialogError e) {
				Common.showErrorToast(HornsActivity.this);
			}

			public void onCancel() {
				Common.showCancelledToast(HornsActivity.this);
			}
		});
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener implements GestureDetector.OnDoubleTapListener{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Flings that drift vertically by more than REL_SWIPE_MAX_OFF_PATH are ignored.
				// Otherwise both the horizontal distance and the speed must pass their thresholds.
				// At 160 dpi, a 150 px move left at 300 px/s goes forward one page.
				if (Math.abs(e1.getY() - e2.getY()) > REL_SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
					rightToLeftSwipe();
				}  else if (e2.getX() - e1.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
					leftToRightSwipe();
				}
			} catch (Exception e) {
				// Any exception is only logged, and the fling is still reported as unhandled.
				e.printStackTrace();             
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {			
			mediaPlayer(array_index);			
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			mediaPlayer(array_index);
			return true;
		}


	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts an analytics session that onEndSession in onStop closes.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sounds stop whenever the activity is no longer visible.
		this.stopAllSounds();		
		FlurryAgent.onEndSession(this);		
	}

	/**
	 * True when at least one activity can view this link with the default category.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		// The argument is parsed as a URI for an ACTION_VIEW intent. An empty match list means no
		// activity can open it.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
}
