package com.milavan.android.infc.network;

import com.milavan.android.infc.ConnectHelper;
import com.milavan.android.infc.InfcLogUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * On the cabinet's Wi-Fi the phone reaches MTOP only through the portal's temporary lease. When
 * an MTOP call finds no network, keepConnect asks the portal for the lease again so that the next
 * call gets through.
 */
public class MtopHackHelper {

    public static void keepConnect() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ConnectHelper.portal() + "/portal/api/temp?lease=600").openConnection();
            connection.setRequestMethod("GET");
            InfcLogUtils.i("MtopHackHelper keepConnect:" + connection.getResponseCode());
        } catch (Exception ex) {
            InfcLogUtils.i("MtopHackHelper keepConnect Exception:" + ex.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
