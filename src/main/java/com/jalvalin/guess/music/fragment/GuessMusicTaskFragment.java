/*
 * Shows guess-music tasks fetched from the server. The first task fills a header with the levels
 * still needed and a progress bar, and the remaining tasks fill the recycler adapter. Tapping a
 * finished task's status either opens a wheel web page or posts a reward claim; both paths end in
 * showSuccess, whose popup buttons come back through onClick. Continuing from the popup plays a
 * reward video, and a verified reward posts a double-reward request for mTaskId, which a claim or
 * a wheel-page open saved earlier. A refresh-UI broadcast reloads the list, and each reward step
 * broadcasts a user-info refresh.
 */
package com.jalvalin.guess.music.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.activity.WebActivity;
import com.jalvalin.guess.music.adapter.TaskGuessMusicAdapter;
import com.jalvalin.guess.music.bean.AllTask;
import com.jalvalin.guess.music.bean.HttpResult;
import com.jalvalin.guess.music.bean.MusicTask;
import com.jalvalin.guess.music.utils.StringUtil;
import com.jalvalin.guess.music.utils.ToastUtil;
import com.jalvalin.guess.music.view.PopupWindowCompleteTask;
import com.rxjava.rxlife.RxLife;
import com.pelridex.union.sdk.UnionAdSdk;
import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionBannerAd;
import com.pelridex.union.sdk.UnionRewardVideoAd;

import java.util.List;

import rxhttp.wrapper.param.RxHttp;

public class GuessMusicTaskFragment extends BaseFragment implements View.OnClickListener {

    /**
     * GuessMusicTaskFragment_ViewBinding assigns this field and mRootLayout from the inflated
     * layout, so neither is private.
     */
    @BindView(R.id.guess_music_recycler)
    RecyclerView mGuessMusicRecycler;
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;
    private TaskGuessMusicAdapter mAdapter;
    private TextView mMusicNumber;
    private ProgressBar mSpeedOfProgress;
    private PopupWindowCompleteTask mPopupWindowCompleteTask;
    /**
     * Id of the task last claimed or sent to the wheel page; doubleTaskReward posts it, so it must
     * be set before a reward video finishes.
     */
    private String mTaskId;
    private Button mWithdrawal;
    /**
     * The first task of the server list, shown only in the header and never as a list row.
     */
    private MusicTask mTopTask;
    /**
     * The tasks after the first, handed to the adapter; receiveTask reads the reward amount from
     * this list by the clicked position.
     */
    private List<MusicTask> mOtherTask;
    private BroadcastReceiver mRefreshUiReceiver;

    @Override
    protected int getContentView() {
        return R.layout.fragment_guess_music_task;
    }

    @Override
    protected void init(View contentView) {
        // Any broadcast that matches the filter below reloads the task list; onDestroy unregisters
        // it.
        mRefreshUiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getData();
            }
        };
        IntentFilter refreshUiFilter = new IntentFilter();
        refreshUiFilter.addAction("com.jalvalin.guess.music.REFRESHUI");
        // Highest priority, so for ordered broadcasts this receiver runs ahead of other matching
        // receivers.
        refreshUiFilter.setPriority(Integer.MAX_VALUE);
        getContext().registerReceiver(mRefreshUiReceiver, refreshUiFilter);
        mGuessMusicRecycler.hasFixedSize();
        mGuessMusicRecycler.setVerticalScrollBarEnabled(true);
        mGuessMusicRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TaskGuessMusicAdapter();
        // The header's count text, progress bar and withdrawal button are filled in getData from
        // the first task.
        View headView = View.inflate(getContext(), R.layout.head_task_guess_music, null);
        mMusicNumber = headView.findViewById(R.id.withdrawal_music_number);
        mSpeedOfProgress = headView.findViewById(R.id.speed_of_progress);
        mWithdrawal = headView.findViewById(R.id.withdrawal);
        mAdapter.addHeaderView(headView);
        mGuessMusicRecycler.setAdapter(mAdapter);
        // Posted to a later main-thread turn, so the first load starts only after init and
        // listener setup have finished.
        mGuessMusicRecycler.post(() -> getData());
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The child click listener below only fires for view ids registered here.
        mAdapter.addChildClickViewIds(R.id.completion_status);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.completion_status) {
                MusicTask task = (MusicTask) adapter.getData().get(position);
                // Status "0" means not finished, and "1" means finished and claimable; any other
                // value does nothing.
                if ("0".equals(task.getStatue().getValue())) {
                    ToastUtil.showShort(getContext(), "任务还没有完成呦");
                } else if ("1".equals(task.getStatue().getValue())) {
                    // 领取奖励
                    if ("1".equals(task.getTrigger().getValue())) {
                        // Saved here because this path never calls receiveTask, yet
                        // doubleTaskReward later needs the id.
                        mTaskId = task.getTaskId();
                        Intent intent = new Intent(getContext(), WebActivity.class);
                        intent.putExtra("keyTitle", "大转盘");
                        intent.putExtra("keyUrl", "https://tasks.example/app/index.html?token=" + App.getInstance().getToken() + "&taskId=" + task.getTaskId());
                        // Request code 1001 is matched in onActivityResult, which shows the popup
                        // with the amount the page returns.
                        startActivityForResult(intent, 1001);
                    } else {
                        receiveTask(task.getTaskId(), position);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefreshUiReceiver != null) {
            // Paired with the registration in init; the null check covers destruction before init
            // has run.
            getContext().unregisterReceiver(mRefreshUiReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // The reward amount comes from the "key" extra of the result, and the user-info
                // refresh follows, as in receiveTask.
                showSuccess(data.getStringExtra("key"));
                Intent intent = new Intent();
                intent.setAction("com.jalvalin.guess.music.REFRESHUSERINFO");
                getContext().sendBroadcast(intent);
            }
        }
    }

    private void getData() {
        // Through RxLife the callbacks run on the main thread and are tied to this fragment's
        // lifecycle.
        RxHttp.postForm("task/tasks_list").addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(httpResult -> {
                    // Only code 200 with non-empty data changes the UI; other codes are ignored,
                    // and only request errors reach the network toast.
                    if (200 == httpResult.getCode()) {
                        if (StringUtil.isNotEmpty(httpResult.getData())) {
                            AllTask music = new Gson().fromJson(httpResult.getData(), AllTask.class);
                            // The first task drives the header: with needLevel "10" and nowLevel
                            // "3" the text shows 7 and the bar shows 3 of 10. Both values must
                            // parse as ints.
                            mTopTask = music.getGuessMusicTasks().get(0);
                            mMusicNumber.setText(String.valueOf(Integer.parseInt(mTopTask.getNeedLevel()) - Integer.parseInt(mTopTask.getNowLevel())));
                            mSpeedOfProgress.setMax(Integer.parseInt(mTopTask.getNeedLevel()));
                            mSpeedOfProgress.setProgress(Integer.parseInt(mTopTask.getNowLevel()));
                            // Removing the first task keeps the header task out of the list rows.
                            music.getGuessMusicTasks().remove(0);
                            mOtherTask = music.getGuessMusicTasks();
                            mAdapter.setList(mOtherTask);
                        }
                    }
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    private void receiveTask(String taskId, int position) {
        // Stored before the request, so a later reward video doubles this task.
        mTaskId = taskId;
        RxHttp.postForm("task/receive_award")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .add("task_id", taskId)
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(httpResult -> {
                    if (200 == httpResult.getCode()) {
                        ToastUtil.showShort(getContext(), httpResult.getMessage());
                        // The amount shown comes from mOtherTask at the clicked position, not from
                        // the server reply.
                        showSuccess(mOtherTask.get(position).getAmount());
                        // 刷新个人信息
                        Intent intent = new Intent();
                        intent.setAction("com.jalvalin.guess.music.REFRESHUSERINFO");
                        getContext().sendBroadcast(intent);
                    } else {
                        ToastUtil.showShort(getContext(), httpResult.getMessage());
                    }
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    private void showSuccess(String number) {
        // A new popup is built on each call, with this fragment as its click listener, so the
        // close and continue buttons land in onClick.
        mPopupWindowCompleteTask = new PopupWindowCompleteTask(getContext(), getActivity(), this, number);
        mPopupWindowCompleteTask.showAtLocation(mRootLayout, Gravity.CENTER, 0, 0);
        // Records app-wide that a completion popup is showing.
        App.getInstance().setPopupWindowStatue(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks that IsClick rejects do nothing.
        if (!IsClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.close_popup:
                // Closing dismisses the popup and then loads a banner ad, while continuing
                // dismisses it and plays a reward video.
                mPopupWindowCompleteTask.dismiss();
                refreshBannerAd();
                break;
            case R.id.continue_guess_music:
                mPopupWindowCompleteTask.dismiss();
                // 观看视频给奖励
                openRewardVideoAd("100005222001", 1);
                break;
        }
    }

    /**
     * Loads a reward video for the given slot and orientation and shows it as soon as it loads;
     * only a verified reward calls doubleTaskReward.
     */
    private void openRewardVideoAd(String sid, int orientation) {
        UnionAdSlot unionSlot = new UnionAdSlot.Builder()
                .setSlotId(sid)
                .setOrientation(orientation)
                .build();
        UnionAdSdk.getAdManager().loadRewardVideoAd(unionSlot, new UnionRewardVideoAd.UnionRewardAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("USD", "message = " + message);
                Toast.makeText(getContext(), code + ":" + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoad(UnionRewardVideoAd mUnionReward) {
                if (mUnionReward != null) {
                    Log.d(TAG, "激励视频广告请求成功,在合适的地方调用showRewardVideoAd方法");
                    mUnionReward.setInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d(TAG, "onAdShow");

                        }

                        @Override
                        public void onAdClick() {
                            Log.d(TAG, "onAdVideoBarClick");

                        }

                        @Override
                        public void onAdClose() {
                            Log.d(TAG, "onAdClose");
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onVideoSkipped() {
                            Log.d(TAG, "onSkippedVideo");
                        }


                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            // An unverified reward is only logged and grants nothing.
                            if (rewardVerify) {
                                doubleTaskReward();
                            }
                            Log.d(TAG, "onRewardVerify");
                        }

                    });
                    // Shown at once from the load callback rather than kept for later.
                    mUnionReward.showRewardVideoAd(getActivity());
                }
            }
        });
    }

    /**
     * Uses the task id saved by the last receiveTask call or wheel task opened. The user-info refresh is broadcast
     * whatever code the server returns.
     */
    private void doubleTaskReward() {
        RxHttp.postForm("task/watch_video_double_reward")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .add("task_id", mTaskId)
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(httpResult -> {
                    // 刷新个人信息
                    Intent intent = new Intent();
                    intent.setAction("com.jalvalin.guess.music.REFRESHUSERINFO");
                    getContext().sendBroadcast(intent);
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    /**
     * Loads a banner and passes it to App through setBannerAd; the banner is not rendered in this
     * fragment.
     */
    private void refreshBannerAd() {
        UnionAdSlot unionSlot = new UnionAdSlot.Builder()
                .setSlotId("100000014001")
                .setExpressViewSize(800, 200)
                .build();
        UnionAdSdk.getAdManager().loadBannerAd(getActivity(), unionSlot, new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("USD", "message=" + message);
                Toast.makeText(getActivity(), code + ":" + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoad(UnionBannerAd mUnionBanner) {
                if (mUnionBanner != null) {
                    Log.d("USD", "Banner广告请求成功,在合适的地方调用render()方法");
                    mUnionBanner.setInteractionListener(new UnionBannerAd.UnionBannerAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("USD", "onAdShow");
                        }

                        @Override
                        public void onAdClick() {
                            Log.d("USD", "onAdClick");
                        }

                        @Override
                        public void onAdDismiss() {
                            Log.d("USD", "onAdDismiss");
                        }


                    });
                    App.getInstance().setBannerAd(mUnionBanner);
                }
            }
        });
    }

}
