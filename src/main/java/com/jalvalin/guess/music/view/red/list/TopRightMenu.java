/*
 * Wraps a focusable PopupWindow that holds a RecyclerView fed by the given adapter. The chained
 * setters only store values; showAsDropDown applies size and animation and dims the host window,
 * and dismissal, by dismiss() or a touch outside, resets the window alpha to 1 through the dismiss
 * listener. The activity's window is shared state: while shown, its alpha is 0.7.
 */
package com.jalvalin.guess.music.view.red.list;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.bean.RedEnvelope;

import java.util.List;

/** A drop-down list of red envelopes in a PopupWindow, set up by chained calls. */
public class TopRightMenu {
    private final Activity mContext;
    private final PopupWindow mPopupWindow;
    private final TopRightMenuAdapter mAdapter;
    /**
     * Both size fields start at WRAP_CONTENT and reach the window only in showAsDropDown.
     */
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mDimBackground = true;
    private boolean mNeedAnimationStyle = true;
    /**
     * With the default 0 and mNeedAnimationStyle true, the window shows with no animation.
     */
    private int mAnimationStyle;

    public TopRightMenu(Activity context, TopRightMenuAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
        View content = LayoutInflater.from(context).inflate(R.layout.trm_popup_menu, null);
        RecyclerView recyclerView = content.findViewById(R.id.trm_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Focusable, so outside touches and back close the popup instead of reaching the activity.
        mPopupWindow = new PopupWindow(content, mWidth, mHeight, true);
        mPopupWindow.setOutsideTouchable(true);
        // A transparent background makes the list's own layout the whole look.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Any dismissal path restores full opacity, undoing the dimming of showAsDropDown.
        mPopupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
    }

    public TopRightMenu setHeight(int height) {
        mHeight = height;
        return this;
    }

    public TopRightMenu setWidth(int width) {
        mWidth = width;
        return this;
    }

    public TopRightMenu dimBackground(boolean dim) {
        mDimBackground = dim;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean need) {
        mNeedAnimationStyle = need;
        return this;
    }

    public TopRightMenu setAnimationStyle(int style) {
        mAnimationStyle = style;
        return this;
    }

    public TopRightMenu setMenuList(List<RedEnvelope> list) {
        // Replaces the adapter's rows with the given list.
        mAdapter.setList(list);
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        // Size and animation are set on each call, so setters used between shows apply next time.
        mPopupWindow.setHeight(mHeight);
        mPopupWindow.setWidth(mWidth);
        if (mNeedAnimationStyle) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        // A second call while showing neither shows again nor dims again; it returns at once.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
            if (mDimBackground) {
                setBackgroundAlpha(0.7f);
            }
        }
        return this;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        // Alpha covers the whole activity window, not just the area under the popup.
        params.alpha = alpha;
        mContext.getWindow().setAttributes(params);
    }
}
