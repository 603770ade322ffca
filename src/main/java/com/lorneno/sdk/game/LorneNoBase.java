/*
 * Holds the process-wide SDK session as a lazily created singleton. It initialises platform
 * endpoints, completes login, fetches the recharge list, builds payment orders and answers config
 * queries. initSDK checks five required config keys and then calls the EVE init endpoint. The
 * reply fills m_platformConfig with the log, pay, auth and callback URLs and hands them to
 * DoubleHttpApi. LoginSuccess stores the platform's tokens in the same m_platformConfig and sets
 * LoginFlag, which GetPay requires. Most asynchronous results reach the caller's Distributor
 * through DistributorManager, always with code -1 on failure.
 */
package com.lorneno.sdk.game;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorneno.sdk.Logger;
import com.lorneno.sdk.bean.DoubleUser;
import com.lorneno.sdk.bean.EveDataBean;
import com.lorneno.sdk.bean.LoginDataBean;
import com.lorneno.sdk.bean.PayDataBean;
import com.lorneno.sdk.bean.PaymentDataBean;
import com.lorneno.sdk.common.interfaces.Distributor;
import com.lorneno.sdk.common.interfaces.DistributorCallBack;
import com.lorneno.sdk.common.interfaces.DistributorManager;
import com.lorneno.sdk.common.utils.DoubleConfigUtils;
import com.lorneno.sdk.game.log.DoubleLogSession;
import com.lorneno.sdk.game.log.DoubleLogType;
import com.lorneno.sdk.game.log.DoubleLogUploadTask;
import com.lorneno.sdk.game.platform.PlatformConfig;
import com.lorneno.sdk.game.utils.DoubleTools;
import com.lorneno.sdk.http.DoubleHttpApi;
import com.lorneno.sdk.init.PlatformParamsType;
import com.lorneno.sdk.pay.DoublePayParams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State written by one flow is read by later ones. Init must succeed before the login and pay URLs
 * are set. Login must succeed before GetPay proceeds, and it supplies the token sent with the
 * pay-list and pay requests.
 */
public class LorneNoBase {

	/**
	 * EVE 是否初始化完成 True - 成功，False - 失败
	 */
	public static boolean isEveInit = false;

	/**
	 * LorneNoBase Instance
	 */
	private static LorneNoBase Instance = null;

	/**
	 * EVE初始化返回数据
	 */
	private String eveData;

	/**
	 * 版本号
	 */
	private String mResVersion = "1.0.0";

	/**
	 * 区域
	 */
	private String mArea = "China";

	/**
	 * BI地址
	 */
	private String mBiUrl = "";
	
	/**
	 * 平台相关参数
	 */
	PlatformConfig m_platformConfig = new PlatformConfig();

	/**
	 * 登录标志
	 */
	private boolean LoginFlag = false;

	/**
	 * 构造函数
	 */
	private LorneNoBase() {
	}

	/**
	 * 单例创建DoubleGameBase
	 * 
	 * @return LorneNoBase Instance
	 */
	public static LorneNoBase getInstance() {

		// Double-checked creation: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both saw null from each creating one.
		if (Instance == null) {
			synchronized (LorneNoBase.class) {

				if (Instance == null) {
					Instance = new LorneNoBase();
				}

			}
		}
		return Instance;
	}

	/**
	 * EVE初始化
	 * 
	 * @param activity
	 *            当前的 Activity 上下文对象
	 * @param dispatcher
	 *            SDK异步回调监听器
	 * 
	 */
	public void initSDK(Activity activity, Distributor<String> dispatcher) {

		Logger.print("Method-Init");

		// 判断是否有渠道配置参数
		String string_GameID = DoubleConfigUtils.getString(activity, "DOUBLE_GAME_ID");
		String string_PlatformID = DoubleConfigUtils.getString(activity, "DOUBLE_PLATFORM_ID");
		String string_AppVersion = DoubleConfigUtils.getString(activity, "DOUBLE_APP_VERSION");
		String string_PlatformType = DoubleConfigUtils.getString(activity, "DOUBLE_PLATFORM_TYPE");
		String string_EveNode = DoubleConfigUtils.getString(activity, "DOUBLE_EVE_NODE");

		// All five keys must be non-empty for init to proceed; GetPlatformParams reads the same
		// keys.
		if (!TextUtils.isEmpty(string_GameID) 
		&& !TextUtils.isEmpty(string_PlatformID)
		&& !TextUtils.isEmpty(string_PlatformType) 
		&& !TextUtils.isEmpty(string_EveNode)
		&& !TextUtils.isEmpty(string_AppVersion)) {
			// The result reaches dispatcher asynchronously from initEve, while a config failure is
			// reported synchronously below.
			initEve(activity, dispatcher);

		} else {

			Logger.print("渠道配置参数不全！！！");
			//todo 支持多语言
			DistributorManager.getInstance().onFailure(dispatcher, -1, "渠道配置参数不全");
		}

	}

	/**
	 * init EveData
	 * @param activity
	 * @param dispatcher
	 */
	private void initEve(final Activity activity, final Distributor<String> dispatcher){
		// With no network the request is never sent and the dispatcher fails at once.
		if (!DoubleTools.isNetworkAvailable(activity)) {
			Logger.print("无网络连接...初始化失败!!!");
			//todo 支持多语言
			DistributorManager.getInstance().onFailure(dispatcher, -1, "无网络连接...初始化失败!!!");

		} else {

			// The TypeToken tells the HTTP layer to parse the reply into EveDataBean; data is the
			// raw reply string, which is kept as eveData.
			DoubleHttpApi.initEve(activity, new DistributorCallBack<EveDataBean>() {
				
				@Override
				public void onSuccess(String data, EveDataBean response) {
					
					// Static flag, so it reflects the most recent init outcome across the whole
					// process.
					isEveInit = true;
					Logger.print("init data = " + data);

					// 日志地址
					m_platformConfig.setLog_url(response.getLog());
					// 支付
					m_platformConfig.setPay_url(response.getPay());
					// 登录
					m_platformConfig.setAuth_url(response.getAuth());
					// 支付回调
					m_platformConfig.setPay_callback(response.getCallback());
					// 保存Eve返回的Data
					eveData = data;
					// 登录地址
					String strLoginURL = m_platformConfig.getAuth_url();
					// 支付地址
					String strPayURL = m_platformConfig.getPay_url();
					
					// 日志地址截取到最后一个"/"（含），用于设置日志服务url
					String strLogNoLastSlash = m_platformConfig.getLog_url().substring(0,m_platformConfig.getLog_url().lastIndexOf("/")+1);  
					
					//transfer API url to Http server module
					DoubleHttpApi.initSetUrl(activity,strLogNoLastSlash, strLoginURL, strPayURL);

					//todo 支持多语言
					DistributorManager.getInstance().onSuccess(dispatcher, "初始化成功", data);
					
				}

				@Override
				public void onFailure(int errCode, String errMsg) {

					// The server's errCode and errMsg are dropped in favour of -1 and a fixed
					// message.
					isEveInit = false;
					//todo 支持多语言
					DistributorManager.getInstance().onFailure(dispatcher, -1, "初始化失败哦" );

				}

				@Override
				public void onError(Exception e) {

					isEveInit = false;
					Logger.print(e.getMessage());
					//todo 支持多语言
					DistributorManager.getInstance().onFailure(dispatcher, -1, "init error : " + e.getMessage());
				}
			} , new TypeToken<EveDataBean>() {});
		}

	}

	/**
	 * send LoginSuccess event
	 * SDK登录成功回调，将SDK返回的json串提交平台验证
	 * @param activity
	 * @param json
	 * @param user_id
	 * @param token_key
	 * @param dispatcher
	 */
	public void LoginSuccess(final Activity activity, String json, String user_id, String token_key, final Distributor<DoubleUser> dispatcher){
		// Sends the channel's login json and token_key to the platform. On success, the returned
		// tokens replace any left in m_platformConfig by an earlier login.
		DoubleHttpApi.loginSuccess(activity, new DistributorCallBack<LoginDataBean>() {
			
			@Override
			public void onSuccess(String data, LoginDataBean response) {
				Logger.print("平台登录成功");

				//扩展信息
				String ext_data = response.getExt_dataAsJsonString();

				// These values are read later by StartGame, PlatformGetPayList and GetPay.
				m_platformConfig.setAccess_token(response.getAccess_token());
				m_platformConfig.setRefresh_token(response.getRefresh_token());
				m_platformConfig.setPlatform_uid(String.valueOf(response.getPlatform_uid()));
				m_platformConfig.setFed_id(response.getFed_id());
				m_platformConfig.setNew_user(response.getNew_user());
				// 保存登录数据
				m_platformConfig.setLogin_json(data);
				m_platformConfig.setChan_ext_data(ext_data);
				
				// The null argument becomes a null isLoginProcess array, which StartGame does not
				// read.
				StartGame(m_platformConfig, dispatcher, null);
				
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				// The server errCode is replaced by -1, but its message is passed on unchanged.
				DistributorManager.getInstance().onFailure(dispatcher, -1, errMsg);
			}

			@Override
			public void onError(Exception e) {
				DistributorManager.getInstance().onFailure(dispatcher, -1, e.getMessage());
			}
		}, json, token_key, new TypeToken<LoginDataBean>() {});
	}

	/**
	 * 平台登录失败
	 * @param activity
	 * @param sLoginFailureMessage
	 */
	public void PlatformLoginFailure(Activity activity, String sLoginFailureMessage){

		Logger.print("loginFailure", sLoginFailureMessage);

		// Uploads the failure text as an auth-type log entry; no dispatcher is notified.
		DoubleLogUploadTask.getInstance().PostExecute(activity, sLoginFailureMessage, DoubleLogType.auth.toString());
	}
	

	/**
	 * 获取登录结果
	 * 
	 * @return 登录结果 True - 登录成功， False - 未登录
	 */
	public boolean isLoginFlag() {

		return LoginFlag;
	}

	/**
	 * 设置登录结果
	 * 
	 * @param loginFlag
	 */
	public void setLoginFlag(boolean loginFlag) {
		LoginFlag = loginFlag;
		// Any change of the flag clears the log session user, even when it is set to true; only
		// StartGame installs a user.
		DoubleLogSession.getInstance().setSession(null);
	}

	/**
	 * 开始游戏
	 * @param platformConfig
	 * @param dispatcher
	 */
	private void StartGame(PlatformConfig platformConfig, Distributor<DoubleUser> dispatcher, boolean... isLoginProcess) {

		// Set before the dispatcher is told of success, so GetPay's login check passes from then
		// on.
		LoginFlag = true;
		// 保存登录数据到Session
		DoubleUser user = new DoubleUser();
		user.setmToken(platformConfig.getAccess_token());
		user.setmChannelUserId(platformConfig.getPlatform_uid());
		user.setmUserID(platformConfig.getFed_id());
		user.setmJson(platformConfig.getLogin_json());

		// The same user object goes into the log session and to the dispatcher.
		DoubleLogSession.getInstance().setSession(user);
		// todo 多语言
		DistributorManager.getInstance().onSuccess(dispatcher, "登录成功数据回调", user);
	}
	
	/**
	 * 获取充值列表
	 * @param activity
	 * @param category
	 * @param dispatcher
	 */
	public void PlatformGetPayList(final Activity activity, String category, final Distributor<String> dispatcher){
		// The category is the only parameter in the map; the access token from the last login is
		// passed alongside it.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("category", category);

		DoubleHttpApi.payList(activity, new DistributorCallBack<ArrayList<PayDataBean>>() {
			
			@Override
			public void onSuccess(String data, ArrayList<PayDataBean> response) {

				// 保存pay json
				m_platformConfig.setPay_json(data);

				// The raw list JSON, not the parsed list, is what the dispatcher receives and what
				// is kept as pay_json.
				Logger.print("获取充值列表成功!!! pay list=" + data);
				//todo 多语言
				DistributorManager.getInstance().onSuccess(dispatcher, "获取充值列表成功", data);
				
			}
			
			@Override
			public void onFailure(int errCode, String errMsg) {
				//todo 多语言
				DistributorManager.getInstance().onFailure(dispatcher, -1, "获取充值列表失败");
			}

			@Override
			public void onError(Exception e) {
				Logger.print("获取充值列表异常!!!产品检查配置!!!");
				// Exceptions go to onError here, unlike the other flows in this class, which turn
				// them into onFailure with -1.
				DistributorManager.getInstance().onError(dispatcher,e);
			}
		},m_platformConfig.getAccess_token(), data, new TypeToken<ArrayList<PayDataBean>>() {});
	}
	
	public void GetPay(final Activity activity, final DoublePayParams payParams, final Distributor<DoublePayParams> dispatcher) {
		// Without a completed login the method returns after logging, and the dispatcher is never
		// called.
		if (!LoginFlag) {

			Logger.print("Method GetPay", "登录状态异常");
			return;
		}
		
		DoubleHttpApi.pay(activity, new DistributorCallBack<PaymentDataBean>() {
			
			@Override
			public void onSuccess(String data, PaymentDataBean response) {
				// res is null when the reply's "pay_json" is missing or not an object (e.g. JSON null).
				JsonObject json = new Gson().fromJson(data, JsonObject.class);
				//pay_json
				JsonObject res = json.get("pay_json") instanceof JsonObject ? json.getAsJsonObject("pay_json") : null;
				// 准备支付数据
				Bundle mBundle = new Bundle();
				// When pay_json is a non-empty object, each of time, product_id, game_coin, sign
				// and ext must be present with a readable value here.
				if(res != null && !res.isEmpty()){
					String time = res.get("time").getAsString();
					String product_id = res.get("product_id").getAsString();
					int game_coin = res.get("game_coin").getAsInt();
					String sign = res.get("sign").getAsString();

					
					mBundle.putString("PAY_EXT_DATA", res.get("ext").getAsString());
					mBundle.putString("ORDER_TIME", time);
					mBundle.putString("PRODUCT_ID", product_id);
					mBundle.putInt("PAY_ITEM_NUM", game_coin);
					mBundle.putString("PAY_PLATFORM_SIGN", sign);
				}else{
					// Otherwise only the response's ext_data is passed on, and the order time,
					// product, coin count and sign keys are absent from the bundle.
					mBundle.putString("PAY_EXT_DATA", response.getExt_data());
				}

				payParams.getmPayType();
				String mItemId = payParams.getmItemId();
				String mItemName = payParams.getmItemName();
				payParams.getmItemCount();
				// The amount becomes a float for the MONEY key; for example, an amount of 6.00 is
				// stored as 6.0f.
				float mItemAmount = payParams.getmItemAmount().valueOfMoney().floatValue();
				payParams.getmExtrasParams();
				String mMultPay = payParams.getmMultPay();
				payParams.getmOrderId();
				String mServerId = payParams.getmRoleInfo().getServerId();
				String mRoleId = payParams.getmRoleInfo().getRoleId();
				mBundle.putString("USER_NAME", payParams.getmRoleInfo().getRoleName());
				mBundle.putFloat("MONEY", mItemAmount);
				// LS_ID is always the short value 0.
				mBundle.putShort("LS_ID", (short) 0);
				mBundle.putString("GS_ID", mServerId);
				mBundle.putString("ROLE_ID", mRoleId);

				mBundle.putString("ORDER_STRING", response.getF_orderid());
				// A fixed item string is used when the caller gives no item id; TextUtils.isEmpty
				// treats both null and "" as missing.
				mBundle.putString("PAY_ITEM_STRING", TextUtils.isEmpty(mItemId) ? "100002" : mItemId);
				mBundle.putString("PAY_ITEM_NAME", mItemName);
				mBundle.putString("PAY_PLATFORM_ORDER", "");
				mBundle.putString("PAY_PLATFORM_SUBMIT_TIME", "");

				// The channel extra data, callback URL, uid and token come from the earlier init
				// and login responses.
				mBundle.putString("STRING_EXT_DATA", m_platformConfig.getChan_ext_data());
				mBundle.putString("PAY_CALLBACK_URL", m_platformConfig.getPay_callback());
				mBundle.putString("PAY_PLATFORM_UID", m_platformConfig.getPlatform_uid());
				mBundle.putString("ACCESS_TOKEN", m_platformConfig.getAccess_token());
				mBundle.putString("PAY_PLATFORM_MULT_PAY_KEY", mMultPay);
				mBundle.putString("platform_orderNumber", "");
				mBundle.putString("platform_accessKey", "");
				// The filled bundle travels back inside the same payParams object the caller
				// passed in.
				payParams.setmBundle(mBundle);
				DistributorManager.getInstance().onSuccess(dispatcher, "平台订单创建成功", payParams);

			}
			
			@Override
			public void onFailure(int errCode, String errMsg) {
				DistributorManager.getInstance().onFailure(dispatcher, -1, errMsg);
			}

			@Override
			public void onError(Exception e) {
				DistributorManager.getInstance().onFailure(dispatcher, -1, e.getMessage());
			}
		}, m_platformConfig.getAccess_token(), payParams, new TypeToken<PaymentDataBean>() {});

	}

	/**
	 * 平台支付失败
	 * @param activity
	 * @param mes
	 */
	public void PlatformPayFailure(Activity activity, String mes) {
		Logger.print("payFailure", mes);
		// Uploaded as a payment-type log entry, mirroring PlatformLoginFailure.
		DoubleLogUploadTask.getInstance().PostExecute(activity, mes, DoubleLogType.payment.toString());
	}
	
	/**
	 * 获取平台相关参数(无网络状态时，使用该方法直接获取)
	 * @param activity
	 * @param type
	 * @return
	 */
	public String GetPlatformParams(Activity activity, PlatformParamsType type) {

		// Reads the config on every call, so it works before EVE init and without a network.
		String result = "";
		
		String gameID = DoubleConfigUtils.getString(activity, "DOUBLE_GAME_ID");
		String platformID = DoubleConfigUtils.getString(activity, "DOUBLE_PLATFORM_ID");
		String appVersion = DoubleConfigUtils.getString(activity, "DOUBLE_APP_VERSION");
		String platformType = DoubleConfigUtils.getString(activity, "DOUBLE_PLATFORM_TYPE");
		String eveNode = DoubleConfigUtils.getString(activity, "DOUBLE_EVE_NODE");

		if (PlatformParamsType.GameID == type) { // game id

			// If the config lookup yields null, String.valueOf returns the text "null" here, while
			// the PlatformType and AppVersion branches pass the value through as it is.
			result = String.valueOf(gameID);

		} else if (PlatformParamsType.PlatformID == type) {

			result = String.valueOf(platformID);

		} else if (PlatformParamsType.PlatformType == type) { // platform's channel

			result = platformType;

		} else if (PlatformParamsType.AppVersion == type) { // app version

			result = appVersion;

		} else if (PlatformParamsType.ClientId == type) { // client id

			// Colon-joined; for example, game 10, platform 2, version 1.0 and type 3 give
			// "10:2:1.0:3".
			result = gameID + ":" + platformID + ":"

			+ appVersion + ":" + platformType;

		} else if (PlatformParamsType.Area == type) { // area, target region

			// Area, ResVersion and BiUrl come from in-memory fields with their initial values, not
			// from config.
			result = mArea;

		} else if (PlatformParamsType.ResVersion == type) { // res version

			result = mResVersion;

		} else if (PlatformParamsType.BiUrl == type) { // BI url

			result = mBiUrl;
		}else {

			// Any other type, including null, yields an empty string.
			result = "";
		}

		return result;
	}
	
	/**
	 * 获取EVE初始化返回的数据，未初始化时返回默认EVE地址
	 * @param activity
	 * @return String
	 */
	public String EveData(Activity activity){
		
		// Before a successful init, falls back to the first entry of the double_api_url array. It
		// returns an empty string if that array is missing or empty.
		if(TextUtils.isEmpty(eveData)){
			
			//return default EVE url
			String urls[] = DoubleConfigUtils.getStringArray(activity, "double_api_url");
			if (urls != null && urls.length > 0){
				
				return urls[0];
			}else
				return "";

		}else{

			return eveData;
		}
	}
	
	/**
	 * ReportSDKEvent调用
	 * @param activity
	 * @param dispatcher
	 * @param code
	 */
	public void ReportSDKEvent(final Activity activity, final Distributor<String> dispatcher, int code){
		
		// Unlike the other methods, the caller's dispatcher goes straight to DoubleHttpApi, so
		// this class neither sees nor stores the result.
		DoubleHttpApi.reportSDKEvent(activity, dispatcher, code, 
				new TypeToken<String>() {});
	}
}
