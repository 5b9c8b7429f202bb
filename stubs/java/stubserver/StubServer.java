// Stand-in for the game's server and the ad SDK's server, which can't be had here: answers each
// path from stubserver/data.json (the ad config at /ad_config, the game's song/*, task/*, user/*
// paths with their data sent as a JSON string, as the app's HttpResult reads it), keeps every
// request and the ad SDK's reports, and runs on 127.0.0.1 only.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    /** One request as the server got it: its path without the leading slash, form fields or body. */
    public static final class Request {
        public final String path;
        public final String authorization;
        public final Map<String, String> form;
        public final String body;

        Request(String path, String authorization, Map<String, String> form, String body) {
            this.path = path;
            this.authorization = authorization;
            this.form = form;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, JsonElement> answers = new ConcurrentHashMap<>();
    private final List<Request> requests = new ArrayList<>();

    public StubServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to point the app and the ad SDK at, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Replaces the answer of one path (without the leading slash); null takes the path away. */
    public void answer(String path, String json) {
        if (json == null) {
            answers.remove(path);
        } else {
            answers.put(path, JsonParser.parseString(json));
        }
    }

    /** Answers from data.json again and forgets the requests. */
    public synchronized void reset() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            answers.clear();
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                answers.put(entry.getKey(), entry.getValue());
            }
        }
        requests.clear();
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        String body = bytes.toString(StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        synchronized (this) {
            requests.add(new Request(path, exchange.getRequestHeaders().getFirst("Authorization"), form, body));
        }
        JsonElement answer = answers.get(path);
        int status = 200;
        String reply;
        if (path.equals("ad_report")) {
            reply = "{\"code\":200}";
        } else if (answer == null) {
            status = 404;
            reply = "{\"code\":404,\"message\":\"no such path\"}";
        } else if (answer.isJsonObject() && answer.getAsJsonObject().has("data")
                && !answer.getAsJsonObject().get("data").isJsonPrimitive() && !path.equals("ad_config")) {
            JsonObject result = answer.getAsJsonObject().deepCopy();
            result.addProperty("data", result.get("data").toString());
            reply = result.toString();
        } else {
            reply = answer.toString();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
