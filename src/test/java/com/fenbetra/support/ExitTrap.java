/*
 * install makes every later System.exit throw Trapped with its status, and release must follow,
 * since a security manager stays in place for the whole JVM until replaced.
 */
package com.fenbetra.support;

import java.security.Permission;

/**
 * Turns System.exit into an exception. Kept outside com.fenbetra.yxwd, whose classes Robolectric
 * instruments: an instrumented security manager would call itself back.
 */
@SuppressWarnings("removal")
public class ExitTrap extends SecurityManager {

    public static class Trapped extends SecurityException {
        public Trapped(int status) {
            super("System.exit(" + status + ")");
        }
    }

    public static void install() {
        System.setSecurityManager(new ExitTrap());
    }

    public static void release() {
        System.setSecurityManager(null);
    }

    /**
     * Empty, so every other permission check passes and only exit behaves differently.
     */
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        throw new Trapped(status);
    }
}
