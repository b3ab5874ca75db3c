/*
 * Follows the user's path from the home screen's settings button to a hub row and the tab it
 * opens. follow reads the next intent an activity started, checks its class, and builds and sets
 * up that activity with the intent; hub and tab chain these steps. onTab, dialogList, laidOut and
 * row find views inside pager pages, dialogs and recycler views, forcing a layout so lists have
 * child rows to search.
 */
package com.jaldavia.ubuntulauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.ui.SetPreferenceActivity;
import com.jaldavia.ubuntulauncher.ui.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The user's path: the home screen's settings button, a hub row, then the tab it opens. */
final class Flow {

    private Flow() {
    }

    /** Opens the activity that `from` just started, checking its class. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each follow needs a new start from the
        // same activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible, so its views exist on
        // return.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static SettingsActivity hub(Activity home) {
        home.findViewById(R.id.settings).performClick();
        return follow(home, SettingsActivity.class).get();
    }

    /** Taps a hub row and returns the tabbed settings it opens, with that tab's page laid out. */
    static ActivityController<SetPreferenceActivity> tab(Activity home, int row) {
        SettingsActivity hub = hub(home);
        hub.findViewById(row).performClick();
        ActivityController<SetPreferenceActivity> tabs = follow(hub, SetPreferenceActivity.class);
        // Idling lets the pager lay out the chosen tab's page before onTab searches it.
        ShadowLooper.idleMainLooper();
        return tabs;
    }

    /** The view with this id on the tab the pager shows now. */
    static <V extends View> V onTab(Activity tabs, int id) {
        ViewPager pager = tabs.findViewById(R.id.container);
        // Searches every page the pager currently holds, which can include neighbours of the shown
        // one; the first child with the id wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            V view = pager.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        throw new AssertionError("no such view on the tab");
    }

    /** The list with this id in the dialog shown last, laid out so its rows exist. */
    static RecyclerView dialogList(int id) {
        return laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(id));
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Measures 1000 px wide exactly and at most 2000 px tall, then lays out at the measured
        // height so the RecyclerView creates views for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    /** The laid-out row of the list whose text view `textId` reads `text`, or null. */
    static View row(RecyclerView list, int textId, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every laid-out row must contain a view with textId. Rows beyond the 2000 px limit
            // are never created, so a label there yields null.
            TextView label = list.getChildAt(i).findViewById(textId);
            if (label.getText().toString().equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Back to the home screen: it is paused while settings show, then resumed. */
    static void backHome(ActivityController<?> home) {
        // Pausing then resuming mimics leaving home for settings and coming back, and idle runs
        // what the resume queued.
        home.pause().resume();
        ShadowLooper.idleMainLooper();
    }
}
