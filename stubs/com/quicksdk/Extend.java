// Stand-in for QuickSDK's extend: the stand-in channel's type number.
package com.quicksdk;

public class Extend {

    // The stand-in channel's type.
    public static final int CHANNEL_TYPE = 1;

    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
