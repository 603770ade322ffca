/*
 * Static bridge that the game side calls to reach the distributor SDK: login, account switching
 * and binding, payment, logout, exit, role and area reporting, event reporting and URL opening
 * each forward to DoubleSDK.getInstance() with the shared static activity. An instance must be
 * constructed before any static method runs, because nearly every method uses that activity.
 * Login, account switch, binding, logout and exit are posted to the UI thread with runOnUiThread,
 * while payment, the role setters and the queries call the SDK on the caller's thread. Results
 * reach the caller only through return values, and every SDK callback argument here is null except
 * in GTSDKInfo.
 */
package com.dravalix.xiyou;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lorneno.sdk.DoubleSDK;
import com.lorneno.sdk.Logger;
import com.lorneno.sdk.common.interfaces.DistributorCallBack;
import com.lorneno.sdk.init.PlatformDataTypes;
import com.lorneno.sdk.init.PlatformDealType;
import com.lorneno.sdk.init.PlatformParamsType;
import com.lorneno.sdk.pay.DoublePayParams;

public class PlatformInterface {
    /**
     * Shared by all static methods and written by the constructor, so the most recently
     * constructed instance decides which activity is used.
     */
    public static MainActivity activity;
    
    public PlatformInterface(MainActivity activity) {
        // Assigns the static field through the instance; the object holds no other state.
        this.activity = activity;
    }

    static public void doSdkLogin()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the full Login only when the activity reports an SDK login and the SDK has
                // finished initialising; in every other case it falls back to BaseLogin.
                if(activity.bisSDKLogin && DoubleSDK.getInstance().isInit)
                {
                    DoubleSDK.getInstance().Login(activity, null);
                }
                else
                {
                    DoubleSDK.getInstance().BaseLogin(activity,null);
                }
            }
        });
    }

    static public void GTLoginWithGoatID()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DoubleSDK.getInstance().GoatSwitchAccount(activity);
            }
        });
    }

    static public void GTBindSocial()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DoubleSDK.getInstance().GoatShowBindAccount(activity);
            }
        });
    }

    static public void GetPayList()
    {
        // Unlike the login calls, this is not posted to the UI thread, so it runs on whichever
        // thread the caller uses.
        DoubleSDK.getInstance().payList(activity,  null);
    }
    

    static public void GameToPlatformLogout()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DoubleSDK.getInstance().Logout(activity);
            }
        });
    }


    static public void ExitGame()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DoubleSDK.getInstance().ExitGame(activity, true);
            }
        });
    }


    static public void doSdkPay(String productID,String productName,String productDes,int productCnt,float productPrice,String zoneID,String currencyCode)
    {
        // zoneID travels as the extras string and the float price becomes text (6.0f gives "6.0").
        // The item type is fixed, productName fills both name and description, and productID
        // serves as both item ID and order ID.
        DoublePayParams params = new DoublePayParams();
        params.setmExtrasParams(zoneID);
        params.setmItemAmount(String.valueOf(productPrice));
        params.setmItemCount(productCnt);
        params.setmItemDescription(productName);
        params.setmItemId(productID);
        params.setmItemName(productName);
        params.setmItemType("钻石");
        params.setmCurrency(currencyCode);
        params.setmOrderId(productID);
        DoubleSDK.getInstance().getBasePay(activity, params, null);
    }

    static public void SetRoleInfo(String roleId, String roleName)
    {
        // Reports only the ID and name, with an empty string and zeros for the remaining SDK
        // fields.
        DoubleSDK.getInstance().setRoleInfo(roleId,roleName,"",0,0,0,0L);
    }

    static public void SetRoleInfo(String roleId, String roleName,String roleLevel,int degree,int fightPower,int seriesNumber,long roleCreate)
    {
        // Of the extra arguments, only roleLevel and roleCreate reach the SDK; roleLevel must be
        // decimal digits, since Integer.parseInt throws NumberFormatException on text such as ""
        // or "12a".
        DoubleSDK.getInstance().setRoleInfo(roleId,roleName,"",Integer.parseInt(roleLevel),0,0,roleCreate);
    }

    static public void SetOtherRoleInfo(String userId,String vip,long level,String guildName)
    {
        // The argument order differs from the SDK call: guildName moves to second place and vip to
        // last.
        DoubleSDK.getInstance().setOtherRoleInfo(userId, guildName, level, vip);
    }

    static public void SetAreaInfo(String areaId, String areaName)
    {
        DoubleSDK.getInstance().setAreaInfo(areaId,areaName);
    }

    static public void SetRoleLevelupTime(long roleLevelTime)
    {
        DoubleSDK.getInstance().setRoleLevelUpTime(roleLevelTime);
    }

    static public String getPlatformName()
    {
        return DoubleSDK.getInstance().getPlatformName(activity, PlatformParamsType.PlatformType);
    }

    static public String getClientId()
    {
        return DoubleSDK.getInstance().getPlatformName(activity, PlatformParamsType.ClientId);
    }

    static public String getUnionPlatform()
    {
        // Returns an empty string when no activity has been set or the SDK login flag is off, so
        // the SDK is asked only after a recorded SDK login.
        if( activity == null)
            return  "";
        if(activity.bisSDKLogin)
            return DoubleSDK.getInstance().getUnionPlatform(activity);
        return "";
    }

    static public int GetPlatformID()
    {
        // The SDK returns the platform ID as text; a non-numeric or null value makes parseInt
        // throw instead of yielding a default.
        String pid = DoubleSDK.getInstance().getPlatformName(activity, PlatformParamsType.PlatformID);
        return Integer.parseInt(pid);
    }

    static public String getEveData()
    {
        return DoubleSDK.getInstance().getEveData(activity);
    }
    
    static public void EfunEventPost(String eventJson)
    {
        // Only logs the event JSON through the SDK's Logger; nothing is sent.
        Logger.print("efunevent" + eventJson);
    }

    static public void DealMessage(int infoType,String info)
    {
        // infoType is compared with ordinals of PlatformDealType constants, so the caller must
        // send the enum position; unmatched values do nothing, and info is never read.
        if(infoType == PlatformDealType.PDT_TOTAL_CREATEROLE.ordinal())
            DoubleSDK.getInstance().setData(activity, PlatformDataTypes.DATA_CREATE_ROLE);
        else if(infoType == PlatformDealType.PDT_LEVEL_CHANGE.ordinal())
            DoubleSDK.getInstance().setData(activity, PlatformDataTypes.DATA_ROLE_LEVELUP);
        else if(infoType == PlatformDealType.PDT_WEBTOTAL.ordinal())
            DoubleSDK.getInstance().setData(activity, PlatformDataTypes.DATA_ROLE_LEVELUP);
        else if(infoType == PlatformDealType.PDT_TOTAL_ENTERGAME.ordinal())
            DoubleSDK.getInstance().setData(activity, PlatformDataTypes.DATA_ENTER_SERVER);
    }
    
    static public String GTUserEntity()
    {
        return DoubleSDK.getInstance().gtUserEntity().toString();
    }

    static public void GTSDKInfo(String ext)
    {
        // On success the returned data goes straight to openUrl; failures and errors are ignored.
        DoubleSDK.getInstance().gtSDKInfo(activity, ext, new DistributorCallBack<String >() {
            @Override
            public void onSuccess(String result, String data) {
                Log.d("unity","GTSDKInfo onSuccess");
                openUrl(data);
            }
            @Override
            public void onFailure(int code, String msg) {}
            @Override
            public void onError(Exception e) {}
        });
    }

    static public void openUrl(String data)
    {
        Log.d("unity","openUrl:"+data);
        // Addresses starting with http(s)://questionnaire open through the SDK, but only while
        // bisSDKLogin is set. Every other non-empty address, including questionnaire ones when the
        // flag is off, goes to an ACTION_VIEW intent, and an empty string opens nothing.
        if (!data.isEmpty()&&activity.bisSDKLogin) {
            if (data.startsWith("http://questionnaire") || data.startsWith("https://questionnaire")) {
                DoubleSDK.getInstance().gtOpenURL(activity, data);
            }
            else {
                Uri uri = Uri.parse(data);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        }
        else if (!data.isEmpty()) {
            Uri uri = Uri.parse(data);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }
}
