/*
 * Wraps the platform's default X509 trust manager, initialized from a key store that holds only
 * the given certificate, so chain validation rests on that one certificate. All three checks and
 * the accepted issuer list are passed straight to that delegate.
 */
package com.milavan.cabinet.mqtt;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 只信任由给定根证书签发的服务端证书的TrustManager。
 */
public class MqttIoTX509TrustManager implements X509TrustManager {

    private final X509TrustManager mDelegate;

    public MqttIoTX509TrustManager(Certificate ca) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty key store, which has to happen before the entry can
        // be added.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager delegate = null;
        // Takes the first X509TrustManager the factory returns. If there is none, construction
        // fails with IllegalStateException.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                delegate = (X509TrustManager) manager;
                break;
            }
        }
        if (delegate == null) {
            throw new IllegalStateException("no X509TrustManager");
        }
        mDelegate = delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDelegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDelegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDelegate.getAcceptedIssuers();
    }
}
