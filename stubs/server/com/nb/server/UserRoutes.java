// Replacement of the app's web API for runs and tests: the account (SMS codes, sign-up, WeChat
// sign-in and binding, password change and reset, profile edits, feedback), a user's home page,
// fans and followed users, friends (requests, search by phone, phone contacts, invites), the
// first-run topic picker, and the shares the app reports with their reward. Login and the Mine
// tab's profile are ApiServer's; following a user (AppProfile/focusUserjk) is CompanyRoutes'; all
// of them share Store.users, tokens, follows and topics.
//
// Seed parts (every key optional):
//   users[].unionid:   the WeChat account bound to the user (wxloginjk signs it in)
//   users[].friends:   [uid] friends of the user (friendship goes both ways)
//   "friendRequests":  [{"from": 3, "to": 1, "vmeg": "验证:..."}] requests not yet accepted
//   "sensitiveWords":  ["..."] words a name may not contain (name edits reply "no")
//   "shareReward":     {"points": 2, "experience": 5} what each reported share earns the sharer
//                      (none: 0 and 0)
// and reads parts QaRoutes and NewsRoutes read too: "tags" of topic_type "topic" (or none) are
// the first-run picker's topics, {"ncrid", "name", "image"}, and choosing one subscribes the user
// to it (Store.topics); a home page counts the user's seeded "questions" and "answers" (by "uid").
// SMS codes are 4 digits, kept in Store.verifyCodes per phone until used; no SMS can be sent, so
// runs and tests read them through ApiServer.smsCode.
package com.nb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class UserRoutes {
    private final ApiServer server;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** uid -> its friends. */
    private final Map<Long, Set<Long>> friends = new HashMap<>();
    /** Friend requests {from, to, vmeg, isaccept}, oldest first. */
    private final List<JSONObject> requests = new ArrayList<>();
    /** Feedback {uid, feed, created} and SMS invites {uid, tel, type}, as sent. */
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> invites = new ArrayList<>();
    private final List<String> sensitiveWords = new ArrayList<>();
    /** ncrid -> the seeded topic tags {ncrid, name, image} of the first-run picker. */
    private final Map<Long, JSONObject> firstTopics = new LinkedHashMap<>();
    /**
     * "follower>followee" -> order stamp of a follow, given when this class first sees it (seeded
     * follows at start, in seed order); the fan lists page by it, newest first.
     */
    private final Map<String, Long> stamps = new HashMap<>();
    private long lastStamp;
    /** uid -> the newest fan stamp the user has seen in the fan list; newer fans are new fans. */
    private final Map<Long, Long> fansSeen = new HashMap<>();

    private UserRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
        for (JSONObject u : store.users.values()) {
            for (Object f : Store.array(u, "friends")) befriend(u.getLongValue("uid"), ((Number) f).longValue());
        }
        for (Object o : Store.array(store.seed, "friendRequests")) {
            JSONObject q = (JSONObject) o;
            requests.add(request(q.getLongValue("from"), q.getLongValue("to"), q.getString("vmeg")));
        }
        for (Object o : Store.array(store.seed, "sensitiveWords")) sensitiveWords.add(String.valueOf(o));
        for (Object o : Store.array(store.seed, "tags")) {
            JSONObject t = (JSONObject) o;
            String type = t.getString("topic_type");
            if (type == null || "topic".equals(type)) firstTopics.put(t.getLongValue("ncrid"), t);
        }
        stampFollows();
    }

    static void register(ApiServer server) {
        UserRoutes u = new UserRoutes(server);
        // Also registered by MarketRoutes (6 digits); this one, registered later, answers: the
        // sign-up screens take a 4-digit code.
        server.route("AppPublic/sendSMSjk", u::sendSms);
        server.route("AppPublic/wxLoginSendSMSjk", u::wxSendSms);
        server.route("AppPublic/newsavejk", u::signUp);
        server.route("AppPublic/wxloginjk", u::wxLogin);
        server.route("AppPublic/wxsavejk", u::wxSignUp);
        server.route("AppPublic/changeUserInfojk", u::editUserInfo);
        server.route("AppPublic/changePasswordjk", u::changePassword);
        server.route("AppPublic/resetPasswordjk", u::resetPassword);
        server.route("AppPublic/newChangeUnamejk", u::changeName);
        server.route("AppPublic/changeIntrojk", u::changeSignature);
        server.route("AppPublic/changeSexjk", u::changeSex);
        server.route("AppPublic/changeAvatarjk", u::changeAvatar);
        server.route("AppProfile/feedbackjk", u::feedback);
        server.route("AppUserjk/saveShareInfojk", u::saveShare);
        server.route("AppProfile/taInfojk", u::taInfo);
        server.route("AppProfile/myFansjk", u::myFans);
        server.route("AppProfile/myNewFansjk", u::myNewFans);
        server.route("AppProfile/myFocusUserjk", u::myFocusUsers);
        server.route("AppProfile/addFriendjk", u::addFriend);
        server.route("AppProfile/friendRequestsjk", u::friendRequests);
        server.route("AppProfile/acceptFriendjk", u::acceptFriend);
        server.route("AppProfile/searchUserjk", u::searchUser);
        server.route("AppProfile/inviteFriendjk", u::inviteFriend);
        server.route("AppProfile/phoneContactsjk", u::phoneContacts);
        server.route("AppTrend/firstTagjk", u::firstTopics);
        server.route("AppTrend/firstFocusTagjk", u::chooseFirstTopics);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- SMS codes ----

    private void issueCode(String phone) {
        store.verifyCodes.put(phone, String.format("%04d", random.nextInt(10000)));
    }

    /** Whether code is the one sent to phone; a matching code is used up. */
    private boolean takeCode(String phone, String code) {
        String sent = store.verifyCodes.get(phone);
        if (sent == null || !sent.equals(code)) return false;
        store.verifyCodes.remove(phone);
        return true;
    }

    /**
     * AppPublic/sendSMSjk (Verify) {phone, type}: "register" to a registered phone replies
     * "registered", "login" and "findpwd" to an unknown phone "unregistered"; otherwise a new code
     * is sent and the reply is "ok".
     */
    private JSONObject sendSms(ApiServer.Req r) {
        String phone = r.str("phone");
        String type = r.str("type");
        if (empty(phone)) return ApiServer.message("error");
        boolean registered = store.userByPhone(phone) != null;
        if ("register".equals(type) && registered) return ApiServer.message("registered");
        if (("login".equals(type) || "findpwd".equals(type)) && !registered) {
            return ApiServer.message("unregistered");
        }
        issueCode(phone);
        return ApiServer.message("ok");
    }

    /**
     * AppPublic/wxLoginSendSMSjk (Verify) {phone, unionid}: a phone whose account already has a
     * WeChat account replies "phoneregistered"; else a code is sent, "bd_ok" when the phone's
     * account will be bound, "register_ok" when a new account will be made.
     */
    private JSONObject wxSendSms(ApiServer.Req r) {
        String phone = r.str("phone");
        if (empty(phone) || empty(r.str("unionid"))) return ApiServer.message("error");
        JSONObject u = store.userByPhone(phone);
        if (u != null && !empty(u.getString("unionid"))) return ApiServer.message("phoneregistered");
        issueCode(phone);
        return ApiServer.message(u != null ? "bd_ok" : "register_ok");
    }

    // ---- sign-up and sign-in ----

    /** A new login of u: a fresh token and the SignUp / SignIn / Signwx fields. */
    private JSONObject signedIn(JSONObject u, String message) {
        long uid = u.getLongValue("uid");
        String token = server.newToken();
        store.tokens.put(uid, token);
        JSONObject o = ApiServer.message(message);
        o.put("uid", uid);
        o.put("token", token);
        o.put("name", u.getString("name"));
        o.put("image", u.getString("image"));
        o.put("phone", u.getString("phone"));
        o.put("yun_token", server.newToken());
        o.put("role", u.getString("role"));
        return o;
    }

    private JSONObject newUser(String phone, String name, String image) {
        long uid = store.nextId();
        JSONObject u = new JSONObject(true);
        u.put("uid", uid);
        u.put("phone", phone);
        u.put("name", name);
        u.put("image", image == null ? "" : image);
        u.put("role", "");
        store.users.put(uid, u);
        return u;
    }

    /**
     * AppPublic/newsavejk (SignUp) {phone, vcode, uname, bname}: "registered" for a known phone,
     * "error" for a wrong code; else the account is made (named uname) and signed in: "ok".
     */
    private JSONObject signUp(ApiServer.Req r) {
        String phone = r.str("phone");
        if (empty(phone) || store.userByPhone(phone) != null) return ApiServer.message("registered");
        if (!takeCode(phone, r.str("vcode"))) return ApiServer.message("error");
        JSONObject u = newUser(phone, r.str("uname"), "");
        u.put("channel", r.str("bname"));
        return signedIn(u, "ok");
    }

    private JSONObject userByUnionid(String unionid) {
        for (JSONObject u : store.users.values()) {
            if (unionid.equals(u.getString("unionid"))) return u;
        }
        return null;
    }

    /**
     * AppPublic/wxloginjk (Signwx) {unionid, screen_name, profile_image_url}: the account bound to
     * the WeChat account signs in ("OK"); else "unregistered" with the WeChat profile sent, which
     * the binding screens send on.
     */
    private JSONObject wxLogin(ApiServer.Req r) {
        String unionid = r.str("unionid");
        if (empty(unionid)) return ApiServer.message("error");
        JSONObject u = userByUnionid(unionid);
        if (u != null) return signedIn(u, "OK");
        JSONObject o = ApiServer.message("unregistered");
        o.put("unionid", unionid);
        o.put("screen_name", r.str("screen_name"));
        o.put("profile_image_url", r.str("profile_image_url"));
        return o;
    }

    /**
     * AppPublic/wxsavejk (wxSignUp) {phone, vcode, unionid, screen_name, profile_image_url}:
     * "error" for a wrong code, "registered" when the phone's account or the WeChat account is
     * bound already; else the WeChat account is bound to the phone's account, or to a new one
     * named and pictured from WeChat, which signs in: "ok".
     */
    private JSONObject wxSignUp(ApiServer.Req r) {
        String phone = r.str("phone");
        String unionid = r.str("unionid");
        if (empty(phone) || empty(unionid)) return ApiServer.message("error");
        if (!takeCode(phone, r.str("vcode"))) return ApiServer.message("error");
        JSONObject u = store.userByPhone(phone);
        if ((u != null && !empty(u.getString("unionid"))) || userByUnionid(unionid) != null) {
            return ApiServer.message("registered");
        }
        if (u == null) u = newUser(phone, r.str("screen_name"), r.str("profile_image_url"));
        u.put("unionid", unionid);
        return signedIn(u, "ok");
    }

    // ---- password and profile ----

    private boolean sensitive(String name) {
        for (String w : sensitiveWords) {
            if (name.contains(w)) return true;
        }
        return false;
    }

    /**
     * AppPublic/changeUserInfojk (EditUinfo) {uname, pwd}: the new account's real name and
     * password; "no" for a name with a sensitive word.
     */
    private JSONObject editUserInfo(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        String name = r.str("uname");
        String pwd = r.str("pwd");
        if (empty(name) || empty(pwd)) return ApiServer.message("error");
        if (sensitive(name)) return ApiServer.message("no");
        store.users.get(me).put("name", name.trim());
        store.users.get(me).put("password", pwd);
        return ApiServer.message("ok");
    }

    /**
     * AppPublic/changePasswordjk (ChangePwd) {oldpwd, newpwd}: "error" for a wrong old password;
     * "ok" sets the new one and ends the login (the old token no longer works).
     */
    private JSONObject changePassword(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        JSONObject u = store.users.get(me);
        String newPwd = r.str("newpwd");
        if (!String.valueOf(u.getString("password")).equals(r.str("oldpwd")) || empty(newPwd)) {
            return ApiServer.message("error");
        }
        u.put("password", newPwd);
        store.tokens.remove(me);
        return ApiServer.message("ok");
    }

    /**
     * AppPublic/resetPasswordjk (SetPwd) {phone, pwd, vcode}: "unregistered", "errorvcode", or
     * "ok": the password is set, the login ended and failed logins forgotten.
     */
    private JSONObject resetPassword(ApiServer.Req r) {
        String phone = r.str("phone");
        JSONObject u = store.userByPhone(phone);
        if (u == null) return ApiServer.message("unregistered");
        if (!takeCode(phone, r.str("vcode"))) return ApiServer.message("errorvcode");
        if (empty(r.str("pwd"))) return ApiServer.message("error");
        u.put("password", r.str("pwd"));
        store.tokens.remove(u.getLongValue("uid"));
        store.loginFailures.remove(phone);
        return ApiServer.message("ok");
    }

    /** The LTTX reply of a name or avatar change: "ok" with the user's useinfo. */
    private static JSONObject useinfo(JSONObject u) {
        JSONObject info = new JSONObject(true);
        info.put("uid", u.getLongValue("uid"));
        info.put("name", u.getString("name"));
        info.put("image", u.getString("image"));
        JSONObject o = ApiServer.message("ok");
        o.put("useinfo", info);
        return o;
    }

    /** AppPublic/newChangeUnamejk (LTTX) {uname}: "no" for a sensitive word, "error" if empty. */
    private JSONObject changeName(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        String name = r.str("uname");
        if (empty(name)) return ApiServer.message("error");
        if (sensitive(name)) return ApiServer.message("no");
        JSONObject u = store.users.get(me);
        u.put("name", name.trim());
        return useinfo(u);
    }

    /** AppPublic/changeIntrojk (ChangeQM) {qianming}: the signature (may be emptied). */
    private JSONObject changeSignature(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        store.users.get(me).put("qianming", r.str("qianming") == null ? "" : r.str("qianming"));
        return ApiServer.message("ok");
    }

    /** AppPublic/changeSexjk (ChangeSex) {sex}. */
    private JSONObject changeSex(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        if (empty(r.str("sex"))) return ApiServer.message("error");
        store.users.get(me).put("sex", r.str("sex"));
        return ApiServer.message("ok");
    }

    /** AppPublic/changeAvatarjk (LTTX) {image}: the avatar's URL (an uploaded file's). */
    private JSONObject changeAvatar(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        if (empty(r.str("image"))) return ApiServer.message("error");
        JSONObject u = store.users.get(me);
        u.put("image", r.str("image"));
        return useinfo(u);
    }

    /** AppProfile/feedbackjk (SubmitFeed) {feed}: kept; an empty feed is refused (HTTP 400). */
    private JSONObject feedback(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        String feed = r.str("feed");
        if (empty(feed)) throw new ApiServer.Refused("empty feedback");
        JSONObject f = new JSONObject(true);
        f.put("uid", me);
        f.put("feed", feed);
        f.put("created", Store.now());
        feedback.add(f);
        return ApiServer.message("ok");
    }

    /**
     * AppUserjk/saveShareInfojk (Getymnews) {form_uid, inbtoken, sid, type, to_id}: a share the
     * app made of a post (type 8, sid its sd_id) or a store (type 9, sid its owner) to platform
     * to_id. It is kept, and the sharer earns the seed's shareReward, which the reply gives as
     * share_points and share_jingyan.
     */
    private JSONObject saveShare(ApiServer.Req r) {
        Long me = server.authUid(r, "form_uid");
        if (me == null) return ApiServer.message("tokenerror");
        JSONObject share = new JSONObject(true);
        share.put("uid", me);
        share.put("sid", r.num("sid", 0));
        share.put("type", r.num("type", 0));
        share.put("platform", r.str("to_id"));
        share.put("created", Store.now());
        store.shares.add(share);
        JSONObject reward = store.seed.getJSONObject("shareReward");
        int points = reward == null ? 0 : reward.getIntValue("points");
        int experience = reward == null ? 0 : reward.getIntValue("experience");
        JSONObject u = store.users.get(me);
        u.put("points", u.getIntValue("points") + points);
        u.put("experience", u.getIntValue("experience") + experience);
        JSONObject o = ApiServer.message("ok");
        o.put("share_points", points);
        o.put("share_jingyan", experience);
        return o;
    }

    // ---- a user's home page, fans and follows ----

    /** The signed-in uid, 0 for a guest (uid 0), or null when the uid's token is wrong. */
    private Long viewer(ApiServer.Req r) {
        return r.num("uid", 0) == 0 ? Long.valueOf(0) : server.authUid(r);
    }

    private boolean follows(long uid, long who) {
        return store.follows.getOrDefault(uid, Collections.<Long>emptySet()).contains(who);
    }

    private static int count(JSONArray items, long uid) {
        int n = 0;
        for (Object o : items) {
            if (((JSONObject) o).getLongValue("uid") == uid) n++;
        }
        return n;
    }

    /**
     * AppProfile/taInfojk (GetTaInfo) {fid}: the user's profile, counts, and relation to the
     * viewer (isfocus: the viewer follows them, isfans: they follow the viewer, isfriend).
     */
    private JSONObject taInfo(ApiServer.Req r) {
        Long me = viewer(r);
        if (me == null) return ApiServer.message("tokenerror");
        long fid = r.num("fid", 0);
        JSONObject u = store.users.get(fid);
        if (u == null) return ApiServer.message("error");
        JSONObject ta = new JSONObject(true);
        ta.put("name", u.getString("name"));
        ta.put("image", u.getString("image"));
        ta.put("role", u.getString("role"));
        ta.put("vNum", u.getString("vNum"));
        ta.put("qianming", u.getString("qianming"));
        ta.put("dingyue_count", store.topics.getOrDefault(fid, Collections.<Long>emptySet()).size());
        ta.put("focus_count", store.follows.getOrDefault(fid, Collections.<Long>emptySet()).size());
        ta.put("fans_count", store.fansCount(fid));
        ta.put("points", u.getIntValue("points"));
        ta.put("answer_count", count(Store.array(store.seed, "answers"), fid));
        ta.put("ask_count", count(Store.array(store.seed, "questions"), fid));
        ta.put("isfriend", friends.getOrDefault(me, Collections.<Long>emptySet()).contains(fid));
        ta.put("isfans", follows(fid, me));
        ta.put("isfocus", follows(me, fid));
        JSONObject o = ApiServer.message("ok");
        o.put("tainfo", ta);
        return o;
    }

    private long stamp(long follower, long followee) {
        String key = follower + ">" + followee;
        Long s = stamps.get(key);
        if (s == null) {
            s = ++lastStamp;
            stamps.put(key, s);
        }
        return s;
    }

    /** Gives every follow not seen before its stamp, in the order of the users and their follows. */
    private void stampFollows() {
        for (long uid : store.users.keySet()) {
            for (long who : store.follows.getOrDefault(uid, Collections.<Long>emptySet())) stamp(uid, who);
        }
    }

    /** A MyRelatedPer row; isfocus: the viewer follows them. */
    private JSONObject person(long viewer, long uid) {
        JSONObject u = store.users.get(uid);
        JSONObject row = new JSONObject(true);
        row.put("uid", uid);
        row.put("uname", u == null ? "" : u.getString("name"));
        row.put("uimage", u == null ? "" : u.getString("image"));
        row.put("isfocus", follows(viewer, uid));
        return row;
    }

    /**
     * One GetMyFocusPer page of people, keyed by their follow's stamp: newest first, those below
     * the cursor `time` (0: from the newest), at most `limit`; time in the reply is the last row's
     * stamp, the cursor of the next page.
     */
    private JSONObject page(ApiServer.Req r, long me, Map<Long, Long> people) {
        long cursor = r.num("time", 0);
        long limit = r.num("limit", 10);
        List<Map.Entry<Long, Long>> rows = new ArrayList<>();
        for (Map.Entry<Long, Long> e : people.entrySet()) {
            if (cursor == 0 || e.getValue() < cursor) rows.add(e);
        }
        rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray list = new JSONArray();
        long time = cursor;
        for (Map.Entry<Long, Long> e : rows) {
            if (list.size() >= limit) break;
            list.add(person(me, e.getKey()));
            time = e.getValue();
        }
        JSONObject o = ApiServer.message("ok");
        o.put("myfocusper", list);
        o.put("hasmore", rows.size() > list.size());
        o.put("time", time);
        return o;
    }

    /** uid -> follow stamp of the users who follow me. */
    private Map<Long, Long> fansOf(long me) {
        stampFollows();
        Map<Long, Long> fans = new HashMap<>();
        for (Map.Entry<Long, Set<Long>> e : store.follows.entrySet()) {
            if (e.getValue().contains(me)) fans.put(e.getKey(), stamp(e.getKey(), me));
        }
        return fans;
    }

    /** AppProfile/myFansjk {time}: my fans; the first page marks them all seen (no longer new). */
    private JSONObject myFans(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        Map<Long, Long> fans = fansOf(me);
        if (r.num("time", 0) == 0) fansSeen.put(me, fans.isEmpty() ? 0L : Collections.max(fans.values()));
        return page(r, me, fans);
    }

    /** AppProfile/myNewFansjk {time}: the fans that followed me since I last saw my fan list. */
    private JSONObject myNewFans(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        Map<Long, Long> fans = fansOf(me);
        fans.values().removeIf(s -> s <= fansSeen.getOrDefault(me, 0L));
        return page(r, me, fans);
    }

    /** AppProfile/myFocusUserjk {time}: the users I follow. */
    private JSONObject myFocusUsers(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        stampFollows();
        Map<Long, Long> focus = new HashMap<>();
        for (long who : store.follows.getOrDefault(me, Collections.<Long>emptySet())) {
            focus.put(who, stamp(me, who));
        }
        return page(r, me, focus);
    }

    // ---- friends ----

    private void befriend(long a, long b) {
        Store.set(friends, a).add(b);
        Store.set(friends, b).add(a);
    }

    private static JSONObject request(long from, long to, String vmeg) {
        JSONObject q = new JSONObject(true);
        q.put("from", from);
        q.put("to", to);
        q.put("vmeg", vmeg);
        q.put("isaccept", false);
        return q;
    }

    /** An AddFriendsMegList row: the sender of request q. */
    private JSONObject requestRow(JSONObject q) {
        JSONObject u = store.users.get(q.getLongValue("from"));
        JSONObject row = new JSONObject(true);
        row.put("uid", q.getLongValue("from"));
        row.put("uname", u == null ? "" : u.getString("name"));
        row.put("uimage", u == null ? "" : u.getString("image"));
        row.put("vmeg", q.getString("vmeg"));
        row.put("isaccept", q.getBooleanValue("isaccept"));
        return row;
    }

    /** AppProfile/addFriendjk (AddFriends) {fid, verify}: a request with its note (a newer one replaces mine). */
    private JSONObject addFriend(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        long fid = r.num("fid", 0);
        if (fid == me || !store.users.containsKey(fid)) return ApiServer.message("error");
        requests.removeIf(q -> q.getLongValue("from") == me && q.getLongValue("to") == fid
                && !q.getBooleanValue("isaccept"));
        requests.add(request(me, fid, r.str("verify")));
        return ApiServer.message("ok");
    }

    /** AppProfile/friendRequestsjk (GetAddFriendsMeg): the requests sent to me, newest first. */
    private JSONObject friendRequests(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        JSONArray meg = new JSONArray();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).getLongValue("to") == me) meg.add(requestRow(requests.get(i)));
        }
        JSONObject o = ApiServer.message("ok");
        o.put("meg", meg);
        return o;
    }

    /** AppProfile/acceptFriendjk (AcceptAddFriend) {fid}: fid's request to me; we become friends. */
    private JSONObject acceptFriend(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        long fid = r.num("fid", 0);
        for (JSONObject q : requests) {
            if (q.getLongValue("from") == fid && q.getLongValue("to") == me) {
                q.put("isaccept", true);
                befriend(me, fid);
                JSONObject o = ApiServer.message("ok");
                o.put("meg", requestRow(q));
                return o;
            }
        }
        return ApiServer.message("error");
    }

    /**
     * AppProfile/searchUserjk (GetSearchUserInfo) {tel}: the user with that phone, or an empty
     * userinfo (uid 0) when there is none.
     */
    private JSONObject searchUser(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        JSONObject u = store.userByPhone(r.str("tel"));
        JSONObject info = new JSONObject(true);
        info.put("uid", u == null ? 0 : u.getLongValue("uid"));
        info.put("uname", u == null ? "" : u.getString("name"));
        info.put("uimage", u == null ? "" : u.getString("image"));
        info.put("isfriend", u != null && friends.getOrDefault(me, Collections.<Long>emptySet())
                .contains(u.getLongValue("uid")));
        JSONObject o = ApiServer.message("ok");
        o.put("userinfo", info);
        return o;
    }

    /** AppProfile/inviteFriendjk (InviteFriend) {tel, type}: an SMS invite, kept (none is sent). */
    private JSONObject inviteFriend(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        if (empty(r.str("tel"))) return ApiServer.message("error");
        JSONObject i = new JSONObject(true);
        i.put("uid", me);
        i.put("tel", r.str("tel"));
        i.put("type", r.str("type"));
        invites.add(i);
        return ApiServer.message("ok");
    }

    /**
     * AppProfile/phoneContactsjk (GetPhoneContacts) {contacts: [{phonename, tel}]}: each contact
     * with its account here: isfriend 2 a friend, 1 an account, 0 none.
     */
    private JSONObject phoneContacts(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        JSONArray list = new JSONArray();
        for (Object o : Store.array(r.body, "contacts")) {
            JSONObject c = (JSONObject) o;
            JSONObject u = store.userByPhone(c.getString("tel"));
            JSONObject row = new JSONObject(true);
            row.put("phonename", c.getString("phonename"));
            row.put("tel", c.getString("tel"));
            if (u != null) {
                long uid = u.getLongValue("uid");
                row.put("uid", uid);
                row.put("nbname", u.getString("name"));
                row.put("image", u.getString("image"));
                row.put("isfriend", friends.getOrDefault(me, Collections.<Long>emptySet()).contains(uid) ? 2 : 1);
            } else {
                row.put("isfriend", 0);
            }
            list.add(row);
        }
        JSONObject o = ApiServer.message("ok");
        o.put("contacts", list);
        return o;
    }

    // ---- first-run topics ----

    /** AppTrend/firstTagjk (GetTopicData): the picker's topics, ticked when subscribed already. */
    private JSONObject firstTopics(ApiServer.Req r) {
        Long me = viewer(r);
        if (me == null) return ApiServer.message("tokenerror");
        Set<Long> mine = store.topics.getOrDefault(me, Collections.<Long>emptySet());
        JSONArray list = new JSONArray();
        for (JSONObject t : firstTopics.values()) {
            JSONObject row = new JSONObject(true);
            row.put("tname", t.getString("name"));
            row.put("timage", t.getString("image"));
            row.put("ischecked", mine.contains(t.getLongValue("ncrid")));
            list.add(row);
        }
        JSONObject o = ApiServer.message("ok");
        o.put("topiclist", list);
        return o;
    }

    /** AppTrend/firstFocusTagjk (ChooseTopics) {tags: [name]}: subscribes me to those topics. */
    private JSONObject chooseFirstTopics(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        int n = 0;
        for (Object name : Store.array(r.body, "tags")) {
            for (JSONObject t : firstTopics.values()) {
                if (t.getString("name").equals(name)) {
                    Store.set(store.topics, me).add(t.getLongValue("ncrid"));
                    n++;
                }
            }
        }
        return ApiServer.message(n > 0 ? "ok" : "error");
    }
}
