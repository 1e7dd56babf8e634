package com.milavan.cnlogin.biz.cnloginsdk.utils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.CnmSessionInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.AvatarParam;
import com.milavan.cnloginsdk.network.callback.CNUploadProgessCallBack;

/**
 * Avatar upload of the new login SDK: a null session id or app key is taken from the new SDK's
 * logged-in session and its data provider; compressing, the STS token and the OSS put are the
 * old SDK's UploadFileUtil.
 */
public class UploadFileUtil {

    public static void upload(AvatarParam avatarParam, String cnSid, String appKey, String srcPath, CNUploadProgessCallBack callBack) {
        com.milavan.cnloginsdk.utils.UploadFileUtil.upload(avatarParam.getActivity(),
                cnSid != null ? cnSid : CnmSessionInfo.getSessionId(),
                appKey != null ? appKey : DataProviderFactory.getDataProvider().getAppkey(), srcPath, callBack);
    }
}
