// Stand-in for the SDK's passport/pay server (ServerUrls' addresses), for runs on this machine.
package example.sdkhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens on 127.0.0.1 at the port in system property sdk.server.port. The JVM's proxy settings
 * point there, so the app's requests to http://*.sdkhost.example/... arrive as proxy requests with
 * absolute URIs; they are matched on the path. Every answer is made from what was posted:
 * passport replies carry status "ok" or status "error" with msg (as UserInfoParser reads them),
 * pay replies carry the order or error_code and error_msg (as MasterGotPayOrderTask reads them).
 * Other requests are refused; CONNECT (https through the proxy) is closed by the JDK server itself
 * without an answer.
 */
public class SdkServer {

    /** Token lifetimes in seconds. */
    public static final long ACCESS_TOKEN_LIFETIME = 7200;
    public static final long REFRESH_TOKEN_LIFETIME = 30L * 24 * 3600;

    /** Set while a server runs in this JVM, whichever class loader started it. */
    private static final String RUNNING = "example.sdkhost.running";

    /** The form of the latest pay request, for a run to read what was posted; null before one. */
    public static volatile Map<String, String> lastPayRequest;

    /**
     * Starts the server once per JVM; later calls do nothing. Its threads are daemons.
     */
    public static synchronized void start() {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            final HttpServer httpServer = HttpServer.create(
                    new InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty("sdk.server.port"))), 0);
            httpServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    SdkServer.handle(exchange);
                }
            });
            // The server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    httpServer.start();
                }
            }, "SdkServer-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(RUNNING, String.valueOf(httpServer.getAddress().getPort()));
        } catch (IOException e) {
            throw new IllegalStateException("SDK server stand-in did not start", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("SDK server stand-in did not start", e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equals(exchange.getRequestMethod())) {
                refuse(exchange, 405);
                return;
            }
            Map<String, String> form = parseForm(read(exchange.getRequestBody()));
            if ("/app-activation".equals(path)) {
                activation(exchange, form);
            } else if ("/social/provider-login".equals(path)) {
                socialLogin(exchange, form);
            } else if ("/oauth/access_token".equals(path)) {
                accessToken(exchange, form);
            } else if ("/api/providerPay/payRequest".equals(path)) {
                payRequest(exchange, form);
            } else if ("/api/order/cancel".equals(path)) {
                orderCancel(exchange, form);
            } else {
                refuse(exchange, 404);
            }
        } catch (JSONException e) {
            refuse(exchange, 500);
        } finally {
            exchange.close();
        }
    }

    private static void activation(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String missing = missing(form, "client_id");
        if (missing != null) {
            passportError(exchange, "missing " + missing);
            return;
        }
        JSONObject reply = new JSONObject();
        reply.put("status", "ok");
        reply.put("client_id", form.get("client_id"));
        reply.put("device_id", value(form, "device_id"));
        send(exchange, 200, reply);
    }

    /**
     * data is the channel login in base64 JSON (uid, provider, token, product_code); the channel
     * user comes back as a platform user with fresh tokens.
     */
    private static void socialLogin(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String missing = missing(form, "provider_id", "data", "client_id");
        if (missing != null) {
            passportError(exchange, "missing " + missing);
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(new String(Base64.getMimeDecoder().decode(form.get("data")), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            passportError(exchange, "data is not base64 JSON");
            return;
        }
        String uid = data.optString("uid");
        if (uid.isEmpty() || data.optString("token").isEmpty()) {
            passportError(exchange, "data lacks uid or token");
            return;
        }
        String id = data.optString("provider", form.get("provider_id")) + "_" + uid;
        JSONObject reply = new JSONObject();
        reply.put("status", "ok");
        reply.put("id", id);
        reply.put("passport_id", id);
        reply.put("platform_id", uid);
        reply.put("username", uid);
        reply.put("nickname", uid);
        putTokens(reply);
        send(exchange, 200, reply);
    }

    /**
     * OAuth token endpoint: grant_type refresh_token (refresh_token) gives fresh tokens;
     * grant_type password (username, password) gives the account as a user with fresh tokens.
     */
    private static void accessToken(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String missing = missing(form, "grant_type", "client_id");
        if (missing != null) {
            passportError(exchange, "missing " + missing);
            return;
        }
        String grantType = form.get("grant_type");
        JSONObject reply = new JSONObject();
        if ("refresh_token".equals(grantType)) {
            missing = missing(form, "refresh_token");
            if (missing != null) {
                passportError(exchange, "missing " + missing);
                return;
            }
        } else if ("password".equals(grantType)) {
            missing = missing(form, "username", "password");
            if (missing != null) {
                passportError(exchange, "missing " + missing);
                return;
            }
            String username = form.get("username");
            reply.put("id", username);
            reply.put("passport_id", username);
            reply.put("username", username);
            reply.put("nickname", username);
        } else {
            passportError(exchange, "unsupported grant_type " + grantType);
            return;
        }
        reply.put("status", "ok");
        putTokens(reply);
        send(exchange, 200, reply);
    }

    /**
     * An order for the posted amount and product; trade_id is the game's order id, callback_url
     * its developer_url.
     */
    private static void payRequest(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        lastPayRequest = form;
        String missing = missing(form, "client_id", "provider", "trade_id", "amount", "product_id");
        if (missing != null) {
            payError(exchange, "missing " + missing);
            return;
        }
        JSONObject reply = new JSONObject();
        reply.put("trade_id", form.get("trade_id"));
        reply.put("appgame_order_id", "AG" + UUID.randomUUID().toString().replace("-", ""));
        reply.put("amount", form.get("amount"));
        reply.put("product_id", form.get("product_id"));
        reply.put("product_name", value(form, "product_name"));
        reply.put("provider", form.get("provider"));
        reply.put("callback_url", value(form, "developer_url"));
        reply.put("status", "created");
        reply.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        reply.put("extra_data", value(form, "extra_data"));
        send(exchange, 200, reply);
    }

    private static void orderCancel(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String missing = missing(form, "trade_id");
        if (missing != null) {
            payError(exchange, "missing " + missing);
            return;
        }
        JSONObject reply = new JSONObject();
        reply.put("status", "ok");
        reply.put("trade_id", form.get("trade_id"));
        send(exchange, 200, reply);
    }

    private static void putTokens(JSONObject reply) throws JSONException {
        reply.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        reply.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        reply.put("expires", ACCESS_TOKEN_LIFETIME);
        reply.put("expires_in", ACCESS_TOKEN_LIFETIME);
        reply.put("refresh_token_expires", REFRESH_TOKEN_LIFETIME);
        reply.put("refresh_token_expires_in", REFRESH_TOKEN_LIFETIME);
    }

    private static void passportError(HttpExchange exchange, String msg) throws IOException, JSONException {
        JSONObject reply = new JSONObject();
        reply.put("status", "error");
        reply.put("msg", msg);
        send(exchange, 400, reply);
    }

    private static void payError(HttpExchange exchange, String msg) throws IOException, JSONException {
        JSONObject reply = new JSONObject();
        reply.put("error_code", "400");
        reply.put("error_msg", msg);
        send(exchange, 400, reply);
    }

    /** The first of names that the form lacks or holds empty, or null. */
    private static String missing(Map<String, String> form, String... names) {
        for (String name : names) {
            if (value(form, name).isEmpty()) {
                return name;
            }
        }
        return null;
    }

    private static String value(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    private static void send(HttpExchange exchange, int status, JSONObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void refuse(HttpExchange exchange, int status) throws IOException {
        byte[] body = ("Not served by the SDK server stand-in: " + exchange.getRequestMethod() + " "
                + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
