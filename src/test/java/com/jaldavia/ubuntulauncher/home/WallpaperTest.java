/*
 * Checks that a gallery picture becomes both the desktop background and the system wallpaper, that
 * it survives a new activity, and that choosing the default wallpaper replaces it. storePicture
 * writes a solid red PNG to a temp file and records its path in picturePath. The Pictures
 * provider, registered under "media", answers every query with that path, so any picked content
 * URI leads to the red file. shown polls the background until a bitmap is set and returns its
 * corner pixel, so the tests compare colours without depending on when loading finishes.
 */
package com.jaldavia.ubuntulauncher.home;

import static com.jaldavia.ubuntulauncher.home.HomeScreen.cell;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.choose;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.desktop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.ui.AppPreferences;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The desktop wallpaper: a gallery picture, or the system wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * Written by storePicture and read by Pictures.query. It is static because Robolectric creates
     * the provider instance, not the test.
     */
    private static String picturePath;

    /** The phone's media store: every picture URI resolves to the one picture on the phone. */
    public static class Pictures extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Has one DATA column and one row, so every URI, selection and sort order returns the
            // stored file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picturePath});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A 60x40 ARGB_8888 bitmap filled with one colour, so any pixel, including (0,0), equals that
     * colour.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The colour of the picture the desktop background shows once loaded, or 0 when it shows none. */
    private static int shown(LauncherActivity activity) throws InterruptedException {
        ImageView background = activity.findViewById(R.id.rootLayoutDesktop);
        // Makes up to 100 rounds of 10 ms sleep plus idle, roughly one second. If no
        // BitmapDrawable appears in that time the method returns 0, which can never equal
        // Color.RED.
        for (int i = 0; i < 100 && !(background.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            HomeScreen.idle();
        }
        Drawable drawable = background.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    private static void storePicture() throws Exception {
        File picture = File.createTempFile("holiday", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so quality 100 has no effect and the decoded pixel stays exactly
            // Color.RED.
            solid(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picturePath = picture.getPath();
    }

    @Test
    public void aGalleryPictureIsTheWallpaperAndStaysAfterARestart() throws Exception {
        storePicture();
        Robolectric.setupContentProvider(Pictures.class, "media");
        LauncherActivity activity = HomeScreen.start();

        // A long press on desktop cell 20 opens the menu, then wallpaperIntent and
        // selectFromGallery are chosen in that order.
        cell(desktop(activity), 20).performLongClick();
        choose(R.id.wallpaperIntent);
        choose(R.id.selectFromGallery);
        // The gallery path first requests storage permission with request code 6213. The test
        // grants it and calls onRequestPermissionsResult itself, where 0 is PERMISSION_GRANTED;
        // only then does the chooser start.
        assertEquals(6213, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(6213, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The returned URI is resolved through Pictures. The launcher is then expected to store
        // picturePath, set it as the system wallpaper and show it.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(picturePath, AppPreferences.getWallpaperPath(activity));
        WallpaperManager system = WallpaperManager.getInstance(activity);
        assertEquals(Color.RED, shadowOf(system).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        assertEquals(Color.RED, shown(activity));

        // A fresh activity from a second HomeScreen.start must show red using only the stored
        // path.
        assertEquals(Color.RED, shown(HomeScreen.start()));
    }

    @Test
    public void theDefaultWallpaperSticksAfterAResume() throws Exception {
        LauncherActivity activity = HomeScreen.start();
        storePicture();
        // Written straight into preferences; comeBack is what makes the desktop show it.
        AppPreferences.setWallpaperPath(activity, picturePath);
        HomeScreen.comeBack();
        assertEquals(Color.RED, shown(activity));

        cell(desktop(activity), 20).performLongClick();
        choose(R.id.wallpaperIntent);
        // defaultWallpaper is expected to store "default" and drop the red picture. shown may then
        // return another colour or 0.
        choose(R.id.defaultWallpaper);
        HomeScreen.comeBack();
        assertEquals("default", AppPreferences.getWallpaperPath(activity));
        assertNotEquals(Color.RED, shown(activity));
    }
}
