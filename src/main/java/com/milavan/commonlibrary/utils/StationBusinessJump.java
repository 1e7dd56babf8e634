/*
 * Opens a station profile page from a URL. It parses the URL's query parameters and reads the
 * "is_student" flag from the "userdata" preferences. If the flag is set, it builds an H5 address
 * from the parameters and routes there. Otherwise it passes the parameters as string extras to the
 * community station detail address.
 */
package com.milavan.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.milavan.commonlibrary.router.biz.YzRouter;

import java.util.Map;

public class StationBusinessJump {

    public static final String NAV_PREFIX = "guoguo://go/";
    public static final String NAV_HTTPS = "https://";
    public static final String NAV_HTTP = "http://";
    public static final String NAV_DOMAIN = "milavan.com";

    /**
     * This field is not final, so its value can be reassigned at runtime; by default it is the
     * http prefix, the domain and the profile path joined together.
     */
    public static String NAV_HTTP_COMMUNITY_STATION_DETAIL = NAV_HTTP+NAV_DOMAIN+"/station/stationProfile";

    public static final String IS_STUDENT_TYEP = "is_student";

    public static void jumpStationProfile(Context context, String url) {

        Map<String, String>  paramsMap = UrlSaxParamUtil.saxURLRequest(url);

        SharedPreferences sharedPreference = context.getSharedPreferences("userdata", Context.MODE_APPEND);
        // The flag defaults to false when it was never stored, so a missing value takes the extras
        // branch below.
        boolean isStudentType = sharedPreference.getBoolean(IS_STUDENT_TYEP, false);

        if(isStudentType){

            String dispatchUrl  = StationH5Util.getUrl(context, paramsMap);

            YzRouter.from(context).toUri(dispatchUrl);

        }else{

            Bundle bundle = new Bundle();

            // Each parameter is copied into the Bundle as a string extra under its own key.
            for(Map.Entry<String, String> entry : paramsMap.entrySet()){

                String key = entry.getKey();

                String value = entry.getValue();

                bundle.putString(key, value);

            }

            YzRouter.from(context).withExtras(bundle).toUri(NAV_HTTP_COMMUNITY_STATION_DETAIL);
        }


    }

}
