/*
 * Handles callbacks from the Alibaba push SDK by posting system notifications or sending
 * broadcasts. A plain notification is posted only on API 26 and later, and only while this app's
 * task is in front; that path also sends the OPEN_PAGE broadcast. A custom message always gets a
 * notification drawn from a custom layout. Both paths call createChannel first so the shared
 * channel exists. A tap or dismissal of a custom notification goes to NotificationService, which
 * reports it to the push service.
 */
package com.jalvalin.guess.music.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.activity.MainActivity;
import com.jalvalin.guess.music.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Map;

/**
 * 自定义的IntentService
 */
public class MyMessageIntentService extends AliyunMessageIntentService {
	private static final String TAG = "MyMessageIntentService";
	/**
	 * Counts the plain notifications posted by this service instance. The count is added to the
	 * clock-based notification id.
	 */
	private int messageNumber = 0;

	@Override
	protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
		Log.i("阿里推送", "收到一条推送消息 ： " + title + ", content:" + summary);
		// Below API 26 this method only logs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			BasicCustomPushNotification msg = new BasicCustomPushNotification();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.mipmap.ic_launcher);//设置小图标
			builder.setContentTitle(title)//设置通知栏标题
					.setContentText(summary)//设置通知栏内容
					.setTicker(summary) //设置状态栏提示文字
					.setAutoCancel(true)//设置可以清除
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channelId = "OrderingMealsTable";
				builder.setChannelId(channelId);
			}
			//使用默认的系统提示音
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			builder.setSound(uri);
			//震动格式，第一个数据为静止时间，第二个为震动时间，人可以自己调整格式
			long[] vibrate = new long[]{300, 100, 300, 100};
			builder.setVibrate(vibrate);
			//如果用户手机上的app仍在前台运行，跳转到指定的Activity界面
			String packName = "com.jalvalin.guess.music";
			// Only result 1 posts anything. When the app is only in the back stack (2) or absent
			// (0), the message is dropped after logging.
			if (isAppAlive(context, packName) == 1) {
				//发送一个广播
				Intent broadIntent = new Intent();
				broadIntent.setAction("com.jalvalin.guess.music.OPEN_PAGE");
				context.sendBroadcast(broadIntent);
				Intent actIntent = new Intent(this, MainActivity.class);
				// The request code is the clock modulo 100, so it lies in 0 to 99. For example, a
				// time ending in 4567 gives 67.
				PendingIntent contentIntent = PendingIntent.getActivity(this, (int)(System.currentTimeMillis() % 100), actIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(contentIntent);
				NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
				createChannel(nm);
				messageNumber++;
				// The id follows the clock, so a later message never replaces one still shown.
				nm.notify((int) System.currentTimeMillis() + messageNumber, builder.build());// 通过通知管理器发送通知
			}
		}
	}

	/**
	 * From API 26 a notification shows only in an existing channel; both kinds of message post in
	 * this one.
	 */
	private void createChannel(NotificationManager nm) {
		// The preference defaults to "true", so until another value is stored the channel has high
		// importance. Any stored value other than "true" picks minimum importance with no sound.
		boolean activityState = "true".equals(SharedPreferencesUtil.getData(getApplicationContext(), "0476ActivityMessageState", "true"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "OrderingMealsTable";
			NotificationChannel channel;
			if (activityState) {
				channel = new NotificationChannel(channelId, "友友猜歌", NotificationManager.IMPORTANCE_HIGH);
			} else {
				channel = new NotificationChannel(channelId, "友友猜歌", NotificationManager.IMPORTANCE_MIN);
				channel.setSound(null, null);
			}
			nm.createNotificationChannel(channel);
		}
	}

	@Override
	protected void onMessage(Context context, CPushMessage cPushMessage) {
		Log.i("阿里推送", "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
		buildNotification(context, cPushMessage);
	}

	@Override
	protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
		Log.i("阿里推送", "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("summary", summary);
		// Uses the same action as the foreground broadcast in onNotification, and here carries the
		// opened notification's title and summary as extras.
		intent.setAction("com.jalvalin.guess.music.OPEN_PAGE");
		context.sendBroadcast(intent);
	}

	@Override
	protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
		Log.i("阿里推送", "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
	}

	@Override
	protected void onNotificationRemoved(Context context, String messageId) {
		Log.i("阿里推送", "onNotificationRemoved ： " + messageId);
	}

	@Override
	protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> map, int openType, String openActivity, String openUrl) {
		Log.i("阿里推送", "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + map + " : " + openType + " : " + openActivity + " : " + openUrl);
	}

	/**
	 * 建立自定义通知
	 *
	 * @param context
	 * @param cPushMessage
	 */
	public void buildNotification(Context context, CPushMessage cPushMessage) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.view_custom_notification);
		createChannel(manager);
		// The builder uses the channel id that createChannel has just set up. The custom layout
		// takes the place of the standard content, and the title and text come from the message.
		Notification notification = new NotificationCompat.Builder(context, "OrderingMealsTable")
				.setContent(contentView)
				.setContentTitle(cPushMessage.getTitle())
				.setContentText(cPushMessage.getContent())
				.setSmallIcon(R.mipmap.ic_launcher)
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT).build();
		// Set on the built Notification, so a tap or swipe-away starts NotificationService with
		// the message attached.
		notification.contentIntent = buildClickContent(context, cPushMessage);
		notification.deleteIntent = buildDeleteContent(context, cPushMessage);
		// The id is the message's hashCode, so posting the same message object again updates its
		// notification instead of adding a new one.
		manager.notify(cPushMessage.hashCode(), notification);
	}

	/**
	 * 点击事件
	 *
	 * @param context
	 * @return
	 */
	public PendingIntent buildClickContent(Context context,
										   CPushMessage cPushMessage) {
		Intent intent = new Intent();
		// This action string must equal the one NotificationService compares against, or the click
		// does nothing there.
		intent.setAction("your notification click action");
		intent.setClass(context, NotificationService.class);
		intent.putExtra("message key", cPushMessage);
		// The request code is the message's, as its notification id is, so with FLAG_UPDATE_CURRENT
		// each notification keeps its own message.
		return PendingIntent.getService(context, cPushMessage.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 删除事件
	 *
	 * @param context
	 * @return
	 */
	public PendingIntent buildDeleteContent(Context context,
											CPushMessage cPushMessage) {
		Intent intent = new Intent();
		// Only the action differs from the click intent, and that alone keeps the two pending
		// intents apart even though they share class and request code. It must match the delete
		// branch in NotificationService.
		intent.setAction("your notification delete action");
		intent.setClass(context, NotificationService.class);
		intent.putExtra("message key", cPushMessage);
		return PendingIntent.getService(context, cPushMessage.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 判断指定包名的应用是否在任务栈中
	 *
	 * @param context
	 * @param myPackageName
	 * @return 1 在前台, 2 在栈里, 0 不在栈里
	 */
	public static int isAppAlive(Context context, String myPackageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks up to 20 running tasks, most recent first, and the first entry's top activity
		// decides the foreground case. If the list is empty, both checks are skipped and 0 is
		// returned.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(20);
		if (!runningTaskInfos.isEmpty() && runningTaskInfos.get(0).topActivity.getPackageName().equals(myPackageName)) {
			//在前台
			return 1;
		}
		// Reached when the first task belongs to another app. A later task topped by this package
		// gives 2.
		for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
			if (taskInfo.topActivity.getPackageName().equals(myPackageName)) {
				//在栈里
				return 2;
			}
		}
		// 不在栈里
		return 0;
	}
}
