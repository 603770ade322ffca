package com.dalrevex.base.permission;

import java.util.List;

/**
 * Answer to a UnionPermissions request.
 */
public interface OnPermission {

    /**
     * @param all whether every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * @param quick whether a denial was permanent ("don't ask again")
     */
    void noPermission(List<String> denied, boolean quick);
}
