// Stand-in server (see StubServer.java): the endpoints of the friend circle (posts, likes, replies, files, user tree).

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State (seed.json): circle_people (users of the circle who are not families of this server),
 * circle_posts (posts with their likes, replies and file ids, newest added at the end),
 * circle_files (stored files), circle_user_tree (per company_id the nodes of QueryXXTUser_APP),
 * circle_posters (family ids that may post), circle_pages (web pages served for link previews).
 * Users are family ids (form field user_id); a signed request may act only for the students of its
 * own family. A post is seen by its author and, unless issecret is "1", by everyone when it names no
 * users in publish_users, else by the users named there (their userId). Times are kept as
 * "yyyy/MM/dd HH:mm:ss"; replies answer theirs as "yyyy-MM-dd'T'HH:mm:ss".
 */
@SuppressWarnings("unchecked")
class FriendApi extends StubServer {

    static final String TIME = "yyyy/MM/dd HH:mm:ss";

    static void routes() {
        api("/api/Family/DynamicList", true, FriendApi::dynamicList);
        api("/api/Family/QueryOneDynamicInfo", true, FriendApi::queryOne);
        api("/api/Family/QueryBachDynamicInfo", true, FriendApi::queryBatch);
        api("/api/Family/DoLike", true, FriendApi::doLike);
        api("/api/Family/ReplyMsg", true, FriendApi::replyMsg);
        api("/api/Family/DeleteReply", true, FriendApi::deleteReply);
        api("/api/Family/DeleteDynamic", true, FriendApi::deleteDynamic);
        api("/api/Family/NewstCount", true, FriendApi::newstCount);
        api("/api/Family/QueryTimespanInfo", true, FriendApi::queryTimespan);
        api("/api/Family/SaveDynamic", true, r -> saveDynamic(r, false));
        api("/api/Family/SaveDynamicVideo", true, r -> saveDynamic(r, true));
        api("/api/user/UserDynamicRoot", true, r -> list("circle_posters").contains(me(r)) ? 1 : 0);
        api("/api/user/FtpUpload", true, FriendApi::ftpUpload);
        // The app's JSON client (RetrofitService.queryXXTUser) sends no signature, so neither may be asked for one.
        api("/api/user/QueryXXTUser_APP", false, FriendApi::queryXXTUser);
        for (Object o : list("circle_files")) serveFile((Map<String, Object>) o);
        // each page's icon is served on its host, as a picture (file 8001's)
        byte[] icon = Base64.getDecoder().decode((String) find("circle_files", "FILE_ID", "8001").get("data"));
        for (Object o : list("circle_pages")) {
            Map<String, Object> page = (Map<String, Object>) o;
            byte[] html = ("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>" + page.get("title")
                    + "</title>\n<link rel=\"apple-touch-icon\" href=\"" + page.get("icon") + "\">\n"
                    + "<link rel=\"shortcut icon\" href=\"" + page.get("icon") + "\" type=\"image/x-icon\">\n</head>\n"
                    + "<body>\n<h1>" + page.get("title") + "</h1>\n<p>" + page.get("text") + "</p>\n</body>\n</html>\n")
                    .getBytes(StandardCharsets.UTF_8);
            route("GET", (String) page.get("host"), (String) page.get("path"), r -> new Raw("text/html; charset=utf-8", html));
            route("GET", (String) page.get("host"), URI.create("http://" + page.get("host") + page.get("path")).resolve((String) page.get("icon")).getPath(), r -> new Raw("image/png", icon));
        }
    }

    // ------------------------------------------------------------------ posts

    /** Form user_id, currpage (from 1), pagesize -> {totalPage, dynamicLists}, newest first. */
    static Object dynamicList(Req r) throws Fail {
        String me = me(r);
        int page = num(r, "currpage"), size = num(r, "pagesize");
        if (page < 1 || size < 1) throw new Fail(1100, "Bad page");
        List<Object> seen = new ArrayList<>();
        List<Object> posts = list("circle_posts");
        for (int i = posts.size() - 1; i >= 0; i--) {
            Map<String, Object> post = (Map<String, Object>) posts.get(i);
            if (visible(post, me)) seen.add(dynamic(post, me));
        }
        int from = Math.min((page - 1) * size, seen.size());
        return map("totalPage", (seen.size() + size - 1) / size,
                "dynamicLists", seen.subList(from, Math.min(from + size, seen.size())));
    }

    /** Form user_id, msg_id -> the post. */
    static Object queryOne(Req r) throws Fail {
        String me = me(r);
        return dynamic(post(r.p("msg_id"), me), me);
    }

    /** Form user_id, msg_id = ids joined with "," -> the posts among them still there to see. */
    static Object queryBatch(Req r) throws Fail {
        String me = me(r);
        List<Object> out = new ArrayList<>();
        for (String id : String.valueOf(r.p("msg_id")).split(",")) {
            Map<String, Object> post = find("circle_posts", "msgId", id);
            if (post != null && visible(post, me)) out.add(dynamic(post, me));
        }
        return out;
    }

    /** Form user_id, msg_id: likes the post, or takes the like back -> the post's likes [{id, name}]. */
    static Object doLike(Req r) throws Fail {
        String me = me(r);
        Map<String, Object> post = post(r.p("msg_id"), me);
        List<Object> likes = (List<Object>) post.get("likes");
        if (!likes.removeIf(l -> me.equals(((Map<String, Object>) l).get("userId")))) {
            likes.add(map("userId", me, "time", now()));
        }
        return likes(post);
    }

    /** Form user_id, msg_id, parent_reply_id ("" = on the post), replycontent -> the post's replies. */
    static Object replyMsg(Req r) throws Fail {
        String me = me(r);
        Map<String, Object> post = post(r.p("msg_id"), me);
        String text = r.p("replycontent"), parent = r.p("parent_reply_id") == null ? "" : r.p("parent_reply_id");
        if (text == null || text.trim().isEmpty()) throw new Fail(1103, "Reply is empty");
        if (!parent.isEmpty() && reply(post, parent) == null) throw new Fail(1104, "The reply has been deleted");
        List<Object> replies = (List<Object>) post.get("replies");
        replies.add(map("replyId", nextId(), "userId", me, "parentReplyId", parent,
                "content", text, "time", now()));
        return replies(post, me);
    }

    /** Form reply_id: only a reply of the signed-in family's own. */
    static Object deleteReply(Req r) throws Fail {
        for (Object o : list("circle_posts")) {
            Map<String, Object> reply = reply((Map<String, Object>) o, r.p("reply_id"));
            if (reply != null) {
                own(r, (String) reply.get("userId"));
                ((List<Object>) ((Map<String, Object>) o).get("replies")).remove(reply);
                return "";
            }
        }
        throw new Fail(1104, "The reply has been deleted");
    }

    /** Form msg_id: only a post of the signed-in family's own; its likes and replies stay in the inbox. */
    static Object deleteDynamic(Req r) throws Fail {
        Map<String, Object> post = find("circle_posts", "msgId", r.p("msg_id"));
        if (post == null || Boolean.TRUE.equals(post.get("deleted"))) throw new Fail(1102, "The post has been deleted");
        own(r, (String) post.get("userId"));
        post.put("deleted", true);
        return "";
    }

    /**
     * Form msg_type (2 = web link: msg_url, msg_title, msg_image), msg_content, publish_user,
     * publish_users (JSON list of users, "" = everyone), company_id, user_id, issecret, files_id (ids
     * joined with ","); a video post sends first_frame_file_id and no msg_type -> the new msgId.
     */
    static Object saveDynamic(Req r, boolean video) throws Fail {
        String me = me(r);
        List<Object> files = new ArrayList<>();
        for (String id : String.valueOf(r.p("files_id")).split(",")) {
            if (id.isEmpty() || id.equals("null")) continue;
            file(id);
            files.add(video ? map("file", id, "frame", file(r.p("first_frame_file_id")).get("FILE_ID")) : map("file", id));
        }
        if (video && files.size() != 1) throw new Fail(1105, "A video post takes one video");
        Object users = r.p("publish_users") == null || r.p("publish_users").isEmpty() ? new ArrayList<>()
                : Json.parse(r.p("publish_users"));
        long msgType = video ? 1 : num(r, "msg_type");
        String id = nextId();
        list("circle_posts").add(map("msgId", id, "userId", me, "msgContent", r.p("msg_content"), "msgType", msgType,
                "msgTitle", msgType == 2 ? r.p("msg_title") : null, "msgImage", msgType == 2 ? r.p("msg_image") : null,
                "msgUrl", msgType == 2 ? r.p("msg_url") : null, "createdTime", now(), "publishUsers", users,
                "issecret", r.p("issecret"), "files", files, "likes", new ArrayList<>(), "replies", new ArrayList<>()));
        return id;
    }

    // ------------------------------------------------------------------ news of own posts

    /** Form user_id, begintime -> [{dynamicCount, replyCount, likeCount}] since then (others' only). */
    static Object newstCount(Req r) throws Fail {
        String me = me(r);
        String since = time(r.p("begintime"));
        int posts = 0;
        for (Object o : list("circle_posts")) {
            Map<String, Object> post = (Map<String, Object>) o;
            if (!me.equals(post.get("userId")) && visible(post, me) && since.compareTo((String) post.get("createdTime")) <= 0) {
                posts++;
            }
        }
        return Arrays.asList(map("dynamicCount", posts, "replyCount", news(me, since, "replies").size(),
                "likeCount", news(me, since, "likes").size()));
    }

    /** Form user_id, begintime -> Data a JSON string {likeinfo, replyinfo} of others on own posts since then. */
    static Object queryTimespan(Req r) throws Fail {
        String me = me(r);
        String since = time(r.p("begintime"));
        List<Object> likes = new ArrayList<>(), replies = new ArrayList<>();
        for (Object[] n : news(me, since, "likes")) {
            Map<String, Object> post = (Map<String, Object>) n[0], like = (Map<String, Object>) n[1];
            Map<String, Object> who = person((String) like.get("userId"));
            likes.add(map("likeUserImage", who.get("image"), "likeUserName", who.get("name"), "likeTime", like.get("time"),
                    "msgId", post.get("msgId"), "msgStatus", Boolean.TRUE.equals(post.get("deleted")) ? 0 : 1,
                    "msgContent", post.get("msgContent"), "files", files(post)));
        }
        for (Object[] n : news(me, since, "replies")) {
            Map<String, Object> post = (Map<String, Object>) n[0], reply = (Map<String, Object>) n[1];
            Map<String, Object> who = person((String) reply.get("userId"));
            replies.add(map("replyUserImage", who.get("image"), "replyUserName", who.get("name"),
                    "replyTime", reply.get("time"), "replyContent", reply.get("content"), "msgId", post.get("msgId"),
                    "msgStatus", Boolean.TRUE.equals(post.get("deleted")) ? 0 : 1, "msgContent", post.get("msgContent"),
                    "files", files(post)));
        }
        return Json.write(map("likeinfo", likes, "replyinfo", replies));
    }

    /** [post, like or reply] of others on the user's own posts (deleted ones too) at or after since. */
    static List<Object[]> news(String me, String since, String kind) {
        List<Object[]> out = new ArrayList<>();
        for (Object o : list("circle_posts")) {
            Map<String, Object> post = (Map<String, Object>) o;
            if (!me.equals(post.get("userId"))) continue;
            for (Object e : (List<Object>) post.get(kind)) {
                Map<String, Object> m = (Map<String, Object>) e;
                if (!me.equals(m.get("userId")) && since.compareTo((String) m.get("time")) <= 0) out.add(new Object[]{post, m});
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ files and users

    /**
     * Multipart fileName, user_id (the mobile), company_id, UploadType, data (the file) -> the file
     * stored and served at its HTTP_URL: [{FILE_ID, OLD_FILE_NAME, NEW_FILE_NAME, FILE_PATH, HTTP_URL, FILE_TYPE}].
     */
    static Object ftpUpload(Req r) throws Fail {
        Map<String, Object> parts = multipart(r);
        if (!r.family.get("mobile").equals(parts.get("user_id"))) throw new Fail(1106, "Wrong user");
        Object[] data = (Object[]) parts.get("data");
        if (data == null || ((byte[]) data[1]).length == 0) throw new Fail(1107, "No file");
        String name = parts.get("fileName") instanceof String ? (String) parts.get("fileName") : (String) data[0];
        String id = nextId();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        Map<String, Object> file = map("FILE_ID", id, "ORIGINAL_FILE_NAME", name,
                "FILE_NAME", id + (ext.isEmpty() ? "" : "." + ext), "FILE_TYPE", ext,
                "FILE_SIZE", String.valueOf(((byte[]) data[1]).length),
                "data", Base64.getEncoder().encodeToString((byte[]) data[1]));
        list("circle_files").add(file);
        serveFile(file);
        return Arrays.asList(map("FILE_ID", id, "OLD_FILE_NAME", name, "NEW_FILE_NAME", file.get("FILE_NAME"),
                "FILE_PATH", path(file), "HTTP_URL", "http://" + API + path(file), "FILE_TYPE", ext));
    }

    /** JSON body {"userid": family id} (the JSON client writes single quotes) -> Data the JSON string of the tree's nodes. */
    static Object queryXXTUser(Req r) throws Fail {
        Matcher m = Pattern.compile("[\"']userid[\"']\\s*:\\s*[\"']([^\"']*)[\"']").matcher(r.body);
        Map<String, Object> student = m.find() ? student(m.group(1)) : null;
        if (student == null) throw new Fail(1101, "Unknown user");
        Object nodes = ((Map<String, Object>) seed.get("circle_user_tree")).get(student.get("company_id"));
        return Json.write(nodes == null ? new ArrayList<>() : nodes);
    }

    static void serveFile(Map<String, Object> file) {
        if (file.get("data") == null) return;
        byte[] bytes = Base64.getDecoder().decode((String) file.get("data"));
        String ext = (String) file.get("FILE_TYPE");
        String type = ext.matches("jpe?g") ? "image/jpeg" : ext.equals("png") ? "image/png"
                : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
        route("GET", API, path(file), r -> new Raw(type, bytes));
    }

    static String path(Map<String, Object> file) {
        return "/UploadFiles/" + file.get("FILE_NAME");
    }

    static Map<String, Object> file(String id) throws Fail {
        Map<String, Object> f = find("circle_files", "FILE_ID", id);
        if (f == null) throw new Fail(1105, "File not found: " + id);
        return f;
    }

    /** FileBean form of a post's files; a video's carries its first frame. */
    static List<Object> files(Map<String, Object> post) {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) post.get("files")) {
            Map<String, Object> ref = (Map<String, Object>) o, bean = new LinkedHashMap<>();
            bean.put("RELATIONSHIP_ID", post.get("msgId"));
            fileFields(find("circle_files", "FILE_ID", (String) ref.get("file")), "", bean);
            if (ref.get("frame") != null) fileFields(find("circle_files", "FILE_ID", (String) ref.get("frame")), "First_Frame_", bean);
            out.add(bean);
        }
        return out;
    }

    static void fileFields(Map<String, Object> f, String prefix, Map<String, Object> bean) {
        for (String k : new String[]{"FILE_ID", "ORIGINAL_FILE_NAME", "FILE_NAME", "FILE_SIZE", "FILE_TYPE"}) {
            bean.put(prefix + k, f.get(k));
        }
        bean.put(prefix + "FILE_PATH", path(f));
        bean.put(prefix + "HTTP_URL", "http://" + API + path(f));
    }

    // ------------------------------------------------------------------ helpers

    /** The post in the form of DynamicListResponse.Dynamic, as the user sees it. */
    static Map<String, Object> dynamic(Map<String, Object> post, String me) {
        Map<String, Object> who = person((String) post.get("userId"));
        return map("msgId", post.get("msgId"), "publishUser", who.get("name"), "userImage", who.get("image"),
                "msgContent", post.get("msgContent"), "msgType", post.get("msgType"), "msgTitle", post.get("msgTitle"),
                "msgImage", post.get("msgImage"), "msgUrl", post.get("msgUrl"), "createdTime", post.get("createdTime"),
                "createdBy", post.get("userId"), "isSelf", me.equals(post.get("userId")) ? 1 : 0,
                "like", likes(post), "reply", replies(post, me), "files", files(post));
    }

    static List<Object> likes(Map<String, Object> post) {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) post.get("likes")) {
            String id = (String) ((Map<String, Object>) o).get("userId");
            out.add(map("id", id, "name", person(id).get("name")));
        }
        return out;
    }

    /** ReplyBean form; authorname is the name of the one replied to. */
    static List<Object> replies(Map<String, Object> post, String me) {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) post.get("replies")) {
            Map<String, Object> reply = (Map<String, Object>) o;
            Map<String, Object> who = person((String) reply.get("userId"));
            Map<String, Object> parent = reply(post, (String) reply.get("parentReplyId"));
            Map<String, Object> to = parent == null ? map() : person((String) parent.get("userId"));
            out.add(map("REPLY_ID", reply.get("replyId"), "REPLY_CONTENT", reply.get("content"),
                    "CREATED_TIME", ((String) reply.get("time")).replace('/', '-').replace(' ', 'T'),
                    "PARENT_REPLY_ID", reply.get("parentReplyId"), "USER_ID", reply.get("userId"),
                    "name", who.get("name"), "ename", who.get("ename"), "authorname", to.get("name"),
                    "authorename", to.get("ename"), "IsSelfReply", me.equals(reply.get("userId")) ? 1 : 0,
                    "user_image", who.get("image")));
        }
        return out;
    }

    static Map<String, Object> reply(Map<String, Object> post, String replyId) {
        for (Object o : (List<Object>) post.get("replies")) {
            if (((Map<String, Object>) o).get("replyId").equals(replyId)) return (Map<String, Object>) o;
        }
        return null;
    }

    /** A post the user may see; a deleted or hidden one answers 1102. */
    static Map<String, Object> post(String msgId, String me) throws Fail {
        Map<String, Object> post = find("circle_posts", "msgId", msgId);
        if (post == null || !visible(post, me)) throw new Fail(1102, "The post has been deleted");
        return post;
    }

    static boolean visible(Map<String, Object> post, String me) {
        if (Boolean.TRUE.equals(post.get("deleted"))) return false;
        if (me.equals(post.get("userId"))) return true;
        if ("1".equals(post.get("issecret"))) return false;
        List<Object> users = (List<Object>) post.get("publishUsers");
        if (users.isEmpty()) return true;
        for (Object u : users) {
            if (me.equals(((Map<String, Object>) u).get("userId"))) return true;
        }
        return false;
    }

    /** The form's user_id, which must be a student of the signed-in family. */
    static String me(Req r) throws Fail {
        own(r, r.p("user_id"));
        return r.p("user_id");
    }

    static void own(Req r, String userId) throws Fail {
        for (Object s : (List<Object>) r.family.get("students")) {
            if (((Map<String, Object>) s).get("family_id").equals(userId)) return;
        }
        throw new Fail(1101, "Not your own");
    }

    /** Name, ename and image of a user: a family's student entry, else circle_people. */
    static Map<String, Object> person(String userId) {
        Map<String, Object> s = student(userId);
        if (s != null) return map("name", s.get("family_name"), "ename", s.get("family_name"), "image", s.get("user_image"));
        Map<String, Object> p = find("circle_people", "user_id", userId);
        return p != null ? map("name", p.get("name"), "ename", p.get("ename"), "image", p.get("user_image"))
                : map("name", userId, "ename", userId, "image", "");
    }

    static Map<String, Object> student(String familyId) {
        for (Object f : list("families")) {
            for (Object s : (List<Object>) ((Map<String, Object>) f).get("students")) {
                if (((Map<String, Object>) s).get("family_id").equals(familyId)) return (Map<String, Object>) s;
            }
        }
        return null;
    }

    static List<Object> list(String key) {
        return (List<Object>) seed.get(key);
    }

    static int num(Req r, String field) throws Fail {
        try {
            return Integer.parseInt(r.p(field));
        } catch (NumberFormatException e) {
            throw new Fail(1100, "Bad " + field);
        }
    }

    /** A begintime as sent, checked against the pattern. */
    static String time(String text) throws Fail {
        try {
            return new SimpleDateFormat(TIME).format(new SimpleDateFormat(TIME).parse(text));
        } catch (ParseException | NullPointerException e) {
            throw new Fail(1100, "Bad begintime");
        }
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    static long lastId;

    /** A new id for a post, reply or file: counted on from the largest of the seed. */
    static String nextId() {
        if (lastId == 0) {
            for (Object o : list("circle_files")) lastId = Math.max(lastId, id(o, "FILE_ID"));
            for (Object o : list("circle_posts")) {
                lastId = Math.max(lastId, id(o, "msgId"));
                for (Object reply : (List<Object>) ((Map<String, Object>) o).get("replies")) lastId = Math.max(lastId, id(reply, "replyId"));
            }
        }
        return String.valueOf(++lastId);
    }

    static long id(Object o, String key) {
        return Long.parseLong((String) ((Map<String, Object>) o).get(key));
    }

    /** Fields of a multipart/form-data body: text parts as String, file parts as {filename, bytes}. */
    static Map<String, Object> multipart(Req r) throws Fail {
        String type = r.headers.getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) throw new Fail(1100, "Not a multipart request");
        byte[] body = r.raw, sep = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object> out = new LinkedHashMap<>();
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2, next = indexOf(body, sep, start);
            if (next < 0) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                out.put(name.group(1), file.find() ? new Object[]{file.group(1), content}
                        : new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return out;
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
