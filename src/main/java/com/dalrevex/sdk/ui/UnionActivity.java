/*
 * A single activity hosts one SDK screen, chosen by the "UiMode" intent extra and added as a
 * fragment into a placeholder layout. obtainFragmentByType maps each mode name to a fragment and
 * copies only the extras that screen needs into its arguments. A static reference to the latest
 * instance lets close() finish the screen from outside. The back key is swallowed, and a touch
 * outside the focused text field hides the soft keyboard.
 */
package com.dalrevex.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalrevex.base.permission.UnionPermissions;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.bean.UpdateApp;
import com.dalrevex.sdk.ui.login.LoginFgt;
import com.dalrevex.sdk.ui.notice.FrozenAccountFgt;
import com.dalrevex.sdk.ui.notice.SaveRegisterInfoFgt;
import com.dalrevex.sdk.ui.notice.UpdateAppFgt;
import com.dalrevex.sdk.ui.notice.VisitorMustRNNoticeFgt;
import com.dalrevex.sdk.ui.notice.VisitorNoticeFgt;
import com.dalrevex.sdk.ui.pay.PayCodeFgt;
import com.dalrevex.sdk.ui.pay.PayFgt;
import com.dalrevex.sdk.ui.realname.PayRealNameFgt;
import com.dalrevex.sdk.ui.realname.PlayMustRealNameFgt;
import com.dalrevex.sdk.ui.usercenter.RebindPhoneFgt;
import com.dalrevex.sdk.ui.usercenter.VipCertFgt;

public class UnionActivity extends AppCompatActivity {

    /**
     * Points to the most recently created instance and is cleared only by that same instance's
     * onDestroy.
     */
    private static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(this, "union_place_holder"));
        // Set before the UiMode check, so close() can reach this instance even while it is still
        // being set up.
        activity = this;
        String uiMode = getIntent().getStringExtra("UiMode");
        if (TextUtils.isEmpty(uiMode)) {
            throw new NullPointerException("View type is not set,please set first");
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack("FragmentStack")
                    .add(Resource.getId(this, "flt_place_holder"), obtainFragmentByType(uiMode))
                    .commit();
        }
    }

    /**
     * Names must match exactly. A name that matches no case yields null. LoginFgt defaults to
     * login type 0 with no back button, and PayRealNameFgt defaults to no close button.
     */
    private Fragment obtainFragmentByType(String uiMode) {
        Fragment fragment = null;
        if (uiMode.equals("LoginFgt")) {
            fragment = new LoginFgt();
            Bundle bundle = new Bundle();
            bundle.putInt("switchLoginType", getIntent().getIntExtra("switchLoginType", 0));
            bundle.putBoolean("showBack", getIntent().getBooleanExtra("showBack", false));
            fragment.setArguments(bundle);
        } else if (uiMode.equals("PayRealNameFgt")) {
            fragment = new PayRealNameFgt();
            Bundle bundle = new Bundle();
            bundle.putBoolean("showCloseBtn", getIntent().getBooleanExtra("showCloseBtn", false));
            fragment.setArguments(bundle);
        } else if (uiMode.equals("PlayMustRealNameFgt")) {
            fragment = new PlayMustRealNameFgt();
        } else if (uiMode.equals("VisitorNoticeFgt")) {
            fragment = new VisitorNoticeFgt();
        } else if (uiMode.equals("PayFgt")) {
            fragment = new PayFgt();
        } else if (uiMode.equals("VisitorMustRNNoticeFgt")) {
            fragment = new VisitorMustRNNoticeFgt();
            Bundle bundle = new Bundle();
            bundle.putString("message", getIntent().getStringExtra("message"));
            fragment.setArguments(bundle);
        } else if (uiMode.equals("UpdateAppFgt")) {
            // The update data is passed through as the same serializable object under the same key
            // "UnionUpdate".
            UpdateApp updateApp = (UpdateApp) getIntent().getSerializableExtra("UnionUpdate");
            fragment = new UpdateAppFgt();
            Bundle bundle = new Bundle();
            bundle.putSerializable("UnionUpdate", updateApp);
            fragment.setArguments(bundle);
        } else if (uiMode.equals("SaveRegisterInfoFgt")) {
            fragment = new SaveRegisterInfoFgt();
            Bundle bundle = new Bundle();
            bundle.putString("registerInfoAccount", getIntent().getStringExtra("registerInfoAccount"));
            bundle.putString("registerInfoPwd", getIntent().getStringExtra("registerInfoPwd"));
            fragment.setArguments(bundle);
        } else if (uiMode.equals("RebindPhoneFgt")) {
            fragment = new RebindPhoneFgt();
            Bundle bundle = new Bundle();
            bundle.putString("phone", getIntent().getStringExtra("phone"));
            fragment.setArguments(bundle);
        } else if (uiMode.equals("FrozenAccountFgt")) {
            fragment = new FrozenAccountFgt();
            Bundle bundle = new Bundle();
            bundle.putString("frozenAccountContent", getIntent().getStringExtra("frozenAccountContent"));
            fragment.setArguments(bundle);
        } else if (uiMode.equals("VipCertFgt")) {
            fragment = new VipCertFgt();
            Bundle bundle = new Bundle();
            bundle.putString("url", getIntent().getStringExtra("url"));
            fragment.setArguments(bundle);
        } else if (uiMode.equals("PayCodeFgt")) {
            fragment = new PayCodeFgt();
            Bundle bundle = new Bundle();
            bundle.putString("data", getIntent().getStringExtra("data"));
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to UnionPermissions after the default handling, so permission
        // requests made from this activity's screens get their results.
        UnionPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    /**
     * On ACTION_DOWN the keyboard is hidden first, then normal dispatch runs. For other actions
     * the event goes to the window and then to onTouchEvent, the same order the base dispatch
     * uses.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏软键盘
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds. For a field at left 100, top 200, 300 wide and 50 high, a touch at (50, 220)
     * returns true and a touch at (150, 220) returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps an older instance being destroyed from clearing the reference to a newer
        // one.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Finishes whichever instance was created most recently. It does nothing if that instance has
     * already been destroyed.
     */
    public static void close() {
        if (activity != null)
            activity.finish();
    }
}
