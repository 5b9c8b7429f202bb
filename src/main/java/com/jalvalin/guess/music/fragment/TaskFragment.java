/*
 * Shows gold, balance and two pending-task badges from App's user info, and hosts the guess-music
 * and daily task lists as two pages of a pager. init registers a REFRESHUI receiver that reruns
 * refreshUi, fills the views once, and builds the pager. The two tab labels switch pages by index
 * and restyle each other, and onDestroy unregisters the receiver.
 */
package com.jalvalin.guess.music.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.view.FixViewPager;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.gold_coin)
    TextView mGoldCoin;
    @BindView(R.id.red_envelopes)
    TextView mRedEnvelopes;
    @BindView(R.id.guess_music_task)
    TextView mGuessMusicTask;
    @BindView(R.id.guess_music_task_number)
    TextView mGuessMusicTaskNumber;
    @BindView(R.id.every_day_task)
    TextView mEveryDayTask;
    @BindView(R.id.every_day_task_number)
    TextView mEveryDayTaskNumber;
    @BindView(R.id.task_view_pager)
    FixViewPager mTaskViewPager;

    /**
     * Child page fragments, which the adapter reads by position.
     */
    private List<Fragment> mTabs = new ArrayList<>();
    /**
     * Held in a field so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver mRefreshUiReceiver;

    @Override
    protected void init(View rootView) {
        // Any REFRESHUI broadcast re-reads user info into the counters and badges; the intent's
        // extras are not read.
        mRefreshUiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshUi();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvalin.guess.music.REFRESHUI");
        filter.setPriority(Integer.MAX_VALUE);
        getContext().registerReceiver(mRefreshUiReceiver, filter);
        // First fill of the views; later fills come only from the receiver.
        refreshUi();
        // The list order is the page index: 0 is guess-music tasks and 1 is daily tasks. onClick
        // depends on this order. A view made again starts the list again.
        mTabs.clear();
        mTabs.add(new GuessMusicTaskFragment());
        mTabs.add(new EveryDayTaskFragment());
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }
        };
        // The limit equals the page count (2), so the page that is not showing is kept rather than
        // rebuilt when the user switches.
        mTaskViewPager.setOffscreenPageLimit(mTabs.size());
        mTaskViewPager.setAdapter(adapter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_task;
    }

    @Override
    protected void setListener() {
        super.setListener();
        mGuessMusicTask.setOnClickListener(this);
        mEveryDayTask.setOnClickListener(this);
    }

    private void refreshUi() {
        mGoldCoin.setText(App.getInstance().getUserInfo().getGold());
        mRedEnvelopes.setText(App.getInstance().getUserInfo().getBalance());
        // A badge is hidden only when the count is exactly the string "0"; any other value,
        // including an empty one, is shown. INVISIBLE keeps the badge's space in the layout.
        if ("0".equals(App.getInstance().getUserInfo().getRedNotifyInfo().getCgWaitCount())) {
            mGuessMusicTaskNumber.setVisibility(View.INVISIBLE);
        } else {
            mGuessMusicTaskNumber.setVisibility(View.VISIBLE);
            mGuessMusicTaskNumber.setText(App.getInstance().getUserInfo().getRedNotifyInfo().getCgWaitCount());
        }
        if ("0".equals(App.getInstance().getUserInfo().getRedNotifyInfo().getDailyWaitCount())) {
            mEveryDayTaskNumber.setVisibility(View.INVISIBLE);
        } else {
            mEveryDayTaskNumber.setVisibility(View.VISIBLE);
            mEveryDayTaskNumber.setText(App.getInstance().getUserInfo().getRedNotifyInfo().getDailyWaitCount());
        }
    }

    @Override
    public void onClick(View view) {
        // Both tabs act only when BaseFragment's IsClick allows the view id.
        if (IsClick(view.getId())) {
            switch (view.getId()) {
                case R.id.guess_music_task:
                    // The selected tab gets the sel background and blue text, and the other gets
                    // the nor background and white text. Page 0 is the first entry in mTabs.
                    mGuessMusicTask.setBackgroundResource(R.mipmap.ic_task_task_sel);
                    mGuessMusicTask.setTextColor(getContext().getResources().getColor(R.color.blue_5749A5));
                    mEveryDayTask.setBackgroundResource(R.mipmap.ic_task_task_nor);
                    mEveryDayTask.setTextColor(getContext().getResources().getColor(R.color.white));
                    mTaskViewPager.setCurrentItem(0);
                    break;
                case R.id.every_day_task:
                    mEveryDayTask.setBackgroundResource(R.mipmap.ic_task_task_sel);
                    mEveryDayTask.setTextColor(getContext().getResources().getColor(R.color.blue_5749A5));
                    mGuessMusicTask.setBackgroundResource(R.mipmap.ic_task_task_nor);
                    mGuessMusicTask.setTextColor(getContext().getResources().getColor(R.color.white));
                    // Page 1 is the second entry in mTabs.
                    mTaskViewPager.setCurrentItem(1);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only when init has not run, since init is the only place that assigns it.
        if (mRefreshUiReceiver != null) {
            getContext().unregisterReceiver(mRefreshUiReceiver);
        }
    }
}
