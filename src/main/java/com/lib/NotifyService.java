/*
 * Binding is refused because onBind gives null, so this service can only be started.
 */
package com.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that NotificationReciver starts by the action "notify_serrvice" when the service
 * loop's alarm fires.
 */
public class NotifyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
