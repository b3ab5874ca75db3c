/*
 * Starts the launcher as the home screen in an 800 by 480 dp landscape configuration. It checks
 * that the first desktop item holds an app, that the desktop list has one entry per allowed
 * desktop item, and that the start button shows. It then draws the decor view into a bitmap with
 * native graphics and saves it as a PNG.
 */
package com.jaldavia.ubuntulauncher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the system resolves the HOME intent from the app's own manifest and starts that
 * activity, which is created and resumed; what it draws is saved as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class HomeScreenStartTest {

    @Test
    public void startsAsTheHomeScreen() throws Exception {
        LauncherActivity activity = Home.start().get();

        assertTrue(PreferenceHelper.getDesktopItems(activity).get(0).appInfo != null);
        RecyclerView desktop = activity.findViewById(R.id.MyPCRecyclerView);
        // The count must equal the maximum, so empty desktop slots are counted as entries too.
        assertEquals(PreferenceHelper.getMaxDesktopItems(activity), desktop.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startBtn).getVisibility());

        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
