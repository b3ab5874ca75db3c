package com.jaldavia.ubuntulauncher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class OSlicensesTest {

    @Test
    public void listsTheFourLibrariesWithCopyrightAndLinks() {
        OSlicenses activity = Robolectric.buildActivity(OSlicenses.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.licensesRV);
        // Width is exactly 1080 px and height is at most 4000 px, which leaves room for all four
        // rows; the list only has child views once measure and layout run.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Open Source Licenses", activity.getSupportActionBar().getTitle());

        String shown = "";
        // Only rows that were laid out are children, so text from rows that did not fit would be
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown += textOf(list.getChildAt(i));
        }
        for (String expected : new String[]{"Glide", "GSON", "Number Picker", "Picasso",
                "Copyright 2008 Google Inc.", "Copyright (c) 2018 ShawnLin013", "Copyright 2013 Square, Inc.",
                activity.getString(R.string.glide_copyright), "https://github.com/google/gson",
                "https://github.com/square/picasso/blob/master/LICENSE.txt"}) {
            // The message carries all the collected text, so a failure shows what was on screen.
            assertTrue(expected + " in " + shown, shown.contains(expected));
        }
    }

    /**
     * Walks the view tree depth first; each text ends with a newline, so neighbouring texts cannot
     * join into a false match, and views that are neither text nor groups add nothing.
     */
    private static String textOf(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        String text = "";
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) text += textOf(group.getChildAt(i));
        }
        return text;
    }
}
