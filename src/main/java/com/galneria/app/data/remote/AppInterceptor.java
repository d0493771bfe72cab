package com.galneria.app.data.remote;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the device description (AppUtils.getPhoneInfo) to every request as the x-phone-info header.
 */
public class AppInterceptor implements Interceptor {
    private final String mPhoneInfo;

    public AppInterceptor(String phoneInfo) {
        mPhoneInfo = phoneInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("x-phone-info", mPhoneInfo)
                .build());
    }
}
