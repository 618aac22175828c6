package com.common.android.library_common.util_common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The live activities, in the order they were created (AC_Base adds and removes them).
 */
public class ActivityMgr {
    private static final ActivityMgr INSTANCE = new ActivityMgr();
    private final Stack<Activity> stack = new Stack<>();

    public static ActivityMgr getInstance() {
        return INSTANCE;
    }

    public Stack<Activity> getStack() {
        return stack;
    }

    public void pushActivity(Activity activity) {
        stack.add(activity);
    }

    public void popActivity(Activity activity) {
        stack.remove(activity);
    }

    /**
     * Finishes every activity; with killProcess the process ends too.
     */
    public void AppExit(boolean killProcess) {
        for (Activity activity : new ArrayList<>(stack)) {
            activity.finish();
        }
        stack.clear();
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
