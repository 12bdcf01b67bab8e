package com.quaviro.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the signed-in user's access token as a bearer token.
 */
public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("Authorization", "Bearer " + LinkAuth.getAccessToken()).build());
    }
}
