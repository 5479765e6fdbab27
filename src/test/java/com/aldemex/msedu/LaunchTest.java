/*
 * Drives the app's launch flow under Robolectric: the consent panel on StartActivity, its
 * three-page guide, the session check on TransparentActivity that routes to the main or login
 * screen, and the version line on the about screen. Tests reach StartActivity through launch() and
 * read the transparent screen's routing through routeFromTransparent(). The consent and
 * first-launch markers live in SPUtil, so earlier steps in a test change what its later launches
 * show.
 */
package com.aldemex.msedu;

import static com.aldemex.msedu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.AboutUsActivity;
import com.aldemex.msedu.ui.activity.LoginActivity;
import com.aldemex.msedu.ui.activity.MainActivity;
import com.aldemex.msedu.ui.activity.StartActivity;
import com.aldemex.msedu.ui.activity.TransparentActivity;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.language.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Consent, guide, session check, about. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Builds StartActivity from the same MAIN/LAUNCHER intent a home screen sends and runs it
     * through setup(), so each call is a fresh launch that reads whatever SPUtil holds at that
     * moment.
     */
    private static ActivityController<StartActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        return Robolectric.buildActivity(StartActivity.class, intent).setup();
    }

    @Test
    public void declineFinishesAndAcceptGoesOnToTheGuide() {
        StartActivity first = launch().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.service_rule_layout).getVisibility());
        // Declining must finish the activity and leave the consent flag false; that is why the
        // second launch below shows the panel again.
        first.findViewById(R.id.service_rule_cancel).performClick();
        assertTrue(first.isFinishing());
        assertFalse(SPUtil.getBoolean("AsscessServiceRule"));

        StartActivity second = launch().get();
        assertEquals(View.VISIBLE, second.findViewById(R.id.service_rule_layout).getVisibility());
        // Accepting hides the panel, stores the flag and reveals the guide pager in the same
        // activity, with no relaunch.
        second.findViewById(R.id.service_rule_ok).performClick();
        assertEquals(View.GONE, second.findViewById(R.id.service_rule_layout).getVisibility());
        assertTrue(SPUtil.getBoolean("AsscessServiceRule"));
        assertEquals(View.VISIBLE, second.findViewById(R.id.vp).getVisibility());
    }

    @Test
    public void guideShowsThreePagesAndGoesOnFromTheLast() {
        // Consent is stored up front so this launch goes straight to the guide.
        SPUtil.put("AsscessServiceRule", true);
        StartActivity activity = launch().get();
        ViewPager vp = activity.findViewById(R.id.vp);
        assertEquals(3, vp.getAdapter().getCount());
        TextView go = activity.findViewById(R.id.tv_go_main);
        assertEquals(View.GONE, go.getVisibility());

        // Jumps to index 2, the last of the three pages, without smooth scrolling; the go button's
        // reveal can land on a later looper pass, hence the wait.
        vp.setCurrentItem(2, false);
        waitUntil(() -> go.getVisibility() == View.VISIBLE);
        assertEquals(R.id.lead_radio2, ((RadioGroup) activity.findViewById(R.id.rg_guide_all_point)).getCheckedRadioButtonId());
        go.performClick();
        assertEquals(TransparentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tap stores the first-launch marker, which is what makes the next launch skip the
        // guide.
        assertTrue(SPUtil.getBoolean("IS_NOT_FIRST_LAUNCH"));

        // later launches skip the guide
        StartActivity later = launch().get();
        assertEquals(TransparentActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideIsInEnglishWhenTheAppIs() {
        SPUtil.put("AsscessServiceRule", true);
        // The language is set before launch so the guide adapter picks the English images when it
        // is created.
        LanguageUtil.setLanguageIsEnglish(RuntimeEnvironment.getApplication());
        ViewPager vp = launch().get().findViewById(R.id.vp);
        // getItem builds the first page's fragment; its IMG_ID argument names the drawable that
        // page shows.
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(0);
        assertEquals(R.drawable.guide_page_1_english, page.getArguments().getInt("IMG_ID"));
    }

    /**
     * The session check routes asynchronously, so this polls the shadow's queue of started
     * activities; the one-element array carries the intent out of the lambda.
     */
    private static String routeFromTransparent() {
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void sessionCheckRoutesToMainOrLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), routeFromTransparent());

        // With a fresh session stored by TestSupport the same check sends the user to the main
        // screen.
        TestSupport.storeFreshSession();
        assertEquals(MainActivity.class.getName(), routeFromTransparent());

        // Overwriting the stored key makes the check fail and route to login.
        SPUtil.put("SECRET_KEY", "0123456789abcdef0123456789abcdef");
        assertEquals(LoginActivity.class.getName(), routeFromTransparent());
        // The key read here is the one the logout path leaves behind, not the value put above.
        assertEquals("test", SPUtil.getString("SECRET_KEY"));   // through the logout
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String name = activity.getString(R.string.app_name);
        // The version line is the app name, a space and "V1.0.0".
        assertEquals(name + " V1.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }
}
