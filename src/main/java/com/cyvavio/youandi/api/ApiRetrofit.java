/*
 * Lazily builds, once, the OkHttp client and the Retrofit ApiService that every server call goes
 * through. Both connect and read time out after 10 seconds, and calls return RxJava 1 Observables.
 * The constructor reads the base URL through MyApplication.getInstance(), so getInstance must not
 * run before the Application's onCreate.
 */
package com.cyvavio.youandi.api;

import com.cyvavio.youandi.MyApplication;
import com.cyvavio.youandi.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit client of the app; its base URL is the baseUrl setting.
 */
public class ApiRetrofit {

    private static ApiRetrofit instance;
    private final ApiService apiService;
    private final OkHttpClient client;

    private ApiRetrofit() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // Scalars is added before Gson so that Observable<String> calls get the raw body; Gson
        // accepts any type and would otherwise take those calls too. Retrofit rejects a base URL
        // whose path does not end in a slash.
        apiService = new Retrofit.Builder()
                .baseUrl(MyApplication.getInstance().getString(R.string.baseUrl))
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiRetrofit getInstance() {
        if (instance == null) {
            instance = new ApiRetrofit();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
