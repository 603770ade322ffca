package com.dalrevex.base.cache;

import com.dalrevex.bean.UnionRole;

/**
 * In-memory values of the running session.
 */
public class ConstData {

    /**
     * The role last reported by the game; cleared on logout and account switch.
     */
    public static UnionRole unionRole;
}
