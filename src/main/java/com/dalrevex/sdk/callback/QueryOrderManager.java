/*
 * Tracks payment orders after a purchase and asks the server for each order's status through
 * UnionHttpApi.queryOrderByMedia. It reports revenue through the plugin dispatcher and delivers
 * pay results through CallbackManager. Order records live in PurchaseStorage: verifyOrder stores
 * one and queries it after a delay, verifyLocalOrders queries the stored ones again, and records
 * are deleted or flagged as reported once resolved. queryCmbOrder polls a cashier payment up to
 * maxRetryTimes, with doPayFailureResult calling it again after each failed attempt and both
 * sharing the static curRetryTimes counter. startTimer runs a one-hour countdown that calls
 * queryCodeOrder at set minutes, and doPayResult stops that timer once a result is delivered.
 */
package com.dalrevex.sdk.callback;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrevex.base.context.ContextManager;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.utils.countdowntimer.CountDownTimerSupport;
import com.dalrevex.base.utils.countdowntimer.OnCountDownTimerListener;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.QueryOrderByMedia;
import com.dalrevex.bean.VerifyOrder;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.plugin.PluginManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.storage.PurchaseStorage;
import com.dalrevex.sdk.ui.pay.PayFgt;

import java.util.List;

/**
 * Used as a process-wide singleton, so the verifyOrder and mCDTimer fields hold the state of the
 * most recent order handled by any caller.
 */
public class QueryOrderManager {
  private static final String TAG = "QueryOrderManager";
  //需要保存在本地的验证对象
  private VerifyOrder verifyOrder;
  /**
   * Only stored and returned here; nothing in this class invokes it.
   */
  private QueryOrderCallback queryOrderCallback;
  /**
   * volatile so that the double-checked locking in getInstance never hands out a partly
   * constructed instance.
   */
  private static volatile QueryOrderManager INSTANCE = null;
  private static final int maxRetryTimes = 3; //最大支付结果查询次数
  /**
   * Counts attempts, not failures: it is incremented before each queryCmbOrder request and reset
   * to 0 after a success or after the final failure. Being static, it is shared by every CMB query
   * chain.
   */
  private static int curRetryTimes = 0; //当前支付结果查询次数

  public static QueryOrderManager getInstance(){
    if(INSTANCE == null){
      synchronized (QueryOrderManager.class){
        if(INSTANCE == null){
          INSTANCE = new QueryOrderManager();
        }
      }
    }
    return INSTANCE;
  }

  public QueryOrderCallback getQueryOrderCallback() {
    return queryOrderCallback;
  }

  public void setQueryOrderCallback(QueryOrderCallback queryOrderCallback) {
    this.queryOrderCallback = queryOrderCallback;
  }

  //验单
  public void verifyOrder(final String orderId){
    // Without an order id or a media platform nothing is stored or queried.
    if(TextUtils.isEmpty(orderId) || TextUtils.isEmpty(UnionApi.getMediaPlatform())){
      return;
    }
    // Reuses an existing record so its original timestamp, which drives the two-day expiry in
    // verifyLocalOrders, is kept; a record with an empty order id is treated as absent and
    // replaced.
    verifyOrder = PurchaseStorage.getInstance(ContextManager.getActivity()).get(orderId);
    if(verifyOrder == null || TextUtils.isEmpty(verifyOrder.getOrderId())){
      Log.d(TAG,"verifyOrder: add new VerifyOrder = " + orderId);
      verifyOrder = new VerifyOrder(orderId,System.currentTimeMillis());
      PurchaseStorage.getInstance(ContextManager.getActivity()).add(verifyOrder);
    }

    // new Handler() binds to the calling thread's Looper, so this must be called from a thread
    // that has one; the query runs 8 seconds later on the UI thread, with this order's record.
    final VerifyOrder order = verifyOrder;
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        ContextManager.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            queryOrder(orderId,order);
          }
        });
      }
    },8 * 1000);
  }

  //查询单据情况
  private void queryOrder(final String orderId, final VerifyOrder verifyOrder){
    // Background check only: it never delivers a pay result to the caller, it only reports revenue
    // and prunes storage.
    if(TextUtils.isEmpty(UnionApi.getMediaPlatform())){
      Log.d(TAG,"queryOrder: getMediaPlatform is empty");
      return;
    }
    // A record already flagged as reported is not queried, and it is not deleted here.
    if(verifyOrder.isReport()){
      Log.d(TAG,"queryOrder: isReport and return");
      return;
    }
    UnionHttpApi.queryOrderByMedia(ContextManager.getActivity(), orderId, UnionApi.getMediaPlatform(), new DispatcherCallback<JsonObject>() {
      @Override
      public void onSuccess(String tag, JsonObject object) {
        QueryOrderByMedia queryOrderByMedia = null;
        try{
          // A parse failure leaves queryOrderByMedia null, which the next check turns into a
          // silent return.
          queryOrderByMedia = new Gson().fromJson(object,QueryOrderByMedia.class);
        }catch (Exception e){
          e.printStackTrace();
          Log.e(TAG,"QueryOrder: 查询订单异常");
        }
        if(queryOrderByMedia == null){
          Log.e(TAG,"queryOrder: queryOrderByMedia is null");
          return;
        }
        // With reportedStatus 0 the record is deleted whatever its status, so it is never queried
        // again.
        if(queryOrderByMedia.getReportedStatus() == 0){ //订单不上报 &&  订单状态可能未完成
          PurchaseStorage.getInstance(ContextManager.getActivity()).del(verifyOrder);
          Log.d(TAG,"QueryOrder: 不上报, orderId = " + orderId);
        }else {
          // Only "payment" or "complete" counts as paid; any other status keeps the record, so a
          // later verifyLocalOrders call queries it again.
          if(queryOrderByMedia.getStatus().equals("payment") || queryOrderByMedia.getStatus().equals("complete")){ //订单需要上报 & 订单状态为上报条件
            PluginManager.getInstance().getCnPluginDispatcher().trackRevenueEvent(ContextManager.getActivity(),queryOrderByMedia,null);
            PurchaseStorage.getInstance(ContextManager.getActivity()).del(verifyOrder);
            Log.d(TAG,"QueryOrder: 上报已完成, orderId = " + orderId);
          }else{
            Log.d(TAG,"QueryOrder: 上报未完成, orderId = " + orderId + ", status = " + queryOrderByMedia.getStatus());
          }
        }
      }

      // A failed request leaves the stored record in place for a later verifyLocalOrders call.
      @Override
      public void onFailure(int code, String error) {

      }

      @Override
      public void onError(Exception e) {

      }
    });
  }

  //查询本地单据
  public void verifyLocalOrders(){
    List<VerifyOrder> localOrders = PurchaseStorage.getInstance(ContextManager.getActivity()).getLocalData();
    if(localOrders != null && localOrders.size() > 0){
      Log.d(TAG,"verifyLocalOrders: Local Purchase size = " + localOrders.size());
      for(VerifyOrder localUnionPay : localOrders){
        // The limit is 1000*60*60*24*2 = 172,800,000 ms (two days) measured from the record's
        // creation time, and it still fits in an int. Records older than that are deleted without
        // a query.
        if(System.currentTimeMillis() - localUnionPay.getTime() > 1000 * 60 * 60 * 24 * 2){ //大于2天自动删除该支付信息，不再重复查询
          Log.d(TAG,"verifyLocalOrders: del localUnionPay = " + localUnionPay);
          PurchaseStorage.getInstance(ContextManager.getActivity()).del(localUnionPay);
        }else{
          Log.d(TAG,"verifyLocalOrders: localUnionPay = " + localUnionPay);
          // Queries are issued at once, without the 8-second delay that verifyOrder applies.
          queryOrder(localUnionPay.getOrderId(),localUnionPay);
        }
      }
    }
  }

  public interface QueryOrderCallback{
    void queryOrder();
  }

  //查询招行收银台支付结果
  public void queryCmbOrder(final Activity activity,final String orderId){
    // Each attempt waits 3 seconds before querying, so three failed attempts take at least about 9
    // seconds plus request time.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        ContextManager.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // These checks run inside the delayed task. A missing id or platform ends the chain
            // without any pay result and without touching curRetryTimes.
            if(TextUtils.isEmpty(orderId) || TextUtils.isEmpty(UnionApi.getMediaPlatform())){
              Log.e(TAG,"QueryCmbOrder: orderId or mediaPlatform is null");
              return;
            }
            // Unlike verifyOrder, no record is created here; without a stored record the chain
            // stops with no pay result.
            VerifyOrder verifyOrder = PurchaseStorage.getInstance(ContextManager.getActivity()).get(orderId);
            if(verifyOrder == null){
              Log.e(TAG,"QueryCmbOrder: verifyOrder is null");
              return;
            }
            // A record flagged by an earlier attempt is deleted and the chain stops, again without
            // a pay result.
            if(verifyOrder.isReport()){
              Log.d(TAG,"QueryCmbOrder: isReport and del");
              PurchaseStorage.getInstance(ContextManager.getActivity()).del(verifyOrder);
              return;
            }
            // Incremented before the request so that doPayFailureResult compares against the
            // number of attempts made, this one included.
            curRetryTimes ++;
            UnionHttpApi.queryOrderByMedia(ContextManager.getActivity(), orderId, UnionApi.getMediaPlatform(), new DispatcherCallback<JsonObject>() {
              @Override
              public void onSuccess(String tag, JsonObject object) {
                QueryOrderByMedia queryOrderByMedia = null;
                try{
                  queryOrderByMedia = new Gson().fromJson(object,QueryOrderByMedia.class);
                }catch (Exception e){
                  e.printStackTrace();
                  Log.e(TAG,"QueryCmbOrder: 查询订单异常");
                  // Parse failures go through the same retry path as network failures.
                  doPayFailureResult(activity,orderId,Constants.PayResultType.PAY_FAILURE,"查询订单异常");
                  return;
                }
                if(queryOrderByMedia == null){
                  Log.e(TAG,"QueryCmbOrder: queryOrderByMedia is null");
                  doPayFailureResult(activity,orderId,Constants.PayResultType.PAY_FAILURE,"queryOrderByMedia is null");
                  return;
                }
                if(queryOrderByMedia.getReportedStatus() == 0){ //订单不上报 &&  订单状态可能未完成
                  // Kept while unpaid, since the retry below reads it again.
                  if(queryOrderByMedia.getStatus().equals("payment") || queryOrderByMedia.getStatus().equals("complete")){
                    PurchaseStorage.getInstance(ContextManager.getActivity()).del(verifyOrder);
                  }
                  Log.d(TAG,"QueryCmbOrder: 不上报, orderId = " + orderId);
                }else {
                  if(queryOrderByMedia.getStatus().equals("payment") || queryOrderByMedia.getStatus().equals("complete")){ //订单需要上报 & 订单状态为上报条件
                    PluginManager.getInstance().getCnPluginDispatcher().trackRevenueEvent(ContextManager.getActivity(),queryOrderByMedia,null);
                    // The record is flagged and saved again rather than deleted. A later
                    // queryOrder call skips it, and a later queryCmbOrder call deletes it.
                    verifyOrder.setReport(true);
                    PurchaseStorage.getInstance(ContextManager.getActivity()).add(verifyOrder);
                    Log.d(TAG,"QueryCmbOrder: 上报已完成, orderId = " + orderId);
                  }else{
                    Log.d(TAG,"QueryCmbOrder: 上报未完成, orderId = " + orderId + ", status = " + queryOrderByMedia.getStatus());
                  }
                }
                // The pay result is decided apart from reporting: a paid status ends the chain
                // with success whether or not revenue was tracked.
                if(queryOrderByMedia.getStatus().equals("payment") || queryOrderByMedia.getStatus().equals("complete")){
                  Log.d(TAG,"QueryCmbOrder: 支付成功, orderId = " + orderId);

                  //支付成功
                  CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_SUCCESS, "支付成功", new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                      PayFgt.startCmbPay = false;
                      ProgressHUD.dismiss(activity);
                      activity.finish();
                    }
                  });
                  curRetryTimes = 0;
                }else{
                  // An unpaid status is retried like any failure, so a payment that is still
                  // pending gets up to three looks.
                  doPayFailureResult(activity,orderId,Constants.PayResultType.PAY_FAILURE,"支付取消或失败");
                  Log.d(TAG,"QueryCmbOrder: 支付取消或失败, orderId = " + orderId + ", status = " + queryOrderByMedia.getStatus());

                }
              }

              @Override
              public void onFailure(int code, String error) {
                doPayFailureResult(activity,orderId,Constants.PayResultType.PAY_FAILURE,error);
              }

              @Override
              public void onError(Exception e) {
                // Exceptions map to PAY_ERROR, but that result reaches the caller only on the last
                // attempt; earlier attempts just retry.
                doPayFailureResult(activity,orderId,Constants.PayResultType.PAY_ERROR,e.getMessage());
              }
            });
          }
        });
      }
    },1000 * 3);
  }

  //招行支付结果查询失败时重试，超过次数后回调结果
  private void doPayFailureResult(final Activity activity,String orderId,int result,String msg){
    // Example with maxRetryTimes 3: after the first attempt the count is 1 and the check passes,
    // so a second attempt runs; after it the count is 2, so a third runs. After the third the
    // count is 3, the check fails, and the caller receives this failure.
    if (curRetryTimes < maxRetryTimes){
      queryCmbOrder(activity,orderId);
    }else{
      CallbackManager.getInstance().doPayResult(result, msg, new JsonObject(), new UiActionCallback() {
        @Override
        public void action() {
          PayFgt.startCmbPay = false;
          ProgressHUD.dismiss(activity);
          activity.finish();
        }
      });
      // Reset so the next CMB order starts from zero attempts.
      curRetryTimes = 0;
    }
  }

  //一小时内由SDK主动查询订单，计时结束后再调用回调
  private CountDownTimerSupport mCDTimer;//订单查询计时器
  /**
   * The onTick listener declares its own local minute, which shadows this field.
   */
  private final int minute = 60;
  public void startTimer(final Activity activity,final String orderId,final OnCountDownTimerCallback onCountDownTimerCallback){
    // A 60-minute countdown that ticks every 60,000 ms.
    mCDTimer = new CountDownTimerSupport(1000 *60 * 60, 1000 *60);
    mCDTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
      @Override
      public void onTick(long millisUntilFinished) {
        Log.e(TAG,"onTick: " + millisUntilFinished );
        //查询支付结果
        int minute = (int) ((millisUntilFinished / 1000) / 60);
        // Example: millisUntilFinished 3,540,000 gives 3540 s, which is 59 whole minutes left, so
        // 60 - 59 = 1 minute has elapsed and a query is made.
        minute = 60 - minute; //当前已经过时间
        Log.d(TAG, "OnTick : " + minute + "min");
        // Eight polls at minutes 1, 2, 3, 5, 7, 10, 15 and 30, all with mustDoPayResult false.
        // Pending orders or request failures stay silent, while a success delivers PAY_SUCCESS,
        // and doPayResult then stops the timer.
        if(minute == 1 || minute == 2 || minute == 3 || minute == 5 || minute == 7 || minute == 10 || minute == 15 || minute == 30){
          queryCodeOrder(activity,orderId,false);
        }
      }

      @Override
      public void onFinish() {
        //计时结束，回调游戏方
        onCountDownTimerCallback.onFinish();
        Log.d(TAG, "OnFinish");
      }

      @Override
      public void onCancel() {
        Log.d(TAG, "OnCancel");
      }
    });
    mCDTimer.start();
  }

  /**
   * 查询支付结果并处理
   * 1、msg仅支付失败时提示
   * 2、支付结果不成功不进行上报
   * */
  public void queryCodeOrder(final Activity activity, final String orderId, final boolean mustDoPayResult){
    ContextManager.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // An empty order id always delivers a failure, even when mustDoPayResult is false, and
        // that also stops the timer.
        if(TextUtils.isEmpty(orderId)){
          Log.e(TAG,"queryCodeOrder: orderId is null");
          doPayResult(activity,Constants.PayResultType.PAY_FAILURE,"orderId is null");
          return;
        }
        UnionHttpApi.queryOrderByMedia(ContextManager.getActivity(), orderId, UnionApi.getMediaPlatform(), new DispatcherCallback<JsonObject>() {
          @Override
          public void onSuccess(String tag, JsonObject object) {
            QueryOrderByMedia queryOrderByMedia = null;
            try{
              queryOrderByMedia = new Gson().fromJson(object,QueryOrderByMedia.class);
            }catch (Exception e){
              e.printStackTrace();
              Log.e(TAG,"queryCodeOrder: 查询订单异常");
              doPayResult(activity,Constants.PayResultType.PAY_FAILURE,"查询订单异常");
              return;
            }
            if(queryOrderByMedia == null){
              Log.e(TAG,"queryCodeOrder: queryOrderByMedia is null");
              doPayResult(activity,Constants.PayResultType.PAY_FAILURE,"queryOrderByMedia is null");
              return;
            }
            // A stored record is required. A parse failure, a null response or a missing record
            // delivers a failure regardless of mustDoPayResult, which ends timer polling.
            final VerifyOrder verifyOrder = PurchaseStorage.getInstance(ContextManager.getActivity()).get(orderId);
            if(verifyOrder == null){
              doPayResult(activity,Constants.PayResultType.PAY_FAILURE,"queryCodeOrder: verifyOrder is null");
              Log.e(TAG,"queryCodeOrder: verifyOrder is null");
              return;
            }
            // For an unpaid status only a caller passing mustDoPayResult true gets a failure;
            // timer polls pass false and keep waiting for the next scheduled minute.
            if(!queryOrderByMedia.getStatus().equals("payment") && !queryOrderByMedia.getStatus().equals("complete")){
              String tips = "queryCodeOrder: 订单未完成, orderId = " + orderId + ", status = " + queryOrderByMedia.getStatus();
              if(mustDoPayResult){
                doPayResult(activity,Constants.PayResultType.PAY_FAILURE,tips);
              }
              Log.d(TAG,tips);
              return;
            }

            Log.d(TAG,"queryCodeOrder: 支付成功, orderId = " + orderId);
            if(activity != null)
              Utils.toast(activity,"支付成功");

            // Success is delivered before the platform check, so it reaches the caller even
            // without a media platform, in which case reporting and the record deletion are
            // skipped.
            doPayResult(activity,Constants.PayResultType.PAY_SUCCESS,"支付成功");
            if(TextUtils.isEmpty(UnionApi.getMediaPlatform())){
              return;
            }
            // reportedStatus 0 skips revenue tracking, but the record is still deleted below.
            if(queryOrderByMedia.getReportedStatus() == 0){
              Log.d(TAG,"queryCodeOrder: 不上报, orderId = " + orderId);
            }else{
              PluginManager.getInstance().getCnPluginDispatcher().trackRevenueEvent(ContextManager.getActivity(),queryOrderByMedia,null);
              Log.d(TAG,"queryCodeOrder: 上报已完成, orderId = " + orderId);
            }
            PurchaseStorage.getInstance(ContextManager.getActivity()).del(verifyOrder);
          }

          @Override
          public void onFailure(int code, String error) {
            // As with unpaid statuses, request failures reach the caller only when mustDoPayResult
            // is true.
            if(mustDoPayResult){
              doPayResult(activity,Constants.PayResultType.PAY_FAILURE,error);
            }
            Log.e(TAG,error);
          }

          @Override
          public void onError(Exception e) {
            if(mustDoPayResult){
              doPayResult(activity,Constants.PayResultType.PAY_ERROR,e.getMessage());
            }
            Log.e(TAG,e.getMessage());
          }
        });
      }
    });
  }

  //支付结果回调
  private void doPayResult(final Activity activity, int result, String msg){
    // A result ends the order's queries, so the timer is stopped and later ticks do not query again.
    if(mCDTimer != null){
      mCDTimer.stop();
      mCDTimer = null;
    }
    // The UI action only finishes the activity that was passed in, if any. Unlike the CMB path, it
    // neither dismisses the HUD nor clears PayFgt.startCmbPay.
    CallbackManager.getInstance().doPayResult(result, msg, new JsonObject(), new UiActionCallback() {
      @Override
      public void action() {
        try {
          if (activity != null) {
            activity.finish();
          }
        }catch (Exception e){
          Log.e(TAG, "activity finish error, activity is null");
          e.printStackTrace();
        }
      }
    });
  }

}
