/*
 * Turns a game purchase into the parameter list of one pay request. The constructor only stores
 * its inputs. build() reads the client id and the stored access token at call time, then appends
 * the purchase, role and channel fields in a fixed order, followed by the extra parameters.
 */
package com.master.model.pay;

import android.content.Context;

import com.master.common.ActivationStore;
import com.master.common.ClientInfoUtil;
import com.master.model.user.MasterCpUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One pay request: the game's purchase, the channel that pays it and the logged-in user. The
 * access token is read from ActivationStore when build() runs.
 */
public class MasterPayChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * transient because a Context cannot be serialized; a deserialized copy has a null context,
     * and build() needs it.
     */
    private transient Context mContext;
    private String provider;
    private MasterCpPayInfo payInfo;
    /**
     * Must not be null, because build() iterates it with no check; pass an empty map when the
     * channel has nothing extra.
     */
    private Map<String, Object> extraParams;

    public MasterPayChannel(Context context, String provider, MasterCpPayInfo payInfo, Map<String, Object> extraParams) {
        this.mContext = context;
        this.provider = provider;
        this.payInfo = payInfo;
        this.extraParams = extraParams;
    }

    public ArrayList<NameValuePair> build() {
        // payInfo must carry a user info, since its user id and role fields are read below.
        MasterCpUserInfo cpUserInfo = payInfo.getCpUserInfo();
        // The store is initialised with this context before the token is read, so build() does not
        // rely on an earlier init.
        ActivationStore.init(mContext);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("client_id", ClientInfoUtil.getClientId(mContext)));
        params.add(new BasicNameValuePair("provider", provider));
        // Read on every build, so the next build picks up a token stored by
        // MasterReflashTokenTask.
        params.add(new BasicNameValuePair("access_token", ActivationStore.getAccessToken()));
        params.add(new BasicNameValuePair("user_id", cpUserInfo.getUserId()));
        params.add(new BasicNameValuePair("trade_id", payInfo.getTradeId()));
        params.add(new BasicNameValuePair("amount", payInfo.getAmount()));
        params.add(new BasicNameValuePair("product_id", payInfo.getProductId()));
        params.add(new BasicNameValuePair("product_name", payInfo.getProductName()));
        params.add(new BasicNameValuePair("app_name", payInfo.getAppName()));
        params.add(new BasicNameValuePair("zone_id", payInfo.getZoneId()));
        params.add(new BasicNameValuePair("zone_name", payInfo.getZoneName()));
        params.add(new BasicNameValuePair("role_id", cpUserInfo.getRoleId()));
        params.add(new BasicNameValuePair("role_name", cpUserInfo.getRoleName()));
        params.add(new BasicNameValuePair("developer_url", payInfo.getDeveloperUrl()));
        params.add(new BasicNameValuePair("terminal_id", payInfo.getTerminalId()));
        params.add(new BasicNameValuePair("extra_data", payInfo.getExtraData()));
        // The channel's own order fields go along under their own names.
        for (String key : extraParams.keySet()) {
            // Values become text through String.valueOf, so a null value is sent as "null". A key
            // that equals one of the fixed names above is added a second time, not replaced.
            params.add(new BasicNameValuePair(key, String.valueOf(extraParams.get(key))));
        }
        return params;
    }
}
