/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSizeConfig): the process-wide config: the external
 * adapt info and the design width read from the manifest meta-data design_width_in_dp.
 */
package me.jessyan.autosize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import me.jessyan.autosize.external.ExternalAdaptManager;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final ExternalAdaptManager externalAdaptManager = new ExternalAdaptManager();
    private int designWidthInDp;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public ExternalAdaptManager getExternalAdaptManager() {
        return externalAdaptManager;
    }

    /** Reads the design width from the manifest once. */
    synchronized void readDesignSize(Context context) {
        if (designWidthInDp > 0) {
            return;
        }
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (metaData == null || metaData.getInt("design_width_in_dp") <= 0) {
            throw new IllegalStateException("you must set design_width_in_dp in your AndroidManifest file");
        }
        // Only design_width_in_dp is read here, while AndroidAutoSize also reads
        // design_height_in_dp from the manifest.
        designWidthInDp = metaData.getInt("design_width_in_dp");
    }

    int getDesignWidthInDp() {
        return designWidthInDp;
    }
}
