/*
 * Builds a full-screen popup with no buttons, which closes when the user touches it or taps
 * outside it.
 */
package com.jalvalin.guess.music.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalvalin.guess.music.R;

public class PopupWindowRedList extends PopupWindow {
    private View view;
    private LinearLayout mPopupRootLayout;
    public PopupWindowRedList(Context context){
        view= LayoutInflater.from(context).inflate(R.layout.popup_window_red_list,null);
        mPopupRootLayout = view.findViewById(R.id.popup_root_layout);
        setContentView(view);
        // Any touch event that reaches this listener dismisses the popup at once, and returning
        // true ends handling of that event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        // A click on the root layout dismisses as well.
        mPopupRootLayout.setOnClickListener(v -> dismiss());
        setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // PopupWindow needs a non-null background for outside touches to dismiss it on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable());
    }
}
