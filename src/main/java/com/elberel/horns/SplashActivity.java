/*
 * Splash screen that advances a progress bar in steps every DELAY milliseconds and then opens
 * HornsActivity. The step size is derived from the splash_duration string resource. The runnable
 * reposts itself until the bar reaches its maximum, and onDestroy removes any pending tick.
 */
package com.elberel.horns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ProgressBar;

public class SplashActivity extends Activity {

	private static final int DELAY = 50;
	private long splashDuration;
	private Handler splashHandler;
	private ProgressBar progressBar;
	private int progressIncrement;
	private int maxProgressValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		progressBar = findViewById(R.id.loading_progress_bar);
		
		// A non-numeric splash_duration string throws NumberFormatException here.
		splashDuration = Long.valueOf(getString(R.string.splash_duration));

		maxProgressValue = progressBar.getMax();
		// Integer arithmetic: a duration of 3000 and a max of 100 give 3000 / 50 = 60 ticks and
		// 100 / 60 = 1 per tick, so the bar fills after 100 ticks, about 5 seconds. A duration
		// below DELAY makes the divisor 0 and throws ArithmeticException.
		progressIncrement = (int) (maxProgressValue / (splashDuration / DELAY));

		splashHandler = new Handler();
		splashHandler.post(launcherRunnable);
	}

	private Runnable launcherRunnable = new Runnable() {
		@Override
		public void run() {
			int newProgressValue = progressBar.getProgress() + progressIncrement;

			progressBar.setProgress(newProgressValue);

			if (newProgressValue < maxProgressValue) {
				// Removing before reposting keeps at most one tick queued.
				splashHandler.removeCallbacks(launcherRunnable);
				splashHandler.postDelayed(launcherRunnable, DELAY);
			} else {
				startMainActivity();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the splash cancels the pending tick, so the main screen doesn't open.
		splashHandler.removeCallbacks(launcherRunnable);
	}

	private void startMainActivity() {
		Intent i = new Intent(SplashActivity.this, HornsActivity.class);
		// Paired with finish below, so the splash screen does not stay on the back stack.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
