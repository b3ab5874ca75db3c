package com.jaldavia.ubuntulauncher.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service PermissionHelper.isAccessibilityServiceEnabled looks for; enabling it
 * in the system's accessibility settings is all the launcher checks.
 */
public class RecentAppsService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
