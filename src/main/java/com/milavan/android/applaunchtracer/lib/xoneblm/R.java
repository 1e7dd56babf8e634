package com.milavan.android.applaunchtracer.lib.xoneblm;

public final class R {

    private R(){}
}
