/*
 * Shared entry point for request helpers: it hands the request and subscriber to HttpUtil together
 * with a lifecycle stop-event subject.
 */
package com.quateno.api;

import android.content.Context;

import com.common.android.library_common.http.ContextLifeCycleEvent;
import com.common.android.library_common.http.HttpUtil;
import com.common.android.library_common.http.ProgressSubscriber;

import rx.Observable;
import rx.subjects.PublishSubject;

public class API_Base {

    protected static void doHttp(Context context, Observable observable, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // When the caller passes no subject, a new one is created and sent RESUME, so the request
        // still gets a lifecycle stream.
        if (mStopEvent == null) {
            mStopEvent = PublishSubject.create();
            mStopEvent.onNext(ContextLifeCycleEvent.RESUME);
        }
        HttpUtil.getInstance().toSubscribe(context, observable, subscriber, isShowDialog, mStopEvent);
    }

}
