/*
 * Checks `WebViewActivity` by opening it with a `page_url` extra, with a shadow WebView installed
 * that records every URL and script the app loads. The page's side is played by `call`/`js`, which
 * invoke the registered bridge objects by reflection on a thread named JavaBridge. The app's side
 * is read back with `callback` and `fix`, which wait for `javascript:` loads in that record and
 * take them off it. Server effects are read from `target/stub-server/server.log`. Permission
 * prompts are answered with `answerPermissions`, and most steps need a main-looper idle first so
 * the bridge's posted work has run. `LOADED` is static and so survives between tests, which is why
 * `reset` clears it before each one.
 */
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
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldemex.msedu.component.H5FileOpenHelper;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.family.wxapi.WXPayEntryActivity;
import com.aldemex.msedu.model.bean.ShareToUser;
import com.aldemex.msedu.ui.activity.LoginActivity;
import com.aldemex.msedu.ui.activity.ScanActivity;
import com.aldemex.msedu.ui.activity.ShareToActivity;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.language.LanguageUtil;

import org.json.JSONArray;
import org.json.JSONException;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The page host, attachments and the JavaScript bridge of WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewTest.RecordingWebView.class)
public class WebViewTest {

    /** Robolectric's WebView runs no JavaScript: this keeps every URL/script the app loads into it. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Copy-on-write, so `callback` can remove an entry while it iterates, because iteration
         * works on a snapshot.
         */
        static final List<String> LOADED = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            LOADED.add(url);
            // Also passed on to the shadow so that `getLastLoadedUrl` keeps working, as the
            // error-page check relies on it.
            super.loadUrl(url);
        }
    }

    static final String PAGE = "http://app.example/UI/Help/HelpAndFeedback.aspx";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Static record: without this, scripts from an earlier test could satisfy a later test's
        // `callback`.
        RecordingWebView.LOADED.clear();
    }

    /**
     * Runs the activity through create, start and resume, and returns it without keeping its
     * controller.
     */
    static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    WebViewActivity open() {
        return open(new Intent(app, WebViewActivity.class).putExtra("page_url", PAGE));
    }

    static ShadowWebView web(Activity a) {
        // The page's WebView has the id `wv`; its shadow gives access to the registered client and
        // the bridge objects.
        return shadowOf((WebView) a.findViewById(R.id.wv));
    }

    /** Waits for the app to load a script starting with start into the page and returns it (taking it off the record). */
    static String callback(String start) {
        // A one-element array, because the lambda cannot assign a local of the enclosing method.
        String[] found = new String[1];
        waitUntil(() -> {
            for (String url : RecordingWebView.LOADED) {
                if (url.startsWith("javascript:" + start)) {
                    found[0] = url;
                    // Removes one copy only, so the same script loaded twice can still be found by
                    // a later call.
                    RecordingWebView.LOADED.remove(url);
                    return true;
                }
            }
            return false;
        });
        // For example `javascript:vk_getLanguageCallBack('cn')` comes back as
        // `vk_getLanguageCallBack('cn')`.
        return found[0].substring("javascript:".length());
    }

    /** Calls a bridge method as the page does: by its name, on the WebView's JavaBridge thread. */
    static Object call(Activity a, String object, String method, Object... args) throws Throwable {
        // The object is looked up under the name the app registered it with, such as
        // `android_js_interface` or `jsCallJavaObj`.
        Object target = web(a).getJavascriptInterface(object);
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        // The first public method with that name and that many parameters is used; arguments such
        // as `1` are auto-boxed and unboxed by reflection for an `int` parameter.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                // Run on a separate thread and joined, so the method is not on the main thread, as
                // with a real page. Anything it posts to the main looper still needs an idle
                // afterwards.
                Thread bridge = new Thread(() -> {
                    try {
                        result[0] = m.invoke(target, args);
                    } catch (Throwable t) {
                        error[0] = t;
                    }
                }, "JavaBridge");
                bridge.start();
                bridge.join();
                // An exception thrown by the bridge method arrives wrapped in
                // `InvocationTargetException`, because `Method.invoke` wraps it.
                if (error[0] != null) throw error[0];
                return result[0];
            }
        }
        // Reached when no method matches both the name and the argument count.
        throw new NoSuchMethodException(method);
    }

    static Object js(Activity a, String method, Object... args) throws Throwable {
        // The bridge object most page calls use; `call` is used directly for `jsCallJavaObj`.
        return call(a, "android_js_interface", method, args);
    }

    /** The session and the child list, as the login screens store them (the seed family's first child). */
    static void session() throws Exception {
        // Logs in over the API first, so the secret key is one the server accepts.
        TestSupport.storeFreshSession();
        // One child entry whose family and student ids are the ones `userInfoIsHandedToThePage`
        // expects back.
        SPUtil.put("STUDENT_LIST", "[{\"family_id\":\"100001\",\"student_id\":\"200001\",\"company_id\":\"3001\"}]");
    }

    /** The system's answer to the app's last permission request, delivered as Android delivers it. */
    void answerPermissions(Activity a, boolean grant) {
        // Fails with a NullPointerException if the app has not asked for any permission yet, so
        // callers idle the looper after the bridge call first.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer; a mixed grant is not covered by this
        // helper.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // On a grant the application's permissions are also set, so later permission checks by the
        // app pass too.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        // Sent through the activity's result path under the key the framework uses for permission
        // results. The two extras carry the names and their results in matching order.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Lets the work the app posts from its permission callback run before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebResourceRequest mainFrame(String url) {
        // A GET request with no gesture and no redirect. Only `isForMainFrame` being `true`
        // matters for the error-page check.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /** The next activity started with that action, passing over the others (such as the system's permission screen). */
    static Intent started(String action) {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        // Every intent passed over is taken off the queue and lost. A test that needs two of them
        // must ask in the order they were started.
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            if (action.equals(next.getAction())) return next;
        }
        // Returned when no started intent had the action, which the refused-call check uses to
        // show nothing was dialled.
        return null;
    }

    /** A callback's arguments as the page's script reads them (JavaScript's string literals are JSON's, or in single quotes). */
    static JSONArray args(String call) throws JSONException {
        // Takes the text between the first `(` and the last `)` and parses it as a JSON array.
        // `vk_wifiListCallback('',-1)` becomes `['',-1]`, which `org.json` reads because it also
        // accepts single-quoted strings.
        return new JSONArray("[" + call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')) + "]");
    }

    static String serverLog() {
        try {
            // Read whole on each call, so a `waitUntil` around it sees lines the server appends
            // meanwhile.
            return new String(Files.readAllBytes(Paths.get("target/stub-server/server.log")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ page host

    @Test
    public void pageOpensWithItsSettingsSessionCheckTitleAndImageScript() throws Throwable {
        // The page checks the session with the server, so a valid one is stored first.
        TestSupport.storeFreshSession();
        // The field is static and so outlives an activity; clearing it makes this open read the
        // script again, as a first launch does.
        Field script = WebViewActivity.class.getDeclaredField("sJSRule");   // as in a fresh app: not read yet
        script.setAccessible(true);
        script.set(null, null);
        WebViewActivity activity = open();
        WebView view = activity.findViewById(R.id.wv);
        // The page URL is the first load, before any script.
        assertEquals(PAGE, RecordingWebView.LOADED.get(0));
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());
        // Waits for the server to log a successful CheckToken for the stored mobile number.
        waitUntil(() -> serverLog().contains("200 POST edu-api.example/api/Family/CheckToken {user_id=" + TestSupport.MOBILE));

        // Robolectric's WebView never finishes a page by itself, so the client's callback is
        // called directly.
        web(activity).getWebViewClient().onPageFinished(view, PAGE);
        TextView title = activity.findViewById(R.id.tv_title_name);
        assertEquals(PAGE.substring(0, 9), title.getText().toString());
        String imageClick = callback("(function");
        // The injected script passes the clicked image's position and all the image URLs to the
        // `jsCallJavaObj` bridge.
        assertTrue(imageClick.contains("window.jsCallJavaObj.showBigImgs(pos, JSON.stringify(urls))"));

        js(activity, "vk_getAppTitle", "班级通知：三年级一班春游安排");
        // The same nine-character cut applies to the page's own title: the fourteen characters
        // given are shown as their first nine.
        waitUntil(() -> title.getText().toString().equals("班级通知：三年级一"));
        js(activity, "vk_pageLoaded");
        // `callback` took the first copy off the record, so this proves `vk_pageLoaded` loads the
        // identical script again.
        assertEquals(imageClick, callback("(function"));
    }

    @Test
    public void withoutASessionOrWithAStaleOneThePageLogsTheAppOut() throws Exception {
        // With no session stored, opening the page alone broadcasts the log-out action.
        open();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.aldemex.msedu.family.ACTION_LOG_OUT".equals(i.getAction())));

        TestSupport.storeFreshSession();
        // A key the server does not hold for this mobile, so its CheckToken fails.
        SPUtil.put("SECRET_KEY", "0123456789abcdef0123456789abcdef");
        open();
        // The check runs in the background, so the test waits until the stored mobile is cleared.
        waitUntil(() -> SPUtil.getString("MOBILE") == null);
        assertEquals("test", SPUtil.getString("SECRET_KEY"));
        // After the forced log-out the next screen started is the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPageFromLoginIsPageOnlyWithBackCloseAndErrorPage() throws Throwable {
        // Built without an intent, as it is opened with no extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_privacy_txt).performClick();
        // Opens the page with exactly the intent the privacy link started.
        WebViewActivity activity = open(shadowOf(login).getNextStartedActivity());
        WebView view = activity.findViewById(R.id.wv);
        assertEquals("http://privacy.example/fuk.html", RecordingWebView.LOADED.get(0));
        // In this page-only mode no session check runs, so no log-out happens even though no
        // session is stored.
        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.aldemex.msedu.family.ACTION_LOG_OUT".equals(i.getAction())));
        // page only: a document link is left to the page, and a photo pick is answered as cancelled
        assertFalse(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, "http://privacy.example/terms.pdf"));
        // Granted first, so the empty answer that follows comes from the page-only rule and not
        // from a refused permission.
        shadowOf(app).grantPermissions(BaseActivity.camera_permissions);
        js(activity, "vk_toUsePhotoLibrary", 1);
        // Answered at once with an empty value and status 0, as a cancel is, with no picker shown.
        assertEquals(PHOTO_RESULT + "'',0)", callback(PHOTO_RESULT));

        // With history to go back to, both the title bar's back and the hardware back step back in
        // the page instead of closing it.
        web(activity).setCanGoBack(true);
        activity.findViewById(R.id.iv_left_1).performClick();
        assertEquals(1, web(activity).getGoBackInvocations());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, web(activity).getGoBackInvocations());
        // Going back also tells the page to stop any voice playing.
        assertEquals("vk_userClosePlayVoice()", callback("vk_userClosePlayVoice"));
        assertFalse(activity.isFinishing());

        // No active network, together with the host-lookup error, leads the app to its own error
        // asset instead of the failed URL.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        web(activity).getWebViewClient().onReceivedError(view, mainFrame(PAGE), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
        });
        // The error page is loaded from the app's assets, and the title switches to the asset's
        // name.
        assertEquals("file:///android_asset/网页加载失败.html", web(activity).getLastLoadedUrl());
        assertEquals("网页加载失败", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        // Fails if the asset is not packaged, so the URL above would point at nothing.
        assertNotNull(activity.getAssets().open("网页加载失败.html"));

        activity.findViewById(R.id.iv_left_2).performClick();
        // The close button ends the screen even though the page still has history.
        assertTrue(activity.isFinishing());
    }

    // ------------------------------------------------------------------ attachments

    @Test
    public void documentLinkIsDownloadedOpenedAndItsReceiverReleasedWithThePage() throws Exception {
        TestSupport.storeFreshSession();
        // The controller is kept so the activity can be destroyed later and its receiver checked.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("page_url", PAGE)).setup();
        WebView view = page.get().findViewById(R.id.wv);
        String url = "http://app.example/files/校历.pdf";
        // A document link is taken over by the app, not loaded in the page.
        assertTrue(web(page.get()).getWebViewClient().shouldOverrideUrlLoading(view, url));

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        // Exactly one download is queued for the link.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        // The file is saved under the Download folder with `attachment-` in front of the link's
        // file name.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/attachment-校历.pdf"));

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);   // the system's downloader finishes
        // Id 0 matches the request index and the URI lookup below, so the app's receiver finds
        // this download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        // The finished file is offered through a chooser whose wrapped intent views it with its
        // MIME type.
        Intent open = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(dm.getUriForDownloadedFile(0), open.getData());

        page.pause().stop().destroy();
        // Destroying the page must unregister the download-complete receiver, or it would outlive
        // the activity.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void onlyDocumentsAndArchivesAreDownloadedAndOnlyHttpLinksFollowed() {
        // With mode 1 the check is case-insensitive for `PDF` and refuses a zip.
        assertTrue(H5FileOpenHelper.isSupportOpenFile("a/Report.PDF", 1));
        assertFalse(H5FileOpenHelper.isSupportOpenFile("a/b.zip", 1));
        for (String ext : new String[]{"rar", "zip", "tar", "bz2", "gz", "7z", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "pdf", "epub"}) {
            // With mode 2 every listed archive and document extension is accepted.
            assertTrue(ext, H5FileOpenHelper.isSupportOpenFile("http://a/f." + ext, 2));
        }
        assertFalse(H5FileOpenHelper.isSupportOpenFile("http://a/page.html", 2));
        // A trailing dot or no extension at all is refused, as well as a page extension.
        assertFalse(H5FileOpenHelper.isSupportOpenFile("http://a/file.", 2));
        assertFalse(H5FileOpenHelper.isSupportOpenFile("http://a/file", 2));

        WebViewActivity activity = open();
        WebView view = activity.findViewById(R.id.wv);
        WebViewClient client = web(activity).getWebViewClient();
        // A `tel:` link is handled by the app, not loaded in the page.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        // A page on the host's own site stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://app.example/next.html"));
        // a page of another site gets no bridge: the browser opens it
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/pay.html"));
        // The other site's page goes to an outside viewer with its URL intact, and is not
        // downloaded.
        assertEquals(Uri.parse("http://other.example/pay.html"), started(Intent.ACTION_VIEW).getData());
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    // ------------------------------------------------------------------ the JavaScript bridge

    static final String PHOTO_RESULT = "vkCallBack_uesPhotoLibraryResult(";
    /**
     * The voice-loading answer; its argument is -1 while permission is missing and 1 once
     * recording runs.
     */
    static final String VOICE = "vk_cancelVoiceLoadingCallBack(";

    @Test
    public void photoPickIsUploadedAndHandedToThePage() throws Throwable {
        // A session is needed because the picked photo is uploaded with it.
        session();
        shadowOf(app).grantPermissions(BaseActivity.camera_permissions);
        WebViewActivity activity = open();
        // Cancel answers the page once
        js(activity, "vk_toUsePhotoLibrary", 1);
        // The bridge posts the chooser popup to the main thread, so it appears only after an idle.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_cancel).performClick();
        assertEquals(PHOTO_RESULT + "'',0)", callback(PHOTO_RESULT));
        // `callback` took the only answer; any other left over would mean cancel answered twice.
        assertFalse(RecordingWebView.LOADED.stream().anyMatch(u -> u.contains(PHOTO_RESULT)));

        js(activity, "vk_toUsePhotoLibrary", 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_album).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Choosing the album starts the picker and sends nothing to the page until a result comes
        // back.
        assertFalse(RecordingWebView.LOADED.stream().anyMatch(u -> u.contains(PHOTO_RESULT)));   // a choice is no cancel

        File photo = new File(app.getCacheDir(), "photo.jpg");
        // A four-byte file is enough for the upload to go through.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String answer = callback(PHOTO_RESULT + "'{");
        // The page gets the server's JSON answer in single quotes, with status code 200 and an
        // http URL, followed by status 1.
        assertTrue(answer, answer.matches(".*\"StatusCode\":200.*\"HTTP_URL\":\"http[^\"]+\".*',1\\)"));

        js(activity, "vk_toUsePhotoLibrary", 1);   // a photo gone before its upload: the page is told
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_album).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The returned URI names a file that does not exist in the cache directory.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))));
        // A failed upload is answered like a cancel: an empty value and 0.
        assertEquals(PHOTO_RESULT + "'',0)", callback(PHOTO_RESULT));
    }

    @Test
    public void voiceIsRecordedAfterThePermissionUploadedAndHandedToThePage() throws Throwable {
        session();
        WebViewActivity activity = open();
        js(activity, "vk_toUseRecoredVoice", 1);
        // Without the permission the page hears -1 at once, and the app asks for it.
        assertEquals(VOICE + "-1)", callback(VOICE));
        answerPermissions(activity, true);
        // Granting starts recording, and the page hears 1.
        assertEquals(VOICE + "1)", callback(VOICE));

        js(activity, "vk_toUseRecoredVoice", 1);
        // Lets the recorder start before it is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        js(activity, "vk_toStopRecoredVoice");
        assertEquals(VOICE + "1)", callback(VOICE));
        String answer = callback("vkCallBack_uesRecoredVoice(");
        // Stopping uploads the recording and hands its http URL to the page with status 1.
        assertTrue(answer, answer.matches("vkCallBack_uesRecoredVoice\\('http\\S+',1\\)"));
    }

    /** Plays the GPS: feeds the fix until the page gets the answer starting with start. */
    String fix(double lat, double lng, String start) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        String[] answer = new String[1];
        waitUntil(() -> {
            // The time and elapsed time are refreshed on each feed, so every repeat counts as a
            // new fix.
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            // The fix is fed again on every `waitUntil` round until the answer shows up, since it
            // is not known when the app starts listening.
            shadowOf(lm).simulateLocation(location);
            // Only looked at here; the entry is removed after the wait, outside the stream.
            answer[0] = RecordingWebView.LOADED.stream().filter(u -> u.startsWith("javascript:" + start)).findFirst().orElse(null);
            return answer[0] != null;
        });
        RecordingWebView.LOADED.remove(answer[0]);
        return answer[0].substring("javascript:".length());
    }

    @Test
    public void gpsLocationIsHandedToThePage() throws Throwable {
        // Granted up front, so no permission prompt comes between the call and the fix.
        shadowOf(app).grantPermissions(BaseActivity.location_permissions);
        WebViewActivity activity = open();
        js(activity, "vk_gpsLocation");
        String answer = fix(22.5431, 114.0579, "vk_locationCallback(");
        // The latitude stays at 22.54 while 114.0579 comes back as 114.06xx, the coordinate shift
        // described in `geofenceCheckTellsWhetherTheFixIsWithinAPointsRange`.
        assertTrue(answer, answer.matches("vk_locationCallback\\('22\\.54\\d+','114\\.06\\d+',1\\)"));
    }

    /**
     * Points whose `lat` and `lng` are compared with the fix; the test expects `NEAR` to be in
     * range and `FAR` out of range.
     */
    static final String NEAR = "{\"lat\":\"22.5408\",\"lng\":\"114.0630\",\"valid\":\"100\"}";
    static final String FAR = "{\"lat\":\"22.5431\",\"lng\":\"114.0579\",\"valid\":\"100\"}";

    @Test
    public void geofenceCheckTellsWhetherTheFixIsWithinAPointsRange() throws Throwable {
        shadowOf(app).grantPermissions(BaseActivity.location_permissions);
        WebViewActivity activity = open();
        // AMap hands the GPS fix 22.5431, 114.0579 over in its own coordinates: 22.5404, 114.0630
        js(activity, "vk_locationAvailable", "[" + FAR + "," + NEAR + "]");
        String answer = fix(22.5431, 114.0579, "vk_locationAvailableCallback(");
        // One point in range among several is enough for `available` 1.
        assertTrue(answer, answer.startsWith("vk_locationAvailableCallback('{\"available\":1,\"lat\":22.54"));
        js(activity, "vk_locationAvailable", "[" + FAR + "]");
        answer = fix(22.5431, 114.0579, "vk_locationAvailableCallback(");
        // With only the out-of-range point, `available` is 0.
        assertTrue(answer, answer.startsWith("vk_locationAvailableCallback('{\"available\":0,"));

        // With GPS off, both calls answer at once with zeros and -1, and no fix is needed.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        js(activity, "vk_locationAvailable", "[" + NEAR + "]");
        assertEquals("vk_locationAvailableCallback('{\"available\":-1,\"lat\":0,\"lng\":0,\"address\":\"\"}')",
                callback("vk_locationAvailableCallback("));
        js(activity, "vk_gpsLocation");
        assertEquals("vk_locationCallback('0','0',-1)", callback("vk_locationCallback("));
    }

    @Test
    public void connectedWifiIsHandedToThePage() throws Throwable {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // An apostrophe in the SSID checks that the app's quoting still gives a string that `args`
        // can parse.
        shadowOf(info).setSSID("Li's WiFi");
        shadowOf(info).setBSSID("a4:56:02:7b:11:20");
        shadowOf(info).setNetworkId(3);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        WebViewActivity activity = open();
        js(activity, "vk_getConnectedWifi");
        // Lets the permission request happen before it is answered.
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(activity, true);
        JSONArray args = args(callback("vk_connectedWifiCallback("));
        assertEquals("Li's WiFi", args.getString(0));
        assertEquals("a4:56:02:7b:11:20", args.getString(1));
        // The third argument is the status: 1 when the connected network is read.
        assertEquals(1, args.getInt(2));
    }

    @Test
    public void wifiListIsHandedToThePage() throws Throwable {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult school = new ScanResult();
        school.SSID = "Room \"3\"";
        school.BSSID = "a4:56:02:7b:11:20";
        school.level = -48;
        // A quote in the SSID shows the escaping.
        shadowOf(wm).setScanResults(Arrays.asList(school));
        WebViewActivity activity = open();
        js(activity, "vk_getWifiList");
        JSONArray args = args(callback("vk_wifiListCallback("));
        // The list is a JSON string, so `Room "3"` appears as `Room \"3\"`, and it is passed as
        // the first argument.
        assertEquals("{\"wifiList\":[{\"ssid\":\"Room \\\"3\\\"\",\"bssid\":\"a4:56:02:7b:11:20\",\"level\":-48}]}", args.getString(0));
        assertEquals(1, args.getInt(1));
        wm.setWifiEnabled(false);
        js(activity, "vk_getWifiList");
        // With Wi-Fi off the page gets an empty list and -1.
        assertEquals("vk_wifiListCallback('',-1)", callback("vk_wifiListCallback("));
    }

    @Test
    public void scanResultReachesThePageWhenTheScannerReturnsOk() throws Throwable {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebViewActivity activity = open();
        js(activity, "vk_toUseScancode");
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's text is read from the `SCAN_RESULT` extra of its result.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent("com.google.zxing.client.android.SCAN")
                .putExtra("SCAN_RESULT", "class-3's \"42\"").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // Passed in double quotes with the inner double quotes escaped; the apostrophe is left as
        // it is.
        assertEquals("vk_toUseScancodeCallBack(\"class-3's \\\"42\\\"\",1)", callback("vk_toUseScancodeCallBack("));
    }

    @Test
    public void phoneNumberIsDialledForTheUserAfterThePermission() throws Throwable {
        WebViewActivity activity = open();
        js(activity, "vk_callPhone", "02087654321");
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(activity, true);
        // The app opens the dialler with the number, and never places the call itself.
        assertEquals(Uri.parse("tel:02087654321"), started(Intent.ACTION_DIAL).getData());
    }

    @Test
    public void userInfoIsHandedToThePage() throws Throwable {
        session();
        WebViewActivity activity = open();
        js(activity, "vk_toGetUserinfo");
        // The ids come from the first child of the stored list, followed by status 1.
        assertEquals("vk_toGetUserinfoCallBack('100001','200001',1)", callback("vk_toGetUserinfoCallBack("));
    }

    @Test
    public void queriedUserIsHandedToThePage() throws Throwable {
        session();
        WebViewActivity activity = open();
        js(activity, "vk_queryUser", "100001");   // the family id, as SelectUserActivity asks for the same tree
        String answer = callback("set_query_user(");
        // The server's user list is passed as one double-quoted string holding a non-empty JSON
        // array.
        assertTrue(answer, answer.matches("set_query_user\\(\"\\[\\{.+\\}]\"\\)"));
    }

    @Test
    public void languageIsReturnedAndHandedToThePage() throws Throwable {
        WebViewActivity activity = open();
        // The bridge both returns the language and loads the callback with it.
        assertEquals("cn", js(activity, "vk_getLanguage"));
        assertEquals("vk_getLanguageCallBack('cn')", callback("vk_getLanguageCallBack("));
        // The language setting is read at each call, so the same page gives `en` afterwards.
        LanguageUtil.setLanguageIsEnglish(app);
        assertEquals("en", js(activity, "vk_getLanguage"));
        assertEquals("vk_getLanguageCallBack('en')", callback("vk_getLanguageCallBack("));
    }

    @Test
    public void wechatPayOrdersAndHandsTheUnpaidAnswerToThePage() throws Throwable {
        session();
        WifiInfo wifi = ShadowWifiInfo.newInstance();   // the phone is on Wi-Fi at 192.168.1.23
        // The phone's Wi-Fi address and a connected Wi-Fi network are set, for the app to read
        // while it builds the order.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WebViewActivity activity = open();
        js(activity, "vk_toUseWechatPay", "o-1", "午餐费", "三月午餐", "class 3-1", "P202603001", "1500",
                "8934e7d15453e97507ef794cf7b0519d", "wx0stubpayapp00001", "1900000109");
        Intent[] wechat = new Intent[1];
        // The order is placed over the network first, so the pay screen starts only later.
        waitUntil(() -> (wechat[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), wechat[0].getComponent().getClassName());
        // Running the pay entry screen with that intent is what produces the unpaid answer,
        // because no payment has been made.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat[0]).setup();
        assertEquals("vkCallBack_toUseWechatPay(-2)", callback("vkCallBack_toUseWechatPay("));
    }

    @Test
    public void chosenUsersGoToThePageAndItsSelectionBackToShareTo() throws Throwable {
        session();
        ShareToUser chosen = new ShareToUser();
        chosen.setUserId("200001");
        chosen.setName("李明");
        ArrayList<ShareToUser> users = new ArrayList<>(Arrays.asList(chosen));
        WebViewActivity activity = open(new Intent(app, WebViewActivity.class)
                .putExtra("page_url", ShareToActivity.H5_APP_SELECT_USER_PATH + "100001").putExtra("select_user_list", users));
        web(activity).getWebViewClient().onPageFinished(activity.findViewById(R.id.wv), PAGE);
        // Each chosen user is sent with `userId`, `name` and `userType`.
        assertEquals("set_change_user('[{\"userId\":\"200001\",\"name\":\"李明\",\"userType\":0}]')", callback("set_change_user("));

        js(activity, "vk_shareTo", "[{\"userId\":\"200002\",\"name\":\"李华\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        // The page's selection closes it with `RESULT_OK`, carrying the selection in its result
        // intent.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ShareToActivity shareTo = Robolectric.buildActivity(ShareToActivity.class, new Intent(app, ShareToActivity.class)
                .putExtra("type", ShareToActivity.TYPE_PUBLIC).putExtra("select_user_list", new ArrayList<ShareToUser>())).setup().get();
        // The page's result is handed to the share screen as its activity result, with request
        // code 9.
        shadowOf(shareTo).callOnActivityResult(9, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        shareTo.findViewById(R.id.btn_confirm).performClick();
        ArrayList<ShareToUser> back = (ArrayList<ShareToUser>) shadowOf(shareTo).getResultIntent().getSerializableExtra("select_user_list");
        assertEquals("李华", back.get(0).getName());
        // Confirming returns the page's selection and switches the type to `TYPE_SELECTED`.
        assertEquals(ShareToActivity.TYPE_SELECTED, shadowOf(shareTo).getResultIntent().getIntExtra("type", -1));
    }

    @Test
    public void pageImagesAreShownBig() throws Throwable {
        WebViewActivity activity = open();
        call(activity, "jsCallJavaObj", "showBigImg", "http://app.example/a.jpg");
        // A single image URL is opened in a viewer.
        assertEquals(Uri.parse("http://app.example/a.jpg"), started(Intent.ACTION_VIEW).getData());
        call(activity, "jsCallJavaObj", "showBigImgs", 1, "[\"http://app.example/a.jpg\",\"http://app.example/b.jpg\"]");
        // With a list, the position picks the image: position 1 of `[a.jpg, b.jpg]` opens `b.jpg`.
        assertEquals(Uri.parse("http://app.example/b.jpg"), started(Intent.ACTION_VIEW).getData());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void refusedPermissionsAnswerThePageOrTellTheUser() throws Throwable {
        WebViewActivity activity = open();
        js(activity, "vk_toUseRecoredVoice", 1);
        // The first -1 comes with the permission request, and the second with the refusal.
        assertEquals(VOICE + "-1)", callback(VOICE));
        answerPermissions(activity, false);
        assertEquals(VOICE + "-1)", callback(VOICE));
        assertEquals(activity.getString(R.string.refuse_per_record), ShadowToast.getTextOfLatestToast());

        js(activity, "vk_toUsePhotoLibrary", 1);
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(activity, false);
        // A refused camera answers the page like a cancel and shows a toast.
        assertEquals(PHOTO_RESULT + "'',0)", callback(PHOTO_RESULT));
        assertEquals(activity.getString(R.string.refuse_per_camera), ShadowToast.getTextOfLatestToast());

        js(activity, "vk_gpsLocation");
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(activity, false);
        // A refused location shows a toast and sends no location answer, as checked at the end.
        assertEquals(activity.getString(R.string.request_per_location), ShadowToast.getTextOfLatestToast());

        js(activity, "vk_toUseScancode");
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(activity, false);
        assertEquals(activity.getString(R.string.msedu_refuse_per_scan_camera), ShadowToast.getTextOfLatestToast());

        js(activity, "vk_callPhone", "10086");
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(activity, false);
        assertEquals(activity.getString(R.string.msedu_refuse_per_call_hone), ShadowToast.getTextOfLatestToast());
        // A refused phone permission must start no call.
        assertNull(started(Intent.ACTION_CALL));
        // Neither the location nor the scan ever answers the page after a refusal.
        assertFalse(RecordingWebView.LOADED.stream().anyMatch(u -> u.contains("vk_locationCallback") || u.contains("vk_toUseScancodeCallBack")));
    }
}
