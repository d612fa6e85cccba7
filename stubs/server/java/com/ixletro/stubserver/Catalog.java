/*
 * Reads the four JSON files from one folder with Store's Gson at construction, finds gifts and
 * products by id with a linear scan (null when absent), and seed writes the support user (type 1)
 * and the hosts (type 3) into the store, keeping their cate 1 covers and coins.
 */
package com.ixletro.stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Stand-in backend (see StubServer): the plain data files under stubs/server: server.json, hosts.json, gifts.json,
 * products.json.
 */
final class Catalog {
    static final class Settings {
        int signupCoins;
        int matchPrice;
        int versionCode;
        String versionUrl = "";
        String versionInfo = "";
    }

    static final class Host {
        int uid;
        String nick;
        String avatar;
        String cover;
        int price;
        int gender;
        String country;
        long birthday;
        boolean online;
        String video;
    }

    static final class Hosts {
        Host support;
        List<Host> hosts;
    }

    static final class Gift {
        int id;
        String name;
        int price;
        String url;
        String desc;
    }

    static final class Product {
        int id;
        int type;                // 1 coins, 2 VIP
        String price;
        String thirdId;
        int coins;
        int presents;
        int vipGrade;
        int vipDays;
    }

    final File dir;
    final Settings settings;
    final Hosts hosts;
    final List<Gift> gifts;
    final List<Product> products;

    Catalog(File dir) throws IOException {
        this.dir = dir;
        settings = read("server.json", Settings.class);
        hosts = read("hosts.json", Hosts.class);
        gifts = read("gifts.json", new TypeToken<List<Gift>>() { }.getType());
        products = read("products.json", new TypeToken<List<Product>>() { }.getType());
    }

    private <T> T read(String name, Type type) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return Store.GSON.fromJson(text, type);
    }

    Gift gift(int id) {
        for (Gift g : gifts) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    Product product(int id) {
        for (Product p : products) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** Puts the catalogue's host users and the support user into the user table (profile from the file, coins kept). */
    void seed(Store store) {
        upsert(store, hosts.support, 1);
        for (Host h : hosts.hosts) {
            upsert(store, h, 3);
        }
    }

    private static void upsert(Store store, Host h, int type) {
        Store.User u = store.state.users.computeIfAbsent(h.uid, k -> new Store.User());
        u.uid = h.uid;
        u.batId = h.uid;
        u.userType = type;
        u.nick = h.nick;
        u.avatar = h.avatar;
        u.cover = h.cover == null ? "" : h.cover;
        u.covers.removeIf(c -> c.cate != 1);
        if (h.video != null) {
            Store.Cover v = new Store.Cover();
            v.cate = 2;
            v.url = h.video;
            v.status = 2;
            u.covers.add(v);
        }
        u.price = h.price;
        u.gender = h.gender;
        u.country = h.country;
        u.birthday = h.birthday;
        u.hostOnline = h.online;
        u.video = h.video == null ? "" : h.video;
        u.deleted = false;
        store.changed();
    }
}
