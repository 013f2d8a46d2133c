/*
 * Holds two start-up flags that are fixed at construction; no setter changes them afterwards.
 */
package com.master.model;

import java.io.Serializable;

/**
 * What the application tells the SDK at start: debug selects the test servers and the SDK's debug
 * log, landscape the channel's screen orientation.
 */
public class MasterConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean debug;
    private boolean landscape;

    /**
     * Both values are read-only once passed here.
     */
    public MasterConfig(boolean debug, boolean landscape) {
        this.debug = debug;
        this.landscape = landscape;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
