/*
 * Wraps the result of a call either as data on success or as an error code and message, built
 * through the static factories. The setters let the caller add the server's action, message and
 * uri afterwards.
 */
package com.milavan.cnlogin.base.service.rpc.domain;

import com.milavan.cnlogin.base.service.login.ErrorInterface;

/**
 * Outcome handed to an RpcCallback2: the data on success, else an error code and message; action,
 * message and uri come from the server's answer.
 */
public class ResponseResult<T> {
    private boolean success;
    private T data;
    private String errorCode;
    private String errorMessage;
    private String action;
    private String message;
    private String uri;

    /**
     * Success result: the flag is set and the error fields stay null.
     */
    public static <T> ResponseResult<T> success(T data) {
        ResponseResult<T> result = new ResponseResult<>();
        result.success = true;
        result.data = data;
        return result;
    }

    /**
     * Failure result: success keeps its default false and data stays null, so callers must check
     * isSuccess before getData.
     */
    public static <T> ResponseResult<T> failure(String errorCode, String errorMessage) {
        ResponseResult<T> result = new ResponseResult<>();
        result.errorCode = errorCode;
        result.errorMessage = errorMessage;
        return result;
    }

    /**
     * Takes code and message from the error object; a null error throws NullPointerException.
     */
    public static <T> ResponseResult<T> failure(ErrorInterface error) {
        return failure(error.getErrorCode(), error.getErrorMessage());
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Null unless set after construction, since neither factory fills action, message or uri.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
