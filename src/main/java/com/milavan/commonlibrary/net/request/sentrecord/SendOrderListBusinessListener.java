/*
 * Converts the send-record response into a Handler message whose code tells whether records came
 * back, none came back, or the response type was unexpected. The message object is always a list,
 * empty unless the server returned at least one record, so receivers can cast it without a null
 * check. onError forwards the callback's int as the code.
 */
package com.milavan.commonlibrary.net.request.sentrecord;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milavan.commonlibrary.etc.LibConstant;
import com.milavan.commonlibrary.net.domain.SendRecordListDTO;
import com.milavan.commonlibrary.net.mtop.sendrecord.MtopMilavanStationGetSendReocrdResponse;
import com.milavan.commonlibrary.net.mtop.sendrecord.MtopMilavanStationGetSendReocrdResponseData;
import com.milavan.commonlibrary.weex.net.WeexBaseRemoteBusinessListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class SendOrderListBusinessListener extends WeexBaseRemoteBusinessListener {

    private Handler mListenerHandler;

    public SendOrderListBusinessListener(android.os.Handler handler, Context context) {
        super(handler, context);
        mListenerHandler = handler;
    }

    @Override
    public void onError(MtopResponse mtopResponse, Object o, int i) {
        if (mHandler == null) {
            mHandler = mListenerHandler;
        }
        Message message = mHandler.obtainMessage(i);
        mHandler.sendMessage(message);
    }

    @Override
    public void onSuccess(MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        boolean isFailed = false;
        // Starts as an empty list and is replaced only by a non-empty model, so it is never null
        // when posted.
        List<SendRecordListDTO> dataList = new ArrayList<>();
        if (baseOutDo != null && baseOutDo instanceof MtopMilavanStationGetSendReocrdResponse) {
            MtopMilavanStationGetSendReocrdResponse response = (MtopMilavanStationGetSendReocrdResponse) baseOutDo;
            if (response.getData() != null) {
                MtopMilavanStationGetSendReocrdResponseData data = response.getData();
                if (data.getModel() != null && data.getModel().size() > 0) {
                    dataList = data.getModel();
                }
            }
        } else {
            isFailed = true;
        }
        // For example, three records give REQUEST_TYPE_DETAIL; a matching response with null data
        // or an empty model gives REQUEST_TYPE_NOMOREDATA; a null or other response type gives
        // REQUEST_TYPE_CANCLE, each with the list attached.
        int what = LibConstant.REQUEST_TYPE_NOMOREDATA;
        if (dataList != null && dataList.size() > 0) {
            what = LibConstant.REQUEST_TYPE_DETAIL;
        } else if (isFailed) {
            what = LibConstant.REQUEST_TYPE_CANCLE;
        }

        // Unlike onError, the fallback to the stored handler happens after the payload is parsed,
        // just before posting.
        if (mHandler == null) {
            mHandler = mListenerHandler;
        }
        Message message = mHandler.obtainMessage(what, dataList);
        mHandler.sendMessage(message);

    }


}
