/*
 * Drives the guessing screen end to end under Robolectric against the server from TestServer. Each
 * test starts the app through AppScreen, taps rows and popup views, and then checks the texts
 * shown, the requests the server received and the ad reports it collected. setUp takes the server
 * before each test and tearDown finishes the screen after it. Tests change the server's replies
 * with answer, set the user with AppScreen.login and user(…), and move the clock with
 * ShadowSystemClock.
 */
package com.jalvalin.guess.music.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppScreen.click;
import static testsupport.AppScreen.popupView;
import static testsupport.AppScreen.request;
import static testsupport.AppScreen.row;
import static testsupport.AppScreen.user;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.activity.WebActivity;
import com.jalvalin.guess.music.utils.SharedPreferencesUtil;
import com.jalvalin.guess.music.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;
import testsupport.AppScreen;
import testsupport.AppTestRunner;
import testsupport.TestServer;

/**
 * The fixed qualifiers give a 360 by 640 dp screen at xxhdpi, so layouts and visible areas are the
 * same on every run.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GuessMusicFragmentTest {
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
     * Reads the answer_name text of the row at the given position.
     */
    private static String option(RecyclerView answers, int position) {
        return ((android.widget.TextView) row(answers, position).findViewById(R.id.answer_name)).getText().toString();
    }

    /**
     * Reads the red_time text of one envelope row, which is either a countdown as mm:ss or the
     * ready label.
     */
    private static String countdown(RecyclerView redList, int position) {
        return ((android.widget.TextView) row(redList, position).findViewById(R.id.red_time)).getText().toString();
    }

    @Test
    public void firstScreenShowsCountsPlaysTheQuestionAndPointsAtTheRightOption() throws Exception {
        AppScreen screen = AppScreen.start();
        GuessMusicFragment game = screen.fragment(GuessMusicFragment.class);
        RecyclerView answers = screen.view(game, R.id.answer_recycler);
        // Without a login, the first question has four options. The pointing hand marks row 0, the
        // right one, and row 2 has no hand.
        assertEquals(4, answers.getAdapter().getItemCount());
        assertEquals("春天的风", option(answers, 0));
        assertEquals(View.VISIBLE, row(answers, 0).findViewById(R.id.answer_hand).getVisibility());
        assertEquals(View.GONE, row(answers, 2).findViewById(R.id.answer_hand).getVisibility());
        assertEquals("0", screen.text(game, R.id.song_number));
        assertEquals("3/", screen.text(game, R.id.right_song_number));
        assertTrue(AppScreen.playing("http://music.example/1001.mp3"));
        // The cached question holds the same song id, 1001, that the playing URL names.
        assertTrue(((String) SharedPreferencesUtil.getData(screen.activity, "songInfo", "")).contains("1001"));

        // the next start resumes the cached question without asking the server
        server.reset();
        screen = AppScreen.start();
        answers = screen.view(screen.fragment(GuessMusicFragment.class), R.id.answer_recycler);
        assertEquals("春天的风", option(answers, 0));
        assertFalse(AppScreen.requested("song/get_question"));

        // with no network the no-network layout shows instead
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next start see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen = AppScreen.start();
        game = screen.fragment(GuessMusicFragment.class);
        assertEquals(View.VISIBLE, screen.view(game, R.id.no_net_layout).getVisibility());
        assertEquals(View.GONE, screen.view(game, R.id.music_root_layout).getVisibility());
    }

    @Test
    public void answerWhileLoggedOutAsksForWeChatLoginWithThePrivacyBoxChecked() throws Exception {
        AppScreen screen = AppScreen.start();
        RecyclerView answers = screen.view(screen.fragment(GuessMusicFragment.class), R.id.answer_recycler);
        // An answer while logged out opens the login popup instead of submitting.
        click(row(answers, 0));
        // A login tap with the privacy box unchecked only shows a toast and leaves the popup open.
        click(popupView(R.id.we_chat_login));
        assertEquals("请同意隐私条款", ShadowToast.getTextOfLatestToast());
        assertTrue(AppScreen.popup().isShowing());
        ((CheckBox) popupView(R.id.agree)).setChecked(true);
        screen.pass(1);
        click(popupView(R.id.we_chat_login));
        // The Robolectric device has no WeChat app, so once the box is checked the login stops at
        // the install check, and no answer is ever submitted.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(AppScreen.requested("song/submit_question"));
    }

    @Test
    public void weChatAuthAnswerLogsInAndEveryPageRepaints() throws Exception {
        AppScreen screen = AppScreen.start();
        // The auth reply is handed straight to WXEntryActivity, and errCode 0 marks it as a
        // success.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        entry.onResp(resp);
        // The code from the reply goes to user/login as a form field, and the token the server
        // returns is then sent as a Bearer header on user/info.
        assertEquals("wx-code-1", request("user/login").form.get("code"));
        TestServer.await(() -> App.getInstance().isWeChatLogin());
        assertEquals("token-1001", App.getInstance().getToken());
        assertEquals("Bearer token-1001", request("user/info").authorization);
        // Coins, money and task count come from the user/info reply and must reach all three
        // fragments, not only the one on screen.
        TestServer.await(() -> "250000".equals(screen.text(screen.fragment(GuessMusicFragment.class), R.id.gold_coin)));
        assertEquals("1.50", screen.text(screen.fragment(MineFragment.class), R.id.money_number));
        assertEquals("2", screen.text(screen.fragment(TaskFragment.class), R.id.guess_music_task_number));
        // The entry activity finishes itself once it has handled the reply.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void rightAnswerRewardsSubmitsAndTheNextQuestionPlaysWhenThePopupCloses() throws Exception {
        AppScreen.login(user(6, 2));
        AppScreen screen = AppScreen.start();
        GuessMusicFragment game = screen.fragment(GuessMusicFragment.class);
        RecyclerView answers = screen.view(game, R.id.answer_recycler);
        // With user(6, 2), a right answer brings the counters to 7 played, a streak of 3 and 6
        // right. The envelope balance of 1.92 is the user's 1.50 plus the +0.42 that the popup
        // shows.
        click(row(answers, 0));
        assertEquals("7", screen.text(game, R.id.song_number));
        assertEquals("3", screen.text(game, R.id.continuity_right_number));
        assertEquals("6", screen.text(game, R.id.guess_right_song_number));
        assertEquals("1.92", screen.text(game, R.id.red_envelopes));
        AppScreen.awaitPopupText(R.id.reward_number, "+0.42");
        StubServer.Request submit = request("song/submit_question");
        assertEquals("春天的风", submit.form.get("answer"));
        assertEquals("1001", submit.form.get("song_id"));
        // time_is_over is 0 because no clock jump came before the answer.
        assertEquals("0", submit.form.get("time_is_over"));
        assertEquals("Bearer token-1001", submit.authorization);
        screen.idle();
        screen.pass(6);
        // The next question is shown only once the popup's close control is tapped.
        click(popupView(R.id.close_time));
        assertEquals("秋夜", option(answers, 0));
        assertTrue(AppScreen.playing("http://music.example/1002.mp3"));
        // The hand that marked the right option on the first question is hidden on the next one.
        assertEquals(View.GONE, row(answers, 0).findViewById(R.id.answer_hand).getVisibility());
        // No reward video was watched, so the server collected no reward report.
        assertTrue(TestServer.reports("reward").isEmpty());
    }

    @Test
    public void wrongAnswerResetsTheStreakAndALateAnswerTimesOut() throws Exception {
        AppScreen.login(user(6, 2));
        AppScreen screen = AppScreen.start();
        GuessMusicFragment game = screen.fragment(GuessMusicFragment.class);
        RecyclerView answers = screen.view(game, R.id.answer_recycler);
        // Row 1 holds a wrong option. Its popup offers the reward view, and the submit still
        // carries the chosen answer.
        click(row(answers, 1));
        assertNotNull(popupView(R.id.reward));
        assertEquals("夏日海边", request("song/submit_question").form.get("answer"));
        screen.idle();
        screen.pass(6);
        click(popupView(R.id.close_time_err));
        // The same user scores a streak of 3 with a right answer, so this wrong one brings the
        // streak from 2 back to 0.
        assertEquals("0", screen.text(game, R.id.continuity_right_number));

        // Six minutes pass before the next answer. It is submitted with time_is_over 1, and the
        // popup shows the time-out image.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        click(row(answers, 0));
        ImageView image = (ImageView) popupView(R.id.center_image_type);
        assertEquals(R.mipmap.ic_time_out, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("1", request("song/submit_question").form.get("time_is_over"));
    }

    /** Waits for the answer's reply to have cached the next question. */
    private static void awaitNextQuestion() throws Exception {
        TestServer.await(() -> ((String) SharedPreferencesUtil.getData(App.getInstance(), "songInfo", "")).contains("1002"));
    }

    @Test
    public void firstFiveGamesCountAsRightEvenLateAndTheFifthOpensTheWithdrawal() throws Exception {
        AppScreen.login(user(2, 2));
        AppScreen screen = AppScreen.start();
        RecyclerView answers = screen.view(screen.fragment(GuessMusicFragment.class), R.id.answer_recycler);
        // user(2, 2) makes this the third game, so the six-minute wait is ignored and the answer
        // goes with time_is_over 0.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        // Row 2 is a wrong option, as the hand missing there on the first screen shows. Yet the
        // submit carries the right answer, because an early game counts as right.
        click(row(answers, 2));
        StubServer.Request submit = request("song/submit_question");
        assertEquals("春天的风", submit.form.get("answer"));
        assertEquals("0", submit.form.get("time_is_over"));
        // The close is tapped only after the submit reply has cached question 1002, so the next
        // question is there to show.
        awaitNextQuestion();
        screen.pass(6);
        click(popupView(R.id.close_time));
        assertEquals("秋夜", option(answers, 0));

        server.reset();
        // user(4, 4) makes this the fifth game. Its popup offers iv_open_red, which switches the
        // main pager to page 2 while the game page moves on to the next question.
        AppScreen.login(user(4, 4));
        screen = AppScreen.start();
        answers = screen.view(screen.fragment(GuessMusicFragment.class), R.id.answer_recycler);
        click(row(answers, 2));
        assertEquals("春天的风", request("song/submit_question").form.get("answer"));
        awaitNextQuestion();
        click(popupView(R.id.iv_open_red));
        assertEquals(2, ((ViewPager) screen.activity.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertEquals("秋夜", option(answers, 0));
    }

    @Test
    public void everyFifthGameClosesWithARewardVideoBeforeTheNextQuestion() throws Exception {
        // user(8, 2) makes the next two answers games 9 and 10.
        AppScreen.login(user(8, 2));
        AppScreen screen = AppScreen.start();
        RecyclerView answers = screen.view(screen.fragment(GuessMusicFragment.class), R.id.answer_recycler);
        // game 9 doubles its reward by video
        click(row(answers, 0));
        click(popupView(R.id.success_reward));
        request("song/double_reward");
        // The doubling video sends the first reward report.
        TestServer.awaitReports("reward", 1);
        screen.pass(1);
        click(row(answers, 1));
        request("song/submit_question");
        screen.idle();
        screen.pass(6);
        click(popupView(R.id.close_time));
        // Closing game 10's popup plays the forced video, whose reward report is the second one
        // and carries slot id 100005222001. The next question shows after it.
        assertEquals("100005222001", TestServer.awaitReports("reward", 2).get(1).optString("slot_id"));
        assertEquals("秋夜", option(answers, 0));
        // the forced video claims nothing
        screen.idle();
        // The only double_reward call is the one from game 9.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("song/double_reward")).count());
    }

    @Test
    public void aForcedVideoThatNeverLoadedStillLeadsToTheNextQuestion() throws Exception {
        AppScreen.login(user(9, 2));
        // networksStarted is set back to true in finally, even when an assertion fails, so the
        // flag does not carry into later tests.
        AppScreen.networksStarted(false);
        try {
            AppScreen screen = AppScreen.start();
            RecyclerView answers = screen.view(screen.fragment(GuessMusicFragment.class), R.id.answer_recycler);
            // With user(9, 2) this answer is game 10. Its forced video cannot load here, yet
            // closing the popup must still show 秋夜.
            click(row(answers, 0));
            awaitNextQuestion();
            screen.pass(6);
            click(popupView(R.id.close_time));
            assertEquals("秋夜", option(answers, 0));
        } finally {
            AppScreen.networksStarted(true);
        }
    }

    @Test
    public void refusalsAndFailuresFromTheServerAreToldAndTheBalanceStays() throws Exception {
        AppScreen.login(user(6, 2));
        // A code 400 reply to the doubling is shown as its message in a toast. The balance stays
        // 1.92 instead of rising by 0.42 to 2.34.
        server.answer("song/double_reward", "{\"code\":400,\"message\":\"今天已经翻倍过了\",\"data\":\"\"}");
        AppScreen screen = AppScreen.start();
        GuessMusicFragment game = screen.fragment(GuessMusicFragment.class);
        RecyclerView answers = screen.view(game, R.id.answer_recycler);
        click(row(answers, 0));
        click(popupView(R.id.success_reward));
        request("song/double_reward");
        TestServer.await(() -> "今天已经翻倍过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.92", screen.text(game, R.id.red_envelopes));

        // a refused answer asks for a new question, which fails
        server.answer("song/submit_question", "{\"code\":400,\"message\":\"no\",\"data\":\"\"}");
        // A reply that is a bare JSON string, not an object, makes the question fetch fail, and
        // the app shows that failure as the no-network toast.
        server.answer("song/get_question", "\"down\"");
        screen.pass(1);
        click(row(answers, 0));
        request("song/get_question");
        TestServer.await(() -> "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rewardVideosFromThePopupsClaimTheirRewards() throws Exception {
        AppScreen.login(user(6, 2));
        AppScreen screen = AppScreen.start();
        GuessMusicFragment game = screen.fragment(GuessMusicFragment.class);
        RecyclerView answers = screen.view(game, R.id.answer_recycler);
        click(row(answers, 0));
        click(popupView(R.id.success_reward));
        // The doubling request names the answered song, and the balance rises by the same 0.42
        // again, from 1.92 to 2.34.
        assertEquals("1001", request("song/double_reward").form.get("song_id"));
        TestServer.await(() -> "2.34".equals(screen.text(game, R.id.red_envelopes)));

        screen.pass(1);
        click(row(answers, 0));
        click(popupView(R.id.reward));
        // The resurrection video sends as ylb_id the same 100005222001 that the forced video
        // reports as its slot id.
        assertEquals("100005222001", request("song/watch_video_resurgence").form.get("ylb_id"));

        click(screen.view(game, R.id.red_envelope_list));
        request("task/red_list");
        screen.idle();
        // Opening row 0 of the list from task/red_list calls task/open_red. Its popup then offers
        // a doubling video for envelope r1, which sends the id r1.
        click(row(AppScreen.awaitPopupView(R.id.trm_recycler_view), 0));
        request("task/open_red");
        screen.idle();
        click(AppScreen.awaitPopupView(R.id.red_envelope_double));
        assertEquals("r1", request("task/watch_video_red_double_reward").form.get("id"));
    }

    @Test
    public void redEnvelopesCountDownAndOnlyAReadyOneOpens() throws Exception {
        AppScreen.login(user(6, 2));
        AppScreen screen = AppScreen.start();
        GuessMusicFragment game = screen.fragment(GuessMusicFragment.class);
        click(screen.view(game, R.id.red_envelope_list));
        request("task/red_list");
        screen.idle();
        RecyclerView list = AppScreen.awaitPopupView(R.id.trm_recycler_view);
        // Two envelopes are listed: r1 is ready and shows the open label, while the other is 89
        // seconds away and shows 01:29.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("拆开", countdown(list, 0));
        assertEquals("01:29", countdown(list, 1));
        // shown again, the list still counts one second a second
        screen.pass(10);
        click(screen.view(game, R.id.red_envelope_list));
        // The reopened list shows 01:29 again after the ten seconds away.
        TestServer.await(() -> "01:29".equals(countdown(list, 1)));
        // Ten more seconds take 89 s down to 79 s, which shows as 01:19.
        screen.pass(10);
        // ten ticks, or nine when the row is attached after its bind and the tenth comes a moment later
        String shown = countdown(list, 1);
        assertTrue(shown, shown.equals("01:19") || shown.equals("01:20"));
        // A row still counting down only toasts and sends no open request. The ready row opens r1,
        // and its popup shows +0.88.
        click(row(list, 1));
        assertEquals("还不能领取呦", ShadowToast.getTextOfLatestToast());
        assertFalse(AppScreen.requested("task/open_red"));
        click(row(list, 0));
        assertEquals("r1", request("task/open_red").form.get("id"));
        screen.idle();
        AppScreen.awaitPopupText(R.id.reward_number, "+0.88");
    }

    @Test
    public void streakPopupRulesPageBottomEnvelopeAndBanners() throws Exception {
        AppScreen.login(user(6, 2));
        // a question cached when the level for the next draw was reached
        SharedPreferencesUtil.saveData(App.getInstance(), "songInfo", "{\"question\":{\"songId\":\"7\",\"songName\":\"秋夜\","
                + "\"songUrl\":\"http://music.example/7.mp3\",\"songOption\":[\"秋夜\",\"冬雪\"]},"
                + "\"extension\":{\"evenAmount\":\"0.1\",\"songAmount\":\"0.2\",\"randomAmount\":\"0.3\"},"
                + "\"nextDrawChance\":{\"title\":\"可以抽奖了\",\"nowLevel\":\"10\",\"needLevel\":\"10\"}}");
        AppScreen screen = AppScreen.start();
        GuessMusicFragment game = screen.fragment(GuessMusicFragment.class);
        ViewGroup banner = screen.view(game, R.id.banner_container);
        // After start, the banner container holds exactly one ad view.
        assertEquals(1, banner.getChildCount());

        // Tapping the streak counter opens its popup, and the continue button closes it again.
        click(screen.view(game, R.id.continuity_right_number));
        assertNotNull(popupView(R.id.continue_guess_music));
        click(popupView(R.id.continue_guess_music));
        assertFalse(AppScreen.popup().isShowing());

        click(screen.view(game, R.id.rule));
        Intent web = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The rules button opens WebActivity and passes the page title in the keyTitle extra.
        assertEquals("怎么玩", web.getStringExtra("keyTitle"));

        View envelope = screen.view(game, R.id.bottom_hb_Lottie);
        assertEquals(View.VISIBLE, envelope.getVisibility());
        click(envelope);
        // The bottom envelope is visible on this start, and tapping it switches the main pager to
        // page 1.
        assertEquals(1, ((ViewPager) screen.activity.findViewById(R.id.main_view_pager)).getCurrentItem());

        // the banner loaded when the streak popup closed shows in the next popup
        RecyclerView answers = screen.view(game, R.id.answer_recycler);
        click(row(answers, 0));
        assertEquals(1, ((ViewGroup) popupView(R.id.banner_container)).getChildCount());
    }

    @Test
    public void refreshUserInfoReloadsTheUserAndEveryPageRepaints() throws Exception {
        AppScreen.login(user(6, 2));
        AppScreen screen = AppScreen.start();
        // The next user/info reply is user(8, 3) with coins raised from 250000 to 300000 and money
        // from 1.50 to 2.50. Every changed value shown below therefore proves that the repaint
        // used the new reply.
        server.answer("user/info", "{\"code\":200,\"message\":\"ok\",\"data\":" + user(8, 3).replace("250000", "300000").replace("1.50", "2.50") + "}");
        // The refresh broadcast alone, with no restart, makes the app request user/info again.
        screen.activity.sendBroadcast(new Intent("com.jalvalin.guess.music.REFRESHUSERINFO"));
        request("user/info");
        TestServer.await(() -> "300000".equals(screen.text(screen.fragment(GuessMusicFragment.class), R.id.gold_coin)));
        assertEquals("8", screen.text(screen.fragment(GuessMusicFragment.class), R.id.song_number));
        assertEquals("300000", screen.text(screen.fragment(TaskFragment.class), R.id.gold_coin));
        assertEquals("2.50", screen.text(screen.fragment(MineFragment.class), R.id.money_number));
        // The App instance holds the reloaded user too, so its total game count reads 8.
        assertEquals("8", App.getInstance().getUserInfo().getTotalGameCount());
    }
}
