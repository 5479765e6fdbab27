// Stand-in server (see StubServer.java): the endpoints of the IM REST and IM SDK endpoints on classcard.example.
// All answer from seed.json's "im" state (accounts, groups, messages) and what the app sends:
// - the IM SDK stand-in's protocol under /im-sdk/ (stubs/java/com/hyphenate/PROTOCOL.md): code 0 = success;
// - the app's IMApi (com.aldemex.msedu.im.model): each answer carries the success code its caller reads,
//   201 where the call goes through IMBaseDisposableObserver, 0 for the look-ups and message queries that
//   IMLoginHelper and OfflineMessageHelper read themselves; failures {"code", "desc"};
// - the main API's message categories /api/Family/MessageList2 (seed key "messageCategories").
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
class ImApi extends StubServer { // for its helpers (route, api, map, Req, Fail, Json, seed, ...)

    static final int OK = 201, OK0 = 0;
    static final Map<String, String> TOKENS = new HashMap<>();          // im-token -> IM user
    static final Map<String, Object[]> FILES = new HashMap<>();         // file id -> {name, bytes}
    static final Map<String, String> BACKGROUNDS = new HashMap<>();     // user + "/" + group -> background url
    static final Map<String, Object> SORTS = new HashMap<>();           // user -> pinned conversation ids

    static void routes() {
        api("/api/Family/MessageList2", true, ImApi::messageCategories);
        // IM SDK stand-in protocol
        sdk("POST", "/im-sdk/login", ImApi::sdkLogin);
        sdk("POST", "/im-sdk/logout", r -> {
            TOKENS.remove(r.headers.getFirst("im-token"));
            return map();
        });
        sdk("GET", "/im-sdk/groups", ImApi::sdkGroups);
        sdk("GET", "/im-sdk/groups/{groupId}/members", ImApi::sdkMembers);
        sdk("GET", "/im-sdk/conversations", ImApi::sdkConversations);
        sdk("GET", "/im-sdk/conversations/{id}/messages", ImApi::sdkMessages);
        sdk("POST", "/im-sdk/messages", ImApi::sdkSend);
        sdk("POST", "/im-sdk/messages/import", ImApi::sdkImport);
        // IMApi
        im("PUT", "/api/users", OK0, ImApi::usersByName);
        im("PUT", "/api/users/uuid", OK, ImApi::usersByUuid);
        im("GET", "/api/users/{username}/{startTime}/{endTime}", OK0, ImApi::activeConversations);
        im("GET", "/api/users/{source}/{target}/messages/{startTime}/{endTime}", OK0, ImApi::chatMessages);
        im("GET", "/api/groups/{groupId}/messages/{startTime}/{endTime}", OK0, ImApi::groupMessages);
        im("GET", "/schinapp/fv1/groupUser/groupUsers/{imGroupId}", OK, ImApi::groupNicks);
        im("GET", "/schinapp/fv1/groupUser/userDetail/{imId}", OK, ImApi::userDetail);
        im("POST", "/api/file/{username}/upload", OK, ImApi::upload);
        im("POST", "/api/groups/{username}/{groupId}/background", OK, ImApi::setBackground);
        im("GET", "/api/groups/{username}/{groupId}/background", OK, r -> map("url", BACKGROUNDS.getOrDefault(
                account(seg(r, 2)).get("username") + "/" + group(seg(r, 3)).get("groupId"), "")));
        im("POST", "/api/groups/{username}/sort", OK, ImApi::setSort);
        route("GET", IM, "/files/{id}/{name}", r -> FILES.containsKey(seg(r, 1))
                ? new Raw("application/octet-stream", (byte[]) FILES.get(seg(r, 1))[1]) : map("error", "not found"));
        // seed messages: time = now - minutesAgo
        long now = System.currentTimeMillis();
        for (Map<String, Object> m : messages()) {
            if (m.containsKey("minutesAgo")) m.put("time", now - ((Number) m.remove("minutesAgo")).longValue() * 60000);
        }
    }

    // ------------------------------------------------------------------ routing helpers

    /** An IM SDK protocol route: the im-token names the user (login needs none); answer code 0 or failure. */
    static void sdk(String method, String path, Handler h) {
        route(method, IM, path, r -> {
            try {
                if (!path.equals("/im-sdk/login") && !TOKENS.containsKey(r.headers.getFirst("im-token"))) {
                    throw new Fail(401, "unknown token");
                }
                return withCode(OK0, h.handle(r));
            } catch (Fail f) {
                return map("code", f.code, "desc", f.getMessage());
            }
        });
    }

    /** An IMApi route: the headers of IMRetrofitService's interceptor (user_id = mobile, schinapp_token = key). */
    static void im(String method, String path, int ok, Handler h) {
        route(method, IM, path, r -> {
            try {
                Map<String, Object> fam = family(r.headers.getFirst("user_id"));
                if (fam == null || !String.valueOf(fam.get("SecretKey")).equals(r.headers.getFirst("schinapp_token"))) {
                    throw new Fail(401, "token invalid");
                }
                return withCode(ok, h.handle(r));
            } catch (Fail f) {
                return map("code", f.code, "desc", f.getMessage());
            }
        });
    }

    static Map<String, Object> withCode(int code, Object fields) {
        Map<String, Object> answer = map("code", code, "desc", "success");
        answer.putAll((Map<String, Object>) fields);
        return answer;
    }

    static String seg(Req r, int i) {
        return r.path.split("/")[i + 1];
    }

    static Map<String, Object> body(Req r) {
        return (Map<String, Object>) Json.parse(r.body);
    }

    static String user(Req r) {
        return TOKENS.get(r.headers.getFirst("im-token"));
    }

    // ------------------------------------------------------------------ state

    static Map<String, Object> im() {
        return (Map<String, Object>) seed.get("im");
    }

    static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) im().get(key);
    }

    static List<Map<String, Object>> messages() {
        return list("messages");
    }

    static Map<String, Object> account(String name) throws Fail {
        for (Map<String, Object> a : list("accounts")) {
            if (a.get("username").equals(name.toLowerCase())) return a;
        }
        throw new Fail(404, "no such user");
    }

    static Map<String, Object> group(String id) throws Fail {
        for (Map<String, Object> g : list("groups")) {
            if (g.get("groupId").equals(id)) return g;
        }
        throw new Fail(600, "no such group");
    }

    /** Owner, admins and members of the group. */
    static List<String> everyone(Map<String, Object> g) {
        Set<String> all = new LinkedHashSet<>();
        all.add((String) g.get("owner"));
        all.addAll((List<String>) g.get("admins"));
        all.addAll((List<String>) g.get("members"));
        return new ArrayList<>(all);
    }

    static Map<String, Object> memberGroup(String id, String user) throws Fail {
        Map<String, Object> g = group(id);
        if (!everyone(g).contains(user)) throw new Fail(603, "not a member of the group");
        return g;
    }

    /** Messages of a conversation as `user` sees it (Chat: with `id` either way; groups: to `id`), oldest first. */
    static List<Map<String, Object>> conversation(String user, String id, boolean group) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : messages()) {
            boolean isGroup = !"Chat".equals(m.get("chatType"));
            if (group ? isGroup && id.equals(m.get("to"))
                    : !isGroup && (user.equals(m.get("from")) && id.equals(m.get("to")) || id.equals(m.get("from")) && user.equals(m.get("to")))) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingLong(m -> ((Number) m.get("time")).longValue()));
        return out;
    }

    // ------------------------------------------------------------------ main API

    /** Form family_id: that family's message categories with their counts. */
    static Object messageCategories(Req r) {
        Object list = ((Map<String, Object>) seed.get("messageCategories")).get(r.p("family_id"));
        return list == null ? new ArrayList<>() : list;
    }

    // ------------------------------------------------------------------ IM SDK protocol

    static Object sdkLogin(Req r) throws Fail {
        Map<String, Object> b = body(r), a;
        try {
            a = account(String.valueOf(b.get("username")));
        } catch (Fail f) {
            a = null;
        }
        if (a == null || !a.get("password").equals(b.get("password"))) throw new Fail(202, "wrong user name or password");
        String token = hex(16);
        TOKENS.put(token, (String) a.get("username"));
        return map("token", token);
    }

    static Object sdkGroups(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : list("groups")) {
            if (everyone(g).contains(user(r))) {
                out.add(map("groupId", g.get("groupId"), "groupName", g.get("groupName"), "owner", g.get("owner"), "admins", g.get("admins")));
            }
        }
        return map("groups", out);
    }

    static Object sdkMembers(Req r) throws Fail {
        List<String> members = (List<String>) memberGroup(seg(r, 2), user(r)).get("members");
        int from = r.p("cursor") == null || r.p("cursor").isEmpty() ? 0 : Integer.parseInt(r.p("cursor"));
        int to = Math.min(members.size(), from + Integer.parseInt(r.p("pageSize")));
        return map("members", new ArrayList<>(members.subList(from, to)), "cursor", to < members.size() ? String.valueOf(to) : "");
    }

    static Object sdkConversations(Req r) {
        String user = user(r);
        Map<String, Map<String, Object>> last = new LinkedHashMap<>();
        for (Map<String, Object> m : messages()) {
            String id;
            if ("Chat".equals(m.get("chatType"))) {
                if (!user.equals(m.get("from")) && !user.equals(m.get("to"))) continue;
                id = (String) (user.equals(m.get("from")) ? m.get("to") : m.get("from"));
            } else {
                try {
                    memberGroup((String) m.get("to"), user);
                } catch (Fail f) {
                    continue;
                }
                id = (String) m.get("to");
            }
            Map<String, Object> c = last.get(id);
            if (c == null || ((Number) c.get("time")).longValue() <= ((Number) m.get("time")).longValue()) last.put(id, m);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : last.entrySet()) {
            out.add(map("id", e.getKey(), "type", e.getValue().get("chatType"), "lastMessage", e.getValue()));
        }
        return map("conversations", out);
    }

    static Object sdkMessages(Req r) throws Fail {
        String id = seg(r, 2);
        boolean group = !"Chat".equals(r.p("type"));
        if (group) memberGroup(id, user(r));
        long before = Long.parseLong(r.p("before"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : conversation(user(r), id, group)) {
            if (before == 0 || ((Number) m.get("time")).longValue() < before) all.add(m);
        }
        int size = Integer.parseInt(r.p("pageSize"));
        return map("messages", new ArrayList<>(all.subList(Math.max(0, all.size() - size), all.size())));
    }

    static Object sdkSend(Req r) throws Fail {
        Map<String, Object> m = body(r);
        if ("Chat".equals(m.get("chatType"))) account((String) m.get("to"));
        else memberGroup((String) m.get("to"), user(r));
        m.put("from", user(r));
        m.put("time", System.currentTimeMillis());
        messages().add(m);
        return map("msgId", m.get("msgId"), "time", m.get("time"));
    }

    static Object sdkImport(Req r) {
        for (Object o : (List<Object>) body(r).get("messages")) {
            Map<String, Object> m = (Map<String, Object>) o;
            boolean known = false;
            for (Map<String, Object> s : messages()) known |= s.get("msgId").equals(m.get("msgId"));
            if (!known) messages().add(m);
        }
        return map();
    }

    // ------------------------------------------------------------------ IMApi

    /** IMUserBean of an account. */
    static Map<String, Object> userBean(Map<String, Object> a) {
        return map("uuid", a.get("uuid"), "username", a.get("username"), "nickname", a.get("nickname"),
                "nickename", a.get("nickename"), "chatFaceUrl", a.get("avatar"), "userType", a.get("userType"));
    }

    /** Body {"users":[IM user names]}: the IMUserBeans of the known ones. */
    static Object usersByName(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object name : (List<Object>) body(r).get("users")) {
            try {
                out.add(userBean(account(String.valueOf(name))));
            } catch (Fail f) {
                // unknown names are left out
            }
        }
        return map("users", out);
    }

    /** Body {"users":[uuids]} (a parent's mobile, else the user_id): the IMUserBeans of the accounts with one. */
    static Object usersByUuid(Req r) {
        List<Object> uuids = (List<Object>) body(r).get("users"), out = new ArrayList<>();
        for (Map<String, Object> a : list("accounts")) {
            if (uuids.contains(a.get("uuid"))) out.add(userBean(a));
        }
        return map("users", out);
    }

    /** Start and end as yyyyMMddHH: [start hour, end hour + 1 h). */
    static long[] window(Req r, int start) throws Fail {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHH");
        f.setLenient(false);
        try {
            return new long[]{f.parse(seg(r, start)).getTime(), f.parse(seg(r, start + 1)).getTime() + 3600000};
        } catch (ParseException e) {
            throw new Fail(400, "time is not yyyyMMddHH");
        }
    }

    static boolean in(Map<String, Object> m, long[] w) {
        long t = ((Number) m.get("time")).longValue();
        return t >= w[0] && t < w[1];
    }

    /** The single-chat partners and the user's groups with messages in the time span. */
    static Object activeConversations(Req r) throws Fail {
        String user = (String) account(seg(r, 2)).get("username");
        long[] w = window(r, 3);
        Set<String> users = new LinkedHashSet<>(), groups = new LinkedHashSet<>();
        for (Map<String, Object> m : messages()) {
            if (!in(m, w)) continue;
            if ("Chat".equals(m.get("chatType"))) {
                if (user.equals(m.get("from"))) users.add((String) m.get("to"));
                else if (user.equals(m.get("to"))) users.add((String) m.get("from"));
            } else if (everyone(group((String) m.get("to"))).contains(user)) {
                groups.add((String) m.get("to"));
            }
        }
        return map("users", new ArrayList<>(users), "groups", new ArrayList<>(groups));
    }

    static Object chatMessages(Req r) throws Fail {
        String source = (String) account(seg(r, 2)).get("username"), target = (String) account(seg(r, 3)).get("username");
        return page(r, conversation(source, target, false), window(r, 5));
    }

    static Object groupMessages(Req r) throws Fail {
        return page(r, conversation(null, (String) group(seg(r, 2)).get("groupId"), true), window(r, 4));
    }

    /** Page pageNum (from 1) of pageSize of the messages in the window, oldest first, in IMApi's Message form. */
    static Object page(Req r, List<Map<String, Object>> all, long[] w) {
        List<Object> in = new ArrayList<>();
        for (Map<String, Object> m : all) {
            if (in(m, w)) in.add(restMessage(m));
        }
        int size = Integer.parseInt(r.p("pageSize")), from = (Integer.parseInt(r.p("pageNum")) - 1) * size;
        return map("pageTotal", (in.size() + size - 1) / size,
                "messages", from >= in.size() ? new ArrayList<>() : new ArrayList<>(in.subList(from, Math.min(in.size(), from + size))));
    }

    /** A stored message as IMApi's Message: source, target, msgId, timestamp, ext, payload [{type,...}]. */
    static Map<String, Object> restMessage(Map<String, Object> m) {
        Map<String, Object> body = (Map<String, Object>) m.get("body");
        int type = Arrays.asList("TXT", "IMAGE", "VOICE", "VIDEO", "FILE").indexOf(m.get("type")) + 1;
        Map<String, Object> p = type == 1 ? map("type", 1, "text", body.get("text"))
                : map("type", type, "url", body.get("remoteUrl"), "filename", body.get("fileName"), "fileLength", body.get("fileLength"));
        if (type == 3 || type == 4) p.put("length", body.get("length"));
        if (type == 4) p.put("thumb", body.get("thumbnailUrl"));
        List<Object> payload = new ArrayList<>();
        payload.add(p);
        return map("source", m.get("from"), "target", m.get("to"), "msgId", m.get("msgId"), "timestamp", m.get("time"),
                "ext", m.containsKey("ext") ? m.get("ext") : map(), "payload", payload);
    }

    /** The members of a group with their nickname in it (else their own), as MyGroupNickResponse's GroupNick. */
    static Object groupNicks(Req r) throws Fail {
        Map<String, Object> g = group(seg(r, 4));
        Map<String, Object> nicks = (Map<String, Object>) g.get("nicks");
        List<Object> out = new ArrayList<>();
        for (String name : everyone(g)) {
            Map<String, Object> a = account(name);
            out.add(map("userNickname", nicks.containsKey(name) ? nicks.get(name) : a.get("nickname"), "uid", name,
                    "userImage", a.get("avatar"), "userId", a.get("user_id"), "userType", a.get("userType")));
        }
        return map("data", out);
    }

    /** UserInfoBean of an IM account; data null when there is none. */
    static Object userDetail(Req r) {
        Map<String, Object> a;
        try {
            a = account(seg(r, 4));
        } catch (Fail f) {
            return map("data", null);
        }
        return map("data", map("uid", a.get("username"), "user_id", a.get("user_id"), "userNickname", a.get("nickname"),
                "ename", a.get("nickename"), "userType", a.get("userType"), "userImage", a.get("avatar"),
                "mobile", a.get("mobile"), "objectName", a.get("objectName"), "name", a.get("name"),
                "school_name", a.get("school_name"), "school_ename", a.get("school_ename")));
    }

    /** Multipart part "data": stored and served at /files/{id}/{name}. */
    static Object upload(Req r) throws Fail {
        account(seg(r, 2));
        Object data = FriendApi.multipart(r).get("data");
        if (!(data instanceof Object[])) throw new Fail(400, "no file part \"data\"");
        String name = (String) ((Object[]) data)[0];
        String id = String.valueOf(FILES.size() + 1);
        FILES.put(id, (Object[]) data);
        return map("file", map("id", id, "url", "https://" + IM + "/files/" + id + "/" + name));
    }

    /** Body {"id": file id | "0" (none)}: the user's background of a group they belong to. */
    static Object setBackground(Req r) throws Fail {
        String user = (String) account(seg(r, 2)).get("username"), groupId = seg(r, 3);
        memberGroup(groupId, user);
        String id = String.valueOf(body(r).get("id"));
        if ("0".equals(id)) {
            BACKGROUNDS.remove(user + "/" + groupId);
        } else if (FILES.containsKey(id)) {
            BACKGROUNDS.put(user + "/" + groupId, "https://" + IM + "/files/" + id + "/" + FILES.get(id)[0]);
        } else {
            throw new Fail(404, "no such file");
        }
        return map();
    }

    /** Body {"groupIds":[...]}: the user's pinned conversations, in order. */
    static Object setSort(Req r) throws Fail {
        SORTS.put((String) account(seg(r, 2)).get("username"), body(r).get("groupIds"));
        return map();
    }
}
