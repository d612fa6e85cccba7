package com.ixletro.joylibrary.utils;

/**
 * Message type codes. Groups reuse the same numbers: TCP_SEND_TEXT, WEBRTC_OFFER and WEBRTC_SDP
 * are all 0. A value means something only together with the field it was read from.
 */
public interface NioConfig {
    //单聊
    int TCP_SEND_TEXT = 0;
    int TCP_SEND_IMAGE = 1;
    int TCP_SEND_VOICE = 2;
    int TCP_SEND_VIDEO = 3;//视频聊天
    int TCP_SEND_ADDRSS = 4;
    int TCP_SEND_BCARD = 5;
    int TCP_SEND_FILE = 6;//文件
    int TCP_OK_READ = 7;
    int TCP_SEND_GIFT = 8;//打赏
    int TCP_SINGLE_CHAT_OFFLINE_READ_HZ = 9;//单聊离线已读回执
    /**
     * Shares 9 with TCP_SINGLE_CHAT_OFFLINE_READ_HZ, so one switch cannot have case labels for
     * both.
     */
    int TCP_REQUEST_ADD_FRIEND = 9;//加好友
    int TCP_OK_ADD_FRIEND = 14;
    int TCP_NOTIFY = 10;
    /**
     * Shares 14 with TCP_OK_ADD_FRIEND.
     */
    int TCP_SEND_MSG_REJECT = 14;//消息不被信任
    int TCP_SEND_MSG_REVALIDATION = 15;//消息重新校验
    int TCP_SEND_MSG_FRIEND_NOTFOUND = 16;//与对方不是好友
    int TCP_SEND_GIFT_NO_MONEY = 17;//余额不足
    int TCP_WITHDRAW_ALL_MSG = 13;//撤回所有自己发的消息
    int TCP_VERIFICATION = 22;//用户验证

    ///私密聊天
    int TCP_SINGLE_CHAT_RECALL_MSG = 108;  //0x6c
    ///群聊
    int TCP_NOTIFY_OPEN_ANONYMOUS_GROUP = 31;  //0x1f
    int TCP_NOTIFY_CLOSE_ANONYMOUS_GROUP = 32;  //0x20
    int TCP_NOTIFY_JOIN_GROUP = 101;
    int TCP_NOTIFY_JOIN_BROADCAST = 102;
    int TCP_NOTIFY_JOIN_TEMP_CHAT = 103;

    ///心跳
    int TCP_PING = 12;
    int TCP_CALL_STATE_VIDEO = 91;
    int TCP_CALL_STATE_AUDIO = 92;
    int GROUP_CALL_MENBER_EXIT = 56;
    int GROUP_CALL_OWNER_DISS_GROUP = 57;

    /**
     * Negative values lie outside the positive TCP codes above.
     */
    int MSG_HZ = -1;
    int INPUT_STATE = -2;


    ///网络状态（WebRTC模块）
    int WEBRTC_OFFER = 0;//网络邀请
    int WEBRTC_ANSWER = 1;//同意通话通知
    int WEBRTC_ICE_CANDIDATE = 2;//ICE交换
    int WEBRTC_ANWSERMSG = 2;


    //网络状态（WebRTC模块）
    int WEBRTC_ANWSERAUDIO = 4;//接听语音
    int WEBRTC_MSGINIT = 1;
    int WEBRTC_AUDIOINIT = 3;
    int WEBRTC_ANWSERVIDEO = 6;//接听视频

    int WEBRTC_PRIVATEINIT = 7;//接听状态
    int WEBRTC_PRIVATEANWSER = 8;//接听
    int WEBRTC_VIDEOINIT = 5;
    int WEBRTC_BYE = 9;//BYE
    int WEBRTC_CUT = 10;//断网状态
    /**
     * -1 here also equals MSG_HZ.
     */
    int WEBRTC_EACH_OTHER_DELETES = -1;//拉黑，互相删除
    int WEBRTC_SDP = 0;  //SDP状态

    int WEBRTC_PULL_BLACK = -2;  //拉黑
    int WEBRTC_WRITTEN_OFF = -3;  //注销
    int WEBRTC_TIME_OUT = 16;  //超时时间
    int WEBRTC_PRIVATE_BYE = 15;  //私密通话BYE

    int WEBRTC_GROUP_MEDIA = 11;  //群通话

    int WEBRTC_ON_CALL = 12;  // 正在通话
    int WEBRTC_MEDIA_BYE = 13;  //多人视频挂断
    int WEBRTC_NO_MEDIA_BYE = 14;  //多人视频挂断（无数据）
    //————————————flag标志———————————
    int FROM_NONMAL = 0;	//正常普通消息
    int FROM_RESEND = 1;	//重发消息
    int FROM_FOWARD = 2;	//转发消息

}
