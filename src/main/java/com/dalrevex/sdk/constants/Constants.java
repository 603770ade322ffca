/*
 * Holds the SDK's shared codes as constants grouped inside source-retained annotation types, so
 * androidx lint can check that a parameter or field marked with, say, @PayType only receives one
 * of the listed values. Because retention is SOURCE, the annotations are gone after compilation
 * and only the constant values remain, each implicitly public, static and final. String groups
 * cover UI keys, item types and payment channels, while int groups cover settings, login,
 * download, anti-addiction, order and payment result codes.
 */
package com.dalrevex.sdk.constants;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Constants {

    /**
     * The allowed set is every String member of ConstantType; the int codes declared further down
     * in the same body are not in it and act only as plain constants.
     */
    @StringDef(value = {
            ConstantType.UI_STACK_NAME,
            ConstantType.UI_MODE,
            ConstantType.UNION_ROLE,
            ConstantType.UNION_UPDATE,
            ConstantType.USER_CENTER_INFO,
            ConstantType.OTHER_ITEM_TYPE_GAME_CIRCLE,
            ConstantType.OTHER_ITEM_TYPE_ARTICLE,
            ConstantType.OTHER_ITEM_TYPE_SWITCH_ACCOUNT,

            ConstantType.TAB_ITEM_TYPE_BINDED_PHONE,
            ConstantType.TAB_ITEM_TYPE_WECHAT_PUBLIC,
            ConstantType.TAB_ITEM_TYPE_QQ,
            ConstantType.TAB_ITEM_TYPE_VIP,
            ConstantType.TAB_ITEM_TYPE_SETTINGS,
            ConstantType.TAB_ITEM_TYPE_CUSTOMER_SERVICE,
            ConstantType.TAB_ITEM_TYPE_RAIDERS,

    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConstantType {
        String UI_STACK_NAME = "FragmentStack";
        String UI_MODE = "UiMode";
        String UNION_ROLE = "UnionRole";
        String UNION_UPDATE = "UnionUpdate";
        String USER_CENTER_INFO = "UserCenterInfo";
        //其它项
        String OTHER_ITEM_TYPE_GAME_CIRCLE = "game_circle";//游戏圈
        // Item types are compared as exact lowercase text, so a value such as "Article" would not
        // match this constant.
        String OTHER_ITEM_TYPE_ARTICLE = "article";//攻略
        String OTHER_ITEM_TYPE_SWITCH_ACCOUNT = "switch_account";//切换账号

        //账号设置项
        int SETTINGS_ITEM_TYPE_MODIFY_PWD = 150;
        // Settings codes run from 150 to 155, and the cancellation and certification codes below
        // carry on the same sequence up to 162, so none of these int codes repeat.
        int SETTINGS_ITEM_TYPE_BIND_WECHAT = 151;
        int SETTINGS_ITEM_TYPE_REAL_NAME = 152;
        int SETTINGS_ITEM_TYPE_SERVICE_AGREEMENT = 153;
        int SETTINGS_ITEM_TYPE_PRIVACY_AGREEMENT = 154;
        int SETTINGS_ITEM_TYPE_ACCOUNT_CANCELLATION = 155;

        //账号注销
        int ACCOUNT_CANCELLATION_TYPE_ABNORMAL_TIP = 156;
        int ACCOUNT_CANCELLATION_TYPE_CERTIFIED_TIP = 157;

        //认证
        int CERTIFIED_TYPE_PHONE = 158;
        int CERTIFIED_TYPE_PWD_COMMON = 159;
        int CERTIFIED_TYPE_PWD_GOAT = 160;
        int CERTIFIED_TYPE_WX = 161;
        int CERTIFIED_TYPE_TAPTAP = 162;

        //Tab
        String TAB_ITEM_TYPE_BINDED_PHONE = "binding";//绑定手机
        // Tab strings differ from the other-item strings even where both mean a guide: the tab
        // uses "game_guide" while OTHER_ITEM_TYPE_ARTICLE uses "article".
        String TAB_ITEM_TYPE_WECHAT_PUBLIC = "official_account";//微信公众号
        String TAB_ITEM_TYPE_QQ = "qq_group";//QQ群
        String TAB_ITEM_TYPE_VIP = "vip";//会员服务
        String TAB_ITEM_TYPE_SETTINGS = "setting";//账号设置
        String TAB_ITEM_TYPE_CUSTOMER_SERVICE = "customer";//官方客服
        String TAB_ITEM_TYPE_RAIDERS = "game_guide";//攻略

        //登录项
        int LOGIN_TYPE_ITEM_PHONE_SHANYAN = 200;//手机一键登录（闪验）
        // Login codes start a separate block from 200 to 206, leaving a gap after the
        // certification codes that stop at 162.
        int LOGIN_TYPE_ITEM_PHONE = 201;//手机号验证登录
        int LOGIN_TYPE_ITEM_WECHAT = 202;//微信登录
        int LOGIN_TYPE_ITEM_ACCOUNT = 203;//帐号登录
        int LOGIN_TYPE_ITEM_TAPTAP = 204;//TapTap登录
        int LOGIN_TYPE_ITEM_FAST_REGISTER = 205;//极速注册
        int LOGIN_TYPE_ITEM_VISITOR_LOGIN = 206;//游客登录

    }

    /**
     * Download states are all negative, from -1 to -3, so none of them equals zero or any positive
     * number.
     */
    @IntDef(value = {
            DownloadState.DOWNLOAD_STATE_ERROR,
            DownloadState.DOWNLOAD_STATE_PAUSED,
            DownloadState.DOWNLOAD_STATE_WARN,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadState {
        int DOWNLOAD_STATE_ERROR = -1;//下载出错
        int DOWNLOAD_STATE_PAUSED = -2;//下载暂停
        int DOWNLOAD_STATE_WARN = -3;//下载风险
    }

    /**
     * PayType and PayWay share "cmb" and "nowcode" but part ways on the same member name:
     * PayType.IPAYNOW is "ipaynow" while PayWay.IPAYNOW is "Now", and PayWay mixes letter case, so
     * string matching must use the constant from the right group.
     */
    @StringDef(value = {
            PayType.CMB,
            PayType.IPAYNOW,
            PayType.NOWCODE,
            PayType.NATIVE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
        String CMB = "cmb";
        String IPAYNOW = "ipaynow";
        String NOWCODE = "nowcode";
        String NATIVE = "native";
    }

    @StringDef(value = {
            PayWay.CMB,
            PayWay.ALIPAY,
            PayWay.IPAYNOW,
            PayWay.WECHAT,
            PayWay.NOWCODE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayWay {
        String CMB = "cmb";
        String ALIPAY = "Alipay";
        String IPAYNOW = "Now";
        String WECHAT = "Wechat";
        String NOWCODE = "nowcode";
    }

    /**
     * Anti-addiction codes fill 2006 to 2014 but are declared out of numeric order, e.g. N_RN_OT
     * is 2006 while N_RN_N_OT is 2007.
     */
    @IntDef(value = {
            AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER8,
            AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_BETWEEN_8AND16,
            AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER_BETWEEN_16AND18,
            AddictionType.N_RN_N_OT,
            AddictionType.N_RN_N_OT_ALERT,
            AddictionType.RN_UNDERAGE_N_OT,
            AddictionType.N_RN_OT,
            AddictionType.RN_UNDERAGE_PLAY_TIME_OVER,
            AddictionType.RN_UNDERAGE_NOT_PLAY_TIME,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AddictionType {
        int NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER8 = 2012;//未成年时间到
        int NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_BETWEEN_8AND16 = 2013;//未成年时间到
        int NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER_BETWEEN_16AND18 = 2014;//未成年时间到
        int N_RN_N_OT = 2007;//未实名认证
        int N_RN_N_OT_ALERT = 2011;//未实名认证警告
        int N_RN_OT = 2006;//已过期
        int RN_UNDERAGE_NOT_PLAY_TIME = 2010;
        int RN_UNDERAGE_N_OT = 2009;
        int RN_UNDERAGE_PLAY_TIME_OVER = 2008;//已过期
    }

    /**
     * Order-creation codes 2000 to 2005 end just below the anti-addiction block at 2006, so the
     * two groups never share a value, and the two channel limits use the separate values 100016
     * and 100018.
     */
    @IntDef(value = {
            CreateOrderResultType.N_REAL_NAME,
            CreateOrderResultType.RECHARGE_OVER,
            CreateOrderResultType.RECHARGE_OVER_BY_PLATFORM,
            CreateOrderResultType.UNDERAGE_CANNOT_RECHARGE,
            CreateOrderResultType.UNDERAGE_16_RECHARGE_OVER,
            CreateOrderResultType.UNDERAGE_16_MON_RECHARGE_OVER,
            CreateOrderResultType.UNDERAGE_18_RECHARGE_OVER,
            CreateOrderResultType.UNDERAGE_18_MON_RECHARGE_OVER,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateOrderResultType {
        int N_REAL_NAME = 2000;//未实名认证
        int UNDERAGE_CANNOT_RECHARGE = 2001;//未成年不允许充值
        int UNDERAGE_16_RECHARGE_OVER = 2002;//16周岁以下用户当前充值金额超过限制
        int UNDERAGE_16_MON_RECHARGE_OVER = 2003;//16周岁以下用户当月充值金额超过限制
        int UNDERAGE_18_RECHARGE_OVER = 2004;//18周岁以下用户当前充值金额超过限制
        int UNDERAGE_18_MON_RECHARGE_OVER = 2005;//18周岁以下用户当月充值金额超过限制
        int RECHARGE_OVER = 100016;//渠道充值超过限制
        int RECHARGE_OVER_BY_PLATFORM = 100018;//平台单渠道充值超过限制
    }


    /**
     * Success is 0, and 1 and 2 mark the two non-success outcomes.
     */
    @IntDef(value = {
            PayResultType.PAY_SUCCESS,
            PayResultType.PAY_FAILURE,
            PayResultType.PAY_ERROR,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayResultType {
        int PAY_SUCCESS = 0;
        int PAY_FAILURE = 1;
        int PAY_ERROR = 2;
    }


}
