/*
 * Drives periodic play-time reports from one shared timer. startCountDownTimer replaces any
 * running timer, clears showRN, sends a zero-second report at once and then sends REPORT_SECONDS
 * on each tick. pause and resume hold and continue that same timer. stop drops it, so later pause
 * or resume calls do nothing until the next start. Limit codes come back through onFailure, where
 * onLimit turns each code into a notice, a toast, a forced-exit dialog or a log line. Codes that
 * end play also stop the timer.
 */
package com.dalrevex.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalrevex.base.context.ContextManager;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.utils.countdowntimer.CountDownTimerSupport;
import com.dalrevex.base.utils.countdowntimer.OnCountDownTimerListener;
import com.dalrevex.bean.None;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.ui.UnionActivity;
import com.dalrevex.sdk.ui.notice.VisitorMustRNNoticeFgt;

/**
 * Anti-addiction: reports play time after login, at once and then after every minute in front,
 * and acts on the limit the server answers with (Constants.AddictionType).
 */
public class AddictionReportCDTManager {

    private static final String TAG = "AddictionReport";
    /**
     * The tick interval and the seconds each tick reports are the same value, so the total
     * reported matches the time the timer actually ran.
     */
    private static final int REPORT_SECONDS = 60;
    private static final AddictionReportCDTManager INSTANCE = new AddictionReportCDTManager();
    private CountDownTimerSupport timer;
    /**
     * Whether the real-name warning has been shown since login.
     */
    private boolean showRN;

    public static AddictionReportCDTManager getInstance() {
        return INSTANCE;
    }

    public void startCountDownTimer() {
        // Stopping first keeps a repeated start, such as a second login, from leaving two timers
        // reporting at once.
        stop();
        showRN = false;
        // A total length of Long.MAX_VALUE means the timer in practice never finishes, which is
        // why onFinish is empty; ticks come every 60 * 1000 = 60000 ms.
        timer = new CountDownTimerSupport(Long.MAX_VALUE, REPORT_SECONDS * 1000L);
        timer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                report(REPORT_SECONDS);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
        timer.start();
        // The first report sends 0 seconds right after start, so a limit answer can arrive before
        // a minute of play has passed.
        report(0);
    }

    public void pause() {
        if (timer != null) {
            timer.pause();
        }
    }

    public void resume() {
        if (timer != null) {
            timer.resume();
        }
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public void setShowRN(boolean showRN) {
        // Lets other code mark the real-name warning as shown, or reset it, which decides whether
        // N_RN_N_OT_ALERT opens it again.
        this.showRN = showRN;
    }

    private void report(int playSeconds) {
        // Without a foreground activity the report is skipped entirely, and those 60 seconds are
        // never sent.
        if (ContextManager.getActivity() == null) {
            return;
        }
        UnionHttpApi.addictionReport(ContextManager.getActivity(), playSeconds, new DispatcherCallback<None>() {
            @Override
            public void onSuccess(String msg, None data) {
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only a failure carries a limit: its code picks the action in onLimit, and msg is
                // the text some of those actions show.
                onLimit(code, msg);
            }

            @Override
            public void onError(Exception e) {
                // An exception is only logged; nothing stops the timer, so the next tick reports
                // again.
                Logger.print(TAG, "report error", e);
            }
        });
    }

    private void onLimit(int code, String msg) {
        Activity activity = ContextManager.getActivity();
        if (activity == null) {
            return;
        }
        switch (code) {
            case Constants.AddictionType.N_RN_N_OT_ALERT:
                // 未实名认证警告: once per login, the player may go on.
                if (!showRN) {
                    showRN = true;
                    // No message is passed to this notice, unlike the blocking one below.
                    startNotice(activity, "VisitorNoticeFgt", null);
                }
                break;
            case Constants.AddictionType.N_RN_N_OT:
            case Constants.AddictionType.N_RN_OT:
                // Play stops until the player verifies or switches account; both log in anew and
                // so start the timer again.
                stop();
                // The static flag keeps a repeat of these codes from opening a second copy of the
                // blocking notice while one is already up.
                if (!VisitorMustRNNoticeFgt.isShowing) {
                    startNotice(activity, "VisitorMustRNNoticeFgt", msg);
                }
                break;
            case Constants.AddictionType.RN_UNDERAGE_N_OT:
                Utils.toast(activity, msg);
                break;
            case Constants.AddictionType.RN_UNDERAGE_PLAY_TIME_OVER:
            case Constants.AddictionType.RN_UNDERAGE_NOT_PLAY_TIME:
            case Constants.AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER8:
            case Constants.AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_BETWEEN_8AND16:
            case Constants.AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER_BETWEEN_16AND18:
                // 未成年时间到: the game closes.
                stop();
                // The dialog can't be cancelled and has a single button, so the only way out is
                // exitGame; if no UnionListener is registered, the tap only closes the dialog.
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UnionListener listener = DispatcherManager.getInstance().getUnionListener();
                                if (listener != null) {
                                    listener.exitGame();
                                }
                            }
                        })
                        .show();
                break;
            default:
                // Any other code is only logged, and the timer keeps reporting.
                Logger.print(TAG, "report failure", code, msg);
                break;
        }
    }

    private void startNotice(Activity activity, String uiMode, String message) {
        Intent intent = new Intent(activity, UnionActivity.class);
        // UnionActivity picks its screen from the UiMode extra; message may be null.
        intent.putExtra("UiMode", uiMode);
        intent.putExtra("message", message);
        activity.startActivity(intent);
    }
}
