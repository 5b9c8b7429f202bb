/*
 * Connects EveryDayTaskFragment's four @BindView fields to views found by id under the given root,
 * and nulls them again on unbind. Each lookup with findRequiredViewAsType throws, naming the
 * field, if the view is missing or of another type, so the layout must hold all four ids.
 */
package com.jalvalin.guess.music.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvalin.guess.music.R;

public class EveryDayTaskFragment_ViewBinding implements Unbinder {
  private EveryDayTaskFragment target;

  public EveryDayTaskFragment_ViewBinding(EveryDayTaskFragment target, View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mReceiveReward = Utils.findRequiredViewAsType(source, R.id.receive_reward, "field 'mReceiveReward'", Button.class);
    target.mEveryDayTaskHeadRecycle = Utils.findRequiredViewAsType(source, R.id.every_day_task_head_recycler, "field 'mEveryDayTaskHeadRecycle'", RecyclerView.class);
    target.mEveryDayTaskRecycler = Utils.findRequiredViewAsType(source, R.id.every_day_task_recycler, "field 'mEveryDayTaskRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EveryDayTaskFragment target = this.target;
    // unbind can run once per binding; target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mReceiveReward = null;
    target.mEveryDayTaskHeadRecycle = null;
    target.mEveryDayTaskRecycler = null;
  }
}
