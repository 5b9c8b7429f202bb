/*
 * Binds MineFragment's view fields to views found by id under a given root view, and clears them
 * again. The constructor looks up each id with Utils.findRequiredViewAsType, which fails when the
 * view is absent or of the wrong class and names the quoted field in its message. unbind nulls
 * every field the constructor set and drops the target, so a second call throws.
 */
package com.jalvalin.guess.music.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvalin.guess.music.R;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were filled. unbind sets it to null, and that null is what marks
     * the bindings as cleared.
     */
    private MineFragment target;

    /**
     * source is the inflated root that every id is searched under. target is kept so unbind can
     * clear the same fields later.
     */
    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        // Each line binds one field. The class argument casts the found view, so if the layout
        // changes a view's type, the matching field type must change too.
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
        target.mSetting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'mSetting'", ImageView.class);
        target.mMoneyNumber = Utils.findRequiredViewAsType(source, R.id.money_number, "field 'mMoneyNumber'", TextView.class);
        target.mGoldCoinNumber = Utils.findRequiredViewAsType(source, R.id.gold_coin_number, "field 'mGoldCoinNumber'", TextView.class);
        target.mExchangeMoney = Utils.findRequiredViewAsType(source, R.id.exchange_money, "field 'mExchangeMoney'", Button.class);
        target.mGuessMusicNumber = Utils.findRequiredViewAsType(source, R.id.guess_music_number, "field 'mGuessMusicNumber'", TextView.class);
        target.mWithdrawalProgress = Utils.findRequiredViewAsType(source, R.id.withdrawal_progress, "field 'mWithdrawalProgress'", ProgressBar.class);
        target.mWithdrawal = Utils.findRequiredViewAsType(source, R.id.withdrawal, "field 'mWithdrawal'", Button.class);
        target.mWithdrawalRecord = Utils.findRequiredViewAsType(source, R.id.withdrawal_record, "field 'mWithdrawalRecord'", TextView.class);
        target.mThreeHairLayout = Utils.findRequiredViewAsType(source, R.id.three_hair_layout, "field 'mThreeHairLayout'", RelativeLayout.class);
        target.mThreeAlreadyWithdrawal = Utils.findRequiredViewAsType(source, R.id.three_already_withdrawal, "field 'mThreeAlreadyWithdrawal'", TextView.class);
        target.mThreeHair = Utils.findRequiredViewAsType(source, R.id.three_hair, "field 'mThreeHair'", TextView.class);
        target.mThreeHairCheck = Utils.findRequiredViewAsType(source, R.id.three_hair_check, "field 'mThreeHairCheck'", ImageView.class);
        target.mThreeHundredLayout = Utils.findRequiredViewAsType(source, R.id.three_hundred_layout, "field 'mThreeHundredLayout'", RelativeLayout.class);
        // Here and for the five-hundred box, the id contains "already_withdrawal" while the field
        // name has no "Already". The quoted name is the field's.
        target.mThreeHundredWithdrawal = Utils.findRequiredViewAsType(source, R.id.three_hundred_already_withdrawal, "field 'mThreeHundredWithdrawal'", TextView.class);
        target.mThreeHundred = Utils.findRequiredViewAsType(source, R.id.three_hundred, "field 'mThreeHundred'", TextView.class);
        target.mThreeHundredCheck = Utils.findRequiredViewAsType(source, R.id.three_hundred_check, "field 'mThreeHundredCheck'", ImageView.class);
        target.mFiveHundredLayout = Utils.findRequiredViewAsType(source, R.id.five_hundred_layout, "field 'mFiveHundredLayout'", RelativeLayout.class);
        target.mFiveHundredWithdrawal = Utils.findRequiredViewAsType(source, R.id.five_hundred_already_withdrawal, "field 'mFiveHundredWithdrawal'", TextView.class);
        target.mFiveHundred = Utils.findRequiredViewAsType(source, R.id.five_hundred, "field 'mFiveHundred'", TextView.class);
        target.mFiveHundredCheck = Utils.findRequiredViewAsType(source, R.id.five_hundred_check, "field 'mFiveHundredCheck'", ImageView.class);
        target.mCheckWithdrawal = Utils.findRequiredViewAsType(source, R.id.check_withdrawal, "field 'mCheckWithdrawal'", Button.class);
        target.mWithdrawalExplain = Utils.findRequiredViewAsType(source, R.id.withdrawal_explain, "field 'mWithdrawalExplain'", TextView.class);
        target.mBeCarefulMatter = Utils.findRequiredViewAsType(source, R.id.be_careful_matter, "field 'mBeCarefulMatter'", TextView.class);
    }

    /**
     * Clears everything the constructor set; it must be called at most once per instance.
     */
    @Override
    public void unbind() {
        MineFragment target = this.target;
        // Guards against a repeat call: target is nulled just below, so a second unbind finds null
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set by the constructor is nulled here, so the fragment no longer holds the
        // old views and must not use these fields after this.
        target.mRootLayout = null;
        target.mSetting = null;
        target.mMoneyNumber = null;
        target.mGoldCoinNumber = null;
        target.mExchangeMoney = null;
        target.mGuessMusicNumber = null;
        target.mWithdrawalProgress = null;
        target.mWithdrawal = null;
        target.mWithdrawalRecord = null;
        target.mThreeHairLayout = null;
        target.mThreeAlreadyWithdrawal = null;
        target.mThreeHair = null;
        target.mThreeHairCheck = null;
        target.mThreeHundredLayout = null;
        target.mThreeHundredWithdrawal = null;
        target.mThreeHundred = null;
        target.mThreeHundredCheck = null;
        target.mFiveHundredLayout = null;
        target.mFiveHundredWithdrawal = null;
        target.mFiveHundred = null;
        target.mFiveHundredCheck = null;
        target.mCheckWithdrawal = null;
        target.mWithdrawalExplain = null;
        target.mBeCarefulMatter = null;
    }
}
