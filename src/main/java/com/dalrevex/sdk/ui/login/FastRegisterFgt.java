/*
 * Offers one-tap registration. On creation it asks the server for a generated username and
 * password, shows them in plain text in the shared account layout, and relabels the confirm
 * button. Tapping confirm checks the agreement box and both fields, and may first show a one-time
 * storage-permission notice before registerCommon is sent. The savePicture flag carries the
 * permission outcome through to the success action. When the flag is true, that action opens
 * UnionActivity in SaveRegisterInfoFgt mode with the credentials; otherwise it starts the
 * AddictionReportCDTManager timer and the heartbeat log upload.
 */
package com.dalrevex.sdk.ui.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.View;

import com.dalrevex.base.cache.Cache;
import com.dalrevex.base.permission.OnPermission;
import com.dalrevex.base.permission.UnionPermissions;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.request.RegisterInfoBody;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.ui.UnionActivity;
import com.dalrevex.sdk.utils.AddictionReportCDTManager;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.sdk.view.RemindDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 快速注册
* */
public class FastRegisterFgt extends BaseLoginTypeFgt {

    private IconEditText mIetAccount, mIetPsw;
    /**
     * Read only in the success action. initView resets it, and the refusal, permission and direct
     * paths each set it before requestData runs, so its value is fixed before the registration
     * result arrives.
     */
    private boolean savePicture = false;
    private DispatcherCallback<UnionUser> apiSuccessCallback;

    @Override
    public int getLayoutId() {
        // Reuses the account-login layout; initView only changes the confirm button's label.
        return Resource.getLayout(getActivity(), "union_view_login_account");
    }

    @Override
    public void initView() {
        super.initView();
        // Starts false, so the success action takes the timer branch unless a permission step sets
        // it true.
        savePicture = false;
        mIetAccount = findViewById(Resource.getId(getActivity(), "iet_account_login"), IconEditText.class);
        mIetPsw = findViewById(Resource.getId(getActivity(), "iet_psw_login"), IconEditText.class);
        mBtnConfirm.setText(Resource.getStringValue(getActivity(), "union_fast_register"));
    }

    @Override
    public void initData() {
        super.initData();
        // Matches the account-login callback, except that it logs sdk_register_oneclick and passes
        // false instead of true to doLoginSuccess.
        apiSuccessCallback = new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String msg, UnionUser data) {
                Map<String, String> eventData = new HashMap<>();
                eventData.put("is_success", "1");
                eventData.put("message", msg);
                LogManager.getInstance().sdkLog(activity, "sdk_register_oneclick", eventData);
                CallbackManager.getInstance().doLoginSuccess(getActivity(), false, new UiActionCallback() {
                    @Override
                    public void action() {
                        Log.v("FastRegisterFgt", "action");
                        // Saves the generated credentials with the same login type constant that
                        // AccountLoginFgt uses.
                        saveLoginAccountStorage(mIetAccount.getContent(), mIetPsw.getContent(), Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT);
                        if (getActivity() != null) getActivity().finish();


                        if (getActivity() != null) getActivity().finish();
                        Log.v("FastRegisterFgt", "action to check savePicture: " + savePicture);
                        // Example: if the user agreed in the notice and the permission request
                        // reported granted, savePicture is true. The credentials are then passed
                        // as extras to a new UnionActivity, and the timer branch is skipped.
                        if (savePicture) {//如果拥有图片权限，则保存图片
                            Intent intent = new Intent(getActivity(), UnionActivity.class);
                            intent.putExtra("UiMode", "SaveRegisterInfoFgt");
                            intent.putExtra("registerInfoAccount", mIetAccount.getContent());
                            intent.putExtra("registerInfoPwd", mIetPsw.getContent());
                            getActivity().startActivity(intent);
                        } else {//如果没有图片权限，则直接开始计时
                            Log.v("FastRegisterFgt", "action to startCountDownTimer");
                            AddictionReportCDTManager.getInstance().startCountDownTimer();
                            LogManager.getInstance().loginStartUploadHbLogs(getActivity());
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Map<String, String> eventData = new HashMap<>();
                eventData.put("is_success", "0");
                eventData.put("message", msg);
                LogManager.getInstance().sdkLog(activity, "sdk_register_oneclick", eventData);
            }

            @Override
            public void onError(Exception e) {
                Map<String, String> eventData = new HashMap<>();
                eventData.put("is_success", "0");
                eventData.put("message", e.getMessage());
                LogManager.getInstance().sdkLog(activity, "sdk_register_oneclick", eventData);
            }
        };
        // Plain text input with the eye toggle off leaves the generated password readable in the
        // field.
        mIetPsw.setInputType(InputType.TYPE_CLASS_TEXT);
        mIetAccount.setupExpand(false);
        mIetPsw.setupEye(false);
        // Fired on every initData. A null body shows the server message instead of filling the
        // fields. On failure or error, only a toast is shown and the fields are left as they are.
        UnionHttpApi.getRandomUserName(getActivity(), new DispatcherCallback<RegisterInfoBody>() {
            @Override
            public void onSuccess(String msg, RegisterInfoBody data) {
                if (data != null) {
                    mIetAccount.setText(data.getUsername());
                    mIetPsw.setText(data.getPassword());
                    mIetAccount.setSelection();
                    mIetPsw.setSelection();
                } else {
                    Utils.toast(getActivity(), msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Utils.toast(getActivity(), msg);
            }

            @Override
            public void onError(Exception e) {
                Utils.toast(getActivity(), e.getMessage());
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Resource.getId(activity, "btn_confirm_login")) {
            LoginFgt loginFgt = (LoginFgt) getParentFragment();
            if (loginFgt != null && !loginFgt.mCbAgreeScheme.isChecked()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_agree"));
            } else {
                if (mIetAccount.emptyContent()) {
                    Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_account"));
                    return;
                }
                if (mIetPsw.emptyContent()) {
                    Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_password"));
                    return;
                }

                // The notice appears only if the cached shownStorageRemind flag is false and the
                // config exists with its storage flag at 1. Example: on a tap after the notice has
                // already been answered, the flag reads true, so savePicture is forced false and
                // registration is sent at once.
                if (!Cache.getInstance().getFileCache(activity).readBoolean("shownStorageRemind", false) && ConfigStorage.getCfg() != null && ConfigStorage.getCfg().getIsGetStoragePermission() == 1) {
                    showWarnDialog(new DispatcherSuccess<None>() {
                        @Override
                        public void onSuccess(String msg, None data) {
                            requestData();
                        }
                    });
                } else {
                    savePicture = false;
                    requestData();
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Both buttons log the same
     * click event and write shownStorageRemind, which keeps the notice from reappearing while that
     * cache entry lasts. Refusing continues registration with savePicture false; agreeing goes on
     * to the system permission request.
     */
    private void showWarnDialog(DispatcherSuccess<None> callback) {
        RemindDialog dialog = new RemindDialog(activity)
                .setTitle("权限申请说明")
                .setContent("尊敬的用户,由于快速登录、账号截图、游戏截图、游戏资源缓存、下载游戏资源包的服务、Unity3D获取和缓存数据、读取剪切板，我们需要向您申请存储权限")
                .setLeftButtonText("不同意")
                .setRightButtonText("同意")
                .setLeftClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LogManager.getInstance().sdkLog(activity, "sdk_storage_permit_click");
                        Cache.getInstance().getFileCache(activity).writeBoolean("shownStorageRemind", true);
                        savePicture = false;
                        callback.onSuccess("success", new None());
                    }
                })
                .setRightClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LogManager.getInstance().sdkLog(activity, "sdk_storage_permit_click");
                        Cache.getInstance().getFileCache(activity).writeBoolean("shownStorageRemind", true);
                        requestPermission(callback);
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
        LogManager.getInstance().sdkLog(activity, "sdk_storage_permit_show");
    }

    /**
     * Storage permissions are listed only when the config's storage flag is 1. On API 23 and above
     * without them, the system request runs and both outcomes continue registration; the granted
     * callback sets savePicture true even when isAll is false. Below API 23, or when the
     * permissions are already held, savePicture is set true directly.
     */
    public void requestPermission(DispatcherSuccess<None> callback) {
        List<String> per = new ArrayList<String>();
        if (ConfigStorage.getCfg() != null && ConfigStorage.getCfg().getIsGetStoragePermission() == 1) {
            per.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            per.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        final String[] permissions = per.toArray(new String[]{});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !UnionPermissions.isHasPermission(activity, permissions)) {
            UnionPermissions.with(activity)
                    .permission(permissions)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            Log.d("FastRegisterFgt", "GetPermissions hasPermission");
                            savePicture = true;
                            callback.onSuccess("success", new None());
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            Log.d("FastRegisterFgt", "GetPermissions noPermission");
                            savePicture = false;
                            callback.onSuccess("success", new None());
                        }
                    });
        } else {
            Log.d("FastRegisterFgt", "hasPermission");
            savePicture = true;
            callback.onSuccess("success", new None());
        }
    }

    /**
     * Passes the current field values straight to registerCommon. The loading wrapper routes the
     * result to apiSuccessCallback, so the success action runs only after the server reports
     * success.
     */
    private void requestData() {
        JSONObject object = new JSONObject();
        try {
            object.put("account", mIetAccount.getContent());
            object.put("password", mIetPsw.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnionHttpApi.registerCommon(getActivity(), mIetAccount.getContent(), mIetPsw.getContent(), new DispatcherWithLoading<UnionUser>(getActivity(), apiSuccessCallback));
    }

}
