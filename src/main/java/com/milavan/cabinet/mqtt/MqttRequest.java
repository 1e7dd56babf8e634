/*
 * Request outcome record holding a success flag, response time, error code and message, and a
 * parameter map. It is built only through the nested Builder and exposes getters only. The private
 * constructor copies the builder fields once, so later builder changes leave a built instance
 * alone. The params map reference is shared, not copied.
 */
package com.milavan.cabinet.mqtt;

import java.util.Map;

public class MqttRequest {
    private boolean success;
    private long respTime;
    private String errCode;
    private String errMsg;
    private Map<String, Object> params;

    public boolean isSuccess() {
        return success;
    }

    public long getRespTime() {
        return respTime;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        // String fields are quoted, so a null prints as 'null'. The params map prints through its
        // own toString.
        return "MqttRequest{" +
                "success=" + success +
                ", respTime=" + respTime +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", params=" + params +
                '}';
    }

    private MqttRequest(Builder builder) {
        success = builder.success;
        respTime = builder.respTime;
        errCode = builder.errCode;
        errMsg = builder.errMsg;
        params = builder.params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean success;
        private long respTime;
        private String errCode;
        private String errMsg;
        private Map<String, Object> params;

        /**
         * respTime defaults to the builder's creation time in milliseconds. A request built
         * without setRespTime therefore carries that time, which PushDatabasePersistence stores as
         * resp_time for expiry and ordering.
         */
        public Builder() {
            respTime = System.currentTimeMillis();
        }

        public Builder setSuccess(boolean val) {
            success = val;
            return this;
        }

        public Builder setRespTime(long val) {
            respTime = val;
            return this;
        }

        public Builder setErrCode(String val) {
            errCode = val;
            return this;
        }

        public Builder setErrMsg(String val) {
            errMsg = val;
            return this;
        }

        public Builder setParams(Map<String, Object> val) {
            params = val;
            return this;
        }

        /**
         * Each call creates a new MqttRequest from the builder's current values, so one builder
         * can produce several requests.
         */
        public MqttRequest build() {
            return new MqttRequest(this);
        }
    }
}
