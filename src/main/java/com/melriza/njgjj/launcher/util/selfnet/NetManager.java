/*
 * Singleton that builds Retrofit services whose every request is posted with a fixed JSON body,
 * and runs their Observables off the main thread. getNetService makes a new OkHttpClient and
 * Retrofit for each call, with the body captured by an interceptor. netMethod then subscribes on
 * Schedulers.io() and delivers results to the Observer through the main-thread Scheduler built
 * once in the constructor.
 */
package com.melriza.njgjj.launcher.util.selfnet;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 自有网络请求（retrofit + rxjava）：归集易提交等不走RPC网关的接口。
 * The system property "njgjj.gateway", when set, is the base URL of every request in place of
 * the one the caller passes. Requests run on Schedulers.io(); results reach the Observer on the
 * main thread.
 */
public class NetManager {

    private static final String GATEWAY_PROPERTY = "njgjj.gateway";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final long TIMEOUT_SECONDS = 30;

    private static volatile NetManager instance;

    private final Scheduler mainThread;

    private NetManager() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Wraps Handler.post in an Executor so that RxJava can use the main looper as a Scheduler.
        mainThread = Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        });
    }

    public static NetManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance. The locked second check stops two threads from both creating one.
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param baseUrl 服务地址（"njgjj.gateway" 有值时用它代替）
     * @param body    请求体，JSON文本，每个请求都以它为POST内容
     */
    public NetService getNetService(String baseUrl, final String body) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Whatever method and body the service declared, the request is rebuilt as
                        // a POST of this JSON, so one service instance sends the same body on
                        // every call.
                        RequestBody requestBody = RequestBody.create(JSON, body);
                        return chain.proceed(request.newBuilder().post(requestBody).build());
                    }
                })
                .build();
        // Retrofit requires a base URL ending in '/', and the service's @Url paths are resolved
        // relative to it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(GATEWAY_PROPERTY, baseUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(NetService.class);
    }

    /**
     * 发起请求：在 io 线程上订阅，在主线程上回调 observer。
     */
    @SuppressWarnings("unchecked")
    public void netMethod(Observable observable, Observer observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(observer);
    }
}
