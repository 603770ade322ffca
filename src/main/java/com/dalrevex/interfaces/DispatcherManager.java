package com.dalrevex.interfaces;

import com.dalrevex.open.interfaces.UnionListener;
import com.lorneno.sdk.common.interfaces.DistributorManager;

/**
 * 分发器管理类: delivers through DistributorManager (a null dispatcher is a no-op) and holds the
 * game's UnionListener.
 */
public class DispatcherManager {

    private static volatile DispatcherManager Instance;

    private UnionListener unionListener;

    private DispatcherManager() {
    }

    public static DispatcherManager getInstance() {
        if (Instance == null) {
            synchronized (DispatcherManager.class) {
                if (null == Instance) {
                    Instance = new DispatcherManager();
                }
            }
        }
        return Instance;
    }

    public <T> void onSuccess(Dispatcher<T> dispatcher, String msg, T data) {
        DistributorManager.getInstance().onSuccess(dispatcher, msg, data);
    }

    public <T> void onFailure(Dispatcher<T> dispatcher, int code, String msg) {
        DistributorManager.getInstance().onFailure(dispatcher, code, msg);
    }

    public <T> void onError(Dispatcher<T> dispatcher, Exception e) {
        DistributorManager.getInstance().onError(dispatcher, e);
    }

    public UnionListener getUnionListener() {
        return unionListener;
    }

    public void setUnionListener(UnionListener unionListener) {
        this.unionListener = unionListener;
    }
}
