/*
 * Binds seven views of a fragment's inflated layout to the fragment's fields, and later clears
 * them. The constructor finds each view by id under the given root, casts it to the field's type
 * and stores it on the fragment. unbind undoes this only once: it drops the fragment reference and
 * nulls the same seven fields.
 */
package com.jalvalin.guess.music.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.view.FixViewPager;

public class TaskFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fragment. It is set to null by unbind, which is how a second
   * call is detected and rejected.
   */
  private TaskFragment target;

  public TaskFragment_ViewBinding(TaskFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. The quoted text names
    // the field in that error.
    target.mGoldCoin = Utils.findRequiredViewAsType(source, R.id.gold_coin, "field 'mGoldCoin'", TextView.class);
    target.mRedEnvelopes = Utils.findRequiredViewAsType(source, R.id.red_envelopes, "field 'mRedEnvelopes'", TextView.class);
    target.mGuessMusicTask = Utils.findRequiredViewAsType(source, R.id.guess_music_task, "field 'mGuessMusicTask'", TextView.class);
    target.mGuessMusicTaskNumber = Utils.findRequiredViewAsType(source, R.id.guess_music_task_number, "field 'mGuessMusicTaskNumber'", TextView.class);
    target.mEveryDayTask = Utils.findRequiredViewAsType(source, R.id.every_day_task, "field 'mEveryDayTask'", TextView.class);
    target.mEveryDayTaskNumber = Utils.findRequiredViewAsType(source, R.id.every_day_task_number, "field 'mEveryDayTaskNumber'", TextView.class);
    target.mTaskViewPager = Utils.findRequiredViewAsType(source, R.id.task_view_pager, "field 'mTaskViewPager'", FixViewPager.class);
  }

  @Override
  public void unbind() {
    TaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoldCoin = null;
    target.mRedEnvelopes = null;
    target.mGuessMusicTask = null;
    target.mGuessMusicTaskNumber = null;
    target.mEveryDayTask = null;
    target.mEveryDayTaskNumber = null;
    target.mTaskViewPager = null;
  }
}
