// Stand-in for com.crashlytics.android.Crashlytics, the kit handed to the crash reporter's start-up
// call: does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
