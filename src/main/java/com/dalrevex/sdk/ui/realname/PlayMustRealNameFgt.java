/*
 * Sets hideLeftButton to true, which is all that sets it apart from BasicRealNameFgt.
 */
package com.dalrevex.sdk.ui.realname;

/**
 * Real-name verification the game requires before play; it cannot be closed.
 */
public class PlayMustRealNameFgt extends BasicRealNameFgt {

    @Override
    public boolean hideLeftButton() {
        return true;
    }
}
