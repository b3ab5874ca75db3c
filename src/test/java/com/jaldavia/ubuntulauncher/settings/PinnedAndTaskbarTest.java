/*
 * Checks two settings as they reach the home screen's taskbar. The first test points each of the
 * six pinned slots at a fake app through the picker dialog, clicks every taskbar slot to see it
 * launch that app, then disables slot 4 by preference and checks the row's text, its refusal toast
 * and the hidden taskbar button. The second sets the spacing screen's seek bars and checks the
 * taskbar icons' padding and margins in pixels.
 */
package com.jaldavia.ubuntulauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.preffragments.CustomiseTaskBarIcons;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;
import com.jaldavia.ubuntulauncher.ui.SetPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 4 (pinned-app slots) and job 9 (taskbar icon spacing), seen on the home screen's taskbar. */
@RunWith(RobolectricTestRunner.class)
public class PinnedAndTaskbarTest {

    @Test
    public void slotPicksAnInstalledAppThatTheTaskbarThenLaunches() {
        // The picker rows below are found by the label Mail, and the launches are checked by this
        // package name.
        Home.installApp("com.example.mail", "Mail");
        ActivityController<LauncherActivity> home = Home.start();
        ActivityController<SetPreferenceActivity> controller = Flow.tab(home.get(), R.id.pinnedlayout);
        SetPreferenceActivity tabs = controller.get();

        // Parallel arrays: index slot pairs the clickable row and preview icon in the tab with the
        // matching taskbar button on the home screen; ids are used as the layout names them.
        int[] rows = {R.id.pilayoutShorcut1, R.id.pilayoutShorcut2, R.id.pilayoutShorcut3, R.id.pilayoutShorcut4, R.id.pilayoutShorcut5, R.id.pilayoutShorcut6};
        int[] icons = {R.id.pinnedApp1, R.id.pinnedApp2, R.id.pinnedApp3, R.id.pinnedApp4, R.id.pinnedApp5, R.id.pinnedApp6};
        int[] taskbar = {R.id.pinnedIntent1, R.id.pinnedIntent2, R.id.pinnedIntent3, R.id.pinnedIntent4, R.id.pinnedIntent5, R.id.pinnedIntent6};
        for (int slot = 0; slot < 6; slot++) {
            ImageView slotIcon = Flow.onTab(tabs, icons[slot]);
            // assertNotSame compares identity, so any new Drawable object passes, even one that
            // looks the same.
            Drawable builtIn = slotIcon.getDrawable();
            Flow.onTab(tabs, rows[slot]).performClick();
            Flow.row(Flow.dialogList(R.id.appsRV), R.id.appName, "Mail").performClick();
            assertNotSame(builtIn, slotIcon.getDrawable());
        }
        Flow.backHome(home);
        for (int slot = 0; slot < 6; slot++) {
            home.get().findViewById(taskbar[slot]).performClick();
            // Each getNextStartedActivity call takes one intent off the queue, so every slot is
            // checked against its own launch.
            assertEquals("com.example.mail", shadowOf(home.get()).getNextStartedActivity().getComponent().getPackageName());
        }

        // A slot switched off is hidden on the taskbar, and its row says so and refuses the picker.
        PreferenceHelper.putBoolean(tabs, "pinned_apps_4_enabled", false);
        controller.pause().resume();
        TextView status = Flow.onTab(tabs, R.id.pinnedApp4EnabledDisabledText);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Currently disabled.", status.getText().toString());
        Flow.onTab(tabs, R.id.pilayoutShorcut4).performClick();
        assertEquals("Please enable the Pinned shortcut.", ShadowToast.getTextOfLatestToast());
        Flow.backHome(home);
        // GONE, not INVISIBLE: the disabled button takes no space on the taskbar.
        assertEquals(View.GONE, home.get().findViewById(R.id.pinnedIntent4).getVisibility());
    }

    @Test
    public void iconPaddingAndMarginChosenOnTheSpacingScreenRespaceTheTaskbar() {
        ActivityController<LauncherActivity> home = Home.start();
        // setup() creates, starts and resumes the spacing screen on its own, apart from the tabbed
        // settings.
        CustomiseTaskBarIcons spacing = Robolectric.buildActivity(CustomiseTaskBarIcons.class).setup().get();
        ((SeekBar) spacing.findViewById(R.id.iconSizeSeekbar)).setProgress(20);
        ((SeekBar) spacing.findViewById(R.id.iconMarginSeekbar)).setProgress(6);
        // Runs work posted by the seek bar changes before the home screen reads the values.
        ShadowLooper.idleMainLooper();

        Flow.backHome(home);
        float density = spacing.getResources().getDisplayMetrics().density;
        for (int id : new int[]{R.id.startBtn, R.id.pinnedIntent1, R.id.actionCenterBtn, R.id.soundIntent}) {
            View icon = home.get().findViewById(id);
            // Expected pixels are dp times density, rounded half up: at density 2, 20 dp gives
            // (int) 40.5 = 40.
            assertEquals((int) (20 * density + 0.5f), icon.getPaddingLeft());
            assertEquals((int) (6 * density + 0.5f), ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).bottomMargin);
        }
        // The battery icon differs from the others: the value is expected as top padding, and its
        // top margin stays 0.
        View battery = home.get().findViewById(R.id.batteryIntent);
        assertEquals((int) (20 * density + 0.5f), battery.getPaddingTop());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) battery.getLayoutParams()).topMargin);
    }
}
