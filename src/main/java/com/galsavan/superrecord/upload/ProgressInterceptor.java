/*
 * An OkHttp interceptor that wraps the body of each outgoing request in a ProgressRequestBody, so
 * the listener hears about every byte written. Requests without a body, such as a plain GET, pass
 * through unchanged.
 */
package com.galsavan.superrecord.upload;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class ProgressInterceptor implements Interceptor {

    private ProgressListener progressListener;

    public ProgressInterceptor(ProgressListener listener) {
        this.progressListener = listener;
    }

    @NotNull
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        if (request.body() == null) {
            return chain.proceed(request);
        }

        //创建自定义的RequestBody
        ProgressRequestBody progressRequest = new ProgressRequestBody(request.body(), progressListener);

        //创建新的request
        Request newRequest = request.newBuilder().method(request.method(), progressRequest).build();

        //执行Request
        return chain.proceed(newRequest);
    }
}
