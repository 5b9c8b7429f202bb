// Stand-in for the TT ad network SDK: a splash ad with a plain view and a skip button.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TTSplashAd {
    private final LinearLayout view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        /**
         * This is never called, because the view here has no countdown; the real splash ad calls
         * it when its countdown ends.
         */
        void onAdTimeOver();
    }

    TTSplashAd(Context context, String codeId) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.rgb(129, 212, 250));
        TextView ad = new TextView(context);
        ad.setText("开屏广告 " + codeId);
        ad.setTextColor(Color.BLACK);
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(view, 4);
        });
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.BLACK);
        skip.setOnClickListener(v -> {
            if (listener != null) listener.onAdSkip();
        });
        view.addView(ad);
        view.addView(skip);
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

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
