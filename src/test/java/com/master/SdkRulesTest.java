/*
 * End-to-end checks of the MasterSDK rules for token refresh, ordering, channel login, payment
 * outcomes, request signing and friend lists, run against the game activity from GameTestBase and
 * the local SdkServer. Every SDK call reports to a Result callback that is polled until it
 * succeeds or fails. storeLogin seeds a login straight into ActivationStore with a chosen login
 * time, so each test decides which tokens are still valid, using SdkServer's lifetimes to stay in
 * step with the server's expiry rules. Pay outcomes come from the QuickSDK Payment stub, whose
 * failed switch resetPayment clears after every test.
 */
package com.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.fenbetra.yxwd.GameTestBase;
import com.lib.master.sdk.MasterSDK;
import com.master.api.MasterBaseSDK;
import com.master.callback.MasterCallBack;
import com.master.common.ActivationStore;
import com.master.model.MasterDeviceInfo;
import com.master.model.MasterErrorInfo;
import com.master.model.pay.MasterCpPayInfo;
import com.master.model.pay.MasterGotPayInfo;
import com.master.model.user.MasterCpUserInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterLoginChannel;
import com.master.model.user.MasterPlatformSubUserInfo;
import com.quicksdk.Payment;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import example.sdkhost.SdkServer;

public class SdkRulesTest extends GameTestBase {
    /**
     * One day in seconds, to match the second-based times from now().
     */
    private static final long DAY = 24 * 3600;

    /**
     * Holds one callback's outcome; the fields are volatile so a callback made on another thread
     * is seen by the polling test thread.
     */
    static class Result<T> implements MasterCallBack<T> {
        volatile T value;
        volatile MasterErrorInfo error;

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        @Override
        public void onFailed(MasterErrorInfo e) {
            error = e;
        }

        /**
         * Waits until either field is set; onSuccess(null) leaves value null and does not end the
         * wait.
         */
        Result<T> await() {
            GameTestBase.await("SDK callback", () -> value != null || error != null);
            return this;
        }
    }

    @After
    public void resetPayment() {
        // A test that switches failure on and then fails an assertion would otherwise leave every
        // later pay failing.
        Payment.getInstance().setFailed(false);
    }

    /**
     * Seconds, not milliseconds, because login times and token lifetimes are all compared in
     * seconds.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Seeds a login made at loginTime (seconds) with the fixed refresh token refresh-old and the
     * server's lifetimes, so the age now() - loginTime decides which of the two tokens is still
     * valid.
     */
    private void storeLogin(String accessToken, long loginTime) {
        ActivationStore.init(game);
        ActivationStore.setAccessToken(accessToken);
        ActivationStore.setRefreshToken("refresh-old");
        ActivationStore.setLoginTime(loginTime);
        ActivationStore.setExpires(SdkServer.ACCESS_TOKEN_LIFETIME);
        ActivationStore.setRefreshTokenExpires(SdkServer.REFRESH_TOKEN_LIFETIME);
    }

    /**
     * A complete order for one role; a null productId is what the server refuses in the first
     * test.
     */
    private static MasterCpPayInfo payInfo(String tradeId, String productId, String amount) {
        MasterCpUserInfo user = new MasterCpUserInfo.Builder().setUserId("u1").setRoleId("r1")
                .setRoleName("role").setGameLevel("3").setVipLevel("1").setBalance("0").build();
        return new MasterCpPayInfo.Builder().setCpUserInfo(user).setTradeId(tradeId).setAmount(amount)
                .setRatio(10).setProductName("gems").setProductId(productId).setZoneId("1")
                .setDeveloperUrl("http://cp.example/notify").build();
    }

    private Result<MasterGotPayInfo> order(MasterCpPayInfo info) {
        Result<MasterGotPayInfo> r = new Result<>();
        MasterSDK.getInstance().onGotOrderInfo(game, "Quick", info, new HashMap<>(), r);
        return r.await();
    }

    private Result<Bundle> pay(MasterCpPayInfo info) {
        Result<Bundle> r = new Result<>();
        MasterSDK.getInstance().doPayBySDK(game, info, r);
        return r.await();
    }

    /**
     * The channel's login answer as the SDK receives it: uid 777, provider 3 and the given token;
     * an empty token is what the server refuses in the login test.
     */
    private static Map<String, String> channelLogin(String token) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uid", "777");
        m.put("provider", "3");
        m.put("token", token);
        return m;
    }

    @Test
    public void validTokenOrdersAndServerErrorCodeReachesCallback() {
        storeLogin("access-old", now());
        // A login made now is within the access token's lifetime, so the order goes through with
        // no refresh and the stored access token stays the same.
        Result<MasterGotPayInfo> ok = order(payInfo("T1", "p1", "6"));
        assertNull(ok.error);
        assertEquals("T1", ok.value.getTradeId());
        assertEquals("access-old", ActivationStore.getAccessToken());

        // A null product id makes the server answer 400, and that code must reach onFailed
        // unchanged.
        Result<MasterGotPayInfo> refused = order(payInfo("T2", null, "6"));
        assertNull(refused.value);
        assertEquals(400, refused.error.getErrorCode());
    }

    @Test
    public void onlyRefreshTokenValidRefreshesStoresAndOrders() {
        // The login is placed 60 seconds past the access token's lifetime, so the access token has
        // expired, while the refresh token is still valid as long as REFRESH_TOKEN_LIFETIME is
        // more than ACCESS_TOKEN_LIFETIME + 60.
        long old = now() - SdkServer.ACCESS_TOKEN_LIFETIME - 60;
        storeLogin("access-old", old);
        Result<MasterGotPayInfo> r = order(payInfo("T3", "p1", "6"));
        assertNull(r.error);
        assertEquals("T3", r.value.getTradeId());
        // Reading the store again checks that the refreshed tokens were saved, not only held in
        // memory.
        ActivationStore.init(game);
        assertNotEquals("access-old", ActivationStore.getAccessToken());
        assertNotEquals("", ActivationStore.getAccessToken());
        assertNotEquals("refresh-old", ActivationStore.getRefreshToken());
        assertTrue(ActivationStore.getLoginTime() > old);
        // The pay request must carry the new token, which shows the refresh happened before the
        // order was sent.
        assertEquals(SdkServer.ACCESS_TOKEN_LIFETIME, ActivationStore.getExpires());
        assertEquals(ActivationStore.getAccessToken(), SdkServer.lastPayRequest.get("access_token"));
    }

    @Test
    public void bothTokensExpiredAsksForLogin() {
        // A login one day past the refresh token's lifetime leaves both tokens expired, so the SDK
        // must fail with -100103 and leave the stored token as it was.
        storeLogin("access-old", now() - SdkServer.REFRESH_TOKEN_LIFETIME - DAY);
        Result<MasterGotPayInfo> r = order(payInfo("T4", "p1", "6"));
        assertNull(r.value);
        assertEquals(-100103, r.error.getErrorCode());
        assertEquals("access-old", ActivationStore.getAccessToken());
    }

    @Test
    public void refusedLoginFailsAndAcceptedLoginIsStoredUntilDestroy() {
        Result<MasterGotUserInfo> refused = new Result<>();
        // An empty channel token is refused, and the failure code must be -99999.
        MasterSDK.getInstance().onGotUserInfo(game, "Quick", channelLogin(""), refused);
        refused.await();
        assertNull(refused.value);
        assertEquals(-99999, refused.error.getErrorCode());

        // Seeds old tokens so the assertions below can see them replaced; a login time of 0 makes
        // them long expired.
        storeLogin("access-old", 0);
        Result<MasterGotUserInfo> ok = new Result<>();
        MasterSDK.getInstance().onGotUserInfo(game, "Quick", channelLogin("tok"), ok);
        ok.await();
        assertNull(ok.error);
        ActivationStore.init(game);
        // Reads the preferences file master_activation directly to check the user_id key.
        SharedPreferences prefs = game.getSharedPreferences("master_activation", 0);
        assertEquals(ok.value.getAccessToken(), ActivationStore.getAccessToken());
        assertNotEquals("access-old", ActivationStore.getAccessToken());
        assertNotEquals("refresh-old", ActivationStore.getRefreshToken());
        assertEquals("777", ActivationStore.getPlatformId());
        assertEquals(ok.value.getUserId(), prefs.getString("user_id", null));
        // The new login time must be the current time, give or take a minute.
        assertTrue(now() - ActivationStore.getLoginTime() < 60);
        assertEquals(SdkServer.REFRESH_TOKEN_LIFETIME, ActivationStore.getRefreshExpires());

        String refresh = ActivationStore.getRefreshToken();
        // After destroySDK the access token and user id are cleared, user_id written as an empty
        // string rather than removed, since the default of null is not returned, while the
        // platform id and refresh token are kept.
        MasterSDK.getInstance().destroySDK(game);
        ActivationStore.init(game);
        assertEquals("", ActivationStore.getAccessToken());
        assertEquals("", prefs.getString("user_id", null));
        assertEquals("777", ActivationStore.getPlatformId());
        assertEquals(refresh, ActivationStore.getRefreshToken());
    }

    @Test
    public void payNotifierOutcomes() {
        storeLogin("access-old", now());
        // By default the Payment stub answers onCancel, which the SDK must report as -100200.
        assertEquals(-100200, pay(payInfo("T5", "p1", "6")).error.getErrorCode());

        Payment.getInstance().setFailed(true);
        // With failed set, the stub answers onFailed, which the SDK must report as -100201.
        assertEquals(-100201, pay(payInfo("T6", "p1", "6")).error.getErrorCode());
        Payment.getInstance().setFailed(false);

        // payNext makes only the next pay succeed, and the success Bundle must carry the trade id
        // under key_trade_id.
        Payment.getInstance().payNext();
        Result<Bundle> paid = pay(payInfo("T7", "p1", "0.99"));
        assertNull(paid.error);
        assertEquals("T7", paid.value.getString("key_trade_id"));
        // Amount 0.99 at ratio 10 is 9.9, and the expected count of 9 means the fraction is
        // dropped rather than rounded up to 10.
        assertEquals(9, Payment.getInstance().getOrderInfo().getCount());
    }

    /**
     * Lowercase hex MD5, padded to 32 digits because BigInteger drops leading zero bytes.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /**
     * Flattens the request parameters; a repeated name keeps its last value.
     */
    private static Map<String, String> asMap(List<NameValuePair> params) {
        Map<String, String> m = new HashMap<>();
        for (NameValuePair p : params) {
            m.put(p.getName(), p.getValue());
        }
        return m;
    }

    @Test
    public void loginChannelSignsDataAndAddsDeviceInfoOnlyWhenKnown() throws Exception {
        Properties config = new Properties();
        try (InputStream in = game.getAssets().open("sdk.properties")) {
            config.load(in);
        }
        // Saved here and put back in finally, because the test sets this shared static to null.
        MasterDeviceInfo device = MasterBaseSDK.deviceInfo;
        try {
            Map<String, String> p = asMap(new MasterLoginChannel(game, "Quick", channelLogin("tok")).build());
            assertEquals("Quick", p.get("provider_id"));
            assertEquals(config.getProperty("clientId"), p.get("client_id"));
            // The expected sign is md5(md5(data + client_id + t) + appKey), with appKey read from
            // assets/sdk.properties.
            assertEquals(md5(md5(p.get("data") + p.get("client_id") + p.get("t")) + config.getProperty("appKey")),
                    p.get("sign"));
            // data is Base64 of a JSON object that holds the channel token.
            JSONObject data = new JSONObject(new String(Base64.decode(p.get("data"), Base64.DEFAULT), StandardCharsets.UTF_8));
            assertEquals("tok", data.getString("token"));
            assertEquals(device.getDevice(), new JSONObject(p.get("extra_data")).getString("device"));

            // With no device info known, extra_data must be left out entirely rather than sent
            // empty.
            MasterBaseSDK.deviceInfo = null;
            p = asMap(new MasterLoginChannel(game, "Quick", channelLogin("tok")).build());
            assertFalse(p.containsKey("extra_data"));
        } finally {
            MasterBaseSDK.deviceInfo = device;
        }
    }

    @Test
    public void friendListIsNoneWhenEmptyElseJsonArray() throws Exception {
        // Both a missing friend list and an empty one must give the text 无.
        assertEquals("无", new MasterPlatformSubUserInfo.Builder().build().buildQihoo360FriendList());
        assertEquals("无", new MasterPlatformSubUserInfo.Builder().setFriendsList(new ArrayList<>()).build()
                .buildQihoo360FriendList());
        ArrayList<Map<String, Object>> friends = new ArrayList<>();
        Map<String, Object> f = new HashMap<>();
        // The value stored under KEY_ROLE_ID must come out under the JSON key roleid.
        f.put(MasterPlatformSubUserInfo.KEY_ROLE_ID, "9");
        friends.add(f);
        JSONArray json = new JSONArray(new MasterPlatformSubUserInfo.Builder().setFriendsList(friends).build()
                .buildQihoo360FriendList());
        assertEquals(1, json.length());
        assertEquals("9", json.getJSONObject(0).getString("roleid"));
    }
}
