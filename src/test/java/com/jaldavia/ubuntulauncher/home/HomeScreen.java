/*
 * Shared Robolectric driver for the home screen tests. It keeps the launcher's single
 * ActivityController in a static field, so start must run before comeBack in each test. Every
 * helper idles the main looper so posted work, such as adapter binds and dialog display, finishes
 * before a test reads views.
 */
package com.jaldavia.ubuntulauncher.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The home screen as a user meets it: started from HOME, then touched on its own views. */
public final class HomeScreen {

    private HomeScreen() {
    }

    /**
     * Set by start and reused by comeBack. Each test's start replaces the previous controller.
     */
    private static ActivityController<LauncherActivity> home;

    /** The home screen started by a fresh process; the app list loads in place. */
    static LauncherActivity start() {
        // AsyncTasks run inline on the calling thread, so the app list has loaded by the time
        // start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        home = Home.start();
        idle();
        return home.get();
    }

    /** The user comes back to the home screen from another screen. */
    static void comeBack() {
        // Runs the full return path from pause through resume. The tests need this for stored
        // preference changes to show up.
        home.pause().stop().restart().start().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView desktop(LauncherActivity activity) {
        return activity.findViewById(R.id.MyPCRecyclerView);
    }

    static View cell(RecyclerView list, int position) {
        idle();
        // findViewHolderForAdapterPosition returns null for positions not laid out, and then this
        // throws a NullPointerException. Idling first lets pending layout finish.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger put down on the view (and held past the long-press time when asked) and lifted. */
    public static void touch(View view, boolean hold) {
        View parent = (View) view.getParent();
        // The touch lands at the centre of the view in the parent's coordinates, and it is sent to
        // the parent so the parent routes it to the child.
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            // One second of fake time passes the long-press timeout, so the posted long-press
            // check fires before ACTION_UP.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        parent.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Clicks a view of the dialog shown last and returns the dialog shown after that. */
    static Dialog choose(int id) {
        // A dialog must already be showing. The returned dialog is the submenu when the click
        // opened one, and otherwise whatever dialog is newest.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static Intent started(LauncherActivity activity) {
        // Each call consumes the next started intent and gives null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
