/*
 * Builds a full-screen popup for converting gold: its convert button reports to the caller's
 * listener, and a tap on the root layout or outside the window dismisses it. The texts start as
 * the layout leaves them until SetValue fills in the price and the gold cost.
 */
package com.jalvalin.guess.music.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvalin.guess.music.R;

public class PopupWindowConvertGold extends PopupWindow {
    private Context mContext;
    private View view;
    private RelativeLayout mRootLayout;
    private TextView mTvConvertPrice,mTvGoldTips;

    public PopupWindowConvertGold(Context mContext, View.OnClickListener mClickListener) {
        this.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_popup_window_convert_gold, null);
        mRootLayout = view.findViewById(R.id.root_layout);
        mTvConvertPrice = view.findViewById(R.id.tv_convert_price);
        mTvGoldTips = view.findViewById(R.id.tv_gold_tips);
        Button mConvertGold = view.findViewById(R.id.but_convert_gold);
        mConvertGold.setOnClickListener(mClickListener);
        mRootLayout.setOnClickListener(v -> dismiss());
        setContentView(view);
        setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);    //控制能否被点击
    }

    /**
     * Call after construction, since the views are looked up there. Both strings are shown as
     * given, with no formatting: goldAmount "200" gives the tip "消费200金币", and a null goldAmount
     * prints "null" through string concatenation.
     */
    public void SetValue(String convertPrice,String goldAmount){
        mTvConvertPrice.setText(convertPrice);
        mTvGoldTips.setText("消费"+goldAmount+"金币");
    }
}
