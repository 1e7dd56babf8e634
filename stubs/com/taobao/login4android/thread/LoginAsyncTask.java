// Stand-in for the Havana login SDK's async task: the work goes in excuteTask.
package com.taobao.login4android.thread;

import android.os.AsyncTask;

public abstract class LoginAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public abstract Result excuteTask(Params... params);

    @Override
    protected Result doInBackground(Params... params) {
        return excuteTask(params);
    }
}
