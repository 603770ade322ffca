/*
 * Copies three manifest metadata values into a static SparseArray under fixed int keys once init
 * is given a context, and get reads them back by key from anywhere afterwards. Calling init again
 * re-reads all three and overwrites them.
 */
package com.dalrevex.base.advertising;

import android.content.Context;
import android.util.SparseArray;

import com.dalrevex.base.utils.MetaData;

/**
 * Channel values the package was built with: 20001 aid, 20002 oid, 20003 cid, read from the
 * manifest's UNION_AID, UNION_OID and UNION_CID.
 */
public class ChannelInfo {

    private static final SparseArray<String> values = new SparseArray<>();

    public static void init(Context context) {
        MetaData metaData = MetaData.getInstance(context);
        values.put(20001, metaData.getValue(MetaData.MetaDataKey.UNION_AID));
        values.put(20002, metaData.getValue(MetaData.MetaDataKey.UNION_OID));
        values.put(20003, metaData.getValue(MetaData.MetaDataKey.UNION_CID));
    }

    /**
     * Empty when the key is unknown or init has not run.
     */
    public static String get(int key) {
        return values.get(key, "");
    }
}
