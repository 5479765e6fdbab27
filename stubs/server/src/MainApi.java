// Stand-in server (see StubServer.java): the endpoints of the main screen and its tabs (service, mine, profile).
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class MainApi extends StubServer {

    static final Path AVATARS = OUT.resolve("avatars");
    static final String AVATAR = "/api/Family/Avatar";

    static void routes() {
        api("/api/Family/UserInfo", true, MainApi::userInfo);
        api("/api/Family/MyServicesListNew2", true, r -> Json.write(services(r)));
        api("/api/Family/MyPages2", true, MainApi::myPages);
        api("/api/Family/ModifyAvatar", true, MainApi::modifyAvatar);
        route("GET", API, AVATAR, MainApi::avatar);
    }

    /** The signed-in family's student entry with this family_id (each child has one). */
    static Map<String, Object> member(Req r, String familyId) throws Fail {
        for (Object o : (List<Object>) r.family.get("students")) {
            Map<String, Object> s = (Map<String, Object>) o;
            if (s.get("family_id").equals(familyId)) return s;
        }
        throw new Fail(1005, "Not a member of this family");
    }

    static Map<String, Object> user(Map<String, Object> member) {
        return find("family_users", "family_id", (String) member.get("family_id"));
    }

    /** Form family_id: a list of one UserInfoResponse {NAME, RELATION_VALUE, mobile, user_image}. */
    static Object userInfo(Req r) throws Fail {
        Map<String, Object> m = member(r, r.p("family_id")), u = user(m);
        return List.of(map("NAME", m.get("family_name"), "RELATION_VALUE", u.get("RELATION_VALUE"),
                "mobile", r.family.get("mobile"), "user_image", u.get("user_image")));
    }

    /** Form family_id, mobile, company_id: the school's service page (ServiceResponseNew), written as a JSON string. */
    static Object services(Req r) throws Fail {
        Map<String, Object> m = member(r, r.p("family_id"));
        if (!r.family.get("mobile").equals(r.p("mobile")) || !m.get("company_id").equals(r.p("company_id"))) {
            throw new Fail(1005, "Not a member of this family");
        }
        Map<String, Object> s = find("school_services", "company_id", r.p("company_id"));
        return map("banner", s.get("banner"), "news", s.get("news"), "school_application", s.get("applications"),
                "other_info", s.get("other_info"));
    }

    /** Form family_id: that child's "my services" (OperateResponse1). */
    static Object myPages(Req r) throws Fail {
        String familyId = (String) member(r, r.p("family_id")).get("family_id");
        List<Object> pages = new ArrayList<>();
        for (Object o : (List<Object>) seed.get("my_pages")) {
            Map<String, Object> p = new HashMap<>((Map<String, Object>) o);
            if (familyId.equals(p.remove("family_id"))) pages.add(p);
        }
        return pages;
    }

    /**
     * Multipart mobile, company_id and the picture as part "data": stored under
     * target/stub-server/avatars, becomes the user_image of that child's family member; Data = its URL.
     */
    static Object modifyAvatar(Req r) throws Fail {
        Map<String, Object> parts = FriendApi.multipart(r);
        String mobile = (String) parts.get("mobile"), companyId = (String) parts.get("company_id");
        byte[] data = parts.get("data") instanceof Object[] ? (byte[]) ((Object[]) parts.get("data"))[1] : null;
        if (data == null || data.length == 0) throw new Fail(1006, "No picture");
        for (Object o : (List<Object>) r.family.get("students")) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (!m.get("company_id").equals(companyId) || !r.family.get("mobile").equals(mobile)) continue;
            String name = m.get("family_id") + "-" + hex(4) + ".jpg";
            try {
                Files.createDirectories(AVATARS);
                Files.write(AVATARS.resolve(name), data);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String url = "http://" + API + AVATAR + "?name=" + name;
            user(m).put("user_image", url);
            return url;
        }
        throw new Fail(1005, "Not a member of this family");
    }

    /** Query name: a stored avatar's bytes. */
    static Object avatar(Req r) {
        String name = r.p("name");
        if (name == null || !name.matches("[\\w-]+\\.jpg")) throw new IllegalArgumentException("bad name");
        try {
            return new Raw("image/jpeg", Files.readAllBytes(AVATARS.resolve(name)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
