/*
 * Holds the game's callbacks for login, payment, real-name and binding, and runs the shared
 * follow-up when those UI flows finish. Each do* method reads the stored user (payment uses the
 * data given), delivers it to the matching Dispatcher through DispatcherManager, notifies the
 * UnionListener when one is set, then runs an optional UiActionCallback. doLoginSuccess also
 * resets UnionApi login flags, restarts the websocket and floating view, and sends plugin tracking
 * events.
 */
package com.dalrevex.sdk.callback;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrevex.base.cache.ConstData;
import com.dalrevex.base.context.ContextManager;
import com.dalrevex.bean.None;
import com.dalrevex.bean.QueryOrderByMedia;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.UnionWsApi;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.plugin.PluginManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.lib.floatingview.FloatingView;
import com.dalrevex.sdk.ui.login.alicloudauth.AliCloudAuthSDKApi;
import com.dalrevex.sdk.ui.login.shanyan.ShanYanSDKApi;
import com.dalrevex.sdk.utils.AddictionReportCDTManager;

public class CallbackManager {
    // 单例对象
    private static CallbackManager INSTANCE;
    // API回调
    private Dispatcher<UnionUser> apiLoginBasicCallback;
    /**
     * Each field holds only the last Dispatcher passed to its setter; a new set replaces it, and
     * nothing in this class clears it after delivery.
     */
    private Dispatcher<JsonObject> apiPayBasicCallback;
    private Dispatcher<UnionUser> apiRealNameBasicCallback;
    private Dispatcher<None> apiFrozenAccountBasicCallback;
    private Dispatcher<UnionUser> apiBindBasicCallback;
    private Dispatcher<None> apiToBindPhoneCallback;
    private Dispatcher<None> apiBindWechatCallback;
    private static UnionPay unionPay;

    /**
     * 获取单例
     *
     * @return CallbackManager
     */
    public static CallbackManager getInstance() {
        // The unlocked null test skips the class lock after the first call; the second test inside
        // the lock stops two threads racing on the first call from each creating an instance.
        if (INSTANCE == null) {
            synchronized (CallbackManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CallbackManager();
                }
            }
        }
        return INSTANCE;
    }

    private CallbackManager() {

    }

    public void setApiBindBasicCallback(Dispatcher<UnionUser> apiBindBasicCallback) {
        this.apiBindBasicCallback = apiBindBasicCallback;
    }

    public Dispatcher<None> getApiToBindPhoneCallback() {
        return apiToBindPhoneCallback;
    }

    public void setApiToBindPhoneCallback(Dispatcher<None> apiToBindPhoneCallback) {
        this.apiToBindPhoneCallback = apiToBindPhoneCallback;
    }

    public void setApiLoginBasicCallback(Dispatcher<UnionUser> apiLoginBasicCallback) {
        this.apiLoginBasicCallback = apiLoginBasicCallback;
    }

    public Dispatcher<UnionUser> getApiLoginBasicCallback() {
        return apiLoginBasicCallback;
    }

    public void setApiPayBasicCallback(Dispatcher<JsonObject> apiPayBasicCallback) {
        this.apiPayBasicCallback = apiPayBasicCallback;
    }

    public void setApiRealNameBasicCallback(Dispatcher<UnionUser> apiRealNameBasicCallback) {
        this.apiRealNameBasicCallback = apiRealNameBasicCallback;
    }

    /**
     * No method in this class invokes the frozen-account, bind-phone or WeChat dispatchers; they
     * are only stored and returned.
     */
    public Dispatcher<None> getApiFrozenAccountBasicCallback() {
        return apiFrozenAccountBasicCallback;
    }

    public void setApiFrozenAccountBasicCallback(Dispatcher<None> apiFrozenAccountBasicCallback) {
        this.apiFrozenAccountBasicCallback = apiFrozenAccountBasicCallback;
    }

    public Dispatcher<None> getApiBindWechatCallback() {
        return apiBindWechatCallback;
    }

    public void setApiBindWechatCallback(Dispatcher<None> apiBindWechatCallback) {
        this.apiBindWechatCallback = apiBindWechatCallback;
    }

    public void doExitGame(FragmentActivity activity) {
        // 先关闭当前activity
        activity.finish();
        // 事件回调给游戏方处理
        UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();
        // The activity is finished before the game is notified; without a registered UnionListener
        // only the finish happens.
        if (unionListener != null) {
            unionListener.exitGame();
        }
    }

    public UnionPay getUnionPay() {
        return unionPay;
    }

    public void setUnionPay(UnionPay unionPay) {
        CallbackManager.unionPay = unionPay;
    }

    /**
     * 登录成功回调处理动作
     */
    public void doLoginSuccess(Activity activity, boolean isOnStartActivity, final UiActionCallback callback) {
        //OnePass登录成功后结束授权页
        if (ShanYanSDKApi.getInstance().enable(activity)) {
            ShanYanSDKApi.getInstance().finishAuthActivity();
        }
        //阿里云登录成功后结束授权页
        if (AliCloudAuthSDKApi.getInstance().enable(activity)) {
            AliCloudAuthSDKApi.getInstance().finishAuthActivity();
        }

        // 切换账号自动登录模式，先关闭ws
        if (UnionApi.SWITCH_ACCOUNT_MODE) {
            // Closing the socket and clearing the cached role keeps the previous account's session
            // and role out of the new login.
            UnionWsApi.close();
            ConstData.unionRole = null;
        }
        // 切换账号模式，则变更标志位
        UnionApi.IS_LOGIN_STATE = true;
        // Both flags are reset on every success, so a switch-account login takes the
        // close-and-clear branch above only once.
        UnionApi.SWITCH_ACCOUNT_MODE = false;

        // Callers passing false skip both the report timer and the log upload.
        if (isOnStartActivity) {
            // 登录成功，则开启支付防沉迷订单上报倒计时器
            AddictionReportCDTManager.getInstance().startCountDownTimer();
            // 登录成功，则立刻上报一次日志文件
            LogManager.getInstance().loginStartUploadHbLogs(activity);
        }
        //登陆后 ws 重新连接
        UnionWsApi.wsLoginOut(activity);
        // 停止悬浮球定时任务，如果登录状态不改变，则本次启动的事件为悬浮球添加设置为有效
        FloatingView.get().stopTurnOver = true;
        // stopTurnOver is set before the ball view is removed and re-added, so the timed task
        // halts first.
        FloatingView.get().removeMainView();
        FloatingView.get().add();
        // 账号注册登录事件回调
        UnionUser unionUser = AccessUserStorage.getAuthUser(activity);
        // getUserId is called with no null check, so an authorised user must be stored before this
        // method runs; registration is tracked only when isCreate is true, login every time after
        // it.
        PluginManager.getInstance().getCnPluginDispatcher().setUniqueId(activity, unionUser.getUserId());
        if (unionUser.isCreate()) {
            PluginManager.getInstance().getCnPluginDispatcher().trackRegisterEvent(activity, unionUser);
        }
        PluginManager.getInstance().getCnPluginDispatcher().trackLoginEvent(activity, unionUser);
        // The login Dispatcher is notified before the UnionListener and the UI callback.
        DispatcherManager.getInstance().onSuccess(apiLoginBasicCallback, "登录成功", unionUser);
        UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();
        if (unionListener != null) {
            unionListener.loginEvent(unionUser);
        }
        if (callback != null) {
            callback.action();
        }
        // With a media platform set, the order query runs 10000 ms (10 s) later on a Handler from
        // the no-argument constructor, which binds to the calling thread's Looper, so this method
        // must run on a thread that has one.
        if (!TextUtils.isEmpty(UnionApi.getMediaPlatform())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uses whatever activity ContextManager holds when the timer fires, not the
                    // one passed to doLoginSuccess.
                    UnionHttpApi.queryOrderByUser(ContextManager.getActivity(), UnionApi.getMediaPlatform(), new DispatcherSuccess<JsonObject>() {
                        @Override
                        public void onSuccess(String message, JsonObject data) {
                            QueryOrderByMedia queryOrderByUser = null;
                            // A parse failure is logged and leaves the value null, ending in a
                            // silent return; revenue is tracked only when getReportedStatus()
                            // returns exactly 1.
                            try {
                                queryOrderByUser = new Gson().fromJson(data, QueryOrderByMedia.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("queryOrderByUser", "查询订单异常");
                            }
                            if (queryOrderByUser == null) {
                                return;
                            }
                            if (queryOrderByUser.getReportedStatus() == 1) {
                                PluginManager.getInstance().getCnPluginDispatcher().trackRevenueEvent(ContextManager.getActivity(),
                                        queryOrderByUser, null);
                                Log.d("queryOrderByUser", "上报已完成");
                            }
                        }
                    });
                }
            }, 10000);
        }

    }

    /**
     * 实名制结束回调处理动作
     */
    public void doRealNameSuccess(Activity activity, String msg, final UiActionCallback callback) {
        // Same order as login: the real-name Dispatcher, then updateUserInfo on the listener, then
        // the UI callback.
        UnionUser unionUser = AccessUserStorage.getAuthUser(activity);
        DispatcherManager.getInstance().onSuccess(apiRealNameBasicCallback, msg, unionUser);

        // realName信息回调
        UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();
        if (unionListener != null) {
            unionListener.updateUserInfo(unionUser);
        }
        if (callback != null) {
            callback.action();
        }
    }

    /**
     * 绑定成功结束回调处理动作
     */
    public void doBindSuccess(Activity activity, String msg, final UiActionCallback callback) {
        // Mirrors doRealNameSuccess but delivers to the bind Dispatcher; the listener still gets
        // updateUserInfo.
        UnionUser unionUser = AccessUserStorage.getAuthUser(activity);
        DispatcherManager.getInstance().onSuccess(apiBindBasicCallback, msg, unionUser);

        // bind信息回调
        UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();
        if (unionListener != null) {
            unionListener.updateUserInfo(unionUser);
        }
        if (callback != null) {
            callback.action();
        }
    }

    /**
     * 支付结束回调处理动作
     */
    public void doPayResult(int resultCode, String msg, JsonObject data, final UiActionCallback callback) {
        // Success passes data, failure passes the code and message, error wraps the message in a
        // new Exception; any other code matches no case, so neither the Dispatcher nor the UI
        // callback runs.
        switch (resultCode) {
            case Constants.PayResultType.PAY_SUCCESS:
                DispatcherManager.getInstance().onSuccess(apiPayBasicCallback, msg, data);
                if (callback != null) {
                    callback.action();
                }
                break;
            case Constants.PayResultType.PAY_FAILURE:
                DispatcherManager.getInstance().onFailure(apiPayBasicCallback, resultCode, msg);
                if (callback != null) {
                    callback.action();
                }
                break;
            case Constants.PayResultType.PAY_ERROR:
                DispatcherManager.getInstance().onError(apiPayBasicCallback, new Exception(msg));
                if (callback != null) {
                    callback.action();
                }
                break;
        }
    }

}
