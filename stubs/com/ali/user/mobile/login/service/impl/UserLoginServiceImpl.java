// Stand-in for the AliUser login SDK's login service: adds the login's source to an analytics event.
package com.ali.user.mobile.login.service.impl;

import java.util.Properties;

public class UserLoginServiceImpl {
    public static void addFrom(Properties properties) {
        if (properties != null) {
            properties.setProperty("loginFrom", "app");
        }
    }
}
