/*
 * Runs as a JUnit test so that Robolectric can host the activity; it asserts nothing and writes
 * all its output to standard out.
 */
package com.meltavel.biscuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.meltavel.NativeInterface;
import com.meltavel.ShadowNativeInterface;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start example: plays the host's part. It starts Bubble, makes each call of -Dcalls (calls
 * split by ';', each a method key, a space and its param) as the C++ side would, and prints the
 * results; ShadowNativeInterface prints each callC the game would receive. At the end Android's
 * clock runs on for an hour and the notifications shown are printed.
 *   mvn -q test -Dtest=Start -Dcalls='GetNetStatus;GetSystemInfo package_name'
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeInterface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() {
		ShadowAlarmManager.setAutoSchedule(true);
		Bubble activity = Robolectric.buildActivity(Bubble.class).setup().get();
		// An unset or empty property yields one empty entry, which is skipped, so no call is made.
		for (String call : System.getProperty("calls", "").split(";")) {
			if (call.isEmpty())
				continue;
			// The added space ensures a second part, so a bare key gets an empty param after trim;
			// "GetSystemInfo package_name" gives the key GetSystemInfo and the param package_name.
			String[] keyParam = (call + " ").split(" ", 2);
			String result = NativeInterface.nativeInvoke(keyParam[0], keyParam[1].trim());
			// Lets a message sent to BSHandle run before the result is printed.
			ShadowLooper.idleMainLooper();
			System.out.println(call + " -> " + result);
		}
		// An hour passes, so with auto-scheduling on, alarms set with delays up to 3600 s fire.
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
