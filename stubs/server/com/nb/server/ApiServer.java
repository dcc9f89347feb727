// Replacement of the app's web API for runs and tests: an HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver) that answers /index.php?app=wap&mod=X&act=Y requests from its in-memory
// Store, with one flat JSON object shaped like the matching com.nb.event.ApiData class.
package com.nb.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    /** Failed password logins after which a phone gets "error" (the app's "try again later"). */
    static final int MAX_LOGIN_FAILURES = 5;

    /** One request: the query parameters and the JSON body (empty for GET). */
    static class Req {
        final Map<String, String> query = new HashMap<>();
        JSONObject body = new JSONObject();

        /** A body value, else the query value of that name, else null. */
        String str(String name) {
            String v = body.getString(name);
            return v != null ? v : query.get(name);
        }

        long num(String name, long def) {
            String v = str(name);
            try {
                return v == null || v.isEmpty() ? def : Long.parseLong(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    interface Handler {
        JSONObject handle(Req r);
    }

    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private UploadRoutes uploads;
    private String uploadUrl;

    private ApiServer() {
        routes.put("AppTrend/newIndexList", this::newIndexList);
        routes.put("AppTrend/getCircleList", this::getCircleList);
        routes.put("AppPublic/newdologinjk", this::login);
        routes.put("AppProfile/userInfojk", this::userInfo);
    }

    public static ApiServer start(int port, String seedJsonPathOrNull) throws IOException {
        ApiServer s = new ApiServer();
        if (seedJsonPathOrNull != null) s.store.load(seedJsonPathOrNull);
        s.registerAreas();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.uploadUrl = s.uploads.startUploadHost();
        return s;
    }

    /**
     * Each area's routes class adds its handlers here; it may read its own part of the seed from
     * store.seed and keep its own state.
     */
    private void registerAreas() throws IOException {
        uploads = UploadRoutes.register(this);
        CompanyRoutes.register(this);
        ToolsRoutes.register(this);
        QaRoutes.register(this);
        MarketRoutes.register(this);
        UserRoutes.register(this);
        NewsRoutes.register(this);
    }

    /** Adds the handler of one "Mod/act". */
    void route(String modAct, Handler handler) {
        routes.put(modAct, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The Qiniu upload host (Qiniu.uploadHost). */
    public String uploadUrl() {
        return uploadUrl;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The verify code last sent by SMS to a phone and not used yet (what its owner reads). */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.verifyCodes.get(phone);
        }
    }

    /** The shares the app reported (AppUserjk/saveShareInfojk), oldest first. */
    public List<JSONObject> shares() {
        synchronized (store) {
            return new ArrayList<>(store.shares);
        }
    }

    public void stop() {
        http.stop(0);
        try {
            uploads.stop();
        } catch (IOException e) {
            // already closed
        }
    }

    /** args: [port] [seed.json]; port 0 or none takes any free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ApiServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject reply;
        byte[] bytes = readAll(ex.getRequestBody());
        synchronized (store) {
            if (!"/index.php".equals(ex.getRequestURI().getPath()) && uploads.serve(ex, bytes)) return;
        }
        try {
            Req r = new Req();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    r.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) r.body = JSON.parseObject(text);
            Handler h = "/index.php".equals(ex.getRequestURI().getPath())
                    ? routes.get(r.query.get("mod") + "/" + r.query.get("act"))
                    : routes.get(ex.getRequestURI().getPath()); // other hosts' paths, e.g. the map search
            if (h == null) {
                code = 404;
                reply = message("error");
            } else {
                synchronized (store) {
                    reply = h.handle(r);
                }
            }
        } catch (Refused e) {
            code = 400;
            reply = message(e.getMessage());
        } catch (com.alibaba.fastjson.JSONException e) {
            code = 400;
            reply = message("error");
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = message("error");
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    static JSONObject message(String message) {
        JSONObject o = new JSONObject(true);
        o.put("message", message);
        return o;
    }

    /** Thrown by a handler that refuses a request: the reply is HTTP 400 with this message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** The uid of a request whose uid and inbtoken match a login, else null. */
    Long authUid(Req r) {
        return authUid(r, "uid");
    }

    /** The uid sent under uidKey, when it and inbtoken match a login, else null. */
    Long authUid(Req r, String uidKey) {
        long uid = r.num(uidKey, 0);
        String token = store.tokens.get(uid);
        return uid != 0 && token != null && token.equals(r.str("inbtoken")) ? uid : null;
    }

    String newToken() {
        return new BigInteger(128, random).toString(16);
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- handlers, one per mod/act ----

    /** AppTrend/newIndexList: the hot-news feed. A guest (uid 0) reads it too. */
    private JSONObject newIndexList(Req r) {
        if (r.num("uid", 0) != 0 && authUid(r) == null) return message("tokenerror");
        return feed(store.news, r);
    }

    /** AppTrend/getCircleList: the circle feed (the app sends no token). */
    private JSONObject getCircleList(Req r) {
        return feed(store.circle, r);
    }

    /**
     * Feed page (GetNewNews / GetNewNewst): the app passes as `created` the newest time it holds,
     * and puts the reply above its cached rows, so the reply is the items newer than `created`
     * (0: all), newest first, at most `limit`; updateCount is how many came.
     */
    private JSONObject feed(List<JSONObject> items, Req r) {
        long created = r.num("created", 0);
        long limit = r.num("limit", 10);
        long uid = r.num("uid", 0);
        List<JSONObject> newer = new ArrayList<>();
        for (JSONObject it : items) {
            if (it.getLongValue("created") > created) newer.add(it);
        }
        newer.sort((a, b) -> Long.compare(b.getLongValue("created"), a.getLongValue("created")));
        JSONArray list = new JSONArray();
        for (JSONObject it : newer) {
            if (list.size() >= limit) break;
            list.add(feedRow(it, uid));
        }
        JSONObject o = message("ok");
        o.put("updateCount", list.size());
        o.put("newslist", list);
        return o;
    }

    /** One NewNewsList / NewNewstList row as the app reads it, liked as seen by uid. */
    private JSONObject feedRow(JSONObject it, long uid) {
        long nid = it.getLongValue("nid");
        JSONObject author = store.users.get(it.getLongValue("uid"));
        String outimg = it.getString("outimg") == null ? "" : it.getString("outimg");
        int images = 0;
        for (String url : outimg.split(";")) {
            if (!url.isEmpty()) images++;
        }
        JSONObject row = new JSONObject(true);
        row.put("nid", nid);
        row.put("type", it.containsKey("type") ? it.getIntValue("type") : 1);
        row.put("title", it.getString("title"));
        row.put("outimg", outimg);
        row.put("imgcount", it.containsKey("imgcount") ? it.getIntValue("imgcount") : images);
        row.put("created", it.getLongValue("created"));
        row.put("user_name", it.containsKey("user_name") || author == null ? it.getString("user_name") : author.getString("name"));
        row.put("user_image", it.containsKey("user_image") || author == null ? it.getString("user_image") : author.getString("image"));
        row.put("liked", store.likes.getOrDefault(nid, Collections.<Long>emptySet()).contains(uid));
        row.put("commentcount", store.commentCount(nid));
        return row;
    }

    /**
     * AppPublic/newdologinjk (SignIn): type "vcode" checks the code sent to the phone, else the
     * password. key2 must be md5("@+Lzd" + "nb" + key1), as ApiTools.getm5 signs it. Replies:
     * OK (with a new token), unregistered, errorpassword (errornum = failures so far), errorvcode,
     * error (bad signature, or MAX_LOGIN_FAILURES reached).
     */
    private JSONObject login(Req r) {
        String phone = r.str("phone");
        String key1 = r.str("key1");
        JSONObject o = new JSONObject(true);
        if (key1 == null || !md5("@+Lzd" + "nb" + key1).equalsIgnoreCase(String.valueOf(r.str("key2")))) {
            o.put("message", "error");
            return o;
        }
        JSONObject u = store.userByPhone(phone);
        if (u == null) {
            o.put("message", "unregistered");
            return o;
        }
        Integer failed = store.loginFailures.get(phone);
        int failures = failed == null ? 0 : failed;
        if (failures >= MAX_LOGIN_FAILURES) {
            o.put("message", "error");
            o.put("errornum", failures);
            return o;
        }
        if ("vcode".equals(r.str("type"))) {
            String code = store.verifyCodes.get(phone);
            if (code == null || !code.equals(r.str("vcode"))) {
                o.put("message", "errorvcode");
                return o;
            }
            store.verifyCodes.remove(phone);
        } else if (!String.valueOf(u.getString("password")).equals(r.str("password"))) {
            store.loginFailures.put(phone, ++failures);
            o.put("message", "errorpassword");
            o.put("errornum", failures);
            return o;
        }
        store.loginFailures.remove(phone);
        long uid = u.getLongValue("uid");
        String token = newToken();
        store.tokens.put(uid, token);
        o.put("message", "OK");
        o.put("uid", uid);
        o.put("token", token);
        o.put("name", u.getString("name"));
        o.put("image", u.getString("image"));
        o.put("phone", u.getString("phone"));
        o.put("yun_token", newToken());
        o.put("role", u.getString("role"));
        o.put("errornum", 0);
        return o;
    }

    /** AppProfile/userInfojk (GetMyInfo): the signed-in user's profile and counts. */
    private JSONObject userInfo(Req r) {
        Long uid = authUid(r);
        if (uid == null) return message("tokenerror");
        JSONObject u = store.users.get(uid);
        if (u == null) return message("error");
        JSONObject info = new JSONObject(true);
        info.put("name", u.getString("name"));
        info.put("image", u.getString("image"));
        info.put("tel", u.getString("phone"));
        info.put("sex", u.getString("sex"));
        info.put("qianming", u.getString("qianming"));
        info.put("role", u.getString("role"));
        info.put("vNum", u.getString("vNum"));
        info.put("points", u.getIntValue("points"));
        info.put("focus_count", store.follows.getOrDefault(uid, Collections.<Long>emptySet()).size());
        info.put("fans_count", store.fansCount(uid));
        info.put("dingyue_count", store.topics.getOrDefault(uid, Collections.<Long>emptySet()).size());
        JSONObject o = message("ok");
        o.put("myinfo", info);
        return o;
    }
}
