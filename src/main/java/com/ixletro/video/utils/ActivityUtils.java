/*
 * Holds two Android helpers. One reports whether a named activity class is at the top of the most
 * recent running task. The other reads the status bar height through reflection, returning -1 if
 * that fails.
 */
package com.ixletro.video.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtils {
    private static ActivityUtils activityUtils;
    public static ActivityUtils getInstance(){
        if(activityUtils==null){
            synchronized (ActivityUtils.class){
                if(activityUtils==null){
                    activityUtils=new ActivityUtils();
                }
            }
        }
        return activityUtils;
    }

    public boolean isTopActivy(String clzName, Context mContext) {
        if (mContext == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Entry 0 is the most recent task; on newer Android versions this call returns only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(Integer.MAX_VALUE);
        String cmpNameTemp = null;
        if (tasksInfo != null && !tasksInfo.isEmpty()) {
            cmpNameTemp = (tasksInfo.get(0).topActivity).getClassName();
        }
        if (cmpNameTemp == null) {
            return false;
        }
        // Needs the fully qualified class name, since getClassName returns the full name such as
        // com.example.MainActivity.
        return cmpNameTemp.equals(clzName);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusHeight(Context context){
        // Stays -1 when any reflection step fails.
        int statusHeight = -1;
        try {
            // Reads the resource id stored in the internal R$dimen status_bar_height field, then
            // resolves it to pixels with the context's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String resourceIdText = clazz.getField("status_bar_height")
                    .get(object).toString();
            int resourceId = Integer.parseInt(resourceIdText);
            statusHeight = context.getResources()
                    .getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
}
