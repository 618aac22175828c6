/*
 * Adapts an RxJava 1 Subscriber so that callers only implement two hooks. onNext passes the value
 * straight to _onNext. onError turns any Throwable into a single BN_Exception and calls _onError
 * once. Before that call, a failure whose code is a token code or NETWORK_ERROR is also posted on
 * the default EventBus as an ET_TokenLogic, so app-wide listeners get it too. onCompleted does
 * nothing.
 */
package com.common.android.library_common.http;

import android.content.Context;
import android.text.TextUtils;

import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.http.bean.ET_TokenLogic;
import com.common.android.library_common.http.bean.HttpResult;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Gets the unwrapped data of a request in _onNext, or its failure as a BN_Exception in _onError.
 * Token failures and transport failures are also posted as ET_TokenLogic.
 */
public abstract class ProgressSubscriber<T> extends Subscriber<T> {
    /**
     * The callers pass their screen; delivery needs nothing from it (HttpUtil shows the dialog).
     */
    public ProgressSubscriber(Context context) {
    }

    protected abstract void _onNext(T result);

    protected abstract void _onError(BN_Exception e);

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        BN_Exception exception;
        // The order of these checks matters: SocketTimeoutException is an IOException, so it must
        // be tested first or timeouts would get the general connection-failure text.
        if (e instanceof BN_Exception) {
            exception = (BN_Exception) e;
            // A server error without a message gets one built from its code, e.g. code 500 gives
            // "请求失败(500)". As a result, every branch hands _onError a non-empty description.
            if (TextUtils.isEmpty(exception.getErrorDesc())) {
                exception = new BN_Exception(exception.getErrorCode(), "请求失败(" + exception.getErrorCode() + ")");
            }
        } else if (e instanceof SocketTimeoutException) {
            exception = new BN_Exception(BN_Exception.NETWORK_ERROR, "网络连接超时");
        } else if (e instanceof IOException) {
            exception = new BN_Exception(BN_Exception.NETWORK_ERROR, "网络连接失败");
        } else if (e instanceof HttpException) {
            // A non-2xx HTTP answer also counts as NETWORK_ERROR, with the HTTP status in the
            // text, so it posts TASKID_NETWORK_INVALIDE like a lost connection does.
            exception = new BN_Exception(BN_Exception.NETWORK_ERROR, "服务器错误(" + ((HttpException) e).code() + ")");
        } else {
            // Anything not matched above, such as a body conversion error, is printed and reported
            // as DATA_ERROR, which posts no event.
            e.printStackTrace();
            exception = new BN_Exception(BN_Exception.DATA_ERROR, "数据异常");
        }
        // 0 means "post nothing"; the three ET_TokenLogic task ids are 1 to 3, so 0 never matches
        // one of them.
        int taskId = 0;
        // HttpResult token codes come from the server envelope; NETWORK_ERROR (-1) comes from the
        // mapping above. Example: code 10001 posts TASKID_TOKEN_INVALIDE.
        if (exception.getErrorCode() == HttpResult.TOKEN_INVALIDE) {
            taskId = ET_TokenLogic.TASKID_TOKEN_INVALIDE;
        } else if (exception.getErrorCode() == HttpResult.TOKEN_LESS) {
            taskId = ET_TokenLogic.TASKID_TOKEN_LESS;
        } else if (exception.getErrorCode() == BN_Exception.NETWORK_ERROR) {
            taskId = ET_TokenLogic.TASKID_NETWORK_INVALIDE;
        }
        if (taskId != 0) {
            EventBus.getDefault().post(new ET_TokenLogic(taskId, exception.getErrorDesc()));
        }
        _onError(exception);
    }
}
