/*
 * Builds a full-screen red-envelope popup that plays the success sound on construction, shows the
 * reward with a leading plus sign and wires the double-reward button to the caller's listener. A
 * countdown text counts five seconds down and then turns into a continue label, which only then
 * gets the same listener. The countdown field is initialised before the constructor body starts
 * it. The app-wide banner ad, if any, fills the container, and outside touches do not dismiss the
 * popup.
 */
package com.jalvalin.guess.music.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.utils.SoundUtil;

public class PopupWindowRedEnvelopeList extends PopupWindow {

    private View view;
    private Context mContext;
    private TextView mCloseTime, mRewardNumber;
    private Button mReward;
    private LinearLayout mRootLayout;
    //广告容器
    private ViewGroup bannerContainer;
    private Activity mActivity;

    public PopupWindowRedEnvelopeList(Context mContext, Activity activity, View.OnClickListener mClickListener, String rewardNumber) {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_popup_window_red_envelope_list, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mActivity = activity;
        // The sound plays as soon as the popup is built, not when it is shown.
        SoundUtil.play(mContext, R.raw.success);
        // Stored so that the timer's finish callback can hand the same listener to the countdown
        // text.
        this.mClickListener = mClickListener;
        mCloseTime = view.findViewById(R.id.close_time_red_envelope);
        mRewardNumber = view.findViewById(R.id.reward_number);
        mReward = view.findViewById(R.id.red_envelope_double);
        bannerContainer = view.findViewById(R.id.banner_container);
        mRootLayout = view.findViewById(R.id.root_layout);
        // A reward of "20" shows as "+20".
        mRewardNumber.setText("+" + rewardNumber);
        mReward.setOnClickListener(this.mClickListener);
        // The five seconds run from construction.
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
     * Assigned in the constructor; the timer reads it only in onFinish, which runs after the
     * constructor has set it.
     */
    private View.OnClickListener mClickListener;

    /**
     * The container is made visible even when App holds no banner ad; it then stays empty.
     */
    private void openBannerAd() {
        bannerContainer.setVisibility(View.VISIBLE);
        if (App.getInstance().getBannerAd() != null) {
            App.getInstance().getBannerAd().render(mActivity, bannerContainer);
        }
    }

    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Truncating division: 2500 ms left shows "2".
            String secondsLeft = String.valueOf((int) (millisUntilFinished / 1000));
            if (mCloseTime != null) {
                mCloseTime.setText(secondsLeft);
            }
        }

        @Override
        public void onFinish() {
            if (mCloseTime != null) {
                mCloseTime.setText("继续猜歌");
                // Before this point a tap on the countdown text does nothing; afterwards it
                // reaches the shared listener, which can tell it apart by view id.
                mCloseTime.setOnClickListener(mClickListener);
            }

        }
    };
}
