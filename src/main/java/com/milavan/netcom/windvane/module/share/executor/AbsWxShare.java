/*
 * Base for share executors that use the WeChat SDK. Subclasses call initWxSdk to create and
 * register the shared api handle before using it. bmpToByteArray turns a bitmap into PNG bytes,
 * and buildTransaction makes a time-stamped transaction tag.
 */
package com.milavan.netcom.windvane.module.share.executor;

import android.content.Context;
import android.graphics.Bitmap;

import com.milavan.netcom.windvane.module.share.IShareExecutor;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public abstract class AbsWxShare implements IShareExecutor {

    private static final String APP_ID="YOUR_WX_APP_ID";

    protected IWXAPI api;

    protected void initWxSdk(Context context){
        api= WXAPIFactory.createWXAPI(context, APP_ID,true);
        api.registerApp(APP_ID);
    }

    protected byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle){
        ByteArrayOutputStream output=new ByteArrayOutputStream();
        // PNG ignores the quality value of 100. When needRecycle is true the bitmap is recycled
        // here, so the caller must not touch it afterwards.
        bmp.compress(Bitmap.CompressFormat.PNG,100,output);
        if(needRecycle){
            bmp.recycle();
        }
        byte[] result=output.toByteArray();
        try{
            output.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    protected String buildTransaction(final String type){
        // For example, type "img" gives "img" followed by the current millisecond count, while a
        // null type gives the count alone.
        return (type==null) ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
    }
}
