/*
 * Checks the XCenter tab: the notification-access row first reads not granted and opens the
 * listener settings, then reads granted once the secure setting names NotificationService and the
 * activity resumes. pickColour sets the tile and panel colours, and the colour it returns must be
 * the swatch's RGB with an alpha taken from the transparency percent. One tile is switched off in
 * the tiles dialog, and the home screen's panel background, tile list and tile background must
 * then match.
 */
package com.jaldavia.ubuntulauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.service.NotificationService;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;
import com.jaldavia.ubuntulauncher.ui.SetPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: the XCenter tab, with its colours and tiles seen in the home screen's action center. */
@RunWith(RobolectricTestRunner.class)
public class XCenterTabTest {

    @Test
    public void notificationRowColoursAndTilesReachTheActionCenter() {
        ActivityController<LauncherActivity> home = Home.start();
        ActivityController<SetPreferenceActivity> controller = Flow.tab(home.get(), R.id.aclayout);
        SetPreferenceActivity tabs = controller.get();

        // Ids are used as the layout names them, typos included.
        TextView access = Flow.onTab(tabs, R.id.notifiactionPermission);
        assertEquals("Permission not granted. Tap to grant now.", access.getText().toString());
        Flow.onTab(tabs, R.id.integrateNotificationLayout).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(tabs).getNextStartedActivity().getAction());
        Settings.Secure.putString(tabs.getContentResolver(), "enabled_notification_listeners",
                tabs.getPackageName() + "/" + NotificationService.class.getName());
        // The access text is only expected to change after this pause and resume re-read.
        controller.pause().resume();
        assertEquals("Permission granted successfully.", access.getText().toString());

        // The 0xFFFFFF mask keeps only RGB, so each expected value can add the alpha its
        // transparency should give.
        int blue = 0xFFFFFF & tabs.getResources().getColor(R.color.blue_600);
        int green = 0xFFFFFF & tabs.getResources().getColor(R.color.green_600);
        // The test takes swatch 4 to be blue_600 and swatch 8 green_600. Expected alphas: 50% of
        // 255 = 127.5, rounded to 0x80 (128), and 75% of 255 = 191.25, rounded to 0xBF (191).
        int tiles = pickColour(tabs, R.id.acTilesColorlayout, 4, 50, R.id.tilesBackgroundColorIV);
        int panel = pickColour(tabs, R.id.acbackgroundColorlayout, 8, 75, R.id.xcenterBackgroundColorIV);
        assertEquals(0x80000000 | blue, tiles);
        // The saved form is "#AARRGGBB": %06X pads the RGB to six upper-case hex digits after the
        // alpha 80.
        assertEquals(String.format("#80%06X", blue), PreferenceHelper.getString(tabs, "action_xcenter_tiles_bg_color", ""));
        assertEquals(0xBF000000 | green, panel);

        Flow.onTab(tabs, R.id.acEnableTileslayout).performClick();
        // The tile is switched off by clicking its row in the dialog; tileTitle here and
        // titleTitle on the home screen are different ids.
        Flow.row(Flow.dialogList(R.id.toggleActionXCenterTilesRV), R.id.tileTitle, "Wifi").performClick();

        Flow.backHome(home);
        assertEquals(panel, ((ColorDrawable) home.get().findViewById(R.id.nav_view).getBackground()).getColor());
        RecyclerView actionTiles = home.get().findViewById(R.id.ActionXCenterTilesRV);
        // Flow.row gives null when no row has the label, so this checks that Wifi is gone while
        // Airplane stays.
        assertNull(Flow.row(actionTiles, R.id.titleTitle, "Wifi"));
        assertNotNull(Flow.row(actionTiles, R.id.titleTitle, "Airplane"));
        assertEquals(tiles, ((ColorDrawable) Flow.row(actionTiles, R.id.titleTitle, "Airplane").findViewById(R.id.rootView).getBackground()).getColor());
    }

    /** Opens a colour chooser, picks a swatch and a transparency, and returns the preview's new colour. */
    private static int pickColour(SetPreferenceActivity tabs, int row, int swatch, int percent, int preview) {
        Flow.onTab(tabs, row).performClick();
        RecyclerView swatches = Flow.dialogList(R.id.colorRV);
        // Child index equals adapter position only while the list sits unscrolled at position 0.
        swatches.getChildAt(swatch).performClick();
        // Bound again, as when the swatches scroll: the tick and the colour stay on the picked one.
        swatches.getAdapter().notifyDataSetChanged();
        // The list is laid out again so the child read back is the view as rebound after the
        // change.
        View picked = Flow.laidOut(swatches).getChildAt(swatch);
        assertEquals(View.VISIBLE, picked.findViewById(R.id.checkBox).getVisibility());
        // The swatch is compared fully opaque, whatever transparency is chosen later in the
        // dialog.
        assertEquals(0xFF000000 | tabs.getResources().getColor(LauncherHelpers.getAccentColors().get(swatch)),
                ((ColorDrawable) picked.findViewById(R.id.titleIcon).getBackground()).getColor());
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.transparencySeekbar)).setProgress(percent);
        ShadowDialog.getLatestDialog().findViewById(R.id.doneChanges).performClick();
        // The preview is a GradientDrawable whose getColor() returns a ColorStateList; its default
        // colour is the one shown.
        return ((GradientDrawable) Flow.onTab(tabs, preview).getBackground()).getColor().getDefaultColor();
    }
}
