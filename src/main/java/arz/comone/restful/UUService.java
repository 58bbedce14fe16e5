/*
 * Builds Retrofit service proxies for the backend's REST interfaces through one lazily created
 * shared instance. Each create call builds a new Retrofit with an RxJava call adapter, a converter
 * (Gson JSON or plain strings) and a fresh OkHttp client with timeouts and basic logging. The base
 * URL comes from the "uush.backend" system property or its default; only the non-V1 calls append
 * "UUSmartHome/".
 */
package arz.comone.restful;

import arz.comone.utils.Llog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class UUService {

    private Retrofit retrofit;

    /**
     * The volatile modifier lets double-checked locking publish a fully constructed instance to
     * other threads.
     */
    private volatile static UUService instance = null;

    public static UUService getInstance() {
        if (instance == null) {
            synchronized (UUService.class){
                // Rechecking inside the lock stops two threads that both saw null from creating
                // two instances.
                if(instance == null){
                    instance = new UUService();
                }
            }
        }
        return instance;
    }

    private UUService() {
    }

    public <T> T createService(Class<T> clz) {
        return createService(clz, false);
    }

    public <T> T createStringService(Class<T> clz){
        return createService(clz, true);
    }

    private <T> T createService(Class<T> clz, boolean isString) {
        // Retrofit needs a base URL ending in '/', which the appended segment keeps. The field is
        // overwritten on every call and only holds the latest build.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("uush.backend", "https://backend.example:8080/") + "UUSmartHome/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(isString ? ScalarsConverterFactory.create() : GsonConverterFactory.create())
                .client(getOkHttpClient())
                .build();
        return retrofit.create(clz);
    }

    public <T> T createServiceV1(Class<T> clz) {
        // Without the extra segment, interface paths resolve from the server root.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("uush.backend", "https://backend.example:8080/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttpClient())
                .build();
        return retrofit.create(clz);
    }

    /**
     * Each call builds its own client, so services created separately don't share a connection
     * pool.
     */
    private OkHttpClient getOkHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Llog.i("RESTful: " + message + "\n\n\n");
            }
        });
        // BASIC logs request and response lines only, not headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(20, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(20, TimeUnit.SECONDS);
        okHttpClientBuilder.addInterceptor(loggingInterceptor);
        return okHttpClientBuilder.build();
    }

}
