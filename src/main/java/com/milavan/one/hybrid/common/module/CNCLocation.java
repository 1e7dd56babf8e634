/*
 * Declares the getLocation bridge action for Weex and H5 without fetching a location. The Weex
 * method body is empty, so its callback is never called, and onH5Event returns true without
 * replying.
 */
package com.milavan.one.hybrid.common.module;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

@CNCHybridModule
public class CNCLocation extends BaseCNCHybridModule {

    private static final String ACTION_GETLOCATION = "getLocation";


    @JSMethod
    public void getLocation(JSCallback callback) {
        //用户可自己实现
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_GETLOCATION);
        return actions;
    }


    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        return true;
    }

    /**
     * Plain data holder with boxed fields, so an absent reading can stay null instead of
     * defaulting to zero.
     */
    public static class Location {
        public Double latitude;
        public Double longitude;
        public Double altitude;
        public Float accuracy;
        public String address;
        public Long time;
        public String province;
        public String city;
        public String poiName;
        public String district;
        public String street;
    }


}
