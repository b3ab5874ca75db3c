/*
 * Fills an ImageView with the launcher background. When the stored path is the "default" sentinel
 * it uses the system wallpaper; otherwise it uses the image file at that path. Every branch passes
 * its drawable through setBackgroundDrawable, which hands it to DialogHelper.loadDrawable.
 */
package com.jaldavia.ubuntulauncher.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;

import java.util.Objects;

public class WallpaperBackground {

    public static void setWallpaperBackground(Activity activity, ImageView imageView) {

        String wallpaperPath = AppPreferences.getWallpaperPath(activity);
        // If the system wallpaper cannot be read, a solid blue_500 color drawable is used instead.
        if (wallpaperPath.equals("default")) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
            try {
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                setBackgroundDrawable(activity, wallpaperDrawable, imageView);
            } catch (Exception e) {
                Drawable placeHolder = new ColorDrawable(activity.getResources().getColor(R.color.blue_500));
                setBackgroundDrawable(activity, placeHolder, imageView);
            }
        } else {
            try {
                // A missing or unreadable file gives null, which falls back to the system wallpaper.
                setBackgroundDrawable(activity, Objects.requireNonNull(Drawable.createFromPath(wallpaperPath)), imageView);
            } catch (Exception e) {
                // A failure with a custom path falls back to the system wallpaper, not to the
                // color placeholder.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
                setBackgroundDrawable(activity, wallpaperManager.getDrawable(), imageView);
            }
        }
    }

    public static void setBackgroundDrawable(Activity activity, Drawable drawable, ImageView imageView) {
        DialogHelper.loadDrawable(activity, drawable, imageView);
    }


}
