package com.jaldavia.ubuntulauncher.preffragments;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomiseTaskBarIconsTest {

    @Test
    public void seekBarsStorePaddingAndMarginAndRespaceThePreview() {
        CustomiseTaskBarIcons activity = Robolectric.buildActivity(CustomiseTaskBarIcons.class).setup().get();
        float density = activity.getResources().getDisplayMetrics().density;
        ImageView start = activity.findViewById(R.id.startBtn);
        assertEquals((int) (8 * density + 0.5f), start.getPaddingLeft());

        ((SeekBar) activity.findViewById(R.id.iconSizeSeekbar)).setProgress(20);
        ((SeekBar) activity.findViewById(R.id.iconMarginSeekbar)).setProgress(6);

        assertEquals(20, PreferenceHelper.getInt(activity, "taskbarIconPadding", 8));
        assertEquals(6, PreferenceHelper.getInt(activity, "taskbarIconMargin", 0));
        assertEquals((int) (20 * density + 0.5f), start.getPaddingTop());
        assertEquals((int) (6 * density + 0.5f), ((LinearLayout.LayoutParams) start.getLayoutParams()).topMargin);
        ImageView battery = activity.findViewById(R.id.batteryIntent1);
        assertEquals(0, ((LinearLayout.LayoutParams) battery.getLayoutParams()).topMargin);
    }
}
