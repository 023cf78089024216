// Stand-in for the union SDK's login-verify server, which cannot be had here: a small HTTP server on
// 127.0.0.1 at a free port. A form POST with a non-empty user_id and token passes and gets a union token.
package com.elbeto.sdk.union.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class LoginVerifyServer {
    private static final String PATH = "/login/verify";

    private final HttpServer mServer;

    public LoginVerifyServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer = verify(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        mServer.start();
    }

    public String getLoginVerifyUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATH;
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String verify(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int separator = pair.indexOf('=');
            if (separator > 0) {
                form.put(URLDecoder.decode(pair.substring(0, separator), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(separator + 1), StandardCharsets.UTF_8));
            }
        }
        String missing = "";
        for (String field : new String[]{"user_id", "token"}) {
            String value = form.get(field);
            if (value == null || value.isEmpty()) {
                missing += missing.isEmpty() ? field : ", " + field;
            }
        }

        Map<String, Object> answer = new HashMap<>();
        answer.put("success", missing.isEmpty());
        if (missing.isEmpty()) {
            answer.put("user_id", form.get("user_id"));
            answer.put("token", UUID.randomUUID().toString());
        } else {
            answer.put("msg", "missing " + missing);
        }
        return new JSONObject(answer).toString();
    }
}
