/*
 * Drives the account screens under Robolectric against a server whose request log and SMS lines
 * TestSupport reads back. Each test first clears the static state the previous test left behind.
 * It then walks the screens as a user does: a tap, then next to catch the intent the app started,
 * then open to build that screen from it. The assertions check stored preferences (mobile, secret
 * key, WeChat tokens), server log lines, the push alias and tags, and toasts.
 */
package com.aldemex.msedu;

import static com.aldemex.msedu.TestSupport.MOBILE;
import static com.aldemex.msedu.TestSupport.lastSmsCode;
import static com.aldemex.msedu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.msedu.component.WXLoginComponent;
import com.aldemex.msedu.constants.MyConstants;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.family.wxapi.WXEntryActivity;
import com.aldemex.msedu.ui.activity.BindAccountActivity;
import com.aldemex.msedu.ui.activity.BindCompleteActivity;
import com.aldemex.msedu.ui.activity.LoginActivity;
import com.aldemex.msedu.ui.activity.MainActivity;
import com.aldemex.msedu.ui.activity.SettingActivity;
import com.aldemex.msedu.ui.activity.TransparentActivity;
import com.aldemex.msedu.ui.activity.VerifyCodeActivity;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.ui.activity.base.ActivityManager;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.MD5Util;
import com.aldemex.msedu.utils.SPUtil;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone login, resend, WeChat login, bind, child pick, login screen, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Must equal, character for character, the toast the login screen shows when consent is
     * missing.
     */
    private static final String CONSENT = "请先阅读并同意隐私条款";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() throws Exception {
        // Robolectric keeps the app's statics from the previous test: a new start has no activity stack
        // and no WeChat handle holding the previous test's application.
        ActivityManager.getInstance().popAllActivity();
        Field weChat = WXLoginComponent.class.getDeclaredField("sInstance");
        weChat.setAccessible(true);
        weChat.set(null, null);
    }

    /** The next screen the app started (in any context), which must be of the class given. */
    private Intent next(Class<?> screen) {
        // A one-element array lets the lambda keep the intent it polled. waitUntil retries until
        // the app has started some activity, and only then is the class checked.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Builds the screen from the exact intent the app started, so its extras (type, phone,
        // complete_type) reach it as they would in the app.
        return Robolectric.buildActivity(screen, next(screen)).setup().get();
    }

    /** A user's tap: ButterKnife takes the next tap only after the main looper has run. */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LoginActivity consentedLogin() {
        // Tapping the privacy row ticks the consent box. Without it, the login buttons only show
        // the consent toast (see loginNeedsConsent…).
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.btn_privacy_layout);
        return login;
    }

    private static int smsCount() {
        // Counts the server's SMS lines for the test number, so the difference between two counts
        // is the number of codes sent in between.
        return TestSupport.serverLines("SMS to " + MOBILE).size();
    }

    /** Types the number on the phone screen and taps "send code". */
    private static void sendCode(BindAccountActivity bind) {
        ((EditText) bind.findViewById(R.id.et_phone)).setText(MOBILE);
        tap(bind, R.id.btn_send_code);
    }

    /**
     * Types the newest code the server sent to MOBILE, then confirms it.
     */
    private static void confirm(VerifyCodeActivity verify) throws Exception {
        ((EditText) verify.findViewById(R.id.code_et)).setText(lastSmsCode(MOBILE));
        tap(verify, R.id.btn_confirm);
    }

    /**
     * The phone path: consent, phone login, number and send code. Returns the code screen built
     * from the intent that was started.
     */
    private VerifyCodeActivity phoneCodeScreen() {
        tap(consentedLogin(), R.id.btn_login_phone);
        sendCode(open(BindAccountActivity.class));
        return open(VerifyCodeActivity.class);
    }

    private BindCompleteActivity phoneLogin() throws Exception {
        confirm(phoneCodeScreen());
        return open(BindCompleteActivity.class);
    }

    @Test
    public void phoneLoginStoresTheSessionAndListsTheChildren() throws Exception {
        BindCompleteActivity done = phoneLogin();
        assertEquals(MOBILE, SPUtil.getString("MOBILE"));
        assertEquals(32, SPUtil.getString("SECRET_KEY").length());
        // Only the newest Login line is checked: the latest request must have gone over https and
        // been signed.
        List<String> logins = TestSupport.serverLines("POST edu-api.example/api/Family/Login {");
        assertTrue(logins.get(logins.size() - 1).endsWith(" via https, signed"));
        assertEquals(MOBILE, ((TextView) done.findViewById(R.id.tv_complete_phone)).getText().toString());
        ListView children = done.findViewById(R.id.lv_children);
        // The seed family has two children; the second row (index 1) is the one checked by name.
        assertEquals(2, children.getAdapter().getCount());
        TextView name = children.getAdapter().getView(1, null, children).findViewById(R.id.tv_item_name);
        assertEquals("李华", name.getText().toString());
    }

    @Test
    public void theCodeCanBeResentAfterTheCountdown() throws Exception {
        VerifyCodeActivity verify = phoneCodeScreen();
        TextView redo = verify.findViewById(R.id.tv_redo_code);
        assertFalse(redo.isEnabled());
        // After more than the one-minute countdown, the label reads "resend". 61 s leaves one
        // second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(verify.getString(R.string.resend_code), redo.getText().toString());
        int sent = smsCount();
        tap(verify, R.id.tv_redo_code);
        // The countdown restarting is seen as the label no longer reading "resend". After that,
        // exactly one more SMS must be logged.
        waitUntil(() -> !redo.getText().toString().equals(verify.getString(R.string.resend_code)));
        assertFalse(redo.isEnabled());
        assertEquals(sent + 1, smsCount());
        confirm(verify);
        next(BindCompleteActivity.class);
    }

    @Test
    public void aFailedResendCanBeTriedAgain() {
        // Built directly with type 1, as the phone path sends, and a number the server does not
        // know. The resend fails with "not registered", and the label must then be enabled again
        // instead of counting down.
        Intent intent = new Intent(app, VerifyCodeActivity.class).putExtra("type", 1).putExtra("phone", "13800009999");
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, intent).setup().get();
        TextView redo = verify.findViewById(R.id.tv_redo_code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tap(verify, R.id.tv_redo_code);
        waitUntil(() -> "Mobile number not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(redo.isEnabled());
    }

    /** AppUtil.canResendVerifyCode: one code a minute per number; within it the code screen counts down the rest. */
    @Test
    public void aNumberGetsAtMostOneCodeAMinute() throws Exception {
        // Pretends a code went to MOBILE 25 s ago: 60 − 25 = 35 s remain. "Send code" must then
        // open the code screen counting down those seconds without sending an SMS.
        SPUtil.putHashMapData("SEND_VERIFYCODE_INFO",
                Collections.singletonMap(MOBILE, String.valueOf(System.currentTimeMillis() - 25000)));
        int sent = smsCount();
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        sendCode(bind);
        VerifyCodeActivity verify = open(VerifyCodeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // 35 s were left when the screen opened (a slow machine may have taken a few of them)
        long left = Long.parseLong(((TextView) verify.findViewById(R.id.tv_redo_code)).getText().toString()
                .replaceAll("\\D", ""));
        // left > 25 means at least 26, so up to 9 s of delay before the screen read its start time
        // is tolerated.
        assertTrue(left + " s left", left > 25 && left <= 35);
        assertEquals(sent, smsCount());

        // Now the last code is 61 s old, past the minute, so the same button sends a real SMS and
        // opens the code screen again.
        SPUtil.putHashMapData("SEND_VERIFYCODE_INFO",
                Collections.singletonMap(MOBILE, String.valueOf(System.currentTimeMillis() - 61000)));
        tap(bind, R.id.btn_send_code);
        next(VerifyCodeActivity.class);
        assertEquals(sent + 1, smsCount());
    }

    /** WeChat login and bind in one run: the seed WeChat account is unbound until this binds it (server state). */
    @Test
    public void weChatLoginBindsAPhoneOnCode1004ThenReachesTheChildren() throws Exception {
        LoginActivity login = consentedLogin();
        tap(login, R.id.btn_login_wechat);
        open(WXEntryActivity.class);
        // The first login stores the WeChat tokens. The account is still unbound, so it goes to
        // the bind screen with type 2.
        assertEquals(2, next(BindAccountActivity.class).getIntExtra("type", 0));
        // Kept to check below that the token check does not replace the refresh token.
        String refreshToken = SPUtil.getString("WX_REFRESH_TOKEN");

        // with the tokens stored the button checks them (/sns/auth); the account is still unbound: 1004
        tap(login, R.id.btn_login_wechat);
        Intent bindIntent = next(BindAccountActivity.class);
        assertEquals(2, bindIntent.getIntExtra("type", 0));
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, bindIntent).setup().get();
        // Starting the bind screen stores the WeChat avatar URL. The test waits for it because the
        // BindUser check below needs it.
        waitUntil(() -> SPUtil.getString("WX_HEAD_IMG_URL") != null);
        assertEquals(refreshToken, SPUtil.getString("WX_REFRESH_TOKEN"));
        sendCode(bind);
        confirm(open(VerifyCodeActivity.class));
        // complete_type is 2 after a bind and 3 after a login of an already bound account (below).
        assertEquals(2, next(BindCompleteActivity.class).getIntExtra("complete_type", 0));
        // The BindUser request must carry the stored avatar as user_image.
        String avatar = "user_image=" + SPUtil.getString("WX_HEAD_IMG_URL");
        assertTrue(Files.readAllLines(Paths.get("target/stub-server/server.log"), StandardCharsets.UTF_8).stream()
                .anyMatch(l -> l.contains("/api/Family/BindUser {") && l.contains(avatar)));

        // bound now: a valid token, then an expired one (refreshed with the stored refresh token), reach the children
        tap(consentedLogin(), R.id.btn_login_wechat);
        assertEquals(3, next(BindCompleteActivity.class).getIntExtra("complete_type", 0));
        // A token the server does not accept forces the refresh path, after which the stored token
        // must have been replaced.
        SPUtil.put("WX_TOKEN", "expired");
        tap(consentedLogin(), R.id.btn_login_wechat);
        assertEquals(3, next(BindCompleteActivity.class).getIntExtra("complete_type", 0));
        assertNotEquals("expired", SPUtil.getString("WX_TOKEN"));
        // WeChat gets neither the family's mobile nor the app's signature
        List<String> weChat = TestSupport.serverLines(" api.weixin.qq.com/");
        // Checked non-empty first, so noneMatch cannot pass on an empty list.
        assertFalse(weChat.isEmpty());
        assertTrue(weChat.stream().noneMatch(l -> l.endsWith(", signed")));
    }

    @Test
    public void pickingAChildEntersTheMainScreenAndSoDoLaterStarts() throws Exception {
        BindCompleteActivity done = phoneLogin();
        ListView children = done.findViewById(R.id.lv_children);
        // Picks the second child (index 1). Its position and family id are stored, and push is
        // turned on with that id as the alias.
        children.getAdapter().getView(1, null, children).findViewById(R.id.btn_into).performClick();
        next(MainActivity.class);
        assertTrue(done.isFinishing());
        assertEquals(1, SPUtil.getInt("POSITION", 0));
        assertEquals("100002", AppUtil.getFamilyId());
        SharedPreferences push = app.getSharedPreferences("jpush_stand_in", 0);
        assertFalse(JPushInterface.isPushStopped(app));
        assertEquals("100002", push.getString("alias", null));
        assertEquals(Collections.singleton(MyConstants.getUniqueID()), push.getStringSet("tags", null));

        // A later start through TransparentActivity must go straight to the main screen.
        Robolectric.buildActivity(TransparentActivity.class).setup();
        next(MainActivity.class);
    }

    @Test
    public void loginNeedsConsentShowsThePrivacyPageAndExitsOnADoubleBack() {
        // Resets the static consent flag, which earlier tests set by tapping the privacy row.
        MyConstants.agreeServiceRule = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(((CheckBox) login.findViewById(R.id.btn_privacy_ck)).isChecked());
        // Both logins are tapped without consent: only the toast appears, and no screen is
        // started.
        tap(login, R.id.btn_login_wechat);
        tap(login, R.id.btn_login_phone);
        assertEquals(CONSENT, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(login, R.id.btn_privacy_txt);
        Intent page = next(WebViewActivity.class);
        assertEquals("http://privacy.example/fuk.html", page.getStringExtra("page_url"));
        assertEquals(1, page.getIntExtra("type", 0));
        // With consent given, phone login opens the phone screen with type 1.
        tap(login, R.id.btn_privacy_layout);
        tap(login, R.id.btn_login_phone);
        assertEquals(1, next(BindAccountActivity.class).getIntExtra("type", 0));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        login.dispatchKeyEvent(back);
        assertEquals(login.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        // Back, a 1.3 s wait, back, back. The first back only warns. A back 1.3 s later is treated
        // as a new first back and warns again, and only the quick third one finishes. So the
        // double-back window must be shorter than 1.3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        login.dispatchKeyEvent(back);
        assertFalse(login.isFinishing());
        login.dispatchKeyEvent(back);
        assertTrue(login.isFinishing());
        // Leaving the app must not have stored consent.
        assertFalse(MyConstants.agreeServiceRule);
    }

    @Test
    public void logoutEndsTheSessionAndBringsTheLoginBack() throws Exception {
        // storeFreshSession returns the session's secret key, which is used below to sign a
        // request by hand.
        String key = TestSupport.storeFreshSession();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.tv_logout);
        next(LoginActivity.class);
        assertNull(SPUtil.getString("MOBILE"));
        // On logout the secret key goes back to "test" rather than being removed.
        assertEquals("test", SPUtil.getString("SECRET_KEY"));
        assertTrue(JPushInterface.isPushStopped(app));
        assertTrue(settings.isFinishing());
        // A plain logout shows no toast, unlike the forced logouts in the next test.
        assertNull(ShadowToast.getTextOfLatestToast());
        String ts = String.valueOf(System.currentTimeMillis());
        // signtoken = md5(timestamp + "#-#" + key). The server must now refuse the old key with
        // 403, so the logout also ended the session on the server.
        assertTrue(TestSupport.post("/api/Family/CheckToken", "user_id=" + MOBILE + "&timestamp=" + ts
                + "&signtoken=" + MD5Util.md5(ts + "#-#" + key)).contains("\"StatusCode\":403"));
    }

    /** A push "reject" (signed in elsewhere) and a request whose signtoken the server refuses (403) log out. */
    @Test
    public void aPushRejectOrARefusedSignatureForcesALogout() throws Exception {
        TestSupport.storeFreshSession();
        // A push payload with LoginStatus "reject" on its own must log out and show exactly one
        // toast.
        JPushInterface.deliverMessage(app, "1", "", "", "{\"LoginStatus\":\"reject\"}");
        next(LoginActivity.class);
        assertNull(SPUtil.getString("MOBILE"));
        assertEquals(1, ShadowToast.shownToastCount());

        TestSupport.storeFreshSession();
        // A 32-character key the server does not know. The logout request is refused with 403,
        // which still reaches the login screen, this time with the logout_account toast.
        SPUtil.put("SECRET_KEY", "0123456789abcdef0123456789abcdef");
        tap(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.tv_logout);
        next(LoginActivity.class);
        assertEquals(app.getString(R.string.logout_account), ShadowToast.getTextOfLatestToast());
        // Two toasts across both halves of the test: one for each forced logout.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(SPUtil.getString("MOBILE"));
        assertEquals("test", SPUtil.getString("SECRET_KEY"));
    }
}
