/*
 * Gives typed getter and setter pairs over the key-value store in SPCommonBase for login, account,
 * privacy, call, payment and device values. Each pair uses one string key: the setter calls
 * SPCommonBase.put, and the getter calls SPCommonBase.get with a default and casts the returned
 * Object to that default's type. A key must therefore always be written with the same type it is
 * read as, or the cast throws. The single instance from getInstance has no fields of its own, so
 * all state lives in SPCommonBase. Some getters write as well as read: the cleaning interval, the
 * SQL key and the UUID are created and stored on first read when absent, and getNeedAutoLogin can
 * copy another key's value into its flag before returning it.
 */
package com.ixletro.joylibrary.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.ixletro.joylibrary.encryption.SqlEncryAndDecryUtils;

/**
 * 配置文件的操作类，主要存放本地连接信息和本人信息配置
 */
public class SPCommonUtils {

    /**
     * Login-type codes passed to setLoginState and compared with getLoginState. These fields are
     * public and not final, so any code can reassign them.
     */
    public static int EMAIL_LOGIN = 2;
    public static int PHONE_NUMBER_LOGIN = 1;
    /**
     * This field has no initializer, so it holds 0 unless reassigned. getLoginState also returns 0
     * when no state has been stored.
     */
    public static int PWD_LOGIN;

    private static final String TAG = "SPCommonUtils";

    /**
     * Set on the first getInstance call and reused after that; the class keeps all other state in
     * SPCommonBase, not in this object.
     */
    private static SPCommonUtils mSPCommonUtils = null;

    /**
     * The constructor is private so that getInstance is the only way to get an instance.
     */
    private SPCommonUtils() {
    }

    public static SPCommonUtils getInstance() {
        // The null check runs inside the class lock, so two threads calling at the same time
        // cannot both create an instance. The lock is taken on every call, not only the first.
        synchronized (SPCommonUtils.class) {
            if (mSPCommonUtils == null) {
                mSPCommonUtils = new SPCommonUtils();
            }
        }
        return mSPCommonUtils;
    }

    /**
     * 清空配置
     */
    public void Clear() {
        // Every value this class reads or writes goes through SPCommonBase, so this is the single
        // reset point. After it, the lazy getters (cleaning interval, SQL key, UUID) fill their
        // keys again on their next read.
        SPCommonBase.clear();
    }


    public void setLoginState(int type) {
        // Stores a login-type code such as PHONE_NUMBER_LOGIN (1) or EMAIL_LOGIN (2) under
        // "loginState".
        SPCommonBase.put("loginState", type);
    }

    public int getLoginState() {
        // Casts to Integer and then unboxes to int, so the stored value must be an Integer; the
        // default is 0.
        return (Integer) SPCommonBase.get("loginState", 0);
    }

    public void putAccountPwd(String pwd) {
        SPCommonBase.put("AccountPwd", pwd);
    }

    public String getAccountPwd() {
        return (String) SPCommonBase.get("AccountPwd", "");
    }

    public void putAccountPhoneNumber(String phoneNumber) {
        SPCommonBase.put("AccountPhoneNumber", phoneNumber);
    }

    public String getAccountPhoneNumber() {
        return (String) SPCommonBase.get("AccountPhoneNumber", "");
    }

    public void putAccountEmail(String email) {
        SPCommonBase.put("AccountEmail", email);
    }

    public String getAccountEmail() {
        return (String) SPCommonBase.get("AccountEmail", "");
    }


    /**
     * Setting_VersionCode
     */
    public int getVersionCode() {
        // A (int) cast on an Object casts to Integer and then unboxes, so a value of any other
        // type under "version_code" would throw ClassCastException.
        return (int) SPCommonBase.get("version_code", 0);
    }

    /**
     * Setting_VersionName
     */
    public String getVersionName() {
        return (String) SPCommonBase.get("version_name", "");
    }

    /**
     * Setting_isSetLoginPassword
     */
    public void putIsSetLoginPassword(boolean isSet) {
        SPCommonBase.put("isSetPwd", isSet);
    }

    public boolean isSetLoginPassword() {
        // The boolean cast casts to Boolean and unboxes; the default is false, so an unset flag
        // reads as not set.
        return (boolean) SPCommonBase.get("isSetPwd", false);
    }

    /**
     * Setting_LoginPassword
     */
    public void putLoginPassword(String Password) {
        SPCommonBase.put("loginpassword", Password);
    }

    public String getLoginPassword() {
        return (String) SPCommonBase.get("loginpassword", "");
    }

    /**
     * Setting_CleaningTime
     */
    public void putSetting_CleaningTime(long Time) {
        LogUtil.d(TAG, "putSetting_CleaningTime::get clean time is: " + Time);
        // A Time of 0 means "now" and is replaced by TimeUtils.getCurrentTime() before storing.
        // Any nonzero value, including a negative one, is stored as given.
        SPCommonBase.put("CleaningTime", Time == 0 ? TimeUtils.getCurrentTime() : Time);
    }

    public long getSetting_CleaningTime() {
        // The default is cast to long so that it boxes to Long. A plain 0 would box to Integer,
        // and if that default came back, the (long) cast would throw ClassCastException.
        return (long) SPCommonBase.get("CleaningTime", (long) 0);
    }

    /**
     * Setting_WhenCleaningTime
     */
    public void putSetting_WhenCleaningTime(long Time) {
        SPCommonBase.put("WhenCleaningTime", Time);
        // Calls putSetting_CleaningTime with the 0 sentinel, so each change of the interval also
        // moves the stored CleaningTime to the current time.
        putSetting_CleaningTime(0);
    }

    public long getSetting_WhenCleaningTime() {
        // -1 marks "never set". Any stored negative value is treated the same way and replaced
        // with the default below.
        long whenCleaningTime = (long) SPCommonBase.get("WhenCleaningTime", (long) -1);
        if (whenCleaningTime < 0) {
            // The default is 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000,
            // which is above Integer.MAX_VALUE (2,147,483,647). The l suffix on 30 makes the whole
            // product long; int arithmetic would wrap to -1,702,967,296.
            whenCleaningTime = 30l * 24 * 60 * 60 * 1000;
            // Writes the default back, so later reads find a stored value and skip this branch.
            SPCommonBase.put("WhenCleaningTime", 30l * 24 * 60 * 60 * 1000);
        }
        return whenCleaningTime;
    }

    public void putSetting_CustomTime(String Time) {
        // Stored as a free-form string under "CustomTime" with an empty default; it is separate
        // from the long interval in WhenCleaningTime.
        SPCommonBase.put("CustomTime", Time);
    }

    public String getSetting_CustomTime() {
        return (String) SPCommonBase.get("CustomTime", "");
    }

    /**
     * Setting_CallRecord
     */
    public void putSetting_CallRecord(boolean isOpen) {
        SPCommonBase.put("CallRecord", isOpen);
    }

    public boolean getSetting_CallRecord() {
        return (boolean) SPCommonBase.get("CallRecord", false);
    }

    /**
     * Setting_ChatRecord
     */
    public void putSetting_ChatRecord(boolean isOpen) {
        SPCommonBase.put("ChatRecord", isOpen);
    }

    public boolean getSetting_ChatRecord() {
        return (boolean) SPCommonBase.get("ChatRecord", false);
    }

    /**
     * Setting_GroupChatRecord
     */
    public void putSetting_GroupChatRecord(boolean isOpen) {
        SPCommonBase.put("GroupChatRecord", isOpen);
    }

    public boolean getSetting_GroupChatRecord() {
        return (boolean) SPCommonBase.get("GroupChatRecord", false);
    }

    /**
     * Setting_ScreenCaptured
     */
    public void putSetting_ScreenCapture(boolean Captured) {
        SPCommonBase.put("ScreenCaptured", Captured);
    }

    public boolean getSetting_ScreenCapture() {
        return (boolean) SPCommonBase.get("ScreenCaptured", false);
    }

    /**
     * Setting_isFeedAll
     */
    public void putIsEnableFeedAll(boolean isFeedAll) {
        SPCommonBase.put("isFeedAll", isFeedAll);
    }

    public boolean getIsEnableFeedAll() {
        return (boolean) SPCommonBase.get("isFeedAll", false);
    }

    /**
     * Setting_NotifyMeBeforeClean
     */
    public void putSetting_NotifyMeBeforeClean(boolean isNotify) {
        SPCommonBase.put("NotifyMeBeforeClean", isNotify);
    }

    public boolean getSetting_NotifyMeBeforeClean() {
        // The default is true, unlike most flags here, so a device with no stored value reads this
        // as enabled.
        return (boolean) SPCommonBase.get("NotifyMeBeforeClean", true);
    }

    /**
     * Setting_SecretProtection
     */
    public void putSetting_SecretProtection(boolean isOpen) {
        SPCommonBase.put("SecretProtection", isOpen);
    }

    public boolean getSetting_SecretProtection() {
        return (boolean) SPCommonBase.get("SecretProtection", false);
    }

    /**
     * chatBgResId
     */
    private static final String SHARE_CHAT_BG = "chatBgResId";

    public void setChatBgResId(int resId){
        // The key string is held in a constant so the setter and getter cannot drift apart. The
        // value is an Integer, and the default is 0.
        SPCommonBase.put(SHARE_CHAT_BG, resId);
    }

    public int getChatBgResId(){
        return (Integer) SPCommonBase.get(SHARE_CHAT_BG, 0);
    }

    /**
     * redPoint
     */
    private static final String SHARE_RED_POINT = "showRedPoint";

    public void setShowSecurityRed(boolean isShow) {
        SPCommonBase.put(SHARE_RED_POINT, isShow);
    }

    public boolean getShowSecurityRed() {
        return (boolean) SPCommonBase.get(SHARE_RED_POINT, false);
    }

    /**
     * generalRed
     */
    private static final String GENERAL_NOTIFICATION = "generalRed";

    public void setGeneralRed(boolean isShow) {
        SPCommonBase.put(GENERAL_NOTIFICATION, isShow);
    }

    public boolean getGeneralRed() {
        return (boolean) SPCommonBase.get(GENERAL_NOTIFICATION, false);
    }

    /**
     * sound_name
     */
    private static final String SHARE_NAME = "sound_name";

    public void setNotifySound(String soundName) {
        SPCommonBase.put(SHARE_NAME, soundName);
    }

    public String getNotifySound() {
        // Returns an empty string, not null, when no sound name is stored.
        return (String) SPCommonBase.get(SHARE_NAME, "");
    }


    /**
     * 群提示音
     */
    private static final String SHARE_NAME_GROUP = "group_sound_name";

    public void setGroupNotifySound(String soundName) {
        SPCommonBase.put(SHARE_NAME_GROUP, soundName);
    }

    public String getGroupNotifySound() {
        return (String) SPCommonBase.get(SHARE_NAME_GROUP, "");
    }
    /**
     * night_mode
     */
    private static final String SHARE_NIGHT_MODE = "night_mode";

    public void setThemeNight(boolean isNight) {
        SPCommonBase.put(SHARE_NIGHT_MODE, isNight);
    }

    public boolean getThemeNight() {
        return (boolean) SPCommonBase.get(SHARE_NIGHT_MODE, false);
    }

    /**
     * save_activity
     */
    private static final String SAVE_ACTIVITY = "save_activity";

    public void setSaveActivity(boolean isSave) {
        SPCommonBase.put(SAVE_ACTIVITY, isSave);
    }

    public boolean geSaveActivity() {
        // The default is true, so an unset value reads as enabled.
        return (boolean) SPCommonBase.get(SAVE_ACTIVITY, true);
    }

    /**
     * file_url
     */
    private static final String FILE_URL = "file_url";

    public void setFileUrl(String url) {
        SPCommonBase.put(FILE_URL, url);
    }

    public String getFileUrl() {
        // Returns an empty string when unset, so callers get "" rather than null before a URL has
        // been stored.
        return (String) SPCommonBase.get(FILE_URL, "");
    }

    /**
     * GATEWAY_URL
     */
    private static final String GATEWAY_URL = "gateway_url";

    public void setGatewayUrl(String url) {
        SPCommonBase.put(GATEWAY_URL, url);
    }

    public String getGatewayUrl() {
        return (String) SPCommonBase.get(GATEWAY_URL, "");
    }

    /**
     * Setting_isDestoryMsg
     */
    public void putSetting_isDestoryMsg(boolean isOpen) {
        SPCommonBase.put("isDestoryMsg", isOpen);
    }

    public boolean getSetting_isDestoryMsg() {
        // The default is false, so message destruction reads as off until a value is stored.
        return (boolean) SPCommonBase.get("isDestoryMsg", false);
    }

    /**
     * Setting_WhenDestoryMsg
     */
    public void putSetting_WhenDestoryMsg(int whendestorymsg) {
        SPCommonBase.put("WhenDestoryMsg", whendestorymsg);
    }

    public int getSetting_WhenDestoryMsg() {
        // The default is -1, so callers can tell an unset value from a stored 0.
        return (int) SPCommonBase.get("WhenDestoryMsg", -1);
    }


    /**
     * Setting_InputState
     */
    public void putSetting_InputState(boolean isOpen) {
        SPCommonBase.put("InputState", isOpen);
    }

    public boolean getSetting_InputState() {
        // The default is true; the same applies to ReadingState below, so both read as on until
        // set.
        return (boolean) SPCommonBase.get("InputState", true);
    }

    /**
     * Setting_ReadingState
     */
    public void putSetting_ReadingState(boolean isOpen) {
        SPCommonBase.put("ReadingState", isOpen);
    }

    public boolean getSetting_ReadingState() {
        return (boolean) SPCommonBase.get("ReadingState", true);
    }

    /**
     * Setting_PriKey
     */
    public void putPriKey(String Prikey) {
        SPCommonBase.put("private_key", Prikey);
    }

    public String getPriKey() {
        // The key is held as a string under "private_key"; this is a separate entry from the
        // byte[] keys stored Base64-encoded further down.
        return (String) SPCommonBase.get("private_key", "");
    }

    /**
     * Setting_PhoneCallState
     */
    public void putSetting_PhoneCallState(int state) {
        SPCommonBase.put("PhoneCallState", state);
    }

    public int getSetting_PhoneCallState() {
        // The value is an int with default 0, so an unset state cannot be told apart from a stored
        // 0.
        return (int) SPCommonBase.get("PhoneCallState", 0);
    }

    /**
     * is_initor是发起方还是受邀方
     */
    private static final String IS_INITOR = "is_initor";

    public void putInitor(boolean isInitor) {
        SPCommonBase.put(IS_INITOR, isInitor);
    }

    public boolean isInitor() {
        return (boolean) SPCommonBase.get(IS_INITOR, false);
    }

    /**
     * is_calling通话是否连接成功
     */
    private static final String IS_CALLING = "is_calling";

    public void putIsCalling(boolean isCalling) {
        SPCommonBase.put(IS_CALLING, isCalling);
    }

    public boolean isCalling() {
        return (boolean) SPCommonBase.get(IS_CALLING, false);
    }


    /**
     * 保存登录后的token
     */
    private static final String TOKEN_KEY = "tokenKey";

    public void putTokenKey(String tokenKey) {
        SPCommonBase.put(TOKEN_KEY, tokenKey);
    }

    public String getTokenKey() {
        // Returns "" until a token has been stored.
        return (String) SPCommonBase.get(TOKEN_KEY, "");
    }

    /**
     * 保存sql key
     */
    private static final String SQL_KEY = "mykey";

    public String putSqlEncryKey() {

        // Reads the key text through SqlEncryAndDecryUtils using the Context held by SPCommonBase,
        // stores it under SQL_KEY, and returns the same string, so the caller does not need a
        // second get.
        String sqlKey = SqlEncryAndDecryUtils.getInstence().readAssetsTxt(SPCommonBase.getmContext());
        SPCommonBase.put(SQL_KEY, sqlKey);
        return sqlKey;
    }

    public String getSqlEncryKey() {
        String sqlKey = (String) SPCommonBase.get(SQL_KEY, "");
        // An absent or empty stored key triggers putSqlEncryKey, so the first call does the read
        // and later calls return the stored value. If the read yields empty text, each later call
        // repeats the read.
        if (TextUtils.isEmpty(sqlKey)) {
            sqlKey = putSqlEncryKey();
        }
        return sqlKey;
    }


    /**
     * 保存退出
     */
    private static final String WHETHER_TO_GOOUT = "WhetherToGoOu";

    public void putWhetherToGoOut(boolean goOut) {

        SPCommonBase.put(WHETHER_TO_GOOUT, goOut);
    }

    public boolean getWhetherToGoOut() {
        // The default is false, so the flag reads as off until a value has been stored.
        return (boolean) SPCommonBase.get(WHETHER_TO_GOOUT, false);
    }

    /**
     * 保存是否注册过
     */
    private static final String IS_REGISTED = "isRegisted";

    public void putIsRegisted(boolean isRegisted) {
        SPCommonBase.put(IS_REGISTED, isRegisted);
    }

    public boolean getIsRegisted() {
        return (boolean) SPCommonBase.get(IS_REGISTED, false);
    }


    /**
     * 保存是否是客服账号
     */
    private static final String IS_KF = "isKF";

    public boolean isKF() {
        // The flag is stored as an int, and only exactly 1 reads as true. For example, 0, 2 and -1
        // all give false, and an unset key gives the default 0, which is also false.
        return (int) SPCommonBase.get(IS_KF, 0) == 1 ? true : false;
    }

    public void putIsKF(int isKF) {
        // Takes an int rather than a boolean, because isKF compares the stored value with 1.
        SPCommonBase.put(IS_KF, isKF);
    }


    private static final String IS_DEBUG = "isDebug";

    public boolean isDebug() {
        // The default is false; this is a stored flag, separate from any build-time debug setting.
        return (boolean) SPCommonBase.get(IS_DEBUG, false);
    }

    public void putIsDebug(boolean isDebug) {
        SPCommonBase.put(IS_DEBUG, isDebug);
    }

    /**
     * 是否初始化
     */
    private static final String IS_INIT = "isWelcomeInit";

    public boolean isWelcomeInit() {
        return (boolean) SPCommonBase.get(IS_INIT, false);
    }

    public void putWelcomeInit(boolean isInit) {
        SPCommonBase.put(IS_INIT, isInit);
    }


    private static final String IS_SETTING_INIT = "getallsettings";

    public boolean isSettingInit() {
        // This flag uses the key "getallsettings", which does not match its constant's name.
        // Search by the key string when tracing reads and writes.
        return (boolean) SPCommonBase.get(IS_SETTING_INIT, false);
    }

    public void putSettingInit(boolean isInit) {
        SPCommonBase.put(IS_SETTING_INIT, isInit);
    }

    /**
     * 客户端公钥
     */
    private static final String CLIENT_PUBKEY = "clientPubkey";

    public void putClientPubKey(byte[] key) {
        // Bytes are stored as Base64 text, because the setters here only store strings, numbers
        // and booleans. Encoding and decoding both use the DEFAULT flag, so the round trip returns
        // the original bytes.
        String clientKey = Base64.encodeToString(key, Base64.DEFAULT);
        SPCommonBase.put(CLIENT_PUBKEY, clientKey);
    }

    public byte[] getClientPubKey() {
        String clientKey = (String) SPCommonBase.get(CLIENT_PUBKEY, "");
        // With nothing stored, this decodes the empty default instead of returning null, unlike
        // getClientPriKey, which checks first.
        return Base64.decode(clientKey, Base64.DEFAULT);
    }

    /**
     * 客户端私钥
     */
    private static final String CLIENT_PRIKEY = "clientPrikey";

    public void putClientPriKey(byte[] key) {
        String clientKey = Base64.encodeToString(key, Base64.DEFAULT);
        SPCommonBase.put(CLIENT_PRIKEY, clientKey);
    }

    public byte[] getClientPriKey() {
        // Uses a null default plus the isEmpty check, so an unset or empty value returns null
        // before Base64.decode is reached.
        String clientKey = (String) SPCommonBase.get(CLIENT_PRIKEY, null);
        if (TextUtils.isEmpty(clientKey))
            return null;
        return Base64.decode(clientKey, Base64.DEFAULT);
    }

    /**
     * 存储uuid
     */
    private static final String PHONE_UUID = "phone_uuid";

    public void setUUID() {
        LogUtil.d(TAG, "change imei");
        // Generates an id through UUIDGenerator using the Context held by SPCommonBase.
        String uuid = UUIDGenerator.getUDID(SPCommonBase.getmContext());
        // Stores only a non-empty id, so an empty result leaves any earlier stored value in place.
        if (!TextUtils.isEmpty(uuid)) {
            SPCommonBase.put(PHONE_UUID, uuid);
        }
    }

    public String getUUID() {
        String getUuid = (String) SPCommonBase.get(PHONE_UUID, null);
        // If no id is stored, one is generated and saved. Unlike setUUID, the result is stored
        // even when empty, and an empty value sends the next call through this branch again.
        if (TextUtils.isEmpty(getUuid)) {
            LogUtil.e(TAG, "get uuid is null and reinit");
            getUuid = UUIDGenerator.getUDID(SPCommonBase.getmContext());
            SPCommonBase.put(PHONE_UUID, getUuid);
        }
        LogUtil.d(TAG, "get uuid is: " + getUuid);
        return getUuid;
    }

    /**
     * 存储iemi
     */
    private static final String PHONE_IMEI = "phone_imei";

    public void setIMEI(String imei) {
        LogUtil.d(TAG, "setIMEI imei is: " + imei);
        // Ignores null and empty input, so a failed lookup never overwrites an IMEI stored
        // earlier.
        if (!TextUtils.isEmpty(imei)) {
            SPCommonBase.put(PHONE_IMEI, imei);
        }
    }

    public String getIMEI() {
        // Passes null as the default, not "", and does no lazy fill. Callers must handle the case
        // where nothing was ever set.
        String getImei = (String) SPCommonBase.get(PHONE_IMEI, null);
        LogUtil.d(TAG, "getIMEI imei is: " + getImei);
        return getImei;
    }

    /**
     * 存储是否自动登陆
     */
    private static final String AUTO_LOGIN = "auto_login";

    public void setNeedAutoLogin(boolean autoLogin, String tag) {
        // Logs under the caller-supplied tag, not TAG, so the log shows which caller changed the
        // flag.
        LogUtil.d(tag, "======================setNeedAutoLogin====================== tag is: " + tag + " and need auto login is: " + autoLogin);
        SPCommonBase.put(AUTO_LOGIN, autoLogin);
    }

    public boolean getNeedAutoLogin(boolean isUpdate) {
        LogUtil.d(TAG, "getNeedAutoLogin::is update is: " + isUpdate);
        // When isUpdate is true, the value stored under "AccountLogin" (default false) first
        // overwrites auto_login, so the result copies that key. When false, the last stored
        // auto_login value is returned unchanged.
        if (isUpdate){
            boolean isAccountLogin = (boolean) SPCommonBase.get("AccountLogin", false);
            SPCommonBase.put(AUTO_LOGIN, isAccountLogin);
        }
        return (boolean) SPCommonBase.get(AUTO_LOGIN, false);
    }

    /**
     * 存储是否自动登陆
     */
    private static final String AUTO_LOGIN_ING = "isAutoLogin";

    public void setIsAutoLogin(boolean autoLogin) {

        // Uses a key separate from AUTO_LOGIN: "isAutoLogin" here versus "auto_login" above. The
        // two flags are read and written independently.
        SPCommonBase.put(AUTO_LOGIN_ING, autoLogin);
    }

    public boolean isAutoLogin() {
        return (boolean) SPCommonBase.get(AUTO_LOGIN_ING, false);
    }


    /**
     * 存储是否是miui
     */
    private static final String IS_MIUI = "is_miui";

    public void setIsMIUI(boolean isMIUI) {
        SPCommonBase.put(IS_MIUI, isMIUI);
    }

    public boolean getIsMIUI() {
        return (boolean) SPCommonBase.get(IS_MIUI, false);
    }

    /**
     * 是否需要补一条消息
     */
    private static final String NEED_ADD_ONE_MSG = "isNeedAddOneMsg";

    public void setIsNeedAddOneMsg(boolean isNeedAddOneMsg) {
        SPCommonBase.put(NEED_ADD_ONE_MSG, isNeedAddOneMsg);
    }

    public boolean getIsNeedAddOneMsg() {
        return (boolean) SPCommonBase.get(NEED_ADD_ONE_MSG, false);
    }

    private static final String NEED_P2P = "is_need_p2p";

    public String isNeedP2P() {
        // The flag is kept as a string with default "0", not as a boolean, so callers compare
        // strings.
        return (String) SPCommonBase.get(NEED_P2P, "0");
    }

    public void setIsNeedP2P(String isNeedP2P) {
        SPCommonBase.put(NEED_P2P, isNeedP2P);
    }

    private static final String P2P_FID = "p2pFid";

    public void setP2Pfid(int fid) {
        SPCommonBase.put(P2P_FID, fid);
    }

    public int getP2Pfid() {
        // The value is an int with default 0, so an unset fid reads the same as a stored 0.
        return (int) SPCommonBase.get(P2P_FID, 0);
    }

    private static final String MATCH_INFO = "match_info";

    public void setMatchInfo(String info) {
        SPCommonBase.put(MATCH_INFO, info);
    }

    public String getMatchInfo() {
        return (String) SPCommonBase.get(MATCH_INFO, "");
    }

    private static final String MATCH_ID = "matchId";

    public void setMatchId(String matchId) {
        SPCommonBase.put(MATCH_ID, matchId);
    }

    public String getMatchId() {
        // Returns "" until a match id is stored.
        return (String) SPCommonBase.get(MATCH_ID, "");
    }

    private static final String P2P_TYPE = "p2pType";

    public void setP2PType(int type) {
        SPCommonBase.put(P2P_TYPE, type);
    }

    public int getP2PType() {
        return (int) SPCommonBase.get(P2P_TYPE, 0);
    }

    private static final String IS_DC = "is_dc";

    public void putIsDC(boolean isDC) {
        LogUtil.d(TAG, "is_dc");
        // Logs only the key name, not the value being stored.
        SPCommonBase.put(IS_DC, isDC);
    }

    public boolean getIsDC() {
        return (boolean) SPCommonBase.get(IS_DC, false);
    }

    private static final String IS_P2P = "is_p2p";

    public void putIsP2P(boolean isP2P) {
        SPCommonBase.put(IS_P2P, isP2P);
    }

    public boolean isP2P() {
        // The default is true, unlike getIsDC, so an unset value reads as P2P enabled.
        return (boolean) SPCommonBase.get(IS_P2P, true);
    }

    private static final String IS_LANGUAGE = "is_language";

    /**
     * 是否是多语言版
     *
     * @param isLanguage
     */
    public void putIsMultiLanguage(boolean isLanguage) {
        SPCommonBase.put(IS_LANGUAGE, isLanguage);
    }

    public boolean isMultiLanguage() {
        // The default is false until putIsMultiLanguage stores a value.
        return (boolean) SPCommonBase.get(IS_LANGUAGE, false);
    }

    private static final String SHOW_OPENNOTIFY = "show_opennotify";

    /**
     * @param isShow 是否显示跳转到开启通知
     */
    public void putIsShowOpenNotify(boolean isShow) {
        SPCommonBase.put(SHOW_OPENNOTIFY, isShow);
    }

    public boolean isShowOpenNotify() {
        return (boolean) SPCommonBase.get(SHOW_OPENNOTIFY, false);
    }

    private static final String CONNECT_IPINDEX = "current_connect_ipindex";

    /**
     *
     * @param index 当前连接的IP索引
     */
    public void putCurrentConnectIPIndex(int index) {
        SPCommonBase.put(CONNECT_IPINDEX, index);
    }
    public int getCurrentConnectIPIndex() {
        // The default is 0, so an unset index points at the first entry.
        return (int) SPCommonBase.get(CONNECT_IPINDEX, 0);
    }

    private static final String SHARE_COUNT = "sharePeopleNumber";

    /**
     * @param number 分享量统计值
     */
    public void putShareNumber(int number) {
        SPCommonBase.put(SHARE_COUNT, number);
    }

    public int getShareNumber() {
        // The value is an int with default 0; each call to putShareNumber replaces the count
        // rather than adding to it.
        return (int) SPCommonBase.get(SHARE_COUNT, 0);
    }

    /**
     * 保存模版艺人sku
     */
    private static final String TEMPLE_GOOD_SKU = "temple_sku";

    public void setTempleGoodSku(String sku) {
        SPCommonBase.put(TEMPLE_GOOD_SKU, sku);
    }

    public String getTempleGoodSku() {
        return (String) SPCommonBase.get(TEMPLE_GOOD_SKU, "");
    }

    /**
     * 保存商品的订单号
     * @param orderId
     * @param goodSku
     */
    public void setOrderInfo(String orderId, String goodSku) {
        LogUtil.d(TAG, "setOrderInfo orderInfo:"+orderId+" sku:"+goodSku);
        // Stores one entry per SKU under "orderInfo_" plus the SKU. For example, SKU "A1" gives
        // key "orderInfo_A1", and a null SKU becomes "orderInfo_null" through string
        // concatenation. A second order for the same SKU replaces the first.
        SPCommonBase.put("orderInfo_"+goodSku, orderId);
    }

    public String getOrderInfo(String goodSku) {
        LogUtil.d(TAG, "getOrderInfo sku:"+goodSku);
        // Builds the key the same way setOrderInfo does; an SKU with no stored order returns "".
        return (String) SPCommonBase.get("orderInfo_"+goodSku, "");
    }

    /**
     * 保存加号的订单号
     */
    private static final String PLUS_ORDER_INFO = "plusOrderInfo";

    public void setPlusOrderInfo(String orderId) {
        SPCommonBase.put(PLUS_ORDER_INFO, orderId);
    }

    public String getPlusOrderInfo() {
        // Uses a single fixed key, so only the most recent order id is kept.
        return (String) SPCommonBase.get(PLUS_ORDER_INFO, "");
    }

    /**
     * 保存订单人昵称
     */
    private static final String PAY_NAME = "payName";

    public void setPayName(String payName) {
        SPCommonBase.put(PAY_NAME, payName);
    }

    public String getPayName() {
        return (String) SPCommonBase.get(PAY_NAME, "");
    }

    /**
     * 保存订单人账户
     */
    private static final String PAY_ACCOUNT = "payAccount";

    public void setPayAccount(long accountId) {
        SPCommonBase.put(PAY_ACCOUNT, accountId);
    }

    public long getPayAccount() {
        // The 0L default keeps the value a Long, so the (long) cast unboxes without a
        // ClassCastException when nothing is stored.
        return (long) SPCommonBase.get(PAY_ACCOUNT, 0L);
    }


    /**
     * 保存平台的授权码
     */
    private static final String GAME_TOKEN = "gameToken";

    public void setGameToken(String token) {
        SPCommonBase.put(GAME_TOKEN, token);
    }

    public String getGameToken() {
        // Returns "" until a token is stored.
        return (String) SPCommonBase.get(GAME_TOKEN, "");
    }

    /**
     * 保存切换完语言回到定位时的语言
     */
    private static final String FEED_LANG = "feedLang";

    public void setFeedLang(String lang) {
        SPCommonBase.put(FEED_LANG, lang);
    }

    public String getFeedLang() {
        // Returns "" when no language has been saved.
        return (String) SPCommonBase.get(FEED_LANG, "");
    }

    private static final String IS_SHOW_SHAKE_TIP = "shake_tip";

    /**
     * 消除震友头部小气泡，不在显示
     *
     * @param isShow
     */
    public void setIsShowShakeTip(boolean isShow) {
        SPCommonBase.put(IS_SHOW_SHAKE_TIP, isShow);
    }

    public boolean isShowShakeTip() {
        // The default is true, so the tip reads as shown until setIsShowShakeTip(false) is stored.
        return (boolean) SPCommonBase.get(IS_SHOW_SHAKE_TIP, true);
    }


    private static final String USER_NAME = "UserName";

    /**
     * 自己名字
     *
     * @param name
     */
    public void setUserName(String name) {
        SPCommonBase.put(USER_NAME, name);
    }

    private static final String CAMERASTATE = "cameraRes";

    /**
     * 相机的状态
     *
     * @param state
     */
    public void setCameraState(int state) {
        SPCommonBase.put(CAMERASTATE, state);
    }

    public int getCameraState (){
        // The default is -1, so an unset camera state can be told apart from any stored state of 0
        // or higher.
        return(int) SPCommonBase.get(CAMERASTATE , -1);
    }

    public String getUserName() {
        return (String) SPCommonBase.get(USER_NAME, "");
    }

    private static final String USER_AVATAR = "UserAvatar";

    /**
     * 个人头像
     *
     * @param avatar
     */
    public void setUserAvatar(String avatar) {
        SPCommonBase.put(USER_AVATAR, avatar);
    }

    public void setTempUserType(int type){
        SPCommonBase.put("tempUserType", type);
    }

    public int getTempUserTyper(){
        // Reads the "tempUserType" key written by setTempUserType; the default is -1 when unset.
        return (int)SPCommonBase.get("tempUserType", -1);
    }

    public String getUserAvatar() {
        return (String) SPCommonBase.get(USER_AVATAR, "");
    }


    private static final String COUNTRY_VERSION = "countryVersion";

    /**
     * 国家版本
     */
    public int getCountryVersion() {
        // The value is an int with default 0.
        return (int) SPCommonBase.get(COUNTRY_VERSION, 0);
    }

    public void setCountryVersion(int version) {
        SPCommonBase.put(COUNTRY_VERSION, version);
    }

    /**
     * 是第三方登录设置密码
     */
    private static final String IS_THIRD_LOGIN = "isThirdLogin";
    public void setIsThird(boolean isThird){
        SPCommonBase.put(IS_THIRD_LOGIN, isThird);
    }
    public boolean isThird(){
        // The default is false until setIsThird stores a value.
        return (boolean) SPCommonBase.get(IS_THIRD_LOGIN, false);
    }

    private static final String HASDIAMOND = "hasDiamond";
    public void setHasDiamond(boolean hasDiamond){
        SPCommonBase.put(HASDIAMOND, hasDiamond);
    }
    public boolean hasDiamond(){
        // The default is false until setHasDiamond stores a value.
        return (boolean) SPCommonBase.get(HASDIAMOND, false);
    }

    /**
     * 选择性别所需的钻石价格
     */
    private static final String CHOOSE_GENDER_PRICE = "chooseGenderPrice";

    public void setChooseGenderPrice(int price){
        SPCommonBase.put(CHOOSE_GENDER_PRICE, price);
    }

    public int getChooseGenderPrice(){
        // Price getters here return 0 when unset, so a missing price reads the same as a free one.
        return (int) SPCommonBase.get(CHOOSE_GENDER_PRICE, 0);
    }

    /**
     * 选择国家所需的钻石价格
     */
    private static final String CHOOSE_COUNTRY_PRICE = "chooseCountryPrice";

    public void setChooseCountryPrice(int price){
        SPCommonBase.put(CHOOSE_COUNTRY_PRICE, price);
    }

    public int getChooseCountryPrice(){
        return (int) SPCommonBase.get(CHOOSE_COUNTRY_PRICE, 0);
    }

    /**
     * 选择大模式所需的钻石价格
     */
    private static final String CHOOSE_MODEL_PRICE = "chooseModelPrice";

    public void setChooseModelPrice(int price){
        SPCommonBase.put(CHOOSE_MODEL_PRICE, price);
    }

    public int getChooseModelPrice(){
        return (int) SPCommonBase.get(CHOOSE_MODEL_PRICE, 0);
    }

    /**
     * 是否显示广告
     */
    private static final String REVIEW_ADS = "review_ads";

    public void setShowReviewAds(int showAds){
        SPCommonBase.put(REVIEW_ADS, showAds);
    }

    public int getShowReviewAds(){
        // Stored as an int rather than a boolean; the default is 0.
        return (int) SPCommonBase.get(REVIEW_ADS, 0);
    }

    /**
     * 折扣
     */
    private static final String DISCOUNT = "discount";

    public void setDiscount(String discount){
        SPCommonBase.put(DISCOUNT, discount);
    }

    public String getDiscount(){
        // The discount is kept as a string with default "0" rather than "", so an unset value
        // still holds a number-like string.
        return (String) SPCommonBase.get(DISCOUNT, "0");
    }

    /**
     * 倒计时
     */
    private static final String COUNTDOWN = "countdown";

    public void setCountdown(int countdown){
        SPCommonBase.put(COUNTDOWN, countdown);
    }

    public int getCountdown(){
        // The value is an int with default 0.
        return (int) SPCommonBase.get(COUNTDOWN, 0);
    }

    /**
     * 广告弹窗语言
     */
    private static final String TIPS = "tips";

    public void setTips(String tips){
        SPCommonBase.put(TIPS, tips);
    }

    public String getTips(){
        // Returns "" until tips text is stored.
        return (String) SPCommonBase.get(TIPS, "");
    }

    /**
     * 充值购买钻石数
     */
    private static final String RECHARGE_COIN = "rechargeCoin";

    public void setRechargeCoin(int coin){
        SPCommonBase.put(RECHARGE_COIN, coin);
    }

    public int getRechargeCoin(){
        // The value is an int with default 0.
        return (int) SPCommonBase.get(RECHARGE_COIN, 0);
    }

    /**
     * 充值所需的价格
     */
    private static final String RECHARGE_PRICE = "rechargePrice";

    public void setRechargePrice(String price){
        SPCommonBase.put(RECHARGE_PRICE, price);
    }

    public String getRechargePrice(){
        // The price is kept as a string with default "0", like the discount above.
        return (String) SPCommonBase.get(RECHARGE_PRICE, "0");
    }

    /**
     * 充值项ID
     */
    private static final String RECHARGE_ID = "recharge_id";

    public void setRechargeId(int rechargeId){
        SPCommonBase.put(RECHARGE_ID, rechargeId);
    }

    public int getRechargeId(){
        // The default is 0, so an unset recharge id reads the same as a stored 0.
        return (int) SPCommonBase.get(RECHARGE_ID, 0);
    }
}
