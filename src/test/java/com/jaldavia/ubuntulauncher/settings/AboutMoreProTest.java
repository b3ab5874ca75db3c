/*
 * Walks the About and More settings tabs and the pro screen, checking the intents each row starts,
 * the dialogs it shows, admin removal, the data reset, and that a purchase attempt leaves premium
 * off. Each test starts home with Home.start and reaches its screen through Flow, so rows are
 * found on SetPreferenceActivity's current pager page with Flow.onTab. Started intents are read in
 * the order the clicks made them.
 */
package com.jaldavia.ubuntulauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.conversion.GetUbXLauncherPro;
import com.jaldavia.ubuntulauncher.helpers.MyAdmin;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;
import com.jaldavia.ubuntulauncher.ui.SetPreferenceActivity;
import com.jaldavia.ubuntulauncher.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 8 and 10: the About and More tabs, and the pro screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutMoreProTest {

    @Test
    public void aboutTabOpensProShareRateMoreAppsAndWhatsNew() {
        SetPreferenceActivity tabs = Flow.tab(Home.start().get(), R.id.aboutsettings).get();
        // The pro row is expected to start GetUbXLauncherPro; follow checks that and consumes the
        // intent before the next row is clicked.
        Flow.onTab(tabs, R.id.proversion).performClick();
        Flow.follow(tabs, GetUbXLauncherPro.class);

        Flow.onTab(tabs, R.id.shareapp).performClick();
        // Share starts a chooser, and the real send intent sits under EXTRA_INTENT. It is plain
        // text ending with the details query for this package.
        Intent share = shadowOf(tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + tabs.getPackageName()));
        Flow.onTab(tabs, R.id.rate).performClick();
        assertEquals("market://details?id=" + tabs.getPackageName(), shadowOf(tabs).getNextStartedActivity().getDataString());
        Flow.onTab(tabs, R.id.moreapps).performClick();
        // Only the prefix is checked, so the publisher name after "pub:" is free.
        assertTrue(shadowOf(tabs).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));

        Flow.onTab(tabs, R.id.whatsNew).performClick();
        // Expected to be a support AlertDialog whose message is the changelog_text string.
        android.support.v7.app.AlertDialog whatsNew = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(whatsNew.isShowing());
        assertEquals(tabs.getString(R.string.changelog_text), ((TextView) whatsNew.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void moreTabMailsSupportShowsFaqUninstallsWithoutAdminAndResets() {
        SetPreferenceActivity tabs = Flow.tab(Home.start().get(), R.id.moresettings).get();
        int[] mails = {R.id.deviceSupport, R.id.newFeaturesRequest, R.id.reportABug};
        String[] subjects = {"Device support", "Feature request", "Bug report"};
        // Rows and subjects pair by index. Each row starts a mailto: intent whose subject ends
        // with the matching text.
        for (int i = 0; i < mails.length; i++) {
            Flow.onTab(tabs, mails[i]).performClick();
            Intent mail = shadowOf(tabs).getNextStartedActivity();
            assertEquals("mailto:", mail.getDataString());
            assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(subjects[i]));
        }
        Flow.onTab(tabs, R.id.faq).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        DevicePolicyManager dpm = (DevicePolicyManager) tabs.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(tabs, MyAdmin.class);
        // Admin is made active first so the test can see the uninstall row remove it before
        // starting ACTION_UNINSTALL_PACKAGE for this package. An active device admin cannot be
        // uninstalled.
        shadowOf(dpm).setActiveAdmin(admin);
        Flow.onTab(tabs, R.id.uninstallWXLauncher).performClick();
        assertFalse(dpm.isAdminActive(admin));
        Intent uninstall = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:" + tabs.getPackageName(), uninstall.getDataString());

        Flow.onTab(tabs, R.id.resetWXLauncher).performClick();
        // Reset is expected to clear user data through ActivityManager, show a toast, then start
        // LauncherActivity.
        assertTrue(shadowOf((ActivityManager) tabs.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
        assertEquals("UbX Launcher reset successful.", ShadowToast.getTextOfLatestToast());
        Flow.follow(tabs, LauncherActivity.class);
    }

    @Test
    public void proScreenOffersProButAPurchaseStaysUnpaid() {
        SettingsActivity hub = Flow.hub(Home.start().get());
        // removeads on the hub opens the pro screen directly, without a settings tab.
        hub.findViewById(R.id.removeads).performClick();
        GetUbXLauncherPro pro = Flow.follow(hub, GetUbXLauncherPro.class).get();
        Button buy = pro.findViewById(R.id.buyProBtn);
        assertEquals(pro.getString(R.string.pro_buy), buy.getText().toString());
        buy.performClick();
        // Idling lets the toast posted by the click appear. The screen is expected to stay open
        // with hasPremium still false.
        ShadowLooper.idleMainLooper();
        assertEquals(pro.getString(R.string.pro_purchase_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(pro.isFinishing());
        assertFalse(PreferenceHelper.getBoolean(pro, "hasPremium", false));
    }
}
