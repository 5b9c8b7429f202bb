// Stand-in for the Aliyun push SDK, which no reachable registry serves: the base of the app's push
// service. The push service delivers by starting it with one of these actions; each calls the
// matching callback.
package com.alibaba.sdk.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class AliyunMessageIntentService extends Service {
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.NOTIFICATION";
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.MESSAGE";
    public static final String ACTION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";
    public static final String ACTION_CLICKED_WITH_NO_ACTION = "com.alibaba.sdk.android.push.NOTIFICATION_CLICKED";
    public static final String ACTION_REMOVED = "com.alibaba.sdk.android.push.NOTIFICATION_REMOVED";
    public static final String ACTION_IN_APP = "com.alibaba.sdk.android.push.NOTIFICATION_IN_APP";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    /** A Bundle of strings for notifications; a string for opened and clicked ones. */
    public static final String EXTRA_MAP = "extraMap";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_MESSAGE_ID = "messageId";

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? "" : String.valueOf(intent.getAction());
        String title = intent == null ? null : intent.getStringExtra(EXTRA_TITLE);
        String summary = intent == null ? null : intent.getStringExtra(EXTRA_SUMMARY);
        switch (action) {
            case ACTION_NOTIFICATION:
                onNotification(this, title, summary, map(intent.getBundleExtra(EXTRA_MAP)));
                break;
            case ACTION_MESSAGE:
                onMessage(this, intent.getParcelableExtra(EXTRA_MESSAGE));
                break;
            case ACTION_OPENED:
                onNotificationOpened(this, title, summary, intent.getStringExtra(EXTRA_MAP));
                break;
            case ACTION_CLICKED_WITH_NO_ACTION:
                onNotificationClickedWithNoAction(this, title, summary, intent.getStringExtra(EXTRA_MAP));
                break;
            case ACTION_REMOVED:
                onNotificationRemoved(this, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            case ACTION_IN_APP:
                // The open type is always 1 and the activity and URL are always null here, whereas
                // the real SDK passes the values carried by the push.
                onNotificationReceivedInApp(this, title, summary, map(intent.getBundleExtra(EXTRA_MAP)), 1, null, null);
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    private static Map<String, String> map(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) map.put(key, bundle.getString(key));
        }
        return map;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
