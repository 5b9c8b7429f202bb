/*
 * Runs the guess-the-song game screen. It plays a clip through one looping MediaPlayer, lists
 * answer options in a RecyclerView, and on each tap records the game, decides between success,
 * error and timeout, shows a popup and submits the answer. The server's reply to a submission is
 * the next question: it is cached in preferences under songInfo and loaded into the player, and
 * showMusic shows it once a popup or reward video closes. Counters for games, correct answers,
 * streak and balance live as text in bound TextViews; refreshUi fills them from the App's user
 * info, and the handlers parse and rewrite them. Rewarded videos are loaded one call ahead, and
 * mShowAdType picks which reward request follows a verified view.
 */
package com.jalvalin.guess.music.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.activity.MainActivity;
import com.jalvalin.guess.music.activity.WebActivity;
import com.jalvalin.guess.music.adapter.AnswerAdapter;
import com.jalvalin.guess.music.bean.Extension;
import com.jalvalin.guess.music.bean.HttpResult;
import com.jalvalin.guess.music.bean.RedEnvelope;
import com.jalvalin.guess.music.bean.SongInfo;
import com.jalvalin.guess.music.utils.NetworkUtil;
import com.jalvalin.guess.music.utils.SharedPreferencesUtil;
import com.jalvalin.guess.music.utils.SoundUtil;
import com.jalvalin.guess.music.utils.StringUtil;
import com.jalvalin.guess.music.utils.ToastUtil;
import com.jalvalin.guess.music.view.PopupWindowContinuityRight;
import com.jalvalin.guess.music.view.PopupWindowError;
import com.jalvalin.guess.music.view.PopupWindowRedEnvelopeList;
import com.jalvalin.guess.music.view.PopupWindowSuccess;
import com.jalvalin.guess.music.view.PopupWindowWeChatLogin;
import com.jalvalin.guess.music.view.PopupWindowWithdrawal;
import com.jalvalin.guess.music.view.red.list.TopRightMenu;
import com.jalvalin.guess.music.view.red.list.TopRightMenuAdapter;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelridex.log.WNLogger;
import com.pelridex.union.sdk.UnionAdSdk;
import com.pelridex.union.sdk.UnionAdSlot;
import com.pelridex.union.sdk.UnionBannerAd;
import com.pelridex.union.sdk.UnionRewardVideoAd;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;

/**
 * 猜歌曲
 */
public class GuessMusicFragment extends BaseFragment implements View.OnClickListener {
    /**
     * WeChat API handle. Only regToWx creates it, in init's connected branch, and weChatLogin uses
     * it.
     */
    private IWXAPI api;
    /**
     * Each popup field holds the latest instance built by its show method. onClick dismisses
     * through these fields, so a button case assumes its popup was shown first.
     */
    private PopupWindowError mPopupWindowErr;
    private PopupWindowRedEnvelopeList mPopupWindowRedEnvelope;
    private PopupWindowSuccess mPopupWindowSuccess;
    private PopupWindowWeChatLogin mWeChatLoginDialog;
    private PopupWindowContinuityRight mPopupWindowContinuityRight;
    private PopupWindowWithdrawal mWithdrawalPopup;
    /**
     * Consent checkbox inside the login popup, taken from it by showWeChatLogin. The we_chat_login
     * case goes on only while it is checked.
     */
    private CheckBox mAgree;
    @BindView(R.id.guess_music_progress)
    ProgressBar mGuessMusicProgress;
    @BindView(R.id.bottom_hb_Lottie)
    LottieAnimationView mBottomHBLottie;
    @BindView(R.id.bottom_hb)
    ImageView mBottomHB;
    /**
     * Shows the total game count, which is parsed back as the current game number. Values from 1
     * to 5 mark the guide games.
     */
    @BindView(R.id.song_number)
    TextView mSongNumber;
    @BindView(R.id.right_song_number)
    TextView mRightSongNumber;
    @BindView(R.id.total_song_number)
    TextView mTotalSongNumber;
    /**
     * Shows the current streak of correct answers. showSuccess parses it and adds one, and the
     * error popup's close button sets it to 0.
     */
    @BindView(R.id.continuity_right_number)
    TextView mContinuityRightNumber;
    @BindView(R.id.guess_right_song_number)
    TextView mGuessRightSongNumber;
    @BindView(R.id.continue_guess_right_song_number)
    TextView mContinueGuessRightSongNumber;
    @BindView(R.id.gold_coin)
    TextView mGoldCoin;
    /**
     * Shows the balance as "#0.00" text. showSuccess and doubleReward add to the shown value
     * locally.
     */
    @BindView(R.id.red_envelopes)
    TextView mRedEnvelopes;
    @BindView(R.id.answer_recycler)
    RecyclerView mAnswerRecycler;
    @BindView(R.id.rule)
    ImageView mRule;
    @BindView(R.id.red_envelope_list)
    ImageView mRedEnvelopeList;
    @BindView(R.id.music_root_layout)
    LinearLayout mMusicRootLayout;
    @BindView(R.id.root_layout)
    RelativeLayout mRootLayout;
    @BindView(R.id.coin_boom)
    LottieAnimationView mCoinBoom;
    @BindView(R.id.no_net_layout)
    LinearLayout mNoNetLayout;
    /**
     * Holds the banner that init renders when there is enough free height below the game layout.
     */
    @BindView(R.id.banner_container)
    FrameLayout mBannerContainer;
    /**
     * Created only in init's connected branch; setListener attaches item clicks under the same
     * network check.
     */
    private AnswerAdapter mAdapter;
    /**
     * One player serves the fragment's whole life. The network paths reset it before each new data
     * source, and onDestroy releases it.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Set from outside through setCheckPosition. onResume restarts the music only while it is 0.
     */
    private int mCheckPosition;
    /**
     * Tells getSongForNetWork to show the fetched question at once. getData sets it when no cached
     * question exists, and the fetch clears it after showing.
     */
    private boolean mIsShowMusic;
    /**
     * URL of the current song. It stays null until a question loads, which keeps onResume from
     * starting a player with no source.
     */
    private String mMusicPath;
    /**
     * Built on the first successful red-envelope list fetch and reused afterwards.
     */
    private TopRightMenu mTopRightMenu;
    private TopRightMenuAdapter mTopRightMenuAdapter = new TopRightMenuAdapter();
    /**
     * Current question, with its reward amounts and next-draw progress. It is replaced whenever a
     * question arrives from the cache or the server.
     */
    private SongInfo mSongInfo = new SongInfo();
    /**
     * Set by showMusic when a song starts; the timeout check measures from it.
     */
    private long mMusicStartTime = 0;
    /**
     * Result of the last answer's timing check, sent to the server as time_is_over "1" or "0".
     */
    private boolean mIsTimeOut;
    /**
     * The answer sent to the server: the tapped option, or the correct song name during guide
     * games.
     */
    private String mCheckMusicName = "";
    /**
     * Reward video from the latest successful load. The next openRewardVideoAd call shows it; it
     * stays null until the first load succeeds.
     */
    private UnionRewardVideoAd mUnionRewardVideoAd;
    /**
     * 1 doubles the song reward, 2 revives after an error, 3 doubles a red envelope, 0 claims
     * nothing. It is set before a video is shown and read in onRewardVerify.
     */
    private int mShowAdType;
    /**
     * Id of the question just answered correctly, saved before submitQuestion's reply replaces
     * mSongInfo, so doubleReward names the right song.
     */
    private String mBeforSongId;
    /**
     * Id of the last envelope opened; redEnvelopeDouble sends it.
     */
    private String mRedEnvelopeId;
    /**
     * Stays true while one item tap is being handled, so a second tap arriving meanwhile is
     * ignored.
     */
    private boolean mNoItemDouble;
    /**
     * Registered only when init finds a network; otherwise it stays null, and onDestroy checks for
     * that.
     */
    private BroadcastReceiver mRefreshUiReceiver;

    @Override
    protected int getContentView() {
        return R.layout.fragment_guess_music;
    }

    @Override
    protected void init(View view) {
        // The game is built only with a network connection: receiver, WeChat API, list, adapter
        // and first question. Offline, only the no-network layout shows, and mAdapter, api and the
        // receiver stay null.
        if (NetworkUtil.isConnected(getContext())) {
            mRefreshUiReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    refreshUi();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            // Any broadcast with this action reloads the five counters from user info. The
            // priority affects only the ordering of ordered broadcasts.
            intentFilter.addAction("com.jalvalin.guess.music.REFRESHUI");
            intentFilter.setPriority(Integer.MAX_VALUE);
            getContext().registerReceiver(mRefreshUiReceiver, intentFilter);
            // No video exists yet. The openRewardVideoAd call at the end of init finds null here
            // and starts the first load.
            mUnionRewardVideoAd = null;
            regToWx();
            mMediaPlayer.setLooping(true);
            mMusicRootLayout.setVisibility(View.VISIBLE);
            mNoNetLayout.setVisibility(View.GONE);
            mAnswerRecycler.hasFixedSize();
            mAnswerRecycler.setVerticalScrollBarEnabled(true);
            // A vertical linear list, one answer option per row.
            mAnswerRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            runLayoutAnimation(mAnswerRecycler);

            mAdapter = new AnswerAdapter();
            mAdapter.setAnimationEnable(true);
            mAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInRight);
            mAnswerRecycler.setAdapter(mAdapter);

            // Posted so the first question loads after the list's pending layout. getData uses the
            // cached question if there is one and fetches otherwise.
            mAnswerRecycler.post(() -> getData());

            // The item handler parses these texts as numbers, so they must be filled before the
            // first tap can arrive.
            refreshUi();
        } else {
            mMusicRootLayout.setVisibility(View.GONE);
            mNoNetLayout.setVisibility(View.VISIBLE);
        }
        // Screen size in pixels is read in both branches, because the banner check below runs even
        // offline.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().
                getWindowManager().
                getDefaultDisplay().
                getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenheight = dm.heightPixels;
        Log.e(TAG, "屏幕高度---》" + screenheight);
        mMusicRootLayout.post(new Runnable() {
            @Override
            public void run() {
                int bodyHeight = mMusicRootLayout.getMeasuredHeight();
                Log.e(TAG, "布局高度---》" + mMusicRootLayout.getMeasuredHeight());
                Log.e(TAG, "差高度---》" + (screenheight - bodyHeight));
                // The banner shows only when more than 900 px of screen height remain below the
                // measured game layout. For example, 2340 − 1300 = 1040 shows it and 2340 − 1500 =
                // 840 does not. The measured height exists only after layout, hence the post.
                if (screenheight - bodyHeight > 900) {
                    mBannerContainer.setVisibility(View.VISIBLE);
                    UnionAdSlot unionAdSlot = new UnionAdSlot.Builder()
                            .setSlotId("100000014001")
                            .setExpressViewSize(800, 60)
                            .setRefreshInterval(30)
                            .build();
                    // Requests an 800 × 60 banner that refreshes every 30 seconds. A load error
                    // shows its code and message in a long toast.
                    UnionAdSdk.getAdManager().loadBannerAd(getActivity(), unionAdSlot, new UnionBannerAd.UnionBannerAdListener() {

                        @Override
                        public void onError(int code, String message) {
                            Log.d("USD", "message=" + message);
                            Toast.makeText(getActivity(), code + ":" + message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onLoad(UnionBannerAd creative) {
                            if (creative != null) {
                                Log.d("USD", "Banner广告请求成功,在合适的地方调用render()方法");
                                creative.setInteractionListener(new UnionBannerAd.UnionBannerAdInteractionListener() {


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
                                mBannerContainer.setVisibility(View.VISIBLE);
                                // Renders the loaded banner into the container that was made
                                // visible above.
                                creative.render(mActivity, mBannerContainer);
                            }
                        }
                    });
                }
            }
        });

        // First load of a reward video, with orientation 1. Later calls show this video and load
        // the next.
        openRewardVideoAd("100005222001", 1);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Cleared here so the first tap is accepted.
        mNoItemDouble = false;
        mRule.setOnClickListener(this);
        if (NetworkUtil.isConnected(getContext())) {
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                // A tap counts only when no other tap is in progress and IsClick accepts the
                // list's id.
                if (!mNoItemDouble && IsClick(R.id.answer_recycler)) {
                    mNoItemDouble = true;
                    // Without WeChat login the tap records nothing and opens the login popup
                    // instead.
                    if (App.getInstance().isWeChatLogin()) {
                        // Counts games in preferences; the two popup-close cases reset it to 0
                        // when they show a forced ad.
                        int guessMusicNumber = (int) SharedPreferencesUtil.getData(getContext(), "guessMusicNumber", 0);
                        SharedPreferencesUtil.saveData(getContext(), "guessMusicNumber", guessMusicNumber + 1);
                        // Adds one to the total game count, which user info stores as a string.
                        // mSongNumber then shows the new count, so the first game reads 1 and the
                        // guide range below is 1 to 5.
                        App.getInstance().getUserInfo().setTotalGameCount(String.valueOf(Integer.parseInt(App.getInstance().getUserInfo().getTotalGameCount()) + 1));
                        mSongNumber.setText(App.getInstance().getUserInfo().getTotalGameCount());
                        mIsShowMusic = false;
                        // The tapped option's text, taken from the adapter's data at the tapped
                        // position.
                        mCheckMusicName = (String) adapter.getData().get(position);

                        // The five-minute limit is 5 × 60 × 1000 = 300000 ms, counted from
                        // mMusicStartTime, which showMusic sets. An answer given after that always
                        // counts as timed out, whichever option was tapped, except in the five
                        // guide games, which never time out.
                        if (System.currentTimeMillis() - mMusicStartTime < 5 * 60 * 1000 || Integer.parseInt(mSongNumber.getText().toString()) <= 5) {
                            // Example: a song started at 10000 ms and tapped at 309999 ms gives
                            // 299999 < 300000, so the answer is in time; a tap at 310000 ms counts
                            // as timed out.
                            mIsTimeOut = false;
                            if (Integer.parseInt(mSongNumber.getText().toString()) <= 5) {
                                // During guide games the correct song name replaces the tapped
                                // option, so any choice is treated and submitted as right.
                                mCheckMusicName = mSongInfo.getQuestion().getSongName();
                                // The withdrawal popup replaces the success popup only when the
                                // total game count is exactly 5 and this answer makes the streak 5,
                                // that is, all five guide questions were answered in a row.
                                if (Integer.parseInt(App.getInstance().getUserInfo().getTotalGameCount()) == 5 && Integer.parseInt(mContinuityRightNumber.getText().toString()) + 1 == 5) {
                                    showWithdrawal();
                                } else {
                                    // Saved now, because submitQuestion's reply replaces mSongInfo
                                    // with the next question.
                                    mBeforSongId = mSongInfo.getQuestion().getSongId();
                                    showSuccess();
                                }
                                // Submits while the popup is open. The reply loads the next
                                // question but leaves showing it to the popup's close.
                                submitQuestion();
                            } else {
                                // Outside the guide games, the tapped name must match the correct
                                // name exactly, as String.equals compares.
                                if (mCheckMusicName.equals(mSongInfo.getQuestion().getSongName())) {
                                    if (Integer.parseInt(App.getInstance().getUserInfo().getTotalGameCount()) == 5 && Integer.parseInt(mContinuityRightNumber.getText().toString()) == 5) {
                                        showWithdrawal();
                                    } else {
                                        mBeforSongId = mSongInfo.getQuestion().getSongId();
                                        showSuccess();
                                    }
                                    submitQuestion();
                                } else {
                                    if (Integer.parseInt(mSongNumber.getText().toString()) <= 5) {
                                        ToastUtil.showShort(getContext(), "请选择提示的正确答案");
                                    } else {
                                        // A wrong answer given in time opens the error popup
                                        // without the timeout form. The streak is reset only when
                                        // that popup is closed.
                                        showError(mIsTimeOut);
                                        submitQuestion();
                                    }
                                }
                            }

                        } else {
                            // Only games after the guide ones time out (see the check above).
                            mIsTimeOut = true;
                            // After the guide games, a late answer opens the timeout popup
                            // whatever was tapped, and the submission carries time_is_over "1".
                            if (Integer.parseInt(mSongNumber.getText().toString()) > 5) {
                                showError(true);
                            }
                            submitQuestion();
                        }
                        // After stop the player needs the reset and prepare that a reply in
                        // submitQuestion or getSongForNetWork performs before showMusic can start
                        // it again.
                        if (Integer.parseInt(mSongNumber.getText().toString()) > 5) {
                            mMediaPlayer.stop();
                        }
                        // Reports an achievement event whose level is the new total game count.
                        WNLogger.onEventAchievement("level", Integer.parseInt(App.getInstance().getUserInfo().getTotalGameCount()));
                    } else {
                        showWeChatLogin();
                    }
                    // The handling above returns without waiting, since popups and requests carry
                    // on afterwards, so the guard is released here.
                    mNoItemDouble = false;
                }
            });
        }
        mRedEnvelopeList.setOnClickListener(this);
        mTopRightMenuAdapter.setOnItemClickListener(((adapter, view, position) -> {
            RedEnvelope redEnvelope = (RedEnvelope) adapter.getData().get(position);
            // Only an envelope whose needSecond is exactly "0" is opened. Any other value, null
            // included, gives the not-yet toast.
            if ("0".equals(redEnvelope.getNeedSecond())) {
                openRedEnvelope(redEnvelope.getId(), redEnvelope.getAmount());
            } else {
                ToastUtil.showShort(getContext(), "还不能领取呦");
            }
            // The menu closes whether or not the envelope could be opened.
            mTopRightMenu.dismiss();
        }));
        mContinuityRightNumber.setOnClickListener(this);
        mBottomHBLottie.setOnClickListener(this);
    }

    /**
     * Stored for onResume, which resumes the music only while the stored position is 0.
     */
    public void setCheckPosition(int position) {
        mCheckPosition = position;
    }

    private void showSuccess() {
        // The new streak is the shown streak plus one. It goes to both the view and user info, so
        // a later refreshUi shows the same value.
        int successCount = Integer.parseInt(mContinuityRightNumber.getText().toString()) + 1;
        mContinuityRightNumber.setText(String.valueOf(successCount));
        App.getInstance().getUserInfo().setCgSuccessCount(String.valueOf(successCount));

        int cgCount = Integer.parseInt(mGuessRightSongNumber.getText().toString()) + 1;
        mGuessRightSongNumber.setText(String.valueOf(cgCount));
        App.getInstance().getUserInfo().setCgCount(String.valueOf(cgCount));

        // The reward is evenAmount + songAmount from the question's extension. For example, 0.05 +
        // 0.10 = 0.15 turns a shown balance of 1.20 into "1.35", and the popup receives "0.15".
        // Only the displayed balance changes here.
        double amount = Double.parseDouble(mSongInfo.getExtension().getEvenAmount()) + Double.parseDouble(mSongInfo.getExtension().getSongAmount());
        DecimalFormat df = new DecimalFormat("#0.00");

        double redEnvelopes = Double.parseDouble(mRedEnvelopes.getText().toString());
        mRedEnvelopes.setText(df.format(redEnvelopes + amount));
        mPopupWindowSuccess = new PopupWindowSuccess(getContext(), getActivity(), this::onClick, String.format("%.2f", amount));
        // Not focusable and not closed by outside touches, so only its own buttons close it,
        // through onClick.
        mPopupWindowSuccess.setFocusable(false);
        mPopupWindowSuccess.setOutsideTouchable(false);
        mPopupWindowSuccess.showAtLocation(mRootLayout, Gravity.CENTER, 0, 0);
        // Marks a popup as open app-wide. The onClick close cases and the video's onAdClose clear
        // it.
        App.getInstance().setPopupWindowStatue(true);
    }

    private void showError(boolean isTimeOut) {
        // isTimeOut selects the popup's timeout form, and the same listener handles its buttons.
        mPopupWindowErr = new PopupWindowError(getContext(), getActivity(), this::onClick, isTimeOut);
        mPopupWindowErr.setFocusable(false);
        mPopupWindowErr.setOutsideTouchable(false);
        mPopupWindowErr.showAtLocation(mRootLayout, Gravity.CENTER, 0, 0);
        App.getInstance().setPopupWindowStatue(true);
    }

    private void showContinuityRight() {
        // Unlike the other popups, its focus and outside-touch settings keep their defaults.
        mPopupWindowContinuityRight = new PopupWindowContinuityRight(getContext(), this::onClick);
        mPopupWindowContinuityRight.showAtLocation(mRootLayout, Gravity.CENTER, 0, 0);
        App.getInstance().setPopupWindowStatue(true);
    }

    private void showRedEnvelope(String amount) {
        mPopupWindowRedEnvelope = new PopupWindowRedEnvelopeList(getContext(), getActivity(), this::onClick, amount);
        mPopupWindowRedEnvelope.setFocusable(false);
        mPopupWindowRedEnvelope.setOutsideTouchable(false);
        mPopupWindowRedEnvelope.showAtLocation(mRootLayout, Gravity.CENTER, 0, 0);
        App.getInstance().setPopupWindowStatue(true);
    }

    private void showWithdrawal() {
        mWithdrawalPopup = new PopupWindowWithdrawal(getContext(), this::onClick);
        // However it closes, the next song follows.
        mWithdrawalPopup.setOnDismissListener(this::showMusic);
        mWithdrawalPopup.showAtLocation(mRootLayout, Gravity.CENTER, 0, 0);
    }

    private void showWeChatLogin() {
        mWeChatLoginDialog = new PopupWindowWeChatLogin(getContext(), this::onClick);
        // The checkbox is taken from the popup's content view and kept for the consent check in
        // onClick.
        mAgree = mWeChatLoginDialog.getContentView().findViewById(R.id.agree);
        mWeChatLoginDialog.showAtLocation(mRootLayout, Gravity.CENTER, 0, 0);
    }

    private void getData() {
        // JSON of the question the server last sent, or an empty string when none is cached.
        String songInfo = (String) SharedPreferencesUtil.getData(getContext(), "songInfo", "");
        if (StringUtil.isNotEmpty(songInfo)) {
            Log.e(TAG, "正在播放的歌曲" + songInfo);
            mIsShowMusic = false;
            // No reset precedes setDataSource here: getData's only caller, init, runs it once on
            // the freshly built player.
            mSongInfo = new Gson().fromJson(songInfo, SongInfo.class);
            mMusicPath = mSongInfo.getQuestion().getSongUrl();
            try {
                mMediaPlayer.setDataSource(mMusicPath);
                // prepare blocks until the stream is ready. An IOException is only printed, and
                // showMusic still runs afterwards.
                mMediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            showMusic();
        } else {
            // Asks the network fetch to show the question as soon as it arrives.
            mIsShowMusic = true;
            getSongForNetWork();
        }
    }

    private void submitQuestion() {
        String timeOut = mIsTimeOut ? "1" : "0";
        // 前五首为引导题，不计超时
        if (Integer.parseInt(mSongNumber.getText().toString()) <= 5) {
            timeOut = "0";
        }
        // Sends the song id, the answer text and the time flag as form fields, authorised with the
        // stored token.
        RxHttp.postForm("song/submit_question")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .add("song_id", mSongInfo.getQuestion().getSongId())
                .add("answer", mCheckMusicName)
                .add("time_is_over", timeOut)
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    // A 200 reply carries the next question as JSON in data. It is cached so a
                    // restart resumes at it, and the player is reset and prepared but not started;
                    // showMusic starts it after the popup or video closes.
                    if (200 == result.getCode()) {
                        SharedPreferencesUtil.saveData(getContext(), "songInfo", result.getData());
                        mSongInfo = new Gson().fromJson(result.getData(), SongInfo.class);
                        mMusicPath = mSongInfo.getQuestion().getSongUrl();
                        mMediaPlayer.reset();
                        try {
                            mMediaPlayer.setDataSource(mMusicPath);
                            mMediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other code fetches a fresh question with mIsShowMusic false, so it
                        // loads but is not shown yet.
                        mIsShowMusic = false;
                        getSongForNetWork();
                    }
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    private void getSongForNetWork() {
        RxHttp.postForm("song/get_question")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    // Loads a question the same way as a submission reply. Non-200 replies are
                    // ignored, and a failed request only shows a toast.
                    if (200 == result.getCode()) {
                        SharedPreferencesUtil.saveData(getContext(), "songInfo", result.getData());
                        mSongInfo = new Gson().fromJson(result.getData(), SongInfo.class);
                        mMusicPath = mSongInfo.getQuestion().getSongUrl();
                        mMediaPlayer.reset();
                        try {
                            mMediaPlayer.setDataSource(mMusicPath);
                            mMediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Shown only when getData asked for it, then the flag is cleared.
                        if (mIsShowMusic) {
                            showMusic();
                            mIsShowMusic = false;
                        }
                    }
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    private void showMusic() {
        // The progress title is rendered as HTML.
        mContinueGuessRightSongNumber.setText(Html.fromHtml(mSongInfo.getNextDrawChance().getTitle()));
        // Example: nowLevel 3 and needLevel 5 show "3/" and "5", fill the bar 3 of 5 and show the
        // static icon. At 5 of 5 the animated icon replaces it, and tapping that icon switches
        // MainActivity to page 1.
        mRightSongNumber.setText(mSongInfo.getNextDrawChance().getNowLevel() + "/");
        mTotalSongNumber.setText(mSongInfo.getNextDrawChance().getNeedLevel());
        if (Integer.parseInt(mSongInfo.getNextDrawChance().getNowLevel()) >= Integer.parseInt(mSongInfo.getNextDrawChance().getNeedLevel())) {
            mBottomHB.setVisibility(View.GONE);
            mBottomHBLottie.setVisibility(View.VISIBLE);
        } else {
            mBottomHB.setVisibility(View.VISIBLE);
            mBottomHBLottie.setVisibility(View.GONE);
        }
        mGuessMusicProgress.setMax(Integer.parseInt(mSongInfo.getNextDrawChance().getNeedLevel()));
        mGuessMusicProgress.setProgress(Integer.parseInt(mSongInfo.getNextDrawChance().getNowLevel()));
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
        // The timeout check in the item handler measures from this moment.
        mMusicStartTime = System.currentTimeMillis();
        // The hand hint and the correct name reach the adapter only while the total game count is
        // at most 5, the guide games.
        if (Integer.parseInt(App.getInstance().getUserInfo().getTotalGameCount()) > 5) {
            mAdapter.setIsShowHand(false);
        } else {
            mAdapter.setIsShowHand(true);
            mAdapter.setSongName(mSongInfo.getQuestion().getSongName());
        }
        // Replaces the option list with the new question's options.
        mAdapter.setList(mSongInfo.getQuestion().getSongOption());
    }

    private void refreshUi() {
        // Copies five user-info strings into the views; the game logic later parses them back as
        // numbers.
        mGoldCoin.setText(App.getInstance().getUserInfo().getGold());
        mRedEnvelopes.setText(App.getInstance().getUserInfo().getBalance());
        mSongNumber.setText(App.getInstance().getUserInfo().getTotalGameCount());
        mGuessRightSongNumber.setText(App.getInstance().getUserInfo().getCgCount());
        mContinuityRightNumber.setText(App.getInstance().getUserInfo().getCgSuccessCount());
    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        // Loads the fall-down animation for the list's rows and schedules it for the next layout.
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    private void getRedEnvelopeList() {
        RxHttp.postForm("task/red_list")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    // Needs code 200 and non-empty data; otherwise nothing is shown.
                    if (200 == result.getCode() && StringUtil.isNotEmpty(result.getData())) {
                        Type listType = new TypeToken<List<RedEnvelope>>() {
                        }.getType();
                        List<RedEnvelope> list = new Gson().fromJson(result.getData(), listType);
                        // The menu is built once and then refilled with each new list.
                        if (mTopRightMenu == null) {
                            mTopRightMenu = new TopRightMenu(getActivity(), mTopRightMenuAdapter);
                        }
                        // Shows a menu 520 px tall at full width with a dimmed background, dropped
                        // below the list icon and shifted 225 px left.
                        mTopRightMenu
                                .setHeight(520)
                                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                .dimBackground(true)           //背景变灰
                                .needAnimationStyle(true)   //显示动画
                                .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                                .setMenuList(list)
                                .showAsDropDown(mRedEnvelopeList, -225, 0);     //带偏移量
                    }
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    private void openRedEnvelope(String id, String amount) {
        RxHttp.postForm("task/open_red")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .add("id", id)
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    if (200 == result.getCode()) {
                        ToastUtil.showShort(getContext(), "领取成功");
                        // Remembered so a doubling video can name this envelope in
                        // redEnvelopeDouble.
                        mRedEnvelopeId = id;
                        // The popup shows the amount from the list item, not from the reply.
                        showRedEnvelope(amount);
                    } else {
                        ToastUtil.showShort(getContext(), result.getMessage());
                    }
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible restarts the song. Hiding pauses it and rewinds it to 0, so it plays
        // from the start next time.
        if (isVisibleToUser) {
            mMediaPlayer.start();
        } else {
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and rewinds only a song that is playing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when a song path is loaded and the outside position is 0.
        if (mMediaPlayer != null && StringUtil.isNotEmpty(mMusicPath) && mCheckPosition == 0) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if init found a network, and unregistering needs it registered.
        if (mRefreshUiReceiver != null) {
            getContext().unregisterReceiver(mRefreshUiReceiver);
        }
        // The player cannot be used after release.
        mMediaPlayer.release();
    }

    @Override
    public void onClick(View v) {
        // Every click passes through IsClick with the clicked view's id before any case runs.
        if (IsClick(v.getId())) {
            switch (v.getId()) {
                case R.id.rule:
                    // Opens the rules page in WebActivity with its title and address as extras.
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("keyTitle", "怎么玩");
                    intent.putExtra("keyUrl", "http://app.example/app/hotToPlay.html");
                    startActivity(intent);
                    break;
                // Present only when nowLevel has reached needLevel, as showMusic decides.
                case R.id.bottom_hb_Lottie:
                    ((MainActivity) getActivity()).changeCheckPage(1);
                    break;
                case R.id.continuity_right_number:
                    showContinuityRight();
                    break;
                // Closes the streak popup and loads a fresh banner.
                case R.id.continue_guess_music:
                    mPopupWindowContinuityRight.dismiss();
                    App.getInstance().setPopupWindowStatue(false);
                    refreshBannerAd();
                    break;
                case R.id.red_envelope_list:
                    if (App.getInstance().isWeChatLogin()) {
                        getRedEnvelopeList();
                    } else {
                        showWeChatLogin();
                    }
                    break;
                case R.id.close_time:
                    // Closing the success popup plays the coin animation and its sound.
                    mPopupWindowSuccess.dismiss();
                    mCoinBoom.playAnimation();
                    SoundUtil.play(getContext(), R.raw.coin_rounnd);
                    // An ad follows every answer whose total game count is a multiple of 5, for
                    // example 10, 15 or 20. In that case showMusic runs from the ad's onAdClose
                    // (or from openRewardVideoAd when no video loaded) instead of here.
                    if (isShowAd()) {
                        SharedPreferencesUtil.saveData(getContext(), "guessMusicNumber", 0);
                        openRewardVideoAd("100005222001", 1);
                    } else {
                        showMusic();
                    }
                    // Asks listeners to reload user info after a success.
                    Intent intent1 = new Intent();
                    intent1.setAction("com.jalvalin.guess.music.REFRESHUSERINFO");
                    getContext().sendBroadcast(intent1);
                    App.getInstance().setPopupWindowStatue(false);

                    refreshBannerAd();
                    break;
                case R.id.close_time_err:
                    // Resets only the shown streak; the user-info streak is not touched here.
                    mContinuityRightNumber.setText("0");
                    mPopupWindowErr.dismiss();
                    if (isShowAd()) {
                        SharedPreferencesUtil.saveData(getContext(), "guessMusicNumber", 0);
                        openRewardVideoAd("100005222001", 1);
                    } else {
                        showMusic();
                    }
                    App.getInstance().setPopupWindowStatue(false);

                    refreshBannerAd();
                    break;
                case R.id.close_time_red_envelope:
                    mPopupWindowRedEnvelope.dismiss();
                    App.getInstance().setPopupWindowStatue(false);
                    refreshBannerAd();
                    break;
                case R.id.success_reward:
                    // Set before the video shows because onRewardVerify reads it; 1 asks
                    // doubleReward for the song just answered.
                    mShowAdType = 1;
                    mPopupWindowSuccess.dismiss();
                    openRewardVideoAd("100005222001", 1);
                    App.getInstance().setPopupWindowStatue(false);

                    refreshBannerAd();
                    break;
                case R.id.reward:
                    // 2 asks lookVideoLife for a revive after a wrong or late answer.
                    mShowAdType = 2;
                    mPopupWindowErr.dismiss();
                    openRewardVideoAd("100005222001", 1);
                    App.getInstance().setPopupWindowStatue(false);

                    refreshBannerAd();
                    break;
                case R.id.red_envelope_double:
                    // 3 asks redEnvelopeDouble to double the envelope just opened.
                    mShowAdType = 3;
                    mPopupWindowRedEnvelope.dismiss();
                    openRewardVideoAd("100005222001", 1);
                    App.getInstance().setPopupWindowStatue(false);

                    refreshBannerAd();
                    break;
                case R.id.iv_open_red:
                    // Dismissing runs the listener from showWithdrawal, which shows the next song.
                    // A CHICK_TAB broadcast follows.
                    mWithdrawalPopup.dismiss();
                    refreshBannerAd();
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.jalvalin.guess.music.CHICK_TAB");
                    getContext().sendBroadcast(mIntent);
                    break;
                case R.id.we_chat_login:
                    // Login starts only after the consent box is checked; otherwise a toast asks
                    // for consent.
                    if (mAgree.isChecked()) {
                        mWeChatLoginDialog.dismiss();
                        weChatLogin();
                    } else {
                        ToastUtil.showShort(getContext(), "请同意隐私条款");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isShowAd() {
        // True when the total game count is a multiple of 5: 10 and 15 pass, 11 does not, and 5
        // also passes. Integer.valueOf throws NumberFormatException on non-numeric text.
        return Integer.valueOf(App.getInstance().getUserInfo().getTotalGameCount()) % 5 == 0;
    }

    private void regToWx() {
        // Creates the API with the app id and registers it. weChatLogin needs this done first.
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void weChatLogin() {
        // Without the WeChat client installed, only a toast is shown.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShort(getContext(), "您的设备未安装微信客户端");
        } else {
            // Sends an auth request for the user-info scope; its answer is not handled in this
            // class.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    private void openRewardVideoAd(final String ylbId, int orientation) {
        // Each call shows the video loaded by the previous call, if there is one, and then loads
        // the next. So every call both displays and preloads. When none loaded, the page goes on
        // as the video's close would; the call from init only preloads.
        if (mUnionRewardVideoAd != null) {
            //展示广告
            mUnionRewardVideoAd.showRewardVideoAd(getActivity());
        } else if (isResumed()) {
            // Skipped when the fragment is not resumed, as during init.
            showMusic();
        }
        //创建激励视频的广告位
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(ylbId)
                .setOrientation(orientation)
                .build();
        // Loads asynchronously. onLoad stores the new video in mUnionRewardVideoAd; an error shows
        // a toast and leaves the previous video in the field.
        UnionAdSdk.getAdManager().loadRewardVideoAd(adSlot, new UnionRewardVideoAd.UnionRewardAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("USD", "message = " + message);
                Toast.makeText(getActivity(), code + ":" + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoad(UnionRewardVideoAd creative) {
                if (creative != null) {
                    Log.d("USD", "激励视频广告请求成功,在合适的地方调用showRewardVideoAd方法");
                    // The listener keeps ylbId, so the reward requests name the slot this video
                    // came from.
                    creative.setInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {

                        /**
                         * 广告展现回调
                         */
                        public void onAdShow() {
                            Log.d("USD", "onAdShow");
                        }

                        /**
                         * 广告点击
                         */
                        public void onAdClick() {
                            Log.d("USD", "onAdVideoBarClick");
                        }

                        /**
                         * 广告关闭回调
                         */
                        public void onAdClose() {
                            Log.d(TAG, "onAdClose");
                            // Closing the video shows the next question and clears the popup flag.
                            showMusic();
                            App.getInstance().setPopupWindowStatue(false);
                        }

                        /**
                         * 视频播放完成回调
                         */
                        public void onVideoComplete() {
                        }

                        /**
                         * 视频播放跳过回调
                         */
                        public void onVideoSkipped() {
                            Log.d("USD", "onSkippedVideo");
                        }

                        /**
                         * 奖励校验回调
                         */
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            // A reward request is sent only when the SDK reports the reward as
                            // verified.
                            if (rewardVerify) {
                                switch (mShowAdType) {
                                    case 1:
                                        doubleReward(ylbId);
                                        break;
                                    case 2:
                                        lookVideoLife(ylbId);
                                        break;
                                    case 3:
                                        redEnvelopeDouble(ylbId);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // The choice holds for this video only, so a later forced ad claims nothing.
                            mShowAdType = 0;
                            Log.d(TAG, "onRewardVerify--->" + rewardName);
                        }
                    });
                    // Stored for the next openRewardVideoAd call to show.
                    mUnionRewardVideoAd = creative;
                }
            }
        });
    }

    private void lookVideoLife(String ylbId) {
        // Sends the user-info streak and the slot id. The server's message is toasted whatever the
        // code.
        RxHttp.postForm("song/watch_video_resurgence")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .add("cg_success_count", App.getInstance().getUserInfo().getCgSuccessCount())
                .add("ylb_id", ylbId)
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    ToastUtil.showShort(getContext(), result.getMessage());
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    private void doubleReward(String ylbId) {
        // Names the song saved in mBeforSongId, since mSongInfo may already hold the next
        // question.
        RxHttp.postForm("song/double_reward")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .add("song_id", mBeforSongId)
                .add("ylb_id", ylbId)
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    if (200 != result.getCode()) {
                        ToastUtil.showShort(getContext(), result.getMessage());
                        return;
                    }
                    // Example: a shown balance of 1.35 plus a randomAmount of 0.15 becomes "1.50".
                    Extension extension = new Gson().fromJson(result.getData(), Extension.class);
                    double redEnvelopes = Double.parseDouble(mRedEnvelopes.getText().toString());
                    double randomAmount = Double.parseDouble(extension.getRandomAmount());
                    DecimalFormat df = new DecimalFormat("#0.00");
                    mRedEnvelopes.setText(df.format(redEnvelopes + randomAmount));
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    private void redEnvelopeDouble(String ylbId) {
        RxHttp.postForm("task/watch_video_red_double_reward")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .add("id", mRedEnvelopeId)
                .add("ylb_id", ylbId)
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    // Asks for a user-info reload after any reply, whatever its code.
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.jalvalin.guess.music.REFRESHUSERINFO");
                    getContext().sendBroadcast(mIntent);
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    private void checkWithdrawal() {
        // Posts a withdrawal request, then toasts the server's message, closes the withdrawal
        // popup and shows the next song.
        RxHttp.postForm("user/withdraw")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    ToastUtil.showShort(getContext(), result.getMessage());
                    mWithdrawalPopup.dismiss();
                    showMusic();
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    /**
     * Requests a 600 × 100 banner with no refresh interval set.
     */
    private void refreshBannerAd() {
        UnionAdSlot unionAdSlot = new UnionAdSlot.Builder()
                .setSlotId("100000014001") //banner 广告位id
                .setExpressViewSize(600, 100)
                .build();
        UnionAdSdk.getAdManager().loadBannerAd(getActivity(), unionAdSlot, new UnionBannerAd.UnionBannerAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("USD", "message=" + message);
                Toast.makeText(getActivity(), code + ":" + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoad(UnionBannerAd creative) {
                if (creative != null) {
                    Log.d("USD", "Banner广告请求成功,在合适的地方调用render()方法");
                    creative.setInteractionListener(new UnionBannerAd.UnionBannerAdInteractionListener() {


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
                    // The banner goes to the App instance through setBannerAd and is not rendered
                    // into mBannerContainer here.
                    App.getInstance().setBannerAd(creative);
                }
            }
        });
    }
}
