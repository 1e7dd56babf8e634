package com.milavan.cnlogin.biz.register.viewer;

/**
 * A register screen that first sends a check code (SMS or e-mail).
 */
public interface CodeRegisterViewer extends RegisterViewer {

    void onSendCodeSuccess();

    void onSendCodeFail(String message);

    void onSimilarityCheck(String title);
}
