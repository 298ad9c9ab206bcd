package com.ixtetor.http.client;

import android.app.Application;
import android.text.TextUtils;

import c.aa;
import c.ac;
import c.c_2;
import c.d_2;
import c.u;
import c.x;

import com.a.a.f;
import com.a.a.g;

import com.ixtetor.util.NetworkUtil;
import com.ixtetor.util.SslHelper;
import com.ixtetor.time.ServerTimeInterceptor;

import e.a.a.h;
import e.n;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

/**
 * RestApi初始化客户端
 */
public class ApiClient {

    public Application application;

    private boolean debug;
    //if have cacheInterceptor File
    private boolean cacheEnabled;
    //cacheInterceptor file path
    private File cacheDir;

    private int connectTimeout = 1000 * 10;
    private int readTimeout = 1000 * 10;
    private int writeTimeout = 1000 * 10;
    private final f gson;
    private final x okHttpClient;

    private final InputStream[] certificates;
    private Map<String, Object> serviceCache;

    /**
     * Returns null until Builder.build has run once.
     */
    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isDebug() {
        return debug;
    }

    // Singleton
    private static class SingletonHolder {
        private static ApiClient instance;
    }

    private ApiClient(Builder builder) {
        debug = builder.debug;
        cacheEnabled = builder.cacheEnabled;
        application = builder.application;
        cacheDir = builder.cacheDir;
        certificates = builder.certificates;
        serviceCache = new HashMap<>();
        // Builder timeouts of zero or less keep the 10,000 ms default, so an unset connect timeout
        // stays 10 s.
        if (builder.connectTimeout > 0) {
            this.connectTimeout = builder.connectTimeout;
        }
        if (builder.readTimeout > 0) {
            this.readTimeout = builder.readTimeout;
        }
        if (builder.writeTimeout > 0) {
            this.writeTimeout = builder.writeTimeout;
        }
        gson = createGson();
        okHttpClient = buildOkHttpClient();
    }

    public <T> T getService(Class<T> clazz, String baseUrl) {
        // Null and empty base URLs share one cache key, the class name alone.
        baseUrl = TextUtils.isEmpty(baseUrl) ? "" : baseUrl;
        // The key is the class name plus the base URL, so one interface gets a separate service
        // for each base URL.
        Object service = serviceCache.get(clazz.getName() + baseUrl);
        if (service != null) return (T) service;

        service = new n.a_2()
                .a(okHttpClient)
                .a(baseUrl)
                .a(e.b.a.a_2.a(gson))
                .a(h.a())
                .a()
                .a(clazz);
        serviceCache.put(clazz.getName() + baseUrl, service);
        return (T) service;
    }

    private x buildOkHttpClient() {
        c_2 cache = createCache();
        x.a_2 clientBuilder = new x.a_2()
                .a(buildLoggingInterceptor())
                .a(createHeaderInterceptor())
                .a(connectTimeout, TimeUnit.MILLISECONDS)
                .b(readTimeout, TimeUnit.MILLISECONDS)
                .c(writeTimeout, TimeUnit.MILLISECONDS)
                .a(true);
        // The SslHelper socket factory is passed to the builder only when certificates are set.
        if (certificates != null) {
            SSLSocketFactory socketFactory = SslHelper.createSocketFactory(certificates);
            clientBuilder.a(socketFactory);
        }
        return clientBuilder.a();
    }

    private c.b.a_2 buildLoggingInterceptor() {
        c.b.a_2 loggingInterceptor = new c.b.a_2();
        // The level is fixed here. A later build with a different debug flag changes isDebug but
        // not this level.
        if (this.debug) {
            loggingInterceptor.a(c.b.a_2.a_3.BODY);
        } else {
            loggingInterceptor.a(c.b.a_2.a_3.BASIC);
        }
        return loggingInterceptor;
    }

    private u createHeaderInterceptor() {
        return new ServerTimeInterceptor();
    }

    private c_2 createCache() {
        // 100 * 1024 * 1024 = 104,857,600 bytes in cacheDir, which stays null unless
        // setApplication was called.
        return new c_2(cacheDir, 100 * 1024 * 1024);
    }

    private f createGson() {
        return new g().a().b();
    }

    public static final class Builder {
        //boolean Cache enable
        private boolean cacheEnabled = true;
        private File cacheDir;
        private boolean debug;
        private Application application;

        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;

        private InputStream[] certificates;

        public Builder() {
        }

        public Builder setApplication(Application application) {
            this.application = application;
            // Requires a non-null application. The cache folder is "cache" inside its cache
            // directory.
            cacheDir = new File(application.getCacheDir(), "cache");
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * Only the first call constructs the client. Later calls update application, debug and
         * cacheEnabled, while the timeouts, certificates, built client and cached services stay as
         * first built.
         */
        public ApiClient build() {
            if (SingletonHolder.instance == null) {
                SingletonHolder.instance = new ApiClient(this);
            } else {
                SingletonHolder.instance.application = this.application;
                SingletonHolder.instance.debug = this.debug;
                SingletonHolder.instance.cacheEnabled = this.cacheEnabled;
            }
            return SingletonHolder.instance;
        }
    }

    // Not added to the client; the rebuilt responses are discarded
    private u cacheInterceptor = new u() {
        @Override
        public ac a(u.a_2 chain) throws IOException {
            aa request = chain.a();
            if (!NetworkUtil.isNetworkAvailable(application)) {
                request = request.e()
                        .a(d_2.b)
                        .a();
            }
            ac originalResponse = chain.a(request);
            if (NetworkUtil.isNetworkAvailable(application)) {
                // 60 * 60 = 3,600 s, one hour.
                int maxAge = 60 * 60;
                originalResponse.i()
                        .b("Pragma")
                        .a("Cache-Control", "public, max-age=" + maxAge)
                        .a();
            } else {
                // 60 * 60 * 24 * 28 = 2,419,200 s, 28 days.
                int maxStale = 60 * 60 * 24 * 28;
                originalResponse.i()
                        .b("Pragma")
                        .a("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .a();
            }
            return originalResponse;
        }
    };
}
