/*
 * Runs one access-code request as a blocking task for a request queue. requestToken finds the
 * CarrierManager registered for sceneId and starts fetchAccessCode. It then waits on a one-count
 * latch until a callback fills in the shared AuthResult. A reply later than 5000 ms, or an
 * onTimeout call, yields a fresh result with code "600015".
 */
package com.mobile.auth.requesttask;

import com.mobile.auth.gatewayauth.ErrorReporter;
import com.mobile.auth.gatewayauth.manager.CarrierManager;
import com.mobile.auth.gatewayauth.manager.CarrierManagerRegistry;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.ResultInfo;
import com.mobile.auth.gatewayauth.utils.ExceptionUtils;
import com.mobile.auth.result.AuthResult;
import com.nirvana.tools.requestqueue.TimeoutCallable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TimeoutRequestTask implements TimeoutCallable {
    private CarrierManagerRegistry manager;
    private CarrierManager.RequestParams requestParams;
    /**
     * Key used to look up the CarrierManager in the registry.
     */
    private String sceneId;

    public TimeoutRequestTask(CarrierManagerRegistry serialManager, String sceneId,
                              CarrierManager.RequestParams requestParams) {
        this.manager = serialManager;
        this.requestParams = requestParams;
        this.sceneId = sceneId;
    }

    /**
     * Builds a new result each time, so a late callback never changes an already returned timeout
     * result.
     */
    public AuthResult buildTimeoutResult() {
        try {
            AuthResult authResult = new AuthResult(true);
            authResult.setResult(ResultInfo.create("600015", "请求超时"));
            return authResult;
        } catch (Throwable th) {
            try {
                com.mobile.auth.gatewayauth.ErrorReporter.report(th);
                return null;
            } catch (Throwable th2) {
                com.mobile.auth.gatewayauth.ErrorReporter.report(th2);
                return null;
            }
        }
    }

    /**
     * Blocks the calling thread for up to 5000 ms. The callbacks write into result and count down
     * the latch; since the latch starts at one, a second callback returns at once.
     */
    public AuthResult requestToken() {
        try {
            CarrierManager request = this.manager.getCarrierManager(this.sceneId);
            final CountDownLatch latch = new CountDownLatch(1);
            final AuthResult result = new AuthResult(false);
            request.fetchAccessCode(new RequestCallback() {
                // Marks the result successful and copies in the token and its expiry; the latch is
                // released only after both are set.
                public void handleSuccess(CarrierManager.TokenResult success) {
                    try {
                        result.setSuccess(true);
                        result.setResult(ResultInfo.newBuilder().setResult(success.getToken())
                                .setExpireTime(success.getExpireTime()).build());
                        latch.countDown();
                    } catch (Throwable e) {
                        try {
                            ErrorReporter.report(e);
                        } catch (Throwable e2) {
                            ErrorReporter.report(e2);
                        }
                    }
                }

                public void handleError(ResultInfo error) {
                    try {
                        result.setResult(error);
                        latch.countDown();
                    } catch (Throwable e) {
                        try {
                            ErrorReporter.report(e);
                        } catch (Throwable e2) {
                            ErrorReporter.report(e2);
                        }
                    }
                }

                // Casts are unchecked, so a payload of another type throws ClassCastException,
                // which is reported, and the latch is never released; the wait then ends by
                // timeout.
                @Override
                public void onError(Object error) {
                    try {
                        handleError((ResultInfo) error);
                    } catch (Throwable e) {
                        try {
                            ErrorReporter.report(e);
                        } catch (Throwable e2) {
                            ErrorReporter.report(e2);
                        }
                    }
                }

                @Override
                public void onSuccess(Object tokenResult) {
                    try {
                        handleSuccess((CarrierManager.TokenResult) tokenResult);
                    } catch (Throwable e) {
                        try {
                            ErrorReporter.report(e);
                        } catch (Throwable e2) {
                            ErrorReporter.report(e2);
                        }
                    }
                }
            }, this.requestParams);
            try {
                // await returns false after 5000 ms with no callback, and the timeout result is
                // returned instead of result.
                if (!latch.await(5000, TimeUnit.MILLISECONDS)) {
                    return buildTimeoutResult();
                }
            } catch (InterruptedException e) {
                // After an interrupt, result gets code "-10008" with the stack trace and is
                // returned not marked successful, even if a callback had run.
                result.setResult(ResultInfo.create("-10008", ExceptionUtils.getStackTrace(e)));
            }
            return result;
        } catch (Throwable th2) {
            try {
                com.mobile.auth.gatewayauth.ErrorReporter.report(th2);
                return null;
            } catch (Throwable th3) {
                com.mobile.auth.gatewayauth.ErrorReporter.report(th3);
                return null;
            }
        }
    }

    @Override
    public Object call() throws Exception {
        try {
            return requestToken();
        } catch (Throwable th) {
            try {
                com.mobile.auth.gatewayauth.ErrorReporter.report(th);
                return null;
            } catch (Throwable th2) {
                com.mobile.auth.gatewayauth.ErrorReporter.report(th2);
                return null;
            }
        }
    }

    /**
     * Returns the same "600015" result as an expired wait.
     */
    @Override
    public Object onTimeout() {
        try {
            return buildTimeoutResult();
        } catch (Throwable th) {
            try {
                com.mobile.auth.gatewayauth.ErrorReporter.report(th);
                return null;
            } catch (Throwable th2) {
                com.mobile.auth.gatewayauth.ErrorReporter.report(th2);
                return null;
            }
        }
    }
}
