/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize.external.ExternalAdaptManager): keeps the design size
 * registered for activities of other libraries.
 */
package me.jessyan.autosize.external;

import java.util.HashMap;
import java.util.Map;

public class ExternalAdaptManager {
    private final Map<String, ExternalAdaptInfo> infos = new HashMap<>();

    public synchronized ExternalAdaptManager addExternalAdaptInfoOfActivity(Class<?> activityClass,
                                                                         ExternalAdaptInfo info) {
        infos.put(activityClass.getName(), info);
        return this;
    }

    public synchronized ExternalAdaptInfo getExternalAdaptInfoOfActivity(Class<?> activityClass) {
        return infos.get(activityClass.getName());
    }
}
