/*
 * Builds the protocol model the login screens show: one title joining the two bracketed names,
 * each name mapped to its URL. The URLs are cached in static volatile fields; until both are
 * known, each build starts a server fetch and returns a model whose links are still null, and the
 * fetch later writes them into that same model.
 */
package com.milavan.cnloginsdk.utils;

import android.content.Context;

import com.ali.user.mobile.register.ProtocolModel;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnPrivacyAndServiceUrl;

import java.util.HashMap;

/** The service agreement and privacy policy the login screens link: their URLs come from the server (first use fetches them). */
public class CnProtocolUtil {
    private static volatile String serviceUrl;
    private static volatile String privacyUrl;

    public static ProtocolModel generateProtocolModel(Context context) {
        String service = "《" + context.getString(R.string.cnloginsdk_milavan_service_agreement) + "》";
        String privacy = "《" + context.getString(R.string.cnloginsdk_privacy_policy) + "》";
        ProtocolModel model = new ProtocolModel();
        model.protocolTitle = service + privacy;
        model.protocolItems = new HashMap<>();
        // The keys are the bracketed names exactly as they appear in the title, so each key
        // matches its part of the title.
        model.protocolItems.put(service, getServiceProtocol());
        model.protocolItems.put(privacy, getPrivacyProtocol());
        model.protocolItemColor = context.getResources().getColor(R.color.cnloginsdk_blue_color_1);
        // If either URL is missing both are fetched again; a failed fetch leaves them null, so the
        // next build tries once more.
        if (serviceUrl == null || privacyUrl == null) {
            fetchUrls(context, model, service, privacy);
        }
        return model;
    }

    /** Caches the URLs and puts them into the model that was built before they came. */
    private static void fetchUrls(Context context, final ProtocolModel model, final String service, final String privacy) {
        MtopCNRequest.getPrivacyAndSeriveUrl(context, CNSDKConfig.getDomainLanguage(), new CNCommonCallBack<CnPrivacyAndServiceUrl>() {
            @Override
            public void onSuccess(CnPrivacyAndServiceUrl urls) {
                if (urls != null) {
                    serviceUrl = urls.getServiceUrl();
                    privacyUrl = urls.getPrivacyUrl();
                    // The map of the model already returned is changed in place, so its holder
                    // sees the links only when it reads the map after this runs.
                    model.protocolItems.put(service, serviceUrl);
                    model.protocolItems.put(privacy, privacyUrl);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        });
    }

    public static String getServiceProtocol() {
        return serviceUrl;
    }

    public static String getPrivacyProtocol() {
        return privacyUrl;
    }
}
