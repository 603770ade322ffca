/*
 * One package-private instance field holding the user account endpoint path.
 */
package com.lorneno.sdk.http.volley;

public class VolleyPath {
    String getUserInfo = "/api/v1/userAccount";
}
