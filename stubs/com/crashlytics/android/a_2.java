// Stand-in for com.crashlytics.android.Crashlytics (obfuscated as a_2), the kit handed to the crash
// reporter's start-up call: does nothing.
package com.crashlytics.android;

public class a_2 {
}
