// Stand-in for the GDT ad network SDK, which no reachable registry serves: one ad of any type,
// loaded for a non-empty position id. Its plain view reports exposure when attached, click and
// close; a reward video plays through at once.
package com.qq.e.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class GdtAd {
    private static String appId;
    private final String posId;
    private final String appPackageName;
    private Listener listener;

    public interface LoadListener {
        void onADLoaded(GdtAd ad);

        void onNoAD(int code, String msg);
    }

    public interface Listener {
        void onADExposure();

        void onADClicked();

        void onADClosed();

        void onVideoComplete();

        void onReward();
    }

    private GdtAd(String posId) {
        this.posId = posId;
        this.appPackageName = "ad.app." + posId;
    }

    public static void init(Context context, String id) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        appId = id;
    }

    public static String getSDKVersion() {
        return "stub-1.0";
    }

    public static void load(String posId, LoadListener listener) {
        if (appId == null) {
            listener.onNoAD(5004, "sdk not initialized");
        } else if (posId == null || posId.isEmpty()) {
            listener.onNoAD(5001, "posId is empty");
        } else {
            listener.onADLoaded(new GdtAd(posId));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The package of the app this ad offers for download. */
    public String getAppPackageName() {
        return appPackageName;
    }

    public View createView(Context context) {
        LinearLayout view = new LinearLayout(context);
        view.setBackgroundColor(Color.rgb(165, 214, 167));
        TextView ad = new TextView(context);
        ad.setText("广点通广告 " + posId);
        ad.setTextColor(Color.BLACK);
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onADClicked();
        });
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.BLACK);
        close.setOnClickListener(v -> {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            if (listener != null) listener.onADClosed();
        });
        view.addView(ad, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.addView(close);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onADExposure();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void showVideo(Activity activity) {
        if (listener == null) return;
        listener.onADExposure();
        listener.onVideoComplete();
        listener.onReward();
        listener.onADClosed();
    }
}
