package com.aldemex.msedu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aldemex.msedu.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.regex.Pattern;

/** Shared steps of the Robolectric tests: waiting for the stand-in server's answers, and a session. */
public final class TestSupport {

    public static final String MOBILE = "13800000001";

    private TestSupport() {
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (answers arrive on background threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Starts a screen that {@link #finishScreens()} ends after the test. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** Ends the screens a test started, so that their polls and requests don't reach the next test. */
    static void finishScreens() {
        for (ActivityController<?> controller : STARTED) controller.pause().stop().destroy();
        STARTED.clear();
    }

    /** The stand-in server's log lines that hold every one of parts. */
    public static List<String> serverLines(String... parts) {
        try {
            return Files.readAllLines(Paths.get("target/stub-server/server.log"), StandardCharsets.UTF_8).stream()
                    .filter(l -> Arrays.stream(parts).allMatch(l::contains)).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The SMS code the stand-in server last "sent" to the mobile, read from its log. */
    public static String lastSmsCode(String mobile) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/stub-server/server.log"), StandardCharsets.UTF_8);
        Pattern p = Pattern.compile("SMS to " + mobile + ": (\\d{6})");
        String code = null;
        for (String line : lines) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        assertNotNull("no SMS code in the server log", code);
        return code;
    }

    /** Logs the seed family in over the API and stores the session as the login screens do. */
    public static String storeFreshSession() throws Exception {
        post("/api/Family/verifycode", "mobile=" + MOBILE);
        String answer = post("/api/Family/Login", "mobile=" + MOBILE + "&verify_code=" + lastSmsCode(MOBILE));
        Matcher m = Pattern.compile("\"SecretKey\":\"([^\"]+)\"").matcher(answer);
        if (!m.find()) {
            fail("login refused: " + answer);
        }
        SPUtil.put("MOBILE", MOBILE);
        SPUtil.put("SECRET_KEY", m.group(1));
        return m.group(1);
    }

    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://edu-api.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

}
