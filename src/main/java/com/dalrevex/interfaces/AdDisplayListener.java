package com.dalrevex.interfaces;

/**
 * Passed with showAd and loadAdToShow to the optional ad modules, which report the display
 * through it.
 */
public interface AdDisplayListener {

}
