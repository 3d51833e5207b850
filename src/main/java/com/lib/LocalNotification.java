/*
 * Posts a status-bar notification right away, with the given message as ticker and text under the
 * shared Title, and opens the Bubble activity when tapped. DEFAULT_ALL adds the default sound,
 * vibration and lights. Every call uses the same notification id, so a new notification replaces
 * one still shown.
 */
package com.lib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.meltavel.biscuit.Bubble;
import com.meltavel.biscuit.R;

public class LocalNotification {

	public static String Title = "bubble";
	public static void addNotification(Activity activity, int afterSecond ,String message, String key)
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager)activity.getSystemService(ns);
		int icon = R.drawable.icon;
		CharSequence tickerText = message;
		long when = System.currentTimeMillis();
	
		Notification notification = new Notification(icon, tickerText, when);

		//---PendingIntent---
		PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, Bubble.class), 0);
		notification.defaults = Notification.DEFAULT_ALL;
		notification.setLatestEventInfo(activity, Title, message,contentIntent);
		mNotificationManager.notify(Integer.MAX_VALUE >> 8, notification);

	}
}
