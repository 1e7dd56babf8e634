/*
 * Process-wide map from an interface class to its implementation object.
 */
package com.milavan.cnlogin.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's registry of service implementations, keyed by their interface.
 */
public class ServiceContainer {

    private static final ServiceContainer INSTANCE = new ServiceContainer();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceContainer getInstance() {
        return INSTANCE;
    }

    public void registerService(Class<?> interfaceClass, Object instance) {
        // Registering the same interface again replaces the earlier instance. A null key or
        // instance throws, since ConcurrentHashMap accepts neither.
        services.put(interfaceClass, instance);
    }

    public void unRegisterService(Class<?> interfaceClass) {
        services.remove(interfaceClass);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> interfaceClass) {
        // Unchecked cast, and returns null when nothing is registered.
        return (T) services.get(interfaceClass);
    }
}
