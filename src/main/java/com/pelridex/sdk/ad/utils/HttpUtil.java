/*
 * Sends form or JSON POST requests to the ad server on one background daemon thread, so requests
 * run one at a time in the order they were queued. config builds a form body for the ad-config
 * request, and report sends a JSON event with no listener. Both go through post, which writes the
 * body, reads the whole response and calls the listener from the worker thread. The server base
 * comes from a system property, with a built-in default.
 */
package com.pelridex.sdk.ad.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Talks to the ad SDK's server off the main thread; listeners are called on that thread. */
public final class HttpUtil {
    /**
     * The thread is a daemon, so it does not keep the JVM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "pelridex-http");
        thread.setDaemon(true);
        return thread;
    });

    public interface RequestListener {
        void onSucceed(String body);

        void onFailed(int code, String msg);
    }

    /** The ad SDK's server; the system property pelridex.ad.server points it elsewhere. */
    public static String serverUrl() {
        return System.getProperty("pelridex.ad.server", "https://config.example");
    }

    public static String configUrl() {
        return serverUrl() + "/ad_config";
    }

    /** Asks for the ad config, of one slot when slotId is not empty. */
    public static void config(String url, String slotId, int type, String versionName, RequestListener listener) {
        String form;
        try {
            // URLEncoder.encode throws on a null slotId, so a null slot id reaches the listener as
            // onFailed(-1, ...) without any request being made, and that call runs on the caller's
            // thread, not the worker; a null versionName is sent as empty.
            form = "slot_id=" + URLEncoder.encode(slotId, "UTF-8") + "&type=" + type
                    + "&version_name=" + URLEncoder.encode(versionName == null ? "" : versionName, "UTF-8");
        } catch (Exception e) {
            listener.onFailed(-1, String.valueOf(e.getMessage()));
            return;
        }
        post(url, form, "application/x-www-form-urlencoded", listener);
    }

    /** Sends one report; its result is not waited for. */
    public static void report(JSONObject event) {
        post(serverUrl() + "/ad_report", event.toString(), "application/json", null);
    }

    private static void post(final String url, final String body, final String contentType, final RequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
                // getResponseCode sends the request if it is still pending. Codes 400 and up are
                // read from the error stream, which can be null when there is no body.
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    // Copies the body in 4096-byte chunks until read returns -1.
                    for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    in.close();
                }
                // Reports pass no listener, so their responses are read and then dropped.
                if (listener == null) return;
                // Only exactly 200 counts as success; for example, a 204 or a 302 goes to onFailed
                // with the status-line message.
                if (code == 200) {
                    listener.onSucceed(bytes.toString("UTF-8"));
                } else {
                    listener.onFailed(code, connection.getResponseMessage());
                }
            } catch (Exception e) {
                // Connection, timeout and URL errors reach the listener as code -1 with the
                // exception's message.
                if (listener != null) listener.onFailed(-1, String.valueOf(e.getMessage()));
            }
        });
    }
}
