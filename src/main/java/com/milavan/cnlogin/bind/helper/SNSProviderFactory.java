/*
 * Process-wide registry from each SNSPlatform to its sign-in helper. put and get synchronize on
 * the single instance, so helpers can be installed and read from different threads.
 */
package com.milavan.cnlogin.bind.helper;

import com.milavan.cnlogin.base.service.sns.SNSPlatform;

import java.util.EnumMap;
import java.util.Map;

/**
 * The sign-in helper installed for each third-party platform.
 */
public class SNSProviderFactory {

    private static final SNSProviderFactory INSTANCE = new SNSProviderFactory();

    private final Map<SNSPlatform, SNSSignInAbstractHelper> providers = new EnumMap<>(SNSPlatform.class);

    public static SNSProviderFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void putProvider(SNSPlatform platform, SNSSignInAbstractHelper helper) {
        // Putting a platform again replaces its helper; getProvider returns null for a platform
        // that was never put.
        providers.put(platform, helper);
    }

    public synchronized SNSSignInAbstractHelper getProvider(SNSPlatform platform) {
        return providers.get(platform);
    }
}
