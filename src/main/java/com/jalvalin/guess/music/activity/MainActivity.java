/*
 * Hosts three pages in a pager that only the bottom radio tabs can turn: a tab check and the
 * CHICK_TAB broadcast both go through changeCheckPage, which moves the pager, tells
 * GuessMusicFragment the page and keeps the tab checked. A REFRESHUSERINFO broadcast makes
 * refreshUserInfo post the stored token to user/info, save the returned user in App and send
 * REFRESHUI. The receiver lives from onCreate until onDestroy unregisters it.
 */
package com.jalvalin.guess.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.gson.Gson;
import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.bean.HttpResult;
import com.jalvalin.guess.music.bean.UserInfo;
import com.jalvalin.guess.music.fragment.GuessMusicFragment;
import com.jalvalin.guess.music.fragment.MineFragment;
import com.jalvalin.guess.music.fragment.TaskFragment;
import com.jalvalin.guess.music.utils.ToastUtil;
import com.jalvalin.guess.music.view.FixViewPager;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;

/**
 * Pages 0 game, 1 tasks, 2 mine under a bottom tab bar. Reloads the user on REFRESHUSERINFO and
 * tells the pages through REFRESHUI; CHICK_TAB opens the mine page, where withdrawals are made.
 */
public class MainActivity extends AppCompatActivity {
    private FixViewPager mViewPager;
    private RadioGroup mTabs;
    private GuessMusicFragment mGuessMusicFragment;
    private final List<Fragment> mFragments = new ArrayList<>();
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mViewPager = findViewById(R.id.main_view_pager);
        mTabs = findViewById(R.id.main_tabs);
        mGuessMusicFragment = new GuessMusicFragment();
        mFragments.add(mGuessMusicFragment);
        mFragments.add(new TaskFragment());
        mFragments.add(new MineFragment());
        // A limit of 3 keeps every page's fragment alive while another page is shown, so switching
        // tabs doesn't rebuild any of them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // getItem returns the instances built above, so the list order must stay the tab order:
        // index 2 is the mine page that CHICK_TAB opens.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        });
        // Turns the checked id into its position among the group's children, so the tabs must be
        // direct children in page order.
        mTabs.setOnCheckedChangeListener((group, checkedId) -> changeCheckPage(group.indexOfChild(group.findViewById(checkedId))));

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only two actions, so every other intent here is
                // REFRESHUSERINFO.
                if ("com.jalvalin.guess.music.CHICK_TAB".equals(intent.getAction())) {
                    changeCheckPage(2);
                } else {
                    refreshUserInfo();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvalin.guess.music.REFRESHUSERINFO");
        filter.addAction("com.jalvalin.guess.music.CHICK_TAB");
        registerReceiver(mReceiver, filter);
    }

    /**
     * From the broadcast, setChecked fires the group listener, which calls this method once more
     * with the same position; that second setChecked hits an already checked button and fires
     * nothing, so the calls stop there.
     */
    public void changeCheckPage(int position) {
        mViewPager.setCurrentItem(position);
        mGuessMusicFragment.setCheckPosition(position);
        ((RadioButton) mTabs.getChildAt(position)).setChecked(true);
    }

    private void refreshUserInfo() {
        // Without a login the header is just "Bearer " with an empty token.
        RxHttp.postForm("user/info")
                .addHeader("Authorization", "Bearer " + App.getInstance().getToken())
                .asClass(HttpResult.class)
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    // A non-200 answer changes nothing and shows nothing; only a request failure
                    // shows the network toast.
                    if (200 == result.getCode()) {
                        // The user is saved before REFRESHUI is sent, so the pages that react to
                        // it read the new values.
                        App.getInstance().setUserInfo(new Gson().fromJson(result.getData(), UserInfo.class));
                        sendBroadcast(new Intent("com.jalvalin.guess.music.REFRESHUI"));
                    }
                }, throwable -> ToastUtil.showShort(this, R.string.invalid_network));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(mReceiver);
    }
}
