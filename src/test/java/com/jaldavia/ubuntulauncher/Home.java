/*
 * Test helpers with two static entry points. start resolves the HOME activity from the manifest
 * and builds it through Robolectric. installApp registers fake packages with a MAIN/LAUNCHER
 * filter in the shadow package manager. In the tests shown, installApp runs before start.
 */
package com.jaldavia.ubuntulauncher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.jaldavia.ubuntulauncher.helpers.AppCache;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: the home screen started as the system starts it, and apps installed on the phone. */
public final class Home {

    private Home() {
    }

    /**
     * A fresh process (nothing cached yet) resolves the HOME intent from the app's manifest, then
     * creates, starts and resumes that activity.
     */
    public static ActivityController<LauncherActivity> start() {
        // Clears AppCache's static instance by reflection, because Robolectric tests share one JVM
        // and static fields carry over from earlier tests.
        ReflectionHelpers.setStaticField(AppCache.class, "instance", null);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        assertNotNull("no HOME activity in the manifest", resolved);
        // An explicit component makes the launch intent name the activity that resolveActivity
        // chose.
        home.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        try {
            // asSubclass throws ClassCastException if the manifest's HOME activity is not a
            // LauncherActivity, and that fails the test.
            Class<? extends LauncherActivity> homeClass = Class.forName(resolved.activityInfo.name).asSubclass(LauncherActivity.class);
            return Robolectric.buildActivity((Class<LauncherActivity>) homeClass, home).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Installs an app with a launcher activity, so it shows in the app lists as the phone lists it. */
    public static void installApp(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The component is named packageName + ".Main"; for example, com.example.chat gives
        // com.example.chat.Main.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // If the component already exists it is reused, so installing the same package twice only
        // overwrites the label.
        ActivityInfo activity = pm.addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        // The label is set on both the activity and its application, so whichever one the launcher
        // reads shows it.
        activity.applicationInfo.nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN plus LAUNCHER filter is what a query for launchable apps matches.
        pm.addIntentFilterForActivity(main, launcher);
    }
}
