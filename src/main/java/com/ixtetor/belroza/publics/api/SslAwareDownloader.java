/*
 * Makes the image loader's downloads use the app's socket factory and hostname verifier.
 */
package com.ixtetor.belroza.publics.api;

import android.content.Context;

import com.ixtetor.util.SslHelper;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Image downloader whose https connections use the app's SSL settings (SslHelper).
 */
public class SslAwareDownloader extends BaseImageDownloader {

    public SslAwareDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        // The superclass creates the connection; the settings below are applied to it before it is
        // handed back.
        HttpURLConnection connection = super.createConnection(url, extra);
        // Only https connections are changed; plain http connections pass through untouched.
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(SslHelper.defaultSocketFactory());
            ((HttpsURLConnection) connection).setHostnameVerifier(SslHelper.defaultHostnameVerifier());
        }
        return connection;
    }
}
