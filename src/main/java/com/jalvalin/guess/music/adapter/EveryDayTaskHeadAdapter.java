/*
 * Binds one day of the sign-in row: title, reward, a signed or waiting label, and a gray or yellow
 * background.
 */
package com.jalvalin.guess.music.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.bean.MusicTask;

/** The sign-in row: each day with its reward, signed days marked. */
public class EveryDayTaskHeadAdapter extends BaseQuickAdapter<MusicTask, BaseViewHolder> {

    public EveryDayTaskHeadAdapter() {
        super(R.layout.item_every_day_task_head);
    }

    @Override
    protected void convert(BaseViewHolder holder, MusicTask item) {
        // A missing statue counts as unsigned; any value but "0", "1" included, counts as signed.
        boolean signed = item.getStatue() != null && !"0".equals(item.getStatue().getValue());
        holder.setText(R.id.day_title, item.getTitle())
                .setText(R.id.day_amount, "+" + item.getAmount())
                .setText(R.id.day_state, signed ? "已签" : "待签")
                .setBackgroundResource(R.id.day_layout, signed ? R.color.gray_CCCCCC : R.color.yellow_FFD54F);
    }
}
