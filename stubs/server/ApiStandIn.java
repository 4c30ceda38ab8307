/*
 * Stand-in for the app's API server (the real one can't be had: the body's keys for the api name are
 * hidden). A plain HTTP server on loopback that answers each POST from a JSON data file of stored
 * replies: a list of entries {"when": {param: value, ...}, "reply": {...}}. It takes the first entry
 * whose pairs all equal the request's "paramlist" fields; a request that none matches gets a non-zero
 * code and a msg naming it. The file is read on each request, so a run or test can write its own.
 * RequestParams.getDefaultUrl() reads the system property doctor.api.url, so runs point the app here.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class ApiStandIn {

    public static final String URL_PROPERTY = "doctor.api.url";

    private final File dataFile;
    private HttpServer server;

    public ApiStandIn(File dataFile) {
        this.dataFile = dataFile;
    }

    /** Starts on a free loopback port and points the app at it; answers the URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            System.clearProperty(URL_PROPERTY);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply = answer(readAll(exchange.getRequestBody())).toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The stored reply for one request body. */
    public JSONObject answer(String body) throws IOException {
        JSONObject request = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        String list = request.getString("paramlist");
        JSONObject params = list == null || list.isEmpty() ? new JSONObject() : JSON.parseObject(list);
        JSONArray entries = dataFile.exists()
                ? JSON.parseArray(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                : new JSONArray();
        for (int i = 0; i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (matches(entry.getJSONObject("when"), params)) {
                return entry.getJSONObject("reply");
            }
        }
        JSONObject miss = new JSONObject();
        miss.put("code", 404);
        miss.put("msg", "no stored reply for " + params.toJSONString());
        return miss;
    }

    private static boolean matches(JSONObject when, JSONObject params) {
        if (when == null) {
            return true;
        }
        for (Map.Entry<String, Object> pair : when.entrySet()) {
            Object value = params.get(pair.getKey());
            if (value == null || !String.valueOf(value).equals(String.valueOf(pair.getValue()))) {
                return false;
            }
        }
        return true;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
