/*
 * Shows the user's gold, cash balance, guessing progress and withdrawal options, and sends
 * gold-exchange and withdrawal requests. Values come from App's user info and a cached song-info
 * JSON string. refreshUi copies them into the bound views; it runs once in init and again on each
 * REFRESHUI broadcast. Tapping one of three amount boxes stores 1, 2 or 3 in mWithdrawType and
 * restyles the boxes, and the withdrawal button then posts that choice. The exchange button opens
 * a confirmation popup whose but_convert_gold click comes back to onClick and posts the exchange;
 * a 200 code from either request sends a REFRESHUSERINFO broadcast.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.activity.SettingActivity;
import com.jalvalin.guess.music.bean.HttpResult;
import com.jalvalin.guess.music.bean.SongInfo;
import com.jalvalin.guess.music.utils.SharedPreferencesUtil;
import com.jalvalin.guess.music.utils.StringUtil;
import com.jalvalin.guess.music.utils.ToastUtil;
import com.jalvalin.guess.music.view.PopupWindowConvertGold;
import com.rxjava.rxlife.RxLife;

import java.text.DecimalFormat;

import rxhttp.wrapper.param.RxHttp;

/**
 * The view fields below are assigned by MineFragment_ViewBinding and nulled by its unbind, so they
 * may be used only while that binding is live.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.setting)
    ImageView mSetting;
    @BindView(R.id.money_number)
    TextView mMoneyNumber;
    @BindView(R.id.gold_coin_number)
    TextView mGoldCoinNumber;
    @BindView(R.id.exchange_money)
    Button mExchangeMoney;
    @BindView(R.id.guess_music_number)
    TextView mGuessMusicNumber;
    @BindView(R.id.withdrawal_progress)
    ProgressBar mWithdrawalProgress;
    @BindView(R.id.withdrawal)
    Button mWithdrawal;
    @BindView(R.id.withdrawal_record)
    TextView mWithdrawalRecord;
    @BindView(R.id.three_hair_layout)
    RelativeLayout mThreeHairLayout;
    @BindView(R.id.three_already_withdrawal)
    TextView mThreeAlreadyWithdrawal;
    @BindView(R.id.three_hair)
    TextView mThreeHair;
    @BindView(R.id.three_hair_check)
    ImageView mThreeHairCheck;
    @BindView(R.id.three_hundred_layout)
    RelativeLayout mThreeHundredLayout;
    @BindView(R.id.three_hundred_already_withdrawal)
    TextView mThreeHundredWithdrawal;
    @BindView(R.id.three_hundred)
    TextView mThreeHundred;
    @BindView(R.id.three_hundred_check)
    ImageView mThreeHundredCheck;
    @BindView(R.id.five_hundred_layout)
    RelativeLayout mFiveHundredLayout;
    @BindView(R.id.five_hundred_already_withdrawal)
    TextView mFiveHundredWithdrawal;
    @BindView(R.id.five_hundred)
    TextView mFiveHundred;
    @BindView(R.id.five_hundred_check)
    ImageView mFiveHundredCheck;
    @BindView(R.id.check_withdrawal)
    Button mCheckWithdrawal;
    @BindView(R.id.withdrawal_explain)
    TextView mWithdrawalExplain;
    @BindView(R.id.be_careful_matter)
    TextView mBeCarefulMatter;

    /**
     * Chosen withdrawal option: -1 means none, and 1, 2 and 3 match the three amount boxes in
     * onClick. The value is sent as the withdraw_type form field.
     */
    private int mWithdrawType;
    /**
     * Last popup built by GoldToMoneyTips, kept so the confirm click can dismiss it. Each exchange
     * tap replaces it with a new one.
     */
    private PopupWindowConvertGold mPopupWindowConvertGold;
    /**
     * Held in a field so onDestroy can unregister the same instance that init registered.
     */
    private BroadcastReceiver mRefreshUiReceiver;

    @Override
    protected void init(View rootView) {
        // Any REFRESHUI broadcast re-reads user info into the views; the intent's extras are not
        // read.
        mRefreshUiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshUi();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvalin.guess.music.REFRESHUI");
        filter.setPriority(Integer.MAX_VALUE);
        // Registered on the fragment's context, which is also where onDestroy unregisters it.
        getContext().registerReceiver(mRefreshUiReceiver, filter);
        // Starts with no amount chosen, so checkWithdrawal refuses to send until a box is tapped.
        mWithdrawType = -1;
        // Fills the views once now, because the receiver only reacts to later broadcasts.
        refreshUi();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void setListener() {
        // Keeps whatever BaseFragment wires up, then routes every listed view to onClick.
        super.setListener();
        mSetting.setOnClickListener(this);
        mThreeHairLayout.setOnClickListener(this);
        mThreeHundredLayout.setOnClickListener(this);
        mFiveHundredLayout.setOnClickListener(this);
        mExchangeMoney.setOnClickListener(this);
        mCheckWithdrawal.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs the visibility change; no data is reloaded here.
        if (isVisibleToUser) {
            Log.e(TAG, "我的页面显示");
        } else {
            Log.e(TAG, "我的页面隐藏");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when init has not run, since init is the only place that assigns it.
        if (mRefreshUiReceiver != null) {
            getContext().unregisterReceiver(mRefreshUiReceiver);
        }
    }

    private void refreshUi() {
        // Gold and balance are read from App's current user info each time; this fragment keeps no
        // copy of its own.
        mGoldCoinNumber.setText(App.getInstance().getUserInfo().getGold());
        mMoneyNumber.setText(App.getInstance().getUserInfo().getBalance());
        String jsonInfo = ((String) SharedPreferencesUtil.getData(getContext(), "songInfo", ""));
        // Song progress is shown only for a WeChat login, from the JSON cached under "songInfo",
        // once a question has been cached.
        if (App.getInstance().isWeChatLogin() && StringUtil.isNotEmpty(jsonInfo)) {
            SongInfo songInfo = new Gson().fromJson(jsonInfo, SongInfo.class);
            // Remaining levels are need minus now. With need 10 and now 4 this shows 6, and the
            // bar below gets max 10 and progress 4; both values are strings parsed with
            // Integer.parseInt.
            mGuessMusicNumber.setText(String.valueOf(Integer.parseInt(songInfo.getNextDrawChance().getNeedLevel()) - Integer.parseInt(songInfo.getNextDrawChance().getNowLevel())));
            mWithdrawalProgress.setMax(Integer.parseInt(songInfo.getNextDrawChance().getNeedLevel()));
            mWithdrawalProgress.setProgress(Integer.parseInt(songInfo.getNextDrawChance().getNowLevel()));
        }
        // Once the user info reports at least one withdrawal, this marker is made visible. It is
        // only ever shown here, never hidden.
        if (1 <= App.getInstance().getUserInfo().getWithDrawCount()) {
            mThreeAlreadyWithdrawal.setVisibility(View.VISIBLE);
        }
        // When StringUtil.isNotEmpty rejects the cg count, "0" is used here and in the two figures
        // below.
        mWithdrawalExplain.setText(getString(R.string.three_hair_withdrawal_tips, StringUtil.isNotEmpty(App.getInstance().getUserInfo().getCgCount()) ? App.getInstance().getUserInfo().getCgCount() : "0"));
        int cgCount = Integer.valueOf(StringUtil.isNotEmpty(App.getInstance().getUserInfo().getCgCount()) ? App.getInstance().getUserInfo().getCgCount() : "0");
        int totalGameCount = Integer.valueOf(StringUtil.isNotEmpty(App.getInstance().getUserInfo().getTotalGameCount()) ? App.getInstance().getUserInfo().getTotalGameCount() : "0");
        // Games played beyond the cg count, floored at zero: a total of 12 with cg 5 gives 7, and
        // a total of 3 with cg 5 gives 0.
        int number = totalGameCount - cgCount;
        mBeCarefulMatter.setText(getString(R.string.be_careful_matter_tips, StringUtil.isNotEmpty(App.getInstance().getUserInfo().getCgCount()) ? App.getInstance().getUserInfo().getCgCount() : "0", String.valueOf(number > 0 ? number : 0)));
    }


    private void exchangeMoney() {
        // No amount is sent; the form carries only the bearer token header. RxLife.asOnMain ties
        // the subscription to this fragment and delivers the result on the main thread.
        RxHttp.postForm("user/GoldCoinsCash")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(httpResult -> {
                    // The server's message is shown whether the request succeeded or not, and only
                    // code 200 triggers the broadcast. Transport errors show the invalid_network
                    // toast instead.
                    ToastUtil.showShort(getContext(), httpResult.getMessage());
                    if (200 == httpResult.getCode()) {
                        Intent intent = new Intent();
                        // REFRESHUSERINFO is not the REFRESHUI action this fragment listens for,
                        // so the figures here change only when a REFRESHUI broadcast later
                        // arrives.
                        intent.setAction("com.jalvalin.guess.music.REFRESHUSERINFO");
                        getContext().sendBroadcast(intent);
                    }
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    private void checkWithdrawal() {
        // -1 means no box has been tapped since init, so a toast is shown and no request is made.
        if (mWithdrawType < 0) {
            ToastUtil.showShort(getContext(),"请选择提现金额!");
            return;
        }
        // Same request flow as exchangeMoney, with the selected option added as withdraw_type.
        RxHttp.postForm("user/withdraw")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .add("withdraw_type", mWithdrawType)
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(httpResult -> {
                    ToastUtil.showShort(getContext(), httpResult.getMessage());
                    if (200 == httpResult.getCode()) {
                        Intent intent = new Intent();
                        intent.setAction("com.jalvalin.guess.music.REFRESHUSERINFO");
                        getContext().sendBroadcast(intent);
                    }
                }, throwable -> ToastUtil.showShort(getContext(), R.string.invalid_network));
    }

    /**
     * 金币兑换现金
     */
    private void GoldToMoneyTips() {
        // Gold is divided by 100000 to get money. For example, 250000 gold gives 2.5, shown as
        // "2.50" with the Gold string "250000". 500 gold gives 0.005, which is under 0.01, so it
        // is refused with a toast before any popup is built.
        float money = (Integer.valueOf(App.getInstance().getUserInfo().getGold()).intValue()) / 100000.0f;
        if (money < 0.01) {
            ToastUtil.showShort(getContext(), "兑换金币小于最小兑换额度");
            return;
        }
        String Value = new DecimalFormat("#0.00").format(money);
        // Gold is rebuilt from money rather than read again, so both popup values come from the
        // same figure.
        String Gold = String.valueOf((int)(money*100000.0));
        // A new popup is built on each tap and given this fragment as its second argument; its
        // but_convert_gold click arrives in onClick below.
        mPopupWindowConvertGold = new PopupWindowConvertGold(getContext(), this);
        mPopupWindowConvertGold.SetValue(Value,Gold);
        mPopupWindowConvertGold.showAtLocation(mRootLayout, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Clicks act only when BaseFragment's IsClick allows this view id.
        if (IsClick(view.getId())) {
            switch (view.getId()) {
                case R.id.setting:
                    startActivity(new Intent(getContext(), SettingActivity.class));
                    break;
                // Each amount box sets its type and highlights itself with the sel frame, pink
                // text and a visible check. It also resets the other two boxes to the nor frame,
                // blue text and a hidden check.
                case R.id.three_hair_layout:
                    mWithdrawType = 1;
                    mThreeHairLayout.setBackgroundResource(R.mipmap.bg_money_frame_sel);
                    mThreeHair.setTextColor(getContext().getResources().getColor(R.color.pink_FF3775));
                    mThreeHairCheck.setVisibility(View.VISIBLE);
                    mThreeHundredLayout.setBackgroundResource(R.mipmap.bg_money_frame_nor);
                    mThreeHundred.setTextColor(getContext().getResources().getColor(R.color.blue_102C3F));
                    mThreeHundredCheck.setVisibility(View.GONE);
                    mFiveHundredLayout.setBackgroundResource(R.mipmap.bg_money_frame_nor);
                    mFiveHundred.setTextColor(getContext().getResources().getColor(R.color.blue_102C3F));
                    mFiveHundredCheck.setVisibility(View.GONE);
                    mWithdrawalExplain.setText(getString(R.string.three_hair_withdrawal_tips, StringUtil.isNotEmpty(App.getInstance().getUserInfo().getCgCount()) ? App.getInstance().getUserInfo().getCgCount() : "0"));
                    break;
                case R.id.three_hundred_layout:
                    mWithdrawType = 2;
                    mThreeHairLayout.setBackgroundResource(R.mipmap.bg_money_frame_nor);
                    mThreeHair.setTextColor(getContext().getResources().getColor(R.color.blue_102C3F));
                    mThreeHairCheck.setVisibility(View.GONE);
                    mThreeHundredLayout.setBackgroundResource(R.mipmap.bg_money_frame_sel);
                    mThreeHundred.setTextColor(getContext().getResources().getColor(R.color.pink_FF3775));
                    mThreeHundredCheck.setVisibility(View.VISIBLE);
                    mFiveHundredLayout.setBackgroundResource(R.mipmap.bg_money_frame_nor);
                    mFiveHundred.setTextColor(getContext().getResources().getColor(R.color.blue_102C3F));
                    mFiveHundredCheck.setVisibility(View.GONE);
                    // The second and third boxes pass "1" plus the cg count into their tip
                    // strings; the first box passes only the cg count.
                    mWithdrawalExplain.setText(getString(R.string.three_hundred_withdrawal_tips, "1", StringUtil.isNotEmpty(App.getInstance().getUserInfo().getCgCount()) ? App.getInstance().getUserInfo().getCgCount() : "0"));
                    break;
                case R.id.five_hundred_layout:
                    mWithdrawType = 3;
                    mThreeHairLayout.setBackgroundResource(R.mipmap.bg_money_frame_nor);
                    mThreeHair.setTextColor(getContext().getResources().getColor(R.color.blue_102C3F));
                    mThreeHairCheck.setVisibility(View.GONE);
                    mThreeHundredLayout.setBackgroundResource(R.mipmap.bg_money_frame_nor);
                    mThreeHundred.setTextColor(getContext().getResources().getColor(R.color.blue_102C3F));
                    mThreeHundredCheck.setVisibility(View.GONE);
                    mFiveHundredLayout.setBackgroundResource(R.mipmap.bg_money_frame_sel);
                    mFiveHundred.setTextColor(getContext().getResources().getColor(R.color.pink_FF3775));
                    mFiveHundredCheck.setVisibility(View.VISIBLE);
                    mWithdrawalExplain.setText(getString(R.string.five_hundred_withdrawal_tips, "1", StringUtil.isNotEmpty(App.getInstance().getUserInfo().getCgCount()) ? App.getInstance().getUserInfo().getCgCount() : "0"));
                    break;
                case R.id.exchange_money:
                    GoldToMoneyTips();
                    break;
                case R.id.check_withdrawal:
                    checkWithdrawal();
                    break;
                // Confirm button inside the popup: it dismisses the popup if one exists, then
                // posts the exchange. The exchange is posted even when no popup was built.
                case R.id.but_convert_gold:
                    if (mPopupWindowConvertGold != null) {
                        mPopupWindowConvertGold.dismiss();
                    }
                    exchangeMoney();
                    break;
            }
        }
    }
}
