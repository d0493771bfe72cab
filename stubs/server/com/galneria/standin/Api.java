// Part of the stand-in for the app's API server and cloud file store (see StandInServer.java).
package com.galneria.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.galneria.standin.Store.At;
import com.galneria.standin.Store.Banner;
import com.galneria.standin.Store.Bill;
import com.galneria.standin.Store.Cash;
import com.galneria.standin.Store.Charge;
import com.galneria.standin.Store.Contact;
import com.galneria.standin.Store.Funding;
import com.galneria.standin.Store.Item;
import com.galneria.standin.Store.Media;
import com.galneria.standin.Store.Message;
import com.galneria.standin.Store.Order;
import com.galneria.standin.Store.Rule;
import com.galneria.standin.Store.Status;
import com.galneria.standin.Store.Ticket;
import com.galneria.standin.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Part of the stand-in API server: every endpoint of the app's RetrofitService, answered from the
 * Store and the request. The wire names are those of the app's response classes.
 */
final class Api {
    private interface Endpoint {
        JsonElement answer(Call call) throws Exception;
    }

    /** A failure answered in the meta part, which the app turns into an APIException. */
    static final class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The keys one systemInfo call handed out. */
    private static final class Session {
        String aesKey;
        String authKey;
    }

    private static final class Code {
        String code;
        long sentAt;
    }

    private final Store mStore;
    private final Crypto mCrypto;
    private final Storage mStorage;
    private final Gson mGson = new Gson();
    private final Map<String, Endpoint> mEndpoints = new HashMap<>();
    private final Map<String, Session> mSessions = new HashMap<>();
    private final Map<String, String> mAccessTokens = new HashMap<>();
    private final Map<String, Code> mCodes = new HashMap<>();

    Api(Store store, Crypto crypto, Storage storage) {
        mStore = store;
        mCrypto = crypto;
        mStorage = storage;
        protocol();
        account();
        statuses();
        people();
        wallet();
        fundings();
        other();
    }

    /** The request and what it is made in the name of. */
    final class Call {
        final StandInServer.Request request;
        final Session session;

        Call(StandInServer.Request request, Session session) {
            this.request = request;
            this.session = session;
        }

        String param(String name) {
            return request.params.get(name);
        }

        String need(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw new Failure("ParamsError", "缺少参数 " + name);
            }
            return value;
        }

        int number(String name, int fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        /** The signed-in user of the access token, or null. */
        User viewer() {
            String token = request.header("x-access-token");
            String userId = token == null ? null : mAccessTokens.get(token);
            return userId == null ? null : mStore.user(userId);
        }

        User me() {
            User user = viewer();
            if (user == null) {
                throw new Failure("UserNotLoginError", "请先登录");
            }
            return user;
        }

        /** The AES-encrypted JSON of a form field, decrypted with this session's key. */
        JsonObject decrypted(String name) {
            return decrypt(need(name));
        }

        JsonObject decrypt(String text) {
            try {
                return new JsonParser().parse(Crypto.aesDecrypt(text, session.aesKey)).getAsJsonObject();
            } catch (Exception e) {
                throw new Failure("DecryptError", "数据无法解密");
            }
        }

        String fileUrl(String key) {
            return key == null || key.isEmpty() ? "" : key.startsWith("http") ? key : request.fileBase() + key;
        }
    }

    /** The answer to an API request, or null when no endpoint has its method and path. */
    JsonElement call(StandInServer.Request request) throws Exception {
        Endpoint endpoint = mEndpoints.get(request.method + " " + request.path);
        if (endpoint == null) {
            return null;
        }
        try {
            Session session = null;
            if (!request.path.equals("systemInfo")) {
                session = authorise(request.header("x-auth-token"));
                if (session == null) {
                    throw new Failure("AuthTokenError", "授权无效，请重启应用");
                }
            }
            return endpoint.answer(new Call(request, session));
        } catch (Failure failure) {
            return failure(failure.code, failure.getMessage());
        }
    }

    private void on(String method, String path, Endpoint endpoint) {
        mEndpoints.put(method + " " + path, endpoint);
    }

    // ---- the protocol: key exchange and tokens ----

    private void protocol() {
        on("POST", "systemInfo", call -> {
            Session session = new Session();
            session.aesKey = Crypto.randomText(16);
            session.authKey = Crypto.randomText(32);
            mSessions.put(session.authKey, session);
            JsonObject keys = new JsonObject();
            keys.addProperty("aesKey", session.aesKey);
            keys.addProperty("authKey", session.authKey);
            JsonObject info = new JsonObject();
            info.addProperty("key", mCrypto.rsaEncrypt(keys.toString()));
            info.addProperty("time", System.currentTimeMillis());
            info.addProperty("isAudit", false);
            if (mStore.app != null) {
                info.add("app", mGson.toJsonTree(mStore.app));
            }
            return ok(info);
        });
    }

    /**
     * The session whose auth key signed the x-auth-token header, else null. The header is
     * "timestamp:userId:signature", the signature the hex HMAC-SHA256 of "timestamp:userId" with
     * the auth key, the timestamp the client's idea of this server's clock, within ten minutes.
     */
    private Session authorise(String token) throws Exception {
        int last = token == null ? -1 : token.lastIndexOf(':');
        if (last < 0 || token.indexOf(':') == last) {
            return null;
        }
        String message = token.substring(0, last);
        String signature = token.substring(last + 1);
        long timestamp;
        try {
            timestamp = Long.parseLong(message.substring(0, message.indexOf(':')));
        } catch (NumberFormatException e) {
            return null;
        }
        if (Math.abs(System.currentTimeMillis() - timestamp) > 10 * 60_000L) {
            return null;
        }
        for (Session session : mSessions.values()) {
            if (Crypto.hmacSha256Hex(session.authKey, message).equals(signature)) {
                return session;
            }
        }
        return null;
    }

    private String signIn(User user) {
        String token = Crypto.randomText(40);
        mAccessTokens.put(token, user.userId);
        return token;
    }

    private JsonObject loginUser(User user) {
        JsonObject login = new JsonObject();
        login.addProperty("userId", user.userId);
        login.addProperty("accessToken", signIn(user));
        return login;
    }

    /** The verify code last sent to the phone and not used yet, or null (read by tests). */
    String verifyCode(String phone) {
        Code sent = mCodes.get(phone);
        return sent == null ? null : sent.code;
    }

    private void checkCode(String phone, String code) {
        Code sent = mCodes.get(phone);
        if (sent == null || !sent.code.equals(code) || System.currentTimeMillis() - sent.sentAt > 10 * 60_000L) {
            throw new Failure("VerifyCodeError", "验证码错误");
        }
        mCodes.remove(phone);
    }

    // ---- account: existence, codes, sign-in and sign-up, password, phone, profile ----

    private void account() {
        on("POST", "user/isExists", call -> {
            String field = call.need("field");
            String value = call.need("value");
            boolean exists = false;
            for (User user : mStore.users) {
                if (field.equals("phone") && value.equals(user.phone) || field.equals("nick") && value.equals(user.nick)) {
                    exists = true;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("isExists", exists);
            return ok(answer);
        });
        on("POST", "other/createVerifyCode", call -> {
            String phone = call.need("phone");
            Code last = mCodes.get(phone);
            if (last != null && System.currentTimeMillis() - last.sentAt < 60_000L) {
                throw new Failure("SmsFrequentlyError", "验证码发送太频繁，请稍后再试");
            }
            Code code = new Code();
            code.code = Crypto.randomDigits(6);
            code.sentAt = System.currentTimeMillis();
            mCodes.put(phone, code);
            // No text message is sent here: the app's real server texts the code to the phone, but
            // this one only prints it to the console, and verifyCode hands it to tests.
            System.out.println("Verify code for " + phone + " (type " + call.param("type") + "): " + code.code);
            return success(true);
        });
        on("POST", "user/signIn", call -> {
            JsonObject user = call.decrypted("user");
            User found = user.has("openId") ? snsUser(user) : mStore.userByPhone(str(user, "phone"));
            if (found == null) {
                throw new Failure("UserNotFoundError", "用户不存在");
            }
            if (user.has("verifyCode")) {
                checkCode(found.phone, str(user, "verifyCode"));
            } else if (user.has("password") && (found.password == null || !found.password.equals(str(user, "password")))) {
                throw new Failure("UserPasswordError", "密码错误");
            }
            return ok(loginUser(found));
        });
        on("POST", "user/signUp", call -> {
            JsonObject body = call.request.json();
            JsonObject user = call.decrypt(str(body, "user"));
            User created = new User();
            if (user.has("openId")) {
                if (snsUser(user) != null) {
                    throw new Failure("UserAlreadyExistsError", "用户已存在");
                }
                created.openId = str(user, "openId");
                created.openType = str(user, "openType");
            } else {
                if (mStore.userByPhone(str(user, "phone")) != null) {
                    throw new Failure("UserAlreadyExistsError", "用户已存在");
                }
                checkCode(str(user, "phone"), str(user, "verifyCode"));
                created.phone = str(user, "phone");
                created.password = user.has("password") ? str(user, "password") : null;
            }
            created.userId = mStore.newId("u");
            created.createAt = System.currentTimeMillis();
            updateProfile(created, body);
            // A user who brings no avatar gets the default one, as every user has an avatar.
            if (created.avatar == null || created.avatar.isEmpty()) created.avatar = "seed/avatar0.png";
            mStore.users.add(created);
            return ok(loginUser(created));
        });
        on("POST", "user/findPassword", call -> {
            User user = mStore.userByPhone(call.need("phone"));
            if (user == null) {
                throw new Failure("UserNotFoundError", "用户不存在");
            }
            checkCode(user.phone, call.need("verifyCode"));
            user.password = call.need("password");
            return success(true);
        });
        on("POST", "user/bindPhone", call -> {
            User me = call.me();
            String phone = call.need("phone");
            User owner = mStore.userByPhone(phone);
            if (owner != null && owner != me) {
                throw new Failure("PhoneAlreadyBindError", "该手机号已被绑定");
            }
            checkCode(phone, call.need("verifyCode"));
            me.phone = phone;
            me.password = call.need("password");
            return success(true);
        });
        on("GET", "user", call -> {
            User user = mStore.user(call.param("userId") != null ? call.param("userId") : call.me().userId);
            if (user == null) {
                throw new Failure("UserNotFoundError", "用户不存在");
            }
            return ok(userJson(call, user));
        });
        on("POST", "user", call -> {
            updateProfile(call.me(), new JsonParser().parse(call.need("data")).getAsJsonObject());
            return success(true);
        });
        on("POST", "user/verifyPrice", call -> {
            User me = call.me();
            Contact contact = me.verify.computeIfAbsent(call.need("type"), type -> new Contact());
            contact.price = Math.max(0, call.number("price", 0));
            return success(true);
        });
        on("POST", "user/background", call -> {
            call.me().background = call.need("background");
            return success(true);
        });
        on("POST", "user/hotCert", call -> {
            User me = call.me();
            if (me.hotState == 1) {
                throw new Failure("HotCertingError", "认证审核中，请耐心等待");
            }
            if (me.hot) {
                throw new Failure("AlreadyHotError", "已经认证过了");
            }
            me.hotState = 1;
            me.hotImage = call.need("image");
            mStore.message(me.userId, 1, "热门认证申请已提交，请等待审核", null, null);
            return success(true);
        });
        on("POST", "user/report", call -> {
            User me = call.me();
            String target = call.need("userId");
            if (!mStore.userReports.add(me.userId + ">" + target)) {
                throw new Failure("AlreadyReportUserError", "你已经举报过了");
            }
            return success(true);
        });
        on("GET", "user/tags", call -> ok(mGson.toJsonTree(mStore.tags)));
    }

    /** The user of a sign-in service's open id, or null. */
    private User snsUser(JsonObject user) {
        for (User candidate : mStore.users) {
            if (str(user, "openId").equals(candidate.openId) && str(user, "openType").equals(candidate.openType)) {
                return candidate;
            }
        }
        return null;
    }

    /** Applies the fields of the app's UserInfo JSON that it carries. */
    private void updateProfile(User user, JsonObject info) throws Exception {
        if (info.has("nick")) user.nick = str(info, "nick");
        if (info.has("avatar")) user.avatar = str(info, "avatar");
        if (info.has("gender")) user.gender = info.get("gender").getAsInt();
        if (info.has("school")) user.school = str(info, "school");
        if (info.has("job")) user.job = str(info, "job");
        if (info.has("height")) user.height = info.get("height").getAsInt();
        if (info.has("weight")) user.weight = info.get("weight").getAsInt();
        if (info.has("desc")) user.desc = str(info, "desc");
        if (info.has("birth") && !str(info, "birth").isEmpty()) {
            user.birth = java.time.LocalDate.parse(str(info, "birth")).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        if (info.has("measur") && info.get("measur").isJsonObject()) {
            JsonObject measur = info.getAsJsonObject("measur");
            if (measur.has("b") && measur.get("b").getAsInt() > 0) {
                user.measur = measur.get("b").getAsInt() + "-" + measur.get("w").getAsInt() + "-" + measur.get("h").getAsInt();
            }
        }
        if (info.has("area") && info.get("area").isJsonObject()) {
            user.area = Areas.name(info.getAsJsonObject("area"));
        }
        if (info.has("verify") && info.get("verify").isJsonObject()) {
            JsonObject verify = info.getAsJsonObject("verify");
            contact(user, "wx", verify, "wx", "wxPrice");
            contact(user, "qq", verify, "qq", "qqPrice");
            contact(user, "phone", verify, "phone", "phonePrice");
        }
    }

    private static void contact(User user, String type, JsonObject verify, String valueName, String priceName) {
        if (verify.has(valueName) || verify.has(priceName)) {
            Contact contact = user.verify.computeIfAbsent(type, t -> new Contact());
            if (verify.has(valueName)) contact.value = str(verify, valueName);
            if (verify.has(priceName)) contact.price = verify.get(priceName).getAsInt();
        }
    }

    // ---- statuses: create, feeds, actions, purchases ----

    private void statuses() {
        on("POST", "status/2", call -> {
            User me = call.me();
            if (me.shield) {
                throw new Failure("UserShieldError", "你的账号涉及敏感内容，暂时无法发布状态");
            }
            JsonObject body = call.request.json();
            Status status = new Status();
            status.statusId = mStore.newId("s");
            status.authorId = me.userId;
            status.text = str(body, "text");
            status.price = body.has("price") ? body.get("price").getAsInt() : 0;
            status.isDownload = body.has("isDownload") && body.get("isDownload").getAsBoolean();
            status.downloadPrice = body.has("downloadPrice") ? body.get("downloadPrice").getAsInt() : 0;
            status.medias = parseList(body, "medias", Media.class);
            status.atList = parseList(body, "atList", At.class);
            status.createAt = System.currentTimeMillis();
            mStore.statuses.add(0, status);
            for (At at : status.atList) {
                mStore.message(at.userId, 3, me.nick + " 在状态中提到了你", me.userId, status.statusId);
            }
            return ok(statusJson(call, status));
        });
        on("GET", "statuses/recommend", call -> page(call, visible(call, s -> true), s -> statusJson(call, s)));
        on("GET", "statuses/user", call -> {
            String userId = call.param("userId") != null ? call.param("userId") : call.me().userId;
            List<Status> list = visible(call, s -> s.authorId.equals(userId));
            list.sort(Comparator.comparing((Status s) -> !s.top));
            return page(call, list, s -> statusJson(call, s));
        });
        on("GET", "statuses/like", call -> {
            User me = call.me();
            return page(call, visible(call, s -> mStore.likes.contains(me.userId + ">" + s.statusId)), s -> statusJson(call, s));
        });
        on("GET", "statuses/idol", call -> {
            User me = call.me();
            return page(call, visible(call, s -> mStore.follows.contains(me.userId + ">" + s.authorId)), s -> statusJson(call, s));
        });
        on("GET", "statuses/buy", call -> {
            User me = call.me();
            int type = call.number("fromType", 0);
            return page(call, visible(call, s -> (type != 2 && mStore.buys.contains(me.userId + ">" + s.statusId))
                    || (type != 1 && fundedBy(me, s))), s -> statusJson(call, s));
        });
        on("GET", "statuses/list", call -> {
            List<String> ids = mStore.lists.getOrDefault(call.need("listId"), new ArrayList<>());
            JsonArray list = new JsonArray();
            for (String id : ids) {
                Status status = mStore.status(id);
                if (status != null) {
                    list.add(statusJson(call, status));
                }
            }
            return ok(list);
        });
        on("GET", "status", call -> {
            JsonArray list = new JsonArray();
            list.add(statusJson(call, status(call)));
            return ok(list);
        });
        on("POST", "status/buy", call -> {
            // PayFundingActivity buys an item of a made funding by the item's id.
            for (Funding funding : mStore.fundings) {
                if (funding.items.stream().anyMatch(i -> i.itemId.equals(call.param("statusId")))) {
                    join(call, funding, call.param("statusId"), 5);
                    return ok(statusJson(call, mStore.status(releasedStatus(funding))));
                }
            }
            User me = call.me();
            Status status = status(call);
            if (isBought(me, status)) {
                throw new Failure("AlreadyBuyStatusError", "已经购买过了");
            }
            pay(call, me, status, status.price, "购买状态");
            mStore.buys.add(me.userId + ">" + status.statusId);
            return ok(statusJson(call, status));
        });
        on("POST", "status/buyDownload", call -> {
            User me = call.me();
            Status status = status(call);
            if (!status.isDownload) {
                throw new Failure("StatusNotDownloadError", "该状态不提供下载");
            }
            if (status.authorId.equals(me.userId) || mStore.downloadBuys.contains(me.userId + ">" + status.statusId)) {
                throw new Failure("AlreadyBuyDownloadError", "已经购买过下载了");
            }
            // A status not yet bought is bought along with its download, at both prices.
            boolean bought = isBought(me, status);
            pay(call, me, status, status.downloadPrice + (bought ? 0 : status.price), "购买下载");
            if (!bought) {
                mStore.buys.add(me.userId + ">" + status.statusId);
            }
            mStore.downloadBuys.add(me.userId + ">" + status.statusId);
            return ok(statusJson(call, status));
        });
        on("POST", "status/download", call -> {
            User me = call.me();
            Status status = status(call);
            if (!canDownload(me, status)) {
                throw new Failure("NotBuyDownloadError", "请先购买下载");
            }
            mStore.downloads.add(me.userId + ">" + status.statusId);
            return success(true);
        });
        on("POST", "status/like", call -> {
            User me = call.me();
            Status status = status(call);
            if (mStore.likes.add(me.userId + ">" + status.statusId) && !status.authorId.equals(me.userId)) {
                mStore.message(status.authorId, 3, me.nick + " 喜欢了你的状态", me.userId, status.statusId);
            }
            return success(true);
        });
        on("POST", "status/like/delete", call -> success(mStore.likes.remove(call.me().userId + ">" + status(call).statusId)));
        on("POST", "status/view", call -> {
            Status status = status(call);
            status.viewCount++;
            User viewer = call.viewer();
            if (viewer != null) {
                mStore.views.add(viewer.userId + ">" + status.statusId);
            }
            return success(true);
        });
        on("POST", "status/report", call -> {
            if (!mStore.reports.add(call.me().userId + ">" + status(call).statusId)) {
                throw new Failure("AlreadyReportStatusError", "你已经举报过了");
            }
            return success(true);
        });
        on("POST", "status/delete", call -> {
            own(call).deleted = true;
            return success(true);
        });
        on("POST", "status/top", call -> {
            Status status = own(call);
            for (Status other : mStore.statuses) {
                if (other.authorId.equals(status.authorId)) {
                    other.top = false;
                }
            }
            status.top = true;
            return success(true);
        });
        on("POST", "status/top/delete", call -> {
            own(call).top = false;
            return success(true);
        });
        on("POST", "other/share", call -> {
            JsonObject answer = new JsonObject();
            // Without a status the link invites to the app in the signed-in user's name (ShareActivity).
            answer.addProperty("url", call.request.fileBase() + (call.param("statusId") == null
                    ? "invite/" + call.me().userId : "share/" + status(call).statusId));
            return ok(answer);
        });
    }

    private Status status(Call call) {
        Status status = mStore.status(call.need("statusId"));
        if (status == null) {
            throw new Failure("StatusNotFoundError", "状态不存在");
        }
        return status;
    }

    private Status own(Call call) {
        Status status = status(call);
        if (!status.authorId.equals(call.me().userId)) {
            throw new Failure("NotAuthorError", "只能操作自己的状态");
        }
        return status;
    }

    /** Undeleted statuses passing the filter, newest first, without those of blocked users. */
    private List<Status> visible(Call call, java.util.function.Predicate<Status> filter) {
        User viewer = call.viewer();
        return mStore.statuses.stream()
                .filter(s -> !s.deleted && filter.test(s))
                .filter(s -> viewer == null || !mStore.blacks.contains(viewer.userId + ">" + s.authorId)
                        && !mStore.blacks.contains(s.authorId + ">" + viewer.userId))
                .sorted(Comparator.comparingLong((Status s) -> s.createAt).reversed())
                .collect(Collectors.toList());
    }

    private boolean fundedBy(User user, Status status) {
        for (Order order : mStore.orders) {
            Funding funding = mStore.funding(order.fundingId);
            if (order.userId.equals(user.userId) && funding != null && status.statusId.equals(releasedStatus(funding))) {
                return true;
            }
        }
        return false;
    }

    /** The status a funding releases to its backers: the one its author marked as funding. */
    private String releasedStatus(Funding funding) {
        for (Status status : mStore.statuses) {
            if (status.funding && status.authorId.equals(funding.authorId) && !status.deleted) {
                return status.statusId;
            }
        }
        return null;
    }

    private boolean isBought(User user, Status status) {
        return user != null && (status.authorId.equals(user.userId) || status.price == 0
                || mStore.buys.contains(user.userId + ">" + status.statusId) || fundedBy(user, status));
    }

    private boolean canDownload(User user, Status status) {
        return status.isDownload && user != null && (status.authorId.equals(user.userId) || status.downloadPrice == 0
                || mStore.downloadBuys.contains(user.userId + ">" + status.statusId));
    }

    /**
     * Takes price coins from the buyer for the author's status, less a ticket the buyer names,
     * pays the author and writes both bills.
     */
    private void pay(Call call, User buyer, Status status, int price, String what) {
        if (mStore.blacks.contains(status.authorId + ">" + buyer.userId)) {
            throw new Failure("UserShieldError", "你已被对方拉黑");
        }
        int cost = price - useTicket(call, buyer, price);
        if (buyer.coin < cost) {
            throw new Failure("NoCoinError", "棒棒糖不足");
        }
        User author = mStore.user(status.authorId);
        buyer.coin -= cost;
        author.coin += cost;
        mStore.bill(buyer.userId, 2, -cost, what + "：" + author.nick);
        mStore.bill(author.userId, 1, cost, buyer.nick + what);
        mStore.message(author.userId, 2, buyer.nick + " " + what + "，收入 " + cost + " 棒棒糖", buyer.userId, status.statusId);
    }

    /** The worth of the ticket named in the call, marked used; 0 when none is named. */
    private int useTicket(Call call, User user, int price) {
        String ticketId = call.param("ticketId");
        if (ticketId == null || ticketId.isEmpty()) {
            return 0;
        }
        Ticket ticket = mStore.ticket(ticketId);
        if (ticket == null || !ticket.userId.equals(user.userId) || ticket.used || ticket.expireAt < System.currentTimeMillis()) {
            throw new Failure("TicketInvalidError", "加油券不可用");
        }
        ticket.used = true;
        return Math.min(price, ticket.coin);
    }

    // ---- people: relations, lists, search, contacts ----

    private void people() {
        on("POST", "relation/idol", call -> relation(call, mStore.follows, true));
        on("POST", "relation/idol/delete", call -> relation(call, mStore.follows, false));
        on("POST", "relation/black", call -> relation(call, mStore.blacks, true));
        on("POST", "relation/black/delete", call -> relation(call, mStore.blacks, false));
        on("GET", "relation/fans", call -> {
            String target = call.param("targetId") != null ? call.param("targetId") : call.me().userId;
            List<User> fans = new ArrayList<>();
            for (String pair : mStore.follows) {
                if (pair.endsWith(">" + target)) {
                    fans.add(0, mStore.user(pair.substring(0, pair.indexOf('>'))));
                }
            }
            return page(call, fans, u -> baseUserJson(call, u));
        });
        on("GET", "relation/idols", call -> {
            String target = call.param("targetId") != null ? call.param("targetId") : call.me().userId;
            List<User> idols = new ArrayList<>();
            for (String pair : mStore.follows) {
                if (pair.startsWith(target + ">")) {
                    idols.add(0, mStore.user(pair.substring(pair.indexOf('>') + 1)));
                }
            }
            return page(call, idols, u -> baseUserJson(call, u));
        });
        on("GET", "users/recommend", call -> {
            String tag = call.param("tag");
            JsonArray list = new JsonArray();
            for (User user : mStore.users) {
                if (user.hot && (tag == null || tag.isEmpty() || user.tags.contains(tag))) {
                    list.add(hotUserJson(call, user));
                }
            }
            return ok(list);
        });
        on("POST", "users/search", call -> {
            String nick = call.need("nick");
            JsonArray list = new JsonArray();
            for (User user : mStore.users) {
                if (user.nick != null && user.nick.contains(nick)) {
                    list.add(baseUserJson(call, user));
                }
            }
            return ok(list);
        });
        on("POST", "user/buyContact", call -> {
            User me = call.me();
            User target = mStore.user(call.need("targetId"));
            String type = call.need("type");
            Contact contact = target == null ? null : target.verify.get(type);
            if (contact == null || contact.value == null || contact.value.isEmpty()) {
                throw new Failure("ContactNotFoundError", "对方没有填写该联系方式");
            }
            if (mStore.blacks.contains(target.userId + ">" + me.userId)) {
                throw new Failure("UserShieldError", "你已被对方拉黑");
            }
            String code = contactCode(me, target, type);
            if (code == null) {
                if (me.coin < contact.price) {
                    throw new Failure("NoCoinError", "棒棒糖不足");
                }
                code = Crypto.randomDigits(6);
                me.coin -= contact.price;
                target.coin += contact.price;
                mStore.contactBuys.add(me.userId + ">" + target.userId + ">" + type + ">" + code);
                mStore.bill(me.userId, 2, -contact.price, "购买联系方式：" + target.nick);
                mStore.bill(target.userId, 1, contact.price, me.nick + " 购买了你的联系方式");
                mStore.message(target.userId, 2, me.nick + " 购买了你的联系方式，搭讪码 " + code, me.userId, null);
                Message message = mStore.messages.get(0);
                message.jumpType = 9;
                JsonObject info = new JsonObject();
                info.addProperty("buyCode", code);
                info.addProperty("buyInfo", contact.value);
                info.addProperty("type", type);
                message.jumpInfo = info.toString();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("isSuccess", true);
            answer.addProperty("buyCode", code);
            answer.addProperty("buyInfo", contact.value);
            return ok(answer);
        });
    }

    /** The code of the buyer's purchase of the target's contact of that type, or null. */
    private String contactCode(User buyer, User target, String type) {
        return mStore.contactBuys.stream().filter(b -> b.startsWith(buyer.userId + ">" + target.userId + ">" + type + ">"))
                .map(b -> b.substring(b.lastIndexOf('>') + 1)).findFirst().orElse(null);
    }

    private JsonElement relation(Call call, java.util.Set<String> set, boolean add) {
        User me = call.me();
        User target = mStore.user(call.need("targetId"));
        if (target == null || target == me) {
            throw new Failure("UserNotFoundError", "用户不存在");
        }
        String pair = me.userId + ">" + target.userId;
        if (add && set.add(pair) && set == mStore.follows) {
            mStore.message(target.userId, 3, me.nick + " 关注了你", me.userId, null);
        } else if (!add) {
            set.remove(pair);
        }
        if (add && set == mStore.blacks) {
            mStore.follows.remove(target.userId + ">" + me.userId);
            mStore.follows.remove(pair);
        }
        return ok(relationJson(me, target));
    }

    // ---- wallet: balance, rules, charges, cash, bills, tickets ----

    private void wallet() {
        on("GET", "coin/info", call -> ok(walletJson(call.me())));
        on("GET", "coin/rules", call -> {
            User me = call.me();
            JsonArray list = new JsonArray();
            for (Rule rule : mStore.rules) {
                list.add(ruleJson(call, rule, !rule.newUser || !hasCharged(me)));
            }
            return ok(list);
        });
        on("POST", "coin/charge", call -> {
            User me = call.me();
            JsonObject request = call.decrypted("data");
            Rule rule = null;
            for (Rule candidate : mStore.rules) {
                if (candidate.ruleId.equals(str(request, "ruleId"))) {
                    rule = candidate;
                }
            }
            if (rule == null || rule.newUser && hasCharged(me)) {
                throw new Failure("RuleNotAvailableError", "该充值项不可用");
            }
            Charge charge = new Charge();
            charge.chargeId = "ch_" + Crypto.randomText(24);
            charge.orderNo = "o" + System.currentTimeMillis() + Crypto.randomDigits(4);
            charge.userId = me.userId;
            charge.rule = rule;
            charge.channel = str(request, "channel");
            charge.createAt = System.currentTimeMillis();
            mStore.charges.put(charge.chargeId, charge);
            JsonObject object = new JsonObject();
            object.addProperty("id", charge.chargeId);
            object.addProperty("object", "charge");
            object.addProperty("order_no", charge.orderNo);
            object.addProperty("amount", rule.money * 100);
            object.addProperty("currency", "cny");
            object.addProperty("channel", charge.channel);
            object.addProperty("subject", rule.coin + " 棒棒糖");
            object.addProperty("paid", false);
            object.addProperty("created", charge.createAt / 1000);
            JsonObject answer = new JsonObject();
            answer.addProperty("charge", object.toString());
            return ok(answer);
        });
        on("POST", "coin/charge/confirm", call -> {
            User me = call.me();
            JsonObject request = call.decrypted("data");
            Charge charge = mStore.charges.get(str(request, "chargeId"));
            if (charge == null || !charge.userId.equals(me.userId) || !charge.orderNo.equals(str(request, "orderNo"))) {
                throw new Failure("ChargeNotFoundError", "订单不存在");
            }
            boolean paid = request.has("paid") && request.get("paid").getAsBoolean();
            if (paid && !charge.paid) {
                charge.paid = true;
                me.coin += charge.rule.coin + charge.rule.extra;
                mStore.bill(me.userId, 3, charge.rule.coin + charge.rule.extra, "充值 " + charge.rule.money + " 元");
                for (int i = 0; i < charge.rule.ticket; i++) {
                    Ticket ticket = new Ticket();
                    ticket.ticketId = mStore.newId("t");
                    ticket.userId = me.userId;
                    ticket.coin = 10;
                    ticket.title = "充值赠送加油券";
                    ticket.createAt = System.currentTimeMillis();
                    ticket.expireAt = ticket.createAt + 30L * 24 * 3600_000L;
                    mStore.tickets.add(0, ticket);
                }
            }
            return success(charge.paid);
        });
        on("POST", "coin/bindAccount", call -> {
            User me = call.me();
            me.account = call.need("account");
            me.accountType = call.need("accountType");
            return success(true);
        });
        on("POST", "coin/cash", call -> {
            User me = call.me();
            JsonObject request = call.decrypted("data");
            int amount = request.get("amount").getAsInt();
            if (me.account == null || me.account.isEmpty()) {
                throw new Failure("NoAccountError", "请先绑定提现账户");
            }
            if (amount <= 0 || me.coin < amount) {
                throw new Failure("NoCoinError", "可提现的棒棒糖不足");
            }
            me.coin -= amount;
            Cash cash = new Cash();
            cash.userId = me.userId;
            cash.coin = amount;
            cash.accountType = str(request, "accountType");
            cash.account = me.account;
            cash.createAt = System.currentTimeMillis();
            mStore.cashes.add(cash);
            mStore.bill(me.userId, 6, -amount, "提现到 " + me.account);
            return success(true);
        });
        on("GET", "coin/bills", call -> {
            User me = call.me();
            int type = call.number("type", 0);
            List<Bill> bills = mStore.bills.stream()
                    .filter(b -> b.userId.equals(me.userId) && (type == 0 || b.type == type))
                    .collect(Collectors.toList());
            return page(call, bills, this::billJson);
        });
        on("GET", "coin/ticket/notice", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("notice", mStore.ticketNotice);
            return ok(answer);
        });
        on("GET", "coin/tickets", call -> {
            User me = call.me();
            return page(call, mStore.tickets.stream().filter(t -> t.userId.equals(me.userId)).collect(Collectors.toList()), this::ticketJson);
        });
        on("GET", "coin/ticket/useInfo", call -> {
            User me = call.me();
            int price = call.number("price", 0);
            Ticket best = null;
            for (Ticket ticket : mStore.tickets) {
                if (ticket.userId.equals(me.userId) && usable(ticket) && ticket.coin <= price
                        && (best == null || ticket.coin > best.coin)) {
                    best = ticket;
                }
            }
            return ok(best == null ? new JsonObject() : ticketJson(best));
        });
    }

    private boolean hasCharged(User user) {
        return mStore.charges.values().stream().anyMatch(c -> c.paid && c.userId.equals(user.userId))
                || mStore.bills.stream().anyMatch(b -> b.type == 3 && b.userId.equals(user.userId));
    }

    private static boolean usable(Ticket ticket) {
        return !ticket.used && ticket.expireAt > System.currentTimeMillis();
    }

    // ---- crowdfunding ----

    private void fundings() {
        on("GET", "fundings", call -> {
            JsonArray list = new JsonArray();
            for (Funding funding : mStore.fundings) {
                list.add(fundingJson(call, funding));
            }
            return ok(list);
        });
        on("GET", "funding", call -> ok(fundingDetailJson(call, funding(call.need("fundingId")))));
        on("POST", "funding/join", call -> join(call, funding(call.need("fundingId")), call.need("itemId"), 1));
        on("GET", "funding/orders", call -> {
            User me = call.me();
            // Type 0 all, 1 running, 2 failed, 3 succeeded.
            int type = call.number("type", 0);
            List<Order> orders = mStore.orders.stream().filter(o -> o.userId.equals(me.userId))
                    .filter(o -> {
                        int state = fundingStatus(mStore.funding(o.fundingId));
                        return type == 0 || type == 1 && state == 1 || type == 2 && state == 2 || type == 3 && state >= 4;
                    })
                    .collect(Collectors.toList());
            return page(call, orders, o -> orderJson(call, o));
        });
        on("GET", "funding/order", call -> {
            User me = call.me();
            for (Order order : mStore.orders) {
                if (order.orderId.equals(call.need("orderId")) && order.userId.equals(me.userId)) {
                    return ok(orderJson(call, order));
                }
            }
            throw new Failure("OrderNotFoundError", "订单不存在");
        });
    }

    /**
     * Joins the funding with one of its items, at the item's price, while the funding is in the
     * given state: 1 to support it, 5 to buy the item after it was made.
     */
    private JsonObject join(Call call, Funding funding, String itemId, int open) {
        User me = call.me();
        Item item = null;
        for (Item candidate : funding.items) {
            if (candidate.itemId.equals(itemId)) {
                item = candidate;
            }
        }
        if (item == null) {
            throw new Failure("FundingItemNotFoundError", "档位不存在");
        }
        int state = fundingStatus(funding);
        if (state != open) {
            throw new Failure("FundingClosedError", state == 0 ? "众筹尚未开始" : state == 1 ? "众筹尚未结束" : "众筹已结束");
        }
        if (item.limit > 0 && joined(funding, item) >= item.limit) {
            throw new Failure("FundingItemFullError", "该档位已满");
        }
        if (me.coin < item.price) {
            throw new Failure("NoCoinError", "棒棒糖不足");
        }
        User author = mStore.user(funding.authorId);
        me.coin -= item.price;
        author.coin += item.price;
        Order order = new Order();
        order.orderId = mStore.newId("fo");
        order.userId = me.userId;
        order.fundingId = funding.fundingId;
        order.itemId = item.itemId;
        order.price = item.price;
        order.createAt = System.currentTimeMillis();
        mStore.orders.add(0, order);
        mStore.bill(me.userId, 2, -item.price, "参与众筹：" + funding.title);
        mStore.bill(author.userId, 1, item.price, me.nick + " 参与了众筹");
        mStore.message(me.userId, 4, "你参与了众筹「" + funding.title + "」" + item.title, author.userId, null);
        mStore.messages.get(0).jumpType = 23;
        mStore.messages.get(0).jumpId = order.orderId;
        mStore.message(author.userId, 4, me.nick + " 参与了你的众筹「" + funding.title + "」", me.userId, null);
        mStore.messages.get(0).jumpType = 22;
        mStore.messages.get(0).jumpId = funding.fundingId;
        return success(true);
    }

    private Funding funding(String fundingId) {
        Funding funding = mStore.funding(fundingId);
        if (funding == null) {
            throw new Failure("FundingNotFoundError", "众筹不存在");
        }
        return funding;
    }

    private int joined(Funding funding, Item item) {
        return (int) mStore.orders.stream().filter(o -> o.fundingId.equals(funding.fundingId)
                && (item == null || o.itemId.equals(item.itemId))).count();
    }

    private int raised(Funding funding) {
        return mStore.orders.stream().filter(o -> o.fundingId.equals(funding.fundingId)).mapToInt(o -> o.price).sum();
    }

    // ---- messages, uploads, banners, ads, settings, feedback ----

    private void other() {
        on("GET", "msg/info", call -> {
            User me = call.me();
            JsonObject answer = new JsonObject();
            String[] names = {"system", "deal", "social", "funding"};
            for (int type = 1; type <= 4; type++) {
                final int t = type;
                List<Message> mine = mStore.messages.stream().filter(m -> m.userId.equals(me.userId) && m.type == t).collect(Collectors.toList());
                JsonObject entry = new JsonObject();
                entry.addProperty("text", mine.isEmpty() ? "" : mine.get(0).text);
                entry.addProperty("count", mine.stream().filter(m -> !m.read).count());
                answer.add(names[type - 1], entry);
            }
            return ok(answer);
        });
        on("GET", "msgs/type", call -> {
            User me = call.me();
            int type = call.number("type", 1);
            List<Message> mine = mStore.messages.stream().filter(m -> m.userId.equals(me.userId) && m.type == type).collect(Collectors.toList());
            int offset = cursor(call);
            int count = call.number("count", 20);
            JsonArray msgs = new JsonArray();
            for (Message message : mine.subList(Math.min(offset, mine.size()), Math.min(offset + count, mine.size()))) {
                msgs.add(messageJson(call, message));
                message.read = true;
            }
            JsonObject data = new JsonObject();
            List<String> fans = mStore.follows.stream().filter(f -> f.endsWith(">" + me.userId)).collect(Collectors.toList());
            if (type == 3 && offset == 0 && !fans.isEmpty()) {
                // The social list opens with the fans: the newest one and how many there are.
                User newest = mStore.user(fans.get(fans.size() - 1).substring(0, fans.get(fans.size() - 1).indexOf('>')));
                JsonObject summary = new JsonObject();
                summary.addProperty("title", "新的粉丝");
                summary.addProperty("text", newest.nick + (fans.size() > 1 ? " 等 " + fans.size() + " 人" : " ") + "关注了你");
                summary.addProperty("image", call.fileUrl(newest.avatar));
                JsonObject jump = new JsonObject();
                jump.addProperty("type", 6);
                summary.add("jump", jump);
                data.add("fans", summary);
            }
            data.add("msgs", msgs);
            return next(data, String.valueOf(Math.min(offset + count, mine.size())));
        });
        on("POST", "other/createQiniuToken", call -> {
            JsonObject tokens = new JsonObject();
            for (JsonElement key : new JsonParser().parse(call.need("keys")).getAsJsonArray()) {
                if (key.isJsonPrimitive()) {
                    tokens.addProperty(key.getAsString(), mStorage.token(key.getAsString(), null, 0, 0));
                } else {
                    JsonObject upload = key.getAsJsonObject();
                    tokens.addProperty(str(upload, "key"), mStorage.token(str(upload, "key"), str(upload, "thumb"),
                            upload.has("width") ? upload.get("width").getAsInt() : 0,
                            upload.has("height") ? upload.get("height").getAsInt() : 0));
                }
            }
            return ok(tokens);
        });
        on("POST", "other/feedback", call -> {
            mStore.feedback.add(call.me().userId + ": " + call.need("content"));
            return success(true);
        });
        on("GET", "other/banners", call -> {
            JsonArray list = new JsonArray();
            for (Banner banner : mStore.banners) {
                list.add(bannerJson(call, banner));
            }
            return ok(list);
        });
        on("GET", "other/ad/launch", call -> ok(bannerJson(call, mStore.ads.get("launch"))));
        on("GET", "other/ad/hot", call -> ok(bannerJson(call, mStore.ads.get("hot"))));
        on("GET", "other/ad/exclusive", call -> ok(bannerJson(call, mStore.ads.get("exclusive"))));
        on("GET", "other/ad/sign", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("ad", call.fileUrl(mStore.ads.get("sign").image));
            return ok(answer);
        });
        on("GET", "other/ctrl/videoLimitCount", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("count", mStore.videoLimit);
            return ok(answer);
        });
        on("GET", "other/ctrl/downloadWeight", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("weight", mStore.downloadWeight);
            return ok(answer);
        });
    }

    // ---- the wire form: wrappers and the app's response classes ----

    /** Response: data alone when all went well. */
    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /** NextResponse: the page and the cursor of the next one. */
    private static JsonObject next(JsonElement data, String cursor) {
        JsonObject answer = ok(data);
        answer.addProperty("next", cursor);
        return answer;
    }

    /** Response with a meta (MetaResponse) only when the call failed. */
    private static JsonObject failure(String code, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        return answer;
    }

    private static JsonObject success(boolean success) {
        JsonObject data = new JsonObject();
        data.addProperty("isSuccess", success);
        return ok(data);
    }

    private static int cursor(Call call) {
        String cursor = call.param("cursor");
        return cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
    }

    /** One page from the cursor (an offset), with the cursor of the next page. */
    private <T> JsonObject page(Call call, List<T> all, Function<T, JsonElement> toJson) {
        int offset = Math.min(cursor(call), all.size());
        int end = Math.min(offset + call.number("count", 20), all.size());
        JsonArray data = new JsonArray();
        for (T item : all.subList(offset, end)) {
            data.add(toJson.apply(item));
        }
        return next(data, String.valueOf(end));
    }

    /** BaseUserResponse, and SearchUserResponse with desc. */
    private JsonObject baseUserJson(Call call, User user) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.userId);
        json.addProperty("nick", user.nick);
        json.addProperty("avatar", call.fileUrl(user.avatar));
        json.addProperty("gender", user.gender);
        json.addProperty("isHot", user.hot);
        json.addProperty("desc", user.desc);
        return json;
    }

    private JsonObject hotUserJson(Call call, User user) {
        JsonObject json = baseUserJson(call, user);
        List<Media> media = media(user);
        json.addProperty("image", call.fileUrl(!media.isEmpty() ? media.get(0).thumb : user.background != null ? user.background : user.avatar));
        json.addProperty("age", age(user));
        return json;
    }

    /** The user's media, newest status first, as the thumbnails of a profile show them. */
    private List<Media> media(User user) {
        List<Media> list = new ArrayList<>();
        for (Status status : mStore.statuses) {
            if (!status.deleted && status.authorId.equals(user.userId)) {
                list.addAll(status.medias);
            }
        }
        return list;
    }

    private JsonObject userJson(Call call, User user) {
        User viewer = call.viewer();
        boolean self = viewer == user;
        JsonObject json = baseUserJson(call, user);
        json.addProperty("avatarBig", call.fileUrl(user.avatar));
        json.addProperty("background", call.fileUrl(user.background));
        json.addProperty("area", user.area == null ? "" : user.area);
        if (user.birth != 0) {
            java.time.LocalDate birth = java.time.Instant.ofEpochMilli(user.birth).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            json.addProperty("birth", birth.toString());
            json.addProperty("birthStamp", user.birth);
            json.addProperty("constellation", constellation(birth));
        }
        json.addProperty("school", user.school);
        json.addProperty("job", user.job);
        json.addProperty("height", user.height);
        json.addProperty("weight", user.weight);
        json.addProperty("measur", user.measur);
        if (self) {
            json.addProperty("phone", user.phone);
            json.addProperty("coin", user.coin);
        }
        json.addProperty("fanCount", mStore.follows.stream().filter(p -> p.endsWith(">" + user.userId)).count());
        json.addProperty("statusCount", mStore.statuses.stream().filter(s -> !s.deleted && s.authorId.equals(user.userId)).count());
        json.addProperty("relation", viewer == null || self ? 4 : relation(viewer, user));
        json.addProperty("isShield", user.shield);
        JsonObject hot = new JsonObject();
        hot.addProperty("isHot", user.hot);
        hot.addProperty("from", user.hotFrom);
        hot.addProperty("status", user.hot ? 2 : user.hotState);
        json.add("hot", hot);
        JsonObject verify = new JsonObject();
        for (String type : new String[]{"wx", "qq", "phone"}) {
            Contact contact = user.verify.get(type);
            boolean bought = self || viewer != null && contactCode(viewer, user, type) != null;
            JsonObject value = new JsonObject();
            value.addProperty("is", contact != null && contact.value != null && !contact.value.isEmpty());
            value.addProperty("isBuy", bought);
            value.addProperty("value", contact != null && bought ? contact.value : "");
            value.addProperty("price", contact == null ? 0 : contact.price);
            verify.add(type, value);
        }
        JsonObject photo = new JsonObject();
        photo.addProperty("is", user.hot);
        verify.add("photo", photo);
        json.add("verify", verify);
        List<Media> media = new ArrayList<>();
        JsonArray images = new JsonArray();
        for (Status status : mStore.statuses) {
            for (Media item : status.deleted || !status.authorId.equals(user.userId) ? new ArrayList<Media>() : status.medias) {
                media.add(item);
                if (images.size() < 9) {
                    JsonObject image = new JsonObject();
                    image.addProperty("statusId", status.statusId);
                    image.addProperty("thumb", call.fileUrl(item.thumb) + (item.isVisible || isBought(viewer, status) ? "" : "-blur"));
                    image.addProperty("mediaType", item.mediaType);
                    images.add(image);
                }
            }
        }
        json.addProperty("mediaCount", media.size());
        json.add("images", images);
        return json;
    }

    private static String constellation(java.time.LocalDate birth) {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int month = birth.getMonthValue() - 1;
        return birth.getDayOfMonth() < starts[month] ? names[month] : names[month + 1];
    }

    /**
     * 1 following each other, 2 the viewer follows the user, 3 the user follows the viewer, 4 none;
     * 6 the viewer blocked the user, 7 the user blocked the viewer, 8 both.
     */
    private int relation(User viewer, User user) {
        boolean blocked = mStore.blacks.contains(viewer.userId + ">" + user.userId);
        boolean blockedBy = mStore.blacks.contains(user.userId + ">" + viewer.userId);
        if (blocked || blockedBy) {
            return blocked && blockedBy ? 8 : blocked ? 6 : 7;
        }
        boolean follows = mStore.follows.contains(viewer.userId + ">" + user.userId);
        boolean followed = mStore.follows.contains(user.userId + ">" + viewer.userId);
        return follows && followed ? 1 : follows ? 2 : followed ? 3 : 4;
    }

    private JsonObject relationJson(User viewer, User user) {
        JsonObject json = new JsonObject();
        json.addProperty("relation", relation(viewer, user));
        return json;
    }

    private static int age(User user) {
        if (user.birth == 0) {
            return 0;
        }
        return java.time.Period.between(java.time.Instant.ofEpochMilli(user.birth).atZone(java.time.ZoneId.systemDefault()).toLocalDate(),
                java.time.LocalDate.now()).getYears();
    }

    private JsonObject statusJson(Call call, Status status) {
        User viewer = call.viewer();
        User author = mStore.user(status.authorId);
        boolean bought = isBought(viewer, status);
        JsonObject json = new JsonObject();
        json.addProperty("statusId", status.statusId);
        JsonObject authorJson = new JsonObject();
        authorJson.addProperty("userId", author.userId);
        authorJson.addProperty("nick", author.nick);
        authorJson.addProperty("avatar", call.fileUrl(author.avatar));
        authorJson.addProperty("gender", author.gender);
        authorJson.addProperty("isHot", author.hot);
        authorJson.addProperty("age", age(author));
        json.add("author", authorJson);
        json.addProperty("isAuthor", viewer != null && viewer.userId.equals(author.userId));
        json.addProperty("isLike", viewer != null && mStore.likes.contains(viewer.userId + ">" + status.statusId));
        json.addProperty("isBuy", bought);
        json.addProperty("isBuyDownload", canDownload(viewer, status));
        json.addProperty("isDownload", status.isDownload);
        json.addProperty("isTop", status.top);
        json.addProperty("text", status.text);
        json.addProperty("price", status.price);
        json.addProperty("downloadPrice", status.downloadPrice);
        json.addProperty("mediaCount", status.medias.size());
        json.addProperty("viewCount", status.viewCount);
        json.addProperty("likeCount", mStore.likes.stream().filter(l -> l.endsWith(">" + status.statusId)).count());
        json.addProperty("createAt", status.createAt);
        json.addProperty("buyCount", mStore.buys.stream().filter(b -> b.endsWith(">" + status.statusId)).count());
        json.addProperty("isReport", viewer != null && mStore.reports.contains(viewer.userId + ">" + status.statusId));
        json.addProperty("isRecommend", status.recommend);
        json.addProperty("isFunding", status.funding);
        json.addProperty("downloadCount", mStore.downloads.stream().filter(d -> d.endsWith(">" + status.statusId)).count());
        JsonArray medias = new JsonArray();
        for (Media media : status.medias) {
            // Media the author hid stay shut to viewers who have not bought the status: they get
            // the thumbnail only, blurred by the store's image style.
            boolean shut = !media.isVisible && !bought;
            JsonObject m = new JsonObject();
            m.addProperty("mediaType", media.mediaType);
            m.addProperty("thumb", call.fileUrl(media.thumb) + (shut ? "-blur" : ""));
            m.addProperty("origin", shut ? call.fileUrl(media.thumb) + "-blur" : call.fileUrl(media.origin));
            m.addProperty("duration", media.duration);
            m.addProperty("isVisible", media.isVisible);
            m.addProperty("sortId", media.sortId);
            m.addProperty("isShield", shut);
            if (canDownload(viewer, status)) {
                m.addProperty("downloadUrl", call.fileUrl(media.origin));
                m.addProperty("downloadName", media.origin.substring(media.origin.lastIndexOf('/') + 1));
            }
            medias.add(m);
        }
        json.add("medias", medias);
        if (!status.medias.isEmpty()) {
            json.addProperty("thumb", medias.get(0).getAsJsonObject().get("thumb").getAsString());
        }
        json.add("atList", mGson.toJsonTree(status.atList));
        return json;
    }

    private JsonObject walletJson(User user) {
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        int incomeTotal = mStore.bills.stream().filter(b -> b.userId.equals(user.userId) && b.type == 1).mapToInt(b -> b.coin).sum();
        int withdrawTotal = -mStore.bills.stream().filter(b -> b.userId.equals(user.userId) && b.type == 6).mapToInt(b -> b.coin).sum();
        JsonObject json = new JsonObject();
        json.addProperty("coin", user.coin);
        json.addProperty("ticketCount", mStore.tickets.stream().filter(t -> t.userId.equals(user.userId) && usable(t)).count());
        json.addProperty("incomeTotal", incomeTotal);
        json.addProperty("incomeToday", mStore.bills.stream().filter(b -> b.userId.equals(user.userId) && b.type == 1 && b.createAt >= dayStart).mapToInt(b -> b.coin).sum());
        json.addProperty("amount", user.coin);
        json.addProperty("withdrawTotal", withdrawTotal);
        // A user who has bound no account has none.
        if ("alipay".equals(user.accountType)) {
            JsonObject account = new JsonObject();
            account.addProperty("alipay", user.account);
            json.add("account", account);
        }
        return json;
    }

    private JsonObject ruleJson(Call call, Rule rule, boolean available) {
        JsonObject json = new JsonObject();
        json.addProperty("id", rule.ruleId);
        json.addProperty("icon", call.fileUrl(rule.icon));
        json.addProperty("coin", rule.coin + rule.extra);
        json.addProperty("ticketCount", rule.ticket);
        json.addProperty("amount", rule.money * 100);
        json.addProperty("isFirst", rule.newUser);
        json.addProperty("isAvailable", available);
        return json;
    }

    private JsonObject billJson(Bill bill) {
        JsonObject json = new JsonObject();
        json.addProperty("billId", bill.billId);
        json.addProperty("title", bill.text);
        json.addProperty("coin", bill.coin);
        json.addProperty("createAt", bill.createAt);
        return json;
    }

    private JsonObject ticketJson(Ticket ticket) {
        JsonObject json = new JsonObject();
        json.addProperty("ticketId", ticket.ticketId);
        json.addProperty("title", ticket.title);
        json.addProperty("coin", ticket.coin);
        json.addProperty("expireAt", ticket.expireAt);
        return json;
    }

    /** MessageResponse; the jump opens the status or the user the message is about. */
    private JsonObject messageJson(Call call, Message message) {
        JsonObject json = new JsonObject();
        User from = message.fromUserId == null ? null : mStore.user(message.fromUserId);
        Status status = message.statusId == null ? null : mStore.status(message.statusId);
        json.addProperty("msgId", message.msgId);
        json.addProperty("title", from != null ? from.nick : TYPE_TITLES[message.type - 1]);
        json.addProperty("text", message.text);
        json.addProperty("image", status != null && !status.medias.isEmpty() ? call.fileUrl(status.medias.get(0).thumb)
                : from != null ? call.fileUrl(from.avatar) : "");
        json.addProperty("createAt", message.createAt);
        JsonObject jump = new JsonObject();
        jump.addProperty("type", message.jumpType != 0 ? message.jumpType : status != null ? 1 : from != null ? 4 : 0);
        jump.addProperty("id", message.jumpId != null ? message.jumpId : status != null ? status.statusId : from != null ? from.userId : null);
        jump.addProperty("info", message.jumpInfo);
        json.add("jump", jump);
        return json;
    }

    private static final String[] TYPE_TITLES = {"系统通知", "订单通知", "社交提醒", "众筹通知"};

    private JsonElement bannerJson(Call call, Banner banner) {
        if (banner == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject json = new JsonObject();
        json.addProperty("image", call.fileUrl(banner.image));
        JsonObject jump = new JsonObject();
        jump.addProperty("type", banner.jumpType);
        jump.addProperty("id", banner.jumpId);
        jump.addProperty("info", banner.info);
        if (banner.url != null) {
            JsonObject web = new JsonObject();
            web.addProperty("title", banner.title);
            web.addProperty("url", banner.url.startsWith("/") ? call.request.fileBase() + banner.url.substring(1) : banner.url);
            jump.add("web", web);
        }
        json.add("jump", jump);
        return json;
    }

    /**
     * 0 not started, 1 running, 2 failed (ended short of its target), 4 reached and being made,
     * 5 made: its images are out.
     */
    private int fundingStatus(Funding funding) {
        long now = System.currentTimeMillis();
        return now < funding.startAt ? 0 : now < funding.endAt ? 1 : raised(funding) < funding.target ? 2 : now < funding.imageAt ? 4 : 5;
    }

    private JsonObject amountJson(Funding funding) {
        JsonObject amount = new JsonObject();
        amount.addProperty("target", funding.target);
        amount.addProperty("finish", raised(funding));
        return amount;
    }

    private JsonObject fundingJson(Call call, Funding funding) {
        JsonObject json = new JsonObject();
        json.addProperty("fundingId", funding.fundingId);
        json.addProperty("title", funding.title);
        json.addProperty("digest", funding.digest);
        json.addProperty("image", call.fileUrl(funding.image));
        json.add("coin", amountJson(funding));
        json.addProperty("joinCount", joined(funding, null));
        json.addProperty("startAt", funding.startAt);
        json.addProperty("endAt", funding.endAt);
        return json;
    }

    private JsonObject fundingDetailJson(Call call, Funding funding) {
        User viewer = call.viewer();
        User author = mStore.user(funding.authorId);
        JsonObject json = new JsonObject();
        json.addProperty("fundingId", funding.fundingId);
        json.addProperty("title", funding.title);
        json.addProperty("digest", funding.digest);
        json.addProperty("banner", call.fileUrl(funding.image));
        json.addProperty("description", funding.description);
        json.addProperty("status", fundingStatus(funding));
        json.addProperty("startAt", funding.startAt);
        json.addProperty("endAt", funding.endAt);
        json.add("coin", amountJson(funding));
        json.addProperty("joinCount", joined(funding, null));
        json.addProperty("isJoin", viewer != null && mStore.orders.stream().anyMatch(o -> o.fundingId.equals(funding.fundingId) && o.userId.equals(viewer.userId)));
        JsonArray items = new JsonArray();
        for (Item item : funding.items) {
            JsonObject i = new JsonObject();
            i.addProperty("itemId", item.itemId);
            i.addProperty("title", item.title);
            i.addProperty("digest", item.digest);
            JsonArray images = new JsonArray();
            for (String image : item.images) {
                images.add(call.fileUrl(image));
            }
            i.add("images", images);
            i.addProperty("price", item.price);
            i.addProperty("status", fundingStatus(funding) == 5);
            items.add(i);
        }
        json.add("items", items);
        JsonObject authorJson = new JsonObject();
        authorJson.addProperty("userId", author.userId);
        authorJson.addProperty("nick", author.nick);
        authorJson.addProperty("avatar", call.fileUrl(author.avatar));
        authorJson.addProperty("isHot", author.hot);
        authorJson.addProperty("from", author.hotFrom);
        authorJson.addProperty("say", funding.say);
        json.add("author", authorJson);
        return json;
    }

    private JsonObject orderJson(Call call, Order order) {
        Funding funding = mStore.funding(order.fundingId);
        User author = mStore.user(funding.authorId);
        Item item = funding.items.stream().filter(i -> i.itemId.equals(order.itemId)).findFirst().orElse(new Item());
        JsonObject json = new JsonObject();
        json.addProperty("orderId", order.orderId);
        JsonObject authorJson = new JsonObject();
        authorJson.addProperty("userId", author.userId);
        authorJson.addProperty("nick", author.nick);
        authorJson.addProperty("avatar", call.fileUrl(author.avatar));
        json.add("author", authorJson);
        json.addProperty("fundingId", funding.fundingId);
        json.addProperty("itemId", order.itemId);
        JsonObject info = new JsonObject();
        info.addProperty("image", call.fileUrl(item.images.isEmpty() ? funding.image : item.images.get(0)));
        info.addProperty("fundingTitle", funding.title);
        info.addProperty("itemTitle", item.title);
        info.addProperty("itemAbstract", item.digest);
        json.add("info", info);
        json.addProperty("price", order.price);
        json.addProperty("fundingStatus", fundingStatus(funding));
        json.addProperty("createAt", order.createAt);
        json.addProperty("fundingEndAt", funding.endAt);
        json.addProperty("fundingImageAt", funding.imageAt);
        return json;
    }

    private <T> List<T> parseList(JsonObject body, String name, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (body.has(name) && !body.get(name).isJsonNull()) {
            JsonElement value = body.get(name).isJsonPrimitive() ? new JsonParser().parse(body.get(name).getAsString()) : body.get(name);
            for (JsonElement element : value.getAsJsonArray()) {
                list.add(mGson.fromJson(element, type));
            }
        }
        return list;
    }

    static String str(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }
}
