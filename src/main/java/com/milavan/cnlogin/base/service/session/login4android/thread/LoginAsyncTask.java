package com.milavan.cnlogin.base.service.session.login4android.thread;

import android.os.AsyncTask;

import com.milavan.cnlogin.base.utils.log.LogAdapter;

/**
 * AsyncTask whose work is excuteTask; a throw is logged and gives a null result.
 */
public abstract class LoginAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @Override
    protected Result doInBackground(Params... params) {
        try {
            return excuteTask(params);
        } catch (Throwable e) {
            LogAdapter.e("login.LoginAsyncTask", e);
            return null;
        }
    }

    public abstract Result excuteTask(Params... params) throws Exception;
}
