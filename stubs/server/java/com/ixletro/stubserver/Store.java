package com.ixletro.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (see StubServer): the server's state: users, keys, ledgers, orders, histories and queues, kept in
 * memory and written to {@code <dataDir>/state.json} whenever a request changed it. Uploaded files live beside it
 * (files/, chunks/, oss/).
 */
final class Store {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** One authKeyId: the client's Curve25519 public key, the session values and the user it logged in as. */
    static final class KeyRec {
        String clientPub;
        long salt;
        long sessionId;
        int uid;
    }

    static final class User {
        int uid;
        int batId;
        int userType;            // 0 user, 1 support, 3 host
        String imei = "";
        String fbToken = "";     // Facebook accounts: the access token they sign in with
        String nick = "";
        String avatar = "";
        String cover = "";
        String country = "";
        String language = "";
        long birthday;           // epoch seconds
        int gender;
        int coins;
        int vip;
        long vipExpire;
        int price;               // hosts: coins per minute
        boolean hostOnline;
        long lastSeen;           // epoch ms: when the user's last connection went
        String video = "";       // hosts: recorded video shown as a live match when the host is offline
        boolean deleted;
        String pushToken = "";
        int pushTag;
        Map<Integer, Integer> switches = new HashMap<>();
        Map<Integer, String> info = new HashMap<>();
        Map<Integer, String> remarks = new HashMap<>();
        List<Cover> covers = new ArrayList<>();
        List<String> devices = new ArrayList<>();
    }

    static final class Cover {
        int cate;
        String url;
        int status;
        long time;
    }

    /** A coin movement or a recharge order line of a user's payment history. */
    static final class Entry {
        long id;
        int uid;
        int diamond;
        boolean add;
        long time;               // epoch seconds
        int cate;                // 1 recharge, 2 gift sent, 3 gift received, 4 call, 5 call income, 6 sign-up, 7 VIP
        String desc;
        int status;              // 1 done, 0 unpaid order
        long orderId;
    }

    static final class Order {
        long id;
        int uid;
        int productId;
        int productType;         // 1 coins, 2 VIP
        int coins;
        int presents;
        int vipGrade;
        int vipDays;
        String price;
        int status;              // 0 unpaid, 1 paid
        long time;
    }

    static final class GiftRec {
        int from;
        int to;
        int giftId;
        int price;
        long time;
    }

    static final class MatchRec {
        int uid;
        int peer;
        long time;
    }

    /** Seconds of a host's recorded video a user watched as a match ("vest room"), as the client reported. */
    static final class DummyView {
        int uid;
        int host;
        int seconds;
        String roomId;
        long time;
    }

    /** A temp-chat record or service message waiting for an offline user (data = serialized proto, Base64). */
    static final class Queued {
        long id;
        int to;
        int from;
        boolean service;
        String data;
    }

    static final class Report {
        int uid;
        int type;
        int target;
        int reason;
        String room = "";
        String content = "";
        List<String> imgs = new ArrayList<>();
        long time;
    }

    /** A published app release: the version answer points at its APK under files/. */
    static final class Release {
        int versionCode;
        boolean mandatory;
        String info = "";
        String url = "";
    }

    static final class State {
        String serverPriv;
        String serverPub;
        int nextUid = 100001;
        long nextId = 1;
        Map<Long, KeyRec> keys = new HashMap<>();
        Map<Integer, User> users = new HashMap<>();
        List<Order> orders = new ArrayList<>();
        List<Entry> ledger = new ArrayList<>();
        List<GiftRec> gifts = new ArrayList<>();
        List<MatchRec> matches = new ArrayList<>();
        List<DummyView> dummyViews = new ArrayList<>();
        List<Queued> queue = new ArrayList<>();
        List<Report> reports = new ArrayList<>();
        Release release;
    }

    final File dir;
    final State state;
    private final File file;
    private boolean dirty;

    Store(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        file = new File(dir, "state.json");
        state = file.exists()
                ? GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class)
                : new State();
    }

    long nextId() {
        changed();
        return state.nextId++;
    }

    void changed() {
        dirty = true;
    }

    void flush() {
        if (dirty) {
            save();
        }
    }

    void save() {
        try {
            File tmp = new File(dir, "state.json.tmp");
            Files.write(tmp.toPath(), GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            dirty = false;
        } catch (IOException e) {
            System.err.println("StubServer: cannot write state: " + e);
        }
    }

    User user(int uid) {
        User u = state.users.get(uid);
        return u == null || u.deleted ? null : u;
    }

    User userByImei(String imei) {
        for (User u : state.users.values()) {
            if (!u.deleted && u.userType == 0 && u.fbToken.isEmpty() && !imei.isEmpty() && imei.equals(u.imei)) {
                return u;
            }
        }
        return null;
    }

    /** Adds a line to the user's payment history and moves the coins when status is 1. */
    Entry book(int uid, int diamond, boolean add, int cate, String desc, int status, long orderId) {
        Entry e = new Entry();
        e.id = nextId();
        e.uid = uid;
        e.diamond = diamond;
        e.add = add;
        e.time = System.currentTimeMillis() / 1000;
        e.cate = cate;
        e.desc = desc;
        e.status = status;
        e.orderId = orderId;
        state.ledger.add(e);
        if (status == 1) {
            User u = state.users.get(uid);
            u.coins += add ? diamond : -diamond;
        }
        return e;
    }
}
