/*
 * Static helpers that turn an opacity fraction into a hex alpha and back, and convert dp to pixels
 * with the display density.
 */
package com.jaldavia.ubuntulauncher.helpers;

import android.content.Context;

/**
 * Colour strings with alpha, and screen sizes in pixels.
 */
public class ColorHelper {

    /**
     * "#RRGGBB" plus an opacity of 0 to 1 gives "#AARRGGBB".
     */
    public static String addAlpha(String color, double opacity) {
        // Opacity 0.5 gives round(127.5) = 128, which is hex "80", so "#FF0000" becomes
        // "#80FF0000". substring(1) drops the input's leading "#".
        return "#" + String.format("%02X", Math.round(opacity * 255)) + color.substring(1);
    }

    public static String withOpacity(String color, double opacity) {
        return addAlpha(color, opacity);
    }

    /**
     * The alpha of "#AARRGGBB" as 0 to 100; a colour without alpha is fully opaque.
     */
    public static int getAlphaPercent(String color) {
        if (color.length() < 9) {
            return 100;
        }
        // Parses the two hex digits after "#": "#80FF0000" gives 128, and 128 * 100 / 255 ≈ 50.2,
        // which rounds to 50.
        return (int) Math.round(Integer.parseInt(color.substring(1, 3), 16) * 100 / 255.0);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel; for example, 16 dp at density 2.625 gives 42 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
