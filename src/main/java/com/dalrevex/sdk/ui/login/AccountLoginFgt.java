/*
 * Lets a user sign in with an account name and password, with the fields prefilled from locally
 * stored accounts. initView finds the two input fields and the expand icon inside the account
 * field. initData depends on those fields: it builds the shared result callback, adds a watcher
 * and fills the fields from the first stored account. Tapping confirm checks the parent fragment's
 * agreement box and both fields, then sends the values as JSON to UnionHttpApi.thirdLogin through
 * a loading wrapper that reports to apiSuccessCallback. Tapping the expand icon opens a popup of
 * stored accounts, and picking one overwrites both fields.
 */
package com.dalrevex.sdk.ui.login;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.adapter.SelectUserItemAdapter;
import com.dalrevex.sdk.bean.LoginAccount;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.sdk.view.UnionPopWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginFgt extends BaseLoginTypeFgt {

    /**
     * Passed as the login type argument of thirdLogin on every confirm tap, while the JSON body
     * carries the credentials.
     */
    private final String type = "goat";// goat账号登陆
    /**
     * Recreated on each expand-icon tap, so the adapter's listener always dismisses the most
     * recently shown instance.
     */
    private UnionPopWindow unionPopWindow;
    private ImageView mIvIetMoreAccount;
    private IconEditText mIetAccount, mIetPsw;
    /**
     * Built once in initData and reused for every login request, so repeated taps share the same
     * event logging and success handling.
     */
    private DispatcherCallback<UnionUser> apiSuccessCallback;


    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_login_account");
    }


    @Override
    public void initView() {
        super.initView();
        mIetAccount = findViewById(Resource.getId(getActivity(), "iet_account_login"), IconEditText.class);
        mIetPsw = findViewById(Resource.getId(getActivity(), "iet_psw_login"), IconEditText.class);
        // The icon is looked up inside the account field's own view rather than the fragment root.
        mIvIetMoreAccount = mIetAccount.findViewById(Resource.getId(activity, "iv_iet_more"));
        mIvIetMoreAccount.setOnClickListener(this);


    }

    @Override
    public void initData() {
        super.initData();
        // All three outcomes log the same sdk_login_acc_pwd event with is_success set to 1 or 0,
        // and only success goes on to CallbackManager.
        apiSuccessCallback = new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String msg, UnionUser data) {
                Map<String, String> eventData = new HashMap<>();
                eventData.put("is_success", "1");
                eventData.put("message", msg);
                LogManager.getInstance().sdkLog(activity, "sdk_login_acc_pwd", eventData);
                CallbackManager.getInstance().doLoginSuccess(getActivity(), true, new UiActionCallback() {

                    @Override
                    public void action() {
                        // Reads the fields when the action runs, not when the request was sent, so
                        // it stores whatever the inputs hold at that moment. getActivity is
                        // checked because it returns null once the fragment is detached.
                        saveLoginAccountStorage(mIetAccount.getContent(), mIetPsw.getContent(), Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Map<String, String> eventData = new HashMap<>();
                eventData.put("is_success", "0");
                eventData.put("message", msg);
                LogManager.getInstance().sdkLog(activity, "sdk_login_acc_pwd", eventData);
            }

            @Override
            public void onError(Exception e) {
                Map<String, String> eventData = new HashMap<>();
                eventData.put("is_success", "0");
                eventData.put("message", e.getMessage());
                LogManager.getInstance().sdkLog(activity, "sdk_login_acc_pwd", eventData);
            }
        };
        // Clearing the account field also clears the password, so a filled password is never left
        // next to an empty account.
        mIetAccount.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()))
                    mIetPsw.setText("");
            }
        });
        // Runs after the watcher is attached, so the setText("") calls inside setupAccountData
        // also fire it; both fields are blank at that point anyway.
        setupAccountData();
        mIetPsw.setupEye(true);
    }


    /**
     * Blanks both fields first. If getUnionLoginAccountList returns any entries, it fills both
     * fields from entry 0 and calls setupExpand(true). With a null or empty list the fields stay
     * blank and setupExpand(false) is used.
     */
    private void setupAccountData() {
        List<LoginAccount> uas = getUnionLoginAccountList();
        mIetAccount.setText("");
        mIetPsw.setText("");
        if (uas != null && uas.size() > 0) {
            mIetAccount.setText(uas.get(0).getUsername());
            mIetPsw.setText(uas.get(0).getPwd());
            mIetAccount.setSelection();
            mIetPsw.setSelection();
            mIetAccount.setupExpand(true);
        } else {
            mIetAccount.setupExpand(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Resource.getId(activity, "btn_confirm_login"))

        {
            LoginFgt loginFgt = (LoginFgt) getParentFragment();
            // A null parent skips the agreement check entirely; otherwise an unchecked box stops
            // here with a toast.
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
                //主动点击登录处理逻辑

                JSONObject object = new JSONObject();
                // If a put fails, the stack trace is printed and the request still goes out with
                // whatever keys were already added.
                try {
                    object.put("account", mIetAccount.getContent());
                    object.put("password", mIetPsw.getContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnionHttpApi.thirdLogin(getActivity(), type, object.toString(), new DispatcherWithLoading<UnionUser>(getActivity(), apiSuccessCallback));
            }

        } else if (id == Resource.getId(activity, "iv_iet_more")) {
            mIvIetMoreAccount.startAnimation(rotateAnimation);
            // The adapter gets a freshly read account list. When it fires its DialogInterface
            // listener, the popup closes and setupAccountData re-reads storage to refill the
            // fields.
            SelectUserItemAdapter selectUserItemAdapter = new SelectUserItemAdapter(activity
                    , Resource.getLayout(activity, "union_select_item")
                    , getUnionLoginAccountList(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    unionPopWindow.dismiss();
                    setupAccountData();
                }
            });
            unionPopWindow = new UnionPopWindow(activity, selectUserItemAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The entry at the tapped position supplies both the username and the
                    // password, replacing whatever was typed.
                    mIetAccount.setText(((LoginAccount) selectUserItemAdapter.getItem(position)).getUsername());
                    mIetPsw.setText(((LoginAccount) selectUserItemAdapter.getItem(position)).getPwd());
                    mIetAccount.setSelection();
                }
            });
            unionPopWindow.showPopupWindow(findViewById(Resource.getId(activity, "iet_account_login"), RelativeLayout.class));
            // The listener is attached after showPopupWindow. When the popup closes, it plays
            // rotateAnimation2 only if that animation exists.
            unionPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (rotateAnimation2 != null) {
                        mIvIetMoreAccount.startAnimation(rotateAnimation2);
                        mIvIetMoreAccount.clearAnimation();
                    }
                }
            });
        }
    }

}
