/*
 * Holds the plug-in's single WeChat api and acts as its event handler. registerApp builds and
 * registers the api from the context stored by init, and calls made before that are rejected
 * through getApi. Intents given to handleOnNewIntent are handed to the api together with this
 * object, whose onReq and onResp turn WeChat's messages and replies into channel events.
 * handleOnDestroy detaches the api, so registerApp is needed again.
 */
package com.lanlevio.capacitor.third.party.sdk.wx;

import android.app.Activity;
import android.content.*;
import android.content.res.Configuration;

import com.getcapacitor.JSObject;
import com.lanlevio.capacitor.third.party.callback.*;
import com.tencent.mm.opensdk.modelbase.*;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.openapi.*;

/** 微信 SDK：注册、打开微信、分享，微信的回应以事件转给 JS */
public class TFunWeChat implements IWXAPIEventHandler {
    private static final TFunWeChat INSTANCE = new TFunWeChat();
    private Context context;
    private DefaultMethodChannel channel;
    private IWXAPI api;
    private String extMsg;

    public static TFunWeChat getInstance() { return INSTANCE; }

    public void init(Context context, DefaultMethodChannel channel) {
        this.context = context;
        this.channel = channel;
    }

    public IWXAPI getApi(DefaultThirdResult result) {
        // Rejects the call and returns null when no api is registered; each caller returns at once
        // on null.
        if (api == null) result.error("-1", "wxRegisterApp has not run", null);
        return api;
    }

    public void registerApp(String wxAppId, DefaultThirdResult result) {
        if (wxAppId == null) {
            result.error("-1", "wxAppId is null", null);
            return;
        }
        api = WXAPIFactory.createWXAPI(context, wxAppId, false);
        // Resolves with registerApp's boolean; a false answer still leaves api set.
        result.success(api.registerApp(wxAppId));
    }

    public void openWxApp(MethodCall call, DefaultThirdResult result) { if (getApi(result) != null) result.success(api.openWXApp()); }

    public String getExtMsg() { return extMsg; }

    public void share(MethodCall call, DefaultThirdResult result) {
        if (getApi(result) == null) return;
        WXMediaMessage message = new WXMediaMessage();
        if ("shareText".equals(call.method)) {
            message.mediaObject = new WXTextObject(call.argument("text"));
        } else if ("shareWebPage".equals(call.method)) {
            message.mediaObject = new WXWebpageObject(call.argument("webpageUrl"));
            message.title = call.argument("title");
            message.description = call.argument("description");
        } else {
            result.notImplemented();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag of this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // scene must arrive as a JSON integer, since it is cast to Integer; a missing scene
        // becomes 0.
        Integer scene = call.argument("scene");
        req.scene = scene == null ? 0 : scene;
        result.success(api.sendReq(req));
    }

    @Override
    public void onReq(BaseReq req) {
        if (!(req instanceof ShowMessageFromWX.Req)) return;
        // Kept so that getExtMsg can return the latest message text after the event has gone.
        extMsg = ((ShowMessageFromWX.Req) req).message.messageExt;
        channel.invokeMethod("onWXShowMessageFromWX", new JSObject().put("extMsg", extMsg));
    }

    @Override
    public void onResp(BaseResp resp) {
        JSObject args = new JSObject().put("errCode", resp.errCode).put("errStr", resp.errStr);
        // Share replies produce onShareResponse with errCode and errStr. Only authorization
        // replies go on to onAuthResponse, which adds code, state, lang and country to the same
        // object.
        if (resp instanceof SendMessageToWX.Resp) channel.invokeMethod("onShareResponse", args);
        if (!(resp instanceof SendAuth.Resp)) return;
        SendAuth.Resp auth = (SendAuth.Resp) resp;
        channel.invokeMethod("onAuthResponse", args.put("code", auth.code).put("state", auth.state).put("lang", auth.lang).put("country", auth.country));
    }

    public void handleOnNewIntent(Intent intent) { if (api != null) api.handleIntent(intent, this); }

    /**
     * The new activity becomes the context for the next registerApp.
     */
    public void handleOnConfigurationChanged(Activity activity, Configuration newConfig) { context = activity; }

    public void handleOnDestroy() {
        if (api != null) api.detach();
        api = null;
    }
}
