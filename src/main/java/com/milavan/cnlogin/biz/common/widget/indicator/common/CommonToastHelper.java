/*
 * Shows a centered toast with a custom layout, built from the application context that the data
 * provider supplies, and tracks each message under the "toast" type once it has been shown.
 */
package com.milavan.cnlogin.biz.common.widget.indicator.common;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.widget.indicator.service.IToastHelper;

public class CommonToastHelper implements IToastHelper {
    private static final String TAG = "CommonToastHelper";
    private static final String TRACK_TYPE = "toast";

    @Override
    public void toast(@NonNull String msg, boolean longShow) {
        Toast toast = new Toast(DataProviderFactory.getDataProvider().getApplicationContext());
        int duration = longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // Inflated with no parent, so the layout's root becomes the toast's own view.
        View view = LayoutInflater.from(DataProviderFactory.getDataProvider()
                .getApplicationContext())
                .inflate(R.layout.cnuser_transient_notification, null);
        TextView tv = (TextView) view.findViewById(R.id.toastMsgTv);
        tv.setText(msg);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        // Showing and tracking share one try, so a failure in either is logged with the message
        // instead of thrown. Tracking is skipped when show fails.
        try {
            toast.show();
            TrackUtil.track(msg,TRACK_TYPE,null);
        } catch (Exception e) {
            LogAdapter.e(TAG, "doToast error with msg:" + msg, e);
        }
    }

}
