/*
 * OkHttp interceptor that times each call and feeds a response's Date header into ServerClock when
 * its round trip is shorter than that of any earlier response already used for a sync.
 */
package com.ixtetor.time;

import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

import java.io.IOException;
import java.util.Date;

/**
 * 以往返最快的响应的Date头校准服务器时间
 */
public class ServerTimeInterceptor implements Interceptor {
    long minRoundTrip = Long.MAX_VALUE;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long requestTimeNanos = System.nanoTime();
        Response response = chain.proceed(request);
        long responseTimeNanos = System.nanoTime();
        recordServerTime(responseTimeNanos - requestTimeNanos, response.headers());
        return response;
    }


    private synchronized void recordServerTime(final long roundTrip, final Headers headers) {
        if (null == headers) {
            return;
        }
        // A shorter trip leaves less delay between the server stamping Date and the reply
        // arriving. Equal or slower trips are ignored, and minRoundTrip never grows.
        if (roundTrip >= minRoundTrip) {
            return;
        }
        String responseDate = headers.get("Date");
        if (!TextUtils.isEmpty(responseDate)) {
            Date date = HttpDate.parse(responseDate);
            if (null != date) {
                ServerClock.getInstance().syncTime(date.getTime());
                // Updated only after a date parses, so a missing or malformed header leaves the
                // previous best in place.
                minRoundTrip=roundTrip;
            }
        }
    }
}
