/*
 * Switches the device torch and opens tethering settings for the action tiles. The torch state
 * lives in the AppCache singleton. toggleFlash reads it to pick the direction, and the on and off
 * paths set it only after the hardware call succeeds. From API 23 (M) the torch goes through
 * CameraManager. On earlier versions the legacy Camera opened when turning on is kept in a static
 * field until turning off releases it, so off must follow on.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.helpers.AppCache;

public class FlashHotspotActions {

    /**
     * Legacy camera held between turnFlashOn and turnFlashOff below API 23; newer devices don't
     * use it.
     */
    private static Camera camera;

    static void toggleFlash(Activity context, ActionTileAdapter actionTileAdapter) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Toast.makeText(context, "Sorry, your device doesn't support flash light!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (AppCache.getInstance().isFlashOn()) {
            turnFlashOff(context);
        } else {
            turnFlashOn(context);
        }

        // Rebinds every tile so they reflect the new flash state.
        actionTileAdapter.notifyDataSetChanged();
    }


    private static void turnFlashOn(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                // Uses the first camera id the system reports as the torch source.
                String cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, true);
                AppCache.getInstance().setFlashOn(true);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            try {
                camera = Camera.open();
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                camera.setParameters(params);
                camera.startPreview();

                AppCache.getInstance().setFlashOn(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void turnFlashOff(Activity context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                String cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, false);
                AppCache.getInstance().setFlashOn(false);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                camera.setParameters(params);
                camera.stopPreview();
                // Releasing the camera means the next turnFlashOn opens a fresh one.
                camera.release();

                AppCache.getInstance().setFlashOn(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void openTetherSettings(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent tetherSettings = new Intent(Intent.ACTION_MAIN, null);
            tetherSettings.addCategory(Intent.CATEGORY_LAUNCHER);

            // Launches the Settings app's TetherSettings screen by explicit component. If it is
            // missing, a toast explains and general settings open instead.
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
            tetherSettings.setComponent(cn);
            tetherSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(tetherSettings);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(context, "Tether Settings not found for your device.", Toast.LENGTH_SHORT).show();
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        } else {
            // Below API 23, general settings open directly, and a launch failure is silently
            // ignored.
            try {
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (android.content.ActivityNotFoundException ignored) {

            }
        }
    }
}
