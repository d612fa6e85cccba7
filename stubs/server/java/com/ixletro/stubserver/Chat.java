/*
 * Relays chat between users through the shared Store. A record gets the sender's uid, a new id
 * from the store and the send time, and is acknowledged. deliver then pushes it, or queues it
 * base64-encoded when the push fails; offline hands queued entries out and removes them. The p2p
 * map holds both directions of a call: roomAccept adds both when the call is agreed and the peer
 * is online, and endP2p removes both. Call signalling goes out as Msg_service actions built by
 * action(), each with a fresh id.
 */
package com.ixletro.stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import batprotobuf.DialogOuterClass;
import batprotobuf.Message;
import batprotobuf.MsgP2P;
import batprotobuf.User;

/**
 * Stand-in backend (see StubServer): temp chat (numbered, timestamped, acknowledged, delivered or queued for offline
 * users), offline hand-out, read receipts, typing, dialog counts and the P2P/WebRTC signalling relay (Msg_service
 * actions on 0xaaaa0000).
 */
final class Chat {
    static final int CRC_MSG_TEMP = 0xa8000009;
    static final int CRC_SVC = 0xaaaa0000;
    private static final int READ_STATUS = 872415232;
    private static final int INPUT_STATUS = 855638016;
    private static final int ACT_ROOM_ACCEPT = 4, ACT_ROOM_DESTROY = 5, ACT_SDP = 6, ACT_ICE = 7, ACT_ROOM_REQ = 23, ACT_V2A = 25;

    private final StubServer srv;
    private final Store st;
    /** P2P calls in progress, both directions. */
    final Map<Integer, Integer> p2p = new HashMap<>();

    Chat(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
        srv.on(0xa8000001, this::tempChat);
        srv.on(0xa8000003, (c, d) -> offline(c, d, 0xa8000004));
        srv.on(0xa5678a04, (c, d) -> offline(c, d, 0xa5678a05));
        srv.on(0xa8000007, (c, d) -> read(c, d, 0xa8000008));
        srv.on(0xa6678b0a, (c, d) -> read(c, d, 0xa6678b08));
        srv.on(0xa7778b54, this::typing);
        srv.on(0xa5678a02, this::dialogs);
        srv.on(0xa5678a06, this::roomEst);
        srv.on(0xa5678a08, this::roomAccept);
        srv.on(0xa5678a0a, this::roomQuit);
        srv.on(0xa5678a0c, this::sdp);
        srv.on(0xa5678a0e, this::ice);
        srv.on(0xa5678a1a, this::v2a);
    }

    private void tempChat(Conn c, ByteString d) throws Exception {
        Message.Msg_record r = Message.Msg_record.parseFrom(d);
        if (st.user(r.getTo()) == null || r.getTo() == c.uid) {
            c.error(201, "user not found", 0xa8000001);
            return;
        }
        long now = System.currentTimeMillis();
        Message.Msg_record rec = r.toBuilder().setFrom(c.uid).setMsgIncreasId(st.nextId()).setSendTime(now).build();
        c.send(0xa8000002, Message.Msg_record_ack.newBuilder().setMsgFp(rec.getMsgFp())
                .setMsgIncreasId(rec.getMsgIncreasId()).setSendTime(now).build());
        deliver(rec.getTo(), c.uid, false, rec.getMsgIncreasId(), rec);
    }

    /** Pushes a record (0xa8000009) or service message to an online user, or queues it while the user is offline. */
    void deliver(int to, int from, boolean service, long id, MessageLite body) {
        if (!srv.push(to, service ? CRC_SVC : CRC_MSG_TEMP, body)) {
            Store.Queued q = new Store.Queued();
            q.id = id;
            q.to = to;
            q.from = from;
            q.service = service;
            q.data = Crypto.b64(body.toByteArray());
            st.state.queue.add(q);
            st.changed();
        }
    }

    /** Hands out (and removes) the queued messages newer than offset_id, from with_id when given, up to limit. */
    private void offline(Conn c, ByteString d, int ackCrc) throws Exception {
        Message.Req_offline r = Message.Req_offline.parseFrom(d);
        Store.User me = st.user(c.uid);
        Message.Res_offline.Builder res = Message.Res_offline.newBuilder();
        Message.Rlt_info.Builder users = Message.Rlt_info.newBuilder();
        int n = 0;
        for (Iterator<Store.Queued> it = st.state.queue.iterator(); it.hasNext(); ) {
            Store.Queued q = it.next();
            if (q.to != c.uid || q.id <= r.getOffsetId() || (r.getWithId() != 0 && q.from != r.getWithId())) {
                continue;
            }
            if (r.getLimit() > 0 && n++ >= r.getLimit()) {
                break;
            }
            res.addMsgs(Message.Msg_template.newBuilder().setIsService(q.service).setMsgData(ByteString.copyFrom(Crypto.unb64(q.data))));
            Store.User from = st.state.users.get(q.from);
            if (from != null) {
                users.putUsrsMap(from.uid, summary(from, me));
            }
            it.remove();
            st.changed();
        }
        c.send(ackCrc, res.setRltInfo(users).build());
    }

    User.Im_user_summary summary(Store.User u, Store.User viewer) {
        return User.Im_user_summary.newBuilder().setUid(u.uid).setUserType(u.userType).setNickName(u.nick)
                .setAvatar(srv.url(u.avatar)).setRemarkByMe(viewer.remarks.getOrDefault(u.uid, "")).build();
    }

    /** Echoes the receipt to the reader and forwards it (keyed by the reader) to each sender, unless read status is off. */
    private void read(Conn c, ByteString d, int ackCrc) throws Exception {
        Message.Info_read_msg_v2 r = Message.Info_read_msg_v2.parseFrom(d);
        c.send(ackCrc, r);
        if (st.user(c.uid).switches.getOrDefault(READ_STATUS, 1) == 0) {
            return;
        }
        for (Map.Entry<Integer, Message.Fp_limit> e : r.getUidFpLimitMapMap().entrySet()) {
            srv.push(e.getKey(), ackCrc, r.toBuilder().clearUidFpLimitMap().putUidFpLimitMap(c.uid, e.getValue()).build());
        }
    }

    private void typing(Conn c, ByteString d) throws Exception {
        int peer = Message.Info_inputing.parseFrom(d).getUid();
        c.send(0xa7778b56, null);
        if (st.user(c.uid).switches.getOrDefault(INPUT_STATUS, 1) != 0) {
            srv.push(peer, 0xa7778b55, Message.Info_inputing.newBuilder().setUid(c.uid).build());
        }
    }

    /** Unread counts from this user's offline queue: records are messages, service messages are notifications. */
    private void dialogs(Conn c, ByteString d) throws Exception {
        DialogOuterClass.Req_dialogs.parseFrom(d);
        int msgs = 0, notes = 0;
        for (Store.Queued q : st.state.queue) {
            if (q.to == c.uid) {
                if (q.service) {
                    notes++;
                } else {
                    msgs++;
                }
            }
        }
        c.send(0xa5678a03, DialogOuterClass.Res_dialogs.newBuilder().setNotifyUnread(notes).setMsgUnread(msgs).build());
    }

    // ---- P2P / WebRTC signalling relay ----

    private Message.Msg_service action(int type, MessageLite info) {
        return Message.Msg_service.newBuilder().setAction(Message.Action.newBuilder().setActionType(type)
                .setActionInfo(info.toByteString())).setMsgIncreasId(st.nextId()).setSendTime(System.currentTimeMillis()).build();
    }

    boolean inCall(int uid) {
        return p2p.containsKey(uid);
    }

    /** Room request: state 0 = peer in a call, 1 = ringing, 2 = peer offline (a missed-call record is queued). */
    private void roomEst(Conn c, ByteString d) throws Exception {
        MsgP2P.Req_room_est r = MsgP2P.Req_room_est.parseFrom(d).toBuilder().setFromUid(c.uid).build();
        if (st.user(r.getToUid()) == null) {
            c.error(201, "user not found", 0xa5678a06);
            return;
        }
        int state;
        if (inCall(r.getToUid()) || srv.matching.busy(r.getToUid())) {
            state = 0;
        } else if (srv.push(r.getToUid(), CRC_SVC, action(ACT_ROOM_REQ, r))) {
            state = 1;
        } else {
            state = 2;
            Message.Msg_service missed = action(ACT_ROOM_DESTROY, MsgP2P.Req_room_quit.newBuilder().setFromUid(c.uid)
                    .setToUid(r.getToUid()).setRoomType(r.getRoomType()).setOnline(false).build());
            deliver(r.getToUid(), c.uid, true, missed.getMsgIncreasId(), missed);
        }
        c.send(0xa5678a07, MsgP2P.Res_room_est.newBuilder().setState(state).build());
    }

    private void roomAccept(Conn c, ByteString d) throws Exception {
        MsgP2P.Accept_room_est r = MsgP2P.Accept_room_est.parseFrom(d).toBuilder().setFromUid(c.uid).build();
        c.send(0xa5678a09, null);
        srv.matching.p2pAnswered(c.uid, r.getMatchRoomId(), r.getAgreed());
        if (r.getAgreed() && srv.isOnline(r.getToUid())) {
            p2p.put(c.uid, r.getToUid());
            p2p.put(r.getToUid(), c.uid);
        }
        srv.push(r.getToUid(), CRC_SVC, action(ACT_ROOM_ACCEPT, r));
    }

    private void roomQuit(Conn c, ByteString d) throws Exception {
        MsgP2P.Req_room_quit r = MsgP2P.Req_room_quit.parseFrom(d).toBuilder().setFromUid(c.uid).build();
        c.send(0xa5678a0b, null);
        endP2p(c.uid);
        if (st.user(r.getToUid()) != null) {
            Message.Msg_service m = action(ACT_ROOM_DESTROY, r);
            deliver(r.getToUid(), c.uid, true, m.getMsgIncreasId(), m);
        }
    }

    void endP2p(int uid) {
        Integer peer = p2p.remove(uid);
        if (peer != null) {
            p2p.remove(peer);
        }
    }

    /** SDP and ICE pieces are relayed with to_uid replaced by the sender's uid, i.e. "from" for the receiver. */
    private void sdp(Conn c, ByteString d) throws Exception {
        MsgP2P.Change_sdp_to r = MsgP2P.Change_sdp_to.parseFrom(d);
        c.send(0xa5678a0d, null);
        srv.push(r.getToUid(), CRC_SVC, action(ACT_SDP, r.toBuilder().setToUid(c.uid).build()));
    }

    private void ice(Conn c, ByteString d) throws Exception {
        MsgP2P.Change_ice_to r = MsgP2P.Change_ice_to.parseFrom(d);
        c.send(0xa5678a10, null);
        srv.push(r.getToUid(), CRC_SVC, action(ACT_ICE, r.toBuilder().setToUid(c.uid).build()));
    }

    private void v2a(Conn c, ByteString d) throws Exception {
        MsgP2P.req_v2a r = MsgP2P.req_v2a.parseFrom(d);
        c.send(0xa5678a1b, null);
        srv.push(r.getUid(), CRC_SVC, action(ACT_V2A, MsgP2P.req_v2a.newBuilder().setUid(c.uid).build()));
    }
}
