package com.quaviro.utils.http;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {
    protected static OkHttpClientFactory instance = new OkHttpClientFactory();

    public static OkHttpClientFactory getInstance() {
        return instance;
    }

    public OkHttpClient.Builder createOkHttpClientBuilder(boolean withAuth) {
        return new OkHttpClient.Builder();
    }
}
