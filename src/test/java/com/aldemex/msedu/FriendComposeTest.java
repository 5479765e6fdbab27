/*
 * Drives the friend-feed compose and publish flow under Robolectric. Each test signs in, starts
 * real activities from intents captured off the previous screen, taps views, and then reads back
 * what the server returns for the signed-in account or another account. Robolectric does not chain
 * activities or deliver their results on its own, so next pops each launched intent and results
 * are handed back by hand, in the order a user would see them. The state the tests depend on lives
 * outside the class: the session, the stored preferences and the server. setUp and tearDown
 * bracket every test so none of it depends on a screen left over from an earlier test.
 */
package com.aldemex.msedu;

import static com.aldemex.msedu.FriendCircleTest.ME;
import static com.aldemex.msedu.FriendCircleTest.OTHER;
import static com.aldemex.msedu.FriendCircleTest.adapter;
import static com.aldemex.msedu.FriendCircleTest.click;
import static com.aldemex.msedu.FriendCircleTest.popup;
import static com.aldemex.msedu.TestSupport.start;
import static com.aldemex.msedu.FriendCircleTest.text;
import static com.aldemex.msedu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.aldemex.msedu.component.DynamicHelper;
import com.aldemex.msedu.component.ShareHelper;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.DynamicListResponse.Dynamic;
import com.aldemex.msedu.model.bean.FileBean;
import com.aldemex.msedu.model.bean.ShareToUser;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.ui.activity.ReceiveShareActivity;
import com.aldemex.msedu.ui.activity.SaveDynamicActivity;
import com.aldemex.msedu.ui.activity.SelectUserActivity;
import com.aldemex.msedu.ui.activity.ShareToActivity;
import com.aldemex.msedu.ui.adapter.GridImageAdapter;
import com.aldemex.msedu.ui.fragment.FriendCircleFragment;
import com.aldemex.msedu.utils.SPUtil;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Compose and publish, who can see, share-in, link preview. */
@RunWith(RobolectricTestRunner.class)
public class FriendComposeTest {

    /**
     * Runs before every test so each one starts from a signed-in session rather than depending on
     * an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        FriendCircleTest.signIn();
    }

    /**
     * Finishes the screens a test opened, so activities from one test are not still running in the
     * next.
     */
    @After
    public void tearDown() {
        TestSupport.finishScreens();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Polls until the activity has launched another one and returns that intent.
     * getNextStartedActivity removes the intent it returns, so two calls in a row give two
     * different launches. The one-element array lets the lambda hand its value out.
     */
    static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Sets the editor text. The counter and the confirm button react to this change, as the first
     * test checks.
     */
    static void write(SaveDynamicActivity compose, String text) {
        ((EditText) compose.findViewById(R.id.et_text)).setText(text);
    }

    /** The newest post the user sees, as the server answers it. */
    static Dynamic newest(String userId) {
        // Blocks on the first emission for page 1 with up to 10 items and takes index 0, so an
        // empty list throws. Tests call this only after their own publish has finished.
        return RetrofitService.getInstance().getApi().getDynamicList(userId, 1, 10).blockingFirst().getData().getDynamicLists().get(0);
    }

    /**
     * Builds a media-document content URI numbered n and registers a stream holding the bytes of
     * "photo n" for it, so the compose screen can read the picked image. For n = 1 the content is
     * 7 bytes long, the file size a later test expects back from the server.
     */
    static Uri picked(int n) {
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + n);
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(("photo " + n).getBytes()));
        return uri;
    }

    /**
     * Writes the content into a file under the app's cache directory; try-with-resources closes
     * the stream before the file is returned.
     */
    static File cached(String name, String content) throws Exception {
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    /**
     * Wraps a file as a picker LocalMedia with its path and MIME type, the shape the compose
     * screen takes in its selectList extras.
     */
    static LocalMedia media(File file, String type) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setPictureType(type);
        return media;
    }

    /**
     * A tap on the issue button opens a popup whose text entry leads to the compose screen.
     * Confirm stays disabled until text is entered; the counter then reads 10/500 because the
     * sentence is ten characters long, the final question mark included.
     */
    @Test
    public void textPostFromThePopupIsPublishedAndTheFeedRefreshes() {
        FriendCircleFragment feed = FriendCircleTest.openFeed();
        click(feed.getView().findViewById(R.id.iv_issue));
        click(popup().findViewById(R.id.btn_text));
        SaveDynamicActivity compose = start(SaveDynamicActivity.class, next(feed.getActivity()));
        assertFalse(compose.findViewById(R.id.btn_confirm).isEnabled());
        write(compose, "周末一起去图书馆吗？");
        assertEquals("10/500", text(compose.getWindow().getDecorView(), R.id.tv_text_count));
        click(compose.findViewById(R.id.btn_confirm));
        // Finishing means the publish call returned. The feed is then expected to reload, so the
        // new post sits at index 0 and is marked as the user's own.
        waitUntil(compose::isFinishing);
        waitUntil(() -> "周末一起去图书馆吗？".equals(adapter(feed).getData().get(0).getMsgContent()));
        assertEquals(1, adapter(feed).getData().get(0).getIsSelf());
    }

    /**
     * A long press on the issue button goes straight to the compose screen. The first grid tile
     * opens the album through ACTION_GET_CONTENT, and the result carries two URIs in its ClipData.
     * The grid then holds the two photos plus the add tile, three items.
     */
    @Test
    public void pickedImagesAreUploadedOneByOneAndPublished() {
        FriendCircleFragment feed = FriendCircleTest.openFeed();
        assertTrue(feed.getView().findViewById(R.id.iv_issue).performLongClick());
        SaveDynamicActivity compose = start(SaveDynamicActivity.class, next(feed.getActivity()));
        RecyclerView grid = compose.findViewById(R.id.rv_dynamic_files);
        click(grid.getChildAt(0).findViewById(R.id.iv_photo));
        click(popup().findViewById(R.id.btn_album));
        Intent pick = next(compose);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri(null, picked(1)));
        picked.getClipData().addItem(new ClipData.Item(picked(2)));
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, picked);
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);

        write(compose, "两张照片");
        click(compose.findViewById(R.id.btn_confirm));
        waitUntil(compose::isFinishing);
        // Reads back what the server stored: the first file's size is 7, the byte length of "photo
        // 1", and the second file's URL lies under the upload folder.
        Dynamic post = newest(ME);
        assertEquals("两张照片", post.getMsgContent());
        List<FileBean> files = post.getFiles();
        assertEquals(2, files.size());
        assertEquals("7", files.get(0).getFileSize());
        assertTrue(files.get(1).getHttpUrl().startsWith("http://edu-api.example/UploadFiles/"));
    }

    @Test
    @Config(qualifiers = "h1000dp")   // the whole grid on the screen
    public void noMoreThanNineImagesArePickedAndDeletedOnesLeaveTheGrid() {
        // Starts the compose screen directly with no type extra and offers eleven images,
        // picked(1) plus ten more from the loop. The grid keeps only nine, so its count is 9 and
        // position 0 is a photo instead of the add tile.
        Intent intent = new Intent(app(), SaveDynamicActivity.class);
        SaveDynamicActivity compose = start(SaveDynamicActivity.class, intent);
        RecyclerView grid = compose.findViewById(R.id.rv_dynamic_files);
        click(grid.getChildAt(0).findViewById(R.id.iv_photo));
        click(popup().findViewById(R.id.btn_album));
        Intent pick = next(compose);
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri(null, picked(1)));
        for (int i = 2; i <= 11; i++) picked.getClipData().addItem(new ClipData.Item(picked(i)));
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, picked);
        waitUntil(() -> grid.getAdapter().getItemCount() == 9);
        // nine photos and no add tile
        assertEquals(GridImageAdapter.TYPE_PHOTO, grid.getAdapter().getItemViewType(0));

        // one deleted: the add tile is back, and the tiles of the photos kept stay
        View first = row(grid, 0), third = row(grid, 2);
        // Deleting the photo at position 1 leaves 8 photos and brings the add tile back at
        // position 0, still 9 items. The kept photos' views move down one position and are not
        // rebuilt, which the identity checks compare.
        click(row(grid, 1).findViewById(R.id.iv_del));
        assertEquals(GridImageAdapter.TYPE_ADD, grid.getChildViewHolder(row(grid, 0)).getItemViewType());
        assertTrue(first == row(grid, 1) && third == row(grid, 2));
        // a second tap on a tile's delete while it goes deletes nothing more
        View gone = row(grid, 2).findViewById(R.id.iv_del);
        // The delete view is taken before the first tap, so the second tap hits the same tile
        // while it is leaving. The count goes from 9 to 8, not 7, which shows only one photo went.
        click(gone);
        click(gone);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertTrue(first == row(grid, 1));

        // with every photo deleted the text alone is published
        while (grid.getAdapter().getItemCount() > 1) click(row(grid, 1).findViewById(R.id.iv_del));
        write(compose, "照片都删了");
        click(compose.findViewById(R.id.btn_confirm));
        waitUntil(compose::isFinishing);
        assertEquals("照片都删了", newest(ME).getMsgContent());
    }

    @Test
    public void videoIsUploadedWithItsFirstFrameAndPublished() throws Exception {
        // A video post starts with the video and its first frame already chosen, passed as
        // LocalMedia lists in the intent. The server is expected to keep the .mp4 with a size of
        // 15, the byte length of "moving pictures", together with a .jpg first-frame URL.
        ArrayList<LocalMedia> video = new ArrayList<>(), frame = new ArrayList<>();
        video.add(media(cached("clip.mp4", "moving pictures"), "video/mp4"));
        frame.add(media(cached("first_frame.jpg", "still"), "image/jpeg"));
        Intent intent = new Intent(app(), SaveDynamicActivity.class)
                .putExtra(SaveDynamicActivity.TYPE_DYNAMIC, SaveDynamicActivity.TYPE_DYNAMIC_VIDEO)
                .putParcelableArrayListExtra("selectList", video)
                .putParcelableArrayListExtra("selectVideoFirstFrameList", frame);
        SaveDynamicActivity compose = start(SaveDynamicActivity.class, intent);
        write(compose, "接力赛视频");
        click(compose.findViewById(R.id.btn_confirm));
        waitUntil(compose::isFinishing);
        FileBean file = newest(ME).getFiles().get(0);
        assertTrue(file.getHttpUrl().endsWith(".mp4"));
        assertEquals("15", file.getFileSize());
        assertTrue(file.getFirstFrameHttpUrl().endsWith(".jpg"));
    }

    @Test
    public void copiedLinkBecomesAWebPostWithTheTitleAndIconOfItsPage() throws Exception {
        // A link on the clipboard when a text compose screen opens becomes a web preview with the
        // page's title, and confirm is enabled without any typed text. The post is stored as
        // message type 2 with the title, the link and an icon whose root-relative href is resolved
        // against the link's host. The final check opens that icon URL and expects HTTP 200.
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "http://dynamic-host.example/share/autumn-trip.html"));
        Intent intent = new Intent(app(), SaveDynamicActivity.class).putExtra(SaveDynamicActivity.TYPE_DYNAMIC, SaveDynamicActivity.TYPE_DYNAMIC_TEXT);
        SaveDynamicActivity compose = start(SaveDynamicActivity.class, intent);
        waitUntil(() -> compose.findViewById(R.id.fl_web_container).getVisibility() == View.VISIBLE);
        assertEquals("秋游通知", text(compose.getWindow().getDecorView(), R.id.tv_web_title));
        assertTrue(compose.findViewById(R.id.btn_confirm).isEnabled());
        click(compose.findViewById(R.id.btn_confirm));
        waitUntil(compose::isFinishing);
        Dynamic post = newest(ME);
        assertEquals(2, post.getMsgType());
        assertEquals("秋游通知", post.getMsgTitle());
        assertEquals("http://dynamic-host.example/share/autumn-trip.html", post.getMsgUrl());
        assertEquals("http://dynamic-host.example/images/autumn.png", post.getMsgImage());   // page's href="/images/autumn.png"
        assertEquals(200, ((HttpURLConnection) new URL(post.getMsgImage()).openConnection()).getResponseCode());
    }

    @Test
    public void chosenUsersFromTheTreeAloneSeeThePost() {
        // Walks the full who-can-see path. Compose opens ShareToActivity, whose selected-users row
        // opens SelectUserActivity; there the school and then its first class are expanded, so the
        // wanted user appears at position 2.
        Intent intent = new Intent(app(), SaveDynamicActivity.class).putExtra(SaveDynamicActivity.TYPE_DYNAMIC, SaveDynamicActivity.TYPE_DYNAMIC_TEXT);
        SaveDynamicActivity compose = start(SaveDynamicActivity.class, intent);
        click(compose.findViewById(R.id.rl_share_to));
        Intent toShareTo = next(compose);
        ShareToActivity shareTo = start(ShareToActivity.class, toShareTo);
        ListView rows = shareTo.findViewById(R.id.listview);
        // TYPE_SELECTED is passed as the list position, so the row order on the share screen must
        // match these constants.
        rows.performItemClick(null, ShareToActivity.TYPE_SELECTED, 0);
        Intent toSelect = next(shareTo);
        SelectUserActivity select = start(SelectUserActivity.class, toSelect);
        RecyclerView users = select.findViewById(R.id.rv_user);
        waitUntil(() -> users.getAdapter().getItemCount() == 1);
        click(row(users, 0).findViewById(R.id.ll_next_container));   // the school
        click(row(users, 0).findViewById(R.id.ll_next_container));   // its first class
        assertEquals("赵强", text(row(users, 2), com.hyphenate.easeui.R.id.tv_title));
        click(row(users, 2));
        assertEquals("已选择：1人", text(select.getWindow().getDecorView(), R.id.tv_selected_count));
        click(select.findViewById(R.id.btn_ok));

        // Each result intent is handed back by hand. The share screen gets it first and then shows
        // its selected-users radio button checked; compose gets it next and then shows one chosen
        // user.
        shadowOf(shareTo).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(((RadioButton) rows.getAdapter().getView(1, null, rows).findViewById(R.id.rb)).isChecked());
        click(shareTo.findViewById(R.id.btn_confirm));
        shadowOf(compose).receiveResult(toShareTo, Activity.RESULT_OK, shadowOf(shareTo).getResultIntent());
        assertEquals("已选1人", text(compose.getWindow().getDecorView(), R.id.tv_users));

        write(compose, "只给赵强家长看");
        click(compose.findViewById(R.id.btn_confirm));
        waitUntil(compose::isFinishing);
        // The other account's newest post differs from the one just published, so the post was not
        // visible to that account.
        String id = newest(ME).getMsgId();
        assertFalse(id.equals(newest(OTHER).getMsgId()));
    }

    @Test
    public void privatePostIsSeenByNoOneElseAndPublicByAllEvenAfterPickingUsers() {
        // A private post must not be the other account's newest. A public post must be, even after
        // users were first picked through the selected-users row, so choosing public afterwards
        // overrides that pick.
        assertFalse(publishWith(ShareToActivity.TYPE_PRIVATE, null, "私密").equals(newest(OTHER).getMsgId()));
        // Fed back as the JSON the selection screen would return, without running that screen.
        String picked = "[{\"id\":\"p100102\",\"userId\":\"100102\",\"name\":\"赵强\",\"type\":\"4\",\"userType\":3}]";
        assertEquals(publishWith(ShareToActivity.TYPE_PUBLIC, picked, "公开"), newest(OTHER).getMsgId());
    }

    /** Publishes a text post with the row chosen on the who-can-see screen (after users were picked, if given). */
    static String publishWith(int row, String pickedUsers, String shown) {
        // Returns the id of the publisher's newest post and checks the label compose shows for the
        // choice. The post text includes the row number, so posts made with different rows have
        // different text.
        Intent intent = new Intent(app(), SaveDynamicActivity.class).putExtra(SaveDynamicActivity.TYPE_DYNAMIC, SaveDynamicActivity.TYPE_DYNAMIC_TEXT);
        SaveDynamicActivity compose = start(SaveDynamicActivity.class, intent);
        click(compose.findViewById(R.id.rl_share_to));
        Intent toShareTo = next(compose);
        ShareToActivity shareTo = start(ShareToActivity.class, toShareTo);
        ListView rows = shareTo.findViewById(R.id.listview);
        // When users are given, the selected-users row is tapped first and the screen it launches
        // gets the JSON result directly, before the row under test is tapped.
        if (pickedUsers != null) {
            rows.performItemClick(null, ShareToActivity.TYPE_SELECTED, 0);
            shadowOf(shareTo).receiveResult(next(shareTo), Activity.RESULT_OK, new Intent().putExtra("json", pickedUsers));
        }
        rows.performItemClick(null, row, 0);
        click(shareTo.findViewById(R.id.btn_confirm));
        shadowOf(compose).receiveResult(toShareTo, Activity.RESULT_OK, shadowOf(shareTo).getResultIntent());
        assertEquals(shown, text(compose.getWindow().getDecorView(), R.id.tv_users));
        write(compose, "visibility " + row);
        click(compose.findViewById(R.id.btn_confirm));
        waitUntil(compose::isFinishing);
        return newest(ME).getMsgId();
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this waits until it is bound. A tile off screen would never get a holder, which is why
        // one test asks for a taller screen.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void userTreeIsBuiltUnderTheSchoolWithTheGivenUsersChecked() {
        // Two preselected users are given, one by id and one by user type 3 with a mobile number,
        // and the count of 2 shows that both matched. The school row reads 2 of 5 checked; once
        // expanded, its two classes split that as 1 of 3 and 1 of 2, and 3 + 2 = 5.
        ArrayList<ShareToUser> chosen = new ArrayList<>();
        ShareToUser byId = new ShareToUser();
        byId.setId("t100101");
        ShareToUser byMobile = new ShareToUser();
        byMobile.setUserType(3);
        byMobile.setMobile("13900000103");
        chosen.add(byId);
        chosen.add(byMobile);
        SelectUserActivity select = start(SelectUserActivity.class,
                new Intent(app(), SelectUserActivity.class).putExtra("select_user_list", chosen));
        RecyclerView users = select.findViewById(R.id.rv_user);
        waitUntil(() -> users.getAdapter().getItemCount() == 1);
        assertEquals("已选择：2人", text(select.getWindow().getDecorView(), R.id.tv_selected_count));
        assertEquals("(2/5)", text(row(users, 0), R.id.tv_subtitle));
        click(row(users, 0).findViewById(R.id.ll_next_container));
        assertEquals("(1/3)", text(row(users, 0), R.id.tv_subtitle));
        assertEquals("(1/2)", text(row(users, 1), R.id.tv_subtitle));
    }

    @Test
    public void aSelectedUserTappedTwiceIsDeletedOnce() throws Exception {
        // Opens the selected list from the bottom bar and taps one delete icon twice while its row
        // is being removed. With two preselected users the count ends at 1, so the second tap
        // removed nothing.
        ArrayList<ShareToUser> chosen = new ArrayList<>();
        for (String id : new String[]{"t100101", "p100102"}) {
            ShareToUser user = new ShareToUser();
            user.setId(id);
            chosen.add(user);
        }
        SelectUserActivity select = start(SelectUserActivity.class,
                new Intent(app(), SelectUserActivity.class).putExtra("select_user_list", chosen));
        waitUntil(() -> ((RecyclerView) select.findViewById(R.id.rv_user)).getAdapter().getItemCount() == 1);
        click(select.findViewById(R.id.rl_bottom_container));
        View del = row(select.findViewById(R.id.rl_selected), 0).findViewById(R.id.iv_del);
        click(del);
        click(del);   // again while its row goes
        MainScreenTest.reopenClickGuard();   // the row left the window before ButterKnife's guard reopened
        assertEquals("已选择：1人", text(select.getWindow().getDecorView(), R.id.tv_selected_count));
    }

    @Test
    public void checkAllAndClearBeforeTheUsersLoadedDoNothing() {
        // Replacing ME in the stored student list with another id makes the user lookup fail,
        // shown by the Unknown user toast, so no tree loads. Check-all, the check box, the bottom
        // bar and clear are then tapped anyway and must leave the box unchecked with zero
        // selected.
        SPUtil.put("STUDENT_LIST", SPUtil.getString("STUDENT_LIST").replace(ME, "999999"));
        SelectUserActivity select = start(SelectUserActivity.class, new Intent(app(), SelectUserActivity.class));
        waitUntil(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
        click(select.findViewById(R.id.ll_check_all_container));
        click(select.findViewById(R.id.cb_all));
        click(select.findViewById(R.id.rl_bottom_container));
        click(select.findViewById(R.id.tv_clear_selected));
        assertFalse(((CheckBox) select.findViewById(R.id.cb_all)).isChecked());
        assertEquals("已选择：0人", text(select.getWindow().getDecorView(), R.id.tv_selected_count));
    }

    @Test
    public void sharedTextLinkAndImagesOpenTheComposeScreen() {
        // The manifest must route a plain-text ACTION_SEND to ReceiveShareActivity, which launches
        // compose with the shared text already in the editor.
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "看看这个");
        assertEquals(ReceiveShareActivity.class.getName(),
                app().getPackageManager().queryIntentActivities(text, 0).get(0).activityInfo.name);
        SaveDynamicActivity compose = start(SaveDynamicActivity.class, next(start(ReceiveShareActivity.class, text)));
        assertEquals("看看这个", ((EditText) compose.findViewById(R.id.et_text)).getText().toString());

        // a link whose page cannot be had falls back to text
        Intent link = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://dynamic-host.example/gone.html");
        SaveDynamicActivity web = start(SaveDynamicActivity.class, next(start(ReceiveShareActivity.class, link)));
        waitUntil(() -> ((EditText) web.findViewById(R.id.et_text)).getText().toString().equals("http://dynamic-host.example/gone.html"));
        // The web preview container stays hidden, unlike the clipboard case, where it became
        // visible.
        assertEquals(View.GONE, web.findViewById(R.id.fl_web_container).getVisibility());

        ArrayList<Uri> twelve = new ArrayList<>();
        // Twelve shared images are more than the nine allowed. A toast warns about it, and the
        // grid holds nine items, all photos with no add tile.
        for (int i = 1; i <= 12; i++) twelve.add(picked(i));
        Intent images = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, twelve);
        SaveDynamicActivity photos = start(SaveDynamicActivity.class, next(start(ReceiveShareActivity.class, images)));
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(9, ((RecyclerView) photos.findViewById(R.id.rv_dynamic_files)).getAdapter().getItemCount());
    }

    @Test
    public void shareHelperLoadsTheTitleAndAbsoluteIconOfARelativePage() {
        // The page is given as a relative path, which ShareHelper resolves against its own base
        // host, and the icon comes back absolute on that host. onError stores its message in the
        // title slot so the wait ends on failure too; the title assertion then shows that message.
        String[] got = new String[2];
        ShareHelper.getInstance().loadUrl("ad/reading-week.html", false, new ShareHelper.LoadCallBack() {
            @Override
            public void onSuccess(String title, String logo) {
                got[0] = title;
                got[1] = logo;
            }

            @Override
            public void onError(String msg) {
                got[0] = msg;
            }
        });
        waitUntil(() -> got[0] != null);
        assertEquals("阅读周活动", got[0]);
        assertEquals("http://advbs.example/images/reading.png", got[1]);
    }

    @Test
    public void linkPreviewsResolveAnIconPathAgainstThePagesFolder() throws Exception {
        // Both link parsers must resolve the folder-relative href img/plan.png against the page's
        // directory /share/term/ and arrive at the same absolute URL. Each failure path also fills
        // its own slot, so the shared wait ends either way.
        String page = "http://dynamic-host.example/share/term/plan.html";   // its icon: href="img/plan.png"
        String[] logos = new String[2];
        new DynamicHelper().analyzeShareUrl(Robolectric.buildActivity(Activity.class).setup().get(), page,
                new DynamicHelper.AnalyzeShareUrlCallBack() {
                    @Override
                    public void success(String title, String logo) {
                        logos[0] = logo;
                    }

                    @Override
                    public void failure() {
                        logos[0] = "failure";
                    }
                });
        ShareHelper.getInstance().loadUrl(page, false, new ShareHelper.LoadCallBack() {
            @Override
            public void onSuccess(String title, String logo) {
                logos[1] = logo;
            }

            @Override
            public void onError(String msg) {
                logos[1] = msg;
            }
        });
        waitUntil(() -> logos[0] != null && logos[1] != null);
        assertEquals("http://dynamic-host.example/share/term/img/plan.png", logos[0]);
        assertEquals(logos[0], logos[1]);
        // The resolved icon must actually be served by the host, not only be well formed.
        assertEquals(200, ((HttpURLConnection) new URL(logos[0]).openConnection()).getResponseCode());
    }
}
