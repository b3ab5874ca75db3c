// Stand-in for the crash reporter's start-up call io.fabric.sdk.android.Fabric.with(Context, Kit...)
// (obfuscated as b.a.a.a.c.a): crash reporting does nothing.
package b.a.a.a;

import android.content.Context;

public class c {
    public static void a(Context context, Object... kits) {
    }
}
