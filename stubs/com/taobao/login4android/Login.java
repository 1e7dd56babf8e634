// Stand-in for the Havana login SDK's entry: init, the stored session, and login/logout through LoginController.
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.service.FingerprintService;
import com.ali.user.mobile.service.SNSBindService;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.service.StorageService;
import com.ali.user.mobile.service.impl.SNSBindServiceImpl;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;

public class Login {
    public static ISession session = SessionManager.getInstance(null);

    public static void init(Context context, String ttid, String appVersion, LoginEnvType envType, DataProvider provider) {
        provider.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        provider.setTTID(ttid);
        provider.setEnvType(envType.getSdkEnvType());
        DataProviderFactory.setDataProvider(provider);
        LoginController.getInstance().init(provider.getContext());
        ServiceFactory.registerService(FingerprintService.class, new FingerprintService(provider.getContext()));
        ServiceFactory.registerService(StorageService.class, new StorageService(provider.getContext()));
        ServiceFactory.registerService(SNSBindService.class, new SNSBindServiceImpl());
        ServiceFactory.registerService(NavigatorService.class, NavigatorManager.getInstance());
    }

    public static boolean checkSessionValid() {
        return getSid() != null;
    }

    public static String getSid() {
        return LoginController.getInstance().get("sid");
    }

    public static String getUserId() {
        return LoginController.getInstance().get("userId");
    }

    public static String getNick() {
        return LoginController.getInstance().get("nick");
    }

    public static String getEmail() {
        return LoginController.getInstance().get("email");
    }

    public static String getLoginToken() {
        return LoginController.getInstance().get("autoLoginToken");
    }

    public static String getOneTimeToken() {
        return LoginController.getInstance().get("oneTimeToken");
    }

    public static String getLoginSite() {
        return String.valueOf(DataProviderFactory.getDataProvider().getSite());
    }

    public static void login(boolean showUI) {
        login(showUI, null);
    }

    public static void login(boolean showUI, Bundle bundle) {
        LoginController.getInstance().userLogin(showUI, false, bundle);
    }

    public static void logout(Context context) {
        LoginController.getInstance().logout();
    }

    /** Account pages (change nick, verification) are hosted by the login service; the stand-in has none. */
    public static void navByScene(Context context, String scene) {
    }

    public static void navByScene(Context context, String scene, int site) {
    }

    /**
     * The identity check (face/SMS of the person) is the login service's; none runs here. It ends as the service ends
     * it, with NOTIFY_IV_SUCCESS and the check's "token" when -Dlogin.ivToken gives one (a passed check), else
     * NOTIFY_IV_FAIL.
     */
    public static void navToIVByScene(Context context, String scene) {
        String token = System.getProperty("login.ivToken");
        Intent intent = new Intent((token != null ? LoginAction.NOTIFY_IV_SUCCESS : LoginAction.NOTIFY_IV_FAIL).name());
        intent.putExtra("scene", scene);
        intent.putExtra("token", token);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void openUrl(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
