/*
 * Reads the app's own versionName from the package manager, for the appVersion field of analytics
 * events.
 */
package com.dalvomex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestInfo {

    /**
     * The app's versionName, or "" when it has none.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for the basic package info, which is enough for versionName.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
