/*
 * Shares a web page to a WeChat chat. On a new thread it builds a webpage message with a title and
 * description. It attaches a thumbnail when the thumb image loads, then sends the request through
 * the given API.
 */
package com.pridevo.mi.activity;

import android.content.Context;
import android.graphics.Bitmap;

import com.pridevo.mi.util.shareImage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 分享网页给微信好友
 */
public class sendWxMessage {

    public void sendWeb(IWXAPI api, Context context, String url, String title, String remark, String thumb) {
        // The thumbnail fetch, message building and sendReq all run on this new thread, not on the
        // caller's.
        new Thread(() -> {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = remark;
            // 缩略图取自 thumb 地址
            Bitmap bitmap = shareImage.returnBitMap(thumb);
            if (bitmap != null) {
                // Scaled to 120x120 whatever the source's aspect ratio; without a bitmap the
                // message is sent with no thumbnail.
                msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The time suffix gives each request its own transaction id.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            // WXSceneSession sends to a single chat, not to the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }).start();
    }
}
