/*
 * Emits each lifecycle step on the subject after super for create, start and resume, and before
 * super for pause, stop and destroy. mActivity is set before super.onCreate, so code that runs
 * during it can already use the field. Only one result listener is kept, and setting a new one
 * replaces the last.
 */
package com.common.android.library_common.util_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.common.android.library_common.http.ContextLifeCycleEvent;
import com.common.android.library_common.util_common.ActivityMgr;

import rx.subjects.PublishSubject;

/**
 * Base of the app's activities: emits its lifecycle on mLifeCycleEventPublishSubject (the requests
 * it starts stop at DESTROY), keeps itself in ActivityMgr while alive, and hands activity results
 * on to the listener that a page or dialog sets.
 */
public class AC_Base extends FragmentActivity {
    protected Activity mActivity;
    /**
     * A PublishSubject does not replay events, so a subscriber gets only the events emitted after
     * it subscribes.
     */
    public final PublishSubject<ContextLifeCycleEvent> mLifeCycleEventPublishSubject = PublishSubject.create();
    /**
     * A main-thread handler whose pending posts are all dropped in onDestroy.
     */
    protected Handler myHandler = new Handler(Looper.getMainLooper());
    private OnActivityForResultListener onActivityForResultListener;

    public void setOnActivityForResultListener(OnActivityForResultListener listener) {
        onActivityForResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on after super has dispatched it to the fragments; with no
        // listener, super's handling is all that happens.
        if (onActivityForResultListener != null) {
            onActivityForResultListener.activityForResultHandler(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        ActivityMgr.getInstance().pushActivity(this);
        mLifeCycleEventPublishSubject.onNext(ContextLifeCycleEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifeCycleEventPublishSubject.onNext(ContextLifeCycleEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifeCycleEventPublishSubject.onNext(ContextLifeCycleEvent.RESUME);
    }

    @Override
    protected void onPause() {
        mLifeCycleEventPublishSubject.onNext(ContextLifeCycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mLifeCycleEventPublishSubject.onNext(ContextLifeCycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifeCycleEventPublishSubject.onNext(ContextLifeCycleEvent.DESTROY);
        // Drops the pending posts so that none of them runs on a destroyed activity.
        myHandler.removeCallbacksAndMessages(null);
        // Pairs with the pushActivity call in onCreate.
        ActivityMgr.getInstance().popActivity(this);
        super.onDestroy();
    }
}
