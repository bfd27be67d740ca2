/*
 * Returns the running application's CHANNEL manifest meta-data, or an empty string when any step
 * finds nothing.
 */
package com.google.extra.platform;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import unnamed.PluginManager;

public class Utils {
    /**
     * The CHANNEL meta-data of the running application's manifest; "" when there is none.
     */
    public static String getChannel() {
        // With no application yet, there is no package to look up.
        Application application = PluginManager.getInstance().getApplication();
        if (application == null) {
            return "";
        }
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none. toString also covers numeric
            // entries, which Android stores as numbers rather than strings.
            Object channel = metaData == null ? null : metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
