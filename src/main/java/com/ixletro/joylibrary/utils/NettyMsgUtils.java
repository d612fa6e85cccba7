/*
 * Turns app requests into the binary frames the messaging server expects, and turns the server's
 * frames back into objects for a listener. NewDataPackaging picks an assemble method by category
 * string, and that method picks a protobuf request by with_type. Most requests end in
 * assemblyChannelData, which adds an inner header, derives a per-message AES key and IV from a
 * Curve25519 shared secret, encrypts, and prepends the frame header; handshake, ping and time-sync
 * frames go out plain with a zero message key. NewDataParsing reads the same 28-byte header, sends
 * plain frames to fixed decoders, and decrypts the rest with the same key derivation, checking the
 * message key before calling CodeListener. Session values (auth key id, salt, message id, keys)
 * live in the SPUserUtils, SPCommonUtils and SPUserKeyUtils stores, which both directions read and
 * update.
 */
package com.ixletro.joylibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import batprotobuf.Base;
import batprotobuf.Charge;
import batprotobuf.DialogOuterClass;
import batprotobuf.Game;
import batprotobuf.Gift;
import batprotobuf.Login;
import batprotobuf.Message;
import batprotobuf.Modstage;
import batprotobuf.MsgContact;
import batprotobuf.MsgP2P;
import batprotobuf.Setting;
import batprotobuf.StrangerFinder;
import batprotobuf.Task;
import batprotobuf.User;
import batprotobuf.UsersMid;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ixletro.joylibrary.MyConfig;
import com.ixletro.joylibrary.bean.nio.ServerMessageUtils;
import com.ixletro.joylibrary.bean.nio.SrpBean;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageBean;
import com.ixletro.joylibrary.bean.requestbean.RequestFileBean;
import com.ixletro.joylibrary.encryption.AESIIEncryAndDecryUtils;
import com.ixletro.joylibrary.encryption.Curve25519EnADeUtils;
import com.ixletro.joylibrary.encryption.RsaEncryAndDecryUtils;
import com.ixletro.joylibrary.encryption.ShaEncryUtils;
import com.ixletro.video.DataStructProtos;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.log4j.Logger;

/**
 * Keeps the wire logic behind a singleton. Per-session keys, ids and salt stay in the shared
 * preference stores rather than in fields, so the instance itself holds only the Gson, and any
 * caller with the singleton builds and parses frames against the same stored session.
 */
public class NettyMsgUtils {
    /**
     * Created lazily by getInstance under the class lock. The Gson passed on that first call is
     * the one every later caller shares, because later arguments are ignored once this is set.
     */
    private static NettyMsgUtils instance = null;
    private static String TAG = NettyMsgUtils.class.getSimpleName();
    /**
     * Byte-order selectors for ToInt32Binary, ToInt64Binary and ToInt128Binary. Any other number
     * skips both order calls, so the ByteBuffer stays at its default big-endian order.
     */
    public static final int BIG_ENDIAN = 0;
    public static final int LITTLE_ENDIAN = 1;

    public static final int ACT_CHANGE_ICE = 7;
    public static final int ACT_CHANGE_SDP = 6;
    public static final int ACT_FORECE_OFFLINE = 24;
    public static final String ACT_HEAD = "acthead";
    public static final int ACT_P2P_ROOM_ACPT = 4;
    public static final int ACT_P2P_ROOM_DESTROY = 5;
    public static final int ACT_P2P_ROOM_EST = 3;
    public static final int ACT_P2P_ROOM_REQ = 23;
    public static final int ACT_P2P_ROOM_V2A = 25;
    public static final String ADD_BY_OTHERS_FLAG = "addByOtherFlag";
    public static final String BALANCE = "balance";
    public static final String CHAT = "chat";
    public static final String CLEAN_HISTORY_CHAT = "cleanHistoryChat";
    public static final String CLEAN_HISTORY_GCHAT = "cleanHistoryGChat";
    public static final String CLEAN_HISTORY_INFOM = "cleanHistoryInfom";
    public static final String CLEAN_HISTORY_TIME = "cleanHistoryTime";
    public static final int CLIENT_ARG_INVALID = 400;
    public static final int CLIENT_GROUP_NOT_OWNER = 401;
    public static final int CLIENT_KEY_INVALID = 402;
    public static final int CLIENT_REQUESTS_TOO_FAST = 403;
    public static final int CONNECT_SERVER_ERROR = 499;
    public static final String CONNECT_TCP_SUCCESS = "success";
    public static final String CONTACTS = "contacts";
    /**
     * These strings are compared with Integer.toHexString of a decrypted reply's crc id. They are
     * therefore lowercase hex with no leading zeros, which is why CRC_RES_DC has only seven digits
     * while the others have eight.
     */
    public static final String CRC_ADD_COVER_ACK = "a8000025";
    public static final String CRC_ADD_WITHDRAW_ACCOUNT_ACK = "a7778c58";
    public static final String CRC_BEGIN_MATCH_ACK = "a7778c83";
    public static final String CRC_BENAS_TO_DIAMOND_ACK = "a7778c6a";
    public static final String CRC_CANCEL_MATCH_ACK = "a7778c85";
    public static final String CRC_CHANGE_ICE_TO_ACK = "a5678a10";
    public static final String CRC_CHANGE_PHONE_ACK = "a7778b1d";
    public static final String CRC_CHANGE_SDP_TO_ACK = "a5678a0d";
    public static final String CRC_CHANGE_WITHDRAW_PSWD_ACK = "a7778c64";
    public static final String CRC_CHECK_CHARGE_ORDER_ACK = "a7778c3e";
    public static final String CRC_CHECK_PHONE_BOOK_ACK = "a7778c22";
    public static final String CRC_COMPLAIN_ACK = "a7778ca6";
    public static final String CRC_CREATE_CHARGE_ORDER_ACK = "a7778c3c";
    public static final String CRC_CREATE_SECRET_ACK = "a7778b37";
    public static final String CRC_CREATE_WITHDRAW_PSWD_ACK = "a7778c52";
    public static final String CRC_CrcSfRestMin_BALANCE = "a7778c9f";
    public static final String CRC_DELETE_SECRET_ACK = "a7778b3b";
    public static final String CRC_DEL_WITHDRAW_ACCOUNT_ACK = "a7778c5a";
    public static final String CRC_DO_GREETING_ACK = "a7778c48";
    public static final String CRC_ERR = "400500ab";
    public static final String CRC_ERR_REPORT_ACK = "98888c2c";
    public static final String CRC_FLUSH_MATCH_HISTORY_ACK = "a7778ca4";
    public static final String CRC_GET_BALANCE_ACK = "a7778c6e";
    public static final String CRC_GET_BEANS_LIST_ACK = "a7778c4e";
    public static final String CRC_GET_BENAS_TO_DIAMOND_RATE_ACK = "a7778c6c";
    public static final String CRC_GET_COUNTRY_LIST_ACK = "a7778c9c";
    public static final String CRC_GET_COVER_ACK = "a8000023";
    public static final String CRC_GET_GAME_INFO_ACK = "a7778c54";
    public static final String CRC_GET_GAME_TOKEN_ACK = "a7778c66";
    public static final String CRC_GET_GIFT_LIST_ACK = "a7778c75";
    public static final String CRC_GET_GOLD_HISTORY_ACK = "a7778c42";
    public static final String CRC_GET_HOT_TAB_ACK = "a8000040";
    public static final String CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK = "a7778d26";
    public static final String CRC_GET_MATCH_CRITERIA_PRICE_ACK = "a7778d03";
    public static final String CRC_GET_MODEL_PRICE_ACK = "a7778c9e";
    public static final String CRC_GET_OFF_PRODUCTS_ACK = "a7778c56";
    public static final String CRC_GET_ONLINE_USER_ACK = "a8000042";
    public static final String CRC_GET_PRODUCTS_ACK = "a7778c40";
    public static final String CRC_GET_RECOMMENDATION_ACK = "a7778c60";
    public static final String CRC_GET_SUPPORT_USER_ACK = "a8000015";
    public static final String CRC_GET_TASK_LIST_RES = "a7778d1d";
    public static final String CRC_GET_USER_CORE_ACK = "a800000e";
    public static final String CRC_GET_USER_ONLINE_STATE_ACK = "a8000017";
    public static final String CRC_GET_VIP_LAST_DAY_EARN_BEANS_SERPAY_ACK = "a7778d28";
    public static final String CRC_GET_WITHDRAW_ACCOUNT_LIST_ACK = "a7778c5e";
    public static final String CRC_GET_WITHDRAW_RATE_ACK = "a7778c68";
    public static final String CRC_INFO_INPUTING_ACK = "a7778b56";
    public static final String CRC_INFO_PEER_INPUTING = "a7778b55";
    public static final String CRC_INFO_PUSH_TOKEN_ACK = "a7678b0e";
    public static final String CRC_JUMP_MATCHED_PEER = "a7778c95";
    public static final String CRC_MAG_REST_FREE_ACK = "a7778c11";
    public static final String CRC_MATCHED_CANCELED = "a7778c8c";
    public static final String CRC_MATCHED_JOIN_ROOM_ACK = "a7778c89";
    public static final String CRC_MATCHED_PEER = "a7778c86";
    public static final String CRC_MATCHED_QUIT_ROOM_ACK = "a7778c8b";
    public static final String CRC_MATCHED_TIMED_OUT = "a7778c87";
    public static final String CRC_MATCH_HISTORY_LIST_ACK = "a7778ca2";
    public static final String CRC_MEDIA_LOGIN_ACK = "b0000002";
    public static final String CRC_MOD_DETAIL = "a7778d19";
    public static final String CRC_MOD_LIST = "a7778d17";
    public static final String CRC_MSG_NORMAL = "aaaaffff";
    public static final String CRC_MSG_NORMAL_TEMP = "a8000009";
    public static final String CRC_MSG_SVC = "aaaa0000";
    public static final String CRC_MSG_SVC_TEMP = "a800000a";
    public static final String CRC_ONLINE_MOD_DETAIL = "a7778d1b";
    public static final String CRC_PAY_ADD_FRIEND_ACK = "a7778d01";
    public static final String CRC_QUERY_ORDER_STATUS_ACK = "a7778d36";
    public static final String CRC_QUERY_REG_ACK = "9800002d";
    public static final String CRC_QUERY_SECRET_ACK = "a7778b3d";
    public static final String CRC_READ_DUMMY_MOD = "a8000019";
    public static final String CRC_READ_MSG_ACK = "a6678b08";
    public static final String CRC_READ_MSG_TEMP_ACK = "a8000008";
    public static final String CRC_RECEIVE_LIVE_GIFT = "a7778c76";
    public static final String CRC_REQ_FREE_MATCH_QUANTITY_ACK = "a800004d";
    public static final String CRC_REQ_SCREEN_CAPTURED = "a7778b5d";
    public static final String CRC_REQ_TRIGGER_WEB_LOGOUT = "a7778b68";
    public static final String CRC_REQ_TUME_START_ACK = "a0000004";
    public static final String CRC_RES_ADD_CONTACT = "a56789a2";
    public static final String CRC_RES_AGREE_CONTACT = "a5678a01";
    public static final String CRC_RES_ALL_CONTACTS = "a6789a55";
    public static final String CRC_RES_ALL_SETTINGS = "a6789a53";
    public static final String CRC_RES_AUTH_OFFICIAL_WEB_TOKEN = "a7778c71";
    public static final String CRC_RES_AUTH_OLD_PSWD = "87778b5e";
    public static final String CRC_RES_AUTH_WEB_TOKEN = "a7778c17";
    public static final String CRC_RES_AUTO_LOGIN = "a0000002";
    public static final String CRC_RES_AUTO_LOGIN_REQ1 = "90000002";
    public static final String CRC_RES_AUTO_LOGIN_REQ2 = "90000004";
    public static final String CRC_RES_AUTO_LOGIN_V2 = "98888c2b";
    public static final String CRC_RES_BATID_STATUS = "99223456";
    public static final String CRC_RES_CAPTCHA = "56789a12";
    public static final String CRC_RES_CHECK_VIP_ORDER = "a7778d15";
    public static final String CRC_RES_CLEAN_ACCOUNT = "a6678b06";
    public static final String CRC_RES_CONTACT = "a6789a57";
    public static final String CRC_RES_CONTACT_BY_UID_WITH_GREETING_ACK = "a7778c46";
    public static final String CRC_RES_CREAT_VIP_ORDER = "a7778d07";
    public static final String CRC_RES_DC = "5162463";
    public static final String CRC_RES_DEL_FILE = "b0000008";
    public static final String CRC_RES_DEL_FRIEND = "a7778b53";
    public static final String CRC_RES_DEVICE_MANAGE = "a7778b7e";
    public static final String CRC_RES_DIALOGS = "a5678a03";
    public static final String CRC_RES_EMAIL_CODE = "a7778b2d";
    public static final String CRC_RES_FIND_FILE = "b000000a";
    public static final String CRC_RES_GET_FILE = "b0000006";
    public static final String CRC_RES_GET_USER_INFO = "a7778b51";
    public static final String CRC_RES_GET_VIP = "a7778d05";
    public static final String CRC_RES_INIT_PSWD = "77901234";
    public static final String CRC_RES_LOGIN_1 = "90123456";
    public static final String CRC_RES_LOGIN_2 = "99123456";
    public static final String CRC_RES_LOGIN_PHONE_EMAIL = "a7778b4b";
    public static final String CRC_RES_LOGOUT = "a6678b04";
    public static final String CRC_RES_NOTICE_MAX_ID = "a7778b4f";
    public static final String CRC_RES_OFFLINE = "a5678a05";
    public static final String CRC_RES_OFFLINE_MSG_TEMP = "a8000004";
    public static final String CRC_RES_PHONE_BOOK = "a7778b41";
    public static final String CRC_RES_REPORT = "a7778c15";
    public static final String CRC_RES_SEARCH_CONTACT = "a56780a0";
    public static final String CRC_RES_SECRET_MEMBER = "a7778b3f";
    public static final String CRC_RES_SET_COUNTRY = "a7778d13";
    public static final String CRC_RES_SET_FRIEND_REMARK = "a7778b49";
    public static final String CRC_RES_SET_SWITCH = "a56789a4";
    public static final String CRC_RES_SMS_CODE = "a7778b19";
    public static final String CRC_RES_THIRD_LOGIN = "98888c1e";
    public static final String CRC_RES_TURN = "a7778b75";
    public static final String CRC_RES_UPGRADE_STATUS = "97778c1d";
    public static final String CRC_RES_UP_FILE = "b0000004";
    public static final String CRC_RES_USER_LAST_TIME = "a7778b7c";
    public static final String CRC_RES_VERIFY_EMAIL_CODE = "a7778b45";
    public static final String CRC_RES_VERIFY_SMS_CODE = "a7778b47";
    public static final String CRC_RES_VERSION = "97778c19";
    public static final String CRC_RES_WEB_LOGIN_STATUS = "a7778b70";
    public static final String CRC_RES_WEB_LOGOUT = "a7778b6e";
    public static final String CRC_ROOM_HEAR_BEAT_ACK = "a7778c8e";
    public static final String CRC_SEND_GIFT_ACK = "a7778c80";
    public static final String CRC_SEND_LIVE_GIFT_ACK = "a7778c78";
    public static final String CRC_SEND_MSG_TEMP_ACK = "a8000002";
    public static final String CRC_SET_DEFALT_WITHDRAW_ACCOUNT_ACK = "a7778c5c";
    public static final String CRC_SET_INVISIBILITY = "a7778c20";
    public static final String CRC_SET_SERVER_ECC = "34567890";
    public static final String CRC_SET_SESSION_INFO = "56789012";
    public static final String CRC_SFAGORACHAT_REQINFO = "a7778c94";
    public static final String CRC_SFAGORA_REJECTED_BYPEER = "a7778c99";
    public static final String CRC_SFDIALAGORA_ACK = "a7778c93";
    public static final String CRC_SFJOINED_ROOM_INFO = "a7778c98";
    public static final String CRC_SFPEER_HANOFF = "a7778c91";
    public static final String CRC_SFREJECTAGORA_ACK = "a7778c97";
    public static final String CRC_SFROOM_IN_SUFFICIENT_BALANCE = "a7778c8f";
    public static final String CRC_SFROOM_TIMED_OUT = "a7778c90";
    public static final String CRC_SF_BALANCE = "a7778da0";
    public static final String CRC_SYNC_TIME_ACK = "66678a0f";
    public static final String CRC_UPDATE_BLACKLIST_ACK = "a7778b31";
    public static final String CRC_UPDATE_EMAIL_ACK = "a7778b2f";
    public static final String CRC_UPDATE_INVISIBLE_LIST_ACK = "a7778c19";
    public static final String CRC_UPDATE_PHONE_ACK = "a7778b2b";
    public static final String CRC_UPDATE_PSWD_ACK = "a7778b15";
    public static final String CRC_UPDATE_PUBKEY_ACK = "a7778b33";
    public static final String CRC_UPDATE_SECRET_ACK = "a7778b39";
    public static final String CRC_UPDATE_USER_INFO_ACK = "a7778b17";
    public static final String CRC_UPDATE_USER_LANGUAGE_TYPE = "a7778b79";
    public static final String CRC_VERIFY_FRIEND_ACK = "a7778b58";
    public static final String CRC_VERIFY_WITHDRAW_PSWD_ACK = "a7778c62";
    public static final String CRC_WITHDRAW_BEANS_ACK = "a7778c50";
    public static final String DESTROY_PSWD = "destroyPassword";
    public static final String DISPLAY = "display";
    public static final int EMAIL_BINDED = 426;
    public static final String FILE = "file";
    public static final String FRIEND_ADD_BY_2DCODE = "friendAddBy2DCode";
    public static final String FRIEND_ADD_BY_BATID = "friendAddByBatID";
    public static final String FRIEND_ADD_BY_EMAIL = "friendAddByEmail";
    public static final String FRIEND_ADD_BY_PHONE = "friendAddByPhone";
    public static final String GDISPLAY = "gdisplay";
    public static final String GPREVIEW = "gpreview";
    public static final String INPUT_STATUS = "inputStatus";
    public static final String INVISIBLE_ALL = "invisibleAll";
    public static final String KEEPALIVE = "keepAlive";
    public static final String LOCK_PSWD = "lockPassword";
    public static final String LOGIN = "login";
    public static final int LOGIN_ERROR_NUM = 206;
    public static final int LOGIN_ERROR_NUM_1 = 207;
    public static final int LOGIN_TO_MANY = 406;
    /**
     * settingInfoProcess maps each of these setting codes to its name, accepting both the code
     * itself and the code plus one.
     */
    public static final int NOTIFY_DISPLAY = 553648128;
    public static final int NOTIFY_GDISPLAY = 587202560;
    public static final int NOTIFY_GPREVIEW = 603979776;
    public static final int NOTIFY_PREVIEW = 570425344;
    public static final int NOTIFY_SOUND = 620756992;
    public static final int NOTIFY_VIBRATE = 637534208;
    public static final String P2P = "p2p";
    public static final int PHONE_BINDED = 425;
    public static final String PHONE_CONTACT_STATUS = "phoneContactStatus";
    public static final int PING = -1;
    /**
     * Request code NewDataParsing hands the listener, with a null object, for a plain frame whose
     * crc id is 0x800808.
     */
    public static final String PONG = "800808";
    public static final String PREVIEW = "preview";
    public static final int PRIVACY_ADD_BY_OTHERS_FLAG = 905969664;
    public static final int PRIVACY_FRIEND_ADD_BY_2DCODE = 842006528;
    public static final int PRIVACY_FRIEND_ADD_BY_BATID = 840957952;
    public static final int PRIVACY_FRIEND_ADD_BY_EMAIL = 843055104;
    public static final int PRIVACY_FRIEND_ADD_BY_PHONE = 839909376;
    public static final int PRIVACY_INPUT_STATUS = 855638016;
    public static final int PRIVACY_INVISIBLE_ALL = 822083584;
    public static final int PRIVACY_OPEN_SCREEN_CAPTURE = 922746880;
    public static final int PRIVACY_PHONE_CONTACT_STATUS = 889192448;
    public static final int PRIVACY_READ_STATUS = 872415232;
    public static final String READ_STATUS = "readStatus";
    /**
     * with_type selectors for the assemble methods. A value is unique only inside one method's
     * switch: 131 is REQUEST_GET_BEAN_LIST under BALANCE and REQUEST_SEND_GIFT under CHAT, 178 is
     * REQUEST_GET_ONLINE_USER under CONTACTS and REQUEST_SEND_TEMP_CHAT under CHAT, and 93 is
     * REQUEST_USER_LAST_TIME under SETTING and REQUEST_OFFLINE_SINGE_OK_V2 under CHAT. The
     * category string passed with it decides which one is meant.
     */
    public static final int REQUEST_ACCEPT_ROOM = 16;
    public static final int REQUEST_ADD_COVER = 193;
    public static final int REQUEST_AUTO_LOGIN = 7;
    public static final int REQUEST_AUTO_LOGIN_NEW = 85;
    public static final int REQUEST_BEGIN_MATCH = 149;
    public static final int REQUEST_CANCEL_MATCH = 150;
    public static final int REQUEST_CHANGE_ICE_TO = 66;
    public static final int REQUEST_CHANGE_SDP_TO = 65;
    public static final int REQUEST_CHECK_CHARGE_ORDER = 122;
    public static final int REQUEST_CHECK_ORDER_ID = 192;
    public static final int REQUEST_CHECK_VIP_ORDER = 167;
    public static final int REQUEST_CLEAR_MATCH_HISTORY = 155;
    public static final int REQUEST_COMPLAIN_MODEL = 148;
    public static final int REQUEST_CONTACT_BY_UID_WITH_GREETING = 126;
    public static final int REQUEST_CREATE_CHARGE_BY_SERPAY = 186;
    public static final int REQUEST_CREATE_CHARGE_ORDER = 121;
    public static final int REQUEST_CREATE_VIP_CHARGE_BY_SERPAY = 187;
    public static final int REQUEST_CREAT_VIP_ORDER = 166;
    public static final int REQUEST_DC = 0;
    public static final int REQUEST_DELETE_FRIEND = 63;
    public static final int REQUEST_DESTORY_ACOUNT = 21;
    public static final int REQUEST_DEVICE_MANAGE = 94;
    public static final int REQUEST_ERROR_REPORT = 87;
    public static final int REQUEST_FREE_MATCH = 191;
    public static final int REQUEST_GET_ALL_SETTING = 60;
    public static final int REQUEST_GET_BALANCE = 146;
    public static final int REQUEST_GET_BEAN_LIST = 131;
    public static final int REQUEST_GET_CONTACT_INFO = 11;
    public static final int REQUEST_GET_COUNTRY_LIST = 160;
    public static final int REQUEST_GET_COVER = 194;
    public static final int REQUEST_GET_DIALOG = 13;
    public static final int REQUEST_GET_GIFT_LIST = 132;
    public static final int REQUEST_GET_GOLD_HISTORY = 123;
    public static final int REQUEST_GET_HOT_MOD_LIST = 196;
    public static final int REQUEST_GET_MODEL_DETAIL = 174;
    public static final int REQUEST_GET_MODEL_LIST = 173;
    public static final int REQUEST_GET_MODEL_PRICE = 161;
    public static final int REQUEST_GET_OFFLINE = 14;
    public static final int REQUEST_GET_OFF_PRODUCTS = 183;
    public static final int REQUEST_GET_ONLINE_MOD_LIST = 175;
    public static final int REQUEST_GET_ONLINE_USER = 178;
    public static final int REQUEST_GET_PLUS_INFO = 165;
    public static final int REQUEST_GET_PRODUCTS = 124;
    public static final int REQUEST_GET_RECOMMENDATION = 139;
    public static final int REQUEST_GET_REMAINING_TASK = 177;
    public static final int REQUEST_GET_SUPPORT_USER = 184;
    public static final int REQUEST_GET_TASK_LIST = 176;
    public static final int REQUEST_GET_TEMP_OFFLINE = 179;
    public static final int REQUEST_GET_USER_CORE = 181;
    public static final int REQUEST_GET_USER_INFO = 59;
    public static final int REQUEST_GET_USER_ONLINE_STATE = 185;
    public static final int REQUEST_INFO_INPUTING = 68;
    public static final int REQUEST_LIVE_GIFT = 154;
    public static final int REQUEST_LOGIN_OUT = 22;
    public static final int REQUEST_MAG_REST_FREE = 182;
    public static final int REQUEST_MATCHED_JOIN_ROOM = 151;
    public static final int REQUEST_MATCHED_QUIT_ROOM = 152;
    public static final int REQUEST_MATCH_CRITERIA_PRICE = 164;
    public static final int REQUEST_NOTICE_USER_READ_ID = 64;
    public static final int REQUEST_OFFLINE_SINGE_OK_V2 = 93;
    public static final int REQUEST_P2P_ROOM = 15;
    public static final int REQUEST_PAY_ADD_FRIEND = 163;
    public static final int REQUEST_PUSH_TOKEN = 76;
    public static final int REQUEST_QUERY_USER_INFO = 188;
    public static final int REQUEST_QUIT_ROOM = 17;
    public static final int REQUEST_READ_BAR_MSG_CONFIRM = 79;
    public static final int REQUEST_READ_DUMMY_MOD = 195;
    public static final int REQUEST_READ_TEMP_MSG = 180;
    public static final int REQUEST_REPORT = 40;
    public static final int REQUEST_ROOM_HEAR_BEAT = 153;
    public static final int REQUEST_SCREEN_CAPTURED = 73;
    public static final int REQUEST_SEARCH_CONTACT = 10;
    public static final int REQUEST_SEND_DELETE_FILE = 98;
    public static final int REQUEST_SEND_FIND_FILE = 99;
    public static final int REQUEST_SEND_GET_FILE = 100;
    public static final int REQUEST_SEND_GIFT = 131;
    public static final int REQUEST_SEND_TEMP_CHAT = 178;
    public static final int REQUEST_SEND_UP_FILE = 97;
    public static final int REQUEST_SET_COUNTRY = 172;
    public static final int REQUEST_SET_FRIEND_REMARK = 62;
    public static final int REQUEST_SYC_TIEM = 84;
    public static final int REQUEST_THIRD_LOGIN = 162;
    public static final int REQUEST_TUME_START = 189;
    public static final int REQUEST_TURN_IP = 86;
    public static final int REQUEST_UPDATE_USER_INFO = 45;
    public static final int REQUEST_UPDATE_USER_LANGUAGE_TYPE = 92;
    public static final int REQUEST_USER_LAST_TIME = 93;
    public static final int REQUEST_VERSION_UPDTAE = 190;
    public static final int REQUEST_VIDEO_TO_AUDIO = 69;
    public static final int REQUETS_CANCEL_AGORA = 159;
    public static final int REQUETS_MATCH_HISTORY_LIST = 156;
    public static final int REQUETS_SF_DIAL_AGORA = 157;
    public static final int REQUETS_SF_REJECT_AGORA = 158;
    /**
     * Written in the same lowercase, no-leading-zero hex form as the CRC_ strings, so they can be
     * compared with the crc string that NewDataParsing passes to the listener.
     */
    public static final String RESPOND_ACCEPT_P2P = "a5678a09";
    public static final String RESPOND_P2P_ROOM = "a5678a07";
    public static final String RESPOND_QUIT_ROOM = "a5678a0b";
    public static final int ROOM_NO_FIND = 800;
    public static final int RequestTimeOut = 409;
    public static final String SCREEN_CAPTURED = "screenCaptured";
    public static final int SECRET_PROTECTION = 1073741824;
    public static final int SECURE_CLEAN_HISTORY_CHAT = 305135616;
    public static final int SECURE_CLEAN_HISTORY_GCHAT = 306184192;
    public static final int SECURE_CLEAN_HISTORY_INFOM = 307232768;
    public static final int SECURE_DESTROY_PSWD = 301989888;
    public static final int SECURE_SCREEN_LOCK_PSWD_OPEN = 285212672;
    public static final int SERVER_INTERNEL_ERR = 500;
    public static final int SERVER_SHARE_KEY_EMPTY = 405;
    public static final String SETTING = "setting";
    /**
     * Login with_type values for the key-exchange steps in assembleLoginData, next to REQUEST_DC
     * (0). For these two, srpBean carries raw byte arrays rather than an SrpBean.
     */
    public static final int SET_CLIENT_ECC = 2;
    public static final int SET_CLIENT_NONCE = 1;
    public static final String SET_SECRET_PROTECTION = "secretProtection";
    public static final int SMS_HIGH_FREQENCY_1HOUR = 504;
    public static final int SMS_HIGH_FREQENCY_30SECS = 505;
    public static final int SMS_HIGH_FREQUENCY_24HOURS = 503;
    public static final int SMS_MSG_COUNT_LIMIT = 508;
    public static final String SOUNDNOTIFY = "soundnotify";
    public static final int STATUS_BALANCE_IS_NOT_ENOUGH = 224;
    public static final int STATUS_INSUFF_INVITATION = 215;
    public static final int STATUS_NOT_OPEN = 214;
    public static final int STATUS_ODERID_TIME_OUT = 223;
    public static final int StatusBadRequest = 420;
    public static final int StatusBeSetBlack = 431;
    public static final int StatusCodeError = 501;
    public static final int StatusConflict = 429;
    public static final int StatusForbidden = 423;
    public static final int StatusMessageIdError = 407;
    public static final int StatusNotFound = 424;
    public static final int StatusNotFoundFriend = 430;
    public static final int StatusOK = 200;
    public static final int StatusOtherDevices = 300;
    public static final int StatusResetContent = 205;
    public static final int StatusUnauthorized = 421;
    public static final int StatusUserNotFind = 201;
    public static final String VIBRATENOTIFY = "vibratenotify";
    public static final int WebCodeError = 408;

    /**
     * 第一次连接
     */
    private final int SEND_DC = 0x60469778;
    /**
     * 发送client_nonce
     */
    private final int SEND_CLIENT_NONCE = 0x12345678;
    /**
     * 发送client_ecc
     */
    private final int SEND_CLIENT_ECC = 0x45678901;
    /**
     * 自动登陆,发送验证参数
     */
    private final int SEND_AUTO_LOGIN = 0xa0000001;
    /**
     * 获取对话列表
     */
    private final int SEND_GET_DIALOG = 0xa5678a02;
    /**
     * 获取离线消息
     */
    private final int SEND_GET_OFFLINE = 0xa5678a04;
    /**
     * 注销账户
     */
    private final int SEND_DESTORY_ACOUNT = 0xa6678b05;
    /**
     * 退出登陆
     */
    private final int SEND_LOGIN_OUT = 0xa6678b03;
    /**
     * 发送推送token信息
     */
    private final int SEND_PUSH_TOKEN = 0xa7678b0d;
    /**
     * 设置开关
     */
    private final int SEND_ALL_SWITCH = 0xa56789a3;
    /**
     * 举报
     */
    private final int SEND_REPORT = 0xa7778c14;
    /**
     * 更新用户信息
     */
    private final int SEND_UPDATE_USER_INFO = 0xa7778b16;
    /**
     * 获取用户信息
     */
    private final int SEND_GET_USER_INFO = 0xa7778b50;
    /**
     * 获取所有的系统设置
     */
    private final int SEND_GET_ALL_SETTING = 0xa6789a52;
    /**
     * 设置好友的备注
     */
    private final int SEND_SET_FRIEND_REMARK = 0xa7778b48;
    /**
     * 删除好友
     */
    private final int SEND_DELETE_FRIEND = 0xa7778b52;
    /**
     * 屏幕截屏
     */
    private final int SEND_SCREEN_CAPTURED = 0xa7778b59;
    /**
     * 搜索好友
     */
    private final int SEND_SEARCH_CONTACT = 0xa56789a0;
    /**
     * 获取联系人
     */
    private final int SEND_GET_CONTACT_INFO = 0xa6789a56;
    /**
     * 发送心跳
     */
    private final int SEND_PING = 0x80080080;
    /**
     * 发起信令
     */
    private final int SEND_CREAT_ROOM = 0xa5678a06;
    /**
     * 通过信令
     */
    private final int SEND_ACCEPT_ROOM = 0xa5678a08;
    /**
     * 退出信令房间
     */
    private final int SEND_QUIT_ROOM = 0xa5678a0a;
    /**
     * 发送修改SDP
     */
    private final int SEND_CHANGE_SDP = 0xa5678a0c;
    /**
     * 发送修改ICE
     */
    private final int SEND_CHANGE_ICE = 0xa5678a0e;
    /**
     * 视频转语音
     */
    private final int SEND_CUT = 0xa5678a1a;
    /**
     * 离线推送收到回复
     */
    private final int SEND_OFFLINE_SINGLE_OK_V2 = 0xa6678b0a;
    /**
     * 通知最新消息ID
     */
    private final int SEND_NOTICE_READ_ID = 0xa7778b4e;
    /**
     * 发送正在输入提示
     */
    private final int SEND_INFO_INPUT = 0xa7778b54;
    /**
     * 确认已读消息
     */
    private final int SEND_READ_BAR_MSG_CONFIRM = 0xa7778b69;
    /**
     * 时间同步
     */
    private final int SEND_SYNC_TIME = 0x66678a0e;
    /**
     * 发送申请turn ip
     */
    private final int SEND_REQUEST_TURN_IP = 0xa7778b74;
    /**
     * 发送上报错误信息
     */
    private final int SEND_ERROR_REPORT = 0x98888c1c;
    /**
     * 自动登陆
     */
    private final int SEND_AUTO_LOGIN_NEW = 0x98888c1b;
    /**
     * 设置语言类型
     */
    private final int SEND_UPDATE_USER_LANGUAGE_TYPE = 0xa7778b79;
    /**
     * 设备管理
     */
    private final int SEND_DEVICE_MANAGE = 0xa7778b7d;
    /**
     * 上传文件二进制数据
     */
    private final int SEND_UP_FILE = 0xb0000003;
    /**
     * 删除文件
     */
    private final int SEND_DELETE_FILE = 0xb0000007;
    /**
     * 查找文件
     */
    private final int SEND_FIND_FILE = 0xb0000009;
    /**
     * 获取文件二进制数据
     */
    private final int SEND_GET_FILE = 0xb0000005;

    /**
     * 请求创建充值订单
     */
    private final int SEND_CREATE_CHARGE_ORDER = 0xa7778c3b;
    /**
     * 查询充值订单是否完成
     */
    private final int SEND_CHECK_CHARGE_ORDER = 0xa7778c3d;
    /**
     * 请求金币明细
     */
    private final int SEND_GET_GOLD_HISROTY = 0xa7778c41;
    /**
     * 获取金币产品
     */
    private final int SEND_GET_PRODUCTS = 0xa7778c3f;
    /**
     * 获取off产品列表
     */
    public static final int SEND_GET_OFF_PRODUCTS = 0xa7778c55;

    /**
     * 获取剩余免费消息
     */
    public static final int SEND_MAG_REST_FREE = 0xa7778c10;

    /**
     * 获取豆列表
     */
    private final int SEND_GET_BEAN_LIST = 0xa7778c4d;
    /**
     * 获取推荐列表
     */
    private final int SEND_GET_RECOMMENDATION = 0xa7778c5f;
    /**
     * 获取钱包余额
     */
    private final int SEND_GET_BALANCE = 0xa7778c6d;

    /**
     * 根据uid增加好友和打招呼
     */
    private final int SEND_CONTACT_BY_UID_WITH_GREETING = 0xa7778c45;

    /**
     * 赠送礼物
     */
    private final int SEND_GIFT = 0xa7778c79;
    /**
     * 获取虚拟礼物列表
     */
    private final int SEND_GET_GIFT_LIST = 0xa7778c74;
    /**
     * 投诉
     */
    private final int SEND_COMPLAIN_MODEL = 0xa7778ca5;
    /**
     * 开始匹配
     */
    private final int SEND_BEGIN_MATCH = 0xa7778c82;
    /**
     * 取消匹配
     */
    private final int SEND_CANCEL_MATCH = 0xa7778c84;
    /**
     * 进入匹配对方房间
     */
    private final int SEND_MATCHED_JOIN_ROOM = 0xa7778c88;

    /**
     * 退出匹配对方房间
     */
    private final int SEND_MATCHED_QUIT_ROOM = 0xa7778c8a;

    /**
     * 房间内上报心跳
     */
    private final int SEND_ROOM_HEAR_BEAT = 0xa7778c8d;

    /**
     * 实时送礼物
     */
    private final int SEND_LIVE_GIFT = 0xa7778c77;
    /**
     * 获取匹配的历史记录
     */
    private final int SEND_MATCH_HISTORY_LIST = 0xa7778ca1;
    /**
     * 刷新匹配历史
     */
    private final int SEND_FLUSH_MATCH_HISTORY = 0xa7778ca3;

    /**
     * SF注册agora\呼叫对方
     */
    private final int SEND_SfDialAgora = 0xa7778c92;

    /**
     * SF注销agora\拒绝对方
     */
    private final int SEND_SfRejectAgora = 0xa7778c96;

    /**
     * SF取消agora\取消呼叫
     */
    private final int SEND_Cancel_Agora = 0xa7778c99;

    /**
     * SF获取国家列表
     */
    private final int SEND_GET_COUNTRY_LIST = 0xa7778c9b;

    /**
     * 获取模特的定价
     */
    private final int SEND_GET_MODEL_PRICE = 0xa7778c9d;

    /**
     * SF第三方登陆接口
     */
    private final int SEND_THIRD_LOGIN = 0x98888c1d;

    /**
     * 通过付费的方式加好友
     */
    private final int SEND_PAY_ADD_FRIEND = 0xa7778d00;

    /**
     * 获取匹配条件价格
     */
    private final int SEND_MATCH_CRITERIA_PRICE = 0xa7778d02;

    /**
     * 获取VIP信息
     */
    private final int SEND_GET_PLUS_INFO = 0xa7778d04;
    /**
     * 创建VIP订单
     */
    private final int SEND_CREAT_VIP_ORDER = 0xa7778d06;
    /**
     * 查询谷歌支付成功后的订单
     */
    private final int SEND_CHECK_VIP_ORDER = 0xa7778d14;
    /**
     * 设置国家
     */
    private final int SEND_SET_COUNTRY = 0xa7778d12;

    /**
     * 获取主播列表
     */
    private final int SEND_GET_MOD_LIST = 0xa7778d16;

    /**
     * 获取主播详情
     */
    private final int SEND_GET_MOD_DETAIL = 0xa7778d18;

    /**
     * 获取在线主播列表
     */
    private final int SEND_GET_ONLINE_MOD_LIST = 0xa7778d1a;

    /**
     * 获取每日可完成的任务列表
     */
    private final int SEND_GET_TASK_LIST_REQ = 0xa7778d1c;

    /**
     * 获取每日任务剩余的任务
     */
    private final int SEND_GET_REMAINING_TASK_REQ = 0xa7778d1e;
    /**
     * 读临时消息
     */
    private final int SEND_GET_READ_TEMP_MSG = 0xa8000007;
    /**
     * 获取临时离线消息
     */
    private final int SEND_GET_TEMP_OFFLINE = 0xa8000003;

    /**
     * 获取热门数据
     */
    private final int SEND_GET_HOT_MOD_LIST = 0xa800003f;
    /**
     * 获取在线用户
     */
    public static final int SEND_GET_ONLINE_USER = 0xa8000041;
    /**
     * 读取虚拟主播数据
     */
    public static final int SEND_READ_DUMMY_MOD = 0xa8000018;

    /**
     * 获取用户核心信息
     */
    public static final int SEND_GET_USER_CORE = 0xa800000d;

    /**
     * 获取support用户
     */
    public static final int SEND_GET_SUPPORT_USER = 0xa8000014;

    /**
     * 查询用户在线状态
     */
    public static final int SEND_GET_USER_ONLINE_STATE = 0xa8000016;

    /**
     * sf匹配的免费次数
     */
    public final int SEND_FREE_MATCH = 0xa800004c;

    /**
     * 查看订单状态
     */
    public final int SEND_QUERY_ORDER_STATUS = 0xa7778d35;

    /**
     * 获取用户最后上线的时间
     */
    private final int SEND_USER_LAST_TIME = 0xa7778b7b;

    /**
     * 检查版本
     */
    private final int SEND_CHECK_VERSION = 0x97778c18;
    /**
     * 添加封面
     */
    public static final int SEND_ADD_COVER = 0xa8000024;

    /**
     * 获取封面
     */
    public static final int SEND_GET_COVER = 0xa8000022;

    /**
     * 发送临时消息
     */
    public static final int SEND_TEMP_CHAT = 0xa8000001;

    /**
     * 请求创建充值订单(聚合支付)
     */
    public static final int SEND_CREATE_CHARGE_ORDER_BY_SERPAY = 0xa7778d25;

    /**
     * 请求创建VIP充值订单(聚合支付)
     */
    public static final int SEND_CREATE_VIP_CHARGE_ORDER_BY_SERPAY = 0xa7778d27;

    /**
     * 发送开始请求(昵称、生日、性别等)
     */
    public static final int SEND_TUME_START_REQ = 0xa0000003;

    /**
     * 查询注册信息
     */
    public static final int SEND_QUERY_USER_INFO = 0x9800002c;

    /**
     * Read only when a temporary chat JSON string is turned into a ChatMessageBean, and handed on
     * to TempMediaMessageProtoBufBuilder. Set once by the private constructor and never replaced.
     */
    private Gson gson = null;

    //单例模式
    private NettyMsgUtils(Gson gson) {
        this.gson = gson;
    }

    /**
     * Creates the shared instance on the first call; the gson argument of every later call is
     * ignored. The null test and the construction run under the class lock, so two threads cannot
     * each construct an instance. The read for the return happens after the lock is released.
     */
    public static NettyMsgUtils getInstance(Gson gson) {
        synchronized (NettyMsgUtils.class) {
            if (instance == null) {
                instance = new NettyMsgUtils(gson);
            }
        }
        return instance;
    }

    /**
     * 组装发送到服务器的二进制数据
     */
    public byte[] NewDataPackaging(Context context, Object srpBean, String type, int with_type, Bundle bundle) {
        // Routes by category: type picks the assemble method and with_type picks the request
        // inside it, so both must agree, since the same number means different requests in
        // different categories. bundle is passed only to assembleChatData. The log line runs
        // before the null check, so a null type is still logged.
        LogUtil.d(TAG, "NewDataPackaging::state is:" + type + " and code is:" + with_type);
        byte[] bytes = null;
        if (type == null) {
            return null;
        }
        // A null or unknown type returns null. An unknown with_type returns null under LOGIN but
        // an empty array under the other categories. Any encrypted request can also return null
        // when assemblyChannelData hits a crypto exception, so callers must test for null and for
        // length 0.
        switch (type) {
            case LOGIN://登陆
                bytes = assembleLoginData(context, srpBean, with_type);//数据
                break;
            case SETTING://设置信息
                bytes = assembleSettingData(context, srpBean, with_type);//数据
                break;
            case CONTACTS://联系人信息
                bytes = assembleContactData(srpBean, with_type);//数据
                break;
            case KEEPALIVE://保活的心跳包
                bytes = assembleKeepAliveData();
                break;
            case P2P://p2p信息
                bytes = assembleP2PData(srpBean, with_type);//数据
                break;
            case CHAT://聊天信息
                bytes = assembleChatData(context, srpBean, with_type, bundle);//数据
                break;
            case FILE://文件信息
                bytes = assembleFileData(context, srpBean, with_type);//数据
                break;
            case BALANCE://钱包，金币
                bytes = assembleBalanceData(srpBean, with_type);//数据
                break;
            default:
                break;
        }
        return bytes;
    }

    /**
     * 解析服务器发送过来的二进制数据
     */
    public void NewDataParsing(byte[] data, CodeListener codeListener) {
        // Frames shorter than 28 bytes, the fixed header size, are dropped with no callback.
        // Layout read below: a 4-byte little-endian length of everything after it, an 8-byte
        // little-endian auth key id, a 16-byte message key, then the payload from offset 28.
        if (data == null || data.length < 28) {
            return;
        }
        printHexBinary(" get:", data.length, data);
        //长度不一致时记录日志
        int dataLength = data.length - 4;
        // changeBytes reverses the four bytes so that the big-endian Byte2Int reads a
        // little-endian value: bytes 7c 00 00 00 become 00 00 00 7c, read as 124.
        byte[] bytesLength = subBytes(data, 0, 4);
        int BodyLength = Byte2Int(changeBytes(bytesLength));
        if (dataLength != BodyLength) {
            new Log4jConfigure();
            Log4jConfigure.configure();
            Logger log = Logger.getLogger("NettyMsgUtils");
            log.debug(TAG + "in=========================================================================in");
            log.debug(TAG + "=====================realLength is: " + dataLength + " and backlength is : " + BodyLength + " =====================");
            log.debug(TAG + "data:" + Arrays.toString(data));
            log.debug(TAG + "out=========================================================================out");
        }
        // Same little-endian read for the 8-byte auth key id, giving bytesToLong exactly the eight
        // bytes it needs. The value is stored only on the encrypted path below.
        byte[] byteKeyID128 = subBytes(data, 4, 8);
        long nubKeyID = bytesToLong(changeBytes(byteKeyID128));//authKeyId
        //===================================================messageKey取出来
        byte[] messageKeyBytes = subBytes(data, 12, 16);
        // Only the first four of the sixteen message-key bytes are tested, and zero there marks a
        // plain frame. Plain frames built in this class use ToInt128Binary(0, ...), which writes
        // sixteen zero bytes, so they pass this test. A length mismatch logged above does not stop
        // parsing.
        if (Byte2Int(messageKeyBytes) == 0) {//表示是没有加密的
            Base.Bat_data_without_header bat_data_without_header = null;
            // dataLength - 24 equals data.length - 28, so the payload always runs from offset 28
            // to the end of the array, whatever the length field says: 100 bytes in a 128-byte
            // frame.
            int payloadLength = dataLength - 24;
            byte[] payload = subBytes(data, 28, payloadLength);
            try {
                // A body that does not parse as Bat_data_without_header is printed and the frame
                // is dropped with no callback.
                bat_data_without_header = Base.Bat_data_without_header.parseFrom(payload);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            if (bat_data_without_header == null) {
                return;
            }
            int crcId = bat_data_without_header.getCrcId();
            ByteString body = bat_data_without_header.getData();
            String OxCrcId = Integer.toHexString(crcId);
            // Only these five crc ids are decoded on the plain path; any other crc is logged below
            // and reported to no one. A known crc whose body fails to parse still reaches the
            // listener, with a null object and its usual code.
            if (crcId == 0x5162463) {//init过程的响应
                DataStructProtos.ResDc resDc = null;
                try {
                    resDc = DataStructProtos.ResDc.parseFrom(body);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                // Plain replies report is_success 0 and a fixed constant as the request code,
                // unlike the decrypted path, which reports 1 and the crc in hex.
                codeListener.Listener(resDc, 0, CRC_RES_DC);
            } else if (crcId == 0x34567890) {//服务器的ECC公钥
                DataStructProtos.Set_server_ecc set_server_ecc = null;
                try {
                    set_server_ecc = DataStructProtos.Set_server_ecc.parseFrom(body);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                codeListener.Listener(set_server_ecc, 0, CRC_SET_SERVER_ECC);
            } else if (crcId == 0x800808) {//心跳响应包
                // A pong carries no body worth parsing, so the listener gets only the PONG code
                // and a null object.
                codeListener.Listener(null, 0, PONG);
            } else if (crcId == 0x66678a0f) {//时间同步的响应
                Message.Res_sync_timestamp res_sync_timestamp = null;
                try {
                    res_sync_timestamp = Message.Res_sync_timestamp.parseFrom(body);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                codeListener.Listener(res_sync_timestamp, 0, CRC_SYNC_TIME_ACK);
            } else if (crcId == 0x400500ab) {//服务器错误
                Base.Error error = null;
                try {
                    error = Base.Error.parseFrom(body);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                codeListener.Listener(error, 0, CRC_ERR);
            }
            LogUtil.d(TAG, "OxCrcId=" + OxCrcId + " data=" + body.toString());
        } else {//加密的数据
            // Stored from the header of each encrypted frame. assemblyChannelData and the
            // hand-built plain frames read this stored value back into the headers of later
            // outgoing frames.
            SPUserUtils.getInstance().setAuthKeyId(nubKeyID);
            int payloadLength = dataLength - 24;
            byte[] cipherBytes = subBytes(data, 28, payloadLength);
            // The Base64 form is built only for the debug log; decryption uses the raw cipher
            // bytes.
            String cipherBase64 = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            LogUtil.d(TAG, "==========encry data==========> " + cipherBase64);
            //===================================================解密数据
            byte[] serverPubKey = SPUserUtils.getInstance().getServerPubKey();
            // Without a stored server public key no shared secret can be formed, so the frame is
            // dropped silently.
            if (serverPubKey == null) {
                return;
            }
            byte[] clientPriKey = SPCommonUtils.getInstance().getClientPriKey();
            // Curve25519 agreement of the stored server public key and the local private key gives
            // the same shared secret that assemblyChannelData computes for sending, so both
            // directions derive their AES keys from one secret.
            byte[] shareKey = Curve25519EnADeUtils.calculateShareSecret(serverPubKey, clientPriKey);
            LogUtil.d(TAG, "crcId:解包");
            // The AES key and IV come from this frame's message key plus the shared secret, so
            // each frame has its own key and IV pair.
            HashMap<String, byte[]> map = DeriveAESKey(messageKeyBytes, shareKey);
            byte[] aesKey = map.get("aesKey");
            byte[] aesIV = map.get("aesIv");
            if (aesKey != null && aesIV != null) {
                try {
                    byte[] plainBytes = AESIIEncryAndDecryUtils.aesDecryptByte(cipherBytes, aesKey, aesIV);
                    // The message key is recomputed over the decrypted plaintext and compared with
                    // the header's. A mismatch, from a wrong shared secret or changed bytes, is
                    // only logged and no callback is made.
                    boolean isOK = verificationMessageKey(messageKeyBytes, shareKey, plainBytes);
                    if (isOK) {
                        Base.Bat_data bat_data = null;
                        try {
                            bat_data = Base.Bat_data.parseFrom(plainBytes);
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                        if (bat_data == null) {
                            return;
                        }
                        int crcId = bat_data.getCrcId();
                        Base.InnerHeader innerHeader = bat_data.getInnerHeader();
                        // The salt in each verified reply replaces the stored salt;
                        // assemblyChannelData reads it through getSalt into the inner header of
                        // the next outgoing frame.
                        SPUserUtils.getInstance().putSalt(innerHeader.getSalt());
                        // Integer.toHexString of the signed id gives lowercase hex with no leading
                        // zeros, so crc 0xa7778c6e becomes "a7778c6e", the text of
                        // CRC_GET_BALANCE_ACK, while an id below 0x10000000 prints with fewer than
                        // eight digits.
                        String OxCrcId = Integer.toHexString(crcId);
                        LogUtil.d(TAG, "OxCrcId=" + OxCrcId);
                        // The listener receives the whole Bat_data, inner header included, and
                        // must parse getData() itself according to the crc string.
                        codeListener.Listener(bat_data, 1, OxCrcId);
                    } else {
                        LogUtil.d(TAG, "data is error");
                    }
                } catch (InvalidKeyException e) {
                    // Every crypto failure below is printed and the frame is dropped with no
                    // callback.
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 32位整数转换为32位二进制数据 big endian || little endian
     */
    public byte[] ToInt32Binary(int i, int byteOrder) {
        // Always returns four bytes. 124 gives 7c 00 00 00 little-endian and 00 00 00 7c
        // big-endian; every outgoing frame writes its length field with this little-endian form.
        byte[] bytes = new byte[4];
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        if (BIG_ENDIAN == byteOrder) {
            bb.order(ByteOrder.BIG_ENDIAN);
        } else if (LITTLE_ENDIAN == byteOrder) {
            bb.order(ByteOrder.LITTLE_ENDIAN);
        }
        bb.putInt(i);
        return bb.array();
    }

    /**
     * 64位整数转换为64位二进制数据 big endian || little endian
     */
    public byte[] ToInt64Binary(long y, int byteOrder) {
        // Always eight bytes; outgoing frames use it little-endian for the auth key id, matching
        // the reversed read in NewDataParsing.
        byte[] bytes = new byte[8];
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        if (BIG_ENDIAN == byteOrder) {
            bb.order(ByteOrder.BIG_ENDIAN);
        } else if (LITTLE_ENDIAN == byteOrder) {
            bb.order(ByteOrder.LITTLE_ENDIAN);
        }
        bb.putLong(y);
        return bb.array();
    }

    /**
     * 128位整数转换为128位二进制数据 big endian || little endian
     */
    public byte[] ToInt128Binary(long y, int byteOrder) {
        // Allocates sixteen bytes but writes only the long, which fills the first eight and leaves
        // the last eight zero. Called with 0 it yields sixteen zero bytes, the zero message key of
        // plain frames.
        byte[] bytes = new byte[128 / 8];
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        if (BIG_ENDIAN == byteOrder) {
            bb.order(ByteOrder.BIG_ENDIAN);
        } else if (LITTLE_ENDIAN == byteOrder) {
            bb.order(ByteOrder.LITTLE_ENDIAN);
        }
        bb.putLong(y);
        return bb.array();
    }

    /**
     * 字符串转换为二进制字符串，以空格相隔
     */
    public String stringToBinary(String strs) {
        // Each char becomes its binary digits with no leading zeros followed by a space: "Ab"
        // gives "1000001 1100010 ". Because digit counts vary, the spaces are what let
        // binaryToString split the chars apart again.
        String result = "";
        char[] chars = strs.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            result += Integer.toBinaryString(chars[i]) + " ";
        }
        return result;
    }

    /**
     * 二进制串转换为字符串，以空格相隔
     */
    public String binaryToString(String strs) {
        String result = "";
        // String.split drops trailing empty strings, so the trailing space from stringToBinary
        // adds no extra char. An empty input splits into one empty string, which BinstrToChar
        // turns into char 0, giving a one-char result rather than "".
        String[] split = strs.split(" ");
        char[] chars = new char[split.length];
        for (int i = 0; i < split.length; i++) {
            chars[i] = BinstrToChar(split[i]);
        }
        result = String.valueOf(chars);
        return result;
    }

    /**
     * 将二进制字符串转换成int数组
     */
    public static int[] BinstrToIntArray(String binStr) {
        char[] temp = binStr.toCharArray();
        int[] result = new int[temp.length];
        for (int i = 0; i < temp.length; i++) {
            // Subtracting 48, the code of '0', maps '0' and '1' to 0 and 1. Other characters are
            // not rejected and yield other numbers, such as '2' giving 2 and ' ' giving -16.
            result[i] = temp[i] - 48;
        }
        return result;
    }

    /**
     * 根据文件获得byte
     */
    public byte[] getBytesByFile(File file) {
        LogUtil.d(TAG,"getBytesByFile::in");
        byte[] fileBytes = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            // A missing file is thrown here and caught below, so the method returns null instead
            // of throwing; read failures and OutOfMemoryError also end in null, so callers must
            // test the result.
            if (!file.exists()) {
                throw new FileNotFoundException("file not exists");
            }
            // Presized to the file length so the 1 KB chunks copied below rarely make the array
            // grow.
            out = new ByteArrayOutputStream((int) file.length());
            in = new BufferedInputStream(new FileInputStream(file));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                out.write(buffer, 0, len);
            }
            fileBytes = out.toByteArray();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
        return fileBytes;
    }

    /**
     * 根据byte数组，生成文件
     */
    public void getFileByBytes(byte[] bytes, String filePath, String fileName) {
        // bytes is dereferenced for this log before the try, so it must not be null. Missing
        // parent directories are created, and an existing file with the same name is overwritten,
        // not appended.
        LogUtil.d(TAG,"getFileByBytes::byte file size is: "+bytes.length+" and file path is: "+filePath+" and file name is: "+fileName);
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists() && !dir.isDirectory()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(new File(dir, fileName));
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 打印字节日志
     */
    public static void printHexBinary(String str, int length, byte[] bytes) {
        // Does nothing unless file logging is switched on in ServerMessageUtils, so the hex
        // formatting below costs nothing otherwise.
        if (!ServerMessageUtils.isIsWriteFile()) {
            return;
        }
        String log = "";
        for (int i = 0; i < bytes.length; i++) {
            // & 0xFF turns the signed byte into 0 to 255 before formatting, and a single digit
            // gets a leading zero, so bytes 0x0a and 0xff print as " 0a ff".
            String s = Integer.toHexString(bytes[i] & 0xFF);
            if (s.length() == 1) {
                s = "0" + s;
            }
            log += " " + s;
        }
        String pring = str + "len:" + length + " data:" + log;
        writeFilemethod(pring);
    }

    /**
     * 向文件中添加内容
     */
    public static void writeFilemethod(String name) {
        // Appends one line per call. The file path is the configured directory string with
        // "log.txt" appended directly, so that string needs a trailing separator for the file to
        // land inside the directory.
        String DocumentDir = MyConfig.BAT_DOCUMENTS_DIR;
        //文件存在判断
        File file = new File(DocumentDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        DocumentDir = DocumentDir + "log.txt";
        //获取系统当前时间
        long time = System.currentTimeMillis();
        //时间格式转换
        SimpleDateFormat dateFormat = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        BufferedWriter writer = null;
        // Line form: "time:" and the timestamp in yyyy-MM-dd HH:mm:ss, then name with no
        // separator, then a newline.
        String value = "time:" + dateFormat.format(new Date(time)) + name + "\n";
        try {
            // The true flag opens the file in append mode, so earlier lines are kept.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(DocumentDir, true)));
            writer.write(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将文件列表合并到path，并删除原文件
     *
     * @ Param path 合并后的文件路径
     * @ Param filelist 要合并的文件
     */
    public void mergeFile(String path, List<File> filelist) {
        // Concatenates the files in list order into path. Opening the target without the append
        // flag below truncates any content it already had.
        FileOutputStream fileout = null;
        FileInputStream filein = null;
        try {
            File newFile = new File(path);
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            fileout = new FileOutputStream(newFile);
            for (int i = 0; i < filelist.size(); i++) {
                filein = new FileInputStream(filelist.get(i));
                // The buffer is sized from available() for the current source and reused for every
                // read of that file, until read returns 0 or -1.
                int size = filein.available();
                byte[] buffers = new byte[size];
                int len;
                while ((len = filein.read(buffers)) > 0) {
                    fileout.write(buffers, 0, len);
                }
                fileout.flush();
                filein.close();
            }
            fileout.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The sources are kept when copying fails, so no data is lost.
            return;
        } finally {
            try {
                if (filein != null) {
                    filein.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileout != null) {
                    fileout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only when every source was copied.
        for (File file : filelist) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 将字节串转换为 char
     */
    public static char BinstrToChar(String binStr) {
        // Reads the digits as a binary number with the last digit as bit 0: "1000001" gives 64 + 1
        // = 65, which is 'A'. A sum above 16 bits keeps only its low 16 bits in the char cast.
        int[] temp = BinstrToIntArray(binStr);
        int sum = 0;
        for (int i = 0; i < temp.length; i++) {
            sum += temp[temp.length - 1 - i] << i;
        }
        return (char) sum;
    }

    /**
     * Copies the arrays end to end in argument order into one new array sized by their total. No
     * arguments give an empty array, and a null element throws NullPointerException while summing
     * lengths.
     */
    public byte[] byteMergerAll(byte[]... values) {
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        byte[] byteAll = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, byteAll, countLength, b.length);
            countLength += b.length;
        }
        return byteAll;
    }

    /**
     * Same as the varargs form, taking the arrays in list order.
     */
    public byte[] byteMergerAll(List<byte[]> bytes) {
        int length_byte = 0;
        int size = bytes.size();
        for (int i = 0; i < size; i++) {
            length_byte += bytes.get(i).length;
        }
        byte[] byteAll = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < size; i++) {
            byte[] b = bytes.get(i);
            System.arraycopy(b, 0, byteAll, countLength, b.length);
            countLength += b.length;
        }
        return byteAll;
    }


    /**
     * 截取byte数组   不改变原数组
     *
     * @ Param b      原数组
     * @ Param off    偏差值（索引）
     * @ Param length 长度
     */

    public byte[] subBytes(byte[] b, int off, int length) {
        // Copies length bytes starting at off into a new array. A negative length throws
        // NegativeArraySizeException, and a range past the end makes System.arraycopy throw
        // IndexOutOfBoundsException.
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }

    /**
     * 将高低位，反转过来
     * 不改变原数组
     */
    public static byte[] changeBytes(byte[] abyte0) {
        // Returns the bytes in reverse order in a new array; NewDataParsing uses it to turn
        // little-endian header fields into the big-endian order that Byte2Int and bytesToLong
        // read.
        int len = abyte0.length;
        byte[] newAbyte0 = new byte[len];
        for (int i = 0; i < len; i++) {
            newAbyte0[i] = abyte0[len - i - 1];
        }
        return newAbyte0;
    }

    /*
     *  4位的byte数组转换成int
     */
    public int Byte2Int(byte[] intByte) {
        // Big-endian: bytes 00 00 00 7c give 124. Only the first four bytes count, and an array
        // shorter than four throws ArrayIndexOutOfBoundsException.
        return (intByte[0] & 0xFF) << 24
                | (intByte[1] & 0xFF) << 16
                | (intByte[2] & 0xFF) << 8
                | (intByte[3] & 0xFF);
    }

    /**
     * 创建客户端的nonce（随机byte）
     */
    public byte[] randomCrcnoce(int length) {
        // nextInt(256) - 128 spans -128 to 127, exactly the byte range, so each byte value is
        // equally likely. Length 0 gives an empty array.
        byte[] client_nonce = new byte[length];
        for (int i = 0; i < client_nonce.length; i++) {
            SecureRandom random = new SecureRandom();
            int num = random.nextInt(256) - 128;
            byte b = (byte) (num);
            client_nonce[i] = b;
        }
        return client_nonce;
    }

    /**
     * 产生临时的随机密钥
     *
     * @ Param client_nonce 32长度二进制
     * @ Param server_nonce 16长度二进制
     */
    public void createAESKey(byte[] client_nonce, byte[] server_nonce) {
        // Wrong nonce sizes are only logged; the method returns without changing the temporary key
        // or IV stored in TcpMesUtils.
        if (client_nonce.length != 32) {
            LogUtil.d(TAG, "client_nonce length != 32");
            return;
        }
        if (server_nonce.length != 16) {
            LogUtil.d(TAG, "server_nonce length != 16");
            return;
        }
        byte[] c = client_nonce;
        byte[] s = server_nonce;
        // Three SHA-1 digests of 20 bytes each, from the nonces in different orders: client then
        // server, server then client, and the client nonce twice.
        byte[] sha1 = ShaEncryUtils.shaEncry(byteMergerAll(c, s), "SHA-1");
        byte[] sha2 = ShaEncryUtils.shaEncry(byteMergerAll(s, c), "SHA-1");
        byte[] sha3 = ShaEncryUtils.shaEncry(byteMergerAll(c, c), "SHA-1");
        // Key = all 20 bytes of the first digest plus the first 12 of the second, 32 bytes in all.
        byte[] AES_key = byteMergerAll(subBytes(sha1, 0, 20), subBytes(sha2, 0, 12));
        byte[] bs = new byte[AES_key.length];
        for (int i = 0; i < AES_key.length; i++) {
            bs[i] = (byte) (AES_key[i] & 0xFF);
        }
        TcpMesUtils.setTmp_aes_key(AES_key);
        // The IV source is bytes 12 to 19 of the second digest, the whole third digest and the
        // first four client nonce bytes (8 + 20 + 4 = 32). Keeping the first 16 leaves those 8
        // digest bytes and the first 8 bytes of the third digest.
        byte[] tmp_aes_iv = byteMergerAll(subBytes(sha2, 12, 8), sha3, subBytes(c, 0, 4));
        tmp_aes_iv = subBytes(tmp_aes_iv, 0, 16);
        tmp_aes_iv = subBytes(tmp_aes_iv, 0, 16);
        TcpMesUtils.setTmp_aes_iv(tmp_aes_iv);
    }


    /**
     * 根据msg_key派生aes_key和aes_iv
     *
     * @ Return map.("aesKey",aes_key);
     * @ Return map.("aesIv",aes_iv);
     */
    public HashMap<String, byte[]> DeriveAESKey(byte[] messageKey, byte[] shareKey) {
        // Returns null rather than an empty map when the message key is not 16 bytes or the shared
        // secret is not 32.
        HashMap<String, byte[]> map = new HashMap<>();
        if (messageKey.length != 16) {
            LogUtil.d(TAG, "messageKey length is not 16");
            return null;
        }
        if (shareKey.length != 32) {
            LogUtil.d(TAG, "shareKey length is not 32");
            return null;
        }
        // SHA-256 is used throughout, whatever the sha1 names say. With h the 32-byte digest of
        // the secret, the 128-byte buffer is secret, h, secret, h, which the slices below index
        // into.
        byte[] sha1_c = ShaEncryUtils.shaEncry(shareKey, "SHA-256");
        byte[] share_key = byteMergerAll(shareKey, sha1_c, shareKey, sha1_c);
        //term 1
        byte[] mid1 = subBytes(share_key, 0, 36);
        // mid1 is buffer bytes 0 to 35: the whole secret and the first 4 bytes of h. Term a is
        // SHA-256 over the message key followed by mid1, 52 bytes in.
        byte[] sha1_a = byteMergerAll(messageKey, mid1);
        sha1_a = ShaEncryUtils.shaEncry(sha1_a, "SHA-256");
        //term 2
        byte[] mid2 = subBytes(share_key, 40, 36);
        // mid2 is buffer bytes 40 to 75: h from its byte 8 to its end (24 bytes), then the first
        // 12 bytes of the secret. Term b is SHA-256 over mid2 followed by the message key.
        byte[] sha1_b = byteMergerAll(mid2, messageKey);
        sha1_b = ShaEncryUtils.shaEncry(sha1_b, "SHA-256");


        // Key pattern: a[0..8) + b[8..24) + a[24..32), 8 + 16 + 8 = 32 bytes, giving a 256-bit AES
        // key.
        byte[] sha1a_8 = subBytes(sha1_a, 0, 8);
        byte[] sha1b_8_24 = subBytes(sha1_b, 8, 24 - 8);
        byte[] sha1a_24_32 = subBytes(sha1_a, 24, 32 - 24);
        byte[] aes_key = byteMergerAll(sha1a_8, sha1b_8_24, sha1a_24_32);


        // IV uses the mirror pattern b[0..8) + a[8..24) + b[24..32), 32 bytes before the cut
        // below.
        byte[] sha1b_0_8 = subBytes(sha1_b, 0, 8);
        byte[] sha1a_8_24 = subBytes(sha1_a, 8, 24 - 8);
        byte[] sha1b_24_32 = subBytes(sha1_b, 24, 32 - 24);
        byte[] aes_iv = byteMergerAll(sha1b_0_8, sha1a_8_24, sha1b_24_32);
        // Keeping 16 bytes for the AES block size leaves b[0..8) followed by a[8..16).
        aes_iv = subBytes(aes_iv, 0, 16);

        map.put("aesKey", aes_key);
        map.put("aesIv", aes_iv);
        LogUtil.d(TAG, "MessageKey:" + Base64.encodeToString(messageKey, Base64.DEFAULT));
        return map;
    }

    /**
     * 验证msg_key
     *
     * @ Param messageKey msg_key
     * @ Param shareKey 共享密钥
     * @ Param plain_bytes 明文
     * @ Return true表示msg_key和明文验证成功；false失败
     */
    public boolean verificationMessageKey(byte[] messageKey, byte[] shareKey, byte[] plain_bytes) {
        // Recomputes the key exactly as createMessageKey does and compares byte by byte. The two
        // methods must keep the same slice and offsets, or every incoming frame fails
        // verification.
        byte[] sha1_c = ShaEncryUtils.shaEncry(shareKey, "SHA-256");
        byte[] share_key = byteMergerAll(shareKey, sha1_c, shareKey, sha1_c);
        // Bytes 88 to 119 of the 128-byte buffer: the last 8 bytes of the secret followed by the
        // first 24 bytes of h.
        share_key = subBytes(share_key, 88, 120 - 88);
        byte[] sha1_test = byteMergerAll(share_key, plain_bytes);
        sha1_test = ShaEncryUtils.shaEncry(sha1_test, "SHA-256");
        byte[] subMessageKey = subBytes(sha1_test, 8, 24 - 8);
        return Arrays.equals(messageKey, subMessageKey);
    }

    /**
     * 创建msg_key
     *
     * @ Param shareKey 共享密钥
     * @ Param plain_bytes 数据字节集
     * @ Return 创建出来的msg_key
     */
    public byte[] createMessageKey(byte[] shareKey, byte[] plain_bytes) {
        // The message key is SHA-256 over that 32-byte slice followed by the plaintext, keeping
        // digest bytes 8 to 23, so it is 16 bytes and changes with any change to the plaintext.
        // The same key then seeds DeriveAESKey.
        byte[] sha1_c = ShaEncryUtils.shaEncry(shareKey, "SHA-256");
        byte[] share_key = byteMergerAll(shareKey, sha1_c, shareKey, sha1_c);
        share_key = subBytes(share_key, 88, 120 - 88);
        byte[] sha1_test = byteMergerAll(share_key, plain_bytes);
        sha1_test = ShaEncryUtils.shaEncry(sha1_test, "SHA-256");
        byte[] messageKey = subBytes(sha1_test, 8, 24 - 8);
        return messageKey;
    }

    /**
     * 获取唯一消息ID
     */
    public long getMessageID() {
        // The id packs the time into the upper bits: milliseconds / 1000.0 * 2^32, so 1500 ms
        // gives 1.5 * 4294967296 = 6442450944, whole seconds above bit 32 and the fraction below.
        long messageId = 0;
        long currentTime = TimeUtils.getCurrentTime();
        long localMessage = SPUserKeyUtils.getInstance().getMessageId();
        LogUtil.d(TAG, "getMessageID::l ocalMessage:" + localMessage);
        // With nothing stored yet (0) the time value is used as it is. Otherwise it is compared
        // with the stored id, so the ids handed out never go backwards between calls.
        if (localMessage == 0) {
            messageId = (long) (currentTime / 1000.0 * Math.pow(2, 32));
            LogUtil.d(TAG, "getMessageID::1 messageId:" + messageId);
        } else {
            messageId = (long) (currentTime / 1000.0 * Math.pow(2, 32));
            LogUtil.d(TAG, "getMessageID::2 messageId:" + messageId);
            // Two calls in the same millisecond produce the same value, so a value not above the
            // stored id is raised to one past it.
            if (messageId <= localMessage) {
                messageId = localMessage + 1;
                LogUtil.d(TAG, "getMessageID::3 messageId:" + messageId);
            }
        }
        // The id is saved before it is returned, so the next call compares against this one even
        // if this frame is never sent.
        SPUserKeyUtils.getInstance().setMessageId(messageId);
        LogUtil.d(TAG, "getMessageID::ok messageId:" + messageId);
        return messageId;
    }

    /**
     * 获取加密的盐
     */
    public long getSalt() {
        //获取当前时间
        long currentTime = TimeUtils.getCurrentTime();
        // Calendar fields come from TimeUtils' current time in the device's default time zone;
        // MONTH starts at 0, hence the + 1.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        String hiddenStr = "salt";
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        long authKey = SPUserUtils.getInstance().getAuthKeyId();
        // Java evaluates this left to right, so year, month, day and authKey are added as numbers
        // before "salt" is appended: date fields summing to 2002 and authKey 10 give "2012salt".
        String keyMd5 = year + month + day + authKey + hiddenStr;
        String strSha256Salt = ShaEncryUtils.shaEncry(keyMd5, "SHA-256");
        //截取数据
        byte[] encry = subBytes(strSha256Salt.getBytes(), 0, 8);
        // The first eight bytes of the digest string's default-charset encoding are read
        // big-endian as the salt.
        long salt = bytesToLong(encry);
        return salt;
    }

    /**
     * 二进制转long
     */
    public long bytesToLong(byte[] in) {
        // Reads the bytes big-endian, so seven zero bytes and then 01 give 1. Exactly eight bytes
        // are needed: fewer leave the limit short after flip and getLong throws
        // BufferUnderflowException, and more overflow the put.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.put(in, 0, in.length);
        buffer.flip();//need flip
        return buffer.getLong();
    }

    /**
     * 获取App版本
     */
    public HashMap<String, String> getVersionCode(Context context) {
        // Returns versionCode and versionName as strings. The versionCode is always a decimal
        // number, either the package's own or the fallback, so the callers' Integer.parseInt on it
        // succeeds.
        HashMap<String, String> versionInfo = new HashMap<String, String>();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionCode = "";
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";
            versionName = packageInfo.versionName;
            versionInfo.put("versionCode", versionCode);
            versionInfo.put("versionName", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed package lookup leaves the map empty, and "1" and "-1" are put in so callers
        // still find both keys.
        if (versionInfo.isEmpty()) {
            versionInfo.put("versionCode", "1");
            versionInfo.put("versionName", "-1");
        }
        return versionInfo;
    }

    /**
     * Device type sent in every ConnDetail built in this class.
     */
    private static final int DEVICE_ANDROID = 1;

    /**
     * 登陆过程
     */
    private byte[] assembleLoginData(Context context, Object srpBean, int with_type) {
        byte[] bytes = null;
        // imei holds the stored UUID and fills the older imei field; pimei is the stored IMEI,
        // falling back to the UUID when empty, so the plain field carries the UUID whenever no
        // IMEI is stored.
        String imei = SPCommonUtils.getInstance().getUUID();
        String pimei = SPCommonUtils.getInstance().getIMEI();
        if (TextUtils.isEmpty(pimei)) {
            pimei = imei;
        }
        int device_type = DEVICE_ANDROID;
        String equipment_name = Build.MODEL;
        String os_version = String.valueOf(Build.VERSION.SDK_INT);
        HashMap<String, String> version = getVersionCode(context);
        // Every call reads the package info again; the fallback "1" keeps this parseInt from
        // failing.
        int app_version_code = Integer.parseInt(version.get("versionCode"));
        String app_version_name = version.get("versionName");

        String language = LanguageUtils.getLanguageForServer(context).toLowerCase().trim();

        /**
         *  x86 设备在设备名后追加 x86
         */
        try {
            // An empty ABI, or one containing "86" such as x86 or x86_64, adds "x86" to the device
            // name, so "ModelA" becomes "ModelAx86". A null ABI throws inside toLowerCase and is
            // caught, leaving the name unchanged.
            String cpuAbi = Build.CPU_ABI.toLowerCase().trim();
            if (TextUtils.isEmpty(cpuAbi) || cpuAbi.contains("86")) {
                equipment_name = equipment_name + "x86";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One ConnDetail per call. It is the detail of the REQUEST_DC request and is merged into
        // the auto-login, start, third-party login and registration-query requests; the other
        // cases ignore it.
        Base.ConnDetail connDetail = Base.ConnDetail.newBuilder()
                .setDeviceType(device_type)
                .setDeviceName(equipment_name)
                .setAppVersionName(app_version_name)
                .setAppVersionCode(app_version_code)
                .setLanguage(language)
                .setOsVersion(os_version)
                .setImei(imei)//旧key（兼容老版本）
                .setPlainImei(pimei)//新key
                .build();
        LogUtil.d(TAG, "DEVICE_ANDROID is: " + device_type
                + "  and equipment_name is: " + equipment_name
                + " and version name is: " + app_version_name
                + " and version code is: " + app_version_code
                + " and language is: " + language
                + " and imei is: " + imei
                + " and pimei is: " + pimei);
        switch (with_type) {
            // REQUEST_DC, SET_CLIENT_NONCE, SET_CLIENT_ECC and REQUEST_SYC_TIEM build plain frames
            // by hand: auth key id (8 bytes, little-endian), sixteen zero bytes in place of a
            // message key, then the unencrypted Bat_data_without_header, all behind a 4-byte
            // little-endian length. NewDataParsing reads a frame whose message key starts with
            // zeros as plain.
            case REQUEST_DC://第一次链接的过程
                DataStructProtos.ReqDc reqDc = DataStructProtos.ReqDc.newBuilder().setDetail(connDetail).build();
                Base.Bat_data_without_header bat_data_without_header = Base.Bat_data_without_header.newBuilder()
                        .setCrcId(SEND_DC)
                        .setData(ByteString.copyFrom(reqDc.toByteArray()))
                        .build();
                //创建第二部分数据
                byte[] data_second = ToInt128Binary(0, LITTLE_ENDIAN);
                //创建第三部分数据
                byte[] first_byte = ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), LITTLE_ENDIAN);
                byte[] last_byte = bat_data_without_header.toByteArray();
                byte[] total_data = byteMergerAll(first_byte, data_second, last_byte);
                // The length counts key id, zero key and body but not itself: a 40-byte body gives
                // 8 + 16 + 40 = 64, and the frame is 68 bytes.
                byte[] data_first = ToInt32Binary(total_data.length, LITTLE_ENDIAN);
                return byteMergerAll(data_first, total_data);
            case SET_CLIENT_NONCE://第二次链接的时候，发送client_nonce过程
                // Here srpBean is the raw nonce byte array. It is RSA-encrypted with the public
                // key before being wrapped, while the ECC public key in the next case is sent as
                // it is.
                byte[] client_nonce = (byte[]) srpBean;

                byte[] encrytion_client_nonce = RsaEncryAndDecryUtils.getInstence().rsaEncrytionII(client_nonce);//公钥加密
                //创建第一部分数据
                DataStructProtos.Set_client_nonce set_client_nonce = DataStructProtos.Set_client_nonce.newBuilder()
                        .setClientNonce(ByteString.copyFrom(encrytion_client_nonce)).build();
                Base.Bat_data_without_header bat_data_without_headerII = Base.Bat_data_without_header.newBuilder()
                        .setCrcId(SEND_CLIENT_NONCE)
                        .setData(ByteString.copyFrom(set_client_nonce.toByteArray()))
                        .build();
                //创建第二部分数据
                byte[] data_secondII = ToInt128Binary(0, LITTLE_ENDIAN);
                //创建第三部分数据
                byte[] first_byteII = ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), LITTLE_ENDIAN);
                byte[] last_byteII = bat_data_without_headerII.toByteArray();
                byte[] total_dataII = byteMergerAll(first_byteII, data_secondII, last_byteII);
                byte[] data_firstII = ToInt32Binary(total_dataII.length, LITTLE_ENDIAN);
                return byteMergerAll(data_firstII, total_dataII);
            case SET_CLIENT_ECC://发送客户端生成的ECC公钥过程
                //创建第一部分数据
                byte[] client_public_key = (byte[]) srpBean;
                DataStructProtos.Set_client_ecc set_client_ecc = DataStructProtos.Set_client_ecc.newBuilder()
                        .setClientPubkey(ByteString.copyFrom(client_public_key))
                        .build();
                Base.Bat_data_without_header bat_data_without_headerIII = Base.Bat_data_without_header.newBuilder()
                        .setCrcId(SEND_CLIENT_ECC)
                        .setData(ByteString.copyFrom(set_client_ecc.toByteArray()))
                        .build();
                //创建第二部分数据
                byte[] data_secondIII = ToInt128Binary(0, LITTLE_ENDIAN);
                //创建第三部分数据
                byte[] first_byteIII = ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), LITTLE_ENDIAN);
                byte[] last_byteIII = bat_data_without_headerIII.toByteArray();
                byte[] total_dataIII = byteMergerAll(first_byteIII, data_secondIII, last_byteIII);
                byte[] data_firstIII = ToInt32Binary(total_dataIII.length, LITTLE_ENDIAN);
                return byteMergerAll(data_firstIII, total_dataIII);
            case REQUEST_AUTO_LOGIN://自动登陆,发送user_id和m1
                // srpBean must be an SrpBean whose getM1() gives the proof bytes. uid and bat id
                // come from the stored user, and the stored bat id must be a decimal string or
                // parseInt throws NumberFormatException.
                SrpBean srpBean1 = (SrpBean) srpBean;
                int user_id = SPUserUtils.getInstance().getUid();
                byte[] proof = srpBean1.getM1();
                LogUtil.d(TAG, "uid=" + user_id + " bytes=" + proof);
                User.Req_auto_login auth_req_auto_login = User.Req_auto_login.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setBatId(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub()))
                        .setProof(ByteString.copyFrom(srpBean1.getM1()))
                        .mergeDetail(connDetail)
                        .setImei(imei)
                        .build();
                byte[] encryValues = auth_req_auto_login.toByteArray();
                return assemblyChannelData(SEND_AUTO_LOGIN, ByteString.copyFrom(encryValues));
            case REQUEST_PUSH_TOKEN://发送推送token信息的请求服务器
                // getGreet carries the device token and getWith_type its tag.
                SrpBean srpBean2 = (SrpBean) srpBean;
                String deviceToken = srpBean2.getGreet();
                int device_token_tag = srpBean2.getWith_type();
                String mlanguage = LanguageUtils.getLanguageForServer(context).toLowerCase().trim();
                // Every "-1" in the language string is removed, so "xx-1" becomes "xx"; the
                // language inside ConnDetail keeps it.
                mlanguage = mlanguage.replace("-1", "");
                LogUtil.d(TAG, "REQUEST_PUSH_TOKEN::token is: " + deviceToken
                        + " and token tag is: " + device_token_tag
                        + " and push_language is: " + mlanguage);
                Message.Info_push_token infoPushToken = Message.Info_push_token.newBuilder()
                        .setDeviceToken(deviceToken)
                        .setDeviceTokenTag(device_token_tag)
                        .setLanguage(mlanguage)
                        .build();
                bytes = assemblyChannelData(SEND_PUSH_TOKEN, ByteString.copyFrom(infoPushToken.toByteArray()));
                break;
            case REQUEST_SET_COUNTRY://设置国家
                User.Set_country_req set_country_req = User.Set_country_req.newBuilder()
                        .setCountryCode(getCountryCode(context))
                        .build();
                bytes = assemblyChannelData(SEND_SET_COUNTRY, ByteString.copyFrom(set_country_req.toByteArray()));
                break;
            case REQUEST_GET_DIALOG://获取会话列表
                // Asks for the first 20 dialogs of the stored uid; the limit is fixed here.
                DialogOuterClass.Req_dialogs req_dialogs = DialogOuterClass.Req_dialogs.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setLimit(20)
                        .build();
                bytes = assemblyChannelData(SEND_GET_DIALOG, ByteString.copyFrom(req_dialogs.toByteArray()));
                break;
            case REQUEST_GET_OFFLINE://获取离线消息
                Message.Req_offline req_offline = null;
                SrpBean offlineBean = (SrpBean) srpBean;
                int with_id = offlineBean.getWith_id();
                int offline_with_type = offlineBean.getWith_type();
                // with_type 1 pages by offset id with a fixed limit of 20; the unread count is
                // only logged.
                if (1 == offline_with_type) {
                    int remain_unread_count = offlineBean.getRemain_unread_count();
                    LogUtil.d(TAG, "REQUEST_GET_OFFLINE::single offset id is: " + offlineBean.getOffset_id()
                            + " and single remain_unread_count is: " + remain_unread_count);
                    req_offline = Message.Req_offline.newBuilder()
                            .setWithType(offline_with_type)
                            .setWithId(with_id)
                            .setOffsetId(offlineBean.getOffset_id())
                            .setLimit(20)
                            .build();
                } else if (2 == offline_with_type || 4 == offline_with_type || 7 == offline_with_type) {
                    // Types 2, 4 and 7 are all sent as type 2, with the caller's offset id.
                    int remain_unread_count = offlineBean.getRemain_unread_count();
                    LogUtil.d(TAG, "REQUEST_GET_OFFLINE::offset id is: " + offlineBean.getOffset_id()
                            + " and remain_unread_count is: " + remain_unread_count);
                    // Above 20 the limit is the unread count minus 20, so 35 gives 15; 20 or fewer
                    // is sent as it is, so 12 stays 12 and 20 stays 20.
                    int limit = remain_unread_count > 20 ? remain_unread_count - 20 : remain_unread_count;
                    req_offline = Message.Req_offline.newBuilder()
                            .setWithType(2)
                            .setWithId(with_id)
                            .setOffsetId(offlineBean.getOffset_id())
                            .setLimit(limit)
                            .build();
                } else if (3 == offline_with_type || 5 == offline_with_type || 6 == offline_with_type) {
                    // Types 3, 5 and 6 send only type and id, leaving offset and limit unset.
                    // These three branches are the only ones that build a request, so with_type
                    // must be one of 1 to 7.
                    req_offline = Message.Req_offline.newBuilder().setWithType(offline_with_type).setWithId(with_id).build();
                }
                return assemblyChannelData(SEND_GET_OFFLINE, ByteString.copyFrom(req_offline.toByteArray()));
            case REQUEST_TUME_START://开始请求
                // The fields ride in reused SrpBean slots: user name as nickname, msgid as
                // birthday, batId as gender and fid as inviter id. The country code comes from
                // getCountryCode.
                SrpBean autoLoginBean = (SrpBean) srpBean;
                Login.tume_start_req tume_start_req = Login.tume_start_req.newBuilder()
                        .setCountryCode(getCountryCode(context))
                        .mergeDetail(connDetail)
                        .setNickName(autoLoginBean.getUserName())
                        .setBirthday(autoLoginBean.getMsgid())
                        .setGender(autoLoginBean.getBatId())
                        .setInviterId(autoLoginBean.getFid())
                        .build();
                bytes = assemblyChannelData(SEND_TUME_START_REQ, ByteString.copyFrom(tume_start_req.toByteArray()));
                break;
            case REQUEST_THIRD_LOGIN://Facebook登陆, srpBean is the access token
                Login.third_login_req third_login_req = Login.third_login_req.newBuilder()
                        .setAccessToken((String) srpBean)
                        .mergeDetail(connDetail)
                        .build();
                bytes = assemblyChannelData(SEND_THIRD_LOGIN, ByteString.copyFrom(third_login_req.toByteArray()));
                break;
            case REQUEST_QUERY_USER_INFO://查询注册信息
                Login.tume_query_reg tume_query_reg = Login.tume_query_reg.newBuilder()
                        .mergeDetail(connDetail)
                        .build();
                bytes = assemblyChannelData(SEND_QUERY_USER_INFO, ByteString.copyFrom(tume_query_reg.toByteArray()));
                break;
            case REQUEST_LOGIN_OUT://发送退出登陆过程
                User.Req_logout req_logout = User.Req_logout.newBuilder().build();
                byte[] encryValues1 = req_logout.toByteArray();
                return assemblyChannelData(SEND_LOGIN_OUT, ByteString.copyFrom(encryValues1));
            case REQUEST_DESTORY_ACOUNT://注销账户
                User.Req_clean_acount clean_acount = User.Req_clean_acount.newBuilder().build();
                byte[] encryValuesDestoryAcount = clean_acount.toByteArray();
                return assemblyChannelData(SEND_DESTORY_ACOUNT, ByteString.copyFrom(encryValuesDestoryAcount));
            case REQUEST_AUTO_LOGIN_NEW://二次重连请求自动登陆
                // Returns null, not an empty array, when no bat id is stored. A stored bat id must
                // parse as an int.
                if (TextUtils.isEmpty(SPUserUtils.getInstance().getBatMsgNub())) {
                    LogUtil.d(TAG, "do auto login error of batid is null");
                    return null;
                }
                LogUtil.d(TAG, "do auto login error of batid is null" + connDetail);
                User.Req_auto_login_v2 auth_req_auto_login_v2 = User.Req_auto_login_v2.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setBatId(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub()))
                        .mergeDetail(connDetail)
                        .setImei(imei)
                        .build();
                LogUtil.d(TAG, "do auto login and imei is: " + imei);
                return assemblyChannelData(SEND_AUTO_LOGIN_NEW, ByteString.copyFrom(auth_req_auto_login_v2.toByteArray()));
            case REQUEST_SYC_TIEM://时间同步校准
                // Sent plain like the key-exchange frames, so it needs no shared key;
                // NewDataParsing's plain path reports the reply crc 0x66678a0f as
                // CRC_SYNC_TIME_ACK.
                Message.Req_sync_timestamp req_sync_timestamp = Message.Req_sync_timestamp.newBuilder().build();
                Base.Bat_data_without_header bat_data_without_headerTime = Base.Bat_data_without_header.newBuilder()
                        .setCrcId(SEND_SYNC_TIME)
                        .setData(ByteString.copyFrom(req_sync_timestamp.toByteArray()))
                        .build();
                byte[] encryValuesTime = bat_data_without_headerTime.toByteArray();
                //创建第二部分数据
                byte[] data_second_time = ToInt128Binary(0, LITTLE_ENDIAN);
                //创建第三部分数据
                byte[] first_byte_time = ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), LITTLE_ENDIAN);
                //创建总数据
                byte[] total_data_time = byteMergerAll(first_byte_time, data_second_time, encryValuesTime);
                //创建第四部分数据
                byte[] data_first_time = ToInt32Binary(total_data_time.length, LITTLE_ENDIAN);
                //创建最终返回的data数据
                return byteMergerAll(data_first_time, total_data_time);
        }
        return bytes;
    }

    /**
     * 设置过程
     */
    private byte[] assembleSettingData(Context context, Object srpBean, int with_type) {
        // The version is read on every call, though only the error report and the version check
        // below use it.
        HashMap<String, String> version = getVersionCode(context);
        byte[] encryValues = new byte[0];
        switch (with_type) {
            case 0://设置开关
                // srpBean must be a boxed Integer; the (int) cast from Object unboxes through
                // Integer, so a Long or any other object throws ClassCastException. The same holds
                // for each (int) srpBean cast in this class.
                int setting_num = (int) srpBean;
                Setting.Req_set_switch req_set_switch = Setting.Req_set_switch.newBuilder()
                        .setSwitchAndVal(setting_num)
                        .build();
                encryValues = assemblyChannelData(SEND_ALL_SWITCH, ByteString.copyFrom(req_set_switch.toByteArray()));
                break;
            case REQUEST_GET_USER_INFO://获取用户信息
                int uid = (int) srpBean;
                User.Req_user_info req_user_infoSetting = User.Req_user_info.newBuilder()
                        .setUid(uid)
                        .build();
                byte[] encryValuesuserInfo = req_user_infoSetting.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_USER_INFO, ByteString.copyFrom(encryValuesuserInfo));
                break;
            case REQUEST_GET_ALL_SETTING://获取所有设置
                // getA supplies the password bytes for pswdA and getWith_type selects which
                // settings are asked for.
                SrpBean settingBean = (SrpBean) srpBean;
                Setting.Req_get_all_settings req_get_all_settings = Setting.Req_get_all_settings.newBuilder()
                        .setUid(settingBean.getUid())
                        .setPswdA(ByteString.copyFrom(settingBean.getA()))
                        .setWhich(settingBean.getWith_type())
                        .build();
                byte[] encryValuessetting = req_get_all_settings.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_ALL_SETTING, ByteString.copyFrom(encryValuessetting));
                break;
            case REQUEST_SET_FRIEND_REMARK://设置好友的备注
                SrpBean friendBean = (SrpBean) srpBean;
                Setting.Req_set_friend_remark req_set_friend_remark = Setting.Req_set_friend_remark.newBuilder()
                        .setUid(friendBean.getUid())
                        .setPeerId(friendBean.getFid())
                        .setRemark(friendBean.getRemark())
                        .build();
                byte[] encryValuesfriend = req_set_friend_remark.toByteArray();
                encryValues = assemblyChannelData(SEND_SET_FRIEND_REMARK, ByteString.copyFrom(encryValuesfriend));
                break;
            case REQUEST_DELETE_FRIEND://删除好友
                SrpBean friendBean1 = (SrpBean) srpBean;
                Setting.Req_del_friend req_del_friend = Setting.Req_del_friend.newBuilder()
                        .setUid(friendBean1.getUid())
                        .setPeerId(friendBean1.getFid())
                        .build();
                byte[] encryValuesDeleteFriend = req_del_friend.toByteArray();
                encryValues = assemblyChannelData(SEND_DELETE_FRIEND, ByteString.copyFrom(encryValuesDeleteFriend));
                break;
            case REQUEST_SCREEN_CAPTURED://屏幕截屏
                int to_fid = (int) srpBean;
                Message.Info_screen_captured info_screen_captured = Message.Info_screen_captured.newBuilder()
                        .setFrom(SPUserUtils.getInstance().getUid())
                        .setTo(to_fid)
                        .setTs(TimeUtils.getCurrentTime())
                        .build();
                byte[] encryValuesInfoScreen = info_screen_captured.toByteArray();
                encryValues = assemblyChannelData(SEND_SCREEN_CAPTURED, ByteString.copyFrom(encryValuesInfoScreen));
                break;
            case REQUEST_REPORT://举报功能
                SrpBean report_req = (SrpBean) srpBean;
                // getObject must hold a List of image strings; the raw cast is not checked when it
                // is made.
                List<String> imgList = (List) report_req.getObject();
                Setting.Req_report req_report = Setting.Req_report.newBuilder()
                        .setUid(report_req.getUid())
                        .setType(report_req.getRoomType())
                        .setReportId(report_req.getFid())
                        .setReportType(report_req.getWith_type())
                        .addAllImgs(imgList)
                        .build();
                byte[] encryValueReport = req_report.toByteArray();
                encryValues = assemblyChannelData(SEND_REPORT, ByteString.copyFrom(encryValueReport));
                break;
            case REQUEST_ERROR_REPORT://上报错误信息
                int app_version_code = Integer.parseInt(version.get("versionCode"));
                SrpBean errBean = (SrpBean) srpBean;
                int crcId = errBean.getWith_type();
                String fp = errBean.getFp();
                String mwhich = errBean.getGreet();
                String pubkey = errBean.getPubkey();
                int with_id = errBean.getWith_id();
                int fid = errBean.getFid();
                String sharekey = "";
                // Only a greet longer than 20 characters sends anything. It is cut to its first 10
                // and last 10 characters joined by "_", so "abcdefghijklmnopqrstuvwxyz" becomes
                // "abcdefghij_qrstuvwxyz". A shorter greet leaves the empty array, and nothing is
                // sent.
                int len = mwhich.length();
                if (len > 20) {
                    sharekey = mwhich.substring(0, 10) + "_" + mwhich.substring(len - 10);
                    String version_code = String.valueOf(app_version_code);
                    String op_sys = "android";
                    Message.Info_client_err_report info_client_err_report = Message.Info_client_err_report.newBuilder()
                            .setUid(SPUserUtils.getInstance().getUid())
                            .setPeerUid(fid)
                            .setCrcId(crcId)
                            .setMsgId(with_id)
                            .setFp(fp)
                            .setVersion(version_code)
                            .setOs(op_sys)
                            .setPeerPkb(pubkey)
                            .setSharekey(sharekey)
                            .build();
                    byte[] encryValueinfoError = info_client_err_report.toByteArray();
                    encryValues = assemblyChannelData(SEND_ERROR_REPORT, ByteString.copyFrom(encryValueinfoError));
                }
                break;
            case REQUEST_UPDATE_USER_INFO://更新用户信息
                SrpBean updateBean = (SrpBean) srpBean;
                // The field to update is picked by with_type and its new value comes from greet,
                // both sent as they are.
                int key = updateBean.getWith_type();
                String val = updateBean.getGreet();
                User.Update_user_info update_user_info = User.Update_user_info.newBuilder()
                        .setKey(key)
                        .setVal(val)
                        .build();
                byte[] encryValueUpdateUserInfo = update_user_info.toByteArray();
                encryValues = assemblyChannelData(SEND_UPDATE_USER_INFO, ByteString.copyFrom(encryValueUpdateUserInfo));
                break;
            case REQUEST_UPDATE_USER_LANGUAGE_TYPE://更新用户语言类型
                SrpBean updateLanguageBean = (SrpBean) srpBean;
                LogUtil.d(TAG, "REQUEST_UPDATE_USER_LANGUAGE_TYPE::uid is: " + SPUserUtils.getInstance().getUid()
                        + " and language is: " + updateLanguageBean.getLanguageType());
                Setting.Req_update_user_longuage_type update_user_longuage_type = Setting.Req_update_user_longuage_type.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setLanguageType(updateLanguageBean.getLanguageType())
                        .build();
                byte[] encryValuesUpdateLanguage = update_user_longuage_type.toByteArray();
                encryValues = assemblyChannelData(SEND_UPDATE_USER_LANGUAGE_TYPE, ByteString.copyFrom(encryValuesUpdateLanguage));
                break;
            case REQUEST_USER_LAST_TIME:// 获取上次上线时间
                SrpBean userLastTime = (SrpBean) srpBean;
                User.req_user_last_time req_user_last_time = User.req_user_last_time.newBuilder()
                        .setUid(userLastTime.getUid())
                        .build();
                byte[] UserLastTime = req_user_last_time.toByteArray();
                encryValues = assemblyChannelData(SEND_USER_LAST_TIME, ByteString.copyFrom(UserLastTime));
                break;
            case REQUEST_DEVICE_MANAGE:// 设备管理
                User.req_device_manage req_device_manage = User.req_device_manage.newBuilder().build();
                byte[] deviceManage = req_device_manage.toByteArray();
                encryValues = assemblyChannelData(SEND_DEVICE_MANAGE, ByteString.copyFrom(deviceManage));
                break;
            case REQUEST_VERSION_UPDTAE://检查新版本
                // Tag 1 and the installed version code are sent so the reply can be compared
                // against the current build.
                Setting.Req_get_version req_get_version = Setting.Req_get_version.newBuilder()
                        .setTag(1)
                        .setCode(Integer.parseInt(version.get("versionCode")))
                        .build();
                byte[] checkVersion = req_get_version.toByteArray();
                encryValues = assemblyChannelData(SEND_CHECK_VERSION, ByteString.copyFrom(checkVersion));
                break;
            // Unknown with_type values return the empty array set at the top, not null.
            default:
                break;
        }
        return encryValues;
    }

    /**
     * 联系人操作
     */
    private byte[] assembleContactData(Object srpBean, int with_type) {
        byte[] encryValues = new byte[0];
        switch (with_type) {
            case REQUEST_SEARCH_CONTACT://搜索联系人
                // greet is the search text and isActive marks the search as coming from a QR code.
                SrpBean searchContactBean = (SrpBean) srpBean;
                MsgContact.Req_search_contact req_search_contact = MsgContact.Req_search_contact.newBuilder()
                        .setSearchCriteria(searchContactBean.getGreet())
                        .setIsQr(searchContactBean.isActive())
                        .build();
                byte[] encryValuesContact = req_search_contact.toByteArray();
                encryValues = assemblyChannelData(SEND_SEARCH_CONTACT, ByteString.copyFrom(encryValuesContact));
                break;
            case REQUEST_GET_CONTACT_INFO://获取对方的联系人信息
                SrpBean contactInfoBean = (SrpBean) srpBean;
                MsgContact.Req_contact_by_id contactInfo = MsgContact.Req_contact_by_id.newBuilder()
                        .setUid(contactInfoBean.getUid())
                        .build();
                byte[] encryContactById = contactInfo.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_CONTACT_INFO, ByteString.copyFrom(encryContactById));
                break;
            case REQUEST_CONTACT_BY_UID_WITH_GREETING://根据id添加好友和打招呼
                // srpBean here is the target uid as an Integer, not an SrpBean.
                int uId = (int) srpBean;
                MsgContact.Req_contact_by_id_with_greeting contactById = MsgContact.Req_contact_by_id_with_greeting.newBuilder()
                        .setUid(uId)
                        .build();
                byte[] encryContactById1 = contactById.toByteArray();
                encryValues = assemblyChannelData(SEND_CONTACT_BY_UID_WITH_GREETING, ByteString.copyFrom(encryContactById1));
                break;
            case REQUEST_PAY_ADD_FRIEND:// 通过付费的方式加好友
                int invitee = (int) srpBean;
                MsgContact.req_add_contact_pay req_add_friend_pay = MsgContact.req_add_contact_pay.newBuilder()
                        .setInvitee(invitee)
                        .build();
                byte[] addFriendPay = req_add_friend_pay.toByteArray();
                encryValues = assemblyChannelData(SEND_PAY_ADD_FRIEND, ByteString.copyFrom(addFriendPay));
                break;
            case REQUEST_GET_ONLINE_USER:// 获取在线用户
                int onlinePage = (int) srpBean;
                // The online-user request reuses the model-list page message; as for the model
                // list and hot list below, only the crc id tells the server which list is wanted.
                Modstage.get_mod_list_page onlineUserReq = Modstage.get_mod_list_page.newBuilder()
                        .setPage(onlinePage)
                        .build();
                encryValues = assemblyChannelData(SEND_GET_ONLINE_USER, ByteString.copyFrom(onlineUserReq.toByteArray()));
                break;
            case REQUEST_ADD_COVER:// 添加封面
                // with_id carries the cover category and greet the cover URL.
                SrpBean data = (SrpBean) srpBean;
                int type = data.getWith_id();
                String url = data.getGreet();
                UsersMid.AddCoverReq addCoverReq = UsersMid.AddCoverReq.newBuilder()
                        .setCate(type)
                        .setUrl(url)
                        .build();
                byte[] bytes = addCoverReq.toByteArray();
                encryValues = assemblyChannelData(SEND_ADD_COVER, ByteString.copyFrom(bytes));
                break;
            case REQUEST_GET_COVER:// 获取封面
                int uid1 = (int) srpBean;
                UsersMid.GetCoverReq getCoverReq = UsersMid.GetCoverReq.newBuilder()
                        .setUid(uid1)
                        .build();
                byte[] getCoverReqBytes = getCoverReq.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_COVER, ByteString.copyFrom(getCoverReqBytes));
                break;
            case REQUEST_READ_DUMMY_MOD:// 读取虚拟主播数据
                SrpBean dummyModBean = (SrpBean) srpBean;
                // uid carries the model id, with_id the seconds value and the avatar slot the room
                // id.
                StrangerFinder.ReadSfDummy readSfDummy = StrangerFinder.ReadSfDummy.newBuilder()
                        .setModId(dummyModBean.getUid())
                        .setSecond(dummyModBean.getWith_id())
                        .setRoomId(dummyModBean.getAvater())
                        .build();
                byte[] readSfDummyBytes = readSfDummy.toByteArray();
                encryValues = assemblyChannelData(SEND_READ_DUMMY_MOD, ByteString.copyFrom(readSfDummyBytes));
                break;
            case REQUEST_GET_SUPPORT_USER:// 获取support用户
                UsersMid.ReqSupportUser reqSupportUser = UsersMid.ReqSupportUser.newBuilder()
                        .build();
                byte[] reqSupportUserBytes = reqSupportUser.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_SUPPORT_USER, ByteString.copyFrom(reqSupportUserBytes));
                break;
            case REQUEST_GET_USER_ONLINE_STATE:// 查询用户在线状态
                int stateUid = (int) srpBean;
                UsersMid.ReqUserOnlineState reqUserOnlineState = UsersMid.ReqUserOnlineState.newBuilder()
                        .setUid(stateUid)
                        .build();
                byte[] reqUserOnlineStateBytes = reqUserOnlineState.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_USER_ONLINE_STATE, ByteString.copyFrom(reqUserOnlineStateBytes));
                break;
            case REQUEST_GET_USER_CORE:// 获取用户核心信息
                int coreUid = (int) srpBean;
                UsersMid.ReqUserCore reqUserCore = UsersMid.ReqUserCore.newBuilder()
                        .setUid(coreUid)
                        .build();
                byte[] reqUserCoreBytes = reqUserCore.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_USER_CORE, ByteString.copyFrom(reqUserCoreBytes));
                break;
            case REQUEST_GET_MODEL_LIST:// 拿列表
                // srpBean is the page number; the hot list below sends the same message with a
                // different crc id.
                int pageId = (int) srpBean;
                Modstage.get_mod_list_page modListPageReq = Modstage.get_mod_list_page.newBuilder()
                        .setPage(pageId)
                        .build();
                byte[] encryModListPageReq = modListPageReq.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_MOD_LIST, ByteString.copyFrom(encryModListPageReq));
                break;
            case REQUEST_GET_HOT_MOD_LIST:
                int page = (int) srpBean;
                Modstage.get_mod_list_page modListPageReq1 = Modstage.get_mod_list_page.newBuilder()
                        .setPage(page)
                        .build();
                byte[] hotModListPageReq = modListPageReq1.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_HOT_MOD_LIST, ByteString.copyFrom(hotModListPageReq));
                break;
            case REQUEST_GET_MODEL_DETAIL:// 主播详情
                int userId = (int) srpBean;
                Modstage.get_mod_detail modDetailReq = Modstage.get_mod_detail.newBuilder()
                        .setUid(userId)
                        .build();
                byte[] encryModDetailReq = modDetailReq.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_MOD_DETAIL, ByteString.copyFrom(encryModDetailReq));
                break;
            case REQUEST_GET_ONLINE_MOD_LIST:// 在线主播列表
                Modstage.get_online_mod_list_page onlineModListPageReq = Modstage.get_online_mod_list_page.newBuilder()
                        .build();
                byte[] encryOnlineModListPageReq = onlineModListPageReq.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_ONLINE_MOD_LIST, ByteString.copyFrom(encryOnlineModListPageReq));
                break;
            default:
                break;
        }
        return encryValues;
    }

    /**
     * 心跳包的发送
     */
    private byte[] assembleKeepAliveData() {
        // Ping frames are built plain like the key-exchange frames, so they need no shared key.
        // The reply arrives with crc 0x800808 and NewDataParsing reports it as PONG with a null
        // object.
        Base.Empty empty = Base.Empty.newBuilder().build();
        Message.Ping ping = Message.Ping.newBuilder()
                .setNothing(empty)
                .build();
        byte[] pings = ping.toByteArray();
        Base.Bat_data_without_header bat_data_without_headerPing = Base.Bat_data_without_header.newBuilder()
                .setCrcId(SEND_PING)
                .setData(ByteString.copyFrom(pings))
                .build();
        //创建第二部分数据
        byte[] data_secondPing = ToInt128Binary(0, LITTLE_ENDIAN);
        //创建第三部分数据
        byte[] first_bytePing = ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), LITTLE_ENDIAN);
        byte[] last_bytePing = bat_data_without_headerPing.toByteArray();
        byte[] total_dataPing = byteMergerAll(first_bytePing, data_secondPing, last_bytePing);
        byte[] data_firstPing = ToInt32Binary(total_dataPing.length, LITTLE_ENDIAN);
        return byteMergerAll(data_firstPing, total_dataPing);
    }

    /**
     * 交换数据
     */
    private byte[] assembleP2PData(Object srpBean, int with_type) {
        byte[] bytes = new byte[0];
        switch (with_type) {
            case REQUEST_P2P_ROOM://发起打电话
                SrpBean srpBean3 = (SrpBean) srpBean;
                // Room type 92 is sent as 2 and 91 as 3; any other value passes through. The quit
                // and accept cases repeat this mapping.
                int type3 = srpBean3.getRoomType();
                if (type3 == 92) {
                    type3 = 2;
                } else if (type3 == 91) {
                    type3 = 3;
                }
                String match_room_id1 = "";
                // A match room id is attached only when match info is stored; otherwise the empty
                // string is sent.
                if (!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                    match_room_id1 = getMatchInfoRoomId();
                    LogUtil.d(TAG, "REQUEST_P2P_ROOM roomId:" + match_room_id1);
                }

                // pbkey carries the stored server public key bytes, which must be present:
                // ByteString.copyFrom needs a non-null array.
                MsgP2P.Req_room_est req_room_est = MsgP2P.Req_room_est.newBuilder()
                        .setFromUid(SPUserUtils.getInstance().getUid())
                        .setToUid(srpBean3.getFid())
                        .setRoomType(type3)
                        .setMatchRoomId(match_room_id1)
                        .setPbkey(ByteString.copyFrom(SPUserUtils.getInstance().getServerPubKey()))
                        .build();
                byte[] req_room_est_bytes = req_room_est.toByteArray();
                bytes = assemblyChannelData(SEND_CREAT_ROOM, ByteString.copyFrom(req_room_est_bytes));
                break;
            case REQUEST_CHANGE_SDP_TO://修改Sdp
                SrpBean sdpBean1 = (SrpBean) srpBean;
                int sdp_to_id = sdpBean1.getFid();
                int end_seq = sdpBean1.getEndSeq();
                String fp3 = sdpBean1.getFp();
                byte[] sdp = sdpBean1.getSdp();
                int seq = sdpBean1.getSeq();
                boolean active = sdpBean1.isActive();
                MsgP2P.Change_sdp_to change_sdp_to = MsgP2P.Change_sdp_to.newBuilder()
                        .setToUid(sdp_to_id)
                        .setEndSeq(end_seq)
                        .setFp(fp3)
                        .setSdp(ByteString.copyFrom(sdp))
                        .setSeq(seq)
                        .setActive(active)
                        .build();
                byte[] change_sdp_to_bytes = change_sdp_to.toByteArray();
                bytes = assemblyChannelData(SEND_CHANGE_SDP, ByteString.copyFrom(change_sdp_to_bytes));
                break;
            case REQUEST_CHANGE_ICE_TO://修改ICE
                SrpBean iceBean = (SrpBean) srpBean;
                int change_ice_to_id = iceBean.getFid();
                String fp2 = iceBean.getFp();
                byte[] ice = iceBean.getIce();
                MsgP2P.Change_ice_to change_ice_to = MsgP2P.Change_ice_to.newBuilder()
                        .setToUid(change_ice_to_id)
                        .setFp(fp2)
                        .setIce(ByteString.copyFrom(ice))
                        .build();
                byte[] change_ice_to_bytes = change_ice_to.toByteArray();
                bytes = assemblyChannelData(SEND_CHANGE_ICE, ByteString.copyFrom(change_ice_to_bytes));
                break;
            case REQUEST_QUIT_ROOM://取消打电话
                SrpBean quitRoomBean = (SrpBean) srpBean;
                int type = quitRoomBean.getRoomType();
                if (type == 92) {
                    type = 2;
                } else if (type == 91) {
                    type = 3;
                }
                // isAgree fills the online field of the quit request; the same flag means
                // agreement in the accept case below.
                MsgP2P.Req_room_quit req_room_quit = MsgP2P.Req_room_quit.newBuilder()
                        .setFromUid(SPUserUtils.getInstance().getUid())
                        .setToUid(quitRoomBean.getFid())
                        .setRoomType(type)
                        .setOnline(quitRoomBean.isAgree())
                        .build();
                byte[] req_room_quit_bytes = req_room_quit.toByteArray();
                bytes = assemblyChannelData(SEND_QUIT_ROOM, ByteString.copyFrom(req_room_quit_bytes));
                break;
            case REQUEST_ACCEPT_ROOM://接受别人打来的电话
                SrpBean roomEstBean = (SrpBean) srpBean;
                int room_type = roomEstBean.getRoomType();
                if (room_type == 92) {
                    room_type = 2;
                } else if (room_type == 91) {
                    room_type = 3;
                }
                String match_room_id = "";
                if (!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                    match_room_id = getMatchInfoRoomId();
                    LogUtil.d(TAG, "REQUEST_ACCEPT_ROOM roomId:" + match_room_id + " isAgree:" + roomEstBean.isAgree());
                }
                // The agreed flag comes from isAgree, so one case handles both accepting and
                // declining an incoming call.
                MsgP2P.Accept_room_est accept_room_est = MsgP2P.Accept_room_est.newBuilder()
                        .setFromUid(SPUserUtils.getInstance().getUid())
                        .setToUid(roomEstBean.getFid())
                        .setAgreed(roomEstBean.isAgree())
                        .setRoomType(room_type)
                        .setPbkey(ByteString.copyFrom(SPUserUtils.getInstance().getServerPubKey()))
                        .setMatchRoomId(match_room_id)
                        .build();
                byte[] accept_room_est_bytes = accept_room_est.toByteArray();
                LogUtil.d(TAG, "REQUEST_ACCEPT_ROOM accept_room_est:" + accept_room_est.toString());
                bytes = assemblyChannelData(SEND_ACCEPT_ROOM, ByteString.copyFrom(accept_room_est_bytes));
                break;
            case REQUEST_TURN_IP://获取turn通讯的地址过程
                // The body is an empty Res_turn_ip message, so only the crc id tells the server
                // what is asked.
                Message.Res_turn_ip res_turn_ip = Message.Res_turn_ip.newBuilder().build();
                byte[] turnIp = res_turn_ip.toByteArray();
                bytes = assemblyChannelData(SEND_REQUEST_TURN_IP, ByteString.copyFrom(turnIp));
                break;
            case REQUEST_VIDEO_TO_AUDIO:// 视频转语音
                int uid1 = (int) srpBean;
                MsgP2P.req_v2a v2A = MsgP2P.req_v2a.newBuilder()
                        .setUid(uid1)
                        .build();
                byte[] v2a = v2A.toByteArray();
                bytes = assemblyChannelData(SEND_CUT, ByteString.copyFrom(v2a));
                break;
            default:
                break;
        }
        return bytes;
    }

    /**
     * 获取信令服务的房间号
     */
    private String getMatchInfoRoomId() {
        // Returns the text after the first underscore, so "12_r9_x" gives "r9_x". No stored match
        // info or no underscore gives "".
        String matchInfo = SPCommonUtils.getInstance().getMatchInfo();
        if (!TextUtils.isEmpty(matchInfo)) {
            int roomIdStartIndex = matchInfo.indexOf("_");
            if (roomIdStartIndex != -1) {
                return matchInfo.substring(roomIdStartIndex + 1);
            }
        }
        return "";
    }

    /**
     * 钱包、充值、任务相关
     */
    private byte[] assembleBalanceData(Object srpBean, int with_type) {
        byte[] encryValues = new byte[0];
        switch (with_type) {
            case REQUEST_GET_BALANCE://获取余额
                // The balance request carries no fields; only the crc id matters.
                Game.get_balance balance = Game.get_balance.newBuilder()
                        .build();
                byte[] byteBalance = balance.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_BALANCE, ByteString.copyFrom(byteBalance));
                break;
            case REQUEST_GET_GOLD_HISTORY://请求金币明细
                // Here srpBean is an already built Charge.get_order_list, not an SrpBean, and it
                // is sent as it is; the check-order case below works the same way.
                Charge.get_order_list get_order_list = (Charge.get_order_list) srpBean;
                encryValues = assemblyChannelData(SEND_GET_GOLD_HISROTY, ByteString.copyFrom(get_order_list.toByteArray()));
                break;
            case REQUEST_GET_PRODUCTS://获取金币产品
                int productType = (int) srpBean;
                Charge.get_products get_products = Charge.get_products.newBuilder()
                        .setProductType(productType)
                        .build();
                byte[] byteGetProducts = get_products.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_PRODUCTS, ByteString.copyFrom(byteGetProducts));
                break;
            case REQUEST_GET_OFF_PRODUCTS:// 获取off产品列表
                // productType reuses the variable declared in the case above; switch cases share
                // one scope.
                productType = (int) srpBean;
                Charge.get_off_products get_off_products = Charge.get_off_products.newBuilder()
                        .setProductType(productType)
                        .build();
                byte[] byteGetOffProducts = get_off_products.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_OFF_PRODUCTS, ByteString.copyFrom(byteGetOffProducts));
                break;
            case REQUEST_GET_TASK_LIST://获取每日任务列表
                Task.get_task_list_req get_task_list_req = Task.get_task_list_req.newBuilder().build();
                encryValues = assemblyChannelData(SEND_GET_TASK_LIST_REQ, ByteString.copyFrom(get_task_list_req.toByteArray()));
                break;
            case REQUEST_GET_REMAINING_TASK://获取剩余任务数
                int taskCate = (int) srpBean;
                Task.get_remaining_task_num_req get_remaining_task_num_req = Task.get_remaining_task_num_req.newBuilder()
                        .setCate(taskCate)
                        .build();
                encryValues = assemblyChannelData(SEND_GET_REMAINING_TASK_REQ, ByteString.copyFrom(get_remaining_task_num_req.toByteArray()));
                break;
            case REQUEST_CREATE_CHARGE_ORDER://创建充值订单
                SrpBean chargeBeans = (SrpBean) srpBean;
                int charge_gid = chargeBeans.getGid();
                // The agora type slot carries the pay way here and gid the goods id.
                int pay_way = chargeBeans.getAgora_type();
                Charge.create_charge_order create_charge_order = Charge.create_charge_order.newBuilder()
                        .setGoodsId(charge_gid)
                        .setPayWay(pay_way)
                        .build();
                byte[] createChargeOrder = create_charge_order.toByteArray();
                encryValues = assemblyChannelData(SEND_CREATE_CHARGE_ORDER, ByteString.copyFrom(createChargeOrder));
                break;
            case REQUEST_CHECK_CHARGE_ORDER://支付完成后的结果，查询一下
                Charge.check_charge_order checkChargeOrderResult = (Charge.check_charge_order) srpBean;
                byte[] bytes = checkChargeOrderResult.toByteArray();
                encryValues = assemblyChannelData(SEND_CHECK_CHARGE_ORDER, ByteString.copyFrom(bytes));
                break;
            case REQUEST_GET_PLUS_INFO://获取VIP信息
                User.Get_vip_req get_vip_req = User.Get_vip_req.newBuilder()
                        .build();
                encryValues = assemblyChannelData(SEND_GET_PLUS_INFO, ByteString.copyFrom(get_vip_req.toByteArray()));
                break;
            case REQUEST_MATCH_CRITERIA_PRICE: //获取匹配条件价格
                StrangerFinder.get_match_criteria_price get_match_criteria_price = StrangerFinder.get_match_criteria_price.newBuilder().build();
                encryValues = assemblyChannelData(SEND_MATCH_CRITERIA_PRICE, ByteString.copyFrom(get_match_criteria_price.toByteArray()));
                break;
            case REQUEST_GET_RECOMMENDATION://获取推荐列表
                Game.get_recommendation get_recommendation = Game.get_recommendation.newBuilder()
                        .build();
                byte[] getRecommendation = get_recommendation.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_RECOMMENDATION, ByteString.copyFrom(getRecommendation));
                break;
            case REQUEST_GET_BEAN_LIST://获取豆列表
                int skip = (int) srpBean;
                Charge.get_beans_list get_beans_list = Charge.get_beans_list.newBuilder()
                        .setSkip(skip)
                        .setLimit(20)
                        .build();
                encryValues = assemblyChannelData(SEND_GET_BEAN_LIST, ByteString.copyFrom(get_beans_list.toByteArray()));
                break;
            case REQUEST_CREAT_VIP_ORDER://创建VIP订单
                SrpBean creatChargeOrder = (SrpBean) srpBean;
                int goodsNo = creatChargeOrder.getGid();
                int payType = creatChargeOrder.getAgora_type();
                User.Create_vip_order_req create_vip_order_req = User.Create_vip_order_req.newBuilder()
                        .setGoodsNo(goodsNo)
                        .setPayType(payType)
                        .build();
                encryValues = assemblyChannelData(SEND_CREAT_VIP_ORDER, ByteString.copyFrom(create_vip_order_req.toByteArray()));
                break;
            case REQUEST_CHECK_VIP_ORDER://谷歌支付完成后校验VIP订单
                SrpBean orderResultBean = (SrpBean) srpBean;
                // reqId is sent as the sign and greet as the original JSON, with pay type fixed at
                // 1.
                String result = orderResultBean.getGreet();
                String orderId = orderResultBean.getReqId();
                User.Check_google_vip_order_req check_google_vip_order_req = User.Check_google_vip_order_req.newBuilder()
                        .setSign(orderId)
                        .setOriginalJson(result)
                        .setPayType(1)
                        .build();
                encryValues = assemblyChannelData(SEND_CHECK_VIP_ORDER, ByteString.copyFrom(check_google_vip_order_req.toByteArray()));
                break;
            case REQUEST_CREATE_CHARGE_BY_SERPAY://请求创建充值订单(聚合支付)
                // Plain and VIP orders through the aggregate payment send the same message with
                // only a goods id; the crc id is the only difference.
                charge_gid = (int) srpBean;
                Charge.create_charge_order_by_ser_pay create_charge_order_by_ser_pay = Charge.create_charge_order_by_ser_pay.newBuilder()
                        .setGoodsId(charge_gid)
                        .build();
                byte[] createChargeOrderByserPay = create_charge_order_by_ser_pay.toByteArray();
                encryValues = assemblyChannelData(SEND_CREATE_CHARGE_ORDER_BY_SERPAY, ByteString.copyFrom(createChargeOrderByserPay));
                break;
            case REQUEST_CREATE_VIP_CHARGE_BY_SERPAY://请求创建VIP充值订单(聚合支付)
                charge_gid = (int) srpBean;
                Charge.create_charge_order_by_ser_pay create_vip_order_by_ser_pay = Charge.create_charge_order_by_ser_pay.newBuilder()
                        .setGoodsId(charge_gid)
                        .build();
                byte[] createVipChargeOrderByserPay = create_vip_order_by_ser_pay.toByteArray();
                encryValues = assemblyChannelData(SEND_CREATE_VIP_CHARGE_ORDER_BY_SERPAY, ByteString.copyFrom(createVipChargeOrderByserPay));
                break;
            case REQUEST_FREE_MATCH://获取匹配免费次数
                // The free-match request carries no fields; its crc id is an instance field rather
                // than a static one.
                StrangerFinder.reqRestFreeMatchQuantity freeMatchQuantity = StrangerFinder.reqRestFreeMatchQuantity.newBuilder().build();
                encryValues = assemblyChannelData(SEND_FREE_MATCH, ByteString.copyFrom(freeMatchQuantity.toByteArray()));
                break;
            case REQUEST_CHECK_ORDER_ID://查看订单信息
                SrpBean queryOrderStatus = (SrpBean) srpBean;
                // offset id carries the order id and agora type the order category.
                Charge.query_order_status query_order_status = Charge.query_order_status.newBuilder()
                        .setOrderId(queryOrderStatus.getOffset_id())
                        .setCate(queryOrderStatus.getAgora_type())
                        .build();
                encryValues = assemblyChannelData(SEND_QUERY_ORDER_STATUS, ByteString.copyFrom(query_order_status.toByteArray()));
                break;
            default:
                break;
        }
        return encryValues;
    }

    /**
     * 文件处理
     */
    private byte[] assembleFileData(Context context, Object srpBean, int with_type) {
        // This ConnDetail carries device, version and language like the login one, but no imei
        // fields.
        String equipment_name = Build.MODEL;
        String os_version = String.valueOf(Build.VERSION.SDK_INT);
        HashMap<String, String> version = getVersionCode(context);
        int app_version_code = Integer.parseInt(version.get("versionCode"));
        String app_version_name = version.get("versionName");
        String language = LanguageUtils.getLanguageForServer(context).toLowerCase().trim();

        /**
         *  x86 设备在设备名后追加 x86
         */
        try {
            String cpuAbi = Build.CPU_ABI.toLowerCase().trim();
            if (TextUtils.isEmpty(cpuAbi) || cpuAbi.contains("86")) {
                equipment_name = equipment_name + "x86";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Base.ConnDetail connDetail = Base.ConnDetail.newBuilder()
                .setDeviceType(DEVICE_ANDROID)
                .setDeviceName(equipment_name)
                .setAppVersionName(app_version_name)
                .setAppVersionCode(app_version_code)
                .setLanguage(language)
                .setOsVersion(os_version)
                .build();
        byte[] bytes = new byte[0];

        switch (with_type) {
            case REQUEST_SEND_UP_FILE:// 上传文件的二进制数据
                LogUtil.d(TAG, "========REQUEST_SEND_UP_FILE=======");
                // Each call carries one sheet: its index, its own hash and its bytes, plus the
                // whole-file hash from getLoadHash, so a file is uploaded one sheet per request.
                RequestFileBean requestFileBeanUP = (RequestFileBean) srpBean;
                batprotobuf.File.req_up_file req_up_file = batprotobuf.File.req_up_file.newBuilder()
                        .setLordHash(requestFileBeanUP.getLoadHash())
                        .setSheetId(requestFileBeanUP.getFileIndex())
                        .setSheetHash(requestFileBeanUP.getPerHash())
                        .setSheetData(ByteString.copyFrom(requestFileBeanUP.getData()))
                        .mergeDetail(connDetail)
                        .build();
                byte[] encryUpFile = req_up_file.toByteArray();
                bytes = assemblyChannelData(SEND_UP_FILE, ByteString.copyFrom(encryUpFile));
                break;
            case REQUEST_SEND_DELETE_FILE:// 删除文件
                LogUtil.d(TAG, "========REQUEST_SEND_DELETE_FILE=======");
                // Delete and find need only the whole-file hash; get file below also names the
                // sheet by index and hash but sends no data.
                RequestFileBean requestFileBean = (RequestFileBean) srpBean;
                batprotobuf.File.req_del_file req_del_file = batprotobuf.File.req_del_file.newBuilder()
                        .setLordHash(requestFileBean.getLoadHash())
                        .mergeDetail(connDetail)
                        .build();
                byte[] encryDeleteFile = req_del_file.toByteArray();
                bytes = assemblyChannelData(SEND_DELETE_FILE, ByteString.copyFrom(encryDeleteFile));
                break;
            case REQUEST_SEND_FIND_FILE:// 查找文件
                LogUtil.d(TAG, "========REQUEST_SEND_FIND_FILE=======");
                RequestFileBean requestFileBeanFind = (RequestFileBean) srpBean;
                batprotobuf.File.req_find_file req_find_file = batprotobuf.File.req_find_file.newBuilder()
                        .setLordHash(requestFileBeanFind.getLoadHash())
                        .mergeDetail(connDetail)
                        .build();
                byte[] encryFindFile = req_find_file.toByteArray();
                bytes = assemblyChannelData(SEND_FIND_FILE, ByteString.copyFrom(encryFindFile));
                break;
            case REQUEST_SEND_GET_FILE:// 获取文件的二进制数据
                LogUtil.d(TAG, "========REQUEST_SEND_GET_FILE=======");
                RequestFileBean requestFileBeanGet = (RequestFileBean) srpBean;
                batprotobuf.File.req_get_file req_get_file = batprotobuf.File.req_get_file.newBuilder()
                        .setLordHash(requestFileBeanGet.getLoadHash())
                        .setSheetId(requestFileBeanGet.getFileIndex())
                        .setSheetHash(requestFileBeanGet.getPerHash())
                        .mergeDetail(connDetail)
                        .build();
                byte[] encryGetFile = req_get_file.toByteArray();
                bytes = assemblyChannelData(SEND_GET_FILE, ByteString.copyFrom(encryGetFile));
                LogUtil.d(TAG, "REQUEST_SEND_GET_FILE::per hash is: " + requestFileBeanGet.getPerHash());
                break;
            default:
                break;
        }
        return bytes;
    }

    /**
     * 消息
     */
    private byte[] assembleChatData(Context context, Object srpBean, int with_type, Bundle bundle) {
        byte[] encryValues = new byte[0];

        switch (with_type) {
            case REQUEST_COMPLAIN_MODEL:// 投诉信息
                SrpBean complainModel = (SrpBean) srpBean;
                // reqId is the room complained about, greet the text, and getStringList the
                // picture list.
                StrangerFinder.chat_complain chatComplain = StrangerFinder.chat_complain.newBuilder()
                        .setRoomId(complainModel.getReqId())
                        .setContent(complainModel.getGreet())
                        .addAllPictures(complainModel.getStringList())
                        .build();
                byte[] complain = chatComplain.toByteArray();
                encryValues = assemblyChannelData(SEND_COMPLAIN_MODEL, ByteString.copyFrom(complain));
                break;
            case REQUEST_GET_GIFT_LIST:// 获取虚拟礼物
                // srpBean is the page number; the page size is fixed at 100.
                int page = (int) srpBean;
                Gift.get_gift_url_list get_gift_url_list = Gift.get_gift_url_list.newBuilder()
                        .setPage(page)
                        .setLimit(100)
                        .build();
                byte[] getGift_url_list = get_gift_url_list.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_GIFT_LIST, ByteString.copyFrom(getGift_url_list));
                break;
            case REQUEST_SEND_GIFT:// 赠送虚拟礼物
                SrpBean sendGift = (SrpBean) srpBean;
                // fid is the receiver, with_id the gift id and with_type the peer type.
                Gift.send_gift send_gift = Gift.send_gift.newBuilder()
                        .setTo(sendGift.getFid())
                        .setGiftId(sendGift.getWith_id())
                        .setPeerType(sendGift.getWith_type())
                        .setFp(sendGift.getFp())
                        .build();
                byte[] byteSendGift = send_gift.toByteArray();
                encryValues = assemblyChannelData(SEND_GIFT, ByteString.copyFrom(byteSendGift));
                break;
            case REQUEST_BEGIN_MATCH:// 开始匹配
                SrpBean beginMatchBean = (SrpBean) srpBean;
                // The match id is the current time in milliseconds as a decimal string. It is
                // stored in SPCommonUtils before the request is built.
                String matchId = String.valueOf(System.currentTimeMillis());
                String mcode = beginMatchBean.getCode();
                LogUtil.d(TAG, "start matchId:" + matchId + " matchType:" + mcode);
                SPCommonUtils.getInstance().setMatchId(matchId);
                StrangerFinder.begin_match.Builder beginMatch = StrangerFinder.begin_match.newBuilder();
                beginMatch.setMatchId(matchId);
                beginMatch.setMatchType(mcode);
                Log.e("===========jump_Match", beginMatchBean.getFid() + "");
                // A fid of -1 means no extra target; any other fid adds an ex_match with that uid
                // and reqId as its room id.
                if (beginMatchBean.getFid() != -1) {
                    StrangerFinder.ex_match exMatch = StrangerFinder.ex_match.newBuilder().setUid(beginMatchBean.getFid()).setRoomId(beginMatchBean.getReqId()).build();
                    beginMatch.setEm(exMatch);
                    Log.e("===========jump_Match", beginMatch.toString());
                }
                byte[] matchBytes = beginMatch.build().toByteArray();
                encryValues = assemblyChannelData(SEND_BEGIN_MATCH, ByteString.copyFrom(matchBytes));
                break;
            case REQUEST_CANCEL_MATCH://取消匹配
                // srpBean is the room id string itself. Join, quit, room heartbeat and reject
                // below take a bare String the same way.
                String cancelMatchBean = (String) srpBean;
                StrangerFinder.cancel_match cancelMatchByte = StrangerFinder.cancel_match.newBuilder()
                        .setRoomId(cancelMatchBean)
                        .build();
                encryValues = assemblyChannelData(SEND_CANCEL_MATCH, ByteString.copyFrom(cancelMatchByte.toByteArray()));
                break;
            case REQUETS_MATCH_HISTORY_LIST://获取更多历史
                SrpBean moreHistoryBean = (SrpBean) srpBean;
                StrangerFinder.match_history_list moreHistoryBeanByte = StrangerFinder.match_history_list.newBuilder()
                        .setPage(moreHistoryBean.getWith_id())
                        .setPageSize(20)
                        .build();
                encryValues = assemblyChannelData(SEND_MATCH_HISTORY_LIST, ByteString.copyFrom(moreHistoryBeanByte.toByteArray()));
                break;
            case REQUEST_CLEAR_MATCH_HISTORY://刷新匹配历史
                StrangerFinder.flush_match_history fmhbyte = StrangerFinder.flush_match_history.newBuilder()
                        .build();
                encryValues = assemblyChannelData(SEND_FLUSH_MATCH_HISTORY, ByteString.copyFrom(fmhbyte.toByteArray()));
                break;
            case REQUEST_MATCHED_JOIN_ROOM:// 进入匹配对方的房间
                String stringJoinRoomBean = (String) srpBean;
                StrangerFinder.join_room joinRoomBeanByte = StrangerFinder.join_room.newBuilder()
                        .setRoomId(stringJoinRoomBean)
                        .build();
                encryValues = assemblyChannelData(SEND_MATCHED_JOIN_ROOM, ByteString.copyFrom(joinRoomBeanByte.toByteArray()));
                break;
            case REQUEST_MATCHED_QUIT_ROOM:// 退出匹配对方的房间
                String quitRoomBean = (String) srpBean;
                StrangerFinder.quit_room quitRoomBeanByte = StrangerFinder.quit_room.newBuilder()
                        .setRoomId(quitRoomBean)
                        .build();
                encryValues = assemblyChannelData(SEND_MATCHED_QUIT_ROOM, ByteString.copyFrom(quitRoomBeanByte.toByteArray()));
                break;
            case REQUEST_ROOM_HEAR_BEAT:// 房间内发心跳
                String roomHearBeatBean = (String) srpBean;
                StrangerFinder.room_hear_beat roomHearBeatBeanByte = StrangerFinder.room_hear_beat.newBuilder()
                        .setRoomId(roomHearBeatBean)
                        .build();
                encryValues = assemblyChannelData(SEND_ROOM_HEAR_BEAT, ByteString.copyFrom(roomHearBeatBeanByte.toByteArray()));
                break;
            case REQUEST_LIVE_GIFT:// 实时赠送虚拟礼物
                SrpBean liveGift = (SrpBean) srpBean;
                Gift.send_live_gift sendLiveGift = Gift.send_live_gift.newBuilder()
                        .setTo(liveGift.getFid())
                        .setGiftId(liveGift.getWith_id())
                        .setFp(liveGift.getFp())
                        .build();
                byte[] byteSendLiveGift = sendLiveGift.toByteArray();
                encryValues = assemblyChannelData(SEND_LIVE_GIFT, ByteString.copyFrom(byteSendLiveGift));
                break;
            case REQUEST_OFFLINE_SINGE_OK_V2:
                SrpBean srpBean5 = (SrpBean) srpBean;
                // getObject must be a Map. It reaches putAllUidFpLimitMap through a raw type, so
                // its key and value types are not checked when compiling.
                Map map = (Map) srpBean5.getObject();
                Message.Info_read_msg_v2 readMsgV2 = Message.Info_read_msg_v2.newBuilder()
                        .putAllUidFpLimitMap(map)
                        .setRead(srpBean5.isAgree())
                        .setDel(srpBean5.isActive())
                        .build();
                byte[] byteSendLiveGift5 = readMsgV2.toByteArray();
                encryValues = assemblyChannelData(SEND_OFFLINE_SINGLE_OK_V2, ByteString.copyFrom(byteSendLiveGift5));
                break;
            case REQUEST_NOTICE_USER_READ_ID://通知已读到的消息ID
                SrpBean srpBean2 = (SrpBean) srpBean;
                Setting.Req_notice_user_read_id req_notice_user_read_id = Setting.Req_notice_user_read_id.newBuilder()
                        .setUid(srpBean2.getUid())
                        .setMaxId(srpBean2.getWith_id())
                        .build();
                byte[] byteNoticeRead = req_notice_user_read_id.toByteArray();
                encryValues = assemblyChannelData(SEND_NOTICE_READ_ID, ByteString.copyFrom(byteNoticeRead));
                break;
            case REQUEST_INFO_INPUTING://正在输入
                int to_id = (int) srpBean;
                Message.Info_inputing info_inputing = Message.Info_inputing.newBuilder()
                        .setUid(to_id)
                        .build();
                byte[] byteInputInfo = info_inputing.toByteArray();
                encryValues = assemblyChannelData(SEND_INFO_INPUT, ByteString.copyFrom(byteInputInfo));
                break;
            case REQUEST_READ_BAR_MSG_CONFIRM://确认已读
                List<String> readLists = (List<String>) srpBean;
                // The same list fills both the peer and the self read lists.
                Message.Read_bar_msg_confirm read_bar_msg_confirm = Message.Read_bar_msg_confirm.newBuilder()
                        .addAllPeerReadFp(readLists)
                        .addAllSlefReadFp(readLists)
                        .build();
                byte[] byteReadLists = read_bar_msg_confirm.toByteArray();
                encryValues = assemblyChannelData(SEND_READ_BAR_MSG_CONFIRM, ByteString.copyFrom(byteReadLists));
                break;
            case REQUEST_MAG_REST_FREE:// 获取剩余免费消息
                Message.msg_rest_free msgRestFree = Message.msg_rest_free.newBuilder()
                        .build();
                byte[] byteMsgRestFree = msgRestFree.toByteArray();
                encryValues = assemblyChannelData(SEND_MAG_REST_FREE, ByteString.copyFrom(byteMsgRestFree));
                break;
            case REQUETS_SF_DIAL_AGORA:// 调用服务器的接口，告诉服务器注册需要的的基本数据
                SrpBean sfBean = (SrpBean) srpBean;
                // fid is the peer uid, with agora type and room type taken from their own slots.
                StrangerFinder.dial_agora dialAgora = StrangerFinder.dial_agora.newBuilder()
                        .setUid(sfBean.getFid())
                        .setAgoraType(sfBean.getAgora_type())
                        .setRoomType(sfBean.getRoomType())
                        .build();
                encryValues = assemblyChannelData(SEND_SfDialAgora, ByteString.copyFrom(dialAgora.toByteArray()));
                break;
            case REQUETS_SF_REJECT_AGORA:// 调用服务器的接口，告诉服务器注销需要的的基本数据
                String roomId = (String) srpBean;
                StrangerFinder.reject_agora rejectAgora = StrangerFinder.reject_agora.newBuilder()
                        .setRoomId(roomId)
                        .build();
                encryValues = assemblyChannelData(SEND_SfRejectAgora, ByteString.copyFrom(rejectAgora.toByteArray()));
                break;

            case REQUETS_CANCEL_AGORA:// 取消呼叫
                SrpBean cancelSfBean = (SrpBean) srpBean;
                // Cancelling a call sends an agora_rejected_by_peer message carrying the peer uid
                // and reqId as the room id.
                StrangerFinder.agora_rejected_by_peer agora_rejected_by_peer = StrangerFinder.agora_rejected_by_peer.newBuilder()
                        .setUid(cancelSfBean.getFid())
                        .setRoomId(cancelSfBean.getReqId())
                        .build();
                encryValues = assemblyChannelData(SEND_Cancel_Agora, ByteString.copyFrom(agora_rejected_by_peer.toByteArray()));
                break;
            case REQUEST_GET_COUNTRY_LIST:   // 获取国家列表
                // The stored country-list version and the server language are sent.
                StrangerFinder.get_country_list country_list = StrangerFinder.get_country_list.newBuilder()
                        .setVersion(SPCommonUtils.getInstance().getCountryVersion())
                        .setLang(LanguageUtils.getLanguageForServer(context).toLowerCase().trim())
                        .build();
                encryValues = assemblyChannelData(SEND_GET_COUNTRY_LIST, ByteString.copyFrom(country_list.toByteArray()));
                break;
            case REQUEST_GET_MODEL_PRICE:   // 获取模特的定价
                int mUid = (int) srpBean;
                StrangerFinder.get_model_price mPrice = StrangerFinder.get_model_price.newBuilder()
                        .setUid(mUid)
                        .build();
                encryValues = assemblyChannelData(SEND_GET_MODEL_PRICE, ByteString.copyFrom(mPrice.toByteArray()));
                break;
            case REQUEST_SEND_TEMP_CHAT://发送临时消息
                String tempMsg = (String) srpBean;
                LogUtil.d(TAG, "REQUEST_SEND_TEMP_CHAT:tempMsg" + tempMsg);
                // srpBean is a JSON string of a ChatMessageBean. Gson parses it, and
                // TempMediaMessageProtoBufBuilder, given the same Gson, builds a Msg_record from
                // it with 1 as the second argument.
                ChatMessageBean chatMessageBean = gson.fromJson(tempMsg, ChatMessageBean.class);
                Message.Msg_record msg_record = TempMediaMessageProtoBufBuilder.getInstence(gson)
                        .buildSingleMsgRecord(chatMessageBean, 1);
                LogUtil.d(TAG, "assembleChatData::send temp msg: " + msg_record.toString());
                encryValues = assemblyChannelData(SEND_TEMP_CHAT, ByteString.copyFrom(msg_record.toByteArray()));
                break;
            case REQUEST_GET_TEMP_OFFLINE://获取临时离线消息
                Message.Req_offline req_offline = null;
                SrpBean tempOfflineBean = (SrpBean) srpBean;
                int with_id = tempOfflineBean.getWith_id();
                int with_type1 = tempOfflineBean.getWith_type();
                // Only with_type 1 and 3, 5, 6 build a request here; unlike REQUEST_GET_OFFLINE
                // there is no branch for 2, 4 or 7, so callers must pass one of the four.
                if (1 == with_type1) {
                    int remain_unread_count = tempOfflineBean.getRemain_unread_count();
                    LogUtil.d(TAG, "REQUEST_GET_TEMP_OFFLINE::single offset id is: " + tempOfflineBean.getOffset_id()
                            + " and single remain_unread_count is: " + remain_unread_count);
                    req_offline = Message.Req_offline.newBuilder()
                            .setWithType(with_type1)
                            .setWithId(with_id)
                            .setOffsetId(tempOfflineBean.getOffset_id())
                            .setLimit(20)
                            .build();
                } else if (3 == with_type1 || 5 == with_type1 || 6 == with_type1) {
                    req_offline = Message.Req_offline.newBuilder().setWithType(with_type1).setWithId(with_id).build();
                }
                byte[] getOffline = req_offline.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_TEMP_OFFLINE, ByteString.copyFrom(getOffline));
                break;
            case REQUEST_READ_TEMP_MSG://读临时消息
                SrpBean readTempBean = (SrpBean) srpBean;
                // Uses the same Info_read_msg_v2 fields as REQUEST_OFFLINE_SINGE_OK_V2, under a
                // different crc id.
                Map tempMap = (Map) readTempBean.getObject();
                Message.Info_read_msg_v2 info_read_msg_v2 = Message.Info_read_msg_v2.newBuilder()
                        .putAllUidFpLimitMap(tempMap)
                        .setRead(readTempBean.isAgree())
                        .setDel(readTempBean.isActive())
                        .build();
                byte[] messageTempRead = info_read_msg_v2.toByteArray();
                encryValues = assemblyChannelData(SEND_GET_READ_TEMP_MSG, ByteString.copyFrom(messageTempRead));
                break;
        }
        return encryValues;
    }

    /**
     * 进行数据加密和数据组装,然后返回数据
     *
     * @ Param crc_id
     * @ Param bean
     */

    private byte[] assemblyChannelData(int crc_id, ByteString bean) {
        byte[] encryValues;

        // Both keys must already be stored. The shared secret is computed again for every frame
        // from the server public key and the local private key.
        byte[] s_ecc_pub_key = SPUserUtils.getInstance().getServerPubKey(); //服务器Ecc公钥
        byte[] c_ecc_pri_key = SPCommonUtils.getInstance().getClientPriKey();//本地客户端ecc私钥
        byte[] share_key = Curve25519EnADeUtils.calculateShareSecret(s_ecc_pub_key, c_ecc_pri_key);
        //创建唯一的消息id
        long messageID = getMessageID();//生成唯一的message_id
        long authKeyID = SPUserUtils.getInstance().getAuthKeyId();//拿到authKeyID
        // authKeyId, salt, sessionId and seqNo come from SPUserUtils; the salt is the one the last
        // decrypted reply stored in NewDataParsing.
        Base.InnerHeader innerHeader = Base.InnerHeader.newBuilder()
                .setAuthKeyId(authKeyID)//握手协议获得的authKeyID
                .setSalt(SPUserUtils.getInstance().getSalt())
                .setSessionId(SPUserUtils.getInstance().getSessionId())
                .setMessageId(messageID)
                .setSeqNo(SPUserUtils.getInstance().getSeqNo())
                .build();
        Base.Bat_data bat_data = Base.Bat_data.newBuilder()
                .setInnerHeader(innerHeader)
                .setCrcId(crc_id)
                .setData(bean)
                .build();
        // The message key is computed over the serialized plaintext Bat_data, and the AES key and
        // IV are derived from it. The receiver can therefore rebuild the key and IV from the key
        // in the header and verify the plaintext after decrypting.
        byte[] messageKeyBytes = createMessageKey(share_key, bat_data.toByteArray());
//===================================================加密上面的数据
        LogUtil.d(TAG, "封包crcId:" + crc_id);
        HashMap<String, byte[]> map = DeriveAESKey(messageKeyBytes, share_key);
        byte[] aesKey = map.get("aesKey");
        byte[] aesIV = map.get("aesIv");
        try {
            // Any crypto exception thrown here skips the framing below and ends in the null return
            // at the bottom.
            encryValues = AESIIEncryAndDecryUtils.aesEncryptByte(bat_data.toByteArray(), aesKey, aesIV);
            //创建第二部分数据 msg_key
            byte[] data_second = messageKeyBytes;
            //创建第三部分数据
            byte[] first_byte = ToInt64Binary(authKeyID, LITTLE_ENDIAN);
            // Frame layout matches what NewDataParsing reads: 4-byte little-endian length, 8-byte
            // little-endian auth key id, 16-byte message key, then ciphertext. 64 bytes of
            // ciphertext give a length field of 88 and a 92-byte frame.
            byte[] last_byte = encryValues;
            //创建总数据
            byte[] total_data = byteMergerAll(first_byte, data_second, last_byte);
            //创建第四部分数据
            byte[] data_first = ToInt32Binary(total_data.length, LITTLE_ENDIAN);
            //创建最终返回的data数据
            return byteMergerAll(data_first, total_data);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after a caught crypto failure; callers get null in place of a frame.
        return null;
    }

    /**
     * 根据设置码获取对应的设置项名称
     */
    public String settingInfoProcess(int code) {
        // Each setting name matches both its base code and the base plus one. The checks run in
        // order and the first match wins.
        if (code == SECURE_SCREEN_LOCK_PSWD_OPEN || code == SECURE_SCREEN_LOCK_PSWD_OPEN + 1) {
            return LOCK_PSWD;
        }
        if (code == SECURE_DESTROY_PSWD || code == SECURE_DESTROY_PSWD + 1) {
            return DESTROY_PSWD;
        }
        if (code == NOTIFY_DISPLAY || code == NOTIFY_DISPLAY + 1) {
            return DISPLAY;
        }
        if (code == NOTIFY_PREVIEW || code == NOTIFY_PREVIEW + 1) {
            return PREVIEW;
        }
        if (code == NOTIFY_GDISPLAY || code == NOTIFY_GDISPLAY + 1) {
            return GDISPLAY;
        }
        if (code == NOTIFY_GPREVIEW || code == NOTIFY_GPREVIEW + 1) {
            return GPREVIEW;
        }
        if (code == NOTIFY_SOUND || code == NOTIFY_SOUND + 1) {
            return SOUNDNOTIFY;
        }
        if (code == NOTIFY_VIBRATE || code == NOTIFY_VIBRATE + 1) {
            return VIBRATENOTIFY;
        }
        if (code == PRIVACY_INVISIBLE_ALL || code == PRIVACY_INVISIBLE_ALL + 1) {
            return INVISIBLE_ALL;
        }
        if (code == PRIVACY_FRIEND_ADD_BY_PHONE || code == PRIVACY_FRIEND_ADD_BY_PHONE + 1) {
            return FRIEND_ADD_BY_PHONE;
        }
        if (code == PRIVACY_FRIEND_ADD_BY_BATID || code == PRIVACY_FRIEND_ADD_BY_BATID + 1) {
            return FRIEND_ADD_BY_BATID;
        }
        if (code == PRIVACY_FRIEND_ADD_BY_2DCODE || code == PRIVACY_FRIEND_ADD_BY_2DCODE + 1) {
            return FRIEND_ADD_BY_2DCODE;
        }
        if (code == PRIVACY_FRIEND_ADD_BY_EMAIL || code == PRIVACY_FRIEND_ADD_BY_EMAIL + 1) {
            return FRIEND_ADD_BY_EMAIL;
        }
        if (code == PRIVACY_INPUT_STATUS || code == PRIVACY_INPUT_STATUS + 1) {
            return INPUT_STATUS;
        }
        if (code == PRIVACY_READ_STATUS || code == PRIVACY_READ_STATUS + 1) {
            return READ_STATUS;
        }
        if (code == PRIVACY_PHONE_CONTACT_STATUS || code == PRIVACY_PHONE_CONTACT_STATUS + 1) {
            return PHONE_CONTACT_STATUS;
        }
        if (code == PRIVACY_ADD_BY_OTHERS_FLAG || code == PRIVACY_ADD_BY_OTHERS_FLAG + 1) {
            return ADD_BY_OTHERS_FLAG;
        }
        if (code == PRIVACY_OPEN_SCREEN_CAPTURE || code == PRIVACY_OPEN_SCREEN_CAPTURE + 1) {
            return SCREEN_CAPTURED;
        }
        if (code == SECURE_CLEAN_HISTORY_CHAT || code == SECURE_CLEAN_HISTORY_CHAT + 1) {
            return CLEAN_HISTORY_CHAT;
        }
        if (code == SECURE_CLEAN_HISTORY_GCHAT || code == SECURE_CLEAN_HISTORY_GCHAT + 1) {
            return CLEAN_HISTORY_GCHAT;
        }
        if (code == SECURE_CLEAN_HISTORY_INFOM || code == SECURE_CLEAN_HISTORY_INFOM + 1) {
            return CLEAN_HISTORY_INFOM;
        }
        // Codes matching none of the named settings fall through to the last check: a decimal form
        // starting with "-16", such as -1600 or -16, gives CLEAN_HISTORY_TIME, and anything else
        // gives "".
        if (code == SECRET_PROTECTION || code == SECRET_PROTECTION + 1) {
            return SET_SECRET_PROTECTION;
        }
        //以-16开头的为清除历史记录的时间设置
        return String.valueOf(code).startsWith("-16") ? CLEAN_HISTORY_TIME : "";
    }

    /**
     * SOCKS5 握手：支持无认证与用户名密码认证
     */
    public byte[] buildProxyInitInfo() {
        // Four fixed bytes: version 5, two methods offered, method 0 (no authentication) and
        // method 2 (username and password).
        return new byte[]{5, 2, 0, 2};
    }

    /**
     * SOCKS5 CONNECT 请求，IPv4 地址与端口
     */
    public byte[] buildProxySendConnectInfo(String targetIp, int port) {
        // Builds a SOCKS5 CONNECT to an IPv4 address and port. The layout is version 5, command
        // 1, reserved 0, address type 1, four address bytes, then the port big-endian.
        LogUtil.d(TAG, "buildProxySendConnectInfo::targetIp is: " + targetIp);
        // Returns null for an empty address or one that does not split into exactly four
        // dot-separated parts.
        if (TextUtils.isEmpty(targetIp)) {
            return null;
        }
        String[] ipParts = targetIp.split("\\.");
        LogUtil.d(TAG, "buildProxySendConnectInfo::split len is: " + ipParts.length);
        if (ipParts.length != 4) {
            return null;
        }
        // Each part is parsed as decimal and keeps its low 8 bits, so "200" becomes the signed
        // byte -56, the bits c8. Port 1080 becomes 4 and 56 (4 * 256 + 56). A non-numeric part
        // throws NumberFormatException.
        return new byte[]{5, 1, 0, 1,
                Integer.valueOf(ipParts[0], 10).byteValue(),
                Integer.valueOf(ipParts[1], 10).byteValue(),
                Integer.valueOf(ipParts[2], 10).byteValue(),
                Integer.valueOf(ipParts[3], 10).byteValue(),
                (byte) (port >> 8), (byte) port};
    }

    /**
     * 获取国家码，优先取SIM卡国家
     */
    public String getCountryCode(Context context) {
        // The SIM country wins, upper-cased, so "us" gives "US". Otherwise the first configured
        // locale's country is used on API 24 and up, or the single legacy locale's on older
        // versions; that value can be an empty string.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String simCountryIso = telephonyManager.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountryIso)) {
                LogUtil.d(TAG, "simCountryIso:" + simCountryIso);
                return simCountryIso.toUpperCase();
            }
        }
        String country;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        LogUtil.d(TAG, "getCountryCode country:" + country);
        return country;
    }

    /**
     * SOCKS5 用户名密码认证数据
     */
    public byte[] buildProxyAuthInfo(String name, String password) {
        // Returns null unless both name and password are non-empty.
        LogUtil.d(TAG, "buildProxyAuthInfo::name is: " + name);
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            byte[] authVersion = {1};
            // The lengths count the bytes that getBytes() produces in the default charset.
            byte[] nameBytes = name.getBytes();
            byte[] passwordBytes = password.getBytes();
            byte[] nameLength = {(byte) nameBytes.length};
            byte[] passwordLength = {(byte) passwordBytes.length};
            // Layout: version 1, name length, name bytes, password length, password bytes. "ab"
            // and "xyz" give 1, 2, 'a', 'b', 3, 'x', 'y', 'z'.
            return byteMergerAll(authVersion, nameLength, nameBytes, passwordLength, passwordBytes);
        }
        return null;
    }

    /**
     * 根据开关值的低4位保存消息设置
     */
    public void setSwitch(long value) {
        // bits[63 - i] gets bit i as '0' or '1' (48 is '0'), so the string is the 64-bit value
        // with the most significant bit first, and characters 60 to 63 are bits 3 down to 0.
        char[] bits = new char[64];
        for (int i = 0; i < 64; i++) {
            bits[63 - i] = (char) ((value >> i & 1L) + 48L);
        }
        String binary = new String(bits);
        // Bit 3 goes to state 4, bit 2 to 3, bit 1 to 2 and bit 0 to 1. Value 5 (binary 0101)
        // turns single-message notify and single-message preview on, and group notify and group
        // preview off. Higher bits are ignored.
        putSwitch(binary.substring(60, 61), 4);
        putSwitch(binary.substring(61, 62), 3);
        putSwitch(binary.substring(62, 63), 2);
        putSwitch(binary.substring(63, 64), 1);
    }

    /**
     * Only the exact string "1" counts as on; a state outside 1 to 4 stores nothing.
     */
    private void putSwitch(String data, int state) {
        LogUtil.d(TAG, "putSwitch::data is: " + data + " and state is\uff1a " + state);
        boolean isOpen = "1".equals(data);
        switch (state) {
            case 1:
                SPUserUtils.getInstance().putSetting_SingleMsgNotify(isOpen);
                break;
            case 2:
                SPUserUtils.getInstance().putSetting_GroupMsgNotify(isOpen);
                break;
            case 3:
                SPUserUtils.getInstance().putSetting_SingleMsgPreview(isOpen);
                break;
            case 4:
                SPUserUtils.getInstance().putSetting_GroupMsgPreview(isOpen);
                break;
            default:
                break;
        }
    }

    /**
     * 根据当前设置和修改项生成开关值
     */
    public long createSet(int type, boolean isOpen) {
        // Starts from four stored flags and replaces the one picked by type: 1 single notify, 2
        // single preview, 3 sound, 4 vibrate. Any other type changes none and returns the stored
        // flags as they are.
        String singleMsgNotify = SPUserUtils.getInstance().getSetting_SingleMsgNotify() ? "1" : "0";
        String singleMsgPreview = SPUserUtils.getInstance().getSetting_SingleMsgPreview() ? "1" : "0";
        String soundNotify = SPUserUtils.getInstance().getSetting_SoundNotify() ? "1" : "0";
        String vibrateNotify = SPUserUtils.getInstance().getSetting_VibrateNotifyNotify() ? "1" : "0";
        switch (type) {
            case 1:
                singleMsgNotify = isOpen ? "1" : "0";
                break;
            case 2:
                singleMsgPreview = isOpen ? "1" : "0";
                break;
            case 3:
                soundNotify = isOpen ? "1" : "0";
                break;
            case 4:
                vibrateNotify = isOpen ? "1" : "0";
                break;
            default:
                break;
        }
        // Bits from high to low: vibrate, sound, single preview, single notify. With all stored
        // flags off, createSet(3, true) gives "0100", which is 4; the result is always between 0
        // and 15.
        String set = vibrateNotify + soundNotify + singleMsgPreview + singleMsgNotify;
        LogUtil.d(TAG, "createSet:" + set);
        return Integer.parseInt(set, 2);
    }

    /**
     * Callback for NewDataParsing. On the plain path object is the decoded reply, null when
     * parsing failed or for a pong, with is_success 0 and a constant as the code. On the decrypted
     * path object is the whole Bat_data, with is_success 1 and the crc in hex.
     */
    public interface CodeListener {
        void Listener(Object object, int is_success, String request_code);
    }

}
