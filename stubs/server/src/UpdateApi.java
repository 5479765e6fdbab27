// Stand-in server (see StubServer.java): the endpoints of the update server (update.example).
// The update plugin posts {platform, appId, appVersion, envType} as JSON and reads the answer's
// lower-case "data" object (no status envelope). Releases come from seed.json "update"; each
// release's package is a zip made from its "files" and served under /appservice/package/.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unchecked")
class UpdateApi {

    static void routes() {
        StubServer.route("POST", StubServer.UPDATE, "/appservice/appVersion/checkUpdate", UpdateApi::checkUpdate);
        // One route per package: the zip is built once, its MD5 is the one answered unless the
        // release records the MD5 taken when it was published.
        for (Map<String, Object> app : apps()) {
            for (Map<String, Object> rel : releases(app)) {
                byte[] pkg = zip((Map<String, Object>) rel.get("files"));
                String path = "/appservice/package/" + rel.get("id") + ("1".equals(rel.get("pkgType")) ? ".zip" : ".apk");
                rel.put("appUrl", "https://" + StubServer.UPDATE + path);
                rel.putIfAbsent("pkgMd5", md5(pkg));
                StubServer.route("GET", StubServer.UPDATE, path, r -> new StubServer.Raw("application/octet-stream", pkg));
            }
        }
    }

    /**
     * Body {platform, appId, appVersion, envType}. The newest full release above appVersion is
     * offered; a patch (pkgType "1") built on exactly appVersion for that same version is offered
     * instead of it. method 0 (forced) when any release above appVersion is forced, else 1.
     */
    static Object checkUpdate(StubServer.Req r) {
        ((Map<String, Object>) StubServer.Json.parse(r.body)).forEach((k, v) -> r.params.put(k, (String) v));
        String version = r.p("appVersion");
        Map<String, Object> app = null;
        for (Map<String, Object> a : apps()) {
            if (a.get("appId").equals(r.p("appId")) && a.get("platform").equals(r.p("platform"))
                    && a.get("envType").equals(r.p("envType"))) app = a;
        }
        if (app == null || version == null) return StubServer.map("data", null, "msg", "unknown app or version");
        Map<String, Object> latest = null;
        boolean forced = false;
        for (Map<String, Object> rel : releases(app)) {
            if ("1".equals(rel.get("pkgType"))) continue;
            if (compare(ver(rel), version) > 0 && Boolean.TRUE.equals(rel.get("forced"))) forced = true;
            if (latest == null || compare(ver(rel), ver(latest)) > 0) latest = rel;
        }
        if (latest == null || compare(ver(latest), version) <= 0) {
            return StubServer.map("data", StubServer.map("updated", false, "version", version));
        }
        Map<String, Object> offer = latest;
        for (Map<String, Object> rel : releases(app)) {
            if ("1".equals(rel.get("pkgType")) && version.equals(rel.get("base")) && ver(latest).equals(ver(rel))) offer = rel;
        }
        return StubServer.map("data", StubServer.map("id", offer.get("id"), "version", ver(offer),
                "info", offer.get("info"), "appUrl", offer.get("appUrl"), "pkgMd5", offer.get("pkgMd5"),
                "pkgType", offer.get("pkgType"), "updateHints", offer.get("updateHints"), "updated", true,
                "method", forced ? 0 : 1, "strategyTrigger", offer.get("strategyTrigger"),
                "completeTrigger", offer.get("completeTrigger"), "networkRequire", offer.get("networkRequire")));
    }

    static List<Map<String, Object>> apps() {
        return (List<Map<String, Object>>) ((Map<String, Object>) StubServer.seed.get("update")).get("apps");
    }

    static List<Map<String, Object>> releases(Map<String, Object> app) {
        return (List<Map<String, Object>>) app.get("releases");
    }

    static String ver(Map<String, Object> rel) {
        return (String) rel.get("version");
    }

    /** Dotted numbers, then the "-n" build number; a missing part counts below 0 ("1.0.0" < "1.0.0-1"). */
    static int compare(String a, String b) {
        String[] x = a.split("[.-]"), y = b.split("[.-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : -1, n = i < y.length ? Long.parseLong(y[i]) : -1;
            if (p != n) return Long.compare(p, n);
        }
        return 0;
    }

    static byte[] zip(Map<String, Object> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, Object> f : files.entrySet()) {
                ZipEntry e = new ZipEntry(f.getKey());
                e.setTime(0);
                zip.putNextEntry(e);
                zip.write(((String) f.getValue()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
