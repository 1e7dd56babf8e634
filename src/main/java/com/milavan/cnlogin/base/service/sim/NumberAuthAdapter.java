package com.milavan.cnlogin.base.service.sim;

import android.content.Context;
import android.content.Intent;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.NumberAuthService;

/**
 * Hands the SDK's SIM calls to the registered NumberAuthService; without one there is no SIM
 * login: nothing is fetched and the page opens as a normal login page.
 */
public class NumberAuthAdapter {

    private static NumberAuthService service() {
        return ServiceFactory.getService(NumberAuthService.class);
    }

    public static void preFetch() {
        NumberAuthService service = service();
        if (service != null) {
            service.preFetch();
        }
    }

    public static boolean enableSimAuth(Intent intent) {
        NumberAuthService service = service();
        return service != null && service.enableSimAuth(intent);
    }

    public static void openPage(Context context, Intent intent, String scene) {
        NumberAuthService service = service();
        if (service != null) {
            service.openPage(context, intent, scene);
        } else {
            context.startActivity(intent);
        }
    }
}
