/*
 * Stand-in for the game's server (not the real server, which cannot be had here): a small HTTP
 * server on loopback, at the address that Constants.apiDomain names. It serves the SDK paths of
 * SDKHandler and the statistics paths of StatisticsApi, answers {"code":...,"msg":...}, and keeps
 * what it is sent in memory while it runs. The catalogue and the ad list are the data files
 * catalog.json and adlist.json in stubs/data.
 */
package stubs.server;

import basic.common.config.Constants;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    private static HttpServer server;

    private static long nextAccountId = 10001;
    private static final Map<String, JSONObject> accountsByDevice = new HashMap<>();
    private static final Map<String, JSONObject> accountsById = new HashMap<>();
    private static final Map<String, String> accessTokens = new HashMap<>(); // accountId:gameId -> token
    private static final Map<String, String[]> tokenOwners = new HashMap<>(); // token -> {accountId, gameId}
    private static final Map<String, Map<String, Integer>> bestScores = new HashMap<>(); // gameId -> accountId -> score
    private static final Map<String, String> savedData = new HashMap<>(); // accountId:gameId:key -> text
    private static final Map<String, String[]> purchases = new LinkedHashMap<>(); // token -> {accountId, gameId, productID}
    private static final Map<String, Integer> impressions = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> received = new HashMap<>();

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = URI.create(Constants.apiDomain).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", GameServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What each request to a path carried: its parameters and its client-data header. */
    public static synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    public static synchronized int impressions(String adId) {
        return impressions.getOrDefault(adId, 0);
    }

    /** A purchase of a product, made outside the app (there is none otherwise); returns its token. */
    public static synchronized String addPurchase(long accountId, int gameId, String productId) {
        String token = UUID.randomUUID().toString();
        purchases.put(token, new String[]{String.valueOf(accountId), String.valueOf(gameId), productId});
        return token;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath().substring(URI.create(Constants.apiDomain).getPath().length());
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            params.put("http-client-data", exchange.getRequestHeaders().getFirst("http-client-data"));
            answer = answer(path, params);
            if (answer == null) {
                status = 404;
                answer = "";
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized String answer(String path, Map<String, String> p) throws JSONException, IOException {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
        switch (path) {
            case "local.login.php":
                return reply(200, login(p.get("device")));
            case "client.starts.php":
            case "client.getdata.php":
            case "client.thirdreg.php":
                return reply(200, "ok");
            case "local.adlist.php":
                return resource("/adlist.json");
            case "local.adshow.php":
                impressions.merge(p.get("adid"), 1, Integer::sum);
                return reply(200, "ok");
            case "sdk.accesstoken.php":
                return accessToken(p);
        }
        if (!path.startsWith("sdk.")) {
            return null;
        }
        String[] owner = tokenOwners.get(p.get("accessToken"));
        if (owner == null) {
            return reply(-2004, "access token timed out");
        }
        String accountId = owner[0];
        String gameId = owner[1];
        Map<String, Integer> scores = bestScores.computeIfAbsent(gameId, k -> new HashMap<>());
        String dataKey = accountId + ":" + gameId + ":" + p.get("data");
        switch (path) {
            case "sdk.rankcount.php":
                return reply(200, scores.size());
            case "sdk.setscore.php":
                scores.merge(accountId, Integer.parseInt(p.get("score")), Math::max);
                return reply(200, entry(scores, accountId, 0));
            case "sdk.userrank.php":
                if (!scores.containsKey(accountId)) {
                    return reply(1002, "no score yet");
                }
                return reply(200, entry(scores, accountId, Integer.parseInt(p.get("order"))));
            case "sdk.ranklist.php": {
                int order = Integer.parseInt(p.get("order"));
                List<String> ids = ranking(scores, order);
                JSONArray entries = new JSONArray();
                for (String id : ids.subList(0, Math.min(Integer.parseInt(p.get("count")), ids.size()))) {
                    entries.put(entry(scores, id, order));
                }
                return reply(200, entries);
            }
            case "sdk.setdata.php":
                savedData.put(dataKey, p.get("text"));
                return reply(200, "");
            case "sdk.getdata.php":
                return reply(200, savedData.getOrDefault(dataKey, ""));
            case "sdk.goods.php":
                return reply(200, new JSONArray(resource("/catalog.json")));
            case "sdk.unwastegoods.php": {
                JSONArray owned = new JSONArray();
                for (Map.Entry<String, String[]> e : purchases.entrySet()) {
                    if (e.getValue()[0].equals(accountId) && e.getValue()[1].equals(gameId)) {
                        owned.put(new JSONObject().put("purchaseToken", e.getKey()).put("productID", e.getValue()[2]));
                    }
                }
                return reply(200, owned);
            }
            case "sdk.wastegoods.php": {
                String[] purchase = purchases.get(p.get("purchaseToken"));
                if (purchase == null || !purchase[0].equals(accountId) || !purchase[1].equals(gameId)) {
                    return reply(1001, "unknown purchase token");
                }
                purchases.remove(p.get("purchaseToken"));
                return reply(200, "");
            }
        }
        return null;
    }

    private static JSONObject login(String device) throws JSONException {
        JSONObject account = accountsByDevice.get(device);
        if (account == null) {
            long id = nextAccountId++;
            account = new JSONObject().put("id", id).put("name", "Player" + id)
                    .put("photo", Constants.apiDomain + "photo/" + id + ".png")
                    .put("token", UUID.randomUUID().toString());
            accountsByDevice.put(device, account);
            accountsById.put(String.valueOf(id), account);
        }
        return account;
    }

    private static String accessToken(Map<String, String> p) throws JSONException {
        JSONObject account = accountsById.get(p.get("accountId"));
        if (account == null || !account.optString("token").equals(p.get("token"))) {
            return reply(-2004, "login timed out");
        }
        String owner = p.get("accountId") + ":" + p.get("gameId");
        String token = accessTokens.get(owner);
        if (token == null) {
            token = UUID.randomUUID().toString();
            accessTokens.put(owner, token);
            tokenOwners.put(token, new String[]{p.get("accountId"), p.get("gameId")});
        }
        return reply(200, token);
    }

    /** Account ids by score, order 0 highest first, 1 lowest first. */
    private static List<String> ranking(Map<String, Integer> scores, int order) {
        List<String> ids = new ArrayList<>(scores.keySet());
        ids.sort((a, b) -> order == 0 ? scores.get(b) - scores.get(a) : scores.get(a) - scores.get(b));
        return ids;
    }

    private static JSONObject entry(Map<String, Integer> scores, String accountId, int order) throws JSONException {
        JSONObject account = accountsById.get(accountId);
        return new JSONObject().put("rank", ranking(scores, order).indexOf(accountId) + 1)
                .put("score", scores.get(accountId)).put("id", Long.parseLong(accountId))
                .put("name", account.optString("name")).put("photo", account.optString("photo"));
    }

    private static String reply(int code, Object msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
