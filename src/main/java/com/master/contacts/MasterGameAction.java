/*
 * Lists the role events a game can report, one constant each.
 */
package com.master.contacts;

/**
 * Role events that the game reports through submitUserInfo.
 */
public enum MasterGameAction {
    LOGIN,
    ENTER_SERVER,
    CREATE_ROLE,
    LEVEL_UP,
    ROLE_LOGOUT
}
