/*
 * Declares an empty public interface with no methods.
 */
package com.lorneno.sdk.http.service;

public interface DoubleService {
}
