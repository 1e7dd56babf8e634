/*
 * Reply subclass whose builder sets success, error code, error message and a params map on one
 * instance and returns that instance from build.
 */
package com.milavan.cabinet.push;

import java.util.Map;

/**
 * 以Map为回复参数的回复
 */
public class PushMapRequest extends PushActionRequest {
    private Map<String, Object> params;

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The builder holds a single instance, so build returns the same object every time and
         * setters called after build still change it. respTime is set when the builder is created.
         */
        private final PushMapRequest request = new PushMapRequest();

        public Builder setSuccess(boolean val) {
            request.success = val;
            return this;
        }

        public Builder setErrCode(String val) {
            request.errCode = val;
            return this;
        }

        public Builder setErrMsg(String val) {
            request.errMsg = val;
            return this;
        }

        public Builder setParams(Map<String, Object> val) {
            request.params = val;
            return this;
        }

        public PushMapRequest build() {
            return request;
        }
    }
}
