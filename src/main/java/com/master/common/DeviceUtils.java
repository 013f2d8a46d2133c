/*
 * Gathers device identifiers and properties from TelephonyManager, Settings.Secure, Build and a
 * system property. getCustomerServiceDevice is the only public method: it reads a property by
 * running getprop and falls back to the manufacturer name. The private helpers each compute one
 * value on their own and share no state.
 */
package com.master.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;

public final class DeviceUtils {

    private static String getDeviceId(Context context) {
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty id leaves the empty string as the result. Otherwise getDeviceId is
        // called a second time to fetch the value.
        if (!TextUtils.isEmpty(tm.getDeviceId())) {
            deviceId = tm.getDeviceId();
        }
        return deviceId;
    }

    private static String getDeviceUuid(Context c) {
        final TelephonyManager tm = (TelephonyManager) c
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with the empty string turns a null result into the text "null", so the
        // hashCode calls below never see null.
        final String tmDevice = "" + tm.getDeviceId();
        final String tmSerial = "" + tm.getSimSerialNumber();
        final String androidId = ""
                + Settings.Secure.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The high 64 bits are androidId's hash, sign-extended to long. The low 64 bits put the
        // device hash in the upper half and the serial hash in the lower half. The mask keeps a
        // negative serial hash from filling the upper half: device hash 1 and serial hash -1 give
        // 0x00000001FFFFFFFF, but without the mask the OR would give all ones.
        return new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | (tmSerial
                        .hashCode() & 0xffffffffL)).toString();

    }

    public static final String getCustomerServiceDevice() {
        Process p = null;
        String result = "";
        String getpropId = "apps.customerservice.device";
        // 读取系统属性，为空时退回设备厂商
        try {
            p = Runtime.getRuntime().exec("getprop " + getpropId);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));
            // If readLine returns null, toUpperCase throws and the catch prints it. result stays
            // null, and the empty check below turns it into Build.MANUFACTURER.
            result = bufferedReader.readLine();
            result = result.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                // Runs on every path once the process was started, including after an exception.
                p.destroy();
            }
        }
        result = TextUtils.isEmpty(result) ? Build.MANUFACTURER : result;
        // Upper-cased again because the Build.MANUFACTURER fallback is not.
        return result.toUpperCase();
    }

    @SuppressWarnings("unused")
    private static String getModel() {
        return Build.MODEL;
    }

    @SuppressWarnings("unused")
    private static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressWarnings("unused")
    private static String getProduct() {
        return Build.PRODUCT;
    }

    @SuppressWarnings("unused")
    private static String getCarrierName(Context context) {
        String carrierName = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSubscriberId();
        // Returns null when the subscriber id is null or starts with none of the listed prefixes.
        // Two of the prefixes map to the same name.
        if (operator != null) {
            if (operator.startsWith("46000") || operator.startsWith("46002")) {
                carrierName = "中国移动";
            } else if (operator.startsWith("46001")) {
                carrierName = "中国联通";
            } else if (operator.startsWith("46003")) {
                carrierName = "中国电信";
            }
        }
        return carrierName;
    }
}
