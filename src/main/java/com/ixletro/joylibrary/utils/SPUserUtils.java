/*
 * Persists the signed-in user's profile, session values and settings as keyed entries through
 * SPUserBase. A few reads fall back to SPCommonBase, and the language is kept in SPUserBaseOther.
 * Callers go through the single lazily created instance. depositLoginBean is the entry point after
 * login: it fans one LoginBean out into twenty-one keys through the same put methods that callers
 * can also use one by one. Each getter casts the stored object to the type its put wrote, so a key
 * must be written with one value type only, and the default passed to get decides what a missing
 * key reads as.
 */
package com.ixletro.joylibrary.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.math.BigDecimal;

import com.ixletro.joylibrary.bean.responsebean.LoginBean;
import com.ixletro.joylibrary.bean.responsebean.UserSwitchBean;
import com.ixletro.joylibrary.encryption.AESEncryAndDecryForLoginUtils;

public class SPUserUtils {
    private static final String TAG = "SPUserUtils";
    /**
     * Holds the single instance; it is created on the first getInstance call and is never reset in
     * this class.
     */
    private static SPUserUtils mSPUserUtils = null;

    private SPUserUtils() {
    }

    public static SPUserUtils getInstance() {
        // The null check and the assignment run while holding the class lock, so concurrent first
        // calls still produce one instance.
        synchronized (SPUserUtils.class) {
            synchronized (SPUserUtils.class) {
                if (mSPUserUtils == null) {
                    mSPUserUtils = new SPUserUtils();
                }
            }
        }
        return mSPUserUtils;
    }

    /**
     * Writes the profile fields before the privacy switches. putToken inside saveUserInfo reads
     * the key from SPCommonUtils, so that key should already be set when this runs.
     */
    public void depositLoginBean(LoginBean bean) {
        saveUserInfo(bean);
        saveUserSettingInfo(bean);
    }

     /*
      * 保存登陆返回的部分参数到本地
      * */

    private void saveUserInfo(LoginBean loginBean) {
        // The uid is stored as the raw string, and getUid parses it back to an int.
        putUid(loginBean.getmUid());
        putToken(loginBean.getmToken());
        putNickName(loginBean.getmNickname());
        putAvatar(loginBean.getmAvatar());
        PutBatMsgNub((loginBean.getmBatMsgNum()));
        putMobileAndHead(loginBean.getMobile());
        putEmail(loginBean.getEmail());
        putSetting_P2Pserver(loginBean.getP2pServer());
        putSetting_MsgServer(loginBean.getMsgServer());
        putSetting_GroupMsgServer(loginBean.getMsgGroupServer());
    }

    /*
     * 保存登陆放回的用户设置信息到本地
     * */

    private void saveUserSettingInfo(LoginBean loginBean) {

        // Only the ten switches below come from the login reply; invisibility, sound and vibration
        // keep their earlier values or their getter defaults.
        UserSwitchBean userSwitch = loginBean.getUserSwitch();

        putSetting_MobilePhoneNumberSearch(userSwitch.getAdd_by_phone());
        putSetting_EmailAdd(userSwitch.getAdd_by_email());
        putSetting_BatIdNumberSearch(userSwitch.getAdd_by_bat());
        putSetting_PinCodeAdd(userSwitch.getAdd_by_pin());
        putSetting_PhoneState(userSwitch.getPhone_status());
        putSetting_OnlyICanAddPeople(userSwitch.getOnly_me_can_add());
        putSetting_SingleMsgNotify(userSwitch.getShow_push_msg());
        putSetting_GroupMsgNotify(userSwitch.getShow_group_push_msg());
        putSetting_GroupMsgPreview(userSwitch.getShow_exact_group_msg());
        putSetting_SingleMsgPreview(userSwitch.getShow_exact_msg());
    }

    /**
     * 用于注销用户信息
     */
    public void Clear() {
        // Only SPUserBase is cleared here; the language held in SPUserBaseOther is not touched by
        // this call.
        SPUserBase.clear();
    }

    /**
     * 保存用户存活期间的头像
     *
     */

    public void putAvatar(String value) {
        SPUserBase.put("avatar", value);
    }

    public String getAvatar() {
        return (String) SPUserBase.get("avatar", "");
    }

    public void putEmail(String value) {
        SPUserBase.put("email", value);
    }

    public String getEmail() {
        return (String) SPUserBase.get("email", "");
    }

    // value 格式为 "区号_手机号"
    private void putMobileAndHead(String value) {
        String head;
        String mobile;
        if (!TextUtils.isEmpty(value)) {
            // Splits at the first underscore, so "1_5551234" gives head "1" and mobile "5551234";
            // an empty or null value stores both as empty strings.
            int frist = value.indexOf("_");
            head = value.substring(0, frist);
            mobile = value.substring(frist + 1);
        } else {
            head = "";
            mobile = "";
        }
        // Head and mobile are written together on both branches, so an old pair is replaced even
        // when the reply carries no number.
        putMobileHead(head);
        putMobile(mobile);
    }

    public void putMobile(String value) {
        SPUserBase.put("mobile", value);
    }

    public String getMobile() {
        return (String) (SPUserBase.get("mobile", ""));
    }

    public void putMobileHead(String value) {
        SPUserBase.put("head", value);
    }

    public String getMobileHead() {
        // An empty stored head, including one written as empty by putMobileAndHead, falls back to
        // the SPCommonBase entry of the same key.
        String result = (String) SPUserBase.get("head", "");
        if (TextUtils.isEmpty(result)) {
            result = (String) SPCommonBase.get("head", "");
        }
        return result;
    }

    public String getNickName() {
        return (String) (SPUserBase.get("nickname", ""));
    }

    public void putNickName(String value) {
        SPUserBase.put("nickname", value);
    }

    public void putToken(String value) {
        // The AES key is read from SPCommonUtils on every call, not cached.
        String publickey = SPCommonUtils.getInstance().getTokenKey();
        try {
            // The incoming value goes through aesDecryptString before storage; if that throws, the
            // trace is printed and null is stored under token instead of the original string.
            value = AESEncryAndDecryForLoginUtils.aesDecryptString(value, publickey);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        SPUserBase.put("token", value);
    }

    public String getToken() {
        // A missing token reads as "-1", and that value, like a stored one, is passed through
        // aesEncryptToken, so callers receive its output rather than the stored string.
        String token = (String) SPUserBase.get("token", "-1");
        return AESEncryAndDecryForLoginUtils.aesEncryptToken(token);
    }

    public void putUid(String value) {
        SPUserBase.put("uid", value);
    }

    public int getUid() {
        // "-1" marks a missing uid. Only then is SPCommonBase consulted, and if it also lacks the
        // uid, -1 is returned without parsing; a stored "42" in either store returns 42.
        String result = (String) SPUserBase.get("uid", "-1");
        if (result.equals("-1")) {
            result = (String) SPCommonBase.get("uid", "-1");
            if (result.equals("-1")) {
                return -1;
            } else {
                return Integer.parseInt(result);
            }
        } else {
            return Integer.parseInt(result);
        }
    }

    public boolean putLanguage(String value) {
        // Language lives in SPUserBaseOther, separate from every other key in this class, and the
        // result of its put is passed back to the caller.
        return SPUserBaseOther.put("language", value);
    }

    public String getLanguage() {
        return (String) SPUserBaseOther.get("language", "");
    }

    public void PutBatMsgNub(String value) {
        SPUserBase.put("bat_msg_num", value);
    }

    public String getBatMsgNub() {
        // An empty count falls back to the bat_msg_num in SPCommonBase, and an empty string comes
        // back if both are empty.
        String result = (String) SPUserBase.get("bat_msg_num", "");
        if (TextUtils.isEmpty(result)) {
            result = (String) SPCommonBase.get("bat_msg_num", "");
        }
        return result;
    }

    /*
    * 向SharePreference中增加或修改隐身状态
    * */
    public void putSetting_Invisabe(boolean flag) {
        SPUserBase.put("Invisabe", flag);
    }

    /*
     * 从SharePreference中获取隐身状态
     * */
    public boolean getSetting_Invisabe() {
        // The add-by and search switches and invisibility read as true when never written; the
        // phone-state, only-me, push and preview switches read as false.
        return (Boolean) SPUserBase.get("Invisabe", true);
    }

    /*
     * 向SharePreference中增加或修改手机搜索设置状态
     * */
    public void putSetting_MobilePhoneNumberSearch(boolean flag) {
        SPUserBase.put("MobilePhoneNumberSearch", flag);
    }

    /*
     * 从SharePreference中获取手机搜索设置状态
     * */
    public boolean getSetting_MobilePhoneNumberSearch() {
        return (Boolean) SPUserBase.get("MobilePhoneNumberSearch", true);
    }

    /*
     * 向SharePreference中增加或修改Bat ID号搜索设置状态
     * */
    public void putSetting_BatIdNumberSearch(boolean flag) {
        SPUserBase.put("BatIdNumberSearch", flag);
    }

    /*
     * 从SharePreference中获取Bat ID号搜索设置状态
     * */
    public boolean getSetting_BatIdNumberSearch() {
        return (Boolean) SPUserBase.get("BatIdNumberSearch", true);
    }

    /*
     * 想SharePreference中增加或修改扫码添加设置状态
     * */
    public void putSetting_PinCodeAdd(boolean flag) {
        SPUserBase.put("PinCode", flag);
    }

    /*
     * 从SharePreference中获取扫码添加设置状态
     * */
    public boolean getSetting_PinCodeAdd() {
        return (Boolean) SPUserBase.get("PinCode", true);
    }

    /*
     * 向SharePreference中增加或修改email添加设置状态
     * */
    public void putSetting_EmailAdd(boolean flag) {
        SPUserBase.put("EmailCode", flag);
    }

    /*
     * 从SharePreference中获取email添加设置状态
     * */
    public boolean getSetting_EmailAdd() {
        return (Boolean) SPUserBase.get("EmailCode", true);
    }

    public void putSetting_MsgServer(String IP) {
        SPUserBase.put("msgserver", IP);
    }

    public String getSetting_MsgServer() {
        // A missing server address reads as the string "0" rather than as empty.
        return (String) SPUserBase.get("msgserver", "0");
    }

    public void putSetting_GroupMsgServer(String IP) {
        SPUserBase.put("groupmsgserver", IP);
    }

    public String getSetting_GroupMsgServer() {
        return (String) SPUserBase.get("groupmsgserver", "0");
    }

    public void putSetting_P2Pserver(String turnip) {
        // A null turn address from the login reply is replaced by the built-in host and port, so
        // P2PServer holds a non-null value after this call.
        if (turnip == null) {
            LogUtil.d(TAG, "putSetting_P2Pserver::get server turn ip is null");
            turnip = "203.0.113.10:3478";
        }
        LogUtil.d(TAG, "putSetting_P2Pserver::put turn ip is: " + turnip);
        SPUserBase.put("P2PServer", turnip);
    }

    public String getSetting_P2Pserver() {
        // Uses the same fallback address as putSetting_P2Pserver, so a missing key and a null
        // reply read the same.
        return (String) SPUserBase.get("P2PServer", "203.0.113.10:3478");
    }

    /*
     * 向SharePreference中增加或修改手机型号设置状态
     * */
    public void putSetting_PhoneState(boolean flag) {
        SPUserBase.put("PhoneState", flag);
    }

    /*
     * 从SharePreference中获取手机型号设置状态
     * */
    public boolean getSetting_PhoneState() {
        return (Boolean) SPUserBase.get("PhoneState", false);
    }

    /*
     * 向SharePreference中增加或修改只允许加我设置状态
     * */
    public void putSetting_OnlyICanAddPeople(boolean flag) {
        SPUserBase.put("OnlyICanAddPeople", flag);
    }

    /*
     * 从SharePreference中获取只允许加我设置状态
     * */
    public boolean getSetting_OnlyICanAddPeople() {
        return (Boolean) SPUserBase.get("OnlyICanAddPeople", false);
    }

    /*
     * 向SharePreference中增加或修改单聊消息推送状态
     * */
    public void putSetting_SingleMsgNotify(boolean flag) {
        SPUserBase.put("PushMsg", flag);
    }

    /*
     * 从SharePreference中获取单聊消息推送状态
     * */
    public boolean getSetting_SingleMsgNotify() {
        return (Boolean) SPUserBase.get("PushMsg", false);
    }

    /*
     * 向SharePreference中增加或修改群聊消息推送状态
     * */
    public void putSetting_GroupMsgNotify(boolean flag) {
        SPUserBase.put("GroupPushMsg", flag);
    }

    /*
     * 从SharePreference中获取群聊消息推送状态
     * */
    public boolean getSetting_GroupMsgNotify() {
        return (Boolean) SPUserBase.get("GroupPushMsg", false);
    }

    /*
     * 向SharePreference中增加或修改单聊消息预览状态
     * */
    public void putSetting_SingleMsgPreview(boolean flag) {
        SPUserBase.put("PreviewMsg", flag);
    }

    /*
     * 从SharePreference中获取单聊消息预览状态
     * */
    public boolean getSetting_SingleMsgPreview() {
        return (Boolean) SPUserBase.get("PreviewMsg", false);
    }

    /*
     * 向SharePreference中增加或修改群聊消息预览状态
     * */
    public void putSetting_GroupMsgPreview(boolean flag) {
        SPUserBase.put("GroupPreviewMsg", flag);
    }

    /*
     * 从SharePreference中获取群聊消息预览状态
     * */
    public boolean getSetting_GroupMsgPreview() {
        return (Boolean) SPUserBase.get("GroupPreviewMsg", false);
    }


    /*
     * 向SharePreference中增加或修改声音提示状态
     * */
    public void putSetting_SoundNotify(boolean flag) {
        SPUserBase.put("sound_notify", flag);
    }

    /*
     * 从SharePreference中获取声音提示状态
     * */
    public boolean getSetting_SoundNotify() {
        return (Boolean) SPUserBase.get("sound_notify", true);
    }

    public void putSetting_VibrateNotifyNotify(boolean flag) {
        SPUserBase.put("vibratenotify_notify", flag);
    }

    public boolean getSetting_VibrateNotifyNotify() {
        return (Boolean) SPUserBase.get("vibratenotify_notify", false);
    }

    //  用户类型
    public void putUserType(int type) {
        SPUserBase.put("UserType", type);
    }

    //  用户类型，默认 -1
    public int getUserType() {
        // The cast needs an Integer in the store, which putUserType writes; -1 means no type has
        // been saved.
        return (int) SPUserBase.get("UserType", -1);
    }

    public void putServerPubKey(byte[] bytes) {
        // Bytes are kept as Base64 text under serverPubkey, and getServerPubKey decodes them back.
        SPUserBase.put("serverPubkey", Base64.encodeToString(bytes, Base64.DEFAULT));
    }

    public byte[] getServerPubKey() {
        String str = (String) SPUserBase.get("serverPubkey", null);
        // A missing or empty entry returns null instead of being decoded, so callers must handle
        // null.
        return TextUtils.isEmpty(str) ? null : Base64.decode(str, Base64.DEFAULT);
    }

    public void putSalt(long salt) {
        SPUserBase.put("salt", salt);
    }

    public long getSalt() {
        // The (long) cast unboxes a Long, so salt, session_id and authKeyId must only be written
        // as longs; 0 is what an unset key reads as.
        return (long) SPUserBase.get("salt", 0L);
    }

    public void putSessionId(long session_id) {
        SPUserBase.put("session_id", session_id);
    }

    public long getSessionId() {
        return (long) SPUserBase.get("session_id", 0L);
    }

    public void putSeqNo(int seqNo) {
        SPUserBase.put("seq_no", seqNo);
    }

    public int getSeqNo() {
        // seq_no is written as an int by putSeqNo, and 0 is returned before any write.
        return (int) SPUserBase.get("seq_no", 0);
    }

    public void setAuthKeyId(long authKeyId) {
        LogUtil.d(TAG, "setAuthKeyId authKeyId:" + authKeyId);
        SPUserBase.put("authKeyId", authKeyId);
    }

    public long getAuthKeyId() {
        long payload = (long) SPUserBase.get("authKeyId", 0L);
        LogUtil.d(TAG, "getAuthKeyId authKeyId:" + payload);
        return payload;
    }

    public void setServerUUID(String serverUUID) {
        SPUserBase.put("serverUUID", serverUUID);
    }

    public String getServerUUID() {
        // The UUID is created lazily: on the first read with nothing stored, a new one from
        // UUIDGenerator is saved and returned, and later reads get that same value until it is
        // overwritten or removed.
        String authKey = (String) SPUserBase.get("serverUUID", "");

        if (TextUtils.isEmpty(authKey)) {
            authKey = UUIDGenerator.getUUID();
            setServerUUID(authKey);
        }
        return authKey;
    }

    public void setServerB(byte[] salt_b, int salt_index) {
        // Each salt index gets its own key, so index 2 is stored under "serverB2" and does not
        // overwrite index 1.
        SPUserBase.put("serverB" + salt_index, Base64.encodeToString(salt_b, Base64.DEFAULT));
    }

    public byte[] getServerB(int salt_index) {
        // A missing entry decodes the empty default string instead of returning null, unlike
        // getServerPubKey.
        return Base64.decode((String) SPUserBase.get("serverB" + salt_index, ""), Base64.DEFAULT);
    }

    public void setFileToken(String fileToken, String cs) {
        LogUtil.d(TAG, "setFileToken::state is: " + cs);
        // The cs argument is appended to the key, so each distinct cs keeps its own token; for
        // example "a" maps to "fileTokena".
        SPUserBase.put("fileToken" + cs, fileToken);
    }

    public String getFileToken(String cs) {
        return (String) SPUserBase.get("fileToken" + cs, "");
    }

    public void setInviteeUid(String uid, String roomId) {
        LogUtil.d(TAG, "setInviteeUid uid:" + uid);
        // The room id suffix keys the entry, so each room holds one invitee and a second call for
        // the same room replaces the earlier uid.
        SPUserBase.put("invitee_uid_" + roomId, uid);
    }

    public String getInviteeUid(String roomId) {
        String uid = (String) SPUserBase.get("invitee_uid_" + roomId, "");
        LogUtil.d(TAG, "getInviteeUid uid:" + uid);
        return uid;
    }

    public String getS3Bucket() {
        String s3bucket = (String) SPUserBase.get("s3bucket", "bat-cover");
        LogUtil.d(TAG, "getS3Bucket s3bucket: " + s3bucket);
        // Blank values, including whitespace only, are replaced by the default bucket name on read
        // as well as on write.
        if (TextUtils.isEmpty(s3bucket.trim())) {
            s3bucket = "bat-cover";
        }
        return s3bucket;
    }

    public void setS3Bucket(String s3bucket) {
        LogUtil.d(TAG, "setS3Bucket s3bucket: " + s3bucket);
        // Trimming is used only for the emptiness test; a non-blank name is stored untrimmed, so "
        // x " keeps its spaces.
        if (TextUtils.isEmpty(s3bucket.trim())) {
            s3bucket = "bat-cover";
        }
        SPUserBase.put("s3bucket", s3bucket);
    }

    public String getContactCountryNum() {
        String countryNum = (String) SPUserBase.get("countryNum", "");
        LogUtil.d(TAG, "countryNum:" + countryNum);
        return countryNum;
    }

    public void setContactCountryNum(String countryNum) {
        SPUserBase.put("countryNum", countryNum);
    }

    public long getAge() {
        // user_age is read as a long, so it must only be written through setAge for the cast to
        // hold.
        return (long) SPUserBase.get("user_age", 0l);
    }

    public void setAge(long age) {
        SPUserBase.put("user_age", age);
    }

    public int getGender() {
        int gender = (int) SPUserBase.get("gender", 0);
        LogUtil.d(TAG, "countryNum:" + gender);
        return gender;
    }

    public void setGender(int gender) {
        SPUserBase.put("gender", gender);
    }

    public String getBean() {
        String bean = (String) SPUserBase.get("my_bean", "0");
        LogUtil.d(TAG, "getBean bean:" + bean);
        return bean;
    }

    public void setBean(double bean) {
        LogUtil.d(TAG, "setBean bean:" + bean);
        // Bean and coin amounts are stored as strings produced by doubleToString, so getBean and
        // getCoin return text, not a number.
        SPUserBase.put("my_bean", doubleToString(bean));
    }

    public boolean isBestNum() {
        return (boolean) SPUserBase.get("is_best_num", false);
    }

    public void setBestNum(int bestNum) {
        // Only the value 1 is stored as true; 0, 2 or any other number stores false.
        SPUserBase.put("is_best_num", bestNum == 1);
    }

    public String getCoin() {
        String coin = (String) SPUserBase.get("my_coin", "0");
        LogUtil.d(TAG, "getCoin coin:" + coin);
        return coin;
    }

    public void setCoin(double coin) {
        LogUtil.d(TAG, "setCoin coin:" + coin);
        SPUserBase.put("my_coin", doubleToString(coin));
    }

    public void setAddFriendsTime(long time) {
        SPUserBase.put("add_time", time);
    }

    public long getAddFriendsTime() {
        return (long) SPUserBase.get("add_time", 0l);
    }

    /**
     * Writes the value in plain digits without trailing zeros. For example, 12.0 becomes "12",
     * 12.5 stays "12.5" and 12.05 stays "12.05".
     */
    private String doubleToString(double value) {
        // String.valueOf gives the shortest decimal text for the double, and toPlainString removes
        // any exponent, so 1.0E10 becomes "10000000000".
        String str = new BigDecimal(String.valueOf(value)).toPlainString();
        int index = str.indexOf(".");
        // Zeros are stripped only when a decimal point exists; without this check, "10000000000"
        // would lose its zeros and become "1".
        if (index >= 0) {
            // The first replace drops trailing zeros after the point, and the second drops a point
            // left bare, so "300.0" becomes "300." and then "300", keeping the zeros before the
            // point.
            str = str.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return str;
    }

    public int getPlusStep() {
        return (int) SPUserBase.get("plusStep", 0);
    }

    public void setPlusStep(int step) {
        SPUserBase.put("plusStep", step);
    }

    public String getPlusCircle() {
        return (String) SPUserBase.get("plusCircle", "");
    }

    public void setPlusCircle(String circle) {
        SPUserBase.put("plusCircle", circle);
    }

    public long getPlusTime() {
        // plusTime, vip_show_time, agora_time, my_setting, add_time and auto_match_time all
        // default to 0 and must be written as longs for their casts to succeed.
        return (long) SPUserBase.get("plusTime", 0l);
    }

    public void setPlusTime(long time) {
        SPUserBase.put("plusTime", time);
    }

    /**
     * vip弹窗时间
     */
    public void setVipDialogTime(long time) {
        SPUserBase.put("vip_show_time", time);
    }

    public long getVipDialogTime() {
        return (long) SPUserBase.get("vip_show_time", 0l);
    }

    public void setVipDialogNum(int num) {
        SPUserBase.put("vip_show_num", num);
    }

    public int getVipDialogNum() {
        return (int) SPUserBase.get("vip_show_num", 0);
    }

    public void setAgoraTime(long time) {
        SPUserBase.put("agora_time", time);
    }

    public long getAgroaTime() {
        return (long) SPUserBase.get("agora_time", 0l);
    }

    public void setSetting(long time) {
        SPUserBase.put("my_setting", time);
    }

    public long getSetting() {
        return (long) SPUserBase.get("my_setting", 0l);
    }

    public int haveNewVersion() {
        // Returns the int saved by setNewVersion, or 0 when it was never set; the value is logged
        // on each read.
        int have = (int) SPUserBase.get("new_version", 0);
        LogUtil.d(TAG, "haveNewVersion:" + have);
        return have;
    }

    public void setNewVersion(int version) {
        LogUtil.d(TAG, "setNewVersion:" + version);
        SPUserBase.put("new_version", version);
    }

    public String getMatchType() {
        // An empty string means no match type has been saved.
        String type = (String) SPUserBase.get("match_type", "");
        LogUtil.d(TAG, "getMatchType:" + type);
        return type;
    }

    public void setMatchType(String type) {
        LogUtil.d(TAG, "setMatchType:" + type);
        SPUserBase.put("match_type", type);
    }

    public void setMoNum(int moNum) {
        SPUserBase.put("mo_num", moNum);
    }

    public int getMoNum() {
        return (int) SPUserBase.get("mo_num", 0);
    }

    public void setMySupport(int mySupport) {
        SPUserBase.put("my_support", mySupport);
    }

    public int getMySupport() {
        return (int) SPUserBase.get("my_support", 0);
    }

    public void setAutoMatchCount(int count) {
        SPUserBase.put("auto_match_count", count);
    }

    public int getAutoMatchCount() {
        // Reads 0 before setAutoMatchCount has run. The count and the time under auto_match_time
        // are separate keys, so updating one does not change the other.
        return (int) SPUserBase.get("auto_match_count", 0);
    }

    public void setAutoMatchTime(long time) {
        SPUserBase.put("auto_match_time", time);
    }

    public long getAutoMatchTime() {
        return (long) SPUserBase.get("auto_match_time", 0l);
    }
}
