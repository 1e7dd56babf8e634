// Stand-in for the Agoo push SDK: the result callback of alias calls.
package com.taobao.agoo;

public abstract class ICallback {

    public abstract void onSuccess();

    public abstract void onFailure(String errCode, String errDesc);
}
