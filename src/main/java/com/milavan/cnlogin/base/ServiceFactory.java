/*
 * Registers, looks up and removes service implementations by interface type, passing every call
 * through to the single ServiceContainer instance and logging failures rather than throwing.
 */
package com.milavan.cnlogin.base;

import com.milavan.cnlogin.base.utils.log.LogAdapter;

public class ServiceFactory {
    private static final String TAG = ServiceFactory.class.getName();
    private ServiceFactory() {
    }

    /**
     * Returns false for a null interface or when the container throws; with a null instance
     * nothing is registered, the container is only queried, and true is still returned.
     */
    public static boolean registerService(Class<?> interfaceClass, Object instance) {
        try {
            if (interfaceClass == null) {
                LogAdapter.e(TAG, "interfaceClass is null");
                return false;
            } else {
                if (instance != null) {
                    ServiceContainer.getInstance().registerService(interfaceClass, instance);
                } else {
                    ServiceContainer.getInstance().getService(interfaceClass);
                }
                return true;
            }
        } catch (Exception e) {
            LogAdapter.e(TAG, e.getMessage());
            return false;
        }
    }

    public static void unRegisterService(Class<?> interfaceClass) {
        // Removal happens only when the container currently returns a non-null service for this
        // type.
        if (ServiceContainer.getInstance().getService(interfaceClass) != null) {
            ServiceContainer.getInstance().unRegisterService(interfaceClass);
        }
    }

    public static <T> T getService(Class<T> interfaceClass) {
        return ServiceContainer.getInstance().getService(interfaceClass);
    }
}
