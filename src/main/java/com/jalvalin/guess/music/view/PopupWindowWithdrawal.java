/*
 * Builds a full-screen withdrawal popup whose open image reports to the caller's listener. A tap
 * on the root layout, or outside the window, dismisses it directly.
 */
package com.jalvalin.guess.music.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalvalin.guess.music.R;

public class PopupWindowWithdrawal extends PopupWindow {
    private Context mContext;
    private View view;
    private RelativeLayout mRootLayout;
    private ImageView mIvOpenRed;

    public PopupWindowWithdrawal(Context context, View.OnClickListener mClickListener) {
        view = LayoutInflater.from(context).inflate(R.layout.activity_popup_window_wirhdrawal, null);
        mRootLayout = view.findViewById(R.id.root_layout);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mIvOpenRed = view.findViewById(R.id.iv_open_red);
        // Only the open image reaches the caller; the popup does not dismiss itself on that click.
        mIvOpenRed.setOnClickListener(mClickListener);
        // Taps on the root layout outside the image close the popup without telling the caller.
        mRootLayout.setOnClickListener(v -> dismiss());
        setContentView(view);
        setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);    //控制能否被点击
    }
}
