/*
 * Handles the OpenWeChatMiniProgram action. It reads id, path and type from the action params and
 * asks the WeChat SDK to launch that mini program. Any exception is printed and swallowed, so the
 * caller never sees a failure.
 */
package com.quaviro.actions;

import android.content.Context;
import android.text.TextUtils;

import bingo.link.action.ActionInvokerRegister;
import bingo.link.action.BaseActionInvoker;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@ActionInvokerRegister(actionName = "OpenWeChatMiniProgram")
public class OpenWeChatMiniProgramActionInvoker extends BaseActionInvoker {

    public OpenWeChatMiniProgramActionInvoker(Context context) {
        super(context);
    }

    @Override
    public void invoke() throws Throwable {
        try {
            String id = params.getProperty("id");//代表小程序的原始ID
            String path = params.getProperty("path");// 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            String typeStr = params.getProperty("type");//小程序类型
            // Type defaults to 0 when it is absent or empty. A non-numeric value throws
            // NumberFormatException, which the catch below absorbs, so no request is sent.
            int type = 0;
            if (!TextUtils.isEmpty(typeStr)) {
                type = Integer.parseInt(typeStr);
            }
            IWXAPI api = WXAPIFactory.createWXAPI(context, "");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = id; // 填小程序原始id
            // The path is set only when one is given; otherwise the request keeps the SDK default.
            if (!TextUtils.isEmpty(path)) {
                req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            }
            req.miniprogramType = type;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
