package com.milavan.cnlogin.biz.login.viewer;

/**
 * A host activity that keeps the protocol consent for its login fragments.
 */
public interface IProtocol {

    boolean supportCheckBox();

    boolean isProtocolChecked();

    void setProtocolChecked(boolean checked);
}
