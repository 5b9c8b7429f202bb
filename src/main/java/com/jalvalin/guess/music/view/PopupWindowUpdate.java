/*
 * Builds a full-screen popup that shows the given update note and sends both the update-now button
 * and the close icon to one caller-supplied listener. It has no dismiss handler of its own, so
 * closing it is left to that listener.
 */
package com.jalvalin.guess.music.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvalin.guess.music.R;

public class PopupWindowUpdate  extends PopupWindow {
    private Context mContext;
    private View view;
    private ImageView mClosePopupUpdate;
    private LinearLayout mRootLayout;

    public PopupWindowUpdate(Context mContext,View.OnClickListener mOnClickListener,String mUpdateRemark){
        view= LayoutInflater.from(mContext).inflate(R.layout.activity_popup_window_update,null);
        mClosePopupUpdate = view.findViewById(R.id.close_popup);
        Button mNowUpdate = view.findViewById(R.id.now_update);
        mNowUpdate.setOnClickListener(mOnClickListener);
        // The close icon does not dismiss the popup by itself; the listener must call dismiss.
        mClosePopupUpdate.setOnClickListener(mOnClickListener);
        TextView update_remark = view.findViewById(R.id.update_remark);
        update_remark.setText(mUpdateRemark);
        setContentView(view);
        setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setFocusable(true);
        // A non-null background lets the popup handle the back key and outside touches on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable());
    }
}
