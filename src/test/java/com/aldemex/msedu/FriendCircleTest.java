/*
 * Exercises the friend-circle feed, the post detail and the message inbox under Robolectric
 * against the test server. Before each test the seed family signs in over the API, and afterwards
 * its screens are finished. The static helpers work together: openFeed starts the main screen on
 * the feed tab, adapter reads the fragment's private adapter by reflection, and card scrolls,
 * loading pages, until a post's row is bound. Likes, replies and posts by the other user go
 * straight through the app's Retrofit API, so the screens' polling can be watched picking them up,
 * with waits done through waitUntil.
 */
package com.aldemex.msedu;

import static com.aldemex.msedu.TestSupport.start;
import static com.aldemex.msedu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.ui.UserProfileActivity;
import com.aldemex.msedu.model.bean.DynamicListResponse.Dynamic;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.http.Api;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.ui.activity.DynamicDetailActivity;
import com.aldemex.msedu.ui.activity.DynamicMessageActivity;
import com.aldemex.msedu.ui.activity.MainActivity;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.ui.adapter.DynamicAdapter;
import com.aldemex.msedu.ui.fragment.FriendCircleFragment;
import com.aldemex.msedu.utils.SPUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Feed, likes, replies, deleting, detail, inbox and badges, media preview. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest {

    /**
     * ME is the id carried in the signed-in session's student list (failedLoad… swaps it out);
     * OTHER is a second user who likes, replies and posts.
     */
    static final String ME = "100001", OTHER = "100002";

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @After
    public void tearDown() {
        TestSupport.finishScreens();
    }

    /** Logs the seed family in and stores the session and its students as the login screens do. */
    static void signIn() throws Exception {
        // Asks for a code first so lastSmsCode has one to read.
        TestSupport.post("/api/Family/verifycode", "mobile=" + TestSupport.MOBILE);
        String answer = TestSupport.post("/api/Family/Login", "mobile=" + TestSupport.MOBILE
                + "&verify_code=" + TestSupport.lastSmsCode(TestSupport.MOBILE));
        // Cuts the Data object out of the JSON envelope: from just after the 7 characters of
        // "Data": up to, but not including, the envelope's final closing brace. For example,
        // {"StatusCode":200,"Data":{…}} gives {…}.
        LoginResponse login = new Gson().fromJson(answer.substring(answer.indexOf("\"Data\":") + 7, answer.length() - 1), LoginResponse.class);
        SPUtil.put("MOBILE", login.getMobile());
        SPUtil.put("SECRET_KEY", login.getSecretKey());
        // The students are stored as JSON. Replacing an id in it makes the feed's load fail (see
        // failedLoad…).
        SPUtil.put("STUDENT_LIST", new Gson().toJson(login.getStudents()));
    }

    /** The main screen on its friend-circle tab, once the first page is shown. */
    static FriendCircleFragment openFeed() {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tab_friend_circle));
        // The first page has arrived once the adapter is non-empty; the fragment is looked up
        // again on every poll.
        waitUntil(() -> !adapter(fragment(main)).isEmpty());
        return fragment(main);
    }

    static FriendCircleFragment fragment(MainActivity main) {
        // Searches the main screen's support fragments and fails the test if the feed tab was
        // never added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FriendCircleFragment) return (FriendCircleFragment) f;
        }
        throw new AssertionError("no friend circle tab");
    }

    static RecyclerView list(Fragment feed) {
        return feed.getView().findViewById(R.id.recyclerView);
    }

    static DynamicAdapter adapter(Fragment feed) {
        try {
            // mDynamicAdapter is private; reflection reads the same adapter the list draws from.
            java.lang.reflect.Field f = FriendCircleFragment.class.getDeclaredField("mDynamicAdapter");
            f.setAccessible(true);
            return (DynamicAdapter) f.get(feed);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The card of a post, scrolled into view (loading further pages if needed). */
    static View card(Fragment feed, String msgId) {
        RecyclerView list = list(feed);
        int[] at = {-1};
        waitUntil(() -> {
            // Looks the post up by a Dynamic built from its id. Until it is in the data, each poll
            // scrolls 2000 px further so the feed loads its next page.
            at[0] = adapter(feed).getData().indexOf(new Dynamic(msgId));
            if (at[0] < 0) list.scrollBy(0, 2000);
            return at[0] >= 0;
        });
        // Scrolling to a position does not bind its row at once, so the test waits until a view
        // holder exists for it.
        list.scrollToPosition(at[0]);
        waitUntil(() -> list.findViewHolderForAdapterPosition(at[0]) != null);
        return list.findViewHolderForAdapterPosition(at[0]).itemView;
    }

    /** A tap as the user makes it: ButterKnife takes the next tap only after the main looper ran. */
    static void click(View v) {
        // Idling first runs any pending main-thread work (a rebind, a popup), so the view is
        // current when tapped. performClick must also report that a listener handled the tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View withText(View root, String text) {
        // Depth-first search of the view tree for a TextView with exactly this text; returns the
        // first match, or null.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String myPost(String text) {
        return post(ME, text);
    }

    /** A post made over the API, as the compose screen sends it. */
    static String post(String userId, String text) {
        // Empty publish_users and issecret 0, as for a post open to everyone. The answer's data is
        // the new post's id, which card and detail take.
        Map<String, String> form = new HashMap<>();
        form.put("msg_type", "1");
        form.put("msg_content", text);
        form.put("publish_users", "");
        form.put("user_id", userId);
        form.put("issecret", "0");
        form.put("files_id", "");
        return RetrofitService.getInstance().getApi().saveDynamic(form).blockingFirst().getData();
    }

    static void sleep(long ms) {
        // A real-time wait for the polling tests, which need longer than one poll period; the
        // network-drop test shows that period is under 4 s, and 4.5 s is used.
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void feedShowsCardsAndLoadsMoreWhileThereIsMore() {
        FriendCircleFragment feed = openFeed();
        // The first page holds 10 posts.
        assertEquals(10, adapter(feed).getItemCount());
        View photo = card(feed, "7013");
        assertEquals("赵强", text(photo, R.id.tv_user_name));
        assertEquals("12月16日 08:05", text(photo, R.id.tv_created_time));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.rv_dynamic_files).getVisibility());
        View link = card(feed, "7005");
        assertEquals(View.VISIBLE, link.findViewById(R.id.fl_web_container).getVisibility());
        assertEquals("秋游通知", text(link, R.id.tv_web_title));

        // scrolled down to the end: the second page comes, and it is the last
        RecyclerView list = list(feed);
        String noMore = feed.getString(R.string.dynamic_loadmore_nomore);
        // Keeps scrolling until the no-more footer text appears, which means the last page has
        // loaded.
        waitUntil(() -> {
            list.scrollBy(0, 2000);
            return withText(list, noMore) != null;
        });
        assertTrue(adapter(feed).getItemCount() > 10);
        assertTrue(adapter(feed).getData().contains(new Dynamic("7001")));
        // a post meant for another user only is not shown
        assertFalse(adapter(feed).getData().contains(new Dynamic("7011")));
    }

    @Test
    public void failedLoadShowsErrorViewAndRetriesWhileLoadingShows() {
        String students = SPUtil.getString("STUDENT_LIST");
        // Swaps ME in the stored students for an unknown id so the first load fails. The real list
        // is put back before the retry.
        SPUtil.put("STUDENT_LIST", students.replace(ME, "999999"));
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tab_friend_circle));
        View screen = main.getWindow().getDecorView();
        String error = main.getString(R.string.dynamic_load_error);
        waitUntil(() -> withText(screen, error) != null);

        SPUtil.put("STUDENT_LIST", students);
        assertTrue(withText(screen, error).performClick());
        // A tap on the error view shows the loading view at once, before any answer arrives.
        assertTrue(withText(screen, main.getString(R.string.dynamic_load_loading)).isShown());
        waitUntil(() -> adapter(fragment(main)).getItemCount() == 10);
        assertNull(withText(screen, error));
        assertNull(withText(screen, main.getString(R.string.dynamic_load_loading)));
    }

    @Test
    public void likeTogglesInTheFeedAndTheDetail() {
        // OTHER's new post starts at 0 likes, so one tap must read 1 and show the pressed icon.
        String id = post(OTHER, "like me");
        FriendCircleFragment feed = openFeed();
        click(card(feed, id).findViewById(R.id.tv_like));
        waitUntil(() -> text(card(feed, id), R.id.tv_like).equals("1"));
        assertEquals(R.drawable.icon_like_pressed, likeIcon(card(feed, id)));
        // the card is drawn again with the like once scrolled away and back
        for (int i = 0; i < 5; i++) list(feed).scrollBy(0, 2000);
        assertEquals("1", text(card(feed, id), R.id.tv_like));
        click(card(feed, id).findViewById(R.id.tv_like));
        waitUntil(() -> text(card(feed, id), R.id.tv_like).equals("0"));
        assertEquals(R.drawable.icon_like_default, likeIcon(card(feed, id)));
        // a tap while the rows are redrawn, as a refresh's answer has them, is let go
        View like = card(feed, id).findViewById(R.id.tv_like);
        // The old row view is held across a data change, so its adapter position is unknown until
        // the next layout. The tap must neither fail nor toggle, and the count stays 0.
        list(feed).getAdapter().notifyDataSetChanged();
        assertTrue(like.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(card(feed, id), R.id.tv_like));

        // The detail screen loads the post by id, so after the feed's two taps it starts from 0
        // again.
        DynamicDetailActivity detail = detail(id);
        click(detail.findViewById(R.id.tv_like));
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_like).equals("1"));
        assertEquals(R.drawable.icon_like_pressed, likeIcon(detail.getWindow().getDecorView()));
    }

    static int likeIcon(View root) {
        // Index 0 of getCompoundDrawables is the left drawable; the shadow reports which resource
        // it was made from.
        return shadowOf(((TextView) root.findViewById(R.id.tv_like)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    static DynamicDetailActivity detail(String msgId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("msgId", msgId);
        DynamicDetailActivity detail = start(DynamicDetailActivity.class, intent);
        // A non-empty author name means the post has loaded.
        waitUntil(() -> !text(detail.getWindow().getDecorView(), R.id.tv_user_name).isEmpty());
        return detail;
    }

    static View popup() {
        // The reply and delete dialogs are popup windows; the latest one the application shadow
        // knows is used.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void send(String text) {
        View pop = popup();
        ((EditText) pop.findViewById(R.id.et_content)).setText(text);
        click(pop.findViewById(R.id.btn_send));
    }

    @Test
    public void commentReplyToOthersAndDeleteOwnReply() throws Exception {
        String id = post(OTHER, "reply to me");
        // OTHER's reply is added first, so the card starts at 1 reply and ours makes 2.
        RetrofitService.getInstance().getApi().replyMsg(OTHER, id, "", "first!").blockingFirst();
        FriendCircleFragment feed = openFeed();
        click(card(feed, id).findViewById(R.id.tv_reply));
        send("thanks");
        waitUntil(() -> text(card(feed, id), R.id.tv_reply).equals("2"));
        for (int i = 0; i < 5; i++) list(feed).scrollBy(0, 2000);
        assertEquals("2", text(card(feed, id), R.id.tv_reply));

        // someone else's reply: answered
        ListView replies = card(feed, id).findViewById(R.id.lv_reply);
        // Row 0 is OTHER's reply. Tapping it opens the reply popup with a hint naming that reply's
        // author.
        replies.performItemClick(null, 0, 0);
        assertEquals("回复王芳", ((EditText) popup().findViewById(R.id.et_content)).getHint().toString());
        send("you too");
        waitUntil(() -> text(card(feed, id), R.id.tv_reply).equals("3"));
        // Row 2 is the answer just sent, and its parent name is the author replied to.
        View answer = ((ListView) card(feed, id).findViewById(R.id.lv_reply)).getAdapter().getView(2, null, replies);
        assertEquals("王芳", text(answer, R.id.tv_reply_parent_name));

        // my own reply: deleted
        ((ListView) card(feed, id).findViewById(R.id.lv_reply)).performItemClick(null, 1, 0);
        // Row 1 is our own "thanks", so its popup offers delete. Deleting drops the count from 3
        // to 2 and removes the reply from the server's copy of the post.
        click(popup().findViewById(R.id.btn_delete));
        waitUntil(() -> text(card(feed, id), R.id.tv_reply).equals("2"));
        String detail = RetrofitService.getInstance().getApi().queryOneDynamicInfo(ME, id).blockingFirst().getData().getReply().toString();
        assertFalse(detail.contains("thanks"));
    }

    @Test
    public void ownPostIsDeletedInTheFeedAndTheDetail() {
        String inFeed = myPost("delete me"), inDetail = myPost("delete me too");
        FriendCircleFragment feed = openFeed();
        // 7013 is someone else's post, so it has no delete button.
        assertEquals(View.GONE, card(feed, "7013").findViewById(R.id.btn_delete).getVisibility());
        click(card(feed, inFeed).findViewById(R.id.btn_delete));
        // Deleting asks for confirmation; the positive button confirms it.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> !adapter(feed).getData().contains(new Dynamic(inFeed)));

        DynamicDetailActivity detail = detail(inDetail);
        click(detail.findViewById(R.id.btn_delete));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // A detail whose post has been deleted closes itself. The server must then answer 1102 for
        // that post.
        waitUntil(detail::isFinishing);
        assertEquals(1102, RetrofitService.getInstance().getApi().queryOneDynamicInfo(ME, inDetail).blockingFirst().getStatusCode());
    }

    @Test
    public void detailShowsThePostItsAuthorAndItsLink() {
        DynamicDetailActivity detail = detail("7005");
        View root = detail.getWindow().getDecorView();
        assertEquals("张老师", text(root, R.id.tv_user_name));
        assertEquals("秋游通知", text(root, R.id.tv_web_title));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_delete).getVisibility());
        // The link card opens the web view on the post's share page, and the avatar opens the
        // author's profile by user id.
        click(detail.findViewById(R.id.fl_web_container));
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://dynamic-host.example/share/autumn-trip.html", page.getStringExtra("page_url"));
        click(detail.findViewById(R.id.iv_user_icon));
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("100101", profile.getStringExtra("user_id"));
    }

    @Test
    public void tapsOnADetailThatDidNotLoadDoNothing() {
        // msgId 0 matches no post, so the screen toasts that the post was deleted. After that,
        // like, reply and avatar taps must each be handled without starting any screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("msgId", "0");
        DynamicDetailActivity detail = start(DynamicDetailActivity.class, intent);
        waitUntil(() -> "The post has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        click(detail.findViewById(R.id.tv_like));
        click(detail.findViewById(R.id.tv_reply));
        click(detail.findViewById(R.id.iv_user_icon));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void othersLikesAndRepliesBadgeTheFeedAndFillTheInbox() {
        String id = myPost("what do you think");
        FriendCircleFragment feed = openFeed();
        // After the feed is open, OTHER likes and replies to our post and makes a post of its own.
        // The two reactions give the feed badge "2 new", and the new post gives the tab badge 1.
        RetrofitService.getInstance().getApi().doLike(OTHER, id).blockingFirst();
        RetrofitService.getInstance().getApi().replyMsg(OTHER, id, "", "great").blockingFirst();
        post(OTHER, "news");
        TextView badge = feed.getView().findViewById(R.id.tv_newst_count);
        TextView tabBadge = feed.getActivity().findViewById(R.id.tv_unread_dynamic_number);
        waitUntil(() -> badge.getText().toString().equals("2条新消息") && tabBadge.getText().toString().equals("1"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.VISIBLE, tabBadge.getVisibility());
        // the card follows without a refresh
        waitUntil(() -> text(card(feed, id), R.id.tv_like).equals("1") && text(card(feed, id), R.id.tv_reply).equals("1"));

        // The badge starts the inbox. Robolectric does not launch started activities on its own,
        // so the intent is built into the screen here.
        click(badge);
        Intent intent = shadowOf(feed.getActivity()).getNextStartedActivity();
        DynamicMessageActivity inbox = start(DynamicMessageActivity.class, intent);
        RecyclerView rows = inbox.findViewById(com.hyphenate.easeui.R.id.recyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // Row 0 opens the detail of our post.
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("msgId"));

        // a tap while the rows are redrawn, as a refresh's answer has them, is let go
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // As in the feed, a tap on a row whose position was lost to a data change must start
        // nothing.
        rows.getAdapter().notifyDataSetChanged();
        assertTrue(row.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(inbox).getNextStartedActivity());
    }

    @Test
    public void inboxWithAnExpiredSessionLogsOut() {
        // A 32-character key the server does not know makes the inbox request fail. The app then
        // clears MOBILE and broadcasts its logout action.
        SPUtil.put("SECRET_KEY", "0123456789abcdef0123456789abcdef");
        start(DynamicMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), DynamicMessageActivity.class));
        waitUntil(() -> SPUtil.getString("MOBILE") == null);
        assertEquals("com.aldemex.msedu.family.ACTION_LOG_OUT",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void pollingPausesInTheBackgroundAndWithTheScreenOff() {
        String id = myPost("quiet please");
        FriendCircleFragment feed = openFeed();
        TextView badge = feed.getView().findViewById(R.id.tv_newst_count);
        // AppStatusMessage(true), the background state, pauses polling. So 4.5 s after OTHER's
        // like, the badge is still hidden and the card still shows 0.
        EventBus.getDefault().post(new App.AppStatusMessage(true));
        RetrofitService.getInstance().getApi().doLike(OTHER, id).blockingFirst();
        sleep(4500);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("0", text(card(feed, id), R.id.tv_like));
        // false resumes polling: the pending like appears as "1 new" and on the card.
        EventBus.getDefault().post(new App.AppStatusMessage(false));
        waitUntil(() -> badge.getText().toString().equals("1条新消息") && text(card(feed, id), R.id.tv_like).equals("1"));

        // Screen-off pauses polling too, and USER_PRESENT resumes it. The reply is counted only
        // after that, making the badge 2.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        RetrofitService.getInstance().getApi().replyMsg(OTHER, id, "", "shh").blockingFirst();
        sleep(4500);
        assertEquals("1条新消息", badge.getText().toString());
        assertEquals("0", text(card(feed, id), R.id.tv_reply));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitUntil(() -> badge.getText().toString().equals("2条新消息") && text(card(feed, id), R.id.tv_reply).equals("1"));
    }

    @Test
    public void pollingGoesOnAfterANetworkDrop() throws Exception {
        String id = myPost("still there?");
        FriendCircleFragment feed = openFeed();
        // for 4 s (more than a poll's period) every count request fails, as when the network drops
        java.lang.reflect.Field field = RetrofitService.class.getDeclaredField("mApi");
        field.setAccessible(true);
        Api api = RetrofitService.getInstance().getApi();
        long until = System.currentTimeMillis() + 4000;
        // Swaps the service's private mApi for a proxy that fails only getNewstCount, with an
        // IOException, for 4 s and passes every other call to the real API. The finally block puts
        // the real API back so later tests are not affected.
        field.set(RetrofitService.getInstance(), Proxy.newProxyInstance(Api.class.getClassLoader(), new Class<?>[]{Api.class},
                (proxy, method, args) -> method.getName().equals("getNewstCount") && System.currentTimeMillis() < until
                        ? Observable.error(new IOException("network drop")) : method.invoke(api, args)));
        try {
            // Waits past the failing window. If polling had stopped on the error, the later like
            // and post would never show.
            sleep(4500);
            api.doLike(OTHER, id).blockingFirst();
            post(OTHER, "back again");
            TextView badge = feed.getView().findViewById(R.id.tv_newst_count);
            TextView tabBadge = feed.getActivity().findViewById(R.id.tv_unread_dynamic_number);
            waitUntil(() -> badge.getText().toString().equals("1条新消息") && tabBadge.getText().toString().equals("1"));
        } finally {
            field.set(RetrofitService.getInstance(), api);
        }
    }

    @Test
    public void mediaTilesOpenTheViewerOrThePlayer() {
        FriendCircleFragment feed = openFeed();
        Activity main = feed.getActivity();
        RecyclerView photos = card(feed, "7013").findViewById(R.id.rv_dynamic_files);
        click(photos.getChildAt(0));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("http://edu-api.example/UploadFiles/8001.png", view.getDataString());

        RecyclerView video = card(feed, "7006").findViewById(R.id.rv_dynamic_files);
        click(video.getChildAt(0));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertEquals("http://edu-api.example/UploadFiles/8002.mp4", play.getDataString());
    }
}
