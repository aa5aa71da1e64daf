/*
 * Stand-in for the LinkUp share server (it can't be had here): a small HTTP server on 127.0.0.1
 * that serves /ts and /appInfo from a data file of apps (stubs/share-server-apps.json), checking
 * the request sign with the SDK's rule (MD5 of "ak=..&os=..&sv=..&ts=..", lower-case hex).
 */
package com.obnetra.open.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareServer {
    /** The paths requested, in order. */
    public final List<String> requests = new ArrayList<>();
    private final Map<String, JSONObject> apps = new HashMap<>();
    private HttpServer server;

    public ShareServer(String dataFile) throws Exception {
        JSONArray list = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getJSONArray("apps");
        for (int i = 0; i < list.length(); i++) {
            apps.put(list.getJSONObject(i).getString("appKey"), list.getJSONObject(i));
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns the base address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            reply = answer(exchange.getRequestURI().getPath(), params);
        } catch (Exception e) {
            reply = error(400, "bad request: " + e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) throws Exception {
        requests.add(path);
        JSONObject app = apps.get(params.get("ak"));
        if (app == null) {
            return error(404, "unknown app key " + params.get("ak"));
        }
        switch (path) {
            case "/ts":
                if (params.get("sv") == null || params.get("os") == null) {
                    return error(400, "os and sv are required");
                }
                return ok(new JSONObject().put("ts", System.currentTimeMillis()).put("cv", app.getInt("cv")));
            case "/appInfo":
                String signed = "ak=" + params.get("ak") + "&os=" + params.get("os") + "&sv=" + params.get("sv")
                        + "&ts=" + params.get("ts");
                if (!md5(signed).equals(params.get("sign"))) {
                    return error(403, "sign error");
                }
                JSONObject data = new JSONObject(app.toString());
                data.remove("appKey");
                return ok(data);
            default:
                return error(404, "unknown path " + path);
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "success").put("data", data);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
