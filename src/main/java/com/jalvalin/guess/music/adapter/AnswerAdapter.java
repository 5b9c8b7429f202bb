/*
 * Binds each option's text and shows the hand only on the option equal to the song name; both
 * setters take effect on the next bind.
 */
package com.jalvalin.guess.music.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvalin.guess.music.R;

/** The song options; while the hand is shown it points at the right one. */
public class AnswerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private boolean mIsShowHand;
    private String mSongName;

    public AnswerAdapter() {
        super(R.layout.item_answer);
    }

    public void setIsShowHand(boolean isShowHand) {
        mIsShowHand = isShowHand;
    }

    public void setSongName(String songName) {
        mSongName = songName;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.answer_name, item);
        // Example: with the hand on and song name "A", the row "A" shows the hand and "B" hides
        // it; with the hand off, every row hides it.
        holder.setGone(R.id.answer_hand, !(mIsShowHand && item.equals(mSongName)));
    }
}
