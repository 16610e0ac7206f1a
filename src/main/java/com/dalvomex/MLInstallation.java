/*
 * Gives the device's installation id. It is made lazily on the first call: read from the SDK
 * preferences file if an earlier run stored one, otherwise created as a new random UUID and stored
 * there. The result is cached in a static, so later calls return the same object.
 * DalvoMex.initialize must have run first, because the lookup uses its context and appId.
 */
package com.dalvomex;

import android.content.Context;

import com.dalvomex.utils.MLUtils;
import com.dalvomex.utils.PreferencesUtils;

/**
 * This device's installation: an id made once and kept in the SDK's preferences.
 */
public class MLInstallation {

    private static MLInstallation current;

    private final String installationId;

    private MLInstallation(String installationId) {
        this.installationId = installationId;
    }

    public static synchronized MLInstallation getCurrentInstallation() {
        if (current == null) {
            Context context = DalvoMex.getApplicationContext();
            String id = PreferencesUtils.getString(context, DalvoMex.getPreferencesName(), "installationId", null);
            if (id == null) {
                // apply writes in the background, but current already holds the id, so this
                // process never reads it from preferences again.
                id = MLUtils.getUUID();
                PreferencesUtils.putString(context, DalvoMex.getPreferencesName(), "installationId", id);
            }
            current = new MLInstallation(id);
        }
        return current;
    }

    static String getCurrentInstallationId() {
        return getCurrentInstallation().getInstallationId();
    }

    public String getInstallationId() {
        return installationId;
    }
}
