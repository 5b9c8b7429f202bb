// Stand-in for the JD ad network SDK: what every ad type shares. Loads for a non-empty placement
// id, fails for an empty one, and fails to render for a screen that is going away; the plain view
// reports exposure when attached, click and close.
package com.jd.ad.sdk.imp;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.ad.sdk.work.JadPlacementParams;

public abstract class JadAd {
    private final Activity activity;
    private final JadPlacementParams params;
    protected JadListener listener;
    private LinearLayout view;

    protected JadAd(Activity activity, JadPlacementParams params, JadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        String id = params.getPlacementId();
        if (id == null || id.isEmpty()) {
            if (listener != null) listener.onAdLoadFailed(-1, "placement id is empty");
            return;
        }
        view = new LinearLayout(activity);
        view.setBackgroundColor(Color.rgb(239, 154, 154));
        TextView ad = new TextView(activity);
        ad.setText("京东广告 " + id);
        ad.setTextColor(Color.BLACK);
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.BLACK);
        close.setOnClickListener(v -> {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            if (listener != null) listener.onAdDismissed();
        });
        view.addView(ad, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.addView(close);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdExposure();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (listener != null) {
            listener.onAdLoadSuccess();
            if (activity.isFinishing() || activity.isDestroyed()) {
                listener.onAdRenderFailed(-2, "activity is finishing");
            } else {
                listener.onAdRenderSuccess(view);
            }
        }
    }

    /** The rendered view, null before a successful load. */
    public View getAdView() {
        return view;
    }

    public void destroy() {
        listener = null;
    }
}
