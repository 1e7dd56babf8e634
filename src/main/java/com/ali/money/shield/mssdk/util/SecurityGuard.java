/*
 * Wraps the security guard component for static encryption, decryption and app-key lookup.
 * Encryption and decryption first use the caller's key and fall back to DEFAULT_KEY on failure.
 * getAppkey picks a stored key by the current environment mode and falls back to a constant.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuard {
    public static String DEFAULT_KEY = "YOUR_DEFAULT_KEY";

    public static String staticEncrypt(Context context, String appkey, String info) {
    	String ret ="";;
    	IStaticDataEncryptComponent sdec =null;
    	try {
			SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
			if (securityGuardManager == null) {
				LogUtil.info("MS-SDK", "Get security guard instance failed");
				return "";
			}
			sdec = securityGuardManager.getStaticDataEncryptComp();
			if (sdec != null) {
				// A missing manager returns "" early and a null component leaves the result empty;
				// the mode argument 16 is the same in every call of this class.
				ret = sdec.staticSafeEncrypt(16, appkey, info,
						"");
			}
    	}catch (Exception e) {
    		// Retries with DEFAULT_KEY only for non-empty input; if that also throws, the empty
    		// default is returned.
    		if(info != null && !info.isEmpty()){
    			try{
    				ret = sdec.staticSafeEncrypt(16, DEFAULT_KEY, info,
    						"");
    			}catch (Exception e1) {
    			}
        	}
    	}
		return ret;	
	}
    
    public static String staticDecrypty(final Context context, final String appkey, final String info){
    	String ret ="";
    	IStaticDataEncryptComponent sdec =null;
    	try
		{
			SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
			if (securityGuardManager == null) {
				LogUtil.info("MS-SDK", "Get security guard instance failed");
				return "";
			}
			sdec = securityGuardManager.getStaticDataEncryptComp();
			if (sdec != null) {
				ret = sdec.staticSafeDecrypt(16, appkey, info, "");
				// A null result with the caller's key triggers one retry with DEFAULT_KEY, which
				// may itself return null.
				if(ret == null){
					ret = sdec.staticSafeDecrypt(16, DEFAULT_KEY, info, "");
				}
			}
		}catch(Exception e){
			if(info != null && !info.isEmpty()){
				try {
					ret = sdec.staticSafeDecrypt(16, DEFAULT_KEY, info, "");
				} catch (Exception e1) {
				}
			}
		}
		return ret; 	
    }
    
	public static String getAppkey(Context context){
	  String sgKey ="YOUR_APP_KEY";
	  // The ordinal of the environment mode is the store index, so reordering the enum constants
	  // changes which key is read.
	  int keyIndex = GlobalConfig.sEnvMode.ordinal();
	  try{
		SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
		if(securityGuardManager != null)
		{ 
			IStaticDataStoreComponent sdsc = securityGuardManager.getStaticDataStoreComp();
			if(sdsc != null)
			{
				sgKey = sdsc.getAppKeyByIndex(keyIndex, "");
				sgKey = (sgKey == null) == true ? "YOUR_APP_KEY":sgKey;
			}
		}
	  }catch(Exception e){
		sgKey = "YOUR_APP_KEY";
	  }	
	    LogUtil.info("MS-SDK","AppKey: " + sgKey);
		return sgKey;
	}
}
