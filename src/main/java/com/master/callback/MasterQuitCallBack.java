/*
 * Implemented by the game and passed to MasterAppgameAPI.quit and QuitHelper.quit.
 */
package com.master.callback;

/**
 * Answer to a quit request: quit() when the player confirms, cancel() when the game goes on.
 */
public interface MasterQuitCallBack {

    void quit();

    void cancel();
}
