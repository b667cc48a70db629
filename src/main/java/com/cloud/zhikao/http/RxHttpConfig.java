/*
 * Runs OkHttp requests on an io thread, then parses the body with Gson and hands the result to the
 * listener on the main thread. get and post only build the request; request finds the target type
 * and subscribes. The returned Disposable can go to cancel to drop an answer that has not arrived
 * yet.
 */
package com.cloud.zhikao.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Runs requests off the main thread; answers come back on it. */
public class RxHttpConfig {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    public static <T> Disposable get(String url, RxHttpListener<T> listener) {
        return request(new Request.Builder().url(url).build(), listener);
    }

    public static <T> Disposable post(Map params, String url, RxHttpListener<T> listener) {
        // The params map is sent as a JSON body.
        RequestBody body = RequestBody.create(MediaType.get("application/json"), GSON.toJson(params));
        return request(new Request.Builder().url(url).post(body).build(), listener);
    }

    public static void cancel(Disposable disposable) {
        // A null Disposable is ignored.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private static <T> Disposable request(Request request, RxHttpListener<T> listener) {
        // The type comes from the listener's generic superclass, so the listener must be a
        // subclass naming a concrete type, such as new RxHttpListener<CourseCatagolyBean>() {}.
        Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // Parsing and success run on the main looper; failures, including a missing body, are only
        // printed, and success is then never called.
        return Single.fromCallable(() -> CLIENT.newCall(request).execute().body().string())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(body -> listener.success(GSON.<T>fromJson(body, type)), Throwable::printStackTrace);
    }
}
