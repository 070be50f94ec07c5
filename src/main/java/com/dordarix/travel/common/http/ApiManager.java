/*
 * Builds a Retrofit-backed ApiService on demand: every createRetrofit call makes a new Retrofit
 * from the current server URL, while all of them share one OkHttpClient with its timeouts and
 * connection pool. Callers chain createRetrofit().getApiService() for each request.
 */
package com.dordarix.travel.common.http;

import com.dordarix.travel.util.AppConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 创建 Retrofit 和 ApiService。
 * The base URL is read from AppConstants.SERVER_URL each time a Retrofit is built.
 */
public class ApiManager {

    /**
     * Shared by every Retrofit; a connect over 15 s or a read or write over 30 s fails with
     * SocketTimeoutException, which BaseObserver turns into its timeout message.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final ApiService apiService;

    private ApiManager(Retrofit retrofit) {
        apiService = retrofit.create(ApiService.class);
    }

    public static ApiManager createRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.SERVER_URL)
                .client(CLIENT)
                // 支付宝订单串为纯文本，先于 Gson
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return new ApiManager(retrofit);
    }

    public ApiService getApiService() {
        return apiService;
    }
}
