/*
 * Drives the app from its launcher screen through at most eight screens. Each screen is first
 * settled, then its visible texts are printed and its window is drawn to a PNG. Then `tap` is
 * tried until the screen starts another one. The loop follows each started intent by building that
 * activity class and running it through `setup()`. It stops when a screen, after up to five taps,
 * has started nothing, or when the intent it started names no component.
 */
package com.aldemex.msedu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as Android's launcher does (mvn test -Dtest=RunApp): follows the
 * screens it opens as a new user (see tap), prints each one's texts and saves a picture of each as
 * target/app-screen-n.png, the last also as target/app-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Built with the launcher's action and category so that `StartActivity` sees the same
        // intent a home-screen launch gives it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        Activity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // At most eight screens are visited, so a loop between screens still ends.
        for (int hop = 0; hop < 8; hop++) {
            settle();
            System.out.println("=== " + activity.getClass().getSimpleName());
            printTexts(activity.getWindow().getDecorView());
            save(activity, "target/app-screen-" + hop + ".png");
            // Tapping is only tried when the screen has not already moved on by itself during
            // `settle`.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // At most five taps per screen, and only while `tap` still finds something to do; a
            // `false` from `tap` ends the loop at once.
            for (int taps = 0; next == null && taps < 5 && tap(activity); taps++) {
                settle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            // An intent without a component cannot be turned into an activity class here, so the
            // walk ends on the current screen.
            if (next == null || next.getComponent() == null) {
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        save(activity, "target/app-screen.png");
        System.out.println("pictures: target/app-screen-<n>.png, the last also as target/app-screen.png");
    }

    /**
     * What a new user taps where a screen waits: the consent's accept, the guide's pages up to its
     * last button, and on the login screen the privacy link (a page with the title bar's back and close).
     */
    private static boolean tap(Activity activity) {
        // Checked in this order, and the first visible one wins, so a single call clicks at most
        // one view.
        for (int id : new int[]{R.id.service_rule_ok, R.id.tv_go_main, R.id.btn_privacy_txt}) {
            View view = activity.findViewById(id);
            if (view != null && view.isShown()) {
                return view.performClick();
            }
        }
        ViewPager guide = activity.findViewById(R.id.vp);
        // Advances one page while it is not on the last one. With three pages it goes 0 to 1, then
        // 1 to 2, and then returns false. The last page's button is found by the id loop above on
        // the next call.
        if (guide != null && guide.isShown() && guide.getCurrentItem() < guide.getAdapter().getCount() - 1) {
            guide.setCurrentItem(guide.getCurrentItem() + 1, false);
            return true;
        }
        return false;
    }

    private static void save(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // `createBitmap` rejects a zero width or height, so an unlaid-out window is drawn as a 1×1
        // picture instead of failing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void settle() throws InterruptedException {
        // Fifty rounds of draining the main looper, with a 20 ms sleep between them, give
        // background work about a second to post its results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        // An invisible view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
