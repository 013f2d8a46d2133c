/*
 * Names the two sign-in platforms a login2 call chooses between.
 */
package com.master.contacts;

/**
 * Platforms that login2 can sign in with.
 */
public enum MSPlatform {
    QQ,
    WX
}
