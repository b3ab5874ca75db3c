// Stand-in for the crash reporter's start-up call io.fabric.sdk.android.Fabric.with(Context, Kit...):
// crash reporting does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Empty; Fabric starts each given kit.
     */
    public static void with(Context context, Object... kits) {
    }
}
