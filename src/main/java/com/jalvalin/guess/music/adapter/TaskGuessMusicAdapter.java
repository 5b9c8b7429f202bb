package com.jalvalin.guess.music.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.bean.MusicTask;

/** Guess-music tasks: a daily task's row with the level progress after the title. */
public class TaskGuessMusicAdapter extends EveryDayTaskAdapter {

    @Override
    protected void convert(BaseViewHolder holder, MusicTask item) {
        super.convert(holder, item);
        holder.setText(R.id.task_title, item.getTitle() + " (" + item.getNowLevel() + "/" + item.getNeedLevel() + ")");
    }
}
