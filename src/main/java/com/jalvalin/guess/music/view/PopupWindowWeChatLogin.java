/*
 * Builds a full-screen login popup whose login button and two text links, privacy policy and user
 * agreement, all report to one caller-supplied listener. That listener can tell them apart by view
 * id, and the popup has no dismiss handler of its own.
 */
package com.jalvalin.guess.music.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvalin.guess.music.R;

public class PopupWindowWeChatLogin extends PopupWindow {
    private Context mContext;
    private View view;
    private Button mWeChatLogin;
    private TextView mPrivacyClausePolicy, mUserAgreementWeChat;
    private LinearLayout mRootLayout;

    public PopupWindowWeChatLogin(Context mContext, View.OnClickListener mOnClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_popup_window_we_chat_login, null);

        mWeChatLogin = view.findViewById(R.id.we_chat_login);
        mPrivacyClausePolicy = view.findViewById(R.id.privacy_clause_policy);
        mUserAgreementWeChat = view.findViewById(R.id.user_agreement_we_chat);


        // All three views share the listener, so it must switch on the clicked view's id.
        mWeChatLogin.setOnClickListener(mOnClickListener);
        mPrivacyClausePolicy.setOnClickListener(mOnClickListener);
        mUserAgreementWeChat.setOnClickListener(mOnClickListener);
        setContentView(view);
        setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setFocusable(true);
        // A non-null background lets the popup handle the back key and outside touches on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable());
    }
}
