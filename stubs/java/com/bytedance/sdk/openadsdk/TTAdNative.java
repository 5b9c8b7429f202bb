// Stand-in for the TT ad network SDK: loads an ad for a non-empty code id, fails for an empty one;
// an express request of a size with no area gets an empty list.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private static boolean empty(AdSlot slot) {
        return slot.codeId == null || slot.codeId.isEmpty();
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        if (empty(slot)) {
            listener.onError(40004, "code id is empty");
            return;
        }
        List<TTNativeExpressAd> ads = new ArrayList<>();
        // No ad fits a size with no area: an empty answer, as when nothing is left to fill.
        for (int i = 0; slot.expressWidth > 0 && slot.expressHeight > 0 && i < Math.max(1, slot.adCount); i++) {
            ads.add(new TTNativeExpressAd(context, slot.codeId));
        }
        listener.onNativeExpressAdLoad(ads);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (empty(slot)) {
            listener.onError(40004, "code id is empty");
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd());
        listener.onRewardVideoCached();
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (empty(slot)) {
            listener.onError(40004, "code id is empty");
            return;
        }
        listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
    }
}
