/*
 * Incoming message record with message id, request id, action name, send time and a payload kept
 * as a raw string. It is assembled with the nested Builder and read through getters only. Unlike
 * MqttRequest's builder, this builder sets no defaults: an unset sendTime stays 0 and unset
 * strings stay null. Decoding the params string is left to callers.
 */
package com.milavan.cabinet.mqtt;

public class MqttResponse {
    private String messageId;
    private String requestId;
    private String action;
    private long sendTime;
    private String params;

    public String getMessageId() {
        return messageId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAction() {
        return action;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getParams() {
        return params;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null field appears as 'null'.
        return "MqttResponse{" +
                "messageId='" + messageId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", action='" + action + '\'' +
                ", sendTime=" + sendTime +
                ", params='" + params + '\'' +
                '}';
    }

    /**
     * Copies each builder field once, so changing the builder afterwards does not affect this
     * instance.
     */
    private MqttResponse(Builder builder) {
        messageId = builder.messageId;
        requestId = builder.requestId;
        action = builder.action;
        sendTime = builder.sendTime;
        params = builder.params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String messageId;
        private String requestId;
        private String action;
        private long sendTime;
        private String params;

        public Builder() {
        }

        public Builder setMessageId(String val) {
            messageId = val;
            return this;
        }

        public Builder setRequestId(String val) {
            requestId = val;
            return this;
        }

        public Builder setAction(String val) {
            action = val;
            return this;
        }

        public Builder setSendTime(long val) {
            sendTime = val;
            return this;
        }

        public Builder setParams(String val) {
            params = val;
            return this;
        }

        /**
         * Every call returns a fresh instance holding the builder's values at that moment.
         */
        public MqttResponse build() {
            return new MqttResponse(this);
        }
    }
}
