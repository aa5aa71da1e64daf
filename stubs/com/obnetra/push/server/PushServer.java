/*
 * Stand-in for the push server (it can't be had here): a small HTTP server on 127.0.0.1 that serves
 * the requests of com.obnetra.push.sdk.PushChannelRouter. It knows the app ids it serves with their
 * package names, keeps devices and aliases in memory, and answers {"code", "msg", "data"}.
 */
package com.obnetra.push.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PushServer {
    /** Package name of each app id served. */
    private final Map<String, String> apps = new HashMap<>();
    /** Per app id: each registered device id and its alias ("" for none). */
    public final Map<String, Map<String, String>> devices = new HashMap<>();
    private HttpServer server;

    public PushServer addApp(String appId, String packageName) {
        apps.put(appId, packageName);
        devices.put(appId, new HashMap<>());
        return this;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/base/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = answer(exchange.getRequestURI().getPath(), body, exchange.getRequestHeaders().getFirst("Host"));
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

    private synchronized JSONObject answer(String path, JSONObject body, String host) throws Exception {
        String appId = body.optString("app_id");
        if (!apps.containsKey(appId)) {
            return error(401, "unknown app_id " + appId);
        }
        Map<String, String> appDevices = devices.get(appId);
        String deviceId = body.optString("device_id");
        switch (path) {
            case "/base/domain_name":
                if (!apps.get(appId).equals(body.optString("packet_name"))) {
                    return error(403, "packet_name does not match app_id");
                }
                return ok(new JSONArray().put(host));
            case "/base/uploading_device":
                if (deviceId.isEmpty()) {
                    return error(400, "device_id is empty");
                }
                appDevices.putIfAbsent(deviceId, "");
                return ok(new JSONObject().put("device_id", deviceId));
            default:
                break;
        }
        if (!appDevices.containsKey(deviceId)) {
            return error(404, "unknown device " + deviceId);
        }
        switch (path) {
            case "/base/unload_device":
                appDevices.remove(deviceId);
                return ok(new JSONObject().put("device_id", deviceId));
            case "/base/binding_device":
                String alias = body.optString("alias");
                if (body.optBoolean("delete_others")) {
                    appDevices.replaceAll((id, old) -> old.equals(alias) ? "" : old);
                }
                appDevices.put(deviceId, alias);
                return ok(new JSONObject().put("device_id", deviceId).put("alias", alias));
            case "/base/delete_alias":
                if (appDevices.get(deviceId).isEmpty()) {
                    return error(404, "device " + deviceId + " has no alias");
                }
                appDevices.put(deviceId, "");
                return ok(new JSONObject().put("device_id", deviceId));
            default:
                return error(404, "unknown path " + path);
        }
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
