/*
 * Shares a mini program card to a WeChat chat: businessId and content fill the program object,
 * which is wrapped in a message and sent as a request through api after initWxSdk runs.
 */
package com.milavan.station.foundation.share.executor;

import android.content.Context;

import com.milavan.netcom.windvane.module.share.StationShareParam;
import com.milavan.netcom.windvane.module.share.executor.AbsWxShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/**
 * 小程序卡片分享给微信好友：businessId为小程序原始id，content为小程序页面路径。
 */
public class MinAppShare extends AbsWxShare {

    @Override
    public void executor(Context context, StationShareParam param) {
        initWxSdk(context);
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.userName = param.businessId;
        miniProgram.path = param.content;
        miniProgram.webpageUrl = param.content;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // WXSceneSession sends to a single chat; this executor has no timeline option.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
