/*
 * Receives device-administration callbacks from the system for enabling, disabling, and password
 * changes, failures and successes. Each callback looks up a matching string resource and passes it
 * to showMessage. The disable request instead returns its warning text to the system.
 */
package com.jaldavia.ubuntulauncher.helpers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldavia.ubuntulauncher.R;

public class MyAdmin extends DeviceAdminReceiver {
    void showMessage( Context context, CharSequence msg){

    }

    @Override
    public void onEnabled( Context context, Intent intent) {
        showMessage( context, context.getString(R.string.admin_enabled_msg));
    }

    /**
     * The system shows this returned text in the confirmation the user sees before deactivating
     * this admin.
     */
    @Override
    public CharSequence onDisableRequested( Context context, Intent intent) {
        return context.getString(R.string.disable_admin_warning );
    }

    @Override
    public void onDisabled( Context context, Intent intent) {
        showMessage( context, context.getString(R.string.admin_disabled_msg));
    }

    @Override
    public void onPasswordChanged( Context context, Intent intent) {
        showMessage( context, context.getString(R.string.admin_pass_changed));
    }

    @Override
    public void onPasswordFailed( Context context, Intent intent) {
        showMessage( context, context.getString(R.string.admin_pass_failed));
    }

    @Override
    public void onPasswordSucceeded( Context context, Intent intent) {
        showMessage(context, context.getString(R.string.admin_pass_success));
    }

}
