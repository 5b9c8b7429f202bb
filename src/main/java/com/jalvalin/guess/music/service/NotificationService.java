/*
 * Receives the pending intents of custom push notifications, reports a click or dismissal of the
 * attached message to the cloud push service, then stops.
 */
package com.jalvalin.guess.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * 需要在AndroidManifest.xml 中注册该service
 */
public class NotificationService extends Service {

	public static final String TAG = "NotificationService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any action other than the two sent by MyMessageIntentService is ignored, and the service
		// simply stops.
		String action = intent.getAction();
		if (action.equals("your notification click action")) {
			CPushMessage message = intent.getParcelableExtra("message key");
			PushServiceFactory.getCloudPushService().clickMessage(message);
		} else if (action.equals("your notification delete action")) {
			CPushMessage message = intent.getParcelableExtra("message key");
			PushServiceFactory.getCloudPushService().dismissMessage(message);
		}

		// stopSelf(startId) stops only if no later start is pending. START_NOT_STICKY keeps the
		// system from restarting the service after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
