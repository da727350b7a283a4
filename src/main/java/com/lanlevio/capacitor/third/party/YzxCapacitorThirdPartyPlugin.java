/*
 * Exposes one Capacitor plugin whose methods bridge JavaScript calls to native singleton helpers
 * (TFunWeChat, TencentKitPlugin, JPushPlugin, DeviceCalendarPlugin, AuthNumberLogin, TokenLogin,
 * PermissionManager, TFunAnalytics, EmulatorPlugin and others). Most plugin methods wrap the
 * incoming PluginCall in a MethodCall and a DefaultThirdResult and hand both to a singleton,
 * leaving the answer to it; the rest build a JSObject here and resolve or reject directly. load()
 * wires the event-producing singletons to notifyListeners through DefaultMethodChannel callbacks,
 * and handleOnDestroy tears the same helpers down. Application setup, permission results and
 * activity results reach the helpers only through static methods that the host app must call,
 * because nothing in this class invokes them.
 */
package com.lanlevio.capacitor.third.party;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.github.gzuliyujiang.oaid.IGetter;
import com.lanlevio.capacitor.third.party.callback.DefaultMethodChannel;
import com.lanlevio.capacitor.third.party.callback.DefaultThirdResult;
import com.lanlevio.capacitor.third.party.callback.MethodCall;
import com.lanlevio.capacitor.third.party.plugin.calendar.DeviceCalendarPlugin;
import com.lanlevio.capacitor.third.party.plugin.emulator.EmulatorPlugin;
import com.lanlevio.capacitor.third.party.plugin.login.ks.TFunKSLogin;
import com.lanlevio.capacitor.third.party.plugin.login.number.AuthNumberLogin;
import com.lanlevio.capacitor.third.party.plugin.login.wechat.TFunWeChatLogin;
import com.lanlevio.capacitor.third.party.plugin.oaid.OaidGet;
import com.lanlevio.capacitor.third.party.plugin.package_Install_receiver.InstallStatusListener;
import com.lanlevio.capacitor.third.party.plugin.pay.PaymentDialogManager;
import com.lanlevio.capacitor.third.party.plugin.token_login.TokenLogin;
import com.lanlevio.capacitor.third.party.plugin.tracking.analytics.TFunAnalytics;
import com.lanlevio.capacitor.third.party.sdk.jpush.JPushPlugin;
import com.lanlevio.capacitor.third.party.sdk.qq.TencentKitPlugin;
import com.lanlevio.capacitor.third.party.sdk.wx.TFunWeChat;
import com.lanlevio.capacitor.third.party.utils.PermissionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方SDK插件管理器
 */
@CapacitorPlugin(name = "YzxCapacitorThirdParty")
public class YzxCapacitorThirdPartyPlugin extends Plugin {

    /**
     * Runs when Capacitor registers the plugin, before any plugin method can be called. Each
     * anonymous DefaultMethodChannel forwards (method, args) unchanged to notifyListeners, so the
     * JS event name is whatever `method` the singleton reports; the string passed to the
     * constructor is not used as the event name here.
     */
    @Override
    public void load() {
        super.load();
        TFunWeChat.getInstance().init(getContext(), new DefaultMethodChannel("WeChatCallBack") {
            @Override
            public void callback(String method,JSObject args) {
                YzxCapacitorThirdPartyPlugin.this.notifyListeners(method, args);
            }
        });
        TencentKitPlugin.getInstance().init(getActivity(), new DefaultMethodChannel("QQCallBack") {
            @Override
            public void callback(String method, JSObject args) {
                YzxCapacitorThirdPartyPlugin.this.notifyListeners(method, args);
            }
        });
        JPushPlugin.getInstance().preInit(getActivity(), new DefaultMethodChannel("JPushCallBack") {
            @Override
            public void callback(String method,JSObject args) {
                YzxCapacitorThirdPartyPlugin.this.notifyListeners(method, args);
            }
        });
        // The receiver registered here is removed by unregisterInstallStatusListener in
        // handleOnDestroy, so the two calls form a pair and should change together.
        InstallStatusListener.getInstance().registerInstallStatusListener(getContext(), new DefaultMethodChannel("InstallStatusCallBack") {
            @Override
            public void callback(String method,JSObject args) {
                YzxCapacitorThirdPartyPlugin.this.notifyListeners(method, args);
            }
        });
        // These helpers are given the activity that hosts the bridge at load time, not the
        // application context that TFunWeChat and InstallStatusListener receive.
        DeviceCalendarPlugin.Companion.getInstance().init(getActivity());
        TokenLogin.getInstance().init(getActivity());
        PermissionManager.getInstance().initLauncher(getActivity());
        EmulatorPlugin.getInstance().initCheck();
        AuthNumberLogin.getInstance().preInit(getActivity(), new DefaultMethodChannel("AuthNumberLoginCallBack") {
            @Override
            public void callback(String method,JSObject args) {
                YzxCapacitorThirdPartyPlugin.this.notifyListeners(method, args);
            }
        });

    }

    /**
     * Static and never called from this class: the host Application has to call it with its
     * Application instance, because these four singletons get the Application only through this
     * path.
     */
    public static void initApplication(Application app) {
        TFunKSLogin.getInstance().initApplication(app);
        TFunAnalytics.getInstance().init(app);
        OaidGet.getInstance().initApplication(app);
        EmulatorPlugin.getInstance().initApplication(app);
    }

    /**
     * Turns a flat result map into the JSObject that resolve expects by going through JSONObject;
     * callers catch the JSONException and reject the call with it.
     */
    private JSObject map2JSObject(Map<String,Object> map) throws JSONException {
        return JSObject.fromJSONObject(new JSONObject(map));
    }

    /**
     * Common pattern: the same PluginCall goes into a labelled MethodCall and into a
     * DefaultThirdResult, and this method neither resolves nor rejects it, so finishing the call
     * is left to the singleton through those wrappers.
     */
    @PluginMethod
    public void loginKuaishou(PluginCall call) {
        TFunKSLogin.getInstance().login(getActivity(), new MethodCall("TFunKSLogin",call), new DefaultThirdResult("DefaultThirdResult",call));
    }

    @PluginMethod
    public void loginWechat(PluginCall call) {
        TFunWeChatLogin.getInstance().login(new MethodCall("TFunWeChatLogin",call), new DefaultThirdResult("loginWechat",call));
    }

    @PluginMethod
    public void loginQQ(PluginCall call) {
        TencentKitPlugin.getInstance().login( new MethodCall("TFunQQLogin",call),  new DefaultThirdResult("loginQQ",call));
    }

    /**
     * Only the activity and the result wrapper are passed; no JS arguments are read for this call.
     */
    @PluginMethod
    public void loginToken(PluginCall call) {
        TokenLogin.getInstance().autoLogin(getActivity(), new DefaultThirdResult("loginToken",call));
    }

    /**
     * tokenData is read as a string and forwarded as-is, so an absent key reaches TokenLogin as
     * null.
     */
    @PluginMethod
    public void loginUpdateDeviceToken(PluginCall call) {
        TokenLogin.getInstance().updateLoginTokenToDevice(call.getString("tokenData"), new DefaultThirdResult("loginUpdateDeviceToken",call));
    }

    @PluginMethod
    public void wxRegisterApp(PluginCall call) {
        TFunWeChat.getInstance().registerApp(call.getString("wxAppId"), new DefaultThirdResult("wxRegisterApp",call));
    }

    @PluginMethod
    public void wxOpenWxApp(PluginCall call) {
        TFunWeChat.getInstance().openWxApp(new MethodCall("TFunWeChat",call), new DefaultThirdResult("wxOpenWxApp",call));
    }

    /**
     * Answers synchronously with whatever message TFunWeChat currently holds, as {extMsg}; a
     * conversion failure rejects with the exception's toString.
     */
    @PluginMethod
    public void wxGetWxErrorMsg(PluginCall call) {
        String extMsg = TFunWeChat.getInstance().getExtMsg();
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("extMsg",extMsg);
        try {
            call.resolve(map2JSObject(resultMap));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("map2JSObject","wxGetWxErrorMsg:map2JSObject失败："+e);
            call.errorCallback(e.toString());
        }
    }

    @PluginMethod
    public void qqRegisterApp(PluginCall call) {
        TencentKitPlugin.getInstance().registerApp(new MethodCall("qqRegisterApp",call), new DefaultThirdResult("qqRegisterApp",call));
    }

    /**
     * The `method` argument both selects the operation inside TFunWeChat and becomes the
     * MethodCall label; TextUtils.isEmpty treats null and "" alike, so either rejects at once and
     * nothing is dispatched.
     */
    @PluginMethod
    public void shareWx(PluginCall call) {
        String method = call.getString("method");
        if(TextUtils.isEmpty(method)){
            call.errorCallback("shareWx: method is empty");
        }else {
            TFunWeChat.getInstance().share(new MethodCall(method,call),  new DefaultThirdResult("shareWx",call));
        }
    }

    /**
     * Same guard as shareWx: a missing or empty `method` rejects before TencentKitPlugin is
     * reached.
     */
    @PluginMethod
    public void shareQQ(PluginCall call) {
        String method = call.getString("method");
        if(TextUtils.isEmpty(method)){
            call.errorCallback("shareQQ:method is empty");
        }else {
            TencentKitPlugin.getInstance().share(new MethodCall(method,call), new DefaultThirdResult("shareQQ",call));
        }
    }

    /**
     * The tracking methods resolve with no data right after the TFunAnalytics call returns, so JS
     * learns only that the call was made, not any outcome on the analytics side.
     */
    @PluginMethod
    public void trackInit(PluginCall call) {
        TFunAnalytics.getInstance().initAnalytics();
        call.resolve();
    }

    /**
     * Resolves {analyticsChannel}; on a conversion failure it rejects with getMessage rather than
     * toString as wxGetWxErrorMsg does.
     */
    @PluginMethod
    public void trackGetAnalyticsChannel(PluginCall call) {
        String channel = TFunAnalytics.getInstance().getAnalyticsChannel();
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("analyticsChannel",channel);
        try {
            call.resolve(map2JSObject(resultMap));
        } catch (JSONException e) {
            call.errorCallback(e.getMessage());
        }
    }

    @PluginMethod
    public void trackGetAnalyticsVersion(PluginCall call) {
        String version = TFunAnalytics.getInstance().getAnalyticsVersion();
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("analyticsVersion",version);
        try {
            call.resolve(map2JSObject(resultMap));
        } catch (JSONException e) {
            call.errorCallback(e.getMessage());
        }
    }

    @PluginMethod
    public void trackLogin(PluginCall call) {
        // The key is "userID" with capital ID; a missing key passes null to TFunAnalytics.login.
        String userId = call.getString("userID");
        TFunAnalytics.getInstance().login(userId);
        call.resolve();
    }

    @PluginMethod
    public void trackRegister(PluginCall call) {
        TFunAnalytics.getInstance().register();
        call.resolve();
    }

    /**
     * A missing `money` (getInt returns null) is recorded as 0 instead of failing, e.g.
     * {orderID:"A1", type:"t"} sends amount 0; orderID, product and type are forwarded even when
     * null.
     */
    @PluginMethod
    public void trackPayRequest(PluginCall call) {
        String orderID = call.getString("orderID");
        String product = call.getString("product");
        Integer money = call.getInt("money");
        money = money==null?0:money;
        String type = call.getString("type");
        TFunAnalytics.getInstance().payRequest(orderID,product,money,type);
        call.resolve();
    }

    /**
     * Same argument handling as trackPayRequest, including money defaulting to 0.
     */
    @PluginMethod
    public void trackPaySuccess(PluginCall call) {
        String orderID = call.getString("orderID");
        String product = call.getString("product");
        Integer money = call.getInt("money");
        money = money==null?0:money;
        String type = call.getString("type");
        TFunAnalytics.getInstance().paySuccess(orderID,product,money,type);
        call.resolve();
    }

    /**
     * initJPush and pushSendLocalNotification both use the label "JPushPlugin", while the other
     * push methods use their own method name as the label.
     */
    @PluginMethod
    public void initJPush(PluginCall call) {
        JPushPlugin.getInstance().init(new MethodCall("JPushPlugin",call), new DefaultThirdResult("initJPush",call));
    }

    /**
     * Generic entry point: the JS `method` string chooses the JPushPlugin operation, and a missing
     * or empty value rejects before dispatch.
     */
    @PluginMethod
    public void pushMethodCall(PluginCall call) {
        String method = call.getString("method");
        if(TextUtils.isEmpty(method)){
            call.errorCallback("pushMethodCall:method is empty");
        }else {
            JPushPlugin.getInstance().methodCall(new MethodCall(method,call), new DefaultThirdResult("pushMethodCall",call));
        }
    }


    @PluginMethod
    public void pushGetRegistrationID(PluginCall call) {
        JPushPlugin.getInstance().getRegistrationID(new MethodCall("pushGetRegistrationID",call), new DefaultThirdResult("pushGetRegistrationID",call));
    }

    @PluginMethod
    public void pushSendLocalNotification(PluginCall call) {
        JPushPlugin.getInstance().sendLocalNotification(new MethodCall("JPushPlugin",call), new DefaultThirdResult("pushSendLocalNotification",call));
    }

    @PluginMethod
    public void pushClearNotification(PluginCall call) {
        JPushPlugin.getInstance().clearNotification(new MethodCall("pushClearNotification",call), new DefaultThirdResult("pushClearNotification",call));
    }

    @PluginMethod
    public void pushClearAllNotifications(PluginCall call) {
        JPushPlugin.getInstance().clearAllNotifications(new MethodCall("pushClearAllNotifications",call), new DefaultThirdResult("pushClearAllNotifications",call));
    }

    @PluginMethod
    public void pushStopPush(PluginCall call) {
        JPushPlugin.getInstance().stopPush(new MethodCall("pushStopPush",call), new DefaultThirdResult("pushStopPush",call));
    }

    @PluginMethod
    public void pushResumePush(PluginCall call) {
        JPushPlugin.getInstance().resumePush(new MethodCall("pushResumePush",call), new DefaultThirdResult("pushResumePush",call));
    }

    @PluginMethod
    public void pushRequestRequiredPermission(PluginCall call) {
        JPushPlugin.getInstance().requestRequiredPermission(new MethodCall("pushRequestRequiredPermission",call), new DefaultThirdResult("pushRequestRequiredPermission",call));
    }

    /**
     * Each calendar method uses the DeviceCalendarPlugin operation name, without the "calendar"
     * prefix, as the label for both wrappers.
     */
    @PluginMethod
    public void calendarCreateCalendar(PluginCall call) {
        DeviceCalendarPlugin.Companion.getInstance().createCalendar(new MethodCall("createCalendar",call), new DefaultThirdResult("createCalendar",call));
    }

    @PluginMethod
    public void calendarDeleteCalendar(PluginCall call) {
        DeviceCalendarPlugin.Companion.getInstance().deleteCalendar(new MethodCall("deleteCalendar",call), new DefaultThirdResult("deleteCalendar",call));
    }

    @PluginMethod
    public void calendarRetrieveCalendars(PluginCall call) {
        DeviceCalendarPlugin.Companion.getInstance().retrieveCalendars(new MethodCall("retrieveCalendars",call), new DefaultThirdResult("retrieveCalendars",call));
    }

    @PluginMethod
    public void calendarCreateOrUpdateEvent(PluginCall call) {
        DeviceCalendarPlugin.Companion.getInstance().createOrUpdateEvent(new MethodCall("createOrUpdateEvent",call), new DefaultThirdResult("createOrUpdateEvent",call));
    }

    @PluginMethod
    public void calendarRetrieveEvents(PluginCall call) {
        DeviceCalendarPlugin.Companion.getInstance().retrieveEvents(new MethodCall("retrieveEvents",call), new DefaultThirdResult("retrieveEvents",call));
    }

    @PluginMethod
    public void calendarDeleteEvent(PluginCall call) {
        DeviceCalendarPlugin.Companion.getInstance().deleteEvent(new MethodCall("deleteEvent",call), new DefaultThirdResult("deleteEvent",call));
    }

    @PluginMethod
    public void calendarHasPermissions(PluginCall call) {
        DeviceCalendarPlugin.Companion.getInstance().hasPermissions(new MethodCall("hasPermissions",call), new DefaultThirdResult("hasPermissions",call));
    }

    @PluginMethod
    public void calendarRequestPermissions(PluginCall call) {
        DeviceCalendarPlugin.Companion.getInstance().requestPermissions(new MethodCall("requestPermissions",call), new DefaultThirdResult("requestPermissions",call));
    }


    /**
     * Generic calendar entry point with the same empty-`method` rejection as pushMethodCall.
     */
    @PluginMethod
    public void calendarMethodCall(PluginCall call) {
        String method = call.getString("method");
        if(TextUtils.isEmpty(method)){
            call.errorCallback("calendarMethodCall:method is empty");
        }else {
            DeviceCalendarPlugin.Companion.getInstance().methodCall(new MethodCall(method,call), new DefaultThirdResult("calendarMethodCall",call));
        }
    }

    /**
     * 获取oaid
     */
    @PluginMethod
    public void getOaid(PluginCall call) {
        // Asynchronous: this method returns before either IGetter callback runs, and the call is
        // settled only from inside them, resolving {oaid} on success and rejecting with the
        // error's toString on failure.
        OaidGet.getInstance().getDeviceOaidSync(getActivity(), new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                // 获取成功
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("oaid",oaid);
                try {
                    call.resolve(map2JSObject(resultMap));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("map2JSObject","getOaid:map2JSObject失败："+e);
                    call.errorCallback(e.toString());
                }
            }

            @Override
            public void onOAIDGetError(Exception error) {
                call.errorCallback(error.toString());
            }
        });
    }


    @PluginMethod
    public void requestYzxPermissions(PluginCall call){
        // 接收 promise 回调方法
        PermissionManager.VerifyPermissionsCallback permissionsResultCallback = new PermissionManager.VerifyPermissionsCallback() {
            // Built before the branch below so both verification paths share it; full grant
            // resolves {result:true}.
            @Override
            public void onPermissionAllGranted() {
                Log.d("PermissionManager","onPermissionAllGranted");
                JSObject resultMap = new JSObject();
                resultMap.put("result",true);
                call.resolve(resultMap);
            }

            // A denial still resolves rather than rejects, with result false and both lists, so JS
            // must read `result` to tell the outcomes apart.
            @Override
            public void onPermissionDeny(String[] deniedPermissions, String[] permanentlyDeniedPermissions) {
                Log.d("PermissionManager","onPermissionDeny");
                JSObject resultMap = new JSObject();
                resultMap.put("result",false);
                // If building either JSArray throws, the error is printed and the call still
                // resolves with result false and whichever arrays were already added.
                try {
                    resultMap.put("deniedPermissions", new JSArray(deniedPermissions));
                    resultMap.put("permanentlyDeniedPermissions",new JSArray(permanentlyDeniedPermissions));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                call.resolve(resultMap);
            }
        };

        // 检查参数列表是否为空，并完成相应的处理
        if(call.getArray("permissions")!=null){
            // Copies the JS array into a String[] of the same length; an element whose read throws
            // leaves null in its slot and the loop carries on with the next index.
            JSArray permissions_jsArray = call.getArray("permissions");
            String[] permissions = new String[permissions_jsArray.length()];
            for (int i = 0; i < permissions_jsArray.length(); i++) {
                try {
                    permissions[i] = permissions_jsArray.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("PermissionManager","requestPermissions:JSONException："+e);
                }
            }
            // 用传入的参数列表验证权限
            PermissionManager.getInstance().verifyPermissions(permissions, permissionsResultCallback);
        }else {
            // 未传入参数列表时使用默认方式验证
            PermissionManager.getInstance().verifyPermissions(permissionsResultCallback);
        }
    }


    /**
     * 检查传入的权限
     */
    @PluginMethod
    public void hasYzxPermissions(PluginCall call) {
        // 检查参数列表是否为空，并完成相应的处理
        if (call.getArray("permissions")!=null) {
            // Same conversion as requestYzxPermissions; the array length fixes how many entries
            // are checked.
            JSArray permissions_jsArray = call.getArray("permissions");
            String[] permissions = new String[permissions_jsArray.length()];

            for (int i = 0; i < permissions_jsArray.length(); i++) {
                try {
                    permissions[i] = permissions_jsArray.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("PermissionManager", "hasYzxPermissions:JSONException：" + e);
                }
            }
            // PermissionManager returns only the denied entries; the granted list is derived below
            // as requested minus denied.
            String[] deniedPermissions = PermissionManager.getInstance().hasPermissions(permissions);
            JSObject resultMap = new JSObject();
            resultMap.put("result",true);
            // removeAll drops every occurrence of a denied name, e.g. requested [CAMERA,
            // RECORD_AUDIO, CAMERA] with denied [RECORD_AUDIO] gives granted [CAMERA, CAMERA];
            // duplicates of granted names are kept.
            List<String> grantedPermissions = new ArrayList(Arrays.asList(permissions));
            grantedPermissions.removeAll(Arrays.asList(deniedPermissions));
            try {
                resultMap.put("grantedPermissions",new JSArray(grantedPermissions));
                resultMap.put("deniedPermissions",new JSArray(deniedPermissions));
                resultMap.put("resultMsg","检查成功");
            } catch (JSONException e){
                e.printStackTrace();
                // `result` starts true and flips to false only here, when array building fails;
                // the call resolves in both cases.
                resultMap.put("result",false);
                resultMap.put("resultMsg","JSArray 解析失败");
            }
            call.resolve(resultMap);
        }else {
            // 传入的权限列表为空，返回失败结果
            JSObject resultMap = new JSObject();
            // A missing permissions list resolves with result false and a message instead of
            // rejecting.
            resultMap.put("result",false);
            resultMap.put("resultMsg","permissions 为null");
            call.resolve(resultMap);
        }
    }

    /**
     * 转到权限设置
     */
    @PluginMethod
    public void openAppSettings(PluginCall call) {
        // Resolves {result:true} as soon as openAppSettings returns; nothing here reports what the
        // user changes in settings.
        PermissionManager.getInstance().openAppSettings();
        JSObject resultMap = new JSObject();
        resultMap.put("result",true);
        call.resolve(resultMap);
    }

    /**
     * 获取资源配置文件数据
     */
    @PluginMethod
    public void getAssetsConfig(PluginCall call){
        JSObject reqRes = new JSObject();
        // Reads a fixed asset path and returns the file text as a string without parsing it; an
        // unreadable or missing file yields a null result instead of a rejection.
        reqRes.put("result",getAssetFileJson(getContext(), "flutter_assets/assets/data/config.json"));
        call.resolve(reqRes);
    }


    /**
     * 获取资源文件，普通资源文件路径为：flutter_assets/*
     * @param call 参数 path：配置文件路径及文件名称
     */
    @PluginMethod
    public void getAssetsConfigFileInPath(PluginCall call){
        String path = call.getString("path");
        // Only a null path rejects; an empty or wrong path goes on to getAssetFileJson and comes
        // back as a null result.
        if(path==null){
            call.errorCallback("path 为null");
            return;
        }
        JSObject reqRes = new JSObject();
        reqRes.put("result",getAssetFileJson(getContext(), path));
        call.resolve(reqRes);
    }

    @PluginMethod
    public void getAllInstalledPackages(PluginCall call) {
        JSObject reqRes = new JSObject();
        // Converts the package name array to a JS array; if that throws, `result` is set to null
        // and the call still resolves.
        String[] packages = getInstalledPackages(getContext());
        try {
            reqRes.put("result", new JSArray(packages));
        } catch (JSONException e){
            reqRes.put("result", null);
        }
        call.resolve(reqRes);
    }

    // 获取所有用户（非系统）安装的应用包名（包括本应用）
    public static String[] getInstalledPackages(Context context) {
        // Flags 0 asks for no extra PackageInfo detail, since only packageName and
        // applicationInfo.flags are used below.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : packageInfos) {
            // Bitwise test against FLAG_SYSTEM: any entry with that bit set gives a nonzero AND
            // and is skipped, which also leaves out updated system apps because they keep
            // FLAG_SYSTEM.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // 非系统应用（用户安装的应用）
                packages.add(info.packageName);
            }
        }
        // Passing a zero-length array lets toArray allocate a String[] of the exact size; an empty
        // list gives an empty array.
        return packages.toArray(new String[0]);
    }

    /**
     * 模拟器检测
     */
    @PluginMethod
    public void getEmulatorStatus(PluginCall call) {
        JSObject reqRes = new JSObject();
        // Three separate EmulatorPlugin checks are reported side by side; no combined verdict is
        // computed here.
        boolean isEmulator = EmulatorPlugin.getInstance().isEmulator();
        boolean isRunOnEmulator = EmulatorPlugin.getInstance().isRunOnEmulator();
        boolean isEmulatorFromAll = EmulatorPlugin.getInstance().isEmulatorFromAll();
        reqRes.put("isEmulator", isEmulator);
        reqRes.put("isRunOnEmulator", isRunOnEmulator);
        reqRes.put("isEmulatorFromAll", isEmulatorFromAll);
        call.resolve(reqRes);
    }

    /**
     * 获取设备信息
     */
    @PluginMethod
    public void getDeviceInfo(PluginCall call) {
        JSObject reqRes = new JSObject();
        JSONObject deviceInfo = EmulatorPlugin.getInstance().getDeviceInfo();
        // Copies every key of EmulatorPlugin's JSONObject into the JSObject; a key whose get
        // throws is printed and skipped while the remaining keys are still returned.
        for (Iterator<String> it = deviceInfo.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                reqRes.put(key,deviceInfo.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        call.resolve(reqRes);
    }

    /**
     * 一键登录，初始化
     */
    @PluginMethod
    public void loginAuthNumberInit(PluginCall call) {
        // AuthNumberLogin was already pre-initialised with an event channel in load, so this init
        // always follows that step.
        AuthNumberLogin.getInstance().init(new MethodCall("loginAuthNumberInit",call), new DefaultThirdResult("loginAuthNumberInit",call));
    }

    /**
     * 一键登录
     */
    @PluginMethod
    public void loginAuthNumberLogin(PluginCall call) {
        AuthNumberLogin.getInstance().login(new MethodCall("loginAuthNumberLogin",call), new DefaultThirdResult("loginAuthNumberLogin",call));
    }

    /**
     * 隐藏之前开启的登录页面
     */
    @PluginMethod
    public void loginAuthNumberQuitLogin(PluginCall call) {
        // Like the other AuthNumberLogin methods, the call is passed on and not settled here.
        AuthNumberLogin.getInstance().quitLoginPage(new MethodCall("loginAuthNumberQuitLogin",call), new DefaultThirdResult("loginAuthNumberQuitLogin",call));
    }

    // <editor-fold defaultstate="collapsed" desc="生命周期监听">

    @Override
    protected void handleOnStart() {
        super.handleOnStart();
    }

    @Override
    protected void handleOnPause() {
        // TFunAnalytics is told about pause and resume after Capacitor's own handling has run.
        super.handleOnPause();
        TFunAnalytics.getInstance().onPause();
    }

    @Override
    protected void handleOnResume() {
        super.handleOnResume();
        TFunAnalytics.getInstance().onResume();
    }

    /**
     * Static and not a Plugin override, so the host activity must forward its permission results
     * here; both TFunAnalytics and DeviceCalendarPlugin receive every forwarded result whatever
     * its requestCode.
     */
    public static void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        TFunAnalytics.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        DeviceCalendarPlugin.Companion.getInstance().handleOnRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Same forwarding contract for activity results, which only TencentKitPlugin receives.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        TencentKitPlugin.getInstance().handleOnActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void handleOnDestroy() {
        // Runs Capacitor's teardown first, then lets each singleton release its state and removes
        // the install listener registered in load.
        super.handleOnDestroy();
        TFunWeChat.getInstance().handleOnDestroy();
        TencentKitPlugin.getInstance().handleOnDestroy();
        JPushPlugin.getInstance().handleOnDestroy();
        DeviceCalendarPlugin.Companion.getInstance().handleOnDestroy();
        InstallStatusListener.getInstance().unregisterInstallStatusListener();

    }

    @Override
    protected void handleOnNewIntent(Intent intent) {
        // Every new intent is passed on unfiltered; TFunWeChat receives it even when it is
        // unrelated.
        super.handleOnNewIntent(intent);
        // 这个方法会在 App 已经被启动的情况下从外部启动 App 时被调用。例如，打开第三方地址，这里接收到微信登录认证的 code。
        TFunWeChat.getInstance().handleOnNewIntent(intent);
    }


    @Override
    protected void handleOnConfigurationChanged(Configuration newConfig) {
        super.handleOnConfigurationChanged(newConfig);
        // The current activity is passed along with the new configuration.
        TFunWeChat.getInstance().handleOnConfigurationChanged(getActivity(), newConfig);
    }
    // </editor-fold>

    /**
     * 获取assets资源文件，普通资源文件路径为：flutter_assets/*
     * @param fileName 配置文件路径及文件名称
     * @return fileName 的文件内容（每行去除首尾空白后拼接），读取失败返回 null
     */
    public static String getAssetFileJson(Context context, String fileName) {
        //读取文件内容
        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(assetManager.open(fileName), StandardCharsets.UTF_8))) {
            // Reads line by line, trims each line and joins them with no separator, e.g. lines
            // "{", "  \"k\": \"v\"", "}" become {"k": "v"}; inner spaces survive because trim only
            // touches the ends.
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including a missing asset, returns null; try-with-resources closes
            // the reader on both the success and failure paths.
            return null;
        }

        return stringBuilder.toString();
    }


    /**
     * 展示支付弹窗
     */
    @PluginMethod
    public void showPaymentDialog(PluginCall call) {
        String payUrl = call.getString("payUrl");
        String refererUrl = call.getString("refererUrl");
        // Only payUrl is required; refererUrl is passed on even when null.
        if(payUrl==null){
            call.errorCallback("payUrl 为null");
        }else {
            // The dialog is created on the UI thread by posting a Runnable; this method never
            // resolves the call, which is held only by the DefaultThirdResult given to
            // PaymentDialogManager.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PaymentDialogManager.getInstance().showPaymentDialog(getActivity(), payUrl, refererUrl, new DefaultThirdResult("showPaymentDialog",call));
                }
            });
        }
    }

    @PluginMethod
    public void startActivity(PluginCall call) {
        // 包名
        String packageName = call.getString("packageName");

        // 类名
        String className = call.getString("className");

        // 其他传送的数据
        String data = call.getString("data");

        // 设置 Intent
        Intent intent = new Intent();
        // Targets an explicit activity by package and class; FLAG_ACTIVITY_NEW_TASK starts it in
        // its own task, and the optional data string is attached as a parsed Uri.
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }

        try {
            // getActivityInfo throws when the component cannot be found; a component that exists
            // but is not exported is turned into a SecurityException here, so both cases and any
            // failure of startActivity end in the same catch.
            ActivityInfo activityInfo = getActivity().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if (!activityInfo.exported) {
                throw new SecurityException("Activity not exported: " + className);
            }
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            // Failures resolve with success false rather than reject, so JS must check `success`;
            // the exception itself is only printed.
            JSObject reqRes = new JSObject();
            reqRes.put("success", false);
            call.resolve(reqRes);
            return;
        }

        // Reached only when startActivity returned without throwing.
        JSObject reqRes = new JSObject();
        reqRes.put("success", true);
        call.resolve(reqRes);
    }

}
