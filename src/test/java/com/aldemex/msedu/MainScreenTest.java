/*
 * Exercises the signed-in main screen under Robolectric: tab switching and badges, the service
 * tab's school page and its links, the mine tab's rows, switching between children, the profile
 * photo upload, QR scanning, settings and the switch to English. Tests sign in with signIn(), open
 * MainActivity through TestSupport.start, then find tab fragments with tab() and their views with
 * view(). Every tap goes through click(), which first reopens ButterKnife's process-wide click
 * guard, and asynchronous work is awaited with settle(), which steps the main looper and its clock
 * along with real time. Server-side effects are checked by comparing counts of logged request
 * lines from serverLog() before and after an action.
 */
package com.aldemex.msedu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.ui.ChatSettingActivity;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.ui.activity.AboutUsActivity;
import com.aldemex.msedu.ui.activity.BindCompleteActivity;
import com.aldemex.msedu.ui.activity.LanguageSettingActivity;
import com.aldemex.msedu.ui.activity.MainActivity;
import com.aldemex.msedu.ui.activity.SaveDynamicActivity;
import com.aldemex.msedu.ui.activity.ScanActivity;
import com.aldemex.msedu.ui.activity.SettingActivity;
import com.aldemex.msedu.ui.activity.UserInfoActivity;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.ui.adapter.StudentAdapter;
import com.aldemex.msedu.ui.fragment.FriendCircleFragment;
import com.aldemex.msedu.ui.fragment.MineFragment;
import com.aldemex.msedu.ui.fragment.MsgFragment;
import com.aldemex.msedu.ui.fragment.ServiceFragment;
import com.aldemex.msedu.ui.widget.banner.Banner;
import com.aldemex.msedu.utils.SPUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.Intents;
import com.luck.picture.lib.entity.LocalMedia;

import butterknife.internal.DebouncingOnClickListener;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Main screen, service tab, mine tab (with the about entry), child switcher, profile, settings, scan. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Logs the seed family in and stores what the login screens store before the main screen (BindCompleteActivity). */
    static void signIn() throws Exception {
        // POSITION holds the index of the selected child: the switching test reads it back as 1
        // after choosing the second child and as 0 after returning to the first.
        FriendCircleTest.signIn();
        SPUtil.put("POSITION", 0);
    }

    /**
     * Starts MainActivity with no intent, after the same stored state the login screens leave.
     */
    static MainActivity signedInMain() throws Exception {
        signIn();
        return TestSupport.start(MainActivity.class, null);
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager; hidden tabs
     * are in that list too, as the first test's isHidden checks show. No match throws an
     * AssertionError naming the type.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * The fragment must already have created its view; before that getView() returns null and this
     * throws.
     */
    static <T extends View> T view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * A tap as the user makes it. ButterKnife's click guard lets one click through a frame and
     * reopens from the main looper, whose due tasks a test does not always run between taps (nor
     * after its last one), so it is reopened first, and again after each test for the next ones.
     */
    @After
    public void afterEach() throws Exception {
        TestSupport.finishScreens();
        reopenClickGuard();
    }

    /**
     * The guard flag is a private static field, so reflection sets it with a null instance; it is
     * shared by every ButterKnife listener, which is why one blocked click would block the next
     * test's taps too.
     */
    static void reopenClickGuard() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Reopening right before the click lets two taps in a row both get through even when the
     * looper has not run the task that reopens the guard.
     */
    static void click(View view) throws Exception {
        reopenClickGuard();
        view.performClick();
    }

    /** Until the tab's pull-to-refresh header has closed again, as before a user's next action. */
    static void refreshed(Fragment tab, int ptrId) throws InterruptedException {
        // The header has fully closed when refreshing has stopped and the content view is back at
        // top 0; tests wait for this before taking a baseline count of server loads.
        PtrFrameLayout ptr = view(tab, ptrId);
        settle(() -> !ptr.isRefreshing() && ptr.getContentView().getTop() == 0);
    }

    /**
     * Looks only in the most recent popup window the application shadow recorded, so the popup
     * must have been shown by the tap just before.
     */
    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * Builds a fresh, unattached row for the position and passes it with position and id both set
     * to that position, so the list's item click listener runs as for a real tap.
     */
    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The page_url of the web page the activity opened last. */
    static String openedPage(Activity activity) {
        // Pops the next started intent from the shadow's queue, so calls must follow the page
        // opens one for one and in order.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("page_url");
    }

    /**
     * Tests take this count before an action and wait until it grows, so earlier requests with the
     * same text never satisfy the wait.
     */
    static long serverLog(String part) {
        return TestSupport.serverLines(part).size();
    }

    /**
     * Runs the main looper's due tasks while its clock goes on with real time, until done holds.
     * (ultra-ptr's scroll re-posts itself at the same instant until the clock moves, which an
     * idleFor never leaves.)
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Each pass runs up to 100 due tasks, then moves the shadow clock and real time both by 20
        // ms, so delayed posts come due while background work such as network calls makes
        // progress.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 15 second limit is wall-clock time, checked after each pass.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            // The cap of 100 keeps a task that re-posts itself at the same instant from stopping
            // the loop before the clock advances.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(20);
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static File file(String name, byte[] content) throws IOException {
        // Files go in the app's cache directory; a name used twice is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    @Test
    public void tabsBadgesPostingPermissionAndPickedVideoToThePost() throws Exception {
        MainActivity main = signedInMain();
        MsgFragment msg = tab(main, MsgFragment.class);
        MineFragment mine = tab(main, MineFragment.class);
        // Only the message tab shows at start; the mine and service tabs are added but hidden.
        assertFalse(msg.isHidden());
        assertTrue(mine.isHidden() && tab(main, ServiceFragment.class).isHidden());
        click(main.findViewById(R.id.tab_mine));
        settle(() -> msg.isHidden() && !mine.isHidden());
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());

        TextView badge = main.findViewById(R.id.tv_unread_msg_number);
        // 100 shows as "99+", 99 as itself, and 0 hides the badge altogether.
        main.updateUnreadLabel(100);
        assertEquals("99+", badge.getText().toString());
        main.updateUnreadLabel(99);
        assertEquals("99", badge.getText().toString());
        main.updateUnreadLabel(0);
        assertEquals(View.GONE, badge.getVisibility());
        main.updateDynamicUnreadLabel(7);
        assertEquals("7", ((TextView) main.findViewById(R.id.tv_unread_dynamic_number)).getText().toString());

        // the seed's first child may post: "post" shows, and an album pick of a video and an image goes to the post screen
        click(main.findViewById(R.id.tab_friend_circle));
        FriendCircleFragment circle = tab(main, FriendCircleFragment.class);
        // The post button appears only once the first child's permission to post has loaded.
        settle(() -> view(circle, R.id.iv_issue).getVisibility() == View.VISIBLE);
        click(view(circle, R.id.iv_issue));
        click(popup(R.id.btn_album));
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File video = file("clip.mp4", new byte[64]);
        // Registers an 8x8 frame at time 1 for the video path, so the media retriever shadow can
        // hand the app a first frame for it.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The clip holds two picks in order: the video, then the image.
        ClipData picks = ClipData.newRawUri(null, Uri.fromFile(video));
        picks.addItem(new ClipData.Item(Uri.fromFile(file("photo.jpg", new byte[64]))));
        Intent picked = new Intent();
        picked.setClipData(picks);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, picked);
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(SaveDynamicActivity.class.getName(), post.getComponent().getClassName());
        // A video among the picks makes this a video post, and only the video is passed on: the
        // list holds one item, its path the video's, with one first frame beside it.
        assertEquals(SaveDynamicActivity.TYPE_DYNAMIC_VIDEO, post.getIntExtra(SaveDynamicActivity.TYPE_DYNAMIC, 0));
        ArrayList<LocalMedia> chosen = post.getParcelableArrayListExtra("selectList");
        assertEquals(1, chosen.size());
        assertEquals(video.getPath(), chosen.get(0).getPath());
        assertEquals(1, post.<LocalMedia>getParcelableArrayListExtra("selectVideoFirstFrameList").size());
    }

    @Test
    public void serviceTabShowsTheSchoolsPageAndOpensEachEntry() throws Exception {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.tab_service));
        ServiceFragment service = tab(main, ServiceFragment.class);
        ViewGroup sections = view(service, R.id.application);
        settle(() -> sections.getChildCount() == 3);
        AdapterView<?> news = view(service, R.id.news_gridview);
        assertEquals(3, news.getAdapter().getCount());
        assertEquals("春季运动会通知", text(news.getAdapter().getView(0, null, news), R.id.tv_news));
        assertEquals("校园应用", ((TextView) sections.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Every school link carries the family id, the stored key and lan=cn; the "more" link
        // further down carries only the family id.
        String page = "?family_id=100001&secretKey=" + SPUtil.getString("SECRET_KEY") + "&lan=cn";
        Banner banner = view(service, R.id.banner);
        // Clicks the second child view inside the banner's first child, which opens the second
        // banner's page.
        click(((ViewGroup) banner.getChildAt(0)).getChildAt(1));
        assertEquals("http://web.example/banner/3001-2.html" + page, openedPage(main));
        tap(news, 1);
        assertEquals("http://web.example/news/3001-2.html" + page, openedPage(main));
        tap(sections.getChildAt(1).findViewById(R.id.gridView), 1);
        assertEquals("http://web.example/app/timetable.html" + page, openedPage(main));
        tap(view(service, R.id.nlv_other), 0);
        assertEquals("http://web.example/other/safety.html" + page, openedPage(main));
        click(view(service, R.id.tv_more));
        assertEquals("http://service.example/UI/Services/NewsList.aspx?family_id=100001", openedPage(main));

        // Waiting for the first refresh to close before taking the count means the load counted
        // below comes from autoRefresh alone.
        refreshed(service, R.id.service_ptr_frame);
        long loads = serverLog("MyServicesListNew2 {family_id=100001");
        ((PtrFrameLayout) view(service, R.id.service_ptr_frame)).autoRefresh();
        settle(() -> serverLog("MyServicesListNew2 {family_id=100001") > loads);
    }

    @Test
    public void serviceRefreshWithoutTheChildsSchoolCloses() throws Exception {
        signIn();
        // Strips every "company_id":"digits" entry and a comma after it from the stored children
        // JSON, e.g. {"company_id":"3001","name":...} becomes {"name":...}, so no child has a
        // school id.
        SPUtil.put("STUDENT_LIST", SPUtil.getString("STUDENT_LIST").replaceAll("\"company_id\":\"\\d+\",?", ""));
        MainActivity main = TestSupport.start(MainActivity.class, null);
        click(main.findViewById(R.id.tab_service));
        ServiceFragment service = tab(main, ServiceFragment.class);
        ((PtrFrameLayout) view(service, R.id.service_ptr_frame)).autoRefresh();
        // Passes as long as the refresh header still closes without a school id to load for.
        refreshed(service, R.id.service_ptr_frame);
    }

    @Test
    public void mineTabShowsTheUserTheirServicesAndTheFixedRows() throws Exception {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.tab_mine));
        MineFragment mine = tab(main, MineFragment.class);
        AdapterView<?> services = view(mine, R.id.lv_function_1);
        // Both the services list and the user name come from the server, so the wait covers both.
        settle(() -> services.getAdapter().getCount() == 2
                && "王芳".equals(((TextView) view(mine, R.id.tv_user_name)).getText().toString()));
        assertEquals(TestSupport.MOBILE, ((TextView) view(mine, R.id.tv_user_phone)).getText().toString());
        assertEquals("我的订单", text(services.getAdapter().getView(1, null, services), R.id.tv_item_option_name));
        tap(services, 1);
        assertEquals("http://web.example/pages/orders.html?family_id=100001&secretKey=" + SPUtil.getString("SECRET_KEY")
                + "&lan=cn", openedPage(main));

        // The fixed rows in order are settings, help and feedback, about, and one more page; each
        // tap below consumes one started intent.
        AdapterView<?> rows = view(mine, R.id.lv_function_2);
        tap(rows, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(rows, 1);
        assertEquals("http://app.example/UI/Help/HelpAndFeedback.aspx?family_id=100001", openedPage(main));
        tap(rows, 2);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(rows, 3);
        assertEquals("http://app.example/fuk.html", openedPage(main));
    }

    @Test
    public void switchingChildStoresItAndTheTabsReloadForIt() throws Exception {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.tab_service));
        ServiceFragment service = tab(main, ServiceFragment.class);
        ViewGroup sections = view(service, R.id.application);
        settle(() -> sections.getChildCount() == 3);
        // Waiting for the first refresh to close keeps the switch from landing in the middle of a
        // load.
        refreshed(service, R.id.service_ptr_frame);

        // Tapping the current child's avatar opens the switcher: the current child on top and each
        // other child in nlv_children, here one.
        click(view(service, R.id.iv_child_1));
        assertEquals(View.VISIBLE, view(service, R.id.sv_children).getVisibility());
        assertEquals("李明", ((TextView) view(service, R.id.tv_student_name_1)).getText().toString());
        AdapterView<?> others = view(service, R.id.nlv_children);
        assertEquals(1, others.getAdapter().getCount());
        View row = others.getAdapter().getView(0, null, others);
        assertEquals("李华", text(row, R.id.tv_item_name));
        click(row.findViewById(R.id.btn_into));
        // Entering the other child stores its index 1 and closes the switcher.
        assertEquals(1, SPUtil.getInt("POSITION", -1));
        assertEquals(View.GONE, view(service, R.id.sv_children).getVisibility());
        // the second child's school sets no banner: its sections and news show all the same
        settle(() -> sections.getChildCount() == 1);
        AdapterView<?> news = view(service, R.id.news_gridview);
        assertEquals("期中考试安排", text(news.getAdapter().getView(0, null, news), R.id.tv_news));
        assertEquals(View.GONE, view(service, R.id.nlv_other).getVisibility());

        // the mine tab's own switcher, back to the first child: its services reload for that child
        click(main.findViewById(R.id.tab_mine));
        MineFragment mine = tab(main, MineFragment.class);
        // Baseline count taken only after the mine tab's own refresh has closed.
        refreshed(mine, R.id.mine_ptr_frame);
        long loads = serverLog("MyPages2 {family_id=100001}");
        click(view(mine, R.id.iv_child_1));
        assertEquals("李华", ((TextView) view(mine, R.id.tv_student_name_1)).getText().toString());
        AdapterView<?> mineOthers = view(mine, R.id.nlv_children);
        // The one other row is now the first child, so entering it stores index 0 and must start a
        // new MyPages2 request.
        click(mineOthers.getAdapter().getView(0, null, mineOthers).findViewById(R.id.btn_into));
        assertEquals(0, SPUtil.getInt("POSITION", -1));
        settle(() -> serverLog("MyPages2 {family_id=100001}") > loads);
    }

    @Test
    public void aChildRowShownAgainForAnotherChildGetsNoPictureOfTheFirst() throws Exception {
        signIn();
        // The stored list is parsed into beans through a TypeToken so Gson keeps the element type
        // of the generic list.
        ArrayList<LoginResponse.StudentsBean> children = new Gson().fromJson(SPUtil.getString("STUDENT_LIST"),
                new TypeToken<ArrayList<LoginResponse.StudentsBean>>() { }.getType());
        // The nanoTime query makes the URL unique, so no cache holds this picture and the load
        // really runs.
        String picture = "http://edu-api.example/UploadFiles/8001.png?" + System.nanoTime();   // not loaded before
        children.get(0).setUser_image(picture);
        // The activity is started with an empty children list only to host the adapter and its
        // ListView.
        BindCompleteActivity done = TestSupport.start(BindCompleteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BindCompleteActivity.class).putParcelableArrayListExtra("students_info", new ArrayList<>()));
        StudentAdapter adapter = new StudentAdapter(done, children);
        ListView list = done.findViewById(R.id.lv_children);
        View row = adapter.getView(0, null, list);
        // Reuses the first row's view for the second child, as a recycled row would be.
        adapter.getView(1, row, list);   // the row scrolled away and back as the second child's, who has no picture
        ImageView icon = row.findViewById(R.id.iv_item_icon);
        // the same picture asked for again comes together with the first child's load, or after it
        Bitmap[] probe = new Bitmap[1];
        Glide.with(done).asBitmap().load(picture).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                probe[0] = resource;
            }
        });
        // Once this probe has its bitmap, the first child's load has finished too, so a late
        // result could already have reached the row.
        TestSupport.waitUntil(() -> probe[0] != null);
        // The row must still show the default circle logo, not the first child's picture.
        assertEquals(R.drawable.logo_default_circle, shadowOf(icon.getDrawable()).getCreatedFromResId());

        adapter.getView(0, row, list);   // back to the first child, whose picture is shown, then again to the second
        TestSupport.waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.logo_default_circle);
        adapter.getView(1, row, list);
        TestSupport.waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.logo_default_circle);
    }

    @Test
    public void profileTakesAPhotoUploadsItAndHandsTheNewAvatarBack() throws Exception {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.tab_mine));
        MineFragment mine = tab(main, MineFragment.class);
        // The name must have loaded first, because the intent that opens the profile carries it.
        settle(() -> "王芳".equals(((TextView) view(mine, R.id.tv_user_name)).getText().toString()));
        click(view(mine, R.id.rl_mine_info));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("王芳", open.getStringExtra("user_name"));
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****0001", ((TextView) profile.findViewById(R.id.tv_user_phone)).getText().toString());

        click(profile.findViewById(R.id.iv_user_logo));
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every requested permission
        // is reported granted.
        int[] granted = new int[asked.length];
        profile.onRequestPermissionsResult(3, asked, granted);
        click(popup(R.id.btn_camera));
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = "a photo taken by the camera".getBytes(StandardCharsets.UTF_8);
        // the camera app writes the photo to the file the app's FileProvider hands it ("cache" root)
        String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().replaceFirst("^/cache/", "");
        Files.write(new File(profile.getCacheDir(), shot).toPath(), photo);
        // Camera apps that write to EXTRA_OUTPUT return no data, hence the null intent.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // RESULT_OK is set only once the upload has finished and the new avatar URL is known.
        settle(() -> shadowOf(profile).getResultCode() == Activity.RESULT_OK);
        String url = shadowOf(profile).getResultIntent().getStringExtra("logo_url");
        // Downloading the returned URL and comparing bytes shows the server holds exactly the
        // photo written above.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }

        // back on the mine tab, which now holds the new avatar
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        click(view(mine, R.id.rl_mine_info));
        assertEquals(url, shadowOf(main).getNextStartedActivity().getStringExtra("user_logo"));
    }

    @Test
    public void scanFromTheMineTabAsksForTheCameraAndShowsTheCode() throws Exception {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.tab_mine));
        click(view(tab(main, MineFragment.class), R.id.ln_scan_code));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // The scan entry asks for the camera permission alone.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        TextView torch = scanner.findViewById(R.id.tv_right);
        // The torch label starts as "on" and flips to "off" after one tap.
        assertEquals(scanner.getString(R.string.title_scan_torch_on), torch.getText().toString());
        click(torch);
        assertEquals(scanner.getString(R.string.title_scan_torch_off), torch.getText().toString());

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "https://school.example/qr/42"));
        // The scanned text is shown in a toast after the fixed success prefix.
        assertEquals("扫描成功，条码值: https://school.example/qr/42", ShadowToast.getTextOfLatestToast());

        // the message tab's "+" menu scans too
        click(main.findViewById(R.id.tab_message));
        click(view(tab(main, MsgFragment.class), R.id.iv_right));
        click(popup(R.id.ll_scan));
        assertEquals(ScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsOpenChatSettingsClearTheCacheAndOfferLogout() throws Exception {
        signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout row is visible only because signIn() stored a session.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_logout).getVisibility());
        click(settings.findViewById(R.id.tv_chat));
        assertEquals(ChatSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // A 16-byte file in the cache directory gives the clear-cache row something to delete.
        File cached = new File(settings.getCacheDir(), "page.tmp");
        Files.write(cached.toPath(), new byte[16]);
        click(settings.findViewById(R.id.tv_clear_cache));
        // The file is gone right after the tap, while the toast comes later, hence the settle.
        assertFalse(cached.exists());
        settle(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void englishChosenInSettingsBringsTheAppBackInEnglish() throws Exception {
        signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_title_name)).getText().toString());
        click(settings.findViewById(R.id.tv_change_language));
        Intent open = shadowOf(settings).getNextStartedActivity();
        LanguageSettingActivity language = Robolectric.buildActivity(LanguageSettingActivity.class, open).setup().get();
        // Chinese is checked while the app is still in its default language.
        assertTrue(((CheckBox) language.findViewById(R.id.cb_chinese)).isChecked());
        click(language.findViewById(R.id.cb_english));
        Intent[] restart = new Intent[1];
        settle(() -> (restart[0] = shadowOf(language).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), restart[0].getComponent().getClassName());
        // The flags are exactly clear-task plus new-task, so the restart replaces the whole task
        // rather than stacking a new main screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart[0].getFlags());

        MainActivity main = TestSupport.start(MainActivity.class, restart[0]);
        assertEquals("Messages", ((TextView) main.findViewById(R.id.tv_tab_message)).getText().toString());
        click(main.findViewById(R.id.tab_mine));
        MineFragment mine = tab(main, MineFragment.class);
        AdapterView<?> services = view(mine, R.id.lv_function_1);
        settle(() -> services.getAdapter().getCount() == 2);
        assertEquals("My orders", text(services.getAdapter().getView(1, null, services), R.id.tv_item_option_name));
        AdapterView<?> rows = view(mine, R.id.lv_function_2);
        assertEquals("Settings", text(rows.getAdapter().getView(0, null, rows), R.id.tv_item_option_name));
        tap(services, 1);
        // Links opened after the switch carry lan=en instead of lan=cn.
        assertTrue(openedPage(main).endsWith("&lan=en"));
        ViewGroup sections = view(tab(main, ServiceFragment.class), R.id.application);
        // The service tab's sections also reload, with English titles.
        settle(() -> sections.getChildCount() == 3);
        assertEquals("School apps", ((TextView) sections.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }
}
