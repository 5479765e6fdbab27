/*
 * Robolectric tests cover push handling, the push alias and tags, the update check with its
 * download, MD5 check, install and patch steps, and the audio recorder. enterAs logs the seed
 * family in through the API and taps a student on the bind screen, as a user ends the login.
 * started drains the application's queue of started activities until one matches. The update tests
 * set the installed version in the shadow package manager, start a check and act on the prompt,
 * and TestSupport.finishScreens runs after every test. The recorder tests swap in MediaRecorder
 * shadows with @Config, one that hears a steady sound and one whose prepare or stop fails on
 * request.
 */
package com.aldemex.msedu;

import static com.aldemex.msedu.TestSupport.MOBILE;
import static com.aldemex.msedu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.msedu.component.AudioRecorderComponent;
import com.aldemex.msedu.component.JPushTagsOperator;
import com.aldemex.msedu.component.UpdateHelper;
import com.aldemex.msedu.constants.MyConstants;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.ui.activity.BindCompleteActivity;
import com.aldemex.msedu.ui.activity.LoginActivity;
import com.aldemex.msedu.ui.activity.MainActivity;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.plugin.update.db.UpdateLocalDao;
import com.aldemex.plugin.update.entry.MCCUpdateBuilder;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.manager.MCCUpdateManager;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.ui.CheckVersionDialog;
import com.aldemex.plugin.update.util.MCCUpdateUtils;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

import cn.jpush.android.api.JPushInterface;

/** Push receiving, push alias and tags, the update check and its plugin, the audio recorder. */
@RunWith(RobolectricTestRunner.class)
public class PushUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs the seed family in over the API and taps the student at position on the screen that ends the login. */
    private void enterAs(int position) throws Exception {
        // The test requests a verification code and then logs in with the last SMS code logged for
        // MOBILE.
        TestSupport.post("/api/Family/verifycode", "mobile=" + MOBILE);
        String answer = TestSupport.post("/api/Family/Login", "mobile=" + MOBILE + "&verify_code=" + TestSupport.lastSmsCode(MOBILE));
        // The Data field of the answer is itself a JSON string holding the LoginResponse.
        LoginResponse login = new Gson().fromJson(new JSONObject(answer).getString("Data"), LoginResponse.class);
        // The phone number and key are stored here for the screens that come after login.
        SPUtil.put("MOBILE", MOBILE);
        SPUtil.put("SECRET_KEY", login.getSecretKey());
        Intent intent = new Intent(app, BindCompleteActivity.class)
                .putParcelableArrayListExtra("students_info", new ArrayList<>(login.getStudents()));
        ListView list = Robolectric.buildActivity(BindCompleteActivity.class, intent).setup().get().findViewById(R.id.lv_children);
        // Position 0 enters as the first student and position 1 as the second, whose family id
        // 100002 becomes the push alias.
        list.getAdapter().getView(position, null, list).findViewById(R.id.btn_into).performClick();
    }

    /** The next started activity that matches (others started meanwhile are passed over). */
    private Intent started(Predicate<Intent> which) {
        // A one-element array so that the lambda can hand back the match.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Every intent taken here is consumed. Non-matching ones are dropped, so a later call
            // never sees them.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (which.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private Intent started(Class<?> activity) {
        // Implicit intents have no component and never match.
        return started(i -> i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName()));
    }

    private boolean broadcast(String action) {
        // Every broadcast the application has sent counts, not only those sent since the last
        // check.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void pushesOpenTheirPageSelectTheirStudentAndARejectLogsOut() throws Exception {
        enterAs(0);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // The extras carry the page URL and the student 200002, who is the second student.
        JPushInterface.deliverNotification(app, "n1", "作业通知", "李华有新作业",
                "{\"MESSAGE_URL\":\"http://web.example/homework?id=7\",\"STUDENT_ID\":\"200002\"}");
        // Sending the notification's content intent stands for the user tapping it.
        notifications.getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The URL gets the family_id of student 200002, which is 100002, followed by further
        // parameters.
        assertTrue(started(WebViewActivity.class).getStringExtra("page_url").startsWith("http://web.example/homework?id=7&family_id=100002&"));
        // Opening the push switched the selected student to the one it names.
        assertEquals(1, SPUtil.getInt("POSITION", 0));
        assertTrue(broadcast("com.aldemex.msedu.family.ACTION_REFRESH_MSG"));
        // The notification was removed once it had been opened.
        assertEquals(0, notifications.size());

        // A custom message with a reject login status forces a logout.
        JPushInterface.deliverMessage(app, "m1", "", "", "{\"LoginStatus\":\"reject\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcast("com.aldemex.msedu.family.ACTION_LOG_OUT"));
        started(LoginActivity.class);
        // The secret key is reset to the value checked here, and push is stopped.
        assertEquals("test", SPUtil.getString("SECRET_KEY"));
        assertTrue(JPushInterface.isPushStopped(app));
    }

    @Test
    public void enteringSetsTagAndAliasAndBothCanBeRemoved() throws Exception {
        enterAs(1);
        SharedPreferences push = app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        // The tag is the device's unique id, and the alias is the family id of the student
        // entered.
        assertEquals(Collections.singleton(MyConstants.getUniqueID()), push.getStringSet("tags", null));
        assertEquals("100002", push.getString("alias", null));

        JPushTagsOperator.removeJPushTag(app);
        JPushTagsOperator.deleteJPushAlias(app);
        assertTrue(push.getStringSet("tags", null).isEmpty());
        assertNull(push.getString("alias", null));
        // The stored TAGS list is emptied together with the push tags.
        assertTrue(SPUtil.getStringArray("TAGS").isEmpty());
    }

    // ---- update check (the stand-in's newest release is 1.0.0, the manifest's version; 0.9.0 is forced)

    private void installedVersion(String version) throws Exception {
        // The update check compares this version name with the server's releases.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    @After
    public void finishScreens() {
        TestSupport.finishScreens();
    }

    /** FileProvider keeps the roots it read (under the first test's own files folder) in a static cache. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The cache is private, so reflection clears it before each test. Otherwise roots read
        // under an earlier test's files folder would be used again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private CheckVersionDialog prompt() {
        // The test waits until the prompt's intent has been started and then builds the dialog
        // activity from it.
        return Robolectric.buildActivity(CheckVersionDialog.class, started(CheckVersionDialog.class)).setup().get();
    }

    private static String text(CheckVersionDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenChecksDownloadsAndHandsThePackageToTheInstaller() throws Exception {
        TestSupport.storeFreshSession();
        // At the current version the check is logged as not updated, and the count of those lines
        // before the check is the baseline.
        long upToDate = TestSupport.serverLines("\"updated\":false").size();
        TestSupport.start(MainActivity.class, null);
        waitUntil(() -> TestSupport.serverLines("\"updated\":false").size() > upToDate);

        // At 0.9.0 the check finds 1.0.0 and shows the prompt.
        installedVersion("0.9.0");
        TestSupport.start(MainActivity.class, null);
        CheckVersionDialog dialog = prompt();
        UpdateLocalInfo record = new UpdateLocalDao(app).getUpdateModuleByNewVersion("1.0.0");
        assertEquals("0.9.0", record.getPreVersion()); // the check at 1.0.0 left no record
        // Status 0 means that no download has started yet.
        assertEquals(0, record.getDownloadStatus());
        assertEquals("1.0.0：朋友圈可以发布视频了", text(dialog, R.id.app_update_desc));
        dialog.findViewById(R.id.download_new_version).performClick();
        // For an update that is not forced, the dialog closes once the download is chosen.
        assertTrue(dialog.isFinishing());

        Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer can read the package only through the granted URI permission.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals(app.getPackageName() + ".mcc.update.provider", uri.getAuthority());
        File apk = new File(app.getFilesDir(), uri.getLastPathSegment());
        // The package is named after its MD5, so a matching name shows the file was checked
        // against its hash.
        assertEquals(MCCUpdateUtils.getFileMD5(apk) + ".apk", apk.getName());
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("release 1.0.0", new String(zip.getInputStream(zip.getEntry("classes.dex")).readAllBytes(), StandardCharsets.UTF_8));
        }
        waitUntil(() -> new UpdateLocalDao(app).queryAll().isEmpty()); // cleared once installed
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndShowsItsProgress() throws Exception {
        installedVersion("0.8.0");
        // Only checks sent over https are counted.
        long checks = TestSupport.serverLines("POST update.example/appservice/appVersion/checkUpdate", "via https").size();
        UpdateHelper.getInstance().check(app);
        CheckVersionDialog dialog = prompt();
        // Exactly one more check means that the prompt came from this call.
        assertEquals(checks + 1, TestSupport.serverLines("POST update.example/appservice/appVersion/checkUpdate", "via https").size());
        // With no cancel button and back ignored, a forced update cannot be put off.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_download).getVisibility());
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.download_new_version).performClick();
        // The buttons give way to the progress view.
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonLayout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressLayout).getVisibility());
        // The dialog finishes when the download ends.
        waitUntil(dialog::isFinishing);
        // the dialog listens only once the download has started: a small package may be done first
        assertTrue(text(dialog, R.id.progress_text).matches("\\d+%"));
        started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
    }

    @Test
    public void aPatchIsUnzippedIntoTheWidgetFolder() throws Exception {
        // From 0.9.5 the update is a patch rather than a full package.
        installedVersion("0.9.5");
        UpdateHelper.getInstance().check(app);
        CheckVersionDialog dialog = prompt();
        assertEquals("1.0.0 增量更新：朋友圈可以发布视频了", text(dialog, R.id.app_update_desc));
        dialog.findViewById(R.id.download_new_version).performClick();
        File js = new File(app.getFilesDir(), "widget/YOUR_APP_ID/dist/js/app.js");
        // The length of the written file must equal that of the expected script.
        waitUntil(() -> js.length() == "var version = '1.0.0';".length());
        waitUntil(() -> new UpdateLocalDao(app).queryAll().isEmpty());
    }

    @Test
    public void aPackageWhoseMd5DiffersOrIsMissingFailsAndIsNotInstalled() throws Exception {
        for (String version : new String[] {"0.9.4", "0.9.3"}) { // 0.9.3's patch is answered with an empty MD5
            // Each round starts with no stored record and no toast, so that an earlier round's
            // leftovers cannot satisfy the waits.
            new UpdateLocalDao(app).deleteAll();
            ShadowToast.reset();
            installedVersion(version);
            UpdateHelper.getInstance().check(app);
            prompt().findViewById(R.id.download_new_version).performClick();
            waitUntil(() -> "下载升级包失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            // Status -1 marks a failed download, and the patch was not unpacked.
            assertEquals(-1, new UpdateLocalDao(app).getUpdateModuleByNewVersion("1.0.0").getDownloadStatus());
            assertFalse(new File(app.getFilesDir(), "widget/YOUR_APP_ID/dist/index.html").exists());
        }
    }

    @Test
    public void aPatchWhoseFolderCannotBeMadeIsReportedNotInstalled() throws Exception {
        Files.createDirectories(new File(app.getFilesDir(), "widget").toPath());
        Files.createFile(new File(app.getFilesDir(), "widget/YOUR_APP_ID").toPath()); // a file where the folder goes
        UpdateLocalInfo[] reported = new UpdateLocalInfo[1];
        // The manager is called directly with a callback, so the outcome can be read from
        // installComplete.
        MCCUpdateManager.checkVersion(app, MCCUpdateBuilder.newBuilder(app).setAppId("YOUR_APP_ID").setVersion("0.9.5")
                .setUpdateServerType("prod").setPackageEnvType("prod").build(), new MCCInstallCallback() {
            @Override
            public void installComplete(UpdateLocalInfo info) {
                // Only installComplete keeps its argument, and the test reads it.
                reported[0] = info;
            }

            @Override
            public void installNative(UpdateLocalInfo info) {
            }

            @Override
            public void downloadFail(UpdateLocalInfo info) {
            }

            @Override
            public void stopInstall(UpdateLocalInfo info) {
            }
        });
        prompt().findViewById(R.id.download_new_version).performClick();
        waitUntil(() -> reported[0] != null);
        // The report says the patch was not installed and the download status is -1.
        assertFalse(reported[0].isInstall());
        assertEquals(-1, reported[0].getDownloadStatus());
    }

    // ---- audio recorder

    /** The device's microphone hears a steady sound (Robolectric's recorder reports no amplitude). */
    @Implements(MediaRecorder.class)
    public static class HearingMic extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            // A fixed amplitude, so that every level the recorder reports is predictable.
            return 1000;
        }
    }

    @Test
    @Config(shadows = HearingMic.class)
    public void recorderReportsLevelsAndStopsWithTheDuration() throws Exception {
        List<Double> levels = new ArrayList<>();
        AudioRecorderComponent recorder = new AudioRecorderComponent(new File(app.getCacheDir(), "voice.amr").getPath());
        recorder.setOnAudioStatusUpdateListener(levels::add);
        long before = System.currentTimeMillis();
        recorder.startRecord();
        // Advancing the main looper by 1000 ms lets the level polling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The real sleep makes wall-clock time pass, and the recorder's duration is measured
        // against it.
        Thread.sleep(300);
        long duration = recorder.stopRecord();
        long elapsed = System.currentTimeMillis() - before;
        // The number of levels heard up to the stop.
        int heard = levels.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // More looper time after the stop adds no levels.
        assertEquals(heard, levels.size());
        assertTrue(heard >= 10);
        // The expected 60 equals 20 × log10 of the shadow's 1000.
        assertEquals(60.0, levels.get(0), 0.001);
        // The duration is at least the 300 ms slept and at most the time the test measured.
        assertTrue(duration >= 300 && duration <= elapsed);
    }

    /** The microphone as Android hands it over at times: busy (prepare fails), or stopped before it heard anything (stop fails). */
    @Implements(MediaRecorder.class)
    public static class TroubledMic extends HearingMic {
        /**
         * The flags are static because the shadow instance is created by Robolectric and the test
         * can only reach it through the class. Each test sets both flags before use.
         */
        static boolean busy;
        static boolean heardNothing;

        /**
         * When busy is set, prepare throws, as it does when the microphone is taken.
         */
        @Implementation
        protected void prepare() {
            if (busy) throw new IllegalStateException("prepare failed");
        }

        /**
         * When heardNothing is set, stop throws, as it does after a recording with no data.
         */
        @Implementation
        protected void stop() {
            if (heardNothing) throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = TroubledMic.class)
    public void recorderThatCannotStartOrStopLetsTheMicrophoneGo() {
        List<Double> levels = new ArrayList<>();
        AudioRecorderComponent recorder = new AudioRecorderComponent(new File(app.getCacheDir(), "voice.amr").getPath());
        recorder.setOnAudioStatusUpdateListener(levels::add);
        TroubledMic.busy = true;
        TroubledMic.heardNothing = false;
        recorder.startRecord();
        assertEquals(0, recorder.stopRecord());   // nothing was recorded

        TroubledMic.busy = false;
        TroubledMic.heardNothing = true;
        recorder.startRecord();
        // While the recorder runs, the looper time lets levels be polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A failing stop is reported as a duration of 0.
        assertEquals(0, recorder.stopRecord());
        int heard = levels.size();
        // Levels were heard before the failing stop.
        assertTrue(heard > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(heard, levels.size());   // the level polling ended with the recording
    }
}
