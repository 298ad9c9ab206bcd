/*
 * Holds one shared HTTP setup, an OkHttpClient and a lenient Gson, and hands out Retrofit service
 * proxies built on it, cached by interface name plus base URL. The Builder's first build creates
 * the instance and stores it in SingletonHolder, where getInstance reads it. Later builds copy
 * only application, debug and cacheEnabled onto that instance and keep the client built the first
 * time. That client runs a logging interceptor, whose level follows debug at build time, then a
 * server-time interceptor. It uses millisecond timeouts and takes a custom SSL socket factory when
 * certificates are set.
 */
package com.ixtetor.http.client;

import android.app.Application;
import android.text.TextUtils;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.util.SslHelper;
import com.ixtetor.time.ServerTimeInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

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
    private final Gson gson;
    private final OkHttpClient okHttpClient;

    private final InputStream[] certificates;
    private Map<String, Object> serviceCache;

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
        // A Builder timeout of 0, its value when no setter was called, or a negative one keeps the
        // 10,000 ms default.
        if (builder.connectTimeout > 0) {
            this.connectTimeout = builder.connectTimeout;
        }
        if (builder.readTimeout > 0) {
            this.readTimeout = builder.readTimeout;
        }
        if (builder.writeTimeout > 0) {
            this.writeTimeout = builder.writeTimeout;
        }
        // The timeouts and certificates must already be assigned here, because buildOkHttpClient
        // reads them.
        gson = createGson();
        okHttpClient = buildOkHttpClient();
    }

    public <T> T getService(Class<T> clazz, String baseUrl) {
        // A null or empty base URL becomes an empty string, so the cache key is then just the
        // class name.
        baseUrl = TextUtils.isEmpty(baseUrl) ? "" : baseUrl;
        // The key joins the interface's full name and the base URL, so one interface used with two
        // base URLs gets two proxies, while repeated calls with the same pair return the cached
        // one.
        Object service = serviceCache.get(clazz.getName() + baseUrl);
        if (service != null) return (T) service;

        service = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(clazz);
        serviceCache.put(clazz.getName() + baseUrl, service);
        return (T) service;
    }

    private OkHttpClient buildOkHttpClient() {
        Cache cache = createCache();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addInterceptor(buildLoggingInterceptor())
                .addInterceptor(createServerTimeInterceptor())
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);
        // Without certificates the client keeps OkHttp's default socket factory.
        if (certificates != null) {
            SSLSocketFactory socketFactory = SslHelper.createSocketFactory(certificates);
            clientBuilder.sslSocketFactory(socketFactory);
        }
        return clientBuilder.build();
    }

    private HttpLoggingInterceptor buildLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs the headers and bodies of each call; BASIC logs only the request and response
        // lines.
        if (this.debug) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        return loggingInterceptor;
    }

    private Interceptor createServerTimeInterceptor() {
        return new ServerTimeInterceptor();
    }

    private Cache createCache() {
        // 100 * 1024 * 1024 is 104,857,600 bytes, a 100 MiB limit inside cacheDir.
        return new Cache(cacheDir, 100 * 1024 * 1024);
    }

    private Gson createGson() {
        // Lenient parsing lets Gson accept slightly malformed JSON instead of failing.
        return new GsonBuilder().setLenient().create();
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
            // The application must be non-null, because its cache directory is read here; the
            // cache goes in a "cache" subfolder of that directory.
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

        public ApiClient build() {
            if (SingletonHolder.instance == null) {
                SingletonHolder.instance = new ApiClient(this);
            } else {
                SingletonHolder.instance.application = this.application;
                // isDebug reflects this new value at once, but the logging interceptor keeps the
                // level chosen when the client was first built.
                SingletonHolder.instance.debug = this.debug;
                SingletonHolder.instance.cacheEnabled = this.cacheEnabled;
            }
            return SingletonHolder.instance;
        }
    }

    // Not added to the client; the rebuilt responses are discarded
    private Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // Offline requests are rewritten with FORCE_CACHE, so OkHttp answers them only from
            // its cache.
            if (!NetworkUtils.isNetworkAvailable(application)) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            Response originalResponse = chain.proceed(request);
            if (NetworkUtils.isNetworkAvailable(application)) {
                // 3,600 seconds, one hour.
                int maxAge = 60 * 60;
                originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                // 60 * 60 * 24 * 28 is 2,419,200 seconds, 28 days.
                int maxStale = 60 * 60 * 24 * 28;
                originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
            return originalResponse;
        }
    };
}
