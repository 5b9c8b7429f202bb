/*
 * Drives MyMessageIntentService through Robolectric with the intents the push SDK sends, then
 * checks what the app does with each one. A notification push must post a notification and
 * broadcast OPEN_PAGE only while the top task belongs to the app's own package. The tests fake
 * that top task through the shadow ActivityManager. A custom message push must post a
 * custom-layout notification whose click and delete intents start NotificationService, which hands
 * the same message back to the cloud push service. An opened push must broadcast OPEN_PAGE with
 * the push's title and summary.
 */
package com.jalvalin.guess.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.jalvalin.guess.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MyMessageIntentServiceTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers one push to the app's service as the push service would. */
    private static void deliver(Intent push) {
        // Each delivery builds a new service instance, runs onCreate and then one onStartCommand
        // with flags 0 and start id 1. No instance field of the service carries over from one
        // delivery to the next.
        Robolectric.buildService(MyMessageIntentService.class, push).create().startCommand(0, 1);
    }

    /**
     * Replaces the shadow task list with a single task whose top activity sits in the given
     * package. The service is expected to judge foreground from that activity's package.
     */
    private void appInFront(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Top");
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /**
     * Returns the broadcasts the application has sent in this test, in sending order, narrowed to
     * one action. The list is cumulative, so a count covers every delivery made so far.
     */
    private List<Intent> broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void notificationPostsOnlyWhileTheAppIsInFront() {
        Bundle extras = new Bundle();
        extras.putString("page", "task");
        Intent push = new Intent(AliyunMessageIntentService.ACTION_NOTIFICATION)
                .putExtra(AliyunMessageIntentService.EXTRA_TITLE, "红包来了")
                .putExtra(AliyunMessageIntentService.EXTRA_SUMMARY, "快来领取")
                .putExtra(AliyunMessageIntentService.EXTRA_MAP, extras);
        // no task of the app's own is listed
        deliver(push);
        // With an empty task list there is no front task of the app's own, so nothing may be
        // posted.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // A foreign package on top must count as background too.
        appInFront("com.other.app");
        deliver(push);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        appInFront(app.getPackageName());
        deliver(push);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("红包来了", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("OrderingMealsTable", posted.get(0).getChannelId());
        // Only one OPEN_PAGE broadcast after three deliveries means the two background deliveries
        // sent none.
        assertEquals(1, broadcasts("com.jalvalin.guess.music.OPEN_PAGE").size());
    }

    @Test
    public void customMessageNotificationClickAndDeleteReachThePushService() {
        CPushMessage message = new CPushMessage("pm-7001", "每日任务", "签到领红包");
        deliver(new Intent(AliyunMessageIntentService.ACTION_MESSAGE).putExtra(AliyunMessageIntentService.EXTRA_MESSAGE, message));
        CPushMessage newer = new CPushMessage("pm-7002", "猜歌", "新歌上线");
        deliver(new Intent(AliyunMessageIntentService.ACTION_MESSAGE).putExtra(AliyunMessageIntentService.EXTRA_MESSAGE, newer));
        // The lookup uses the first message's hashCode, the id the service is expected to post it
        // under. Because a second message was delivered after it, the lookup cannot just be
        // returning the latest notification, and the two messages must get different ids.
        Notification notification = shadowOf(notifications).getNotification(message.hashCode());
        assertEquals(R.layout.view_custom_notification, notification.contentView.getLayoutId());
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));

        // The push service comes from a static factory, and its recorded lists may still hold
        // entries from earlier tests, so both are emptied before the two intents run.
        CloudPushService push = PushServiceFactory.getCloudPushService();
        push.clicked.clear();
        push.dismissed.clear();
        // The content intent runs first and the delete intent second. Each must name
        // NotificationService and be handled in one start that stops itself and returns
        // START_NOT_STICKY.
        for (Intent intent : new Intent[]{shadowOf(notification.contentIntent).getSavedIntent(), shadowOf(notification.deleteIntent).getSavedIntent()}) {
            assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());
            NotificationService service = Robolectric.buildService(NotificationService.class, intent).create().get();
            assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
        // assertSame requires the very message object that was delivered, not an equal copy, to
        // reach both clicked and dismissed.
        assertSame(message, push.clicked.get(0));
        assertSame(message, push.dismissed.get(0));
    }

    @Test
    public void openedNotificationAsksForItsPage() {
        // No EXTRA_MAP is given here, yet the broadcast must still carry the title and summary
        // under the keys title and summary.
        deliver(new Intent(AliyunMessageIntentService.ACTION_OPENED)
                .putExtra(AliyunMessageIntentService.EXTRA_TITLE, "红包来了")
                .putExtra(AliyunMessageIntentService.EXTRA_SUMMARY, "快来领取"));
        Intent open = broadcasts("com.jalvalin.guess.music.OPEN_PAGE").get(0);
        assertEquals("红包来了", open.getStringExtra("title"));
        assertEquals("快来领取", open.getStringExtra("summary"));
    }
}
