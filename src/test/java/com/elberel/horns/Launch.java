/*
 * Takes the launcher's path through the app: sets up SplashActivity, lets 3 s of main-looper time
 * pass, then builds the activity named by the intent the splash started, passing it that same
 * intent. It prints the class name and the picture on its image button, and asserts nothing, so it
 * fails only when a step throws.
 */
package com.elberel.horns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does the launcher's part: starts the splash, then the activity that it hands over to. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent intent = shadowOf(splash).getNextStartedActivity();
		// Class.forName or asSubclass throws if the named class is missing or is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		int shown = shadowOf(((ImageView) activity.findViewById(R.id.imageButton)).getDrawable())
				.getCreatedFromResId();
		System.out.println(activity.getClass().getSimpleName() + " runs after the splash, showing "
				+ activity.getResources().getResourceEntryName(shown));
	}
}
