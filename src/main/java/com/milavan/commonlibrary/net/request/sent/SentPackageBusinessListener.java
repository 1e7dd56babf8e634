/*
 * Turns MTOP callbacks for the send-order and send-price requests into Handler messages. onSuccess
 * picks the message code from the response type and from whether the payload has a model, and
 * attaches an event or DTO as the message object. onError posts the callback's int as the code
 * with no object. Both callbacks fall back to the handler kept at construction when the inherited
 * mHandler is null.
 */
package com.milavan.commonlibrary.net.request.sent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milavan.commonlibrary.etc.LibConstant;
import com.milavan.commonlibrary.net.domain.SentPackageEvent;
import com.milavan.commonlibrary.net.dto.CreateOrderDTO;
import com.milavan.commonlibrary.net.dto.GetSentPriceDTO;
import com.milavan.commonlibrary.net.mtop.getprice.MtopMilavanStationStationsendGetSendPriceResponse;
import com.milavan.commonlibrary.net.mtop.getprice.MtopMilavanStationStationsendGetSendPriceResponseData;
import com.milavan.commonlibrary.net.mtop.sent.MtopMilavanStationStationsendCreateStationSendOrderResponse;
import com.milavan.commonlibrary.weex.net.WeexBaseRemoteBusinessListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class SentPackageBusinessListener extends WeexBaseRemoteBusinessListener {

    /**
     * Kept apart from the inherited mHandler so callbacks still have a target when mHandler is
     * null.
     */
    Handler mSentHandler;

    public SentPackageBusinessListener(android.os.Handler handler, Context context) {
        super(handler, context);
        mSentHandler = handler;
    }

    @Override
    public void onError(MtopResponse mtopResponse, Object o, int i) {
        if (mHandler == null) {
            mHandler = mSentHandler;
        }
        // Only the code is posted, so receivers get no response details on error.
        Message message = mHandler.obtainMessage(i);
        mHandler.sendMessage(message);
    }

    @Override
    public void onSuccess(MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

        if (mHandler == null) {
            mHandler = mSentHandler;
        }

        Message message;
        // A create-order response always yields a SentPackageEvent, even on failure, so the
        // receiver can read isSuccess from the message object.
        if (baseOutDo != null && baseOutDo instanceof MtopMilavanStationStationsendCreateStationSendOrderResponse) {
            int what = LibConstant.SENT_PACKAGE_SECCESS;
            MtopMilavanStationStationsendCreateStationSendOrderResponse response =
                    (MtopMilavanStationStationsendCreateStationSendOrderResponse) baseOutDo;
            SentPackageEvent event = new SentPackageEvent();
            if (response.getData() != null && response.getData().getModel() != null) {
                CreateOrderDTO model = response.getData().getModel();
                model.getStationOrderCode();
                model.isCouponPopup();
                event.setIsSuccess(true);
                event.setModel(model);
            } else {
                event.setIsSuccess(false);
                what = LibConstant.SENT_PACKAGE_FAILED;
            }
            message = mHandler.obtainMessage(what, event);
        } else if (baseOutDo != null && baseOutDo instanceof MtopMilavanStationStationsendGetSendPriceResponse) {
            MtopMilavanStationStationsendGetSendPriceResponse response =
                    (MtopMilavanStationStationsendGetSendPriceResponse) baseOutDo;
            GetSentPriceDTO dto = new GetSentPriceDTO();
            int what = LibConstant.GET_SEND_PRICE_SECCESS;
            if (response.getData() != null) {
                MtopMilavanStationStationsendGetSendPriceResponseData data = response.getData();
                if (data.getModel() != null) {
                    // On success the freshly made DTO is replaced by the server's model, which is
                    // then marked successful.
                    dto = data.getModel();
                    dto.setIsSuccess(true);
                } else {
                    dto.setIsSuccess(false);
                    what = LibConstant.GET_SEND_PRICE_FAILED;
                }
            } else {
                dto.setIsSuccess(false);
                what = LibConstant.GET_SEND_PRICE_FAILED;
            }
            message = mHandler.obtainMessage(what, dto);
        } else {
            // A null or any other response type is posted as MTOP_REQUEST_FAILED with no object;
            // sendMessage below still sets the handler as the target.
            message = new Message();
            message.what = LibConstant.MTOP_REQUEST_FAILED;
        }
        mHandler.sendMessage(message);
    }
}
