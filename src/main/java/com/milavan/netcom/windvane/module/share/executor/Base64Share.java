/*
 * Shares a base64 data-URL image through the system chooser. It decodes the payload after the
 * first comma into a bitmap, inserts the bitmap into the media store, and sends the resulting URI
 * with ACTION_SEND as image/png.
 */
package com.milavan.netcom.windvane.module.share.executor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.milavan.netcom.windvane.module.share.IShareExecutor;
import com.milavan.netcom.windvane.module.share.StationShareParam;

import java.util.Calendar;

/**
 * Base64的图片分享
 */
public class Base64Share implements IShareExecutor{

    @Override
    public void executor(Context context, StationShareParam param) {
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Expects a "header,payload" string. Without a comma, index 1 throws and the catch
            // below swallows it, so no chooser appears.
            String image = param.content.split(",")[1];
            byte[] decode = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),bitmap,"IMG"+ Calendar.getInstance().getTime(),null)));
            intent.setType("image/png");
            context.startActivity(Intent.createChooser(intent,"请选择微信分享"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
