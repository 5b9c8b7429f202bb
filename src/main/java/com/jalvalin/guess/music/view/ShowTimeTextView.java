/*
 * Shows a countdown in a text view that reschedules itself: it is its own Runnable and posts
 * itself every second while the run flag is set. Each run first subtracts a second, then shows
 * mm:ss, or hh:mm:ss once an hour or more is left. At zero it stops and shows a fixed label in
 * larger text. Set the time with setTime before beginRun; stopRun removes the pending post.
 */
package com.jalvalin.guess.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class ShowTimeTextView extends AppCompatTextView implements Runnable {

    private int time;

    // 定时器是否正在运行
    private boolean run = false;

    public ShowTimeTextView(Context context) {
        super(context);
    }

    public ShowTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The time is in seconds. Setting it does not start or restart the countdown.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public boolean isRun() {
        return run;
    }

    /**
     * 开始定时器计时.
     */
    public void beginRun() {
        // The guard keeps a second chain of posted runs from starting, which would make the clock
        // count twice as fast.
        if (!run) {// 定时器没有运行, 使定时器运行
            run = true;
            // The first run happens at once and already subtracts a second: setTime(90) then
            // beginRun shows "01:29" straight away.
            run();
        }
    }

    /**
     * 定时器结束计时.
     */
    public void stopRun() {
        // The posted run is taken back, so a new beginRun starts the only chain.
        run = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (run) {
            if (ComputeTime()) {
                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                // For 3725 s: second 5, minute 2, hour 1, giving "01:02:05"; for 125 s the hour is
                // 0, giving "02:05".
                int second = time % 60;
                int minute = (time / 60) % 60;
                int hour = time / 3600;

                String strShowTime;
                if (hour > 0)
                    strShowTime = String.format("%02d:%02d:%02d", hour, minute, second);
                else
                    strShowTime = String.format("%02d:%02d", minute, second);
                this.setText(strShowTime);
                // 每隔一秒运行定时器
                this.postDelayed(this, 1000);
            } else {
                // 时间到, 结束运行
                this.stopRun();
                this.setText("拆开");
                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }

    /**
     * 时间计算
     */
    private boolean ComputeTime() {
        // Decrements, then clamps at zero. A time of 1 becomes 0 and returns false, so "00:00" is
        // never displayed, and a time already at 0 or below ends on the first run.
        boolean bContinued = true;
        time = time - 1;
        if (time <= 0) {
            time = 0;
            bContinued = false;
        }
        return bContinued;
    }
}
