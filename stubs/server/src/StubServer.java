/*
 * Stand-in server for the app's API (https://edu-api.example), IM (https://classcard.example), WeChat
 * (https://api.weixin.qq.com) and update (https://update.example) servers. Plain JDK, no dependencies:
 * HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 (key made by keytool at first start), routes chosen by
 * Host header + method + path. Answers from stubs/server/seed.json and keeps state in memory.
 * Run from the project root (stubs/server/server.sh start|stop).
 */

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public class StubServer {

    static final String API = "edu-api.example", IM = "classcard.example", WX = "api.weixin.qq.com",
            UPDATE = "update.example";
    static final Path OUT = Paths.get("target/stub-server"), SEED = Paths.get("stubs/server/seed.json"),
            HOSTS = Paths.get("stubs/server/hosts");
    static final String PASS = "changeit";
    static final SecureRandom RANDOM = new SecureRandom();

    /** One route: returns the reply body (a JSON value) or throws Fail. */
    interface Handler {
        Object handle(Req r) throws Fail;
    }

    /** A request as the handlers see it: query and form fields merged in params. */
    static class Req {
        String method, host, path, body;
        byte[] raw; // the body as sent (multipart uploads)
        Headers headers;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Object> family; // the signed-in family, for signed API routes

        String p(String name) {
            return params.get(name);
        }
    }

    /** A failure answered in the back end's own error form (API envelope code, WeChat errcode). */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply that is not JSON (a web page, a stored file), sent as it is. */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>(); // handlers may add routes
    static Map<String, Object> seed;                                   // all state, as read from seed.json
    static final Map<String, String> SMS_CODES = new HashMap<>();       // mobile -> verify code
    static final Map<String, String> WX_ACCESS = new HashMap<>();       // openid -> current access_token
    static final Map<String, String> WX_REFRESH = new HashMap<>();      // refresh_token -> openid

    // ------------------------------------------------------------------ routes

    static void routes() {
        // Main API: POST form fields, answer {"StatusCode","Info","Data"}; signed = needs a session.
        api("/api/Family/CheckToken", false, StubServer::checkToken);
        api("/api/Family/verifycode", false, StubServer::verifyCode);
        api("/api/Family/Login", false, StubServer::login);
        api("/api/Family/WechartLogin", false, StubServer::wechatLogin);
        // WeChat OAuth: GET query fields, answer plain JSON, errors {"errcode","errmsg"}.
        wx("/sns/oauth2/access_token", StubServer::wxAccessToken);
        wx("/sns/auth", StubServer::wxAuth);
        wx("/sns/oauth2/refresh_token", StubServer::wxRefreshToken);
        // Each area of the app registers its own endpoints from a file of its own.
        AccountApi.routes();
        MainApi.routes();
        FriendApi.routes();
        ImApi.routes();
        WebApi.routes();
        UpdateApi.routes();
    }

    static void route(String method, String host, String path, Handler h) {
        ROUTES.put(method + " " + host + path, h);
    }

    static void api(String path, boolean signed, Handler h) {
        route("POST", API, path, r -> {
            try {
                if (signed) r.family = session(r);
                return envelope(200, "success", h.handle(r));
            } catch (Fail f) {
                return envelope(f.code, f.getMessage(), null);
            }
        });
    }

    static void wx(String path, Handler h) {
        route("GET", WX, path, r -> {
            try {
                return h.handle(r);
            } catch (Fail f) {
                return map("errcode", f.code, "errmsg", f.getMessage());
            }
        });
    }

    static Map<String, Object> envelope(int code, String info, Object data) {
        return map("StatusCode", code, "Info", info, "Data", data);
    }

    /**
     * Session of a signed API request, as CommonParamsInterceptor sends it: header user_id = the
     * mobile, timestamp = ms, signtoken = md5(timestamp + "#-#" + that family's current SecretKey).
     * The app reads an expired session from the envelope (StatusCode 403 -> logout), not from the
     * HTTP status, so it is answered in the envelope.
     */
    static Map<String, Object> session(Req r) throws Fail {
        Map<String, Object> fam = family(r.headers.getFirst("user_id"));
        if (fam == null || !signed(fam, r.headers.getFirst("timestamp"), r.headers.getFirst("signtoken"))) {
            throw new Fail(403, "Session expired, please log in again");
        }
        return fam;
    }

    static boolean signed(Map<String, Object> fam, String timestamp, String signtoken) {
        String key = (String) fam.get("SecretKey");
        return key != null && timestamp != null && signtoken != null
                && md5(timestamp + "#-#" + key).equalsIgnoreCase(signtoken);
    }

    // ------------------------------------------------------------------ main API

    /** Form user_id (mobile), timestamp, signtoken signed with the stored SecretKey; refused as session() does. */
    static Object checkToken(Req r) throws Fail {
        Map<String, Object> fam = family(r.p("user_id"));
        if (fam == null || !signed(fam, r.p("timestamp"), r.p("signtoken"))) {
            throw new Fail(403, "Token invalid");
        }
        return "";
    }

    static Object verifyCode(Req r) throws Fail {
        String mobile = registered(r.p("mobile"));
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(mobile, code);
        log("SMS to " + mobile + ": " + code);
        return "";
    }

    /** Form mobile, verify_code (+ device_mac, device_id, device_type). */
    static Object login(Req r) throws Fail {
        String mobile = registered(r.p("mobile"));
        String code = SMS_CODES.get(mobile);
        if (code == null || !code.equals(r.p("verify_code"))) throw new Fail(1003, "Wrong verification code");
        SMS_CODES.remove(mobile);
        return loginResponse(family(mobile));
    }

    /** Form OpenID (+ device fields); a WeChat account bound to no family answers 1004. */
    static Object wechatLogin(Req r) throws Fail {
        Map<String, Object> wx = find("wechat", "openid", r.p("OpenID"));
        Map<String, Object> fam = wx == null ? null : family((String) wx.get("mobile"));
        if (fam == null) throw new Fail(1004, "WeChat account not bound");
        return loginResponse(fam);
    }

    /** LoginResponse {mobile, SecretKey, students}; a new SecretKey replaces the family's old one. */
    static Object loginResponse(Map<String, Object> fam) {
        String key = hex(16);
        fam.put("SecretKey", key);
        return map("mobile", fam.get("mobile"), "SecretKey", key, "students", fam.get("students"));
    }

    static String registered(String mobile) throws Fail {
        if (family(mobile) == null) throw new Fail(1002, "Mobile number not registered");
        return mobile;
    }

    static Map<String, Object> family(String mobile) {
        return find("families", "mobile", mobile);
    }

    // ------------------------------------------------------------------ WeChat OAuth

    /** Query appid, secret, code, grant_type=authorization_code; the code names a seed account. */
    static Object wxAccessToken(Req r) throws Fail {
        // Only the code is checked here. The appid, secret and grant_type are ignored, and a seed
        // code can be exchanged any number of times. WeChat checks the appid and secret, and
        // accepts each code only once and only for a few minutes.
        Map<String, Object> wx = find("wechat", "code", r.p("code"));
        if (wx == null) throw new Fail(40029, "invalid code");
        return wxTokens((String) wx.get("openid"), hex(16));
    }

    /** Query access_token, openid. */
    static Object wxAuth(Req r) throws Fail {
        String token = r.p("access_token");
        // A token here stays valid until a newer token for the same openid replaces it, and it
        // never times out. On WeChat, an access_token lapses once its expires_in has passed.
        if (token == null || !token.equals(WX_ACCESS.get(r.p("openid")))) {
            throw new Fail(40001, "invalid credential, access_token is invalid or not latest");
        }
        return map("errcode", 0, "errmsg", "ok");
    }

    /** Query appid, grant_type=refresh_token, refresh_token. */
    static Object wxRefreshToken(Req r) throws Fail {
        // This stub ignores appid and grant_type, and a refresh_token never lapses. WeChat checks
        // the appid and lets a refresh_token expire after a fixed period.
        String openid = WX_REFRESH.get(r.p("refresh_token"));
        if (openid == null) throw new Fail(40030, "invalid refresh_token");
        return wxTokens(openid, r.p("refresh_token"));
    }

    /** A new access_token (replacing the account's previous one) with the given refresh_token. */
    static Object wxTokens(String openid, String refreshToken) {
        String access = hex(16);
        WX_ACCESS.put(openid, access);
        WX_REFRESH.put(refreshToken, openid);
        Map<String, Object> wx = find("wechat", "openid", openid);
        // expires_in is always 7200, as WeChat answers, but nothing here ever expires. scope is
        // always snsapi_userinfo, whereas WeChat returns the scope the user actually granted.
        return map("access_token", access, "expires_in", 7200, "refresh_token", refreshToken,
                "openid", openid, "scope", "snsapi_userinfo", "unionid", wx.get("unionid"));
    }

    // ------------------------------------------------------------------ server

    public static void main(String[] args) throws Exception {
        seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8));
        routes();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : Arrays.asList(http, https)) {
            s.createContext("/", StubServer::dispatch);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        log("stand-in server listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
    }

    static void dispatch(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        r.path = ex.getRequestURI().getPath();
        r.headers = ex.getRequestHeaders();
        r.raw = readAll(ex.getRequestBody());
        r.body = new String(r.raw, StandardCharsets.UTF_8);
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String type = r.headers.getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(r.body, r.params);

        String key = r.method + " " + r.host + r.path;
        Handler h = ROUTES.get(key);
        for (Map.Entry<String, Handler> e : ROUTES.entrySet()) { // paths with {name} segments
            if (h == null && e.getKey().contains("{") && key.matches(e.getKey().replaceAll("\\{\\w+}", "[^/]+"))) h = e.getValue();
        }
        int status = 200;
        Object reply;
        if (h == null) {
            status = 404;
            reply = map("error", "not found");
        } else {
            try {
                synchronized (StubServer.class) {
                    reply = h.handle(r);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                status = 500;
                reply = map("error", String.valueOf(t));
            }
        }
        String out = reply instanceof Raw ? ((Raw) reply).type + ", " + ((Raw) reply).bytes.length + " bytes" : Json.write(reply);
        log(status + " " + r.method + " " + r.host + r.path + " " + r.params + " -> " + out
                + (ex instanceof HttpsExchange ? " via https" : " via http") + (r.headers.containsKey("signtoken") ? ", signed" : ""));
        byte[] bytes = reply instanceof Raw ? ((Raw) reply).bytes : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof Raw ? ((Raw) reply).type : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * TLS key: made once by keytool into target/stub-server/server.jks, its subjectAltName naming
     * every host of stubs/server/hosts and 127.0.0.1; the certificate goes to server.crt and into
     * truststore.jks (password changeit), which the app's JVM trusts.
     */
    static SSLContext tls() throws Exception {
        Path ks = OUT.resolve("server.jks"), ts = OUT.resolve("truststore.jks"), crt = OUT.resolve("server.crt");
        Files.createDirectories(OUT);
        if (!Files.exists(ks)) {
            Files.deleteIfExists(ts);
            StringBuilder san = new StringBuilder("ip:127.0.0.1");
            for (String line : Files.readAllLines(HOSTS)) {
                String[] f = line.replaceFirst("#.*", "").trim().split("\\s+");
                for (int i = 1; i < f.length; i++) san.append(",dns:").append(f[i]);
            }
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in server", "-ext", "SAN=" + san, "-keystore", ks.toString(),
                    "-storetype", "JKS", "-storepass", PASS, "-keypass", PASS);
        }
        if (!Files.exists(ts) || !Files.exists(crt)) {
            Files.deleteIfExists(ts);
            keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", ks.toString(), "-storepass", PASS,
                    "-file", crt.toString());
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", crt.toString(),
                    "-keystore", ts.toString(), "-storetype", "JKS", "-storepass", PASS);
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(ks)) {
            store.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed:\n" + output);
        log("keytool " + args[0] + " done");
    }

    // ------------------------------------------------------------------ helpers

    /** The element of seed list `list` whose `key` equals value (null when value is null). */
    static Map<String, Object> find(String list, String key, String value) {
        if (value == null) return null;
        for (Object o : (List<Object>) seed.get(list)) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (value.equals(m.get(key))) return m;
        }
        return null;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static void log(String msg) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + msg);
        System.out.flush();
    }

    /** Minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> Long/Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw j.error("trailing text");
            return v;
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v == null || v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else if (v instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    sb.append(sep);
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                    sep = ",";
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    sb.append(sep);
                    write(o, sb);
                    sep = ",";
                }
                sb.append(']');
            } else {
                sb.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c == '\n') sb.append("\\n");
                    else if (c == '\r') sb.append("\\r");
                    else if (c == '\t') sb.append("\\t");
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            }
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (accept('}')) return m;
                do {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                } while (accept(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (accept(']')) return l;
                do {
                    l.add(value());
                    ws();
                } while (accept(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw error("unexpected character");
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw error("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean accept(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) {
            if (!accept(c)) throw error("expected '" + c + "'");
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON " + what + " at " + i);
        }
    }
}
