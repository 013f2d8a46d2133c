/*
 * Picks between test and production endpoints using one static flag. Each getter returns the test
 * or the production constant for its endpoint according to testMode. The flag starts as true, so
 * every getter returns test endpoints until setTestMode(false) is called.
 * MasterBaseSDK.initApplication sets the flag from the debug setting but returns before doing so
 * when the configuration fails to load. The heartbeat and analytics constants have no test variant
 * and are read directly.
 */
package com.master.config;

public final class ServerUrls {
    public static final String heartbeatUrl = "http://hb.sdkhost.example/heartbeat?";
    public static final String analyticsUrl = "http://analytics.sdkhost.example/app?";
    public static final String analyticsGameUrl = "http://u1.analytics.sdkhost.example/game";
    private static final String passportTestUrl = "http://passport.test.sdkhost.example/";
    private static final String socialLoginTestUrl = "http://passport.test.sdkhost.example/social/provider-login";
    private static final String payRequestTestUrl = "http://pay.test.sdkhost.example/api/providerPay/payRequest";
    private static final String  accessTokenTestUrl = "http://passport.test.sdkhost.example/oauth/access_token?";
    private static final String  appActivationTestUrl = "http://passport.test.sdkhost.example/app-activation";
    private static final String anzhiQueryTestUrl = "http://pay.test.sdkhost.example/api/providerPay/anzhiQuery";
    private static final String  orderCancelTestUrl = "http://pay.test.sdkhost.example/api/order/cancel";
    private static final String passportUrl = "https://passport.sdkhost.example/";
    private static final String gameportalUrl = "https://gameportal.sdkhost.example/";

    private static final String socialLoginUrl = "https://gameportal.sdkhost.example/social/provider-login?";
    private static final String payRequestUrl = "https://gamepay.sdkhost.example/api/providerPay/payRequest";
    private static final String  accessTokenUrl = "https://gameportal.sdkhost.example/oauth/access_token?";
    private static final String  appActivationUrl = "https://gameportal.sdkhost.example/app-activation";
    private static final String anzhiQueryUrl = "https://pay.sdkhost.example/api/providerPay/anzhiQuery";
    private static final String  orderCancelUrl = "https://gamepay.sdkhost.example/api/order/cancel";

    /**
     * Shared by all callers in the process. The true default means test endpoints are used before
     * any setTestMode call.
     */
    private static boolean testMode = true;

    public static String getSocialLoginUrl() {
        // With setTestMode(false) this returns the https production constant instead of the test
        // one; every getter below follows the same rule.
        return testMode ? socialLoginTestUrl : socialLoginUrl;
    }

    public static String getPayRequestUrl() {
        return testMode ? payRequestTestUrl : payRequestUrl;
    }

    public static String getAccessTokenUrl() {
        return testMode ? accessTokenTestUrl : accessTokenUrl;
    }

    public static String getAppActivationUrl() {
        return testMode ? appActivationTestUrl : appActivationUrl;
    }

    private static String getAnzhiQueryUrl() {
        return testMode ? anzhiQueryTestUrl : anzhiQueryUrl;
    }

    public static String getOrderCancelUrl() {
        return testMode ? orderCancelTestUrl : orderCancelUrl;
    }

    private static boolean isTestMode() {
        return testMode;
    }

    /**
     * Overwrites the flag for the whole process, so later calls to any getter switch endpoints at
     * once.
     */
    public static void setTestMode(boolean testMode) {
        ServerUrls.testMode = testMode;
    }
}
