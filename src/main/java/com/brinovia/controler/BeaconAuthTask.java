/*
 * Runnable that delegates to the central API's beacon authentication routine when run.
 */
package com.brinovia.controler;

class BeaconAuthTask implements Runnable {
    final FscBleCentralApiImp api;

    BeaconAuthTask(FscBleCentralApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        api.beaconAuthInfoRunnableRun();
    }
}
