/*
 * Adds an Authorization header holding the saved bearer token, plus a Channel header, to every
 * request passing through the OkHttp chain, and returns the response unchanged.
 */
package com.galsavan.superrecord.api;

import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.data.AppPrefs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {

        // AppPrefs is queried on each request, not once when the interceptor is built.
        Response response = chain.proceed(
                chain.request()
                        .newBuilder()
                        .addHeader("Authorization", AppPrefs.getBearerToken(SuperRecordApplication.getInstance()))
                        .addHeader("Channel","")
                        .build()

        );
        return response;
    }
}
