/*
 * Checks that WXZbarScannerView passes a scan result to the page only once its DOM object lists a
 * result event. The first handleResult fires nothing. After result is added, the same call records
 * one event against the component's ref, 7.
 */
package com.milavan.one.hybrid.common.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXZbarScannerViewTest {

    @Test
    public void aScanReachesThePageOnlyWhenItListens() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        WXSDKInstance instance = new WXSDKInstance(activity);
        WXDomObject dom = new WXDomObject("7", "zbar");
        WXZbarScannerView component = new WXZbarScannerView(instance, dom, null);
        Result result = new Result();
        result.setContents("SO0000000001");
        result.setBarcodeFormat(BarcodeFormat.CODE128);

        component.handleResult(result);
        assertEquals(0, instance.getFiredEvents().size());

        // Adding result to the DOM object's event list is all that changes; the same component and
        // scan result are reused.
        dom.getEvents().add("result");
        component.handleResult(result);
        assertEquals("[7:result]", instance.getFiredEvents().toString());
    }
}
