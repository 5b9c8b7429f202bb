package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.guess.music.App;
import com.jalvalin.guess.music.R;
import com.jalvalin.guess.music.activity.MainActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvalin.guess.music.bean.UserInfo;
import com.jalvalin.guess.music.fragment.GuessMusicFragment;
import com.jalvalin.guess.music.utils.SharedPreferencesUtil;
import com.pelridex.union.sdk.UnionAdSdk;
import com.pelridex.union.sdk.adapter.GdtAdHelper;
import com.pelridex.union.sdk.adapter.JdAdapter;
import com.pelridex.union.sdk.adapter.KsAdapter;
import com.pelridex.union.sdk.adapter.TtAdLoader;
import com.pelridex.union.sdk.manager.UnionAdManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The app as its user meets it: MainActivity from the launcher, with the first question loaded. */
public final class AppScreen {
    private static AppScreen current;
    /** Every MediaPlayer the app made, with its shadow. */
    public static final List<ShadowMediaPlayer> players = new ArrayList<>();
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private AppScreen(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    public static AppScreen start() throws Exception {
        finish();
        // The host's part: media info for every source, a three-minute track, as Robolectric's
        // looping player spins once the clock passes a short one (see also FreshMediaPlayerShadow).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The App's ad manager fetched its config when Robolectric created the first App.
        TestServer.await(() -> !((UnionAdManagerImpl) UnionAdSdk.getAdManager()).getUnitId("tt").isEmpty());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(App.getInstance(), MainActivity.class.getName());
        AppScreen screen = new AppScreen(Robolectric.buildActivity(MainActivity.class, launch).setup());
        GuessMusicFragment game = screen.fragment(GuessMusicFragment.class);
        RecyclerView answers = screen.view(game, R.id.answer_recycler);
        TestServer.await(() -> answers.getAdapter() == null || answers.getAdapter().getItemCount() > 0);
        screen.idle();
        current = screen;
        return screen;
    }

    /** Sets the ad networks' started flags, as each network's own init would. */
    public static void networksStarted(boolean started) throws Exception {
        TtAdLoader.initialized = started;
        JdAdapter.sdkInitialized = started;
        GdtAdHelper.sdkInitialized = started;
        Field ks = KsAdapter.class.getDeclaredField("sdkInitialized");
        ks.setAccessible(true);
        ks.set(null, started);
    }

    /** A player of that many games and that streak, as the server's user/info tells. */
    public static String user(int total, int streak) {
        return "{\"totalGameCount\":\"" + total + "\",\"gold\":\"250000\",\"balance\":\"1.50\",\"cgCount\":\"5\","
                + "\"cgSuccessCount\":\"" + streak + "\",\"withDrawCount\":1,\"redNotifyInfo\":{\"cgWaitCount\":\"2\",\"dailyWaitCount\":\"0\"}}";
    }

    /**
     * A returning player: logged in as the server's user/login answer would, with the question the
     * game page cached from the server's song/get_question.
     */
    public static void login(String userJson) throws Exception {
        App.getInstance().setToken("token-1001");
        App.getInstance().setUserInfo(new Gson().fromJson(userJson, UserInfo.class));
        try (Reader data = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            JsonObject question = JsonParser.parseReader(data).getAsJsonObject().getAsJsonObject("song/get_question");
            SharedPreferencesUtil.saveData(App.getInstance(), "songInfo", question.get("data").toString());
        }
    }

    /** Whether a player of the app is playing that song. */
    public static boolean playing(String url) {
        return players.stream().anyMatch(player -> player.getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(url).equals(player.getDataSource()));
    }

    /** The last request the server got on that path. */
    public static StubServer.Request request(String path) throws Exception {
        TestServer.await(() -> AppTestRunner.SERVER.requests().stream().anyMatch(r -> r.path.equals(path)));
        List<StubServer.Request> all = AppTestRunner.SERVER.requests();
        for (int i = all.size() - 1; ; i--) {
            if (all.get(i).path.equals(path)) return all.get(i);
        }
    }

    public static boolean requested(String path) {
        return AppTestRunner.SERVER.requests().stream().anyMatch(r -> r.path.equals(path));
    }

    /**
     * Ends the last screen as the user leaving would, so that a reply still on its way is dropped
     * (RxLife) instead of reaching the next test's App. Tests call it in @After.
     */
    public static void finish() {
        if (current != null && !current.activity.isDestroyed()) {
            current.controller.pause().stop().destroy();
        }
        current = null;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) return (T) child;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public <T extends View> T view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    public String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** One row of a list, laid out as on the screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits past the double-tap guard and the popups' five-second countdowns. */
    public void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static View popupView(int id) {
        return popup().getContentView().findViewById(id);
    }

    /** Waits for the latest popup to hold a view of that id (a popup the server's reply opens). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T awaitPopupView(int id) throws Exception {
        TestServer.await(() -> popup() != null && popupView(id) != null);
        return (T) popupView(id);
    }

    /** Waits for the latest popup to show that text in its view of that id (the server's reply comes on its own time). */
    public static void awaitPopupText(int id, String expected) throws Exception {
        TestServer.await(() -> popup() != null && popupView(id) instanceof TextView
                && expected.equals(((TextView) popupView(id)).getText().toString()));
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
