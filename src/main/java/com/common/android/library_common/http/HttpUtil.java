/*
 * Wraps each request Observable in one shared instance. A result with HttpResult.SUCCESS becomes
 * its data, and any other result becomes a BN_Exception with the result's code and msg. The work
 * runs on the io scheduler, results are delivered on the main thread, and the stream ends when the
 * lifecycle subject emits DESTROY. With isShowDialog, a progress dialog is shown before the
 * request starts and dismissed when the subscription ends.
 */
package com.common.android.library_common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.http.bean.HttpResult;
import com.common.android.library_common.util_common.Utils_Dialog;

import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Runs the requests: off the main thread, answered on it, unwrapped from HttpResult, and dropped once
 * the caller's lifecycle emits DESTROY.
 */
public class HttpUtil {
    private static final HttpUtil INSTANCE = new HttpUtil();

    /**
     * Delivers on the main thread through a main-looper Handler.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Each item or event is posted to the main queue, so it is delivered after the main
            // thread's current work.
            handler.post(command);
        }
    });

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void toSubscribe(Context context, Observable observable, ProgressSubscriber subscriber, boolean isShowDialog,
                            PublishSubject<ContextLifeCycleEvent> lifecycleSubject) {
        // A PublishSubject passes on only the events emitted after this subscription, so a DESTROY
        // sent earlier is not seen.
        Observable<ContextLifeCycleEvent> destroyed = lifecycleSubject.filter(new Func1<ContextLifeCycleEvent, Boolean>() {
            @Override
            public Boolean call(ContextLifeCycleEvent event) {
                return event == ContextLifeCycleEvent.DESTROY;
            }
        });
        // The observable must emit HttpResult values; anything else fails this cast when flatMap
        // calls the function.
        Observable<Object> request = ((Observable<HttpResult<Object>>) observable)
                .flatMap(new Func1<HttpResult<Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(HttpResult<Object> result) {
                        if (result.code == HttpResult.SUCCESS) {
                            return Observable.just(result.data);
                        }
                        return Observable.error(new BN_Exception(result.code, result.msg));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .takeUntil(destroyed);
        if (isShowDialog) {
            Utils_Dialog.showProgressDialog(context);
            // The unsubscribe comes after completion, an error or DESTROY, so the dialog closes in
            // each case.
            request = request.doOnUnsubscribe(new Action0() {
                @Override
                public void call() {
                    Utils_Dialog.dismessProgressDialog();
                }
            });
        }
        request.subscribe(subscriber);
    }
}
