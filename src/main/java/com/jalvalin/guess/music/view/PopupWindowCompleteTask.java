/*
 * Builds a full-screen popup that shows a reward amount, plays no sound and cannot be dismissed by
 * touching outside it. The continue button and the close icon both report to one caller-supplied
 * listener, so that listener decides what each does. The app-wide banner ad, when one exists, is
 * rendered into the popup's container. The countdown field is initialised before the constructor
 * body runs, which is why the body can start it; after five seconds its finish callback makes the
 * close icon visible.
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

public class PopupWindowCompleteTask extends PopupWindow {
    private Context mContext;
    private View view;
    private ImageView mClosePopup;
    private LinearLayout mRootLayout;
    //广告容器
    private ViewGroup bannerContainer;
    private Activity mActivity;

    public PopupWindowCompleteTask(Context mContext, Activity activity, View.OnClickListener mClickListener, String rewardNumber) {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_popup_window_complete_task, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mActivity = activity;
        bannerContainer = view.findViewById(R.id.banner_container);
        mClosePopup = view.findViewById(R.id.close_popup);
        Button mContinueGuessMusic = view.findViewById(R.id.continue_guess_music);
        mContinueGuessMusic.setOnClickListener(mClickListener);
        mClosePopup.setOnClickListener(mClickListener);
        TextView mRewardNumberView = view.findViewById(R.id.reward_number);
        mRewardNumberView.setText(rewardNumber);
        // The countdown starts here at construction, so its five seconds run from this point
        // whenever the caller later shows the popup.
        countDownTimer.start();
        setContentView(view);
        setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setFocusable(true);
        // Outside touches do not dismiss the popup, so the user leaves through the continue button
        // or the close icon, both handled by the caller's listener.
        setOutsideTouchable(false);    //控制能否被点击
        //开启超级banner广告
        openBannerAd();
    }

    /**
     * The container is made visible even when App holds no banner ad, in which case it stays
     * empty.
     */
    private void openBannerAd() {
        bannerContainer.setVisibility(View.VISIBLE);
        if (App.getInstance().getBannerAd() != null) {
            App.getInstance().getBannerAd().render(mActivity, bannerContainer);
        }
    }

    /**
     * 5000 ms in 1000 ms steps; ticks do nothing here, and only the finish matters. mClosePopup is
     * assigned before start(), so the null check passes in practice.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (mClosePopup != null) {
                mClosePopup.setVisibility(View.VISIBLE);
            }

        }
    };
}
