package com.common.android.library_common.http;

/**
 * Lifecycle events that AC_Base and FG_Base emit; HttpUtil drops a request's answer after DESTROY.
 */
public enum ContextLifeCycleEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
