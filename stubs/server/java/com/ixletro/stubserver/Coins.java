package com.ixletro.stubserver;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import batprotobuf.Charge;
import batprotobuf.Game;
import batprotobuf.Gift;
import batprotobuf.Media;
import batprotobuf.Message;
import batprotobuf.User;

/**
 * Stand-in backend (see StubServer): balance, gift catalogue and gift sending, products, orders and payment history.
 * Orders stay unpaid: the pay page and the order checks report status 0 until a test calls {@link
 * StubServer#markOrderPaid(long)}.
 */
final class Coins {
    private final StubServer srv;
    private final Store st;

    Coins(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
        srv.on(0xa7778c6d, (c, d) -> c.send(0xa7778c6e, Game.get_balance_ack.newBuilder().setDiamond(me(c).coins).build()));
        srv.on(0xa7778c3f, (c, d) -> c.send(0xa7778c40, products(Charge.get_products.parseFrom(d).getProductType())));
        srv.on(0xa7778c55, (c, d) -> c.send(0xa7778c56, products(Charge.get_off_products.parseFrom(d).getProductType())));
        srv.on(0xa7778c3b, this::createOrder);
        srv.on(0xa7778d06, this::createVipOrder);
        srv.on(0xa7778d25, (c, d) -> serPay(c, d, 0xa7778d26));
        srv.on(0xa7778d27, (c, d) -> serPay(c, d, 0xa7778d28));
        srv.on(0xa7778d35, this::queryOrder);
        srv.on(0xa7778c3d, this::checkOrder);
        srv.on(0xa7778c41, this::history);
        srv.on(0xa7778c74, this::giftList);
        srv.on(0xa7778c77, this::sendLiveGift);
        srv.on(0xa7778c79, this::sendGift);
    }

    private Store.User me(Conn c) {
        return st.user(c.uid);
    }

    private Charge.get_products_ack products(int type) {
        Charge.get_products_ack.Builder b = Charge.get_products_ack.newBuilder();
        for (Catalog.Product p : srv.catalog.products) {
            if (p.type == type) {
                b.addList(Charge.product.newBuilder().setId(p.id).setPrice(p.price).setThirdId(p.thirdId)
                        .setCoins(p.coins).setPresents(p.presents));
            }
        }
        return b.build();
    }

    // ---- orders ----

    /** A new unpaid order for product id (of the given type), with its unpaid line in the payment history. */
    private Store.Order order(Conn c, int productId, int type, int crc) {
        Catalog.Product p = srv.catalog.product(productId);
        if (p == null || p.type != type) {
            c.error(424, "product not found", crc);
            return null;
        }
        Store.Order o = new Store.Order();
        o.id = st.nextId();
        o.uid = c.uid;
        o.productId = p.id;
        o.productType = p.type;
        o.coins = p.coins;
        o.presents = p.presents;
        o.vipGrade = p.vipGrade;
        o.vipDays = p.vipDays;
        o.price = p.price;
        o.time = System.currentTimeMillis() / 1000;
        st.state.orders.add(o);
        String desc = type == 1 ? "Recharge " + (p.coins + p.presents) + " coins ($" + p.price + ")"
                : "VIP " + p.vipDays + " days ($" + p.price + ")";
        st.book(c.uid, type == 1 ? p.coins + p.presents : 0, true, type == 1 ? 1 : 7, desc, 0, o.id);
        return o;
    }

    private String payUrl(Store.Order o) {
        return srv.httpBase() + "pay?order=" + o.id;
    }

    private void createOrder(Conn c, ByteString d) throws Exception {
        Store.Order o = order(c, Charge.create_charge_order.parseFrom(d).getGoodsId(), 1, 0xa7778c3b);
        if (o != null) {
            c.send(0xa7778c3c, Charge.create_charge_order_ack.newBuilder().setOrderId(o.id).setPayUrl(payUrl(o)).build());
        }
    }

    private void createVipOrder(Conn c, ByteString d) throws Exception {
        Store.Order o = order(c, User.Create_vip_order_req.parseFrom(d).getGoodsNo(), 2, 0xa7778d06);
        if (o != null) {
            c.send(0xa7778d07, User.Create_vip_order_res.newBuilder().setOrderId(String.valueOf(o.id)).setPayUrl(payUrl(o)).build());
        }
    }

    /** Aggregated-pay order: reply code "200" and the pay page as bus_content (0xa7778d25 coins, 0xa7778d27 VIP). */
    private void serPay(Conn c, ByteString d, int ackCrc) throws Exception {
        int goods = Charge.create_charge_order_by_ser_pay.parseFrom(d).getGoodsId();
        Store.Order o = order(c, goods, ackCrc == 0xa7778d28 ? 2 : 1, ackCrc - 1);
        if (o != null) {
            c.send(ackCrc, Charge.create_charge_order_by_ser_pay_ack.newBuilder().setOrderId(o.id).setCode("200")
                    .setBusContent(payUrl(o)).build());
        }
    }

    Store.Order findOrder(long id) {
        for (Store.Order o : st.state.orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    private void queryOrder(Conn c, ByteString d) throws Exception {
        Store.Order o = findOrder(Charge.query_order_status.parseFrom(d).getOrderId());
        if (o == null || o.uid != c.uid) {
            c.error(424, "order not found", 0xa7778d35);
            return;
        }
        c.send(0xa7778d36, Charge.query_order_status_ack.newBuilder().setStatus(o.status).build());
    }

    /** Store-purchase check: coins are granted only for an order of this user that has been paid. */
    private void checkOrder(Conn c, ByteString d) throws Exception {
        Store.Order o = findOrder(Charge.check_charge_order.parseFrom(d).getOrderId());
        boolean paid = o != null && o.uid == c.uid && o.status == 1;
        c.send(0xa7778c3e, Charge.check_charge_order_ack.newBuilder().setCoins(paid ? o.coins + o.presents : 0).build());
    }

    /** Billing stand-in's only way to pay: credits coins or VIP time, marks the history line done, pushes the balance. */
    boolean pay(long orderId) {
        Store.Order o = findOrder(orderId);
        Store.User u = o == null ? null : st.user(o.uid);
        if (u == null || o.status == 1) {
            return false;
        }
        o.status = 1;
        for (Store.Entry e : st.state.ledger) {
            if (e.orderId == o.id) {
                e.status = 1;
            }
        }
        if (o.productType == 1) {
            u.coins += o.coins + o.presents;
        } else {
            long now = System.currentTimeMillis() / 1000;
            u.vip = o.vipGrade;
            u.vipExpire = Math.max(now, u.vipExpire) + o.vipDays * 86400L;
        }
        st.changed();
        srv.pushBalance(u.uid);
        return true;
    }

    private void history(Conn c, ByteString d) throws Exception {
        Charge.get_order_list r = Charge.get_order_list.parseFrom(d);
        int limit = r.getLimit() > 0 ? r.getLimit() : 20;
        List<Store.Entry> mine = st.state.ledger.stream().filter(e -> e.uid == c.uid)
                .sorted(Comparator.comparingLong((Store.Entry e) -> e.id).reversed())
                .skip(Math.max(0, r.getSkip())).limit(limit).collect(Collectors.toList());
        Charge.order_list.Builder b = Charge.order_list.newBuilder();
        for (Store.Entry e : mine) {
            long id = e.orderId != 0 ? e.orderId : e.id;
            b.addList(Charge.order.newBuilder().setDiamond(e.diamond).setAdd(e.add).setCreateAt(e.time).setStatus(e.status)
                    .setOrderId(id).setLongOrderId(id).setThirdNo(String.valueOf(e.id)).setDiamondCate(e.cate)
                    .setDescription(e.desc));
        }
        c.send(0xa7778c42, b.build());
    }

    // ---- gifts ----

    Gift.gift gift(Catalog.Gift g) {
        return Gift.gift.newBuilder().setId(g.id).setUrl(srv.url(g.url)).setName(g.name).setPrice(g.price).setDesc(g.desc).build();
    }

    private void giftList(Conn c, ByteString d) throws Exception {
        Gift.get_gift_url_list r = Gift.get_gift_url_list.parseFrom(d);
        int limit = r.getLimit() > 0 ? r.getLimit() : 100;
        int page = Math.max(1, r.getPage());
        Gift.gift_list.Builder b = Gift.gift_list.newBuilder();
        srv.catalog.gifts.stream().skip((long) (page - 1) * limit).limit(limit).forEach(g -> b.addList(gift(g)));
        c.send(0xa7778c75, b.build());
    }

    /** Debits the sender, credits the receiver, records the gift and pushes it; false after an error reply. */
    private boolean give(Conn c, int to, int giftId, int crc) {
        Catalog.Gift g = srv.catalog.gift(giftId);
        Store.User from = me(c);
        Store.User target = st.user(to);
        if (g == null) {
            c.error(424, "gift not found", crc);
            return false;
        }
        if (target == null || to == c.uid) {
            c.error(201, "user not found", crc);
            return false;
        }
        if (from.coins < g.price) {
            c.error(224, "balance is not enough", crc);
            return false;
        }
        st.book(c.uid, g.price, false, 2, "Gift " + g.name + " to " + target.nick, 1, 0);
        st.book(to, g.price, true, 3, "Gift " + g.name + " from " + from.nick, 1, 0);
        Store.GiftRec rec = new Store.GiftRec();
        rec.from = c.uid;
        rec.to = to;
        rec.giftId = g.id;
        rec.price = g.price;
        rec.time = System.currentTimeMillis() / 1000;
        st.state.gifts.add(rec);
        srv.push(to, 0xa7778c76, Gift.receive_live_gift.newBuilder().setId(g.id).setUrl(srv.url(g.url)).setPrice(g.price)
                .setName(g.name).setDesc(g.desc).build());
        srv.pushBalance(to);
        srv.pushBalance(c.uid);
        return true;
    }

    private void sendLiveGift(Conn c, ByteString d) throws Exception {
        Gift.send_live_gift r = Gift.send_live_gift.parseFrom(d);
        if (give(c, r.getTo(), r.getGiftId(), 0xa7778c77)) {
            c.send(0xa7778c78, Gift.send_live_gift_ack.newBuilder().setFp(r.getFp()).build());
        }
    }

    private void sendGift(Conn c, ByteString d) throws Exception {
        Gift.send_gift r = Gift.send_gift.parseFrom(d);
        if (give(c, r.getTo(), r.getGiftId(), 0xa7778c79)) {
            c.send(0xa7778c80, Gift.send_live_gift_ack.newBuilder().setFp(r.getFp()).build());
            // The gift as a chat message (media type 8) under the sender's fp: a chat gift bean whose content is the
            // gift's JSON, as the receiving chat row reads it.
            Catalog.Gift g = srv.catalog.gift(r.getGiftId());
            JsonObject gift = new JsonObject();
            gift.addProperty("id", g.id);
            gift.addProperty("url", srv.url(g.url));
            gift.addProperty("name", g.name);
            gift.addProperty("desc", g.desc);
            gift.addProperty("price", g.price);
            gift.addProperty("diamond", true);
            JsonObject chatGift = new JsonObject();
            chatGift.addProperty("content", gift.toString());
            chatGift.addProperty("status", 8);
            Message.Msg_record rec = Message.Msg_record.newBuilder().setFrom(c.uid).setTo(r.getTo()).setMsgType(1)
                    .setMsgFp(r.getFp()).setMsgIncreasId(st.nextId()).setSendTime(System.currentTimeMillis())
                    .setMedia(Media.Media_record.newBuilder().setMediaType(8).setMediaContent(ByteString.copyFromUtf8(chatGift.toString())))
                    .build();
            srv.chat.deliver(r.getTo(), c.uid, false, rec.getMsgIncreasId(), rec);
        }
    }
}
