/*
 * Sends a WeChat authorization request through the api registered in TFunWeChat and resolves with
 * whether sendReq accepted it. The code itself reaches JavaScript later as the onAuthResponse
 * event from TFunWeChat.onResp.
 */
package com.lanlevio.capacitor.third.party.plugin.login.wechat;

import com.lanlevio.capacitor.third.party.callback.*;
import com.lanlevio.capacitor.third.party.sdk.wx.TFunWeChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/** 微信登录：发出授权请求，code 随后以 onAuthResponse 事件到达 */
public class TFunWeChatLogin {
    private static final TFunWeChatLogin INSTANCE = new TFunWeChatLogin();

    public static TFunWeChatLogin getInstance() { return INSTANCE; }

    public void login(MethodCall call, DefaultThirdResult result) {
        IWXAPI api = TFunWeChat.getInstance().getApi(result);
        // getApi has already rejected the call when no api is registered.
        if (api == null) return;
        SendAuth.Req req = new SendAuth.Req();
        String scope = call.argument("scope");
        req.scope = scope == null ? "snsapi_userinfo" : scope;
        req.state = call.argument("state");
        result.success(api.sendReq(req));
    }
}
