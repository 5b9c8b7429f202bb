// Stand-in for the Aliyun push SDK: the push service. It registers the device and records the
// messages that the app reports clicked or dismissed.
package com.alibaba.sdk.android.push;

import android.content.Context;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.ArrayList;
import java.util.List;

public final class CloudPushService {
    public final List<CPushMessage> clicked = new ArrayList<>();
    public final List<CPushMessage> dismissed = new ArrayList<>();

    public void register(Context context, CommonCallback callback) {
        if (callback != null) callback.onSuccess("push-" + context.getPackageName());
    }

    public void clickMessage(CPushMessage message) {
        clicked.add(message);
    }

    public void dismissMessage(CPushMessage message) {
        dismissed.add(message);
    }
}
