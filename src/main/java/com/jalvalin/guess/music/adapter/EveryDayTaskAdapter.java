/*
 * Binds each daily task row; the button text and its enabled state come from the task's statue
 * value.
 */
package com.jalvalin.guess.music.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.bean.MusicTask;

/** Daily tasks: title, reward and a completion_status button that tells the task's state. */
public class EveryDayTaskAdapter extends BaseQuickAdapter<MusicTask, BaseViewHolder> {

    public EveryDayTaskAdapter() {
        super(R.layout.item_task);
    }

    @Override
    protected void convert(BaseViewHolder holder, MusicTask item) {
        // A missing statue counts as "", which falls to the last branch: shown as claimed and
        // disabled.
        String state = item.getStatue() == null ? "" : item.getStatue().getValue();
        holder.setText(R.id.task_title, item.getTitle())
                .setText(R.id.task_amount, "+" + item.getAmount())
                .setText(R.id.completion_status, "0".equals(state) ? "未完成" : "1".equals(state) ? "领取" : "已领取");
        // Enabled for "0" and "1" only; any other value, including "", disables the button.
        holder.getView(R.id.completion_status).setEnabled("0".equals(state) || "1".equals(state));
    }
}
