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
        time.stopRun();
        int seconds = 0;
        try {
            seconds = Integer.parseInt(item.getNeedSecond());
        } catch (NumberFormatException ignored) {
        }
        time.setTime(seconds);
        time.beginRun();
    }
}
