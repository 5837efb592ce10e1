package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's server and the ad tracker (the game's servers, not rebuilt), on the JDK's
 * HTTP server at 127.0.0.1 and any free port. It decodes what the SDK sends, refuses a wrong sign
 * with code 1, and answers each act from its own state in memory, which tests and the example
 * read and set. Tests and the example start it; the SDK never does.
 */
public class SdkServer {

    public static class Account {
        public String userId;
        public String userName;
        public String isRealName = "0";
        public String age = "0";
    }

    private final HttpServer http;
    /** What JL_SERVER is set to, e.g. http://127.0.0.1:40123 */
    public final String address;
    /** Accounts by deviceid. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Every signed request's parameters, with its act under "act". */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> roles = new CopyOnWriteArrayList<>();
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    public final List<String> crashes = new CopyOnWriteArrayList<>();
    /** Tracker events that passed the sign check. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** Mini game switches by gameid; "0" when not set. */
    public final Map<String, String> miniGameStatus = new ConcurrentHashMap<>();
    public final Map<String, String> miniGameShow = new ConcurrentHashMap<>();
    public volatile String floatShow = "1";

    public SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/common/", exchange -> answer(exchange, this::common));
        http.createContext("/api", exchange -> answer(exchange, this::track));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }

    private JSONObject common(HttpExchange exchange) throws Exception {
        String body = read(exchange);
        String data = URLDecoder.decode(body.substring(body.indexOf("data=") + 5), "UTF-8");
        JSONObject params = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder signed = new StringBuilder();
        for (String key : keys) {
            signed.append(params.getString(key));
        }
        if (!md5(signed + "SIGN_KEY_PLACEHOLDER").equals(params.optString("sign"))) {
            return reply(1, "sign error", null);
        }
        String act = exchange.getRequestURI().getQuery().replaceFirst(".*act=", "");
        requests.add(params.put("act", act));
        String gameId = params.optString("gameid");
        Account account = accounts.get(params.optString("deviceid"));
        switch (act) {
            case "init":
                return reply(0, "ok", new JSONObject()
                        .put("userCenterUrl", address + "/user?gameid=" + gameId)
                        .put("serviceUrl", address + "/service?gameid=" + gameId)
                        .put("miniGameUrl", address + "/minigame?gameid=" + gameId)
                        .put("videoUrl", address + "/video/" + gameId + ".mp4")
                        .put("floatShow", floatShow));
            case "login":
                if (account == null) {
                    account = new Account();
                    account.userId = String.valueOf(100001 + accounts.size());
                    account.userName = "player" + account.userId;
                    accounts.put(params.optString("deviceid"), account);
                }
                return reply(0, "ok", new JSONObject().put("userId", account.userId).put("userName", account.userName));
            case "realname":
                if (account == null) {
                    return reply(2, "not logged in", null);
                }
                return reply(0, "ok", new JSONObject().put("isRealName", account.isRealName).put("age", account.age));
            case "role":
                roles.add(params);
                return reply(0, "ok", new JSONObject());
            case "pay":
                String orderNo = "NO" + (orders.size() + 1);
                orders.add(params.put("orderNo", orderNo).put("status", "unpaid"));
                return reply(0, "ok", new JSONObject().put("orderNo", orderNo)
                        .put("payUrl", address + "/pay?orderNo=" + orderNo));
            case "minigame":
                return reply(0, "ok", new JSONObject()
                        .put("miniGameStatus", miniGameStatus.getOrDefault(gameId, "0"))
                        .put("miniGameShow", miniGameShow.getOrDefault(gameId, "0")));
            case "crash":
                crashes.add(params.optString("crashinfo"));
                return reply(0, "ok", new JSONObject());
            default:
                return reply(3, "unknown act " + act, null);
        }
    }

    private JSONObject track(HttpExchange exchange) throws Exception {
        JSONObject event = new JSONObject(read(exchange));
        if (!md5(event.optString("appid") + event.optString("time") + "REPORT_SIGN_KEY_PLACEHOLDER").equals(event.optString("sign"))) {
            return reply(1, "sign error", null);
        }
        events.add(event);
        return reply(0, "ok", null);
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    private interface Act {
        JSONObject handle(HttpExchange exchange) throws Exception;
    }

    /** A request that cannot be read gets code 1. */
    private static void answer(HttpExchange exchange, Act act) throws IOException {
        String answer;
        try {
            answer = act.handle(exchange).toString();
        } catch (Exception e) {
            answer = "{\"code\":1,\"msg\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
