package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The server stand-in that AppTestRunner started, for the tests to set and read. */
public final class TestServer {
    private static final StubServer server = AppTestRunner.SERVER;

    /** The server answering from its data file again, with no request kept. */
    public static StubServer get() throws Exception {
        server.reset();
        return server;
    }

    /** The ad SDK's reports of one event that the server got so far. */
    public static List<JSONObject> reports(String event) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (StubServer.Request request : server.requests()) {
            if (request.path.equals("ad_report")) {
                JSONObject report = new JSONObject(request.body);
                if (event.equals(report.optString("event"))) result.add(report);
            }
        }
        return result;
    }

    /** Waits up to 10 s of real time (the sandbox's clocks stand still), running the main looper. */
    public static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 500) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the server holds this many reports of the event. */
    public static List<JSONObject> awaitReports(String event, int count) throws Exception {
        await(() -> {
            try {
                return reports(event).size() >= count;
            } catch (Exception e) {
                return false;
            }
        });
        return reports(event);
    }
}
