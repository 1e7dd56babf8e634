package com.milavan.wenger_upgrade.upgrader.oss.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取上传用 OSS 凭证的请求。接口名在代码中没有出现，因此没有 @Mtop 注解。
 */
public class OSSLogUploadRequest implements IMTOPDataObject {
}
