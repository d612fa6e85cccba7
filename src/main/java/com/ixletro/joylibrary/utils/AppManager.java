package com.ixletro.joylibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the open activities. The simple* calls start or finish and keep isStartActivity up to
 * date; the *NotSetFlag variants leave it as it is.
 */
public class AppManager {
    private static final String TAG = "AppManager";

    public static boolean isPressBack = false;
    public static boolean isShowChoosePhoto = false;
    public static boolean isStartActivity = false;

    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                    activityStack = new Stack<>();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The activity added last, or null when none is open.
     */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * The open activity of this class, or null.
     */
    public synchronized Activity getActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void finishActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            finishActivity(activity);
        }
    }

    /**
     * Removes the activity from the stack and finishes it if it is still running.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public void simpleFinishActivity(Activity activity) {
        isStartActivity = false;
        finishActivity(activity);
    }

    public void simpleFinishActivityNotSetFlag(Activity activity) {
        finishActivity(activity);
    }

    /**
     * A context that is not an Activity (a Service, the application) starts it in a new task.
     */
    public void simpleStartActivity(Context context, Intent intent) {
        isStartActivity = true;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void simpleStartActivityNotSetFlag(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public void simpleStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        isStartActivity = true;
        activity.startActivityForResult(intent, requestCode);
    }

    public void simpleStartActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        isStartActivity = true;
        fragment.startActivityForResult(intent, requestCode);
    }
}
