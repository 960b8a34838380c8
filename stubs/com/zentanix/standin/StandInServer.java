/*
 * Stand-in for the shop's server (not available): a small working replacement on 127.0.0.1,
 * built on the JDK's com.sun.net.httpserver only. It takes the multipart posts of the app's
 * HttpPostTask, HeartbeatTask, SourceUploader, HeadImageUploadTask (POST /loadsource) and
 * FileUploadTask (POST /upload), keeps users, orders, goods, addresses, bills and wallets in
 * memory, and answers each op with the JSON the app's handler for that op reads, computed from
 * the requests it got. It also stands in for the SMS service: login codes are printed on
 * stdout (and readable in-process through lastCode). Images are served by GET at
 * /images/<name> (InitializedData.ImageUri) and /mall/<path>/<name> (InitializedData.mallUri).
 * The request format is described in README.md, "Request format".
 *
 * Use: StandInServer.start(0) in tests (a free port; then useAsAppServer() or set the system
 * property "zentanix.server" to baseUrl()), or run main [port] (default 8765) until killed.
 *
 * Adding an op: write one method "Map<String, Object> opName(Request r)" answering ok(...) or
 * throwing refuse("message"), and register it in registerOps(). Every op runs under one lock.
 */
package com.zentanix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** Port used by main() when none is given; also the app's default "zentanix.server". */
    public static final int DEFAULT_PORT = 8765;
    static final String SUCCESS = "success";
    static final String APP_VERSION = "1.0";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY_CODE = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Profile field names (InitializedData.hex(1..6)); a payload with one of them as op is op 6. */
    static final List<String> PROFILE_FIELDS = Collections.unmodifiableList(Arrays.asList(
            "username", "realname", "address", "identification", "email", "src"));
    static final Duration CODE_LIFETIME = Duration.ofMinutes(10);
    static final int CODE_ATTEMPTS = 5;
    static final int SIGN_IN_POINTS = 3;
    static final int SIGN_IN_GRABS = 3;
    private static final int MAX_BODY = 64 * 1024 * 1024;
    private static final Pattern OP_NAME = Pattern.compile("op(\\d+)");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    // ---------------------------------------------------------------------------------------
    // Request, refusal, op

    /** One decoded request: op number and name, payload fields, multipart parts. */
    public static final class Request {
        public final int op;
        /** The payload's "op" (heax(n) = "op<n>", or a profile field name for op 6). */
        public final String opName;
        /** "/loadsource" or "/upload". */
        public final String path;
        public final Map<String, Object> payload;
        public final Map<String, Multipart.Part> parts;
        /** The "fileinfo" part of an upload, parsed ({} when absent). */
        public final Map<String, Object> fileinfo;

        Request(int op, String opName, String path, Map<String, Object> payload,
                Map<String, Multipart.Part> parts, Map<String, Object> fileinfo) {
            this.op = op;
            this.opName = opName;
            this.path = path;
            this.payload = payload;
            this.parts = parts;
            this.fileinfo = fileinfo;
        }

        public String mobile() {
            return text(payload.get("mobile"));
        }

        public String yzcode() {
            return text(payload.get("yzcode"));
        }

        /** The payload's data: an object (Map), or a string for ops sending text. */
        public Object data() {
            return payload.get("data");
        }

        /** The data object ({} when data is not an object). */
        @SuppressWarnings("unchecked")
        public Map<String, Object> dataMap() {
            Object d = data();
            return d instanceof Map ? (Map<String, Object>) d : new LinkedHashMap<>();
        }

        /** A data field as text ("" when absent). */
        public String str(String key) {
            return text(dataMap().get(key));
        }
    }

    /** Thrown by an op to answer a human-readable error message as "result". */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message, null, false, false);
        }
    }

    @FunctionalInterface
    interface Op {
        Map<String, Object> handle(Request r);
    }

    // ---------------------------------------------------------------------------------------
    // State

    /** A registered user (one per phone number); the wallet is part of it. */
    static final class User {
        int id;
        String phone;
        String username;
        String src = "";
        String realname = "";
        String address = "";
        String identification = "";
        String email = "";
        double balance;
        double frozenAmount;
        int points;
        int isVip;
        int vipMenuId;
        String vipStart = "";
        String vipEnd = "";
        int fbMaxNum = 3;
        int qbMaxNum = 3;
        int efFb = 2;
        int efQd = 2;
        /** The session code: the login code the server accepted last; null when logged out. */
        String yzcode;
        String regTime;
        String lastLogin = "";
        /** Day of the last sign-in and its time ("yyyy-MM-dd HH:mm:ss"). */
        LocalDate signDay;
        String signTime = "";
        String city = "";
        String lastBeat = "";
    }

    static final class PendingCode {
        final String code;
        final LocalDateTime made;
        int attempts;

        PendingCode(String code, LocalDateTime made) {
            this.code = code;
            this.made = made;
        }
    }

    static final class Image {
        final byte[] data;
        final String type;

        Image(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private final Object lock = new Object();
    final Map<Integer, Op> ops = new HashMap<>();
    private final Map<Integer, Integer> received = new java.util.concurrent.ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    final AtomicInteger nextId = new AtomicInteger(1000);
    volatile Clock clock = Clock.systemDefaultZone();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, PendingCode> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    /** Devices seen by op 0, by their "sign" (session id). */
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    /** Games: id, game, src. */
    final List<Map<String, Object>> games = new ArrayList<>();
    /** Game servers ("gs"): id, area, gameid, parentid (0 = top level). */
    final List<Map<String, Object>> servers = new ArrayList<>();
    /** Home slide-show ads: id, src, title. */
    final List<Map<String, Object>> ads = new ArrayList<>();
    /** Published play-for-hire orders ("commo"/"onecom" items): id, consignor (user id), game,
     *  gamename, title, area, line, type, price, cash_deposit, status (0-1 open, 2-4 running,
     *  5 unfinished, 6 finished), src, creationtime, ... */
    final List<Map<String, Object>> orders = new ArrayList<>();
    /** Grabs of orders ("gorder" items): id, commoid, userid, status, gettime, ... */
    final List<Map<String, Object>> grabs = new ArrayList<>();
    /** Appeals ("qsdata"): qsid, commoid, consignor, grabber, qsstatus, ... */
    final List<Map<String, Object>> appeals = new ArrayList<>();
    /** Mall goods ("goods" items) and mall orders ("mygoods" items: order_id, user_id, ...). */
    final List<Map<String, Object>> goods = new ArrayList<>();
    final List<Map<String, Object>> mallOrders = new ArrayList<>();
    /** Goods reviews (op 37; op 24's "PJinfo" items): goods_id, user_id, username, src, addTime, evaluate_info, ... */
    final List<Map<String, Object>> goodsReviews = new ArrayList<>();
    /** Shipping addresses ("addrs" items): id, user_id, trueName, mobile, ... */
    final List<Map<String, Object>> addresses = new ArrayList<>();
    /** Bills: balance ("ybills": uid, amount, ...), points ("dbills": uid, num, ...), frozen. */
    final List<Map<String, Object>> balanceBills = new ArrayList<>();
    final List<Map<String, Object>> pointBills = new ArrayList<>();
    final List<Map<String, Object>> frozenBills = new ArrayList<>();
    /** Payments by WeChat / Alipay waiting for the app's check (op 33 / 34), by out_trade_no. */
    final Map<String, WalletOps.Payment> payments = new LinkedHashMap<>();
    final Map<String, Image> images = new HashMap<>();
    final Map<String, Image> mallImages = new HashMap<>();
    /** Feedback (op 8, ProfileOps) and the newest released version op 48 offers. */
    final List<Map<String, Object>> feedbacks = new ArrayList<>();
    volatile String latestVersion = System.getProperty("zentanix.latest", APP_VERSION);

    private final HttpServer http;
    private final ExecutorService pool;

    private StandInServer(int port) throws IOException {
        registerOps();
        seed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in server: cannot listen on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/": the value for the system property "zentanix.server". */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Points the app (InitializedData.getHttpPost / ImageUri / mallUri) at this server. */
    public StandInServer useAsAppServer() {
        System.setProperty("zentanix.server", baseUrl());
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The last login code made for phone by op 7 (null if none). */
    /** How many requests of an op arrived (what a caller can check reached the server). */
    public int received(int op) {
        Integer n = received.get(op);
        return n == null ? 0 : n;
    }

    public String lastCode(String phone) {
        synchronized (lock) {
            return lastCodes.get(phone);
        }
    }

    /** Replaces the clock (tests: another day for the daily sign-in). */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /**
     * Test set-up: the (logged-in once) user of phone has grabbed one order of another publisher
     * per pair {order status, grab status}, as the whole order flow would leave them.
     */
    public void giveGrabbedOrders(String phone, int[]... statuses) {
        synchronized (lock) {
            User u = users.get(phone);
            for (int[] st : statuses) {
                Map<String, Object> order = new LinkedHashMap<>();
                int id = newId();
                order.put("id", id);
                order.put("consignor", 0);
                order.put("game", games.get(0).get("id"));
                order.put("gamename", games.get(0).get("game"));
                order.put("title", "代打上王者" + id);
                order.put("area", "微信区");
                order.put("line", "");
                order.put("type", 1);
                order.put("price", 12.5);
                order.put("cash_deposit", 5);
                order.put("status", st[0]);
                order.put("creationtime", now());
                orders.add(order);
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("id", newId());
                g.put("commoid", id);
                g.put("userid", u.id);
                g.put("status", st[1]);
                g.put("gettime", now());
                grabs.add(g);
            }
        }
    }

    /** Tests' setup (the mall's and the wallet's own steps are long): the logged-in user tops up
     *  the price and buys one of the goods from the balance (op 32) for a typed receiver;
     *  answers the order's order_id. */
    public String buyGoodsForTest(String phone, int goodsId) {
        synchronized (lock) {
            User u = users.get(phone);
            Map<String, Object> g = findById(goods, "id", goodsId);
            double price = money(MallOps.price(g.get("goods_current_price")) + MallOps.shipFee(g));
            u.balance = money(u.balance + price);
            WalletOps.balanceBill(this, u, "充值", "充值", price);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", goodsId);
            data.put("count", 1);
            data.put("payType", 0);
            data.put("shuname", "收货人：张三");
            data.put("shuaddr", "收货地址：深圳市南山区科技园1号");
            data.put("shphone", "13900000000");
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("mobile", phone);
            payload.put("yzcode", u.yzcode);
            payload.put("data", data);
            Map<String, Object> reply = MallOps.order(this,
                    new Request(32, "op32", "/loadsource", payload, new HashMap<>(), new HashMap<>()));
            return text(((Map<?, ?>) reply.get("mn_o")).get("order_id"));
        }
    }

    /**
     * Test setup: a paid order of the publisher as ops 9, 10, 12, 16 and 13 leave it: the grabber
     * chosen, started and submitted with as many screenshots as the order has pictures (order 4,
     * in acceptance; grab 3). Each user (made as at the first login when new) is first given the
     * money the order freezes on them: the price on the publisher, the deposit on the grabber.
     * Answers the order's id.
     */
    public int seedOrderInAcceptance(String publisher, String grabber, double price, double deposit, int pictures) {
        synchronized (lock) {
            String[] phones = { publisher, grabber };
            User[] party = new User[2];
            for (int k = 0; k < 2; k++) {
                party[k] = users.get(phones[k]);
                if (party[k] == null) {
                    party[k] = new User();
                    party[k].id = nextId.incrementAndGet();
                    party[k].phone = phones[k];
                    party[k].username = "玩家" + phones[k].substring(phones[k].length() - 4);
                    party[k].regTime = now();
                    users.put(phones[k], party[k]);
                }
            }
            int id = newId(), grabId = newId();
            String now = now(), title = "验收订单" + id;
            StringBuilder src = new StringBuilder(), shots = new StringBuilder();
            for (int k = 0; k < pictures; k++) {
                String pic = "pic" + newId() + ".png", shot = "shot" + newId() + ".png";
                images.put(pic, new Image(Png.tile(200, 200, 0x3366cc), "image/png"));
                images.put(shot, new Image(Png.tile(200, 200, 0x33cc66), "image/png"));
                src.append(k > 0 ? "," : "").append(pic);
                shots.append(k > 0 ? "," : "").append(shot);
            }
            Map<String, Object> order = new LinkedHashMap<>();
            Object[] fields = { "id", id, "consignor", party[0].id, "game", 1, "gamename", "王者荣耀", "title", title,
                "area", "微信区", "line", "微信1区", "type", 1, "price", money(price), "cash_deposit", money(deposit),
                "period", 1, "endtime", LocalDateTime.now(clock).plusDays(2).format(TIME), "details", "上到钻石|不要开挂",
                "src", src.toString(), "status", 4, "creationtime", now, "orderid", grabId, "maketime", now, "starttime", now };
            for (int k = 0; k < fields.length; k += 2) order.put((String) fields[k], fields[k + 1]);
            OrderOps.normalize(order);
            orders.add(order);
            Map<String, Object> grab = new LinkedHashMap<>();
            Object[] grabFields = { "id", grabId, "commoid", id, "userid", party[1].id, "consignee", party[1].id,
                "status", 3, "gettime", now, "orderNumber", "D" + id + "W" + party[0].id + "A" + grabber,
                "remark1", "该用户很懒！没有留言", "daibei", OrderOps.DAIBEI_PAID, "gameuser", "zx" + grabId,
                "gamepwd", "pw" + grabId, "starttime", now, "src1", shots.toString(), "overtime", now };
            for (int k = 0; k < grabFields.length; k += 2) grab.put((String) grabFields[k], grabFields[k + 1]);
            grabs.add(grab);
            double[] amounts = { money(price), money(deposit) };
            String[] reasons = { "发布代玩：", "代玩保证金：" };
            for (int k = 0; k < 2; k++) {
                party[k].balance = money(party[k].balance + amounts[k]);
                party[k].frozenAmount = money(party[k].frozenAmount + amounts[k]);
                Map<String, Object> f = new LinkedHashMap<>();
                Object[] frozenFields = { "id", newId(), "uid", party[k].id, "commoid", id, "title", reasons[k] + title,
                    "amount", amounts[k], "status", 4, "ctime", now, "remark", "" };
                for (int j = 0; j < frozenFields.length; j += 2) f.put((String) frozenFields[j], frozenFields[j + 1]);
                frozenBills.add(f);
            }
            return id;
        }
    }

    /** Test set-up: an open order of a user who has logged in, as op 9 stores it (without the
     *  form's four pictures: two), in game gameId; a paid one (type 1) costs 30 with a deposit
     *  of 20, the price credited and frozen as a recharge and op 9 would. Answers its id. */
    public int seedOrder(String phone, int gameId, int type, String title) {
        synchronized (lock) {
            User u = users.get(phone);
            Map<String, Object> o = new LinkedHashMap<>();
            int id = newId();
            String src = "o" + id + "a.png,o" + id + "b.png";
            for (String name : src.split(",")) images.put(name, new Image(Png.tile(64, 64, 0x3366cc), "image/png"));
            o.put("id", id);
            o.put("consignor", u.id);
            o.put("game", gameId);
            o.put("gamename", findById(games, "id", gameId).get("game"));
            o.put("title", title);
            o.put("area", "电信区");
            o.put("line", "电信1区");
            o.put("type", type);
            o.put("price", type == 0 ? 0.0 : 30.0);
            o.put("cash_deposit", type == 0 ? 0.0 : 20.0);
            o.put("period", 2);
            o.put("endtime", LocalDateTime.now(clock).plusDays(5).format(TIME));
            o.put("details", "打到王者|不能掉星");
            o.put("src", src);
            o.put("status", 0);
            o.put("creationtime", now());
            OrderOps.normalize(o);
            orders.add(o);
            if (type != 0) {
                u.balance = money(u.balance + 30);
                u.frozenAmount = money(u.frozenAmount + 30);
            }
            return id;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        StandInServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Zentanix stand-in server listening on " + server.baseUrl()
                + " (the app's -Dzentanix.server=" + server.baseUrl() + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------
    // Ops

    private void registerOps() {
        ops.put(0, this::loadData);
        ops.put(1, this::heartbeat);
        ops.put(2, this::login);
        ops.put(3, this::syncLogin);
        ops.put(5, this::gameList);
        ops.put(7, this::sendCode);
        ops.put(28, this::refreshUser);
        ops.put(40, this::signIn);
        ops.put(47, this::logout);
        MallOps.register(this);
        AppealOps.register(this);
        BoughtOps.register(this);
        WalletOps.register(this);
        ProfileOps.register(this);
        OrderOps.register(this);
        PublishOps.register(this);
    }

    /** op 0: load data at start: games, servers, ads, open orders, version. */
    private Map<String, Object> loadData(Request r) {
        Map<String, Object> device = new LinkedHashMap<>(r.dataMap());
        String sign = text(device.get("sign"));
        if (sign.isEmpty()) sign = text(r.payload.get("sid"));
        device.put("seen", now());
        if (!sign.isEmpty()) devices.put(sign, device);
        Map<String, Object> reply = ok();
        putCatalog(reply);
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("app_ver", APP_VERSION);
        reply.put("version", version);
        // the update check at start: an empty update, or the newer version's package
        reply.put("update", ProfileOps.updateCheck(this, r).get("update"));
        return reply;
    }

    /** op 1: location heartbeat of a logged-in user. */
    private Map<String, Object> heartbeat(Request r) {
        User u = requireUser(r);
        String city = r.str("city");
        if (city.isEmpty()) city = r.str("location");
        if (!city.isEmpty()) u.city = city;
        u.lastBeat = now();
        return ok();
    }

    /** op 2: login with phone + the code op 7 made for it; answers myinfo and the user's lists. */
    private Map<String, Object> login(Request r) {
        String phone = r.str("phone").trim();
        String code = r.str("code").trim();
        if (!PHONE.matcher(phone).matches()) throw refuse("手机号码格式不正确");
        if (code.isEmpty()) throw refuse("请输入验证码");
        PendingCode pending = codes.get(phone);
        if (pending == null) throw refuse("请先获取验证码");
        if (Duration.between(pending.made, LocalDateTime.now(clock)).compareTo(CODE_LIFETIME) > 0) {
            codes.remove(phone);
            throw refuse("验证码已过期，请重新获取");
        }
        if (!pending.code.equals(code)) {
            if (++pending.attempts >= CODE_ATTEMPTS) {
                codes.remove(phone);
                throw refuse("验证码错误次数过多，请重新获取");
            }
            throw refuse("验证码错误");
        }
        codes.remove(phone);
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.id = nextId.incrementAndGet();
            u.phone = phone;
            u.username = "玩家" + phone.substring(phone.length() - 4);
            u.regTime = now();
            users.put(phone, u);
        }
        u.yzcode = code;
        u.lastLogin = now();
        return userReply(u);
    }

    /** op 3: sync a stored login (mobile + yzcode of the payload). */
    private Map<String, Object> syncLogin(Request r) {
        User u = requireUser(r);
        u.lastLogin = now();
        return userReply(u);
    }

    /** op 5: the games of the home tab ("datas", each with its open orders in "num"). */
    private Map<String, Object> gameList(Request r) {
        Map<String, Object> reply = ok();
        reply.put("datas", gamesWithCounts());
        reply.put("commo", openOrders());
        return reply;
    }

    /** op 7: makes a 6-digit login code for the phone, prints it and keeps it. */
    private Map<String, Object> sendCode(Request r) {
        String phone = r.str("phone").trim();
        if (!PHONE.matcher(phone).matches()) throw refuse("手机号码格式不正确");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(phone, new PendingCode(code, LocalDateTime.now(clock)));
        lastCodes.put(phone, code);
        System.out.println("[stand-in SMS] login code for " + phone + ": " + code);
        return ok();
    }

    /** op 28: the user's data again: myinfo and the user's lists. */
    private Map<String, Object> refreshUser(Request r) {
        return userReply(requireUser(r));
    }

    /** op 40: daily sign-in: +3 points and +3 grabs today; once per day. */
    private Map<String, Object> signIn(Request r) {
        User u = requireUser(r);
        LocalDate today = LocalDate.now(clock);
        if (today.equals(u.signDay)) throw refuse("今天已经签到过了，明天再来吧！");
        u.signDay = today;
        u.signTime = now();
        pointBill(u, SIGN_IN_POINTS, "每日签到", "签到", "QD" + today.format(DAY_CODE) + u.id, null);
        Map<String, Object> reply = ok();
        reply.put("myinfo", myinfo(u));
        reply.put("dbills", mine(pointBills, "uid", u));
        return reply;
    }

    /** op 47: logout report: ends the session (the app clears its side by doSomething()). */
    private Map<String, Object> logout(Request r) {
        User u = sessionUser(r);
        if (u != null) u.yzcode = null;
        return ok();
    }

    // ---------------------------------------------------------------------------------------
    // Replies and lists

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", SUCCESS);
        return m;
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", message);
        return m;
    }

    static Refusal refuse(String message) {
        return new Refusal(message);
    }

    /** The user whose stored login (mobile + yzcode) the payload carries, or null. */
    User sessionUser(Request r) {
        User u = users.get(r.mobile());
        if (u == null || u.yzcode == null || !u.yzcode.equals(r.yzcode())) return null;
        return u;
    }

    User requireUser(Request r) {
        User u = sessionUser(r);
        if (u == null) throw refuse("登录已失效，请重新登录");
        return u;
    }

    /** success + myinfo + the user's lists. */
    Map<String, Object> userReply(User u) {
        Map<String, Object> reply = ok();
        reply.put("myinfo", myinfo(u));
        putUserLists(reply, u);
        reply.put("rchgds", WalletOps.RECHARGE_GOODS);
        return reply;
    }

    /** myinfo as its readers read it (realname, address, identification, email XOR 't'). */
    Map<String, Object> myinfo(User u) {
        BoughtOps.sellerActs(this);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("phone", u.phone);
        m.put("username", u.username);
        m.put("src", u.src);
        m.put("realname", xorT(u.realname));
        m.put("address", xorT(u.address));
        m.put("identification", xorT(u.identification));
        m.put("email", xorT(u.email));
        m.put("balance", money(u.balance));
        m.put("frozen_amount", money(u.frozenAmount));
        m.put("points", u.points);
        m.put("isVip", u.isVip);
        m.put("vip_menu_id", u.vipMenuId);
        m.put("vip_stime", u.vipStart);
        m.put("vip_etime", u.vipEnd);
        m.put("fb_maxNum", u.fbMaxNum);
        m.put("qb_maxNum", u.qbMaxNum);
        m.put("ef_fb", u.efFb);
        m.put("ef_qd", u.efQd);
        if (signedInToday(u)) m.put("ctime", u.signTime);
        m.put("regtime", u.regTime);
        return m;
    }

    boolean signedInToday(User u) {
        return LocalDate.now(clock).equals(u.signDay);
    }

    /** How many orders the user may grab today (qb_maxNum, +3 after today's sign-in). */
    int grabQuota(User u) {
        return u.qbMaxNum + (signedInToday(u) ? SIGN_IN_GRABS : 0);
    }

    /** mygoods, fbzcommo, fbzqscommo, qbzcommo, qbzqscommo, addrs, ybills, dbills, frozen. */
    void putUserLists(Map<String, Object> reply, User u) {
        BoughtOps.sellerActs(this);
        reply.put("mygoods", mine(mallOrders, "user_id", u));
        reply.put("fbzcommo", mine(orders, "consignor", u));
        reply.put("fbzqscommo", mine(appeals, "consignor", u));
        List<Map<String, Object>> grabbed = new ArrayList<>();
        for (Map<String, Object> g : grabs) {
            if (!sameId(g.get("userid"), u.id)) continue;
            Map<String, Object> order = findById(orders, "id", g.get("commoid"));
            if (order == null) continue;
            Map<String, Object> item = new LinkedHashMap<>(order);
            item.put("o_id", g.get("id"));
            item.put("o_status", g.get("status"));
            item.put("gettime", g.get("gettime"));
            item.put("orderNumber", g.get("orderNumber"));
            grabbed.add(item);
        }
        reply.put("qbzcommo", grabbed);
        reply.put("qbzqscommo", mine(appeals, "grabber", u));
        reply.put("addrs", mine(addresses, "user_id", u));
        reply.put("ybills", mine(balanceBills, "uid", u));
        reply.put("dbills", mine(pointBills, "uid", u));
        reply.put("frozen", mine(frozenBills, "uid", u));
    }

    /** datas, gs, ads, commo. */
    void putCatalog(Map<String, Object> reply) {
        reply.put("datas", gamesWithCounts());
        reply.put("gs", servers);
        reply.put("ads", ads);
        reply.put("commo", openOrders());
    }

    static boolean isOpen(Map<String, Object> order) {
        long status = number(order.get("status"), -1);
        return status == 0 || status == 1;
    }

    List<Map<String, Object>> openOrders() {
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (isOpen(o)) open.add(o);
        }
        return open;
    }

    /** The games, each with "num" = how many open orders it has. */
    List<Map<String, Object>> gamesWithCounts() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : games) {
            int n = 0;
            for (Map<String, Object> o : orders) {
                if (isOpen(o) && sameId(o.get("game"), g.get("id"))) n++;
            }
            Map<String, Object> item = new LinkedHashMap<>(g);
            item.put("num", n);
            list.add(item);
        }
        return list;
    }

    static List<Map<String, Object>> mine(List<Map<String, Object>> list, String key, User u) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> m : list) {
            if (sameId(m.get(key), u.id)) r.add(m);
        }
        return r;
    }

    static Map<String, Object> findById(List<Map<String, Object>> list, String key, Object id) {
        for (Map<String, Object> m : list) {
            if (sameId(m.get(key), id)) return m;
        }
        return null;
    }

    static boolean sameId(Object a, Object b) {
        return a != null && b != null && text(a).equals(text(b));
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    String now() {
        return LocalDateTime.now(clock).format(TIME);
    }

    int newId() {
        return nextId.incrementAndGet();
    }

    /** A 代贝 change: the user's points move by num and a "dbills" entry records it (mxid: the
     *  bill's own id unless given). */
    void pointBill(User u, long num, String title, String paystyle, Object tradeNo, Object mxid) {
        u.points += (int) num;
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("id", newId());
        bill.put("uid", u.id);
        bill.put("mxid", mxid != null ? mxid : bill.get("id"));
        bill.put("num", num);
        bill.put("title", title);
        bill.put("paystyle", paystyle);
        bill.put("trade_no", tradeNo);
        bill.put("trade_time", now());
        pointBills.add(bill);
    }

    /** Text of a JSON value ("" for null; integral numbers without ".0"). */
    static String text(Object v) {
        if (v == null) return "";
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
            return Long.toString(((Double) v).longValue());
        }
        return v.toString();
    }

    static long number(Object v, long def) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return Long.parseLong(text(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double money(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    /** Each character XOR 't' (the app undoes it with FileTool.convertMD5). */
    static String xorT(String s) {
        if (s == null) return "";
        char[] c = s.toCharArray();
        for (int k = 0; k < c.length; k++) c[k] = (char) (c[k] ^ 't');
        return new String(c);
    }

    /** Stores an uploaded image part under a new name and answers the name (for ImageUri). */
    String saveImage(Multipart.Part part) {
        String ext = "jpg";
        if (part.filename != null && part.filename.lastIndexOf('.') >= 0) {
            ext = part.filename.substring(part.filename.lastIndexOf('.') + 1);
        } else if (part.contentType != null && part.contentType.startsWith("image/")) {
            ext = part.contentType.substring(6);
        } else if (part.filename != null && !part.filename.isEmpty() && part.filename.matches("[A-Za-z0-9]+")) {
            ext = part.filename; // HeadImageUploadTask names the file by its format ("jpg")
        }
        ext = ext.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        if (ext.isEmpty() || ext.equals("jpeg")) ext = "jpg";
        String name = "up" + newId() + "." + ext;
        images.put(name, new Image(part.data, "image/" + (ext.equals("jpg") ? "jpeg" : ext)));
        return name;
    }

    // ---------------------------------------------------------------------------------------
    // Seed data

    private void seed() {
        String[][] gameSeeds = {
            { "王者荣耀", "微信区", "QQ区" },
            { "英雄联盟", "电信区", "网通区" },
            { "和平精英", "微信区", "QQ区" },
            { "穿越火线", "电信区", "网通区" },
            { "地下城与勇士", "电信区", "网通区" },
            { "梦幻西游", "电信区", "网通区" },
        };
        int[] colors = { 0xd9534f, 0x337ab7, 0xf0ad4e, 0x5cb85c, 0x8e44ad, 0x16a085 };
        int serverId = 0;
        for (int g = 0; g < gameSeeds.length; g++) {
            int gameId = g + 1;
            String src = "game" + gameId + ".png";
            images.put(src, new Image(Png.tile(200, 200, colors[g]), "image/png"));
            Map<String, Object> game = new LinkedHashMap<>();
            game.put("id", gameId);
            game.put("game", gameSeeds[g][0]);
            game.put("src", src);
            games.add(game);
            for (int a = 1; a < gameSeeds[g].length; a++) {
                int areaId = ++serverId;
                servers.add(server(areaId, gameSeeds[g][a], gameId, 0));
                for (int z = 1; z <= 2; z++) {
                    servers.add(server(++serverId, gameSeeds[g][a].replace("区", "") + z + "区", gameId, areaId));
                }
            }
        }
        String[] adTitles = { "新人注册送代贝", "每日签到领积分", "发单抢单两不误" };
        int[] adColors = { 0xe67e22, 0x2980b9, 0x27ae60 };
        for (int k = 0; k < adTitles.length; k++) {
            String src = "ad" + (k + 1) + ".png";
            images.put(src, new Image(Png.tile(640, 240, adColors[k]), "image/png"));
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("id", k + 1);
            ad.put("src", src);
            ad.put("title", adTitles[k]);
            ads.add(ad);
        }
    }

    private static Map<String, Object> server(int id, String area, int gameId, int parentId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("area", area);
        m.put("gameid", gameId);
        m.put("parentid", parentId);
        return m;
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private void exchange(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            if (method.equals("POST") && (path.equals("/loadsource") || path.equals("/upload"))) {
                post(ex, path);
            } else if ((method.equals("GET") || method.equals("HEAD")) && path.startsWith("/images/")) {
                Image img;
                synchronized (lock) {
                    img = images.get(path.substring("/images/".length()));
                }
                sendImage(ex, img);
            } else if ((method.equals("GET") || method.equals("HEAD")) && path.startsWith("/mall/")) {
                Image img;
                synchronized (lock) {
                    img = mallImages.get(path.substring("/mall/".length()));
                }
                sendImage(ex, img);
            } else if (method.equals("GET") && path.equals("/")) {
                send(ex, 200, "text/plain; charset=UTF-8",
                        "Zentanix stand-in server: POST /loadsource, POST /upload, GET /images/<name>, GET /mall/<path>/<name>\n"
                                .getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // connection gone
            }
        } finally {
            ex.close();
        }
    }

    private void post(HttpExchange ex, String path) throws IOException {
        byte[] body = readBody(ex.getRequestBody());
        if (body == null) {
            send(ex, 413, "text/plain; charset=UTF-8", "too large\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> reply;
        String logOp = "?";
        try {
            Request r = decode(path, body, ex.getRequestHeaders().getFirst("Content-Type"));
            logOp = r.op >= 0 ? Integer.toString(r.op) : r.opName;
            reply = answer(r);
        } catch (IllegalArgumentException e) {
            reply = error("请求格式错误");
            logOp = "bad request (" + e.getMessage() + ")";
        }
        System.out.println("[stand-in] " + path + " op " + logOp + ": " + reply.get("result"));
        byte[] json;
        synchronized (lock) { // replies may hold the server's own lists
            json = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, "text/plain; charset=UTF-8",
                Base64.getEncoder().encode(json));
    }

    /** Decodes a post: the payload part ("req" on /upload, else the first text part other
     *  than "fileinfo"), its op, the fileinfo and the parts. */
    Request decode(String path, byte[] body, String contentType) {
        Map<String, Multipart.Part> parts = Multipart.parse(body, contentType);
        Multipart.Part payloadPart = parts.get("req");
        if (payloadPart == null || payloadPart.isFile()) {
            payloadPart = null;
            for (Multipart.Part p : parts.values()) {
                if (!p.isFile() && !p.name.equals("fileinfo") && !p.name.equals("headimg")) {
                    payloadPart = p;
                    break;
                }
            }
        }
        if (payloadPart == null) throw new IllegalArgumentException("no payload part in " + Multipart.names(parts));
        Map<String, Object> payload = Json.parseObject(payloadPart.text());
        String opName = text(payload.get("op"));
        if (opName.isEmpty()) opName = payloadPart.name;
        Map<String, Object> fileinfo = new LinkedHashMap<>();
        Multipart.Part fi = parts.get("fileinfo");
        if (fi != null) {
            try {
                fileinfo = Json.parseObject(fi.text());
            } catch (IllegalArgumentException ignored) {
                // keep {}
            }
        }
        return new Request(opNumber(opName), opName, path, payload, parts, fileinfo);
    }

    /** "op<n>" is op n; a profile field name (hex(1..6)) is op 6; else -1. */
    static int opNumber(String name) {
        Matcher m = OP_NAME.matcher(name);
        if (m.matches()) {
            try {
                return Integer.parseInt(m.group(1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return PROFILE_FIELDS.contains(name) ? 6 : -1;
    }

    /** Runs the op under the lock; refusals become {"result": message}. */
    Map<String, Object> answer(Request r) {
        received.merge(r.op, 1, Integer::sum);
        Op op = ops.get(r.op);
        if (op == null) return error("暂不支持该操作（" + r.opName + "）");
        synchronized (lock) {
            try {
                return op.handle(r);
            } catch (Refusal x) {
                return error(x.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                return error("服务器内部错误，请稍后再试");
            }
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) != -1) {
            if (out.size() + n > MAX_BODY) return null;
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendImage(HttpExchange ex, Image img) throws IOException {
        if (img == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "no such image\n".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, img.type, img.data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
