/*
 * Forwards app events to the Analytics SDK. init only stores the application, and nothing is
 * collected until initAnalytics starts the SDK with it. getAnalyticsChannel reads through the same
 * stored application, so init must come first.
 */
package com.lanlevio.capacitor.third.party.plugin.tracking.analytics;

import android.app.Application;

import com.analytics.sdk.Analytics;

/** 数据统计：用户同意后由 initAnalytics 开始统计 */
public class TFunAnalytics {
    private static final TFunAnalytics INSTANCE = new TFunAnalytics();
    private Application application;

    public static TFunAnalytics getInstance() { return INSTANCE; }

    public void init(Application app) { application = app; }

    public void initAnalytics() { Analytics.start(application); }

    public String getAnalyticsChannel() { return Analytics.getChannel(application); }

    public String getAnalyticsVersion() { return Analytics.VERSION; }

    public void login(String userId) { Analytics.onEvent("login", "userId", userId); }

    public void register() { Analytics.onEvent("register"); }

    /**
     * Events carry alternating key and value arguments, here four pairs with money passed as an
     * int.
     */
    public void payRequest(String orderID, String product, int money, String type) { Analytics.onEvent("payRequest", "orderID", orderID, "product", product, "money", money, "type", type); }

    public void paySuccess(String orderID, String product, int money, String type) { Analytics.onEvent("paySuccess", "orderID", orderID, "product", product, "money", money, "type", type); }

    public void onPause() { Analytics.onPause(); }

    public void onResume() { Analytics.onResume(); }

    /**
     * requestCode is not passed on; only the permission names and the grant results reach the SDK.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { Analytics.onRequestPermissionsResult(permissions, grantResults); }
}
