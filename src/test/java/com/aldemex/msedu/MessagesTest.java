/*
 * Robolectric tests drive the message side of the family app against a local server whose logged
 * request lines TestSupport reads. Before each test, signIn logs the IM SDK out, stores a fresh
 * session and seeds two students with the first one selected. Every screen is built through start,
 * main or chat, which put their controllers into started so that destroy can tear them down after
 * the test. The checks cover the category list with its refresh triggers, the IM login and contact
 * sync, conversation order and menu, chat, group background, profiles, contacts and message
 * recovery. main waits until the conversation list has rows, and settled and waitForRequest
 * compare request counts so that each refresh trigger must produce a request of its own.
 */
package com.aldemex.msedu;

import static com.aldemex.msedu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.IMLoginHelper;
import com.aldemex.msedu.im.ui.ChangeBgActivity;
import com.aldemex.msedu.im.ui.ChatActivity;
import com.aldemex.msedu.im.ui.ChatSettingActivity;
import com.aldemex.msedu.im.ui.ContactActivity;
import com.aldemex.msedu.im.ui.GroupsActivity;
import com.aldemex.msedu.im.ui.UserProfileActivity;
import com.aldemex.msedu.model.bean.event.RefreshMessageEvent;
import com.aldemex.msedu.ui.activity.MainActivity;
import com.aldemex.msedu.ui.activity.SettingActivity;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.utils.SPUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.IMUtils;
import com.hyphenate.chatuidemo.db.UserDao;
import com.hyphenate.easeui.widget.EaseConversationList;

import in.srain.cube.views.ptr.PtrFrameLayout;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Message categories, IM login, conversations, chat, background, profile, contacts, recovery, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Milliseconds in a day. The 1000L makes every product with it a long. For example, 150 * DAY
     * is 12,960,000,000, which is far beyond Integer.MAX_VALUE (2,147,483,647) and would overflow
     * if the arithmetic were int.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Controllers in the order they were built. destroy walks this list, and
     * aSentMessageBringsItsConversationToTheTop relies on index 0 being the main screen that chat
     * opened first.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        DemoHelper.getInstance().logout(true, null); // the IM SDK and DemoHelper outlive a test
        TestSupport.storeFreshSession();
        // Two students with different family ids. POSITION 0 selects the first one, so 100001
        // becomes the IM user and the family_id that the notice page URL must carry.
        SPUtil.put("STUDENT_LIST", "[{\"family_id\":\"100001\",\"student_id\":\"200001\",\"student_name\":\"李明\"},"
                + "{\"family_id\":\"100002\",\"student_id\":\"200002\",\"student_name\":\"李华\"}]");
        SPUtil.put("POSITION", 0);
    }

    @After
    public void destroy() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        // Each controller goes pause, stop, destroy in that order, because the activities were
        // left resumed and the lifecycle steps must follow each other.
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    /**
     * setup takes the activity through create, start, postCreate, resume and visible. The intent
     * may be null, as it is for SettingActivity. Registering the controller makes sure destroy
     * finishes the activity after the test.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The main screen, its IM login done and the conversation list shown. */
    private MainActivity main() {
        // Only create runs here, so the lifecycle callback below is registered before any fragment
        // view exists. With setup, the views would already be built and the hook would miss them.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        started.add(c);
        // the pull-to-refresh header moves at once (a smooth scroll never ends on Robolectric's paused clock)
        c.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                PtrFrameLayout ptr = v.findViewById(R.id.msg_ptr_frame);
                // Only the message fragment's view holds this frame, so other fragments' views are
                // skipped. The false argument keeps child fragments out of the callback.
                if (ptr != null) {
                    ptr.setDurationToClose(0);
                    ptr.setDurationToCloseHeader(0);
                }
            }
        }, false);
        // These are the lifecycle steps that setup would have run after create.
        MainActivity a = c.start().postCreate(null).resume().visible().get();
        EaseConversationList list = a.findViewById(R.id.list);
        // A non-empty list shows that the IM login finished and the conversations were loaded.
        // Tests that index rows depend on this.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    /**
     * A linear scan by conversation id that returns -1 when the id is absent. The delete check
     * waits for exactly that result.
     */
    private static int indexOf(EaseConversationList list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItem(i).conversationId().equals(id)) return i;
        }
        return -1;
    }

    /** The chat screen a tap on the conversation opens. */
    private ChatActivity chat(String id) {
        MainActivity a = main();
        EaseConversationList list = a.findViewById(R.id.list);
        list.performItemClick(null, indexOf(list, id), 0);
        // Robolectric only records the intent the tap started, so the chat screen is built from
        // that intent by hand.
        return start(ChatActivity.class, shadowOf(a).getNextStartedActivity());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static Set<String> messageIds(String conversation, EMConversation.EMConversationType type) {
        Set<String> ids = new HashSet<>();
        // When the SDK has no such conversation, the method returns an empty set rather than
        // failing.
        EMConversation c = EMClient.getInstance().chatManager().getConversation(conversation, type, false);
        if (c != null) {
            for (EMMessage m : c.getAllMessages()) ids.add(m.getMsgId());
        }
        return ids;
    }

    /** How many requests to host + path the stand-in server has logged. */
    private static int requests(String hostAndPath) {
        // The leading space matches host and path only at the start of a token in each logged
        // line, such as the one after the HTTP method.
        return TestSupport.serverLines(" " + hostAndPath).size();
    }

    /** The request count once no more come for a while. */
    private static int settled(String hostAndPath) {
        // since[0] holds the time of the last change in the count and since[1] the last count
        // seen. It is an array so that the lambda can write to it. Starting since[1] at -1 makes
        // the first poll always count as a change. For example, polls that see 2, 2, 3 and then 3
        // for more than 800 ms return 3.
        long[] since = {System.currentTimeMillis(), -1};
        waitUntil(() -> {
            int n = requests(hostAndPath);
            if (n != since[1]) {
                since[1] = n;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 800;
        });
        return (int) since[1];
    }

    private static void waitForRequest(String hostAndPath, int count) {
        // Strictly more than count, so the wait passes only on a request that arrived after the
        // baseline was taken.
        waitUntil(() -> requests(hostAndPath) > count);
    }

    /** The context menu of the list's row, as a long press shows it. */
    private static AlertDialog contextMenu(ListView list, int position) {
        // A list that has not been laid out has no child views. Measuring and laying it out at 480
        // by 800 creates the rows. getChildAt needs the child index relative to the first visible
        // position, not the adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void categoriesShowTheirCountsOpenTheirPageAndRefresh() {
        MainActivity a = main();
        ListView lv = a.findViewById(R.id.lv_message);
        // Three categories are expected. The first shows a count of 3, the second shows its count
        // capped as 99+, and the third has its badge hidden.
        waitUntil(() -> lv.getAdapter().getCount() == 3);
        View notice = lv.getAdapter().getView(0, null, lv), homework = lv.getAdapter().getView(1, null, lv);
        assertEquals("通知公告", text(notice, R.id.tv_item_name));
        assertEquals("3", text(notice, R.id.tv_item_msg_count));
        assertEquals("99+", text(homework, R.id.tv_item_msg_count));
        assertEquals(View.GONE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_item_msg_count).getVisibility());
        // The tab badge sums the unread counts and uses the same 99+ cap.
        assertEquals("99+", text(a, R.id.tv_unread_msg_number));

        lv.performItemClick(notice, 0, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL gets the family_id of the student selected at POSITION 0.
        assertTrue(page.getStringExtra("page_url").startsWith("http://edu-api.example/web/notice.html?family_id=100001"));

        String path = "edu-api.example/api/Family/MessageList2";
        // settled lets the requests from the first load stop coming, so that n is a stable
        // baseline. Without it, a late first-load request could pass for one caused by the
        // broadcast.
        int n = settled(path);
        a.sendBroadcast(new Intent("com.aldemex.msedu.family.ACTION_REFRESH_MSG"), "com.aldemex.msedu.family.permission.PRIVATE_BROADCAST"); // as JPushReceiver
        waitForRequest(path, n);
        n = settled(path);
        // The second refresh trigger is a RefreshMessageEvent posted on the default EventBus. The
        // third is leaving the message tab and coming back.
        EventBus.getDefault().post(new RefreshMessageEvent());
        waitForRequest(path, n);
        n = settled(path);
        a.findViewById(R.id.tab_mine).performClick();
        a.findViewById(R.id.tab_message).performClick();
        waitForRequest(path, n);
    }

    @Test
    public void imLoginSyncsTeachersAndOwnChildFromTheGroupChatsAndAFailedFetchKeepsThem() {
        MainActivity a = main();
        // The IM login uses the selected student's family id as the account.
        assertEquals("100001", EMClient.getInstance().getCurrentUser());
        assertEquals("三年级一班家长群", EMClient.getInstance().groupManager().getAllGroups().get(0).getGroupName());
        // The contact sync runs asynchronously after login, so the test waits for the first
        // contacts to appear.
        waitUntil(() -> !DemoHelper.getInstance().getContactList().isEmpty());
        // of t001, t002 (teachers), s200001 (own child), s200003 (another child), 100003 (a parent)
        Set<String> expected = new HashSet<>(Arrays.asList("t001", "t002", "s200001"));
        // The expected set is checked both in memory and in the local database that UserDao reads.
        assertEquals(expected, DemoHelper.getInstance().getContactList().keySet());
        assertEquals(expected, new UserDao(a).getContactList().keySet());
        assertEquals("张老师", IMUtils.getCachedUser("t001").getNickname());

        settled("classcard.example/api/users"); // no other sync still on its way
        EMClient.getInstance().logout(true, null); // the group fetch of the next sync fails
        // The trampoline scheduler runs the io work on the calling thread, so the sync has
        // finished by the time the call returns. Resetting the handler in finally gives later
        // tests the normal io scheduler back.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline()); // the sync runs here, to its end
        try {
            IMLoginHelper.getContactListFromGroupChat();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // The fetch failed, but neither the cached contacts nor the stored ones were cleared.
        assertEquals(expected, DemoHelper.getInstance().getContactList().keySet());
        assertEquals(expected, new UserDao(a).getContactList().keySet());
    }

    @Test
    public void conversationsAreNewestFirstOpenAChatAndTheirMenuPinsUnpinsAndDeletes() {
        MainActivity a = main();
        EaseConversationList list = a.findViewById(R.id.list);
        // Times must not increase from row to row. Equal times are allowed.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            assertTrue(list.getItem(i - 1).getLastMessage().getMsgTime() >= list.getItem(i).getLastMessage().getMsgTime());
        }
        int g = indexOf(list, "g3001");
        list.performItemClick(null, g, 0);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g3001", chat.getStringExtra("userId"));
        // Type 2 marks a group chat. The default of 1 applies only when the extra is missing.
        assertEquals(2, chat.getIntExtra("chatType", 1));

        // the oldest conversation, pinned, comes first; unpinned, it goes back
        int last = list.getAdapter().getCount() - 1;
        String oldest = list.getItem(last).conversationId();
        // Item 0 of the long-press menu pins the conversation.
        AlertDialog menu = contextMenu(list, last);
        assertEquals("置顶", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        waitUntil(() -> ShadowToast.showedToast("已置顶"));
        assertEquals(oldest, list.getItem(0).conversationId());
        // The pinned conversation now sits at row 0, and its menu offers to unpin it.
        menu = contextMenu(list, 0);
        assertEquals("取消置顶", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        waitUntil(() -> ShadowToast.showedToast("已取消置顶"));
        // Unpinned, it falls back to its place by time, which is last again.
        assertEquals(last, indexOf(list, oldest));
        // Item 1 deletes the conversation. The removal is asynchronous, so the test waits until
        // indexOf no longer finds it.
        shadowOf(contextMenu(list, g)).clickOnItem(1);
        waitUntil(() -> indexOf(list, "g3001") < 0);
    }

    @Test
    public void aSentMessageBringsItsConversationToTheTop() {
        ChatActivity chat = chat("t001");
        ((TextView) chat.findViewById(com.hyphenate.easeui.R.id.et_sendmessage)).setText("张老师，李明明天请假一天。");
        chat.findViewById(com.hyphenate.easeui.R.id.btn_send).performClick();
        EMConversation t001 = EMClient.getInstance().chatManager().getConversation("t001", EMConversation.EMConversationType.Chat, false);
        // The conversation's last message is the one just sent, and the test waits until the
        // server has accepted it.
        waitUntil(() -> t001.getLastMessage().status() == EMMessage.Status.SUCCESS);
        ActivityController<?> main = started.get(0);
        // Pausing and resuming the main screen makes it reload its list, and the sent message
        // moves t001 to row 0.
        main.pause().resume();
        EaseConversationList list = main.get().findViewById(R.id.list);
        waitUntil(() -> "t001".equals(list.getItem(0).conversationId()));
    }

    @Test
    public void chatShowsGroupNicknamesAndSendsText() {
        ChatActivity chat = chat("g3001");
        ListView messages = chat.findViewById(com.hyphenate.easeui.R.id.ease_message_list);
        // The nickname cache fills separately from the message list, and the row labels need both.
        waitUntil(() -> messages.getAdapter().getCount() >= 3 && IMUtils.getCachedGroupNick("g3001", "100003") != null);
        assertEquals("三年级一班家长群", text(chat, com.hyphenate.easeui.R.id.ease_chat_title));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            View row = messages.getAdapter().getView(i, null, messages);
            // Each row reads as sender label plus body, with text1 as the label and text2 as the
            // body.
            rows.add(text(row, android.R.id.text1) + ": " + text(row, android.R.id.text2));
        }
        // rows.toString() is the failure message, so a failing check shows all the rows it saw.
        assertTrue(rows.toString(), rows.contains("刘老师: 本周五下午开家长会。"));
        assertTrue(rows.toString(), rows.contains("赵强爸爸: 收到")); // his nickname in the group

        ((TextView) chat.findViewById(com.hyphenate.easeui.R.id.et_sendmessage)).setText("谢谢老师");
        chat.findViewById(com.hyphenate.easeui.R.id.btn_send).performClick();
        // A sent message is added to the list right away, as the last row, before the server
        // confirms it.
        int last = messages.getAdapter().getCount() - 1;
        assertEquals("谢谢老师", text(messages.getAdapter().getView(last, null, messages), android.R.id.text2));
        EMMessage sent = (EMMessage) messages.getAdapter().getItem(last);
        // The message object taken from the adapter is the one whose status changes once the send
        // succeeds.
        waitUntil(() -> sent.status() == EMMessage.Status.SUCCESS);
    }

    /** The picker's answer with an image, as the system picker gives it. */
    private static void pickImage(Activity activity) throws Exception {
        // Tapping the album button starts the system picker. Robolectric only records that intent,
        // and the test answers it by hand.
        activity.findViewById(R.id.btn_album).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        File image = new File(activity.getCacheDir(), "bg.png");
        // REPLACE_EXISTING lets a second call in the same cache folder overwrite the file from the
        // first.
        Files.copy(Paths.get("src/main/res/mipmap-xxhdpi/app_logo.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    @Test
    public void aGroupBackgroundIsUploadedSetShownLiveAndOnOpening() throws Exception {
        ChatActivity chat = chat("g3001");
        // The details button of a group chat opens the background screen for that group.
        chat.findViewById(com.hyphenate.easeui.R.id.ease_chat_details).performClick();
        Intent change = shadowOf(chat).getNextStartedActivity();
        assertEquals("g3001", change.getStringExtra("groupId"));
        pickImage(start(ChangeBgActivity.class, change));
        // The new background appears on the chat that is already open, without reopening it.
        waitUntil(() -> ((ImageView) chat.findViewById(R.id.iv_bg)).getDrawable() != null);
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.change_group_bg_success)));

        // A second chat screen built from the same intent must load the stored background by
        // itself.
        ChatActivity again = start(ChatActivity.class, chat.getIntent());
        waitUntil(() -> ((ImageView) again.findViewById(R.id.iv_bg)).getDrawable() != null);
    }

    @Test
    public void profileShowsTheTeacherAndCallsOrChats() {
        ChatActivity chat = chat("g3001");
        ListView messages = chat.findViewById(com.hyphenate.easeui.R.id.ease_message_list);
        waitUntil(() -> messages.getAdapter().getCount() >= 3);
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            // A tap on a message from t002 opens that sender's profile.
            if ("t002".equals(((EMMessage) messages.getAdapter().getItem(i)).getFrom())) messages.performItemClick(null, i, 0);
        }
        UserProfileActivity p = start(UserProfileActivity.class, shadowOf(chat).getNextStartedActivity());
        // The profile details arrive asynchronously, and an empty name means they have not loaded
        // yet.
        waitUntil(() -> !text(p, R.id.tv_user_name).isEmpty());
        assertEquals("刘老师", text(p, R.id.tv_user_name));
        assertEquals("老师", text(p, R.id.tv_user_type));
        assertEquals("实验小学", text(p, R.id.tv_user_school));
        assertEquals("13900000012", text(p, R.id.tv_user_phone));

        // With CALL_PHONE granted, tapping the phone row goes on to the confirmation dialog and
        // the call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        p.findViewById(R.id.rl_user_phone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        Intent call = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000012", call.getDataString());
        p.findViewById(R.id.btn_chat).performClick();
        assertEquals("t002", shadowOf(p).getNextStartedActivity().getStringExtra("userId"));

        UserProfileActivity.showProfileByUserId(p, "T002"); // by user id, the IM account is looked up
        UserProfileActivity byId = start(UserProfileActivity.class, shadowOf(p).getNextStartedActivity());
        // The chat button only becomes visible once the lookup has resolved an IM account.
        waitUntil(() -> byId.findViewById(R.id.btn_chat).getVisibility() == View.VISIBLE);
        byId.findViewById(R.id.btn_chat).performClick();
        assertEquals("t002", shadowOf(byId).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void chatWithOneselfIsRefused() {
        MainActivity a = main();
        EaseConversationList list = a.findViewById(R.id.list);
        // The conversation whose id is the user's own account, 100001.
        list.performItemClick(null, indexOf(list, "100001"), 0);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.Cant_chat_with_yourself)));
        // The refusal shows a toast and starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        UserProfileActivity.showProfileByImAccount(a, "100001");
        UserProfileActivity own = start(UserProfileActivity.class, shadowOf(a).getNextStartedActivity());
        // A filled user type shows that the profile has loaded before the button is checked.
        waitUntil(() -> !text(own, R.id.tv_user_type).isEmpty());
        // On one's own profile the chat button stays hidden.
        assertEquals(View.GONE, own.findViewById(R.id.btn_chat).getVisibility());
    }

    @Test
    public void contactsAndGroupsFromThePlusMenuOpenChatsAndChatSettingsOpensFromSettings() {
        MainActivity a = main();
        // The contact list must be synced first, so that the contacts screen shows its three
        // entries.
        waitUntil(() -> !DemoHelper.getInstance().getContactList().isEmpty());
        a.findViewById(R.id.iv_right).performClick();
        // The plus button opens a popup window, and the contact entry is found in the popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_contact).performClick();
        FragmentActivity contacts = start(ContactActivity.class, shadowOf(a).getNextStartedActivity());
        // The first fragment's root view is the list itself.
        ListView people = (ListView) contacts.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(3, people.getAdapter().getCount());
        people.performItemClick(null, 0, 0);
        Intent profile = shadowOf(contacts).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The opened profile belongs to one of the synced contacts.
        assertTrue(DemoHelper.getInstance().getContactList().containsKey(profile.getStringExtra("username")));

        a.findViewById(R.id.iv_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_group_chat).performClick();
        GroupsActivity groups = start(GroupsActivity.class, shadowOf(a).getNextStartedActivity());
        ListView lv = groups.findViewById(R.id.lv_groups);
        assertEquals("三年级一班家长群", lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals("g3001", chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 1));

        // The settings screen is built straight away, with no intent.
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.tv_chat).performClick();
        Intent chatSetting = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatSettingActivity.class.getName(), chatSetting.getComponent().getClassName());
        assertEquals("聊天设置", text(start(ChatSettingActivity.class, chatSetting), R.id.tv_title_name));
    }

    @Test
    public void anAnswerOtherThan201ShowsItsTextInsteadOfSuccess() throws Exception {
        main(); // IM login as 100001, who is no member of g3002
        // g3002 is a group that the logged-in account does not belong to.
        ChangeBgActivity change = start(ChangeBgActivity.class, new Intent().putExtra("groupId", "g3002"));
        pickImage(change);
        // The server's error text is shown as the toast, and the success string is not.
        waitUntil(() -> ShadowToast.showedToast("not a member of the group"));
        assertFalse(ShadowToast.showedToast(change.getString(R.string.change_group_bg_success)));
    }

    @Test
    public void loginRecoversTheMessagesSinceTheLastLogin() {
        // A last login 4 days ago. Recovery should bring back m-g3001-2 but not m-g3001-1, which
        // is older than the last login.
        long last = System.currentTimeMillis() - 4 * DAY;
        SPUtil.put("LAST_LOGIN_TIMESTAMP", last);
        main();
        waitUntil(() -> messageIds("g3001", EMConversation.EMConversationType.GroupChat).contains("m-g3001-2"));
        assertFalse(messageIds("g3001", EMConversation.EMConversationType.GroupChat).contains("m-g3001-1")); // 6 days old
        // After login the stored timestamp moves to about now, which is more than 3 days past the
        // old value.
        assertTrue(SPUtil.getLong("LAST_LOGIN_TIMESTAMP", 0) > last + 3 * DAY);
    }

    @Test
    public void recoveryWaitsThreeDaysAndLooksBackThreeMonthsAtMost() {
        String history = "classcard.example/api/users/100001/";
        // The baseline number of history requests, taken before this login.
        int before = requests(history);
        // A gap of 2 days is below the 3-day threshold, so no history request may be made.
        SPUtil.put("LAST_LOGIN_TIMESTAMP", System.currentTimeMillis() - 2 * DAY);
        main();
        // The finished contact sync shows that the login has run. Only then is the history count
        // compared.
        waitUntil(() -> !DemoHelper.getInstance().getContactList().isEmpty());
        assertEquals(before, requests(history));

        // A gap of 150 days is capped at about three months. A message 60 days old comes back and
        // one 120 days old does not.
        SPUtil.put("LAST_LOGIN_TIMESTAMP", System.currentTimeMillis() - 150 * DAY);
        main();
        waitUntil(() -> messageIds("t001", EMConversation.EMConversationType.Chat).contains("m-t001-2")); // 60 days old
        assertFalse(messageIds("t001", EMConversation.EMConversationType.Chat).contains("m-t001-1")); // 120 days old
    }
}
