/*
 * Generic push message record carrying message id, request id, action, send time and a typed data
 * payload. The nested Builder stores the payload as Object. build() lets the caller choose the
 * type parameter and the constructor casts without checking. A payload of the wrong type therefore
 * fails only where getData's result is used as that type.
 */
package com.milavan.cabinet.push;

public class PushActionResponse<T> {
    private String messageId;
    private String requestId;
    private String action;
    private long sendTime;
    private T data;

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

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PushActionResponse{" +
                "messageId='" + messageId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", action='" + action + '\'' +
                ", sendTime=" + sendTime +
                ", data=" + data +
                '}';
    }

    private PushActionResponse(Builder builder) {
        messageId = builder.messageId;
        requestId = builder.requestId;
        action = builder.action;
        sendTime = builder.sendTime;
        // Erasure makes this cast unchecked; no type test happens here.
        data = (T) builder.data;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String messageId;
        private String requestId;
        private String action;
        private long sendTime;
        private Object data;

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

        public Builder setData(Object val) {
            data = val;
            return this;
        }

        /**
         * This T is a method type parameter separate from the class's T. It is inferred from the
         * assignment target.
         */
        public <T> PushActionResponse<T> build() {
            return new PushActionResponse<>(this);
        }
    }
}
