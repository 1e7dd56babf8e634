/*
 * Shares a web link to WeChat: the url in content becomes both the page url and the message title,
 * and the request goes through api after initWxSdk.
 */
package com.milavan.station.foundation.share.executor;

import android.content.Context;

import com.milavan.netcom.windvane.module.share.StationShareParam;
import com.milavan.netcom.windvane.module.share.executor.AbsWxShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 网页链接分享到微信：type为"url"时发给好友，"timeline"时发到朋友圈；content为网页地址。
 */
public class WxUrlShare extends AbsWxShare {

    @Override
    public void executor(Context context, StationShareParam param) {
        initWxSdk(context);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = param.content;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = param.content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only the exact type "timeline" posts to the moments feed; any other type, null included,
        // goes to a chat.
        req.scene = "timeline".equals(param.type) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
