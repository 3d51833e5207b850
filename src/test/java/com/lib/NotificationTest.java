/*
 * Drives scheduled notifications through the addNotification key, whose param is delay seconds,
 * text and key joined by ###. Alarms are auto-scheduled, so advancing Robolectric's clock and
 * idling the main looper fires those that are due. The tests then read what NotificationManager
 * shows.
 */
package com.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meltavel.NativeInterface;
import com.meltavel.biscuit.Bubble;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	Bubble activity;
	NotificationManager nm;

	@Before
	public void start() {
		// Alarms fire by themselves as the clock passes their times, without the test triggering
		// them.
		ShadowAlarmManager.setAutoSchedule(true);
		activity = Robolectric.buildActivity(Bubble.class).setup().get();
		nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Runs the clock on, fires the due alarms and gives the text of the notifications shown. */
	String shownAfter(int seconds) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		ShadowLooper.idleMainLooper();
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Returns only the first shown notification's text, or null when none is shown yet.
		return shown.isEmpty() ? null : "" + shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void eachKeyFiresAtItsOwnTime() {
		NativeInterface.nativeInvoke("addNotification", "10###first###k1");
		NativeInterface.nativeInvoke("addNotification", "20###second###k2");
		// Advances add up: at 5 s neither alarm is due, at 11 s k1's 10 s alarm has fired, and at
		// 21 s k2's has fired too.
		assertEquals(null, shownAfter(5));
		assertEquals("first", shownAfter(6));
		assertEquals("second", shownAfter(10));
		assertEquals("Bubble", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	@Test
	public void sameKeyReplacesItsAlarm() {
		NativeInterface.nativeInvoke("addNotification", "10###old###k1");
		NativeInterface.nativeInvoke("addNotification", "20###new###k1");
		// Nothing shows at 11 s because the second k1 call replaced the 10 s alarm; the 20 s one
		// shows at 21 s.
		assertEquals(null, shownAfter(11));
		assertEquals("new", shownAfter(10));
	}

	@Test
	public void serviceLoopStartsNotifyServiceAgainAndAgain() {
		NotificationReciver.addServiceLoop(activity, 5);
		NativeInterface.nativeInvoke("addNotification", "1###hi###k1");
		// After 6 s the first NotifyService start is taken from the queue; after 66 more seconds,
		// another start with the same action must be queued.
		shownAfter(6);
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(NotifyService.class.getName(), activity.getPackageManager().resolveService(started, 0).serviceInfo.name);
		shownAfter(66);
		assertEquals(started.getAction(), shadowOf(activity.getApplication()).getNextStartedService().getAction());
	}

	@Test
	public void localNotificationPostsAtOnce() {
		LocalNotification.addNotification(activity, 0, "come back", "k");
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("bubble", "" + n.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("come back", "" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void afterSecondPastIntRangeStaysInFuture() {
		// 2147484 s is 2147484000 ms, just past Integer.MAX_VALUE (2147483647), so this checks
		// that the delay is not wrapped into the past: nothing may show after 1 s.
		NativeInterface.nativeInvoke("addNotification", "2147484###late###k1");
		assertEquals(null, shownAfter(1));
	}
}
