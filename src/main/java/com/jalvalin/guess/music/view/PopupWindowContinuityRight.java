/*
 * Builds a full-screen popup whose continue button reports to the caller's listener. A tap on the
 * root layout, or outside the window, dismisses it directly without involving the caller.
 */
package com.jalvalin.guess.music.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalvalin.guess.music.R;

public class PopupWindowContinuityRight extends PopupWindow {
    private Context mContext;
    private View view;
    private RelativeLayout mRootLayout;

    public PopupWindowContinuityRight(Context mContext, View.OnClickListener mClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_popup_window_continuity_right, null);
        mRootLayout = view.findViewById(R.id.root_layout);
        Button mContinueGuessMusic = view.findViewById(R.id.continue_guess_music);
        mContinueGuessMusic.setOnClickListener(mClickListener);
        // Taps on the root layout dismiss the popup; a tap on the button is handled by the
        // button's own listener.
        mRootLayout.setOnClickListener(v -> dismiss());
        setContentView(view);
        setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);    //控制能否被点击
    }

}
