/*
 * Runnable that delegates to the central API's universal authentication routine when run.
 */
package com.brinovia.controler;

class UniversalAuthTask implements Runnable {
    final FscBleCentralApiImp api;

    UniversalAuthTask(FscBleCentralApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        api.universalAuthInfoRunnableRun();
    }
}
