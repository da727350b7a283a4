package com.lanlevio.capacitor.third.party.plugin.login.wechat;

import com.lanlevio.capacitor.third.party.callback.DefaultThirdResult;
import com.lanlevio.capacitor.third.party.callback.MethodCall;
import com.lanlevio.capacitor.third.party.sdk.wx.TFunWeChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信登录：发出授权请求，code 随后以 onAuthResponse 事件到达
 */
public class TFunWeChatLogin {
    private static TFunWeChatLogin instance;

    public static synchronized TFunWeChatLogin getInstance() {
        if (instance == null) instance = new TFunWeChatLogin();
        return instance;
    }

    public void login(MethodCall call, DefaultThirdResult result) {
        IWXAPI api = TFunWeChat.getInstance().getApi(result);
        if (api == null) return;
        SendAuth.Req req = new SendAuth.Req();
        String scope = call.argument("scope");
        req.scope = scope == null ? "snsapi_userinfo" : scope;
        req.state = call.argument("state");
        result.success(api.sendReq(req));
    }
}
