/*
 * Shows the signed-in user's center page: avatar and nickname, a row or grid of function tiles,
 * and a list of articles whose pages open beside it. onCreate reads the config and an optional
 * role from the intent, then requests the user center data. The first successful response sets the
 * content view, binds the views and registers bind callbacks. Every successful response fills the
 * header, tiles and articles, then starts a second red-dot request that adds, replaces or removes
 * the vip tile and swaps the customer icon. Tile clicks are routed by tile code, and onDestroy
 * unregisters the bind callbacks.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.base.view.webview.WebDispatcher;
import com.dalrevex.base.view.webview.WebViewDialogManager;
import com.dalrevex.bean.Cfg;
import com.dalrevex.bean.None;
import com.dalrevex.bean.RedDotInfo;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.bean.UserCenterInfo;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.adapter.UserCenterArticlesItemAdapter;
import com.dalrevex.sdk.adapter.UserCenterTabViewItemAdapter;
import com.dalrevex.sdk.bean.ArticlesInfo;
import com.dalrevex.sdk.bean.UCViewInfo;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.RecycleItemClickListener;
import com.dalrevex.sdk.lib.floatingview.FloatingView;
import com.dalrevex.sdk.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseUserCenterActivity implements View.OnClickListener {
    private static final String TAG = "UserCenterActivity";
    /**
     * Static, so it outlives this instance. finish() reads it and, when it is set, shows a
     * progress HUD on UnionApi.mActivity and resets the flag to false.
     */
    public static boolean isAccountCancSuccess = false;

    private RecyclerView mGvUnionTabView;
    private ImageView mIvUnionUserAvatar;
    private TextView mTvUnionUserNickName;
    private TextView mBtnSwitchAccount;
    private RecyclerView mRvUnionCenterList;
    private ImageView mBtnUnionCenterArrow;

    private UserCenterInfo mUserCenterInfo;
    private RedDotInfo mRedDotInfo;
    /**
     * Tile models for the tab view. setupTabData rebuilds the list and setupRedDotItem appends or
     * removes the vip entry. setupTabView hands the list to a new adapter after each such change.
     */
    private List<UCViewInfo> unionUCGridViewInfoList;
    private UserCenterArticlesItemAdapter userCenterArticlesItemAdapter;
    private UserCenterTabViewItemAdapter userCenterTabViewItemAdapter;
    /**
     * Empty unless the intent carries a UnionRole. Passed unchanged to getUserCenterInfo,
     * getRedDot and clickVip.
     */
    private String serverId = "";
    private String roleId = "";
    private UnionRole unionRole;
    private Cfg cfg;

    /**
     * Creation time in milliseconds, handed to UserCenterHelper.onDestroy when the activity is
     * destroyed.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();

        cfg = ConfigStorage.getCfg();

        // The role extra is optional; without it both ids stay as empty strings.
        unionRole = (UnionRole) getIntent().getSerializableExtra("UnionRole");
        if (unionRole != null) {
            serverId = unionRole.getUnionServerId();
            roleId = unionRole.getUnionRoleId();
        }

        // The content view is only set inside the success callback. The view fields therefore stay
        // null until the first response arrives, and every setup method depends on that response.
        refreshData(true, true);

        initLayout();
    }

    /**
     * Inflates the layout chosen by UserCenterHelper.getLayoutRes and binds the views by resource
     * name. It must run only once: both buttons route to onClick, which tells them apart by
     * comparing resource ids.
     */
    private void initView() {
        setContentView(Resource.getLayout(this, UserCenterHelper.getLayoutRes(this)));

        mIvUnionUserAvatar = findViewById(Resource.getId(this, "iv_union_user_avatar"));
        mTvUnionUserNickName = findViewById(Resource.getId(this, "tv_union_user_nick_name"));
        mBtnSwitchAccount = findViewById(Resource.getId(this, "btn_union_switchAccount"));
        mGvUnionTabView = findViewById(Resource.getId(this, "gv_union_tabview"));
        mRvUnionCenterList = findViewById(Resource.getId(this, "rv_union_center_list"));
        mBtnUnionCenterArrow = findViewById(Resource.getId(this, "btn_union_center_arrow"));

        mBtnSwitchAccount.setOnClickListener(this);
        mBtnUnionCenterArrow.setOnClickListener(this);
    }

    /**
     * isFirstInit decides whether the layout and bind callbacks are created. isHasHUD decides
     * whether a progress HUD is shown and whether a failure closes the page. For example,
     * refreshData(false, true) from a bind callback shows the HUD and repopulates the existing
     * views; if the request fails, the toast appears and the activity finishes.
     */
    private void refreshData(boolean isFirstInit, boolean isHasHUD) {
        if (isHasHUD) {
            ProgressHUD.show(this);
        }
        UnionHttpApi.getUserCenterInfo(this, serverId, roleId, new DispatcherCallback<UserCenterInfo>() {
            @Override
            public void onSuccess(String msg, UserCenterInfo userCenterInfo) {
                if (userCenterInfo != null) {
                    try {
                        mUserCenterInfo = userCenterInfo;
                        // Only the first load builds the layout. Running initView again would call
                        // setContentView a second time, and setBindListener would register its
                        // callbacks again.
                        if (isFirstInit) {
                            initView();

                            setBindListener();

                            // In landscape the window's decor view gets a gradient drawable as its
                            // background.
                            if (Utils.isScreenLandscape(UserCenterActivity.this)) {
                                // 加载渐变背景图
                                getWindow().getDecorView().setBackgroundResource(Resource.getDrawable(UserCenterActivity.this, "union_gradient_color_white_to_transparent"));
                            }
                        }

                        // Header, tiles and articles are filled before setupRedDotItem starts. Its
                        // response looks for the tile adapter that setupTabData creates, so the
                        // tiles must exist first.
                        setupHeader();

                        setupTabData();

                        setupArticlesData();

                        setupRedDotItem();
                    } catch (Exception e) {
                        if (isHasHUD) {
                            finish();
                        }
                    }

                } else {
                    Utils.toast(UserCenterActivity.this, "数据异常");
                    if (isHasHUD) {
                        finish();
                    }
                }

                // Runs on every path of onSuccess, including after finish() was called above.
                if (isHasHUD) {
                    ProgressHUD.dismiss(UserCenterActivity.this);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A network failure and an error are handled the same way: a toast, then the HUD
                // is dismissed and the page closed.
                Utils.toast(UserCenterActivity.this, "数据异常");
                if (isHasHUD) {
                    ProgressHUD.dismiss(UserCenterActivity.this);
                    finish();
                }
            }

            @Override
            public void onError(Exception e) {
                Utils.toast(UserCenterActivity.this, "数据异常");
                if (isHasHUD) {
                    ProgressHUD.dismiss(UserCenterActivity.this);
                    finish();
                }
            }
        });
    }

    private void setupHeader() {
        // RoundedCorners takes its radius in pixels, so the avatar is clipped with a 10 px corner
        // radius.
        Glide.with(this).load(mUserCenterInfo.getAvatar()).transform(new RoundedCorners(10)).into(mIvUnionUserAvatar);
        mTvUnionUserNickName.setText(mUserCenterInfo.getNick());
    }

    /**
     * Converts the server's icon list into tile models. When several icons share a code, only the
     * first is used; for example, codes setting, customer, setting give two tiles. The vip code is
     * never added here.
     */
    private void setupTabData() {
        if (this.unionUCGridViewInfoList == null) {
            this.unionUCGridViewInfoList = new ArrayList<>();
        } else {
            this.unionUCGridViewInfoList.clear();
        }

        if (this.mUserCenterInfo.getIconsList() != null && this.mUserCenterInfo.getIconsList().size() > 0) {
            for (UserCenterInfo.Icons icons : this.mUserCenterInfo.getIconsList()) {
                boolean isAddIcons = true;
                if (this.unionUCGridViewInfoList != null && this.unionUCGridViewInfoList.size() > 0) {
                    for (UCViewInfo ucViewInfo : this.unionUCGridViewInfoList) {
                        if (ucViewInfo.getCode().equals(icons.getCode())) {
                            isAddIcons = false;
                            break;
                        }
                    }
                }

                if (isAddIcons) {
                    String icon = "";
                    String func = "";
                    String code = icons.getCode();
                    switch (code) {
                        // With a phone bound, the first icon is used and the label depends on
                        // cfg.isCanChangePhone, falling back to the bound label when cfg is null.
                        // Without a phone, the second icon is used when one exists, with the
                        // server label. For example, an empty phone and icons [a, b] give icon b.
                        case "binding"://绑定手机
                            icon = icons.getIconList().get(0);
                            if (!TextUtils.isEmpty(mUserCenterInfo.getPhone())) {
                                if (cfg != null && cfg.isCanChangePhone()) {
                                    func = "换绑手机";
                                } else {
                                    func = "已绑手机";
                                }
                            } else {
                                if (icons.getIconList().size() > 1) {
                                    icon = icons.getIconList().get(1);
                                }
                                func = icons.getFunc();
                            }
                            break;
                        // Skipping vip here leaves its placement to setupRedDotItem, which knows
                        // whether the account has vip.
                        case "vip"://vip入口由红点接口控制
                            isAddIcons = false;
                            break;
                        case "customer"://客服
                        case "qq_group"://客服QQ群
                        case "official_account"://公众号
                        case "game_guide"://游戏简介
                        case "setting"://设置
                        // Every other code, named or not, takes the server label and the first
                        // icon. An empty icon list makes get(0) throw, and refreshData's catch
                        // then closes the page.
                        default:
                            func = icons.getFunc();
                            icon = icons.getIconList().get(0);
                            break;
                    }
                    if (isAddIcons) {
                        UCViewInfo ucViewInfo = new UCViewInfo(icon, func, icons.getType(), icons.getLink(), icons.gethPic(), icons.getvPic(), code);
                        this.unionUCGridViewInfoList.add(ucViewInfo);
                    }
                }
            }
        }

        // 横屏界面item间隔
        if (userCenterTabViewItemAdapter == null) {
            // The tab adapter is still null only on the first fill, so the 10 dp landscape spacing
            // is added once and does not pile up on refresh.
            if (Utils.isScreenLandscape(this)) {
                mGvUnionTabView.addItemDecoration(new SpacesItemDecoration(0, 0, 0, Utils.getPixelsFromDp(this, 10)));
            }
        }

        setupTabView();
    }

    /**
     * Rebuilds the layout manager and adapter from scratch on each call. Landscape: a grid of at
     * most 4 columns, so 7 tiles give 4 + 3 in two rows. Portrait: up to 6 tiles form one row with
     * one column per tile; 7 or more become a horizontally scrolling list. GridLayoutManager
     * rejects a span count below 1, so an empty list gets one column.
     */
    private void setupTabView() {
        int tabSpanCount = Math.max(1, unionUCGridViewInfoList.size());
        String tabItemLayout;
        if (Utils.isScreenLandscape(this)) {
            if (tabSpanCount > 4) {
                tabSpanCount = 4;
            }
            mGvUnionTabView.setLayoutManager(new GridLayoutManager(this, tabSpanCount));
            tabItemLayout = "union_view_tab_item_landscape";
        } else {
            if (tabSpanCount > 6) {
                LinearLayoutManager mRvLinearLayoutManager = new LinearLayoutManager(this);
                mRvLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                mGvUnionTabView.setLayoutManager(mRvLinearLayoutManager);
                // Fades the scrolling row's edges in portrait when there are more than six tiles.
                mGvUnionTabView.setHorizontalFadingEdgeEnabled(true);
                tabItemLayout = "union_view_tab_item_portrait";
            } else {
                GridLayoutManager mRvGridLayoutManager = new GridLayoutManager(this, tabSpanCount);
                mRvGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                mGvUnionTabView.setLayoutManager(mRvGridLayoutManager);
                tabItemLayout = "union_view_tab_item_landscape";
            }
        }
        // The click listener passes an adapter position. onTabViewItemClick reads the tile from
        // this same adapter instance, so a later rebuild also replaces the tile source.
        userCenterTabViewItemAdapter = new UserCenterTabViewItemAdapter(this, Resource.getLayout(this, tabItemLayout), unionUCGridViewInfoList, new RecycleItemClickListener() {
            @Override
            public void onClick(int position) {
                onTabViewItemClick(position);
            }
        });
        mGvUnionTabView.setAdapter(userCenterTabViewItemAdapter);
    }

    /**
     * The first call picks the orientation, decoration and item layout and creates the adapter.
     * Later calls only replace its items, because the layout manager and decoration are already
     * attached to the RecyclerView. Landscape lists articles vertically with 6 dp spacing;
     * portrait scrolls them horizontally.
     */
    private void setupArticlesData() {
        if (userCenterArticlesItemAdapter == null) {
            String articlesItemLayout;
            if (Utils.isScreenLandscape(this)) {
                articlesItemLayout = "union_user_center_articles_item_landscape";
                mRvUnionCenterList.setLayoutManager(new LinearLayoutManager(this));
                mRvUnionCenterList.addItemDecoration(new SpacesItemDecoration(0, 0, 0, Utils.getPixelsFromDp(this, 6)));
            } else {
                articlesItemLayout = "union_user_center_articles_item_portrait";
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                mRvUnionCenterList.setLayoutManager(linearLayoutManager);
                mRvUnionCenterList.addItemDecoration(new SpacesItemDecoration(0, 0, Utils.getPixelsFromDp(this, 6), 0));
            }

            userCenterArticlesItemAdapter = new UserCenterArticlesItemAdapter(this, Resource.getLayout(this, articlesItemLayout), UserCenterHelper.getArticlesInfoList(mUserCenterInfo), new RecycleItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Marks only the clicked article as selected, writing each item back through
                    // set. It then opens that article's URL with the user token and logs the
                    // article's code.
                    for (int i = 0; i < userCenterArticlesItemAdapter.getItemCount(); i++) {
                        ArticlesInfo articlesInfo = userCenterArticlesItemAdapter.getItem(i);
                        if (i == position) {
                            articlesInfo.setSelected(true);
                        } else {
                            articlesInfo.setSelected(false);
                        }
                        userCenterArticlesItemAdapter.set(i, articlesInfo);
                    }
                    UserCenterHelper.startCustomWebViewFgt(UserCenterActivity.this, userCenterArticlesItemAdapter.getItem(position).getUrl(), mUserCenterInfo.getToken());

                    UserCenterHelper.reportSdkLog(UserCenterActivity.this, userCenterArticlesItemAdapter.getItem(position).getCode());
                }
            });
            mRvUnionCenterList.setAdapter(userCenterArticlesItemAdapter);
        } else {
            userCenterArticlesItemAdapter.replaceAll(UserCenterHelper.getArticlesInfoList(mUserCenterInfo));
        }

        // On every load the first article is selected, scrolled to and opened, so a refresh resets
        // the selection to position 0. With no articles, the settings fragment is opened instead.
        if (userCenterArticlesItemAdapter.getItemCount() > 0) {
            ArticlesInfo articlesInfo = userCenterArticlesItemAdapter.getItem(0);
            articlesInfo.setSelected(true);
            userCenterArticlesItemAdapter.set(0, articlesInfo);

            mRvUnionCenterList.smoothScrollToPosition(0);
            UserCenterHelper.startCustomWebViewFgt(UserCenterActivity.this, articlesInfo.getUrl(), mUserCenterInfo.getToken());
        } else {
            // The settings fragment receives the whole user center data serialized to JSON by
            // Gson.
            startFragment("SettingsFgt", new Gson().toJson(mUserCenterInfo), true);
        }
    }

    /**
     * Requests the red-dot state and applies it to the tiles, the global red-dot flag and the
     * floating icon. It runs after each load, after the customer service dialog reports success,
     * and after clickVip succeeds. Failures and exceptions are only logged, so the tiles keep
     * their previous state.
     */
    private void setupRedDotItem() {
        UnionHttpApi.getRedDot(this, serverId, roleId, new DispatcherCallback<RedDotInfo>() {
            @Override
            public void onSuccess(String message, RedDotInfo redDotInfo) {
                try {
                    if (redDotInfo != null) {
                        mRedDotInfo = redDotInfo;
                        // When the account has vip, the first vip entry with a non-empty icon list
                        // supplies the label and icon. The second icon is used when there is a vip
                        // red dot and a second icon exists. For example, hasVipRedDot with icons
                        // [plain, dot] gives dot.
                        if (mRedDotInfo.isHasVip()) {
                            String func = "";
                            String icon = "";
                            if (mUserCenterInfo != null && mUserCenterInfo.getIconsList() != null && mUserCenterInfo.getIconsList().size() > 0) {
                                for (UserCenterInfo.Icons icons : mUserCenterInfo.getIconsList()) {
                                    if (icons.getCode().equals("vip")) {
                                        if (icons.getIconList() != null && icons.getIconList().size() > 0) {
                                            icon = icons.getIconList().get(0);
                                            func = icons.getFunc();
                                            if (mRedDotInfo.isHasVipRedDot() && icons.getIconList().size() > 1) {
                                                icon = icons.getIconList().get(1);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                            // An empty label means the server sent no usable vip entry, so no tile
                            // is added.
                            if (!TextUtils.isEmpty(func)) {
                                // The vip tile carries type 0 and empty link and pictures.
                                // onTabViewItemClick handles vip by its code and opens
                                // mRedDotInfo.getVipUrl instead.
                                UCViewInfo ucViewInfo = new UCViewInfo(icon, func, 0, "", "", "", "vip");

                                // An existing vip tile is replaced in place. Otherwise the tile is
                                // appended, so it comes last, and setupTabView rebuilds the grid
                                // so the column count grows. For example, five portrait tiles
                                // become six columns.
                                boolean isReplaceVip = false;
                                if (userCenterTabViewItemAdapter != null && userCenterTabViewItemAdapter.getItemCount() > 0) {
                                    for (int i = 0; i < userCenterTabViewItemAdapter.getItemCount(); i++) {
                                        if (userCenterTabViewItemAdapter.getItem(i).getCode().equals("vip")) {
                                            userCenterTabViewItemAdapter.set(i, ucViewInfo);
                                            isReplaceVip = true;
                                            break;
                                        }
                                    }
                                }

                                if (!isReplaceVip) {
                                    unionUCGridViewInfoList.add(ucViewInfo);

                                    setupTabView();
                                }
                            }
                        } else {
                            // Without vip, the first vip tile is removed, but only when the
                            // backing list holds vip at the same index. The grid is then rebuilt
                            // with one tile fewer.
                            if (userCenterTabViewItemAdapter != null && userCenterTabViewItemAdapter.getItemCount() > 0) {
                                for (int i = 0; i < userCenterTabViewItemAdapter.getItemCount(); i++) {
                                    if (userCenterTabViewItemAdapter.getItem(i).getCode().equals("vip")) {
                                        if (unionUCGridViewInfoList.get(i) != null && unionUCGridViewInfoList.get(i).getCode().equals("vip")) {
                                            unionUCGridViewInfoList.remove(i);

                                            setupTabView();
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // Swaps the customer tile's icon: the second icon when there is a customer
                        // red dot and a second icon exists, otherwise the first. For example, a
                        // customer red dot with icons [plain, dot] gives dot.
                        if (userCenterTabViewItemAdapter != null && userCenterTabViewItemAdapter.getItemCount() > 0) {
                            for (int i = 0; i < userCenterTabViewItemAdapter.getItemCount(); i++) {
                                if (userCenterTabViewItemAdapter.getItem(i).getCode().equals("customer")) {
                                    String func = "";
                                    String icon = "";
                                    if (mUserCenterInfo != null && mUserCenterInfo.getIconsList() != null && mUserCenterInfo.getIconsList().size() > 0) {
                                        for (UserCenterInfo.Icons icons : mUserCenterInfo.getIconsList()) {
                                            if (icons.getCode().equals("customer")) {
                                                if (icons.getIconList() != null && icons.getIconList().size() > 0) {
                                                    icon = icons.getIconList().get(0);
                                                    func = icons.getFunc();
                                                    if (mRedDotInfo.isHasCustomerRedDot() && icons.getIconList().size() > 1) {
                                                        icon = icons.getIconList().get(1);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    if (!TextUtils.isEmpty(func)) {
                                        UCViewInfo ucViewInfo = new UCViewInfo(icon, func, 0, "", "", "", "customer");
                                        userCenterTabViewItemAdapter.set(i, ucViewInfo);
                                    }
                                    break;
                                }
                            }
                        }

                        // The global flag is true when there is a customer red dot, or when vip is
                        // shown and has its own red dot.
                        if (mRedDotInfo.isHasCustomerRedDot() || (mRedDotInfo.isHasVip() && mRedDotInfo.isHasVipRedDot())) {
                            UnionApi.isShowRedDot = true;
                        } else {
                            UnionApi.isShowRedDot = false;
                        }

                        // Posting to the main looper makes the floating icon refresh on the main
                        // thread, after the flag above has been set, whatever thread delivered
                        // this callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                FloatingView.get().setIconImage();
                            }
                        });
                    } else {
                        Log.e(TAG, "redDotInfo is null");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "setupRedDotItem catch Exception");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "setupRedDotItem onFailure");
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "setupRedDotItem get result error");
            }
        });
    }

    /**
     * Registers on the shared CallbackManager singleton and is called only on the first successful
     * load. Each successful bind or real-name step refreshes the page with the HUD, until
     * onDestroy releases them.
     */
    private void setBindListener() {
        // A bind-phone request from elsewhere opens the bind fragment on the main thread and
        // clears the article selection, since that fragment replaces the article page.
        CallbackManager.getInstance().setApiToBindPhoneCallback(new DispatcherSuccess<None>() {
            @Override
            public void onSuccess(String msg, None none) {
                try {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            startFragment("BindPhoneFgt", true);
                            setArticlesItemAdapterNoSelect();
                        }
                    });
                } catch (Exception e) {

                }
            }
        });

        CallbackManager.getInstance().setApiBindBasicCallback(new DispatcherSuccess<UnionUser>() {
            @Override
            public void onSuccess(String msg, UnionUser user) {
                try {
                    // Shows a success toast before the HUD refresh, so the binding tile picks up
                    // the new phone state.
                    Utils.toast(UserCenterActivity.this, "绑定手机成功");
                    refreshData(false, true);
                } catch (Exception e) {

                }
            }
        });

        CallbackManager.getInstance().setApiBindWechatCallback(new DispatcherSuccess<None>() {
            @Override
            public void onSuccess(String msg, None none) {
                try {
                    refreshData(false, true);
                } catch (Exception e) {

                }
            }
        });

        CallbackManager.getInstance().setApiRealNameBasicCallback(new DispatcherSuccess<UnionUser>() {
            @Override
            public void onSuccess(String msg, UnionUser user) {
                try {
                    refreshData(false, true);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Routes a tile click by the tile's code. Whichever branch runs, including one that opens
     * nothing, the code is logged at the end.
     */
    private void onTabViewItemClick(int position) {
        UCViewInfo ucViewInfo = userCenterTabViewItemAdapter.getItem(position);

        switch (ucViewInfo.getCode()) {
            case "customer"://客服
                // Once the customer service dialog reports success, the red dots are fetched again
                // so the customer icon and the global flag update.
                DispatcherSuccess dispatcherSuccess = new DispatcherSuccess() {
                    @Override
                    public void onSuccess(String msg, Object data) {
                        setupRedDotItem();
                    }
                };
                // Of the web callbacks, only jsAskConsume acts, passing null to apiConsumeOrders.
                WebDispatcher webDispatcher = new WebDispatcher() {
                    @Override
                    public void rechargeResult(String message) {

                    }

                    @Override
                    public void jsAskConsume(String message) {
                        UnionApi.getInstance().apiConsumeOrders(UserCenterActivity.this, null);
                    }

                    @Override
                    public void gtEvent(String message) {

                    }
                };
                WebViewDialogManager.getInstance().openCs(this, unionRole, webDispatcher, dispatcherSuccess);
                LogManager.getInstance().sdkLog(this, "click_cs_btn");
                break;
            case "setting"://设置
                if (mUserCenterInfo != null) {
                    startFragment("SettingsFgt", new Gson().toJson(mUserCenterInfo), true);
                    setArticlesItemAdapterNoSelect();
                } else {
                    Log.e(TAG, "userCenterInfo is null");
                }
                break;
            case "binding"://绑定手机
                // A bound phone opens the rebind fragment when cfg allows changing it, and
                // otherwise only shows a toast with the phone. With no phone, or no data yet, the
                // bind fragment opens.
                if (mUserCenterInfo != null && !TextUtils.isEmpty(mUserCenterInfo.getPhone())) {
                    if (cfg != null && cfg.isCanChangePhone()) {
                        startFragment("RebindPhoneFgt", mUserCenterInfo.getPhone(), true);
                        setArticlesItemAdapterNoSelect();
                    } else {
                        Utils.toast(this, "该账号已绑定手机" + mUserCenterInfo.getPhone());
                    }
                } else {
                    startFragment("BindPhoneFgt", true);
                    setArticlesItemAdapterNoSelect();
                }
                break;
            case "vip":
                // Needs a non-empty vip URL from the last red-dot response. When a vip red dot is
                // showing, the click is reported to the server and the red dots are re-fetched
                // after it succeeds.
                if (mRedDotInfo != null && !TextUtils.isEmpty(mRedDotInfo.getVipUrl())) {
                    startFragment("VipCertFgt", mRedDotInfo.getVipUrl(), false);
                    setArticlesItemAdapterNoSelect();

                    if (mRedDotInfo.isHasVipRedDot()) {
                        UnionHttpApi.clickVip(this, serverId, roleId, new DispatcherSuccess<JsonObject>() {
                            @Override
                            public void onSuccess(String msg, JsonObject jsonObject) {
                                setupRedDotItem();
                            }
                        });
                    }
                }
                break;
            // Server-defined tiles: type 1 opens a picture, landscape or portrait by orientation;
            // type 2 opens the link with the token. Any other type opens nothing but still clears
            // the article selection.
            default:
                if (mUserCenterInfo != null) {
                    if (ucViewInfo.getType() == 1) {
                        startFragment("CustomPicFgt", Utils.isScreenLandscape(this) ? ucViewInfo.gethPic() : ucViewInfo.getvPic(), false);
                    } else if (ucViewInfo.getType() == 2) {
                        UserCenterHelper.startCustomWebViewFgt(UserCenterActivity.this, ucViewInfo.getLink(), mUserCenterInfo.getToken());
                    }
                    setArticlesItemAdapterNoSelect();
                } else {
                    Log.e(TAG, "userCenterInfo or userCenterInfo.getToken() is null");
                }
                break;
        }

        UserCenterHelper.reportSdkLog(this, ucViewInfo.getCode());
    }

    /**
     * Clears every article's selected state when another page takes the place of the article
     * content.
     */
    private void setArticlesItemAdapterNoSelect() {
        if (userCenterArticlesItemAdapter != null && userCenterArticlesItemAdapter.getItemCount() > 0) {
            for (int i = 0; i < userCenterArticlesItemAdapter.getItemCount(); i++) {
                ArticlesInfo articlesInfo = userCenterArticlesItemAdapter.getItem(i);
                articlesInfo.setSelected(false);
                userCenterArticlesItemAdapter.set(i, articlesInfo);
            }
        }
    }

    /**
     * Switching account registers the login callback before login starts, sets the static switch
     * mode, closes this page and starts login. The listener is read at click time, so a successful
     * login passes the new user to the listener that was current then.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(this, "btn_union_switchAccount")) {
            UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();

            CallbackManager.getInstance().setApiLoginBasicCallback(new DispatcherCallback<UnionUser>() {
                @Override
                public void onSuccess(String msg, UnionUser user) {
                    if (unionListener != null) {
                        unionListener.changeAccountEvent(user);
                    }
                    finish();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // 切换账号失败回调
                    Utils.toast(UserCenterActivity.this, "切换账号失败：errCode：" + code + "，" + msg);
                }

                @Override
                public void onError(Exception e) {

                }
            });

            UserCenterHelper.reportSdkLog(this, "switch_account");

            UnionApi.SWITCH_ACCOUNT_MODE = true;
            finish();
            UnionApi.getInstance().startLogin();
        } else if (id == Resource.getId(this, "btn_union_center_arrow")) {
            finish();
        }
    }

    /**
     * Every close plays the exit animation from UserCenterHelper, including closes caused by
     * failed loads.
     */
    @Override
    public void finish() {
        super.finish();
        UserCenterHelper.startActivityAnim(this);

        if (isAccountCancSuccess) {
            ProgressHUD.show(UnionApi.mActivity);
            isAccountCancSuccess = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Receives the creation time recorded in onCreate.
        UserCenterHelper.onDestroy(startTime);
        CallbackManager.getInstance().setApiToBindPhoneCallback(null);
        CallbackManager.getInstance().setApiBindBasicCallback(null);
        CallbackManager.getInstance().setApiBindWechatCallback(null);
        CallbackManager.getInstance().setApiRealNameBasicCallback(null);
        super.onDestroy();
    }
}
