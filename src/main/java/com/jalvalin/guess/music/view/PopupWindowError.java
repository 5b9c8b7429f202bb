/*
 * Builds a full-screen popup for a wrong answer or a timeout, chosen by isTimeOut, which picks the
 * sound and, for a timeout, swaps in the timeout images. The reward button is wired to the
 * caller's listener at once, while the countdown text only gets the same listener after five
 * seconds, when it changes to a continue label. The countdown field is initialised before the
 * constructor body runs, so it can be started there. The app-wide banner ad, if any, fills the
 * container, and outside touches do not dismiss the popup.
 */
package com.jalvalin.guess.music.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.utils.SoundUtil;

public class PopupWindowError extends PopupWindow {
    private View view;
    private ImageView centerImageType,errorTips;
    private Context mContext;
    private TextView mCloseTime;
    private Button mReward;
    private LinearLayout mRootLayout;
    //广告容器
    private ViewGroup bannerContainer;
    private Activity mActivity;
    private View.OnClickListener mClickListener;

    public PopupWindowError(Context mContext, Activity activity, View.OnClickListener mClickListener, boolean isTimeOut) {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_popup_window_error, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mActivity = activity;
        this.mClickListener = mClickListener;
        mCloseTime = view.findViewById(R.id.close_time_err);
        mReward = view.findViewById(R.id.reward);
        bannerContainer = view.findViewById(R.id.banner_container);
        mRootLayout = view.findViewById(R.id.root_layout);
        centerImageType = view.findViewById(R.id.center_image_type);
        errorTips = view.findViewById(R.id.error_tips);
        // The reward button is live from the start, unlike the countdown text, which is wired only
        // when the timer finishes.
        mReward.setOnClickListener(mClickListener);
        // A timeout plays its own sound and replaces both the centre image and the tips image.
        if (isTimeOut) {
            SoundUtil.play(mContext, R.raw.time_out);
            centerImageType.setImageResource(R.mipmap.ic_time_out);
            errorTips.setImageResource(R.mipmap.ic_time_out_tips);
        } else {
            // A wrong answer plays the error sound and keeps the images the layout already
            // defines.
            SoundUtil.play(mContext, R.raw.error);
        }

        // The five seconds count from construction, whenever the caller shows the popup.
        countDownTimer.start();
        setContentView(view);
        setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);    //控制能否被点击
        //开启超级banner广告
        openBannerAd();
    }


    /**
     * The container is shown even with no banner ad in App; it then stays empty.
     */
    private void openBannerAd() {
        bannerContainer.setVisibility(View.VISIBLE);
        if (App.getInstance().getBannerAd() != null) {
            App.getInstance().getBannerAd().render(mActivity,bannerContainer);
        }
    }


    /**
     * Runs 5000 ms with a tick about every 1000 ms, driving the visible countdown on mCloseTime.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 3999 ms left shows "3".
            String secondsLeft = String.valueOf((int) (millisUntilFinished / 1000));
            if (mCloseTime != null) {
                mCloseTime.setText(secondsLeft);
            }
        }

        @Override
        public void onFinish() {
            if (mCloseTime != null) {
                mCloseTime.setText("继续猜歌");
                // Only from here does tapping the countdown text call the shared listener, which
                // can tell it from the reward button by view id.
                mCloseTime.setOnClickListener(mClickListener);
            }

        }
    };
}
