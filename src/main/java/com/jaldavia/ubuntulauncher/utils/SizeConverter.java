package com.jaldavia.ubuntulauncher.utils;

import android.content.res.Resources;

/**
 * dp to pixels without a Context, from the screen's density.
 */
public class SizeConverter {

    public static int toPixels(float dp) {
        // Multiplies dp by the system density and rounds; for example, 10 dp at density 2.75 gives
        // 27.5, which rounds to 28 pixels.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
