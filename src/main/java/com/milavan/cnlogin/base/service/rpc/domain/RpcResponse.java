/*
 * Serializable holder for an RPC reply, with public fields that are set directly. It carries a
 * numeric code, several message fields, a success flag, error details and the typed result in
 * data. Only the fields marked Nullable are declared as possibly null.
 */
package com.milavan.cnlogin.base.service.rpc.domain;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * response mapped for struct
 */
public class RpcResponse<T> implements Serializable {
    public int code;
    @Nullable
    public String message;
    public String msgCode;
    public String msgInfo;
    public String codeGroup;
    @Nullable
    public String action;
    /**
     * api result
     */
    @Nullable
    public T data;

    @Nullable
    public String errorName;

    @Nullable
    public String errorCode;

    /**
     * Independent of code: nothing in this class derives one from the other.
     */
    public boolean success;

    @Nullable
    public String successMessage;

    @Override
    public String toString() {
        // Prints action under the label actionType and prints message twice, as message and
        // errorMessage. data is shown through its own toString, and a null value appears as the
        // text null.
        return "RpcResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", msgCode='" + msgCode + '\'' +
                ", msgInfo='" + msgInfo + '\'' +
                ", codeGroup='" + codeGroup + '\'' +
                ", actionType='" + action + '\'' +
                ", data=" + data +
                ", errorName='" + errorName + '\'' +
                ", errorMessage='" + message + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", success=" + success +
                ", successMessage='" + successMessage + '\'' +
                '}';
    }
}
