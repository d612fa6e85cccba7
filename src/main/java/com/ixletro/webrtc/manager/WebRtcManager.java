/*
 * Keeps a process-wide static registry of media peer connections keyed by uid, with most accessors
 * synchronized on the class. Callers register a PeerConnectionClient with AddMediaPeer, look it up
 * by uid or take any one of them, and remove it with deleteMediaPeer. The clear methods close each
 * client before emptying the map. A group-media flag makes IsInTheCall report false, and setting
 * the flag tears down every peer.
 */
package com.ixletro.webrtc.manager;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.webrtc.message.MessagePeerConnectionClient;
import com.ixletro.webrtc.utils.PeerConnectionClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * desc  : webRtc通道管理
 */
public class WebRtcManager {

    private static final String TAG = "WebRtcManager";
    private static final int MaxSize = 10;//默认最大的队列容量

    //VideoP2P管理通道----关联uid，视频管理通道
    private static final Map<String, PeerConnectionClient> MediaMap = new HashMap<>();

    private static final long TIMEOUT = 5 * 60 * 1000; //5 min

    //当前是否启动多点通话
    private static boolean IS_GROUP_MEDIA = false;

    public static boolean isIsGroupMedia() {
        return IS_GROUP_MEDIA;
    }

    /**
     * Either value, even an unchanged one, closes and drops every registered peer through
     * ClearAllPeer.
     */
    public static void setIsGroupMedia(boolean isGroupMedia) {
        WebRtcManager.IS_GROUP_MEDIA = isGroupMedia;
        LogUtil.d(TAG, "setIsGroupMedia");
        // 设置完毕后清除当前通道
        ClearAllPeer();
    }

    /**
     * Returns the same map the other methods read and change, not a copy, so edits made through it
     * are seen by them.
     */
    public static Map<String, PeerConnectionClient> getMediaMap() {
        return MediaMap;
    }

    //MessagePeerConnectionClient 管理
    public static synchronized void AddMsgPeer(String uid, MessagePeerConnectionClient client) {
        LogUtil.d(TAG, "AddMsgPeer   uid :" + uid);
    }

    //VideoPeerConnectionClient 管理
    public static synchronized void AddMediaPeer(String uid, PeerConnectionClient client) {
        // A second put for the same uid replaces the earlier client without closing it.
        MediaMap.put(uid, client);
        LogUtil.d(TAG, "AddMediaPeer::add media p2p current size is: :" + MediaMap.size());
    }

    public static synchronized boolean IsInTheCall() {
        // In group mode this is false however many peers exist; otherwise it is true once at least
        // one peer is registered.
        if (!IS_GROUP_MEDIA) {
            if (MediaMap.size() > 0) {
                LogUtil.d(TAG, "IsInTheCall  true");
                return true;
            } else {
                LogUtil.d(TAG, "IsInTheCall  false");
                return false;
            }
        } else {
            LogUtil.d(TAG, "IsInTheCall  false");
            return false;
        }
    }

    private static synchronized void AccessForInspectionTimeOut() {
    }

    public static synchronized PeerConnectionClient GetMediaPeer(String uid) {
        LogUtil.d(TAG, "GetMediaPeer::get peer is: " + uid + " and size is: " + MediaMap.size());
        return MediaMap.get(uid);
    }

    public static synchronized PeerConnectionClient GetMediaPeer() {
        // HashMap order is unspecified, so with several peers the one returned is not defined; an
        // empty map yields null.
        Iterator<Map.Entry<String, PeerConnectionClient>> iterator = MediaMap.entrySet().iterator();
        if (iterator.hasNext()) {
            PeerConnectionClient value = iterator.next().getValue();
            LogUtil.d(TAG, "p2p connect peer is not null");
            return value;
        }
        return null;
    }

    //删除Peer
    public static synchronized void DeleteMsgPeer(String uid) {
    }

    public static synchronized void deleteMediaPeer(String uid) {
        LogUtil.d(TAG, "deleteMediaPeer in and uid is: " + uid);
        // An unknown uid leaves the map unchanged and only logs an error.
        if (MediaMap.containsKey(uid)) {
            LogUtil.d(TAG, "deleteMediaPeer out and uid is: " + uid);
            MediaMap.remove(uid);
        } else {
            LogUtil.e(TAG, "deleteMediaPeer error");
        }
    }

    //清除所有Peer对象
    public static synchronized void ClearAllPeer() {
        LogUtil.d(TAG, "删除所有P2P通道");
        // A copy is walked, since closeInternal removes its own entry from MediaMap.
        for (Map.Entry<String, PeerConnectionClient> entry : new HashMap<>(MediaMap).entrySet()) {
            PeerConnectionClient value = entry.getValue();
            value.closeInternal();
        }
        // Clearing after the close loop empties the map even for entries that closeInternal did
        // not remove.
        MediaMap.clear();
    }

    public static synchronized void ClearMsgPeer() {
    }

    public static synchronized void ClearMediaPeer() {
        LogUtil.d(TAG, "清空Media通道" + "  ClearMediaPeer");
        // A copy is walked, since closeInternal removes its own entry from MediaMap.
        for (Map.Entry<String, PeerConnectionClient> entry : new HashMap<>(MediaMap).entrySet()) {
            PeerConnectionClient value = entry.getValue();
            value.closeInternal();
        }
        // Same close-then-clear sequence as ClearAllPeer, on the same map.
        MediaMap.clear();
    }

    //判断是否存在该通道
    public static synchronized boolean IsHaveOnePeer(String uid) {
        if (MediaMap.containsKey(uid)) {
            LogUtil.d(TAG, "是否存在一个通道  true");
            return true;
        } else {
            LogUtil.d(TAG, "是否存在一个通道  false");
            return false;
        }
    }

    /**
     * Any registered uid gets the one P2P type stored in shared preferences, not a value kept per
     * uid; an unknown uid gets -1.
     */
    public static synchronized int getP2PTypeByUid(String uid) {
        if (MediaMap.containsKey(uid)) {
            LogUtil.d(TAG, "getP2PTypeByUid::media type");

            return SPCommonUtils.getInstance().getP2PType();
        } else {
            LogUtil.d(TAG, "getP2PTypeByUid::error type");
            return -1;
        }
    }

    //判断该通道是否正在通话中
    public static boolean checkP2PState(int uid) {
        // The int uid is turned into its decimal string to match the map keys, so uid 42 looks up
        // "42"; a missing peer or one not in a call gives false.
        PeerConnectionClient client = GetMediaPeer(String.valueOf(uid));
        return client != null && client.isInCall();
    }

    public static MessagePeerConnectionClient GetMsgPeer(String uid) {
        return null;
    }

    public static Map<String, MessagePeerConnectionClient> getMsgPeerMap() {
        return null;
    }
}
