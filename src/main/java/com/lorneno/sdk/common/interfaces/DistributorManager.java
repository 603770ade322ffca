/*
 * Routes success, failure and error results to whichever listener interface a given Distributor
 * implements, through a lazily created process-wide singleton. Each dispatch method ignores a null
 * distributor, and a distributor implementing none of the matching interfaces is silently skipped.
 */
package com.lorneno.sdk.common.interfaces;

/**
 * 分发器管理类
 */
public class DistributorManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DistributorManager Instance;

    private DistributorManager() {
    }

    public static DistributorManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two racing threads from each creating one.
        if (Instance == null) {
            synchronized (DistributorManager.class) {
                if (null == Instance) {
                    Instance = new DistributorManager();
                }
            }
        }
        return Instance;
    }

    /**
     * 成功的回调
     * @param path  接口地址（标识）
     * @param d 数据信息
     */
    public <T> void onSuccess(Distributor<T> distributor, String path, T d) {
        if (distributor == null) {
            return;
        }
        // DistributorCallBack is tested first, so an object that also implements
        // DistributorSuccess receives exactly one call, through the callback interface.
        if (distributor instanceof DistributorCallBack) {
            ((DistributorCallBack<T>) distributor).onSuccess(path, d);
        } else if (distributor instanceof DistributorSuccess) {
            ((DistributorSuccess<T>) distributor).onSuccess(path, d);
        }
    }

    /**
     * Same dispatch order as onSuccess: the combined callback first, then DistributorFailure.
     */
    public <T> void onFailure(Distributor<T> distributor, int respStatus, String msg) {
        if (distributor == null) {
            return;
        }
        if (distributor instanceof DistributorCallBack) {
            ((DistributorCallBack<T>) distributor).onFailure(respStatus, msg);
        } else if (distributor instanceof DistributorFailure) {
            ((DistributorFailure) distributor).onFailure(respStatus, msg);
        }
    }

    /**
     * Same dispatch order: the combined callback first, then DistributorError.
     */
    public <T> void onError(Distributor<T> distributor, Exception e) {
        if (distributor == null) {
            return;
        }
        if (distributor instanceof DistributorCallBack) {
            ((DistributorCallBack<T>) distributor).onError(e);
        } else if (distributor instanceof DistributorError) {
            ((DistributorError) distributor).onError(e);
        }
    }

}
