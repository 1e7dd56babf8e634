// Stand-in for the Hikvision VMS net SDK's MSP answer state: the answer code that subclasses judge.
package com.hikvision.vmsnetsdk.netLayer.msp;

public abstract class MspBackState {

    protected int code;

    public abstract boolean isSuccess();
}
