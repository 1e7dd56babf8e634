/*
 * Enlarges views and text for an elder-friendly mode; when config switches the mode off, every
 * method returns without change. Text sizes go through getScaleSize, which prefers a configured
 * IElderScale class and otherwise uses a fixed step table.
 */
package com.milavan.cnlogin.biz.common.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;

/**
 * 字体和图标的适老化
 */
public class ElderUtil {


    public static void viewScale(final View view, final float scale,final int top){
        if(!CnUserLogin.getInstance().mAppreanceExtentions.enableElder()){
            return;
        }

        if(view == null){
            return;
        }

        // Posting defers resizing until after layout, when getWidth and getHeight hold measured
        // sizes; a scale of 1.2 turns 100 px into 120.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = Math.round(view.getWidth()*scale);
                params.height = Math.round(view.getHeight()*scale);

                // When the params are not RelativeLayout params the cast throws and is caught. The
                // top margin is skipped, but the new size still applies.
                try{
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)params;
                    relativeLayoutParams.topMargin = top;
                }catch (Throwable e){
                    e.printStackTrace();
                }


                view.setLayoutParams(params);
            }
        });
    }


    public static int getScaleSize(int rawSize){
        if(!CnUserLogin.getInstance().mAppreanceExtentions.enableElder()){
            return rawSize;
        }

        if(CnUserLogin.getInstance().mAppreanceExtentions.getScaleHelper() != null){
            try {
                // A new helper instance is created on every call, and a failed instantiation falls
                // through to the table below.
                IElderScale scaleHelper = (IElderScale)CnUserLogin.getInstance().mAppreanceExtentions.getScaleHelper().newInstance();

                return scaleHelper.getScale(rawSize);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        // For example, 13 returns 18, 20 returns 24, and 21 or larger returns 30.
        if(rawSize < 12){
            return 15;
        }else if(rawSize >=12 && rawSize < 15 ){
            return 18;
        }else if(rawSize >=15 && rawSize < 18 ){
            return 21;
        }else if(rawSize >=18 && rawSize < 21 ){
            return 24;
        }else{
            return 30;
        }
    }

    public static void scaleTextSize(TextView...views){
        if(!CnUserLogin.getInstance().mAppreanceExtentions.enableElder()){
            return;
        }

        for(TextView textView : views){
            if(textView != null){
                // getTextSize is in pixels, so it is converted to dip before scaling and the
                // result is set in dip; an unchanged size is not reapplied.
                float dimentValue = textView.getTextSize();
                int dimentSize = ScreenUtil.pxTodip(DataProviderFactory.getDataProvider().getApplicationContext(), dimentValue);

                int scaleSize = getScaleSize(dimentSize);

                if(scaleSize != dimentSize){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaleSize);
                }
            }
        }
    }

    public interface IElderScale{
        int getScale(int rawSize);
    }
}
