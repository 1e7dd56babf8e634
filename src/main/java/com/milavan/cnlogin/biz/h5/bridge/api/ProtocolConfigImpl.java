/*
 * Gives a web page the title and URL of one legal document, chosen by the type passed to the
 * constructor. The service agreement and the privacy policy each map to a localized title, built
 * with cnUserBiz_bookTitleMark_format, and to a URL from ProtocolHelper. Any other type leaves
 * both values null inside an otherwise successful result.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.util.ProtocolHelper;
import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;

public class ProtocolConfigImpl extends BaseCnmJsApi {
    public static final String PRIVACY_POLICY_TYPE = "privacyPolicy";
    public static final String SERVICE_AGREEMENT_TYPE = "serviceAgreement";
    /**
     * Set once at construction, so each instance serves only one document type.
     */
    private String type;

    public ProtocolConfigImpl(String type) {
        this.type = type;
    }

    public void execute(String originArgs, Context context, WVCallBackContext callback) {
        String title = null;
        String url = null;
        // type must not be null, because hashCode is called on it next.
        String protocolType = this.type;
        byte typeIndex = -1;
        // The hash picks a candidate case and equals confirms it, since different strings can
        // share a hash. typeIndex stays -1 when neither name matches.
        switch(protocolType.hashCode()) {
            case 472082133:
                if (protocolType.equals("serviceAgreement")) {
                    typeIndex = 0;
                }
                break;
            case 1539108570:
                if (protocolType.equals("privacyPolicy")) {
                    typeIndex = 1;
                }
        }

        // For example, "privacyPolicy" gives index 1, so the privacy-policy title and URL are
        // used. An index of -1 matches no case, and title and url stay null.
        switch(typeIndex) {
            case 0:
                // The inner string is the document name, and the outer format wraps it to produce
                // the displayed title.
                title = ResourceUtil.getString(R.string.cnUserBiz_bookTitleMark_format, ResourceUtil.getString(R.string.cnUserBiz_serviceAgreement_milavan));
                url = ProtocolHelper.getServiceProtocol();
                break;
            case 1:
                title = ResourceUtil.getString(R.string.cnUserBiz_bookTitleMark_format, ResourceUtil.getString(R.string.cnUserBiz_privacyPolicy));
                url = ProtocolHelper.getPrivacyProtocol();
        }

        WVResult result = new WVResult("HY_SUCCESS");
        result.addData("title", title);
        result.addData("url", url);
        callback.success(result);
    }
}
