/*
 * Downloads images for Universal Image Loader over HttpURLConnection, using an SSLSocketFactory
 * built once per instance from HttpUtil.createSslContext. The constructor must succeed in building
 * that factory. getStreamFromNetwork then applies the factory, together with the base class's
 * connect and read timeouts, to each HTTPS request before returning a buffered stream.
 */
package com.obvomex.frame.http;

import android.content.Context;

import com.obvomex.util.HttpUtil;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * Image downloader with SSL socket factory support.
 */
public class SslImageDownloader extends BaseImageDownloader {

    private SSLSocketFactory sslSocketFactory;

    /**
     * Holds the platform's default HostnameVerifier, which is set on every HTTPS image connection.
     */
    final HostnameVerifier allowAllHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public SslImageDownloader(Context context) {
        super(context);
        // createSslContext returns null on any failure, in which case this call throws
        // NullPointerException and construction fails.
        sslSocketFactory = createSslContext().getSocketFactory();
    }

    /**
     * Delegates to HttpUtil.createSslContext and returns null after logging any of its checked
     * exceptions.
     */
    public SSLContext createSslContext() {
        try {
            return HttpUtil.createSslContext();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected InputStream getStreamFromNetwork(String uri, Object extra) throws IOException {
        URL url = null;
        try {
            url = new URL(uri);
        } catch (MalformedURLException e) {
            // A malformed uri is only logged. url stays null, so openConnection below throws
            // NullPointerException.
            e.printStackTrace();
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);

        // Only HTTPS connections get the shared socket factory and verifier; plain HTTP
        // connections are used as opened.
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            ((HttpsURLConnection) conn).setHostnameVerifier(allowAllHostnameVerifier);
        }
        InputStream imageStream = conn.getInputStream();
        // Wraps the response in a 32 KB buffer (1024 * 32 = 32768 bytes) for the image decoder.
        BufferedInputStream bis = new BufferedInputStream(imageStream, 1024 * 32);
        return bis;
    }
}
