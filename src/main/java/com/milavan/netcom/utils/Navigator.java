/*
 * Opens MainActivity with the given path in the "url" extra and, when finish is true, finishes the
 * calling activity after starting it.
 */
package com.milavan.netcom.utils;

import android.app.Activity;
import android.content.Intent;

import com.milavan.netcom.activity.MainActivity;

/*
 * 页面跳转Util类
 */
public class Navigator {

    public static void navigate(Activity activity ,String path, boolean finish){
        Intent intent =new Intent();
        intent.putExtra("url",path);
        intent.setClass(activity,MainActivity.class);
        activity.startActivity(intent);
        if(finish){
            activity.finish();
        }

    }
}
