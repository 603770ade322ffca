package com.dalrevex.network.callback;

import android.app.Activity;

import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;

/**
 * 请求期间显示加载框，任一结果到达时关闭，再转给目标回调；失败时提示服务端的消息。
 */
public class DispatcherWithLoading<T> implements DispatcherCallback<T> {

    private final Activity activity;
    private final Dispatcher<T> dispatcher;

    public DispatcherWithLoading(Activity activity, Dispatcher<T> dispatcher) {
        this.activity = activity;
        this.dispatcher = dispatcher;
        ProgressHUD.show(activity);
    }

    @Override
    public void onSuccess(String msg, T data) {
        ProgressHUD.dismiss(activity);
        DispatcherManager.getInstance().onSuccess(dispatcher, msg, data);
    }

    @Override
    public void onFailure(int code, String msg) {
        ProgressHUD.dismiss(activity);
        Utils.toast(activity, msg);
        DispatcherManager.getInstance().onFailure(dispatcher, code, msg);
    }

    @Override
    public void onError(Exception e) {
        ProgressHUD.dismiss(activity);
        DispatcherManager.getInstance().onError(dispatcher, e);
    }
}
