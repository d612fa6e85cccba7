/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSize): sets the density of an activity (and of its
 * application) so that the screen width equals the design width in dp, or restores the system density.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.external.ExternalAdaptInfo;

public final class AutoSize {

    private AutoSize() {
    }

    /**
     * Scales to the design width of the manifest, or to the ExternalAdaptInfo registered for the
     * activity's class.
     */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        config.readDesignSize(activity);
        ExternalAdaptInfo info = config.getExternalAdaptManager().getExternalAdaptInfoOfActivity(activity.getClass());
        boolean baseOnWidth = info == null || info.isBaseOnWidth();
        float sizeInDp = info != null ? info.getSizeInDp() : config.getDesignWidthInDp();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float density = (baseOnWidth ? system.widthPixels : system.heightPixels) / sizeInDp;
        float scaledDensity = density * (system.scaledDensity / system.density);
        apply(activity, density, scaledDensity);
    }

    /** Gives the activity (and its application) the system density back. */
    public static void cancelAdapt(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        apply(activity, system.density, system.scaledDensity);
    }

    private static void apply(Activity activity, float density, float scaledDensity) {
        setDensity(activity.getResources().getDisplayMetrics(), density, scaledDensity);
        setDensity(activity.getApplication().getResources().getDisplayMetrics(), density, scaledDensity);
    }

    private static void setDensity(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
