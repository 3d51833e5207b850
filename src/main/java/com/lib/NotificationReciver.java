/*
 * Schedules alarms that broadcast the com.meltavel.alarm action, and handles those broadcasts.
 * addNotification sets a one-time alarm carrying a message, and addServiceLoop sets a repeating
 * one. Each intent carries an action extra, which onReceive reads to either post a notification
 * that opens Bubble or start the app's notify_serrvice service.
 */
package com.lib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltavel.biscuit.Bubble;
import com.meltavel.biscuit.R;

public class NotificationReciver extends BroadcastReceiver {

    private static final int HELLO_ID = 1;
    
    static final String loop ="serviceloop";
    static final String notify ="notification";
    
	public static void addServiceLoop(Activity activity,int afterSecond)
    {
         AlarmManager am = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
         Intent intent = new Intent("com.meltavel.alarm");
         intent.putExtra("message","");
         intent.putExtra("action","serviceloop");
         // Long arithmetic keeps large delays from overflowing int: 3,000,000 seconds becomes
         // 3,000,000,000 ms, beyond the int range.
         long time = System.currentTimeMillis() + afterSecond *1000L;
         
         
         // Extras don't distinguish PendingIntents: the request code does, 0 here and the key's
         // hash for a notification, so each key has its own alarm.
         PendingIntent pIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);   
         // The alarm fires first at time and then every 0xFFFF ms, which is 65,535 ms or about
         // 65.5 seconds; RTC_WAKEUP wakes the device.
         am.setRepeating(AlarmManager.RTC_WAKEUP, time, 0xFFFF, pIntent);
    }
    
    
    public static void addNotification(Activity activity, int afterSecond, String message, String key)
    {
         AlarmManager am = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
         Intent intent = new Intent("com.meltavel.alarm");
         intent.putExtra("message", message);
         intent.putExtra("action", "notification");
         long time = System.currentTimeMillis() + afterSecond *1000L;
         
         // key.hashCode() is the request code, so a null key throws. FLAG_UPDATE_CURRENT puts the
         // new message into a pending alarm with the same key, and set() with that matching
         // PendingIntent replaces its earlier alarm time. Distinct keys with equal hashes share
         // one alarm.
         PendingIntent pIntent = PendingIntent.getBroadcast(activity, key.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);   
         am.set(AlarmManager.RTC_WAKEUP, time, pIntent);
    }
    
	    
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("****************", "******************");
		if (intent == null)
			return;
		if (context == null)
			return;
		
		if (intent.getExtras() == null)
			return;
		
		// Extras with no action, or with an action that matches neither constant, are dropped
		// without any effect.
		CharSequence action = intent.getExtras().getString("action");
		if (action == null)
			return;
		if (action.equals(notify))
			Notify(context,intent);
		else if (action.equals(loop))
			StartNotifyService(context, intent);
	}

	private void Notify(Context context,Intent intent){
		//--NotificationManager---
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);
		
		//--Notification---
		int icon = R.drawable.icon;
		CharSequence tickerText = intent.getExtras().getString("message");
		long when = System.currentTimeMillis();
	
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		
		//---PendingIntent---
		CharSequence contentTitle = context.getString(R.string.app_name);
		CharSequence contentText = intent.getExtras().getString("message");
		Intent notificationIntent = new Intent(context, Bubble.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		//--Note that we use - HELLO_ID - as the ID of the notification---
		mNotificationManager.notify(HELLO_ID, notification);
	}
	
	private void StartNotifyService(Context context,Intent intent){
		Intent i = new Intent();
		i.setAction("notify_serrvice");  
		// Setting the package limits the implicit intent to this app's own services.
		i.setPackage(context.getPackageName());
		context.startService(i); 
	}
}
