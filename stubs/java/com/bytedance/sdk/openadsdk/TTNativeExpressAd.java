// Stand-in for the TT ad network SDK: an express ad (banner, interstitial, feed) with a plain view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TTNativeExpressAd {
    private final String appPackageName;
    private final LinearLayout view;
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** Adds the close callback of interstitials and dismissable banners. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, String codeId) {
        this.appPackageName = "ad.app." + codeId;
        view = new LinearLayout(context);
        view.setBackgroundColor(Color.rgb(255, 224, 130));
        TextView ad = new TextView(context);
        ad.setText("广告 " + codeId);
        ad.setTextColor(Color.BLACK);
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(view, 4);
        });
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.BLACK);
        close.setOnClickListener(v -> {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
        view.addView(ad, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.addView(close);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow(view, 4);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** A carousel of one ad has nothing to slide to. */
    public void setSlideIntervalTime(int time) {
    }

    public void render() {
        // This reports success at once with a size of 0 by 0, while the real SDK renders first and
        // then reports the ad's measured size.
        if (listener != null) listener.onRenderSuccess(view, 0, 0);
    }

    public View getExpressAdView() {
        return view;
    }

    /** The package of the app this ad offers for download. */
    public String getAppPackageName() {
        return appPackageName;
    }

    public void showInteractionExpressAd(Activity activity) {
        // This adds the view to the activity's content, while the real SDK shows the interstitial
        // in its own dialog.
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
