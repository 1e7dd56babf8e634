/*
 * Runnable that makes the central API send its authentication info only when its encryption info
 * is set; any exception is printed and swallowed.
 */
package com.brinovia.controler;

class AuthSendTask implements Runnable {
    final FscBleCentralApiImp api;

    AuthSendTask(FscBleCentralApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        if (api.mEncryptInfo != null) {
            try {
                api.sendAuthInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
