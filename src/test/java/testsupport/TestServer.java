package testsupport;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The server stand-in for the tests, started once, with the settings pointing at it. */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() throws Exception {
        if (server == null) {
            server = new StubServer(0);
            System.setProperty("pelridex.ad.server", server.url());
            System.setProperty("guess.music.base.url", server.url() + "/");
        }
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

    public static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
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
