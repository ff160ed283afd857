/*
 * Builds one shared Retrofit instance on an OkHttp client with logging, extra headers, a disk
 * cache and a custom hostname check, and turns the api interfaces into callable services through
 * createService. Caching works in two stages. An application interceptor sends offline GETs to the
 * cache only. A network interceptor then rewrites the Cache-Control of each GET response fetched
 * from the server, so stored lifetimes are set here rather than by the server.
 */
package com.garretix.easygame.net;

import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Created by the static block as soon as the class loads, so AppContext must already hold a
     * Context at that moment; resetInstance sets it back to null.
     */
    private static ApiClient instance;
    private static ApiClient previousInstance;

    static {
        instance = new ApiClient();
    }

    private Retrofit retrofit;

    private ApiClient() {
        OkHttpClient okHttpClient = buildHttpClient();
        // ApiConfig.baseUrl is read only here, so a changed value reaches requests only through a
        // new instance.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private OkHttpClient buildHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        File cacheFile = new File(AppContext.getContext().getCacheDir(), "responses");
        // 10 * 1024 * 1024 = 10,485,760 bytes, kept in a responses folder under the app cache
        // directory.
        okhttp3.Cache cache = new okhttp3.Cache(cacheFile, 10 * 1024 * 1024);
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(new HeaderInterceptor())
                // Offline, a GET is answered from the cache, up to 10 days old.
                .addInterceptor(chain -> NetworkUtils.isNetworkAvailable() || !chain.request().method().equalsIgnoreCase("GET")
                        ? chain.proceed(chain.request())
                        : chain.proceed(chain.request().newBuilder().cacheControl(new okhttp3.CacheControl.Builder().onlyIfCached().maxStale(10, TimeUnit.DAYS).build()).build()))
                .addNetworkInterceptor(cacheInterceptor())
                .hostnameVerifier(HostnameVerifierFactory.create())
                .cache(cache)
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    private static Interceptor cacheInterceptor() {
        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                okhttp3.CacheControl.Builder builder = new okhttp3.CacheControl.Builder();
                builder.maxAge(0, TimeUnit.SECONDS);
                builder.maxStale(365, TimeUnit.DAYS);
                okhttp3.CacheControl cacheControl = builder.build();

                Request request = chain.request();
                // As a network interceptor this runs after OkHttp's cache has already decided, so
                // the request header set below only reaches the server; non-GET requests pass
                // through unchanged.
                if (!request.method().equalsIgnoreCase("GET")) return chain.proceed(request);
                request = NetworkUtils.isNetworkAvailable() ? request.newBuilder().cacheControl(cacheControl).build() : request;
                Response response = chain.proceed(request);
                // 有网时缓存2分钟，无网时使用10天内的缓存
                if (NetworkUtils.isNetworkAvailable()) {
                    // This header is what OkHttp stores with the cached response, so an online GET
                    // stays fresh for 2 * 60 = 120 seconds whatever the server sent.
                    int maxAge = 2 * 60;
                    return response.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .build();
                } else {
                    // 60 * 60 * 24 * 10 = 864,000 seconds, the same ten days the offline
                    // interceptor in buildHttpClient allows.
                    int maxStale = 60 * 60 * 24 * 10;
                    return response.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .build();
                }
            }
        };
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Services already made by createService keep the old Retrofit; only later getInstance calls
     * get a new one.
     */
    public static void resetInstance() {
        instance = null;
        previousInstance = null;
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

}
