package com.aldemex.msedu;

import static com.aldemex.msedu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldemex.msedu.component.H5FileOpenHelper;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.LoginActivity;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** E1 page host, E2 attachments, E3 the JavaScript bridge of WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewTest.RecordingWebView.class)
public class WebViewTest {

    /** Robolectric's WebView runs no JavaScript: this keeps every URL/script the app loads into it. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> LOADED = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            LOADED.add(url);
            super.loadUrl(url);
        }
    }

    static final String PAGE = "http://app.example/UI/Help/HelpAndFeedback.aspx";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        RecordingWebView.LOADED.clear();
    }

    static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    WebViewActivity open() {
        return open(new Intent(app, WebViewActivity.class).putExtra("page_url", PAGE));
    }

    static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv));
    }

    /** Waits for the page's JS function to be called by the app and returns that call. */
    static String callback(String function) {
        String[] found = new String[1];
        waitUntil(() -> {
            for (String url : RecordingWebView.LOADED) {
                if (url.startsWith("javascript:" + function + "(")) {
                    found[0] = url;
                    RecordingWebView.LOADED.remove(url);
                    return true;
                }
            }
            return false;
        });
        return found[0].substring("javascript:".length());
    }

    /** Calls a bridge method as the page does: by its name, on the WebView's JavaBridge thread. */
    static Object call(Activity a, String object, String method, Object... args) throws Throwable {
        Object target = web(a).getJavascriptInterface(object);
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                Thread bridge = new Thread(() -> {
                    try {
                        result[0] = m.invoke(target, args);
                    } catch (Throwable t) {
                        error[0] = t;
                    }
                }, "JavaBridge");
                bridge.start();
                bridge.join();
                if (error[0] != null) throw error[0];
                return result[0];
            }
        }
        throw new NoSuchMethodException(method);
    }

    static Object js(Activity a, String method, Object... args) throws Throwable {
        return call(a, "android_js_interface", method, args);
    }

    /** The session and the child list, as the login screens store them (the seed family's first child). */
    static void session() throws Exception {
        TestSupport.storeFreshSession();
        SPUtil.put("STUDENT_LIST", "[{\"family_id\":\"100001\",\"student_id\":\"200001\",\"company_id\":\"3001\"}]");
    }

    /** The system's answer to the app's last permission request. */
    void answerPermissions(Activity a, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    static String serverLog() {
        try {
            return new String(Files.readAllBytes(Paths.get("target/stub-server/server.log")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ E1

    @Test
    public void pageOpensWithItsSettingsSessionCheckTitleAndImageScript() throws Throwable {
        TestSupport.storeFreshSession();
        WebViewActivity activity = open();
        WebView view = activity.findViewById(R.id.wv);
        assertEquals(PAGE, RecordingWebView.LOADED.get(0));
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());
        waitUntil(() -> serverLog().contains("200 POST edu-api.example/api/Family/CheckToken {user_id=" + TestSupport.MOBILE));

        web(activity).getWebViewClient().onPageFinished(view, PAGE);
        TextView title = activity.findViewById(R.id.tv_title_name);
        assertEquals(PAGE.substring(0, 9), title.getText().toString());
        String script = callback("");
        assertTrue(script.contains("window.jsCallJavaObj.showBigImgs(pos, JSON.stringify(urls))"));

        js(activity, "vk_getAppTitle", "班级通知：三年级一班春游安排");
        waitUntil(() -> title.getText().toString().equals("班级通知：三年级一"));
        js(activity, "vk_pageLoaded");
        assertEquals(script, callback(""));
    }
    
    @Test
    public void withoutASessionThePageLogsTheAppOut() {
        open();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.aldemex.msedu.family.ACTION_LOG_OUT".equals(i.getAction())));
    }

    @Test
    public void privacyPageFromLoginIsPageOnlyWithBackCloseAndErrorPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_privacy_txt).performClick();
        WebViewActivity activity = open(shadowOf(login).getNextStartedActivity());
        WebView view = activity.findViewById(R.id.wv);
        assertEquals("http://privacy.example/fuk.html", RecordingWebView.LOADED.get(0));
        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.aldemex.msedu.family.ACTION_LOG_OUT".equals(i.getAction())));

        web(activity).setCanGoBack(true);
        activity.findViewById(R.id.iv_left_1).performClick();
        assertEquals(1, web(activity).getGoBackInvocations());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, web(activity).getGoBackInvocations());
        assertEquals("vk_userClosePlayVoice()", callback("vk_userClosePlayVoice"));
        assertFalse(activity.isFinishing());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        web(activity).getWebViewClient().onReceivedError(view, mainFrame(PAGE), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
        });
        assertEquals("file:///android_asset/网页加载失败.html", web(activity).getLastLoadedUrl());
        assertEquals("网页加载失败", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        assertNotNull(activity.getAssets().open("网页加载失败.html"));

        activity.findViewById(R.id.iv_left_2).performClick();
        assertTrue(activity.isFinishing());
    }

    // ------------------------------------------------------------------ E2

    @Test
    public void documentLinkIsDownloadedOpenedAndItsReceiverReleasedWithThePage() throws Exception {
        TestSupport.storeFreshSession();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("page_url", PAGE)).setup();
        WebView view = page.get().findViewById(R.id.wv);
        String url = "http://app.example/files/校历.pdf";
        assertTrue(web(page.get()).getWebViewClient().shouldOverrideUrlLoading(view, url));

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/attachment-校历.pdf"));

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);   // the system's downloader finishes
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(dm.getUriForDownloadedFile(0), open.getData());

        page.pause().stop().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void onlyDocumentsAndArchivesAreDownloadedAndOnlyHttpLinksFollowed() {
        assertTrue(H5FileOpenHelper.isSuportOpenFile("a/Report.PDF", 1));
        assertFalse(H5FileOpenHelper.isSuportOpenFile("a/b.zip", 1));
        for (String ext : new String[]{"rar", "zip", "tar", "bz2", "gz", "7z", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "pdf", "epub"}) {
            assertTrue(ext, H5FileOpenHelper.isSuportOpenFile("http://a/f." + ext, 2));
        }
        assertFalse(H5FileOpenHelper.isSuportOpenFile("http://a/page.html", 2));
        assertFalse(H5FileOpenHelper.isSuportOpenFile("http://a/file.", 2));
        assertFalse(H5FileOpenHelper.isSuportOpenFile("http://a/file", 2));

        WebViewActivity activity = open();
        WebView view = activity.findViewById(R.id.wv);
        WebViewClient client = web(activity).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://app.example/next.html"));
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
