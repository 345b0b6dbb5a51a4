/*
 * Stand-in for the game's server, on this machine at the host and port of the config's serverUrl.
 * GET userinfo?sid=... answers the ucid of a UC session (asked of the UC SDK stand-in, as the real
 * server asks UC's); GET paysign?sign=... answers the MD5 of the sign string followed by the
 * config's apiKey. An empty or unknown request gets 400.
 */
package com.st.tank.server;

import com.sun.net.httpserver.HttpServer;

import cn.uc.gamesdk.UCGameSdk;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GameServer {
    public static HttpServer start(Properties config) throws IOException {
        URI url = URI.create(config.getProperty("serverUrl"));
        String apiKey = config.getProperty("apiKey");
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String path = exchange.getRequestURI().getPath().substring(url.getPath().length());
            String sid = query.get("sid");
            String sign = query.get("sign");
            String answer = null;
            if (path.equals("userinfo") && sid != null) {
                answer = UCGameSdk.defaultSdk().ucidOf(sid);
            } else if (path.equals("paysign") && sign != null && !sign.isEmpty()) {
                answer = md5(sign + apiKey);
            }
            byte[] body = (answer == null ? "bad request" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
