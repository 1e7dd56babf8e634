/*
 * Builds and sends the two station-send MTOP requests, one creating a send order and one fetching
 * a send price, through the inherited startRequest. Results go to the SentPackageBusinessListener
 * built in the constructor, which turns them into messages on the given Handler.
 */
package com.milavan.commonlibrary.net.request.sent;

import android.content.Context;
import android.os.Handler;

import com.milavan.commonlibrary.etc.LibConstant;
import com.milavan.commonlibrary.net.dto.SentPackageInfo;
import com.milavan.commonlibrary.net.mtop.getprice.MtopMilavanStationStationsendGetSendPriceRequest;
import com.milavan.commonlibrary.net.mtop.getprice.MtopMilavanStationStationsendGetSendPriceResponse;
import com.milavan.commonlibrary.net.mtop.sent.MtopMilavanStationStationsendCreateStationSendOrderRequest;
import com.milavan.commonlibrary.net.mtop.sent.MtopMilavanStationStationsendCreateStationSendOrderResponse;
import com.milavan.commonlibrary.weex.net.WeexBaseMTopBusiness;

public class SentPackageBusiness extends WeexBaseMTopBusiness {

    private Context context;

    /**
     * The handler is passed only to the listener, so callers receive results on the thread that
     * runs the handler's looper.
     */
    public SentPackageBusiness(android.os.Handler handler, Context context) {
        super(false, true, new SentPackageBusinessListener(handler, context));
        this.context = context;
    }


    /**
     * Copies the station, goods, sender, receiver and order source fields from info onto the
     * request; info must be non-null because each getter is called on it.
     */
    public void sumbitSentPackage(SentPackageInfo info) {

        MtopMilavanStationStationsendCreateStationSendOrderRequest request =
                new MtopMilavanStationStationsendCreateStationSendOrderRequest();
        request.setStationId(info.getStationId());
        request.setGoodsName(info.getGoodsName());
        // The order origin is a fixed literal rather than a value from info, so every order sent
        // through this method carries the same origin.
        request.setOrderFrom("裹裹");
        request.setSenderName(info.getSenderName());
        request.setSenderMobile(info.getSenderMobile());
        request.setReceiverName(info.getReceiverName());
        request.setReceiverMobile(info.getReceiverMobile());
        request.setReceiverAddress(info.getReceiverAddress());
        request.setReceiverAreaId(info.getReceiverAreaId());
        request.setOrderSource(info.getOrderSource());
        startRequest(request, MtopMilavanStationStationsendCreateStationSendOrderResponse.class, LibConstant.SENT_PACKAGE_FAILED);
    }

    /**
     * destCode is sent as the request's area code.
     */
    public void getSendPrice(long stationId, String destCode) {
        MtopMilavanStationStationsendGetSendPriceRequest request = new MtopMilavanStationStationsendGetSendPriceRequest();
        request.setStationId(stationId);
        request.setAreaCode(destCode);
        startRequest(request, MtopMilavanStationStationsendGetSendPriceResponse.class, LibConstant.GET_SEND_PRICE_FAILED);
    }

}
