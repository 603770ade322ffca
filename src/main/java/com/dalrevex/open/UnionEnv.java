/*
 * Four plain constants that carry no data, fields or methods of their own.
 */
package com.dalrevex.open;

/**
 * The server environment the channel SDK talks to. The manifest's UNION_ENV names one of these in
 * any case.
 */
public enum UnionEnv {
    SANDBOX,
    FEATURE,
    PREPARE,
    RELEASE
}
