/*
 * Turns a RequestDTO into a single CommonRequest call. An anonymous header handler delegates to
 * AppUtils and MtopHeaderUtils, and an anonymous params setter reads fields of the DTO. The HTTP
 * method is POST or GET depending on the DTO's post flag.
 */
package com.milavan.netcom.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.milavan.netcom.dto.RequestDTO;
import com.milavan.netcom.utils.AppUtils;
import com.dalsania.milavan.request.listener.IHeaderHandler;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;

public class CommonRequestWrapper {

    public void request(final RequestDTO requestDTO, IRemoteBaseListener listener) {
        IHeaderHandler headerHandler = new IHeaderHandler() {
            @Override
            public String getTTID(@NonNull Context context) {
                return AppUtils.getTTID(context);
            }

            @Override
            public String getRequestId(boolean isShowDlg) {
                return MtopHeaderUtils.getRequestId(isShowDlg);
            }

            @Override
            public Map<String, String> getHeader(Context context, String requestId) {
                return MtopHeaderUtils.getHeader(context,requestId);
            }

            @Override
            public void setHeader() {
                MtopHeaderUtils.setHeader();
            }
        };

        // The setter reads the DTO only when CommonRequest builds the request. A session is needed
        // only when sessionOption equals AUTO_LOGIN_ONLY, so any other value, including null,
        // turns it off.
        IParamsSetter paramsSetter = new IParamsSetter() {
            @Override
            public String getApiName() {
                return requestDTO.api;
            }

            @Override
            public String getApiVersion() {
                return requestDTO.v;
            }

            @Override
            public boolean getNeedEcode() {
                return requestDTO.ecode;
            }

            @Override
            public boolean getNeedSession() {
                return CommonRequest.AUTO_LOGIN_ONLY.equals(requestDTO.sessionOption);
            }

            @Override
            public Class<?> getResponseClazz() {
                // No response class is given, so startRequest receives null.
                return null;
            }
        };

        // A new CommonRequest is made for each call and no timeouts are set, so the SDK defaults
        // apply.
        CommonRequest commonRequest = new CommonRequest(headerHandler, paramsSetter);
        commonRequest.request(requestDTO.post ? MethodEnum.POST : MethodEnum.GET, requestDTO.dataMap, listener);
    }

}
