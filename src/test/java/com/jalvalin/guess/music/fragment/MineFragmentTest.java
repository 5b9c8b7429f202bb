/*
 * Robolectric tests for the Mine page and the settings screen reached from it, run against a stub
 * HTTP server fetched in setUp, with AppScreen.finish called after each test. Most tests log in a
 * canned user, start the app through AppScreen and click views. They then check texts, toasts and
 * the requests the stub recorded, polling with TestServer.await where an answer arrives
 * asynchronously. Failure paths make the stub answer an endpoint with the bare JSON string down,
 * after which the app shows its network-unavailable toast.
 */
package com.jalvalin.guess.music.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppScreen.click;
import static testsupport.AppScreen.popupView;
import static testsupport.AppScreen.request;
import static testsupport.AppScreen.user;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.activity.MainActivity;
import com.jalvalin.guess.music.activity.SettingActivity;
import com.jalvalin.guess.music.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppScreen;
import testsupport.AppTestRunner;
import testsupport.TestServer;

@RunWith(AppTestRunner.class)
public class MineFragmentTest {
    /**
     * Shared stub server; a test changes one endpoint's reply with answer(path, body).
     */
    private StubServer server;

    @After
    public void tearDown() {
        AppScreen.finish();
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
    }

    /**
     * Reads, through the Robolectric shadow, the resource id the view's background drawable was
     * built from, so tile selection can be compared against the normal and selected frame mipmaps.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void minePageShowsBalancesProgressAndOneChosenTileAtATime() throws Exception {
        AppScreen.login(user(6, 2));
        AppScreen screen = AppScreen.start();
        MineFragment mine = screen.fragment(MineFragment.class);
        // Balances, guessed-song count, progress and the notes line all come from the logged-in
        // user's info; the expected values follow from the canned user(6, 2).
        assertEquals("1.50", screen.text(mine, R.id.money_number));
        assertEquals("250000", screen.text(mine, R.id.gold_coin_number));
        assertEquals("7", screen.text(mine, R.id.guess_music_number));
        assertEquals(3, ((ProgressBar) screen.view(mine, R.id.withdrawal_progress)).getProgress());
        assertEquals(View.VISIBLE, screen.view(mine, R.id.three_already_withdrawal).getVisibility());
        assertEquals("注意事项：已猜对5首，未猜对1首", screen.text(mine, R.id.be_careful_matter));

        // With no tile chosen, the withdraw button only warns by toast, and nothing reaches
        // user/withdraw.
        click(screen.view(mine, R.id.check_withdrawal));
        assertEquals("请选择提现金额!", ShadowToast.getTextOfLatestToast());
        assertFalse(AppScreen.requested("user/withdraw"));

        click(screen.view(mine, R.id.three_hundred_layout));
        assertEquals(R.mipmap.bg_money_frame_sel, background(screen.view(mine, R.id.three_hundred_layout)));
        assertEquals(View.VISIBLE, screen.view(mine, R.id.three_hundred_check).getVisibility());
        assertEquals("300元提现：需连续签到1天，已猜对5首歌", screen.text(mine, R.id.withdrawal_explain));
        // Choosing a second tile resets the first tile's frame to normal and hides its check mark,
        // so only one tile is chosen at a time.
        click(screen.view(mine, R.id.five_hundred_layout));
        assertEquals(R.mipmap.bg_money_frame_nor, background(screen.view(mine, R.id.three_hundred_layout)));
        assertEquals(View.GONE, screen.view(mine, R.id.three_hundred_check).getVisibility());
        assertEquals(View.VISIBLE, screen.view(mine, R.id.five_hundred_check).getVisibility());

        screen.pass(1);
        click(screen.view(mine, R.id.check_withdrawal));
        // The withdraw request carries the logged-in token as a bearer header and sends the
        // five-hundred tile as withdraw_type 3.
        assertEquals("Bearer token-1001", request("user/withdraw").authorization);
        assertEquals("3", request("user/withdraw").form.get("withdraw_type"));
        // The toast depends on the asynchronous response, so the test polls for it instead of
        // asserting at once.
        TestServer.await(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        request("user/info");

        // From here user/withdraw answers with a bare string instead of a code/message/data
        // object, which the page reports as a network failure.
        server.answer("user/withdraw", "\"down\"");
        screen.pass(1);
        click(screen.view(mine, R.id.check_withdrawal));
        TestServer.await(() -> "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggingInBeforeAnyQuestionArrivedShowsTheBalances() throws Exception {
        // The question fetch fails first, so the balances can only be filled by the login path.
        server.answer("song/get_question", "\"down\"");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            request("song/get_question");
            // A WeChat SendAuth response with errCode 0 and a code is delivered to
            // WXEntryActivity.onResp; the user/info request looked up next follows from it.
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.code = "wx-code-1";
            Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
            request("user/info");
            TestServer.await(() -> "1.50".equals(((TextView) main.get().findViewById(R.id.money_number)).getText().toString()));
        } finally {
            // The activity is built outside AppScreen, so it is torn down here even when an
            // assertion fails.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void goldExchangeUnderTheMinimumSaysSoElseConvertsThroughThePopup() throws Exception {
        // The canned user JSON is edited so the gold balance becomes 500, which the page rejects
        // as below the exchange minimum.
        AppScreen.login(user(6, 2).replace("250000", "500"));
        AppScreen screen = AppScreen.start();
        MineFragment mine = screen.fragment(MineFragment.class);
        click(screen.view(mine, R.id.exchange_money));
        assertEquals("兑换金币小于最小兑换额度", ShadowToast.getTextOfLatestToast());

        // Logging in again with the full balance and restarting gives a fresh page whose exchange
        // button opens the conversion popup.
        AppScreen.login(user(6, 2));
        screen = AppScreen.start();
        mine = screen.fragment(MineFragment.class);
        click(screen.view(mine, R.id.exchange_money));
        AppScreen.awaitPopupText(R.id.tv_convert_price, "2.50");
        AppScreen.awaitPopupText(R.id.tv_gold_tips, "消费250000金币");
        click(popupView(R.id.but_convert_gold));
        // The popup closes on the convert click, before the GoldCoinsCash request is checked.
        assertFalse(AppScreen.popup().isShowing());
        assertEquals("Bearer token-1001", request("user/GoldCoinsCash").authorization);
        TestServer.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        request("user/info");

        server.answer("user/GoldCoinsCash", "\"down\"");
        screen.pass(1);
        click(screen.view(mine, R.id.exchange_money));
        click(AppScreen.awaitPopupView(R.id.but_convert_gold));
        TestServer.await(() -> "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsOpenFromTheMinePageAndTheUpdateCheckOffersANewerVersionOnly() throws Exception {
        AppScreen.login(user(6, 2));
        AppScreen screen = AppScreen.start();
        click(screen.view(screen.fragment(MineFragment.class), R.id.setting));
        // The settings click is checked through the next started intent; the settings activity is
        // then built from that intent.
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        assertEquals("v1.0.0", ((android.widget.TextView) settings.findViewById(R.id.version)).getText().toString());
        click(settings.findViewById(R.id.check_update));
        // With the default stub answer, app/version reports a newer version, so the popup shows
        // its remark; the now-update button opens the download link with ACTION_VIEW and closes
        // the popup.
        request("app/version");
        AppScreen.awaitPopupText(R.id.update_remark, "1.1.0：修复已知问题");
        click(popupView(R.id.now_update));
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://app.example/download/guess-music.apk", download.getDataString());
        assertFalse(AppScreen.popup().isShowing());

        // An answer naming version 1.0.0, the version shown on the page, gives the already-latest
        // toast and leaves the settings screen showing.
        server.answer("app/version", "{\"code\":200,\"message\":\"ok\",\"data\":{\"versionCode\":1,\"versionName\":\"1.0.0\"}}");
        click(settings.findViewById(R.id.check_update));
        TestServer.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settings.findViewById(R.id.check_update).isShown());
    }
}
