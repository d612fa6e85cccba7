package com.ixletro.stubserver;

import com.google.protobuf.ByteString;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import batprotobuf.Modstage;
import batprotobuf.StrangerFinder;

/**
 * Stand-in backend (see StubServer): discovery lists and the match/call rooms: begin match (balance and price
 * checked), pairing of two waiting clients (a WebRTC room, room type 1) or, after matchWaitMillis, an online host user
 * from hosts.json (an Agora room, type 2) or, when none is online and free, an offline host's recorded video (type 4);
 * skip/cancel/join/dial/reject/quit relayed; room heartbeats; per-minute charging with low- and out-of-balance pushes;
 * room start and idle time-outs.
 */
final class Matching {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int PAGE = 20;
    private static final int ROOM_TYPE_WEBRTC = 1;
    private static final int ROOM_TYPE_JOIN = 2;
    private static final int ROOM_TYPE_DUMMY = 4;
    /** A host user joins the Agora channel this long after the client that called or matched it. */
    private static final long HOST_ANSWER_MILLIS = 1_000;

    private static final class Waiter {
        int uid;
        String matchId;
        int skip;
        long since;
    }

    /** A call room: side a started it (matcher or caller), side b is the peer (a client or a host user). */
    private static final class Room {
        String id;
        String token;
        int a;
        int b;
        String matchA = "";
        String matchB = "";
        boolean joinedA;
        boolean joinedB;
        boolean dial;
        /** 1 two clients on WebRTC (a moderates), 2 Agora join, 4 b's recorded video. */
        int type = ROOM_TYPE_JOIN;
        int price;
        long created;
        /** When the host side shows up in the channel for the client (0: not pending). */
        long hostAnswerAt;
        long started;
        long nextCharge;
        long beatA;
        long beatB;

        int peer(int uid) {
            return uid == a ? b : a;
        }
    }

    private final StubServer srv;
    private final Store st;
    private final List<Waiter> waiting = new ArrayList<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<Integer, Room> roomOf = new HashMap<>();

    Matching(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
        srv.on(0xa800003f, this::hotList);
        srv.on(0xa8000041, this::onlineList);
        srv.on(0xa7778d18, this::modDetail);
        srv.on(0xa7778ca1, this::history);
        srv.on(0xa7778ca3, this::flushHistory);
        srv.on(0xa7778c82, this::beginMatch);
        srv.on(0xa7778c84, this::cancelMatch);
        srv.on(0xa7778c88, this::join);
        srv.on(0xa7778c8a, this::quit);
        srv.on(0xa7778c8d, this::heartbeat);
        srv.on(0xa7778c92, this::dial);
        srv.on(0xa7778c96, this::reject);
        srv.on(0xa7778c99, this::cancelDial);
        srv.on(0xa8000018, this::dummyWatched);
    }

    private boolean isHost(int uid) {
        Store.User u = st.user(uid);
        return u != null && u.userType == 3;
    }

    boolean busy(int uid) {
        return roomOf.containsKey(uid) || srv.chat.inCall(uid);
    }

    /** Card status: 2 in a call, 1 online, 0 offline. */
    int status(Store.User u) {
        if (busy(u.uid)) {
            return 2;
        }
        return (u.userType == 3 ? u.hostOnline : srv.isOnline(u.uid)) ? 1 : 0;
    }

    /** Card picture: the catalogue cover of a host, else the user's latest picture cover. */
    private String cover(Store.User u) {
        for (int i = u.covers.size() - 1; i >= 0 && u.cover.isEmpty(); i--) {
            if (u.covers.get(i).cate == 1) {
                return u.covers.get(i).url;
            }
        }
        return u.cover;
    }

    private int price(Store.User u) {
        return u.userType == 3 ? u.price : srv.catalog.settings.matchPrice;
    }

    // ---- discovery ----

    Modstage.mod mod(Store.User u) {
        return Modstage.mod.newBuilder().setUid(u.uid).setName(u.nick).setAvatar(srv.url(u.avatar)).setCover(srv.url(cover(u)))
                .setPrice(price(u)).setGender(u.gender).setCountry(u.country).setStatus(status(u)).setBirthday(u.birthday).build();
    }

    private int income(int uid) {
        return st.state.gifts.stream().filter(g -> g.to == uid).mapToInt(g -> g.price).sum();
    }

    /** Hot: host users by gift income, then uid; page from 0. */
    private void hotList(Conn c, ByteString d) throws Exception {
        int page = Math.max(0, Modstage.get_mod_list_page.parseFrom(d).getPage());
        Modstage.mod_list_with_redirect.Builder b = Modstage.mod_list_with_redirect.newBuilder();
        st.state.users.values().stream().filter(u -> !u.deleted && u.userType == 3)
                .sorted(Comparator.comparingInt((Store.User u) -> -income(u.uid)).thenComparingInt(u -> u.uid))
                .skip((long) page * PAGE).limit(PAGE).forEach(u -> b.addModList(mod(u)));
        c.send(0xa8000040, b.build());
    }

    /** Online: online host users (mod_list) then other connected users (user_list); page from 0. */
    private void onlineList(Conn c, ByteString d) throws Exception {
        int page = Math.max(0, Modstage.get_mod_list_page.parseFrom(d).getPage());
        Modstage.mod_list_with_redirect.Builder b = Modstage.mod_list_with_redirect.newBuilder();
        st.state.users.values().stream().filter(u -> !u.deleted && u.uid != c.uid && status(u) != 0
                        && (u.userType == 3 || (u.userType == 0 && srv.isOnline(u.uid))))
                .sorted(Comparator.comparingInt((Store.User u) -> u.userType == 3 ? 0 : 1).thenComparingInt(u -> u.uid))
                .skip((long) page * PAGE).limit(PAGE)
                .forEach(u -> {
                    if (u.userType == 3) {
                        b.addModList(mod(u));
                    } else {
                        b.addUserList(mod(u));
                    }
                });
        c.send(0xa8000042, b.build());
    }

    /** Profile card with the fans (gift senders by amount) and the gifts received, from the gift ledger. */
    private void modDetail(Conn c, ByteString d) throws Exception {
        Store.User u = st.user(Modstage.get_mod_detail.parseFrom(d).getUid());
        if (u == null) {
            c.error(201, "user not found", 0xa7778d18);
            return;
        }
        Map<Integer, Integer> fans = new HashMap<>();
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Store.GiftRec g : st.state.gifts) {
            if (g.to == u.uid) {
                fans.merge(g.from, g.price, Integer::sum);
                counts.merge(g.giftId, 1, Integer::sum);
            }
        }
        boolean met = st.state.matches.stream().anyMatch(m -> m.uid == c.uid && m.peer == u.uid);
        Modstage.mod_detail.Builder b = Modstage.mod_detail.newBuilder().setM(mod(u)).setFriend(met).setVip(Accounts.vipGrade(u));
        fans.entrySet().stream().sorted(Map.Entry.<Integer, Integer>comparingByValue().reversed()).forEach(e -> {
            Store.User f = st.state.users.get(e.getKey());
            if (f != null && !f.deleted) {
                b.addFlist(Modstage.fans.newBuilder().setUid(f.uid).setName(f.nick).setAvatar(srv.url(f.avatar)));
            }
        });
        counts.forEach((id, n) -> {
            Catalog.Gift g = srv.catalog.gift(id);
            if (g != null) {
                b.addGlist(Modstage.gifts.newBuilder().setG(srv.coins.gift(g)).setNum(n));
            }
        });
        c.send(0xa7778d19, b.build());
    }

    /** Peers this user was matched with, newest first, one line per peer; page from 1. */
    private void history(Conn c, ByteString d) throws Exception {
        StrangerFinder.match_history_list r = StrangerFinder.match_history_list.parseFrom(d);
        int size = r.getPageSize() > 0 ? r.getPageSize() : PAGE;
        List<Integer> peers = st.state.matches.stream().filter(m -> m.uid == c.uid)
                .sorted(Comparator.comparingLong((Store.MatchRec m) -> m.time).reversed())
                .map(m -> m.peer).distinct().collect(Collectors.toList());
        StrangerFinder.match_history_list_ack.Builder b = StrangerFinder.match_history_list_ack.newBuilder();
        long now = System.currentTimeMillis() / 1000;
        peers.stream().skip((long) (Math.max(1, r.getPage()) - 1) * size).limit(size).forEach(uid -> {
            Store.User u = st.user(uid);
            if (u != null) {
                b.addList(StrangerFinder.match_history.newBuilder().setUid(u.uid).setNickName(u.nick)
                        .setAge(u.birthday > 0 ? (int) ((now - u.birthday) / (365.25 * 86400)) : 0)
                        .setAvatar(srv.url(u.avatar)).setVipGrade(Accounts.vipGrade(u)).setGender(u.gender)
                        .setCountryCode(u.country).setUserType(u.userType));
            }
        });
        c.send(0xa7778ca2, b.build());
    }

    private void flushHistory(Conn c, ByteString d) {
        st.state.matches.removeIf(m -> m.uid == c.uid);
        st.changed();
        c.send(0xa7778ca4, null);
    }

    // ---- matching ----

    private void beginMatch(Conn c, ByteString d) throws Exception {
        StrangerFinder.begin_match r = StrangerFinder.begin_match.parseFrom(d);
        Room old = roomOf.get(c.uid);
        if (old != null) {
            leave(old, c.uid);
        }
        waiting.removeIf(w -> w.uid == c.uid);
        boolean poor = st.user(c.uid).coins < srv.catalog.settings.matchPrice;
        c.send(0xa7778c83, StrangerFinder.begin_match_ack.newBuilder().setInsBalance(poor).build());
        if (poor) {
            return;
        }
        Waiter w = new Waiter();
        w.uid = c.uid;
        w.matchId = r.getMatchId();
        w.skip = r.getEm().getUid();
        w.since = System.currentTimeMillis();
        for (Waiter x : waiting) {
            if (x.uid != w.skip && x.skip != w.uid && srv.isOnline(x.uid)) {
                open(w.uid, w.matchId, x.uid, x.matchId, false, ROOM_TYPE_WEBRTC);
                return;
            }
        }
        waiting.add(w);
    }

    /** The play time of a host's recorded video, reported when the client leaves it. */
    private void dummyWatched(Conn c, ByteString d) throws Exception {
        StrangerFinder.ReadSfDummy r = StrangerFinder.ReadSfDummy.parseFrom(d);
        if (isHost(r.getModId())) {
            Store.DummyView v = new Store.DummyView();
            v.uid = c.uid;
            v.host = r.getModId();
            v.seconds = Math.max(0, r.getSecond());
            v.roomId = r.getRoomId();
            v.time = System.currentTimeMillis() / 1000;
            st.state.dummyViews.add(v);
            st.changed();
        }
        c.send(0xa8000019, null);
    }

    private void cancelMatch(Conn c, ByteString d) throws Exception {
        StrangerFinder.cancel_match.parseFrom(d);
        waiting.removeIf(w -> w.uid == c.uid);
        Room r = roomOf.get(c.uid);
        if (r != null && r.started == 0) {
            leave(r, c.uid);
        }
        c.send(0xa7778c85, null);
    }

    /** Opens a room between a and b (a client or a host, who is in the room at once) and tells the clients. */
    private Room open(int a, String matchA, int b, String matchB, boolean dial, int type) {
        Room r = new Room();
        r.id = "room" + st.nextId();
        byte[] t = new byte[16];
        RANDOM.nextBytes(t);
        r.token = Crypto.hex(t);
        r.a = a;
        r.b = b;
        r.matchA = matchA;
        r.matchB = matchB;
        r.dial = dial;
        r.type = type;
        r.joinedB = isHost(b);
        r.price = isHost(b) ? st.user(b).price : srv.catalog.settings.matchPrice;
        r.created = System.currentTimeMillis();
        waiting.removeIf(w -> w.uid == a || w.uid == b);
        if (type != ROOM_TYPE_DUMMY) {
            rooms.put(r.id, r);
            roomOf.put(a, r);
            roomOf.put(b, r);
        }
        if (!dial) {
            matched(r, a, r.matchA);
            matched(r, b, r.matchB);
        }
        return r;
    }

    /** Pushes the peer's card (0xa7778c86) to a matched client and records the match in its history. */
    private void matched(Room r, int uid, String matchId) {
        if (isHost(uid)) {
            return;
        }
        Store.User p = st.user(r.peer(uid));
        srv.push(uid, 0xa7778c86, StrangerFinder.matched_peer.newBuilder().setMatchId(matchId).setUid(p.uid).setBid(p.batId)
                .setName(p.nick).setAvatar(srv.url(p.avatar)).setCover(srv.url(cover(p))).setCountry(p.country)
                .setBirth(p.birthday).setGender(p.gender).setRoomType(r.type).setRoomId(r.id).setToken(r.token)
                .setUserType(p.userType).setPrice(r.price).setVipGrade(Accounts.vipGrade(p))
                .setDummyUrl(r.type == ROOM_TYPE_DUMMY ? srv.url(p.video) : "").setWebrtcModerator(r.type == ROOM_TYPE_WEBRTC && uid == r.a).build());
        Store.MatchRec m = new Store.MatchRec();
        m.uid = uid;
        m.peer = p.uid;
        m.time = System.currentTimeMillis();
        st.state.matches.add(m);
        st.changed();
    }

    private void close(Room r) {
        rooms.remove(r.id);
        roomOf.remove(r.a, r);
        roomOf.remove(r.b, r);
    }

    /** uid leaves a room: before the call a match peer is told it was skipped and a callee the call was withdrawn; in a call the peer is told uid hung up. */
    private void leave(Room r, int uid) {
        close(r);
        int peer = r.peer(uid);
        if (r.started != 0) {
            srv.push(peer, 0xa7778c91, null);
        } else if (r.dial) {
            srv.push(peer, 0xa7778c99, StrangerFinder.agora_rejected_by_peer.newBuilder().setUid(uid).setRoomId(r.id).build());
        } else {
            srv.push(peer, 0xa7778c95, StrangerFinder.match_skip.newBuilder().setMatchId(peer == r.a ? r.matchA : r.matchB).build());
        }
    }

    private Room mine(Conn c, String roomId) {
        Room r = rooms.get(roomId);
        return r != null && (r.a == c.uid || r.b == c.uid) ? r : null;
    }

    private void join(Conn c, ByteString d) throws Exception {
        Room r = mine(c, StrangerFinder.join_room.parseFrom(d).getRoomId());
        if (r == null) {
            c.error(800, "room not found", 0xa7778c88);
            return;
        }
        if (c.uid == r.a) {
            r.joinedA = true;
        } else {
            r.joinedB = true;
        }
        c.send(0xa7778c89, null);
        int peer = r.peer(c.uid);
        if (isHost(peer)) {
            r.hostAnswerAt = System.currentTimeMillis() + HOST_ANSWER_MILLIS;
        } else {
            srv.push(peer, 0xa7778c98, joined(r, c.uid));
        }
        if (r.joinedA && r.joinedB && r.started == 0) {
            long now = System.currentTimeMillis();
            r.started = now;
            r.beatA = now;
            r.beatB = now;
            r.nextCharge = now;
            charge(r, now);
        }
    }

    /** Push a7778c98: uid is now in the room. */
    private static StrangerFinder.joined_room_info joined(Room r, int uid) {
        return StrangerFinder.joined_room_info.newBuilder().setUid(uid).setRoomId(r.id).build();
    }

    /** A WebRTC match room whose call was answered (p2p accept naming it) or refused by uid. */
    void p2pAnswered(int uid, String roomId, boolean agreed) {
        Room r = roomOf.get(uid);
        if (r == null || !r.id.equals(roomId) || r.type != ROOM_TYPE_WEBRTC) {
            return;
        }
        if (agreed) {
            close(r);
        } else {
            leave(r, uid);
        }
    }

    private void quit(Conn c, ByteString d) throws Exception {
        Room r = mine(c, StrangerFinder.quit_room.parseFrom(d).getRoomId());
        c.send(0xa7778c8b, null);
        if (r != null) {
            leave(r, c.uid);
        }
    }

    private void heartbeat(Conn c, ByteString d) throws Exception {
        Room r = mine(c, StrangerFinder.room_hear_beat.parseFrom(d).getRoomId());
        if (r != null) {
            if (c.uid == r.a) {
                r.beatA = System.currentTimeMillis();
            } else {
                r.beatB = System.currentTimeMillis();
            }
        }
        c.send(0xa7778c8e, StrangerFinder.room_hear_beat_ack.newBuilder().setRoomDisposed(r == null).build());
    }

    // ---- direct calls ----

    private void dial(Conn c, ByteString d) throws Exception {
        StrangerFinder.dial_agora r = StrangerFinder.dial_agora.parseFrom(d);
        Store.User me = st.user(c.uid);
        Store.User peer = st.user(r.getUid());
        if (peer == null || peer.uid == c.uid) {
            c.error(201, "user not found", 0xa7778c92);
            return;
        }
        boolean reachable = peer.userType == 3 ? peer.hostOnline : srv.isOnline(peer.uid);
        if (!reachable || busy(peer.uid)) {
            c.send(0xa7778c93, StrangerFinder.dial_agora_ack.newBuilder().setPeerBusy(true).build());
            return;
        }
        int price = peer.userType == 3 ? peer.price : srv.catalog.settings.matchPrice;
        if (me.coins < price) {
            c.error(224, "balance is not enough", 0xa7778c92);
            return;
        }
        Room old = roomOf.get(c.uid);
        if (old != null) {
            leave(old, c.uid);
        }
        Room room = open(c.uid, "", peer.uid, "", true, ROOM_TYPE_JOIN);
        if (peer.userType != 3) {
            srv.push(peer.uid, 0xa7778c94, StrangerFinder.agora_chat_req_info.newBuilder().setUid(me.uid).setRoomId(room.id)
                    .setToken(room.token).setName(me.nick).setAvatar(srv.url(me.avatar)).setUserType(me.userType)
                    .setBirth(me.birthday).setAgoraType(r.getAgoraType()).setGender(me.gender).setCountryCode(me.country)
                    .setPrice(room.price).build());
        }
        c.send(0xa7778c93, StrangerFinder.dial_agora_ack.newBuilder().setRoomId(room.id).setToken(room.token).build());
    }

    private void reject(Conn c, ByteString d) throws Exception {
        Room r = mine(c, StrangerFinder.reject_agora.parseFrom(d).getRoomId());
        boolean ok = r != null && r.started == 0;
        if (ok) {
            leave(r, c.uid);
        }
        c.send(0xa7778c97, StrangerFinder.reject_agora_ack.newBuilder().setSuc(ok).build());
    }

    /** The caller withdraws a call that was not answered yet (same id as the push the callee gets). */
    private void cancelDial(Conn c, ByteString d) throws Exception {
        Room r = mine(c, StrangerFinder.agora_rejected_by_peer.parseFrom(d).getRoomId());
        if (r != null && r.started == 0) {
            leave(r, c.uid);
        }
    }

    // ---- time ----

    /** A user went offline (last connection closed, logout, deletion): out of the queue, out of rooms not yet in a call. */
    void offline(int uid) {
        waiting.removeIf(w -> w.uid == uid);
        srv.chat.endP2p(uid);
        Room r = roomOf.get(uid);
        if (r != null && r.started == 0) {
            leave(r, uid);
        }
    }

    void tick(long now) {
        waiting.removeIf(w -> now - w.since >= srv.matchRequestMillis);
        for (Waiter w : new ArrayList<>(waiting)) {
            Store.User host = now - w.since >= srv.matchWaitMillis ? pickHost(w, true) : null;
            if (host != null) {
                open(w.uid, w.matchId, host.uid, "", false, ROOM_TYPE_JOIN);
            } else if (now - w.since >= srv.matchWaitMillis && (host = pickHost(w, false)) != null) {
                open(w.uid, w.matchId, host.uid, "", false, ROOM_TYPE_DUMMY);
            }
        }
        for (Room r : new ArrayList<>(rooms.values())) {
            if (r.hostAnswerAt != 0 && now >= r.hostAnswerAt) {
                r.hostAnswerAt = 0;
                srv.push(r.a, 0xa7778c98, joined(r, r.b));
            }
            if (r.started == 0 && now - r.created >= srv.roomStartTimeoutMillis) {
                close(r);
                timedOut(r, r.a, r.matchA, !r.joinedA);
                timedOut(r, r.b, r.matchB, !r.joinedB);
            } else if (r.started != 0 && (idle(r.a, r.beatA, now) || idle(r.b, r.beatB, now))) {
                close(r);
                srv.push(r.a, 0xa7778c91, null);
                srv.push(r.b, 0xa7778c91, null);
            } else if (r.started != 0 && now >= r.nextCharge) {
                charge(r, now);
            }
        }
    }

    private boolean idle(int uid, long beat, long now) {
        return !isHost(uid) && now - beat >= srv.roomIdleMillis;
    }

    private void timedOut(Room r, int uid, String matchId, boolean busy) {
        srv.push(uid, 0xa7778c90, StrangerFinder.room_start_timedout.newBuilder().setRoomId(r.id).setBusy(busy)
                .setMatchId(matchId).build());
    }

    /**
     * A host the user can pay for, the one it met least recently first, not the one just skipped: live = an online,
     * free host; else an offline host with a recorded video.
     */
    private Store.User pickHost(Waiter w, boolean live) {
        Store.User me = st.user(w.uid);
        Map<Integer, Long> last = new HashMap<>();
        for (Store.MatchRec m : st.state.matches) {
            if (m.uid == w.uid) {
                last.merge(m.peer, m.time, Math::max);
            }
        }
        return st.state.users.values().stream()
                .filter(u -> !u.deleted && u.userType == 3 && u.uid != w.skip && u.price <= me.coins
                        && (live ? u.hostOnline && !busy(u.uid) : !u.hostOnline && !u.video.isEmpty()))
                .min(Comparator.comparingLong((Store.User u) -> last.getOrDefault(u.uid, 0L)).thenComparingInt(u -> u.uid))
                .orElse(null);
    }

    /** One call minute: each client in the room pays the room price (a host is credited); ends the call when one cannot. */
    private void charge(Room r, long now) {
        r.nextCharge = now + srv.minuteMillis;
        for (int uid : new int[]{r.a, r.b}) {
            Store.User u = st.user(uid);
            if (u == null || isHost(uid) || r.price <= 0) {
                continue;
            }
            Store.User peer = st.user(r.peer(uid));
            if (u.coins < r.price) {
                close(r);
                srv.push(r.a, 0xa7778c91, null);
                srv.push(r.b, 0xa7778c91, null);
                return;
            }
            st.book(uid, r.price, false, 4, "Call with " + (peer == null ? "" : peer.nick) + " (1 min)", 1, 0);
            if (peer != null && isHost(peer.uid)) {
                st.book(peer.uid, r.price, true, 5, "Call with " + u.nick + " (1 min)", 1, 0);
            }
            srv.pushBalance(uid);
            int rest = u.coins / r.price;
            if (rest <= 3) {
                srv.push(uid, 0xa7778c9f, StrangerFinder.agora_per_min.newBuilder().setRestMin(rest).build());
            }
            if (rest == 0) {
                srv.push(uid, 0xa7778c8f, null);
            }
        }
    }
}
