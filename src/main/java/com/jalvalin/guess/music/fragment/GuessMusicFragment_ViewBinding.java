/*
 * Connects GuessMusicFragment's nineteen view fields to views found by id under the given root,
 * and nulls the same nineteen fields on unbind so the fragment stops holding views after its
 * layout is gone. Every lookup uses findRequiredViewAsType, which throws with the field's name if
 * an id is absent or the view is not the expected class. The fragment's fields are assigned
 * directly, so they must stay non-private and keep these names and types. Adding a bound field
 * means adding both a lookup in the constructor and a matching null in unbind.
 */
package com.jalvalin.guess.music.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvalin.guess.music.R;

public class GuessMusicFragment_ViewBinding implements Unbinder {
  private GuessMusicFragment target;

  /**
   * All fields are set in this constructor, so they are usable only after binding and before
   * unbind.
   */
  public GuessMusicFragment_ViewBinding(GuessMusicFragment target, View source) {
    this.target = target;

    // The root here must be a RelativeLayout; a layout that uses another container type fails this
    // lookup.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", RelativeLayout.class);
    target.mMusicRootLayout = Utils.findRequiredViewAsType(source, R.id.music_root_layout, "field 'mMusicRootLayout'", LinearLayout.class);
    target.mNoNetLayout = Utils.findRequiredViewAsType(source, R.id.no_net_layout, "field 'mNoNetLayout'", LinearLayout.class);
    target.mGoldCoin = Utils.findRequiredViewAsType(source, R.id.gold_coin, "field 'mGoldCoin'", TextView.class);
    target.mRedEnvelopes = Utils.findRequiredViewAsType(source, R.id.red_envelopes, "field 'mRedEnvelopes'", TextView.class);
    target.mRedEnvelopeList = Utils.findRequiredViewAsType(source, R.id.red_envelope_list, "field 'mRedEnvelopeList'", ImageView.class);
    target.mRule = Utils.findRequiredViewAsType(source, R.id.rule, "field 'mRule'", ImageView.class);
    target.mSongNumber = Utils.findRequiredViewAsType(source, R.id.song_number, "field 'mSongNumber'", TextView.class);
    target.mGuessRightSongNumber = Utils.findRequiredViewAsType(source, R.id.guess_right_song_number, "field 'mGuessRightSongNumber'", TextView.class);
    target.mContinueGuessRightSongNumber = Utils.findRequiredViewAsType(source, R.id.continue_guess_right_song_number, "field 'mContinueGuessRightSongNumber'", TextView.class);
    target.mRightSongNumber = Utils.findRequiredViewAsType(source, R.id.right_song_number, "field 'mRightSongNumber'", TextView.class);
    // mCoinBoom and mBottomHBLottie must be LottieAnimationView instances in the layout, not plain
    // views.
    target.mCoinBoom = Utils.findRequiredViewAsType(source, R.id.coin_boom, "field 'mCoinBoom'", LottieAnimationView.class);
    target.mContinuityRightNumber = Utils.findRequiredViewAsType(source, R.id.continuity_right_number, "field 'mContinuityRightNumber'", TextView.class);
    target.mTotalSongNumber = Utils.findRequiredViewAsType(source, R.id.total_song_number, "field 'mTotalSongNumber'", TextView.class);
    target.mBottomHB = Utils.findRequiredViewAsType(source, R.id.bottom_hb, "field 'mBottomHB'", ImageView.class);
    target.mBottomHBLottie = Utils.findRequiredViewAsType(source, R.id.bottom_hb_Lottie, "field 'mBottomHBLottie'", LottieAnimationView.class);
    target.mGuessMusicProgress = Utils.findRequiredViewAsType(source, R.id.guess_music_progress, "field 'mGuessMusicProgress'", ProgressBar.class);
    target.mAnswerRecycler = Utils.findRequiredViewAsType(source, R.id.answer_recycler, "field 'mAnswerRecycler'", RecyclerView.class);
    // mBannerContainer is a FrameLayout; any view placed in it is dropped by reference on unbind
    // along with the container.
    target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mBannerContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GuessMusicFragment target = this.target;
    // Binding is single-use: after the first unbind the target is null and any further call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mMusicRootLayout = null;
    target.mNoNetLayout = null;
    target.mGoldCoin = null;
    target.mRedEnvelopes = null;
    target.mRedEnvelopeList = null;
    target.mRule = null;
    target.mSongNumber = null;
    target.mGuessRightSongNumber = null;
    target.mContinueGuessRightSongNumber = null;
    target.mRightSongNumber = null;
    target.mCoinBoom = null;
    target.mContinuityRightNumber = null;
    target.mTotalSongNumber = null;
    target.mBottomHB = null;
    target.mBottomHBLottie = null;
    target.mGuessMusicProgress = null;
    target.mAnswerRecycler = null;
    target.mBannerContainer = null;
  }
}
