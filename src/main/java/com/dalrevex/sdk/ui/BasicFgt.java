/*
 * Supplies the lifecycle skeleton and navigation helpers shared by the SDK screens. onAttach
 * caches the activity, onCreateView inflates the subclass layout, and onViewCreated calls the
 * set-up hooks, so those hooks can rely on the view existing. Navigation uses three containers:
 * flt_place_holder and flt_user_center_content in the activity, both with back stack under
 * UI_STACK_NAME, and the child container flt_login_type_content without one. The header back
 * button and popFragmentFromStack tie these together by popping a page or finishing the host.
 */
package com.dalrevex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.constants.Constants;

/**
 * Base of every SDK screen. The layout comes from getLayoutId(); once the view exists, initView()
 * and then initData() run. Views are looked up inside this fragment's own view only, so a child
 * fragment never picks up its parent's header.
 */
public abstract class BasicFgt extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach; resource ids are resolved against it, so it is valid only while the
     * fragment is attached.
     */
    protected Activity activity;

    public abstract int getLayoutId();

    /**
     * Read once in initView; subclasses return true to hide the header back button.
     */
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * Sets up the header back button when the layout has one.
     */
    protected void initView() {
        // Resource.getId resolves the id by name at runtime; a layout without the button yields
        // null, and then nothing is wired.
        View btnBack = findViewById(Resource.getId(activity, "btn_header_back"), View.class);
        if (btnBack != null) {
            btnBack.setVisibility(hideLeftButton() ? View.GONE : View.VISIBLE);
            btnBack.setOnClickListener(this);
        }
    }

    public void initData() {
    }

    /**
     * Unchecked cast: the account drop-downs ask for their anchor as a RelativeLayout and only use
     * it as a View, so no class check may happen here.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id, Class<T> cls) {
        // getView() is null before onCreateView returns and after the view is destroyed, so call
        // this only between onViewCreated and onDestroyView.
        return (T) getView().findViewById(id);
    }

    /**
     * Null views are skipped, so results of findViewById can be passed straight in.
     */
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick must call super, as RebindPhoneFgt does, or the back
        // button stops working.
        if (v.getId() == Resource.getId(activity, "btn_header_back")) {
            popFragmentFromStack();
        }
    }

    /**
     * Shows the fragment in place of this screen; back returns here.
     */
    protected void startFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(Resource.getId(activity, "flt_place_holder"), fragment)
                .addToBackStack(Constants.ConstantType.UI_STACK_NAME)
                .commit();
    }

    /**
     * Shows a login type inside the login screen (LoginFgt), without back stack.
     */
    protected void startLoginFragment(Fragment fragment) {
        // commitAllowingStateLoss makes the switch even after state was saved; such a switch may
        // be lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(Resource.getId(activity, "flt_login_type_content"), fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Opens a page over the current user-centre page; back returns to it.
     */
    protected void startSettingsFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(Resource.getId(activity, "flt_user_center_content"), fragment)
                .addToBackStack(Constants.ConstantType.UI_STACK_NAME)
                .commitAllowingStateLoss();
    }

    /**
     * The first page of the host sits in the back stack too, so leaving it closes the host instead
     * of leaving it empty.
     */
    protected void popFragmentFromStack() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Example: with only the first page the count is 1, so the activity finishes; with a
        // second page on top the count is 2, and that page is popped.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            getActivity().finish();
        }
    }
}
