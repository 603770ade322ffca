package com.dalrevex.interfaces;

/**
 * Passed with loadAd to the optional ad modules, which report the load through it.
 */
public interface AdLoadListener {

}
