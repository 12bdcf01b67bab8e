/*
 * Builds OkHttp client builders from an app-supplied base builder and an optional auth
 * interceptor, both set on the shared instance through chained setters. Callers ask for a builder
 * with or without auth, then add their own settings and build it. Set the provider and interceptor
 * before asking for builders, since later changes affect only later calls.
 */
package com.quaviro.utils.http;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpClientFactory {
    protected static OkHttpClientFactory instance = new OkHttpClientFactory();
    /**
     * Null means a plain OkHttpClient.Builder is the base.
     */
    protected OkHttpClientBuilderProvider okHttpClientBuilderProvider;
    protected Interceptor authInterceptor;

    // The app's own base builder (timeouts and the like).
    public interface OkHttpClientBuilderProvider {
        OkHttpClient.Builder createOkHttpClientBuilder();
    }

    public static OkHttpClientFactory getInstance() {
        return instance;
    }

    public OkHttpClientFactory setOkHttpClientBuilderProvider(OkHttpClientBuilderProvider okHttpClientBuilderProvider) {
        this.okHttpClientBuilderProvider = okHttpClientBuilderProvider;
        return this;
    }

    public OkHttpClientFactory setAuthInterceptor(Interceptor authInterceptor) {
        this.authInterceptor = authInterceptor;
        return this;
    }

    /**
     * withAuth adds the auth interceptor, when the app set one.
     */
    public OkHttpClient.Builder createOkHttpClientBuilder(boolean withAuth) {
        OkHttpClient.Builder builder = okHttpClientBuilderProvider != null
                ? okHttpClientBuilderProvider.createOkHttpClientBuilder() : new OkHttpClient.Builder();
        // withAuth true with no interceptor set gives the same builder as false.
        if (withAuth && authInterceptor != null) {
            builder.addInterceptor(authInterceptor);
        }
        return builder;
    }
}
