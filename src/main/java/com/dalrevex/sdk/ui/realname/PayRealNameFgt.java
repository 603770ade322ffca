/*
 * A real-name screen whose header back button depends on its arguments.
 */
package com.dalrevex.sdk.ui.realname;

/**
 * Real-name verification asked for before paying, or offered by a notice. It can be closed only
 * when opened with showCloseBtn.
 */
public class PayRealNameFgt extends BasicRealNameFgt {

    @Override
    public boolean hideLeftButton() {
        // Missing arguments or a missing key count as false, so the button stays hidden.
        return getArguments() == null || !getArguments().getBoolean("showCloseBtn");
    }
}
