package com.jalvalin.guess.music.view.red.list;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.bean.RedEnvelope;
import com.jalvalin.guess.music.view.ShowTimeTextView;

/** The red envelopes: each amount with a countdown of its needSecond to "拆开". */
public class TopRightMenuAdapter extends BaseQuickAdapter<RedEnvelope, BaseViewHolder> {

    public TopRightMenuAdapter() {
        super(R.layout.item_red_envelope);
    }

    @Override
    protected void convert(BaseViewHolder holder, RedEnvelope item) {
        holder.setText(R.id.red_amount, item.getAmount() + "元");
        ShowTimeTextView time = holder.getView(R.id.red_time);
        // Stopping takes back the tick already posted, so a rebound row counts once a second.
        time.stopRun();
        int seconds = 0;
        try {
            seconds = Integer.parseInt(item.getNeedSecond());
        } catch (NumberFormatException ignored) {
        }
        time.setTime(seconds);
        time.beginRun();
    }

    /** A recycled row is bound while detached, where its tick can't be removed any more. */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ShowTimeTextView time = holder.getView(R.id.red_time);
        time.stopRun();
    }
}
