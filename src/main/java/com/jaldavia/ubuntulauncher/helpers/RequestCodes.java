/*
 * Static integer request codes; they are not final, so any code can reassign them.
 */
package com.jaldavia.ubuntulauncher.helpers;

public class RequestCodes {
    public static int accessibilityPermission = 325;
    public static int desktopRefresh = 2212;
    public static int thirdCode = 8745;
}
