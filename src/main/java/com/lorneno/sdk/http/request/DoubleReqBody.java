/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorneno.sdk.http.request;

public class DoubleReqBody {
}
