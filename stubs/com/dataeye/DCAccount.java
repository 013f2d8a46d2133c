// Stand-in for DataEye's account: keeps the account, its type and level for a run to read.
package com.dataeye;

public class DCAccount {

    // Null when logged out.
    public static volatile String accountId;
    public static volatile int accountType;
    public static volatile int level;

    public static void login(String id) {
        accountId = id;
    }

    public static void setAccountType(int type) {
        accountType = type;
    }

    public static void setLevel(int value) {
        level = value;
    }

    public static void logout() {
        accountId = null;
    }
}
