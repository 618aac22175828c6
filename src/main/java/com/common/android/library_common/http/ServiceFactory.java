/*
 * Builds Retrofit service proxies that all share one OkHttpClient, so they share its connection
 * pool, timeouts and login interceptor. The interceptor reads the stored login on every request
 * rather than keeping a copy, so a new login or a logout takes effect on the very next call.
 * Before Retrofit sees a base URL, serverUrl may rewrite its scheme, host and port from a system
 * property.
 */
package com.common.android.library_common.http;

import android.text.TextUtils;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.Utils_SharedPreferences;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services (Gson bodies, RxJava 1 Observables). Each request carries the stored
 * login ("USER_INFO": S_USER_TOKEN, S_USER_PASSPORTID) in the headers "token" and "uid" when there
 * is one. When the system property serverAddress (e.g. http://127.0.0.1:8080) is set, it takes the
 * place of the scheme, host and port of every base URL.
 */
public class ServiceFactory {
    /**
     * Connections time out after 15 s and reads after 30 s. A timeout surfaces as
     * SocketTimeoutException, which ProgressSubscriber maps to NETWORK_ERROR.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    // When SApplication has no context, the request goes out without any login
                    // headers.
                    if (SApplication.getContext() != null) {
                        Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
                        String token = sp.getString(FinalData.TOKEN, "");
                        String uid = sp.getString(FinalData.PASSPORTID, "");
                        // header() replaces any header of the same name that the service method
                        // set. Empty values are skipped, so a logged-out user sends neither
                        // header.
                        if (!TextUtils.isEmpty(token)) {
                            builder.header("token", token);
                        }
                        if (!TextUtils.isEmpty(uid)) {
                            builder.header("uid", uid);
                        }
                    }
                    return chain.proceed(builder.build());
                }
            })
            .build();

    /**
     * Each call builds a new Retrofit instance; only the HTTP client is shared between services.
     */
    public static <S> S createServiceInstance(Class<S> service, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }

    private static String serverUrl(String baseUrl) {
        String server = System.getProperty(FinalData.SERVER_ADDRESS);
        // With no property set, the base URL is used unchanged.
        if (TextUtils.isEmpty(server)) {
            return baseUrl;
        }
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(baseUrl).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
