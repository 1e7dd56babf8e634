/*
 * Index row for a file-backed entry, holding file name, MD5 and extends data alongside the fields
 * inherited from AVFSCacheItem.
 */
package com.taobao.alivfssdk.storage.file;

import android.text.TextUtils;

import com.taobao.alivfssdk.storage.AVFSCacheItem;
import com.taobao.alivfssdk.utils.AVFSCacheUtils;

public class AVFSFileIndexItem extends AVFSCacheItem {
    public String mFileName;
    public String mMd5;
    public String mExtendsKey;
    public String mExtendsData;

    @Override
    public boolean isEncrypted() {
        // Whether the entry is encrypted is decided from the flag bits by AVFSCacheUtils.
        return AVFSCacheUtils.needEncrypt(mFlag);
    }

    @Override
    public String getMD5() {
        return mMd5;
    }

    @Override
    public boolean needVerify() {
        // Verification applies only when an MD5 is stored; a row read with a null or empty
        // file_md5 skips it.
        if(mMd5 != null && !TextUtils.isEmpty(mMd5)){
            return true;
        }
        return false;
    }

    @Override
    public void setMD5(String md5) {
        mMd5 = md5;
    }

    @Override
    public void setFlag(int flag) {
        mFlag = flag;
    }

}
