// Stand-in for the Aliyun push SDK: the style of a notification the SDK builds itself.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
}
