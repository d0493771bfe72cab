// Part of the stand-in for the app's API server and cloud file store (see StandInServer.java).
package com.galneria.standin;

import com.google.gson.Gson;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in API server: its in-memory state, read from the seed file (stubs/server/
 * seed.json, in this class's shape) and changed only by the API's requests. Times in the seed are
 * minutes before the server's start when negative.
 */
final class Store {
    List<User> users = new ArrayList<>();
    List<Status> statuses = new ArrayList<>();
    List<Ticket> tickets = new ArrayList<>();
    List<Bill> bills = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Funding> fundings = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    /** launch, hot, exclusive and sign, by name. */
    Map<String, Banner> ads = new HashMap<>();
    List<String> tags = new ArrayList<>();
    List<Rule> rules = new ArrayList<>();
    String ticketNotice;
    App app;
    /** The statuses of each editorial list that getStatusesByList names. */
    Map<String, List<String>> lists = new HashMap<>();
    int videoLimit;
    int downloadWeight;
    /** Relations as "from>to": who follows whom, who blocked whom. */
    Set<String> follows = new LinkedHashSet<>();
    Set<String> blacks = new LinkedHashSet<>();
    /** "userId>statusId" sets. */
    Set<String> likes = new LinkedHashSet<>();
    Set<String> views = new LinkedHashSet<>();
    Set<String> reports = new LinkedHashSet<>();
    Set<String> buys = new LinkedHashSet<>();
    Set<String> downloadBuys = new LinkedHashSet<>();
    Set<String> downloads = new LinkedHashSet<>();
    /** "userId>targetId" sets; contact purchases are "buyer>target>type". */
    Set<String> userReports = new LinkedHashSet<>();
    Set<String> contactBuys = new LinkedHashSet<>();
    List<String> feedback = new ArrayList<>();
    /** Made at run time. */
    transient Map<String, Charge> charges = new LinkedHashMap<>();
    transient List<Cash> cashes = new ArrayList<>();
    transient long startTime;
    transient int nextId = 1000;

    static final class User {
        String userId;
        String phone;
        String password;
        String openType;
        String openId;
        String nick;
        String avatar;
        String background;
        int gender;
        long birth;
        String area;
        String job;
        String school;
        int height;
        int weight;
        String measur;
        String desc;
        /** Contacts by type (wx, qq, phone) with the price of each. */
        Map<String, Contact> verify = new LinkedHashMap<>();
        List<String> tags = new ArrayList<>();
        boolean hot;
        String hotFrom;
        /** 0 none, 1 applied and waiting, 2 certified. */
        int hotState;
        String hotImage;
        boolean shield;
        int coin;
        String account;
        String accountType;
        long createAt;
    }

    static final class Contact {
        String value;
        int price;
    }

    static final class Status {
        String statusId;
        String authorId;
        String text;
        List<Media> medias = new ArrayList<>();
        List<At> atList = new ArrayList<>();
        int price;
        boolean isDownload;
        int downloadPrice;
        long createAt;
        int viewCount;
        boolean top;
        boolean recommend;
        boolean funding;
        boolean deleted;
    }

    static final class Media {
        String origin;
        String thumb;
        int mediaType;
        long duration;
        boolean isVisible = true;
        int sortId;
        int width;
        int height;
    }

    static final class At {
        String userId;
        String nick;
    }

    static final class Ticket {
        String ticketId;
        String userId;
        int coin;
        String title;
        long expireAt;
        boolean used;
        long createAt;
    }

    static final class Bill {
        String billId;
        String userId;
        /** 1 income, 2 spending, 3 charge, 6 cash taken out. */
        int type;
        int coin;
        String text;
        long createAt;
    }

    static final class Message {
        String msgId;
        String userId;
        /** 1 system, 2 deal, 3 social, 4 funding. */
        int type;
        String text;
        String fromUserId;
        String statusId;
        int jumpType;
        String jumpId;
        String jumpInfo;
        long createAt;
        boolean read;
    }

    static final class Funding {
        String fundingId;
        String authorId;
        String title;
        String digest;
        String description;
        String say;
        String image;
        int target;
        long startAt;
        long endAt;
        long imageAt;
        List<Item> items = new ArrayList<>();
    }

    static final class Item {
        String itemId;
        String title;
        String digest;
        List<String> images = new ArrayList<>();
        int price;
        int limit;
    }

    static final class Order {
        String orderId;
        String userId;
        String fundingId;
        String itemId;
        int price;
        long createAt;
    }

    static final class Banner {
        String bannerId;
        String image;
        String title;
        int jumpType;
        String jumpId;
        String url;
        String info;
    }

    static final class Rule {
        String ruleId;
        String icon;
        int money;
        int coin;
        int extra;
        int ticket;
        boolean newUser;
    }

    static final class App {
        String version;
        String desc;
        String url;
        boolean isForce;
    }

    static final class Charge {
        String chargeId;
        String orderNo;
        String userId;
        Rule rule;
        String channel;
        boolean paid;
        long createAt;
    }

    static final class Cash {
        String userId;
        int coin;
        String accountType;
        String account;
        long createAt;
    }

    static Store load(Path seed) throws Exception {
        Store store;
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(reader, Store.class);
        }
        store.charges = new LinkedHashMap<>();
        store.cashes = new ArrayList<>();
        store.startTime = System.currentTimeMillis();
        store.nextId = 1000;
        for (User user : store.users) {
            user.createAt = store.time(user.createAt);
        }
        for (Status status : store.statuses) {
            status.createAt = store.time(status.createAt);
        }
        for (Ticket ticket : store.tickets) {
            ticket.createAt = store.time(ticket.createAt);
            ticket.expireAt = store.time(ticket.expireAt);
        }
        for (Bill bill : store.bills) {
            bill.createAt = store.time(bill.createAt);
        }
        for (Message message : store.messages) {
            message.createAt = store.time(message.createAt);
        }
        for (Funding funding : store.fundings) {
            funding.startAt = store.time(funding.startAt);
            funding.endAt = store.time(funding.endAt);
            funding.imageAt = store.time(funding.imageAt);
        }
        for (Order order : store.orders) {
            order.createAt = store.time(order.createAt);
        }
        return store;
    }

    /** Seed times: a negative value is minutes before the start, a positive one minutes after. */
    private long time(long minutes) {
        return startTime + minutes * 60_000L;
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    User user(String userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User user : users) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    Status status(String statusId) {
        for (Status status : statuses) {
            if (status.statusId.equals(statusId) && !status.deleted) {
                return status;
            }
        }
        return null;
    }

    Funding funding(String fundingId) {
        for (Funding funding : fundings) {
            if (funding.fundingId.equals(fundingId)) {
                return funding;
            }
        }
        return null;
    }

    Ticket ticket(String ticketId) {
        for (Ticket ticket : tickets) {
            if (ticket.ticketId.equals(ticketId)) {
                return ticket;
            }
        }
        return null;
    }

    void bill(String userId, int type, int coin, String text) {
        Bill bill = new Bill();
        bill.billId = newId("b");
        bill.userId = userId;
        bill.type = type;
        bill.coin = coin;
        bill.text = text;
        bill.createAt = System.currentTimeMillis();
        bills.add(0, bill);
    }

    void message(String userId, int type, String text, String fromUserId, String statusId) {
        Message message = new Message();
        message.msgId = newId("m");
        message.userId = userId;
        message.type = type;
        message.text = text;
        message.fromUserId = fromUserId;
        message.statusId = statusId;
        message.createAt = System.currentTimeMillis();
        messages.add(0, message);
    }
}
