/*
 * Fetches WUA data from SecurityGuardManagerWraper on a background thread and hands it to the
 * callback on the main thread; the execute arguments are ignored.
 */
package com.milavan.cnlogin.base.service.security;

import android.os.AsyncTask;

import com.milavan.cnlogin.base.basic.DataCallback;
import com.milavan.cnlogin.base.service.security.entity.WUAData;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

public class WUATask extends AsyncTask<Object, Void, WUAData> {
    private DataCallback<WUAData> dataCallback;
    
    public WUATask(DataCallback<WUAData> dataCallback) {
        this.dataCallback = dataCallback;
    }
    
    @Override
    protected WUAData doInBackground(Object... objects) {
        LogAdapter.e("Login.SSOSecurityService","inWUATask");
        return SecurityGuardManagerWraper.getWUA();
    }
    
    @Override
    protected void onPostExecute(WUAData data) {
        // A null callback discards the result, but a null WUAData is still delivered.
        if (dataCallback != null) {
            dataCallback.result(data);
        }
    }
}
