/*
 * Builds TLS settings for HTTP clients: the platform's default hostname verifier, a socket factory
 * backed by the system trust store, and a socket factory that trusts only certificates read from
 * the given streams. Both factory builders print any exception and return null, so callers must
 * handle a null factory.
 */
package com.ixtetor.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {


	/**
	 * 自定义主机名验证
	 */
    public static HostnameVerifier defaultHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * 自定义SSL校验
     */
    public static SSLSocketFactory defaultSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            TrustManagerFactory defaultTrustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted CA
            // certificates.
            defaultTrustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = defaultTrustManagerFactory.getTrustManagers();
            
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustManagers, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
            return ssfFactory;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    /**
     * 只信任传入的证书
     */
    public static SSLSocketFactory createSocketFactory(InputStream... certificates) {
        SSLSocketFactory ssfFactory = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) sets up an empty in-memory keystore, so entries can be added without a
            // backing file.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream positions 0, 1, 2 and so on, so each certificate gets its
                // own entry.
                String certificateAlias = Integer.toString(index++);
                // A stream that does not hold a valid X.509 certificate makes generateCertificate
                // throw, which ends the build and returns null.
                keyStore.setCertificateEntry(certificateAlias, cf.generateCertificate(certificate));
                try {
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {
                }
            }
    
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Built from this keystore alone, the trust managers accept only chains that lead to
            // the supplied certificates, not the system CAs.
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }



}
