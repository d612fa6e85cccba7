/*
 * Registers request handlers with the server by message code, using onOpen or on. The handshake
 * runs in order: reqDc puts a server nonce on the connection; clientNonce needs it to derive the
 * temporary AES key and seal the server public key; clientEcc needs that key before it stores a
 * new key record and switches the connection to it. An out-of-order step gets error 400.
 * Auto-login, quick start and token sign-in each end in login, which signs the uid out elsewhere,
 * binds the connection and records device and language. Most profile handlers edit the caller's
 * user in the shared Store and then call changed().
 */
package com.ixletro.stubserver;

import com.google.protobuf.ByteString;
import com.ixletro.video.DataStructProtos;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import batprotobuf.Base;
import batprotobuf.Login;
import batprotobuf.Message;
import batprotobuf.Setting;
import batprotobuf.StrangerFinder;
import batprotobuf.User;
import batprotobuf.UsersMid;
import javax.crypto.Cipher;

/**
 * Stand-in backend (see StubServer): handshake, time sync, ping, registration by device, Facebook sign-in,
 * login/logout, profile, settings, covers, reports.
 */
final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final StubServer srv;
    private final Store st;

    Accounts(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
        srv.onOpen(0x60469778, this::reqDc);
        srv.onOpen(0x12345678, this::clientNonce);
        srv.onOpen(0x45678901, this::clientEcc);
        srv.onOpen(0x66678a0e, (c, d) -> c.plain(0x66678a0f,
                Message.Res_sync_timestamp.newBuilder().setServerTime(System.currentTimeMillis()).build()));
        srv.onOpen(0x80080080, (c, d) -> c.plain(0x00800808, null));
        srv.onOpen(0x98888c1b, this::autoLogin);
        srv.onOpen(0xa0000003, this::tumeStart);
        srv.onOpen(0x98888c1d, this::thirdLogin);
        srv.onOpen(0x9800002c, this::queryReg);
        srv.on(0xa6678b03, this::logout);
        srv.on(0xa6678b05, this::deleteAccount);
        srv.on(0xa7678b0d, this::pushToken);
        srv.on(0xa7778d12, this::setCountry);
        srv.on(0xa56789a3, this::setSwitch);
        srv.on(0xa7778b16, this::updateInfo);
        srv.on(0xa7778b79, this::language);
        srv.on(0xa7778c14, this::report);
        srv.on(0xa7778ca5, this::complain);
        srv.on(0xa7778b48, this::remark);
        srv.on(0xa7778b52, this::deleteFriend);
        srv.on(0xa7778b7d, this::devices);
        srv.on(0x98888c1c, (c, d) -> c.send(0x98888c2c, null));
        srv.on(0x97778c18, this::version);
        srv.on(0xa800000d, this::userCore);
        srv.on(0xa8000016, this::onlineState);
        srv.on(0xa7778b7b, this::lastTime);
        srv.on(0xa8000014, (c, d) -> c.send(0xa8000015,
                UsersMid.ResSupportUser.newBuilder().setUc(core(st.user(srv.catalog.hosts.support.uid))).build()));
        srv.on(0xa8000022, this::getCover);
        srv.on(0xa8000024, this::addCover);
        srv.on(0xa7778d04, this::vip);
    }

    // ---- handshake (plaintext) ----

    private void reqDc(Conn c, ByteString d) throws Exception {
        DataStructProtos.ReqDc.parseFrom(d);
        c.serverNonce = new byte[16];
        RANDOM.nextBytes(c.serverNonce);
        c.plain(0x05162463, DataStructProtos.ResDc.newBuilder().setServerNonce(ByteString.copyFrom(c.serverNonce)).build());
    }

    /** RSA-decrypts the 32-byte client nonce, derives the temporary AES key and sends the server key under it. */
    private void clientNonce(Conn c, ByteString d) throws Exception {
        byte[] nonce = srv.crypto.rsaDecrypt(DataStructProtos.Set_client_nonce.parseFrom(d).getClientNonce().toByteArray());
        if (c.serverNonce == null || nonce.length != 32) {
            c.error(400, "handshake out of order", 0x12345678);
            return;
        }
        c.tmpKeyIv = Crypto.tmpKeyIv(nonce, c.serverNonce);
        byte[] sealed = Crypto.aes(Cipher.ENCRYPT_MODE, c.tmpKeyIv[0], c.tmpKeyIv[1], srv.crypto.serverPub);
        c.plain(0x34567890, DataStructProtos.Set_server_ecc.newBuilder().setServerPubkey(ByteString.copyFrom(sealed)).build());
    }

    /** New authKeyId for the client's public key; the first encrypted frame (session info) carries it. */
    private void clientEcc(Conn c, ByteString d) throws Exception {
        byte[] pub = DataStructProtos.Set_client_ecc.parseFrom(d).getClientPubkey().toByteArray();
        if (c.tmpKeyIv == null || pub.length != 32) {
            c.error(400, "handshake out of order", 0x45678901);
            return;
        }
        long id;
        do {
            id = RANDOM.nextLong() & Long.MAX_VALUE;
        } while (id == 0 || st.state.keys.containsKey(id));
        Store.KeyRec k = new Store.KeyRec();
        k.clientPub = Crypto.b64(pub);
        k.salt = RANDOM.nextLong();
        k.sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
        st.state.keys.put(id, k);
        st.changed();
        srv.unbind(c);
        c.useKey(id, k, srv.crypto.shared(pub));
        c.send(0x56789012, DataStructProtos.Set_session_info.newBuilder()
                .setSessionId(k.sessionId).setSalt(k.salt).setSeqNo(0).build());
    }

    // ---- registration and login ----

    private static String imei(Base.ConnDetail d, String fallback) {
        return !d.getImei().isEmpty() ? d.getImei() : !d.getPlainImei().isEmpty() ? d.getPlainImei() : fallback;
    }

    private void login(Conn c, Store.User u, Base.ConnDetail detail) {
        srv.signOutElsewhere(u.uid, c.keyId);
        c.key.uid = u.uid;
        srv.bind(c, u.uid);
        String device = detail.getDeviceName();
        if (!device.isEmpty() && !u.devices.contains(device)) {
            u.devices.add(device);
        }
        if (!detail.getLanguage().isEmpty()) {
            u.language = detail.getLanguage();
        }
        st.changed();
    }

    private void autoLogin(Conn c, ByteString d) throws Exception {
        User.Req_auto_login_v2 r = User.Req_auto_login_v2.parseFrom(d);
        Store.User u = st.user(r.getUid());
        String imei = imei(r.getDetail(), r.getImei());
        if (u == null || u.userType != 0 || u.batId != r.getBatId() || !u.imei.equals(imei)) {
            c.error(205, "unknown user, please register", 0x98888c1b);
            return;
        }
        login(c, u, r.getDetail());
        c.send(0xa0000002, User.Res_auto_login_v2.newBuilder().setUid(u.uid).setBatId(u.batId).setNickName(u.nick)
                .setAvatar(srv.url(u.avatar)).setGender(u.gender).setBirthday(u.birthday).setCountryCode(u.country)
                .setDiamonds(u.coins).setVipGrade(vipGrade(u)).build());
    }

    /** Creates the device's user (with the sign-up coins) or updates the existing one's profile. */
    private void tumeStart(Conn c, ByteString d) throws Exception {
        Login.tume_start_req r = Login.tume_start_req.parseFrom(d);
        String imei = imei(r.getDetail(), "");
        if (imei.isEmpty()) {
            c.error(400, "no device id", 0xa0000003);
            return;
        }
        Store.User u = st.userByImei(imei);
        boolean created = u == null;
        if (created) {
            u = newUser(imei);
        }
        if (!r.getNickName().isEmpty()) {
            u.nick = r.getNickName();
        }
        if (r.getBirthday() != 0) {
            u.birthday = r.getBirthday();
        }
        if (r.getGender() != 0) {
            u.gender = r.getGender();
        }
        if (!r.getCountryCode().isEmpty()) {
            u.country = r.getCountryCode();
        }
        login(c, u, r.getDetail());
        c.send(0xa0000004, startRes(u, created));
    }

    /**
     * Facebook sign-in. Facebook can't be asked here whose token it is, so the token is the account's key: the same
     * token signs into the same account, a new one makes a new account with the sign-up coins. Answered as quick start.
     */
    private void thirdLogin(Conn c, ByteString d) throws Exception {
        Login.third_login_req r = Login.third_login_req.parseFrom(d);
        String token = r.getAccessToken();
        if (token.isEmpty()) {
            c.error(400, "no access token", 0x98888c1d);
            return;
        }
        Store.User u = st.state.users.values().stream().filter(x -> !x.deleted && token.equals(x.fbToken))
                .findFirst().orElse(null);
        boolean created = u == null;
        if (created) {
            u = newUser("");
            u.fbToken = token;
        }
        // the device it signed in from, which its auto-login on the next start names
        u.imei = imei(r.getDetail(), u.imei);
        login(c, u, r.getDetail());
        c.send(0x98888c1e, startRes(u, created));
    }

    /** A new user with the sign-up coins. */
    private Store.User newUser(String imei) {
        Store.User u = new Store.User();
        u.uid = st.state.nextUid++;
        u.batId = newBatId();
        u.imei = imei;
        st.state.users.put(u.uid, u);
        st.book(u.uid, srv.catalog.settings.signupCoins, true, 6, "Sign-up bonus", 1, 0);
        return u;
    }

    private Login.tume_start_res startRes(Store.User u, boolean created) {
        return Login.tume_start_res.newBuilder().setNewUser(created).setDiamonds(u.coins).setUid(u.uid)
                .setBatId(u.batId).setNickName(u.nick).setAvatar(srv.url(u.avatar)).setGender(u.gender)
                .setBirthday(u.birthday).setCountryCode(u.country).build();
    }

    private int newBatId() {
        while (true) {
            int id = 10_000_000 + RANDOM.nextInt(90_000_000);
            if (st.state.users.values().stream().noneMatch(u -> u.batId == id)) {
                return id;
            }
        }
    }

    private void queryReg(Conn c, ByteString d) throws Exception {
        Store.User u = st.userByImei(imei(Login.tume_query_reg.parseFrom(d).getDetail(), ""));
        c.send(0x9800002d, u == null ? Login.tume_query_reg_res.getDefaultInstance()
                : Login.tume_query_reg_res.newBuilder().setRegistered(true).setUid(u.uid).setBatId(u.batId).build());
    }

    private void logout(Conn c, ByteString d) {
        int uid = c.uid;
        srv.matching.offline(uid);
        srv.unbindAll(uid);
        c.send(0xa6678b04, null);
    }

    private void deleteAccount(Conn c, ByteString d) {
        int uid = c.uid;
        srv.matching.offline(uid);
        st.state.users.get(uid).deleted = true;
        st.state.queue.removeIf(q -> q.to == uid);
        srv.unbindAll(uid);
        c.send(0xa6678b06, null);
    }

    // ---- profile and settings ----

    private Store.User me(Conn c) {
        return st.user(c.uid);
    }

    private void pushToken(Conn c, ByteString d) throws Exception {
        Message.Info_push_token r = Message.Info_push_token.parseFrom(d);
        Store.User u = me(c);
        u.pushToken = r.getDeviceToken();
        u.pushTag = r.getDeviceTokenTag();
        if (!r.getLanguage().isEmpty()) {
            u.language = r.getLanguage();
        }
        st.changed();
        c.send(0xa7678b0e, null);
    }

    private void setCountry(Conn c, ByteString d) throws Exception {
        me(c).country = User.Set_country_req.parseFrom(d).getCountryCode();
        st.changed();
        c.send(0xa7778d13, null);
    }

    /** switch_and_val = setting code, +1 when on; stored per code and echoed. */
    private void setSwitch(Conn c, ByteString d) throws Exception {
        int v = Setting.Req_set_switch.parseFrom(d).getSwitchAndVal();
        me(c).switches.put(v & ~1, v & 1);
        st.changed();
        c.send(0xa56789a4, Setting.Req_set_switch.newBuilder().setSwitchAndVal(v).build());
    }

    /** Key 1 nickname, 2 avatar; other keys (9 = notification bits) are kept as given. Echoes the stored value. */
    private void updateInfo(Conn c, ByteString d) throws Exception {
        User.Update_user_info r = User.Update_user_info.parseFrom(d);
        Store.User u = me(c);
        if (r.getKey() == 1) {
            if (r.getVal().trim().isEmpty()) {
                c.error(400, "empty nickname", 0xa7778b16);
                return;
            }
            u.nick = r.getVal().trim();
        } else if (r.getKey() == 2) {
            u.avatar = r.getVal();
        } else {
            u.info.put(r.getKey(), r.getVal());
        }
        st.changed();
        String val = r.getKey() == 1 ? u.nick : r.getVal();
        c.send(0xa7778b17, User.Update_user_info.newBuilder().setKey(r.getKey()).setVal(val).build());
    }

    private void language(Conn c, ByteString d) throws Exception {
        me(c).language = Setting.Req_update_user_longuage_type.parseFrom(d).getLanguageType();
        st.changed();
        c.send(0xa7778b79, null);
    }

    private void report(Conn c, ByteString d) throws Exception {
        Setting.Req_report r = Setting.Req_report.parseFrom(d);
        if (r.getType() == 1 && st.user(r.getReportId()) == null) {
            c.error(201, "user not found", 0xa7778c14);
            return;
        }
        Store.Report rep = new Store.Report();
        rep.uid = c.uid;
        rep.type = r.getType();
        rep.target = r.getReportId();
        rep.reason = r.getReportType();
        rep.imgs.addAll(r.getImgsList());
        rep.time = System.currentTimeMillis() / 1000;
        st.state.reports.add(rep);
        st.changed();
        c.send(0xa7778c15, null);
    }

    /** A complaint (chat_complain): free text and picture URLs about a room, or the app when the room is empty. */
    private void complain(Conn c, ByteString d) throws Exception {
        StrangerFinder.chat_complain r = StrangerFinder.chat_complain.parseFrom(d);
        if (r.getContent().trim().isEmpty() && r.getPicturesCount() == 0) {
            c.error(400, "empty complaint", 0xa7778ca5);
            return;
        }
        Store.Report rep = new Store.Report();
        rep.uid = c.uid;
        rep.room = r.getRoomId();
        rep.content = r.getContent();
        rep.imgs.addAll(r.getPicturesList());
        rep.time = System.currentTimeMillis() / 1000;
        st.state.reports.add(rep);
        st.changed();
        c.send(0xa7778ca6, null);
    }

    private void remark(Conn c, ByteString d) throws Exception {
        Setting.Req_set_friend_remark r = Setting.Req_set_friend_remark.parseFrom(d);
        if (st.user(r.getPeerId()) == null) {
            c.error(201, "user not found", 0xa7778b48);
            return;
        }
        me(c).remarks.put(r.getPeerId(), r.getRemark());
        st.changed();
        c.send(0xa7778b49, null);
    }

    private void deleteFriend(Conn c, ByteString d) throws Exception {
        me(c).remarks.remove(Setting.Req_del_friend.parseFrom(d).getPeerId());
        st.changed();
        c.send(0xa7778b53, null);
    }

    private void devices(Conn c, ByteString d) {
        User.res_device_manage.Builder b = User.res_device_manage.newBuilder();
        for (String name : me(c).devices) {
            b.addList(User.login_device_info.newBuilder().setPhoneName(name));
        }
        c.send(0xa7778b7e, b.build());
    }

    private void version(Conn c, ByteString d) throws Exception {
        Setting.Req_get_version.parseFrom(d);
        Catalog.Settings s = srv.catalog.settings;
        Store.Release r = st.state.release;
        if (r != null && r.versionCode > s.versionCode) {
            c.send(0x97778c19, Setting.Res_version.newBuilder().setVersionCode(r.versionCode).setUrl(srv.url(r.url))
                    .setIsMandatoryUpdate(r.mandatory ? 1 : 0).setVersionInfo(r.info).setVersionInfoEnglish(r.info).build());
            return;
        }
        c.send(0x97778c19, Setting.Res_version.newBuilder().setVersionCode(s.versionCode).setUrl(srv.url(s.versionUrl))
                .setVersionInfo(s.versionInfo).setVersionInfoEnglish(s.versionInfo).build());
    }

    UsersMid.userCore core(Store.User u) {
        return UsersMid.userCore.newBuilder().setUid(u.uid).setNickName(u.nick).setAvatar(srv.url(u.avatar))
                .setUserType(u.userType).setUserStatus(srv.matching.status(u)).setCountry(u.country).build();
    }

    private void userCore(Conn c, ByteString d) throws Exception {
        Store.User u = st.user(UsersMid.ReqUserCore.parseFrom(d).getUid());
        if (u == null) {
            c.error(201, "user not found", 0xa800000d);
            return;
        }
        c.send(0xa800000e, UsersMid.ResUserCore.newBuilder().setUc(core(u)).build());
    }

    /** 0 offline, 1 online, 2 in a call, as on the cards. */
    private void onlineState(Conn c, ByteString d) throws Exception {
        Store.User u = st.user(UsersMid.ReqUserOnlineState.parseFrom(d).getUid());
        if (u == null) {
            c.error(201, "user not found", 0xa8000016);
            return;
        }
        c.send(0xa8000017, UsersMid.ResUserOnlineState.newBuilder().setState(srv.matching.status(u)).build());
    }

    /** When the user's last connection went; no answer for a user never seen connected. */
    private void lastTime(Conn c, ByteString d) throws Exception {
        Store.User u = st.user(User.req_user_last_time.parseFrom(d).getUid());
        if (u == null) {
            c.error(201, "user not found", 0xa7778b7b);
        } else if (u.lastSeen != 0) {
            c.send(0xa7778b7c, User.res_user_last_time.newBuilder().setLastTime(u.lastSeen).build());
        }
    }

    /** Covers newest first: cate 1 pictures (avatar pictures), others stores (videos); all approved (status 2). */
    private UsersMid.GetCoverRes covers(Store.User u) {
        UsersMid.GetCoverRes.Builder b = UsersMid.GetCoverRes.newBuilder();
        List<Store.Cover> list = u.covers.stream().sorted(Comparator.comparingLong((Store.Cover x) -> x.time).reversed())
                .collect(Collectors.toList());
        for (Store.Cover cv : list) {
            UsersMid.UserCover uc = UsersMid.UserCover.newBuilder().setUrl(srv.url(cv.url)).setStatus(cv.status).build();
            if (cv.cate == 1) {
                b.addPictures(uc);
            } else {
                b.addStores(uc);
            }
        }
        return b.build();
    }

    private void getCover(Conn c, ByteString d) throws Exception {
        Store.User u = st.user(UsersMid.GetCoverReq.parseFrom(d).getUid());
        if (u == null) {
            c.error(201, "user not found", 0xa8000022);
            return;
        }
        c.send(0xa8000023, covers(u));
    }

    private void addCover(Conn c, ByteString d) throws Exception {
        UsersMid.AddCoverReq r = UsersMid.AddCoverReq.parseFrom(d);
        if (r.getUrl().isEmpty()) {
            c.error(400, "empty cover", 0xa8000024);
            return;
        }
        Store.Cover cv = new Store.Cover();
        cv.cate = r.getCate();
        cv.url = r.getUrl();
        cv.status = 2;
        cv.time = System.currentTimeMillis();
        me(c).covers.add(cv);
        st.changed();
        c.send(0xa8000025, covers(me(c)));
    }

    static int vipGrade(Store.User u) {
        return u.vipExpire * 1000 > System.currentTimeMillis() ? u.vip : 0;
    }

    private void vip(Conn c, ByteString d) {
        Store.User u = me(c);
        int grade = vipGrade(u);
        c.send(0xa7778d05, User.Get_vip_res.newBuilder().setGrade(grade).setExpireAt(grade > 0 ? u.vipExpire : 0).build());
    }
}
