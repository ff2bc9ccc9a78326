package com.bravotec.yygamesdk.net.http.builder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 构建Retrofit实例
 */
public class RetrofitBuilder {
    private String baseUrl;
    /**
     * Interceptors collect here and go into the client only when build() runs.
     */
    private OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    public RetrofitBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RetrofitBuilder addInterceptor(Interceptor interceptor) {
        clientBuilder.addInterceptor(interceptor);
        return this;
    }

    /**
     * The request body is an already-built String, so the scalars converter comes first and sends
     * it as it is; the responses are read by Gson.
     */
    public Retrofit build() {
        // setBaseUrl must be called first, because Retrofit rejects a null base url.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(clientBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
