/*
 * Binds the root layout and the recycler of GuessMusicTaskFragment from an inflated view, and
 * clears both again on unbind.
 */
package com.jalvalin.guess.music.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvalin.guess.music.R;

public class GuessMusicTaskFragment_ViewBinding implements Unbinder {
  private GuessMusicTaskFragment target;

  @UiThread
  public GuessMusicTaskFragment_ViewBinding(GuessMusicTaskFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or has another type, and names the
    // field in the message.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mGuessMusicRecycler = Utils.findRequiredViewAsType(source, R.id.guess_music_recycler, "field 'mGuessMusicRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessMusicTaskFragment target = this.target;
    // Target is nulled on the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mGuessMusicRecycler = null;
  }
}
