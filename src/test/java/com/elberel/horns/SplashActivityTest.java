/*
 * Checks the splash hand-off. Once 3 s of main-looper time has run, the progress bar must be full,
 * and an intent for HornsActivity with FLAG_ACTIVITY_CLEAR_TOP must have been started. The splash
 * must also be finishing.
 */
package com.elberel.horns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void progressFillsThenHornsActivityStartsAndSplashFinishes() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		ProgressBar bar = splash.findViewById(R.id.loading_progress_bar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(bar.getMax(), bar.getProgress());
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(HornsActivity.class.getName(), started.getComponent().getClassName());
		// Masks out the one bit, since other flags may be set as well.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(splash.isFinishing());
	}
}
