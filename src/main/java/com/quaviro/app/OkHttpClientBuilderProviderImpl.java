package com.quaviro.app;

import com.quaviro.utils.http.OkHttpClientFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's HTTP clients: 15 s to connect, 30 s to read or write.
 */
public class OkHttpClientBuilderProviderImpl implements OkHttpClientFactory.OkHttpClientBuilderProvider {

    @Override
    public OkHttpClient.Builder createOkHttpClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }
}
