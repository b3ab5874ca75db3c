package com.jaldavia.ubuntulauncher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        assertNotNull("no HOME activity in the manifest", resolved);
        home.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        Class<? extends Activity> homeClass = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        assertEquals(LauncherActivity.class, homeClass);

        Activity activity = Robolectric.buildActivity(homeClass, home).setup().get();

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
