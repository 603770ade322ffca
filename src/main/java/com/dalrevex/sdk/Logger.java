package com.dalrevex.sdk;

/**
 * The channel SDK logs through the platform layer's Logger: print joins its arguments with " - ".
 */
public class Logger extends com.lorneno.sdk.Logger {

}
