/*
 * Robolectric tests for the Tasks page, its guess-music tab and its daily tab, run against the
 * shared stub server with the same canned user logged in before each test. Each test starts the
 * app through AppScreen, finds a fragment and waits for its RecyclerView rows through the list
 * helper. It then clicks row buttons and checks toasts, reward popups and the form fields of
 * recorded requests. Task ids such as g1, g2, d2 and e1 come from the stub's default task list;
 * one test replaces that list with its own JSON. Failure tests make endpoints answer with a bare
 * string and restore the default answers with server.reset.
 */
package com.jalvalin.guess.music.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppScreen.click;
import static testsupport.AppScreen.popupView;
import static testsupport.AppScreen.request;
import static testsupport.AppScreen.row;
import static testsupport.AppScreen.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppScreen;
import testsupport.AppTestRunner;
import testsupport.TestServer;

@RunWith(AppTestRunner.class)
public class TaskFragmentTest {
    private StubServer server;
    /**
     * Set by each test when it starts the app; the list helper reads it, so a test must assign it
     * before calling list.
     */
    private AppScreen screen;

    @After
    public void tearDown() {
        AppScreen.finish();
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        AppScreen.login(user(6, 2));
    }

    /**
     * Finds the RecyclerView in the given page and polls until its adapter has more than one row,
     * since rows arrive with the asynchronous task-list answer; callers can then index rows past
     * the first.
     */
    private RecyclerView list(Class<? extends BaseFragment> page, int id) throws Exception {
        RecyclerView list = screen.view(screen.fragment(page), id);
        TestServer.await(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    @Test
    public void tasksPageShowsTotalsBadgesAndSwitchesTabs() throws Exception {
        screen = AppScreen.start();
        TaskFragment tasks = screen.fragment(TaskFragment.class);
        assertEquals("250000", screen.text(tasks, R.id.gold_coin));
        assertEquals("1.50", screen.text(tasks, R.id.red_envelopes));
        // Only the guess-music tab shows a badge, with count 2; the daily badge is INVISIBLE, so
        // it keeps its space in the layout.
        assertEquals(View.VISIBLE, screen.view(tasks, R.id.guess_music_task_number).getVisibility());
        assertEquals("2", screen.text(tasks, R.id.guess_music_task_number));
        assertEquals(View.INVISIBLE, screen.view(tasks, R.id.every_day_task_number).getVisibility());
        ViewPager pager = screen.view(tasks, R.id.task_view_pager);
        // The daily and guess-music tab headers switch the ViewPager to pages 1 and 0.
        click(screen.view(tasks, R.id.every_day_task));
        assertEquals(1, pager.getCurrentItem());
        click(screen.view(tasks, R.id.guess_music_task));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void guessMusicTasksClaimFinishedRefuseUnfinishedAndDoubleByVideo() throws Exception {
        screen = AppScreen.start();
        GuessMusicTaskFragment page = screen.fragment(GuessMusicTaskFragment.class);
        RecyclerView list = list(GuessMusicTaskFragment.class, R.id.guess_music_recycler);
        // Row 0 is a header with the withdrawal song count and progress, so the 4 rows are the
        // header plus three tasks.
        View head = row(list, 0);
        assertEquals("7", ((android.widget.TextView) head.findViewById(R.id.withdrawal_music_number)).getText().toString());
        assertEquals(3, ((ProgressBar) head.findViewById(R.id.speed_of_progress)).getProgress());
        assertEquals(4, list.getAdapter().getItemCount());

        // Row 3 is unfinished, so its button only toasts.
        click(row(list, 3).findViewById(R.id.completion_status));
        assertEquals("任务还没有完成呦", ShadowToast.getTextOfLatestToast());

        screen.pass(1);
        // Row 1 is finished; claiming it posts task_id g1, then the reward popup shows 0.50 and a
        // user/info request follows.
        click(row(list, 1).findViewById(R.id.completion_status));
        assertEquals("g1", request("task/receive_award").form.get("task_id"));
        screen.idle();
        AppScreen.awaitPopupText(R.id.reward_number, "0.50");
        request("user/info");
        // The popup's continue button asks to double the same task's reward, and the tasks page
        // stays attached.
        click(popupView(R.id.continue_guess_music));
        assertEquals("g1", request("task/watch_video_double_reward").form.get("task_id"));
        assertFalse(page.isRemoving());
    }

    @Test
    public void wheelTaskOpensTheWheelPageAndItsPrizeShowsThePopup() throws Exception {
        screen = AppScreen.start();
        RecyclerView list = list(GuessMusicTaskFragment.class, R.id.guess_music_recycler);
        // Row 2 is the wheel task: its button opens WebActivity for a result, passing a URL that
        // ends with the token and task id.
        click(row(list, 2).findViewById(R.id.completion_status));
        ShadowActivity.IntentForResult started = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getStringExtra("keyUrl").endsWith("token=token-1001&taskId=g2"));

        WebActivity wheel = Robolectric.buildActivity(WebActivity.class, started.intent).setup().get();
        WebView web = wheel.findViewById(R.id.web_view);
        // The page registers a JavaScript bridge named android; calling its onPrize by reflection
        // acts as the wheel page reporting a prize of 1.00.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("onPrize", String.class).invoke(bridge, "1.00");
        screen.idle();
        assertTrue(wheel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wheel).getResultCode());

        // The wheel's result is passed back to the main activity by hand, which then shows the
        // reward popup with the prize amount.
        shadowOf(screen.activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(wheel).getResultIntent());
        screen.idle();
        AppScreen.awaitPopupText(R.id.reward_number, "1.00");
        request("user/info");
        screen.pass(1);
        click(popupView(R.id.continue_guess_music));
        assertEquals("g2", request("task/watch_video_double_reward").form.get("task_id"));
    }

    @Test
    public void failedRequestsSayTheNetworkIsDownAndSignInCanBeTriedAgain() throws Exception {
        server.answer("task/tasks_list", "\"down\"");
        screen = AppScreen.start();
        // both task pages ask for the list
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        // Both toasts carry the same network-unavailable text.
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());

        // After reset only daily_sign fails; the REFRESHUI broadcast makes the pages fetch the
        // task list again, which the list helper then waits for.
        server.reset();
        server.answer("task/daily_sign", "\"down\"");
        screen.activity.sendBroadcast(new Intent("com.jalvalin.guess.music.REFRESHUI"));
        EveryDayTaskFragment daily = screen.fragment(EveryDayTaskFragment.class);
        list(EveryDayTaskFragment.class, R.id.every_day_task_recycler);
        click(screen.view(daily, R.id.receive_reward));
        request("task/daily_sign");
        // The failed sign-in adds a third toast; counting toasts tells it apart from the two
        // earlier toasts with identical text.
        TestServer.await(() -> ShadowToast.shownToastCount() == 3);
        server.reset();
        // With default answers restored, the same button now signs in, so a failed sign-in can be
        // retried.
        screen.pass(1);
        click(screen.view(daily, R.id.receive_reward));
        request("task/daily_sign");
        TestServer.await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));

        // Claiming a finished guess-music task now fails and reports the network as down.
        server.answer("task/receive_award", "\"down\"");
        RecyclerView music = list(GuessMusicTaskFragment.class, R.id.guess_music_recycler);
        click(row(music, 1).findViewById(R.id.completion_status));
        request("task/receive_award");
        TestServer.await(() -> "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dailyTasksSignInOnTheFirstUnclaimedDayAndClaimADailyTask() throws Exception {
        screen = AppScreen.start();
        EveryDayTaskFragment daily = screen.fragment(EveryDayTaskFragment.class);
        RecyclerView tasks = list(EveryDayTaskFragment.class, R.id.every_day_task_recycler);
        click(screen.view(daily, R.id.receive_reward));
        // Signing in sends d2 as sign_id, followed by a success toast, a 0.20 reward popup and a
        // double-reward request for d2.
        assertEquals("d2", request("task/daily_sign").form.get("sign_id"));
        TestServer.await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        AppScreen.awaitPopupText(R.id.reward_number, "0.20");
        click(popupView(R.id.continue_guess_music));
        assertEquals("d2", request("task/watch_video_double_reward").form.get("task_id"));
        screen.pass(1);

        // a claimed task's button looks disabled
        View claimed = row(tasks, 2).findViewById(R.id.completion_status);
        View claimable = row(tasks, 0).findViewById(R.id.completion_status);
        // Buttons are compared by the tint colour resolved for each one's current drawable state,
        // with 0 as the fallback.
        assertNotEquals(claimable.getBackgroundTintList().getColorForState(claimable.getDrawableState(), 0),
                claimed.getBackgroundTintList().getColorForState(claimed.getDrawableState(), 0));
        click(row(tasks, 0).findViewById(R.id.completion_status));
        assertEquals("e1", request("task/receive_award").form.get("task_id"));
        screen.idle();
        AppScreen.awaitPopupText(R.id.reward_number, "0.10");
        click(popupView(R.id.continue_guess_music));
        StubServer.Request doubled = request("task/watch_video_double_reward");
        assertEquals("e1", doubled.form.get("task_id"));
        // The doubling request for e1 also carries the asserted ylb_id value.
        assertEquals("100005222001", doubled.form.get("ylb_id"));
    }

    @Test
    public void signInWithEveryDaySignedSaysThereIsNothingToClaim() throws Exception {
        // The replacement list holds one guess-music task, one daily head entry with statue value
        // 2 and no daily tasks.
        server.answer("task/tasks_list", "{\"code\":200,\"message\":\"ok\",\"data\":{\"guessMusicTasks\":[{\"taskId\":\"g0\",\"needLevel\":\"1\",\"nowLevel\":\"1\"}],"
                + "\"everyDayTasksHead\":[{\"taskId\":\"d1\",\"amount\":\"0.1\",\"statue\":{\"value\":\"2\"}}],\"everyDayTasks\":[]}}");
        screen = AppScreen.start();
        EveryDayTaskFragment daily = screen.fragment(EveryDayTaskFragment.class);
        RecyclerView head = screen.view(daily, R.id.every_day_task_head_recycler);
        // Waiting for exactly one head row shows that the replaced list has loaded.
        TestServer.await(() -> head.getAdapter().getItemCount() == 1);
        click(screen.view(daily, R.id.receive_reward));
        assertEquals("暂时还没有可以领取的奖励", ShadowToast.getTextOfLatestToast());
        // With nothing to claim, the button only toasts and no daily_sign request is recorded.
        assertFalse(AppScreen.requested("task/daily_sign"));
    }
}
