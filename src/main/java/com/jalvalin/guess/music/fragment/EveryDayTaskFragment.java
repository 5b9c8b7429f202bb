/*
 * Shows the daily task screen: a five-column grid of head items and a vertical task list, both
 * filled from one "task/tasks_list" response and reloaded whenever the REFRESHUI broadcast
 * arrives. The receive button claims the first head item whose status is "0" through
 * "task/daily_sign", and a list item's status view claims a task with status "1" through
 * "task/receive_award". A successful claim shows a PopupWindowCompleteTask with the amount and
 * broadcasts REFRESHUSERINFO. The popup's buttons call back into onClick, where continuing plays a
 * reward video; a verified reward posts "task/watch_video_double_reward" for the id that the last
 * claim left in mTaskId. mIsGetReWardIng keeps a second head claim from starting until the first
 * request ends.
 */
package com.jalvalin.guess.music.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.adapter.EveryDayTaskAdapter;
import com.jalvalin.guess.music.adapter.EveryDayTaskHeadAdapter;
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

public class EveryDayTaskFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.receive_reward)
    Button mReceiveReward;
    @BindView(R.id.every_day_task_head_recycler)
    RecyclerView mEveryDayTaskHeadRecycle;
    @BindView(R.id.every_day_task_recycler)
    RecyclerView mEveryDayTaskRecycler;
    /**
     * True from the moment a head claim starts until its request succeeds or fails; while it is
     * set, onClick ignores the receive button.
     */
    private boolean mIsGetReWardIng;
    private BroadcastReceiver mRefreshUiReceiver;
    /**
     * Replaced by each successful claim, so the popup buttons in onClick always dismiss the one
     * shown last.
     */
    private PopupWindowCompleteTask mPopupWindowCompleteTask;
    private EveryDayTaskHeadAdapter mHeadAdapter;
    private EveryDayTaskAdapter mAdapter;
    /**
     * Kept so receiveTask can read a task's amount at the adapter position that was clicked.
     */
    private List<MusicTask> mTaskLists;
    /**
     * Id of the last task claimed by either path; doubleTaskReward sends it, so it holds whatever
     * the most recent signGetReward or receiveTask stored.
     */
    private String mTaskId;
    /**
     * Null until the first successful load; the scan in onClick checks for null before reading it.
     */
    private List<MusicTask> mHeadDatas;

    @Override
    protected int getContentView() {
        return R.layout.fragment_every_day;
    }

    @Override
    protected void init(View view) {
        // A fresh view always starts with no head claim in progress.
        mIsGetReWardIng=false;
        mEveryDayTaskRecycler.hasFixedSize();
        mEveryDayTaskRecycler.setVerticalScrollBarEnabled(true);
        mEveryDayTaskRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new EveryDayTaskAdapter();

        mEveryDayTaskHeadRecycle.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mHeadAdapter = new EveryDayTaskHeadAdapter();
        mEveryDayTaskHeadRecycle.setAdapter(mHeadAdapter);

        mEveryDayTaskRecycler.setAdapter(mAdapter);
        // The first load is posted to the view's queue, so it runs after init returns instead of
        // inside it.
        mEveryDayTaskRecycler.post(() -> getData());
        // Any REFRESHUI broadcast reloads both lists, which lets other code refresh this screen
        // without holding a reference to it.
        mRefreshUiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getData();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvalin.guess.music.REFRESHUI");
        filter.setPriority(Integer.MAX_VALUE);
        // Registered on the context here and unregistered in onDestroy, so the receiver lives as
        // long as the fragment.
        getContext().registerReceiver(mRefreshUiReceiver, filter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mReceiveReward.setOnClickListener(this);
        // Only taps on the completion_status child reach the listener below.
        mAdapter.addChildClickViewIds(R.id.completion_status);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.completion_status) {
                MusicTask musicTask = (MusicTask) adapter.getData().get(position);
                // A status of "0" only shows a "task not finished" toast, "1" starts a claim, and
                // any other value does nothing.
                if ("0".equals(musicTask.getStatue().getValue())) {
                    ToastUtil.showShort(getContext(), "任务还没有完成呦");
                } else if ("1".equals(musicTask.getStatue().getValue())) {
                    receiveTask(musicTask.getTaskId(), position);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A click is handled only when IsClick, inherited from BaseFragment, returns true for its
        // id.
        if (IsClick(view.getId())) {
            switch (view.getId()) {
                case R.id.receive_reward:
                    if (!mIsGetReWardIng) {
                        mIsGetReWardIng=true;
                        // Claims the first head item with status "0": for statuses
                        // "1","1","0","0","0" it calls signGetReward(2). The return leaves the
                        // flag set; signGetReward clears it when its request ends.
                        for(int i=0;mHeadDatas != null && i<mHeadDatas.size();i++){
                            if("0".equals(mHeadDatas.get(i).getStatue().getValue())){
                                signGetReward(i);
                                return;
                            }
                        }
                        // No claimable item was found, so the flag is cleared at once and a "no
                        // reward to claim yet" toast is shown.
                        mIsGetReWardIng=false;
                        ToastUtil.showShort(getContext(), "暂时还没有可以领取的奖励");
                    }
                    break;
                // This case and close_popup come from the popup, which gets this::onClick in
                // showSuccess.
                case R.id.continue_guess_music:
                    mPopupWindowCompleteTask.dismiss();
                    openRewardVideoAd("100005222001", 1);
                    refreshBannerAd();
                    break;
                case R.id.close_popup:
                    mPopupWindowCompleteTask.dismiss();
                    refreshBannerAd();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefreshUiReceiver != null) {
            getContext().unregisterReceiver(mRefreshUiReceiver);
        }
    }

    /**
     * Posts with the bearer token from App. Only code 200 with non-empty data replaces the lists;
     * any other reply leaves them unchanged, and a network error shows a toast. RxLife.asOnMain
     * delivers results on the main thread and ties the request to this fragment's lifecycle.
     */
    private void getData() {
        RxHttp.postForm("task/tasks_list")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    if (200 == result.getCode() && StringUtil.isNotEmpty(result.getData())) {
                        // The data field is a JSON string, parsed a second time into AllTask.
                        AllTask task = new Gson().fromJson(result.getData(), AllTask.class);
                        mHeadDatas = task.getEveryDayTasksHead();
                        mHeadAdapter.setList(task.getEveryDayTasksHead());
                        mTaskLists = task.getEveryDayTasks();
                        mAdapter.setList(task.getEveryDayTasks());
                    }
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    private void signGetReward(int position) {
        // Stored before the request, so mTaskId changes even when the claim is refused.
        mTaskId = mHeadDatas.get(position).getTaskId();
        RxHttp.postForm("task/daily_sign")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .add("sign_id", mHeadDatas.get(position).getTaskId())
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    if (200 == result.getCode()) {
                        ToastUtil.showShort(getContext(), result.getMessage());
                        // The amount is read from mHeadDatas at this position when the response
                        // arrives, not when the button was tapped.
                        showSuccess(mHeadDatas.get(position).getAmount());
                        Intent intent = new Intent();
                        intent.setAction("com.jalvalin.guess.music.REFRESHUSERINFO");
                        getContext().sendBroadcast(intent);
                    } else {
                        ToastUtil.showShort(getContext(), result.getMessage());
                    }
                    // Cleared after both success and a refusal, and in the error branch too, so
                    // the button works again after any outcome.
                    mIsGetReWardIng=false;
                }, throwable -> {
                    ToastUtil.showShort(getContext(), R.string.invalid_network);
                    mIsGetReWardIng=false;
                });
    }

    /**
     * Claims a finished list task; on code 200 it shows the amount and broadcasts REFRESHUSERINFO,
     * otherwise it shows the server message.
     */
    private void receiveTask(String taskId, int position) {
        mTaskId = taskId;
        RxHttp.postForm("task/receive_award")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .add("task_id", taskId)
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    if (200 == result.getCode()) {
                        ToastUtil.showShort(getContext(), result.getMessage());
                        // The position is the one the adapter reported at click time, looked up
                        // again in mTaskLists.
                        showSuccess(mTaskLists.get(position).getAmount());
                        Intent intent = new Intent();
                        intent.setAction("com.jalvalin.guess.music.REFRESHUSERINFO");
                        getContext().sendBroadcast(intent);
                    } else {
                        ToastUtil.showShort(getContext(), result.getMessage());
                    }
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    /**
     * Builds a new popup each call, centers it over mRootLayout, routes its button clicks to
     * onClick and marks the popup as showing in App.
     */
    private void showSuccess(String amount) {
        mPopupWindowCompleteTask = new PopupWindowCompleteTask(getContext(), getActivity(), this::onClick, amount);
        mPopupWindowCompleteTask.showAtLocation(mRootLayout, Gravity.CENTER, 0, 0);
        App.getInstance().setPopupWindowStatue(true);
    }

    /**
     * Loads a reward video for slot cId and shows it on the activity as soon as it loads; a load
     * error is shown as a "code:message" toast.
     */
    private void openRewardVideoAd(String cId, int orientation) {
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(cId) //广告Id
                .setOrientation(orientation)//设置方向
                .build();
        UnionAdSdk.getAdManager().loadRewardVideoAd(adSlot, new UnionRewardVideoAd.UnionRewardAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("USD", "message = " + message);
                Toast.makeText(getContext(), code + ":" + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                if (unionRewardVideoAd != null) {
                    Log.d(TAG, "激励视频广告请求成功,在合适的地方调用showRewardVideoAd方法");
                    unionRewardVideoAd.setInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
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
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            // Only a verified reward asks the server to double; the slot id is
                            // sent as ylb_id.
                            if (rewardVerify) {
                                doubleTaskReward(cId);
                            }
                            Log.d(TAG, "onRewardVerify");
                        }

                        @Override
                        public void onVideoSkipped() {
                            Log.d(TAG, "onSkippedVideo");
                        }
                    });
                    unionRewardVideoAd.showRewardVideoAd(getActivity());
                }
            }
        });
    }

    /**
     * Sends mTaskId with the slot id. Any server reply, whatever its code, broadcasts
     * REFRESHUSERINFO; only a network error shows a toast.
     */
    private void doubleTaskReward(String ylbId) {
        RxHttp.postForm("task/watch_video_double_reward")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .add("task_id", mTaskId)
                .add("ylb_id", ylbId)
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    Intent intent = new Intent();
                    intent.setAction("com.jalvalin.guess.music.REFRESHUSERINFO");
                    getContext().sendBroadcast(intent);
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    /**
     * Loads a banner at an 800 by 200 express size and hands it to App; it is not rendered here.
     */
    private void refreshBannerAd() {
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId("100000014001")
                .setExpressViewSize(800f, 200f)
                .build();
        UnionAdSdk.getAdManager().loadBannerAd(getActivity(), adSlot, new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("USD", "message=" + message);
                Toast.makeText(getActivity(), code + ":" + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoad(UnionBannerAd unionBannerAd) {
                if (unionBannerAd != null) {
                    Log.d("USD", "Banner广告请求成功,在合适的地方调用render()方法");
                    unionBannerAd.setInteractionListener(new UnionBannerAd.UnionBannerAdInteractionListener() {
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
                    // Stored in App so that other code can display it.
                    App.getInstance().setBannerAd(unionBannerAd);
                }
            }
        });
    }
}
