/*
 * Part of the stand-in for the shop's server (not available): the wallet's ops. The user's
 * wallet data (myinfo balance / frozen_amount / points, the bills ybills / dbills / frozen and
 * the recharge packages rchgds) goes out with every userReply, so op 28 (refresh) answers it.
 *
 *   31  recharge order: a package of RECHARGE_GOODS and a quantity, paid by WeChat (payType 1,
 *       answers "mypay") or Alipay (payType 2, answers "payInfo", out_trade_no, price, title).
 *   33  the check of a WeChat payment: the app reports out_trade_no and the pay response's
 *       errCode (retCode); only errCode 0 (what the WeChat stand-in answers when a test made the
 *       payment) settles the payment.
 *   34  the check of an Alipay payment: the app reports the raw PayTask answer (resultInfo);
 *       only resultStatus={9000} with the order string this server signed for that
 *       out_trade_no as result (what the PayTask stand-in answers when a test made the payment)
 *       settles it.
 *   43  VIP order: from the balance (payType 0) settled at once (answers out_trade_no, price,
 *       title), too little available balance refused; by WeChat / Alipay as for op 31, settled
 *       by op 33 / 34.
 *   44  withdrawal to a bank card or Alipay: the amount leaves the balance as a ybills entry;
 *       more than the available balance (balance - frozen_amount) is refused.
 *
 * Payments made by other ops (e.g. a mall order paid by WeChat or Alipay) use startPayment: it
 * answers the keys the app's handler reads and op 33 / 34 run the given settle function once
 * the payment is confirmed.
 */
package com.zentanix.standin;

import com.zentanix.standin.StandInServer.Request;
import com.zentanix.standin.StandInServer.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class WalletOps {

    static final int PAY_BALANCE = 0;
    static final int PAY_WECHAT = 1;
    static final int PAY_ALIPAY = 2;
    /** The model the app reports with a payment check: 0 wallet, 1 mall order, 2 VIP. */
    static final int MODEL_WALLET = 0;
    static final int MODEL_ORDER = 1;
    static final int MODEL_VIP = 2;

    /** Recharge packages ("rchgds"): the app sends the 1-based position as goodsid. */
    static final List<Map<String, Object>> RECHARGE_GOODS = Collections.unmodifiableList(List.of(
            rechargeGoods(1, "充值50元", 50, 50, 1),
            rechargeGoods(2, "充值100元（98折）", 100, 100, 0.98),
            rechargeGoods(3, "充值200元送10元", 200, 210, 1),
            rechargeGoods(4, "充值500元送30元", 500, 530, 1)));

    /** VIP packages by menu id (MyVipActivity: mounthbuy 500, mounthsbuy 5000, yearbuy 9800). */
    static final String[] VIP_NAMES = { "", "基础套餐", "中级套餐", "高级套餐" };
    static final double[] VIP_PRICES = { 0, 500, 5000, 9800 };
    static final int[] VIP_MONTHS = { 0, 1, 3, 12 };
    /** Daily limits a VIP level gives (MyVipActivity's privileges texts). */
    static final int[] VIP_PUBLISH = { 0, 10, 15, 15 };
    static final int[] VIP_GRAB = { 0, 20, 40, 40 };

    private static final DateTimeFormatter TRADE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final String WX_APP_ID = "wxstandin0000000";
    private static final String WX_PARTNER_ID = "1900000000";

    /** A payment the app makes through WeChat or Alipay, open until op 33 / 34 confirms it. */
    static final class Payment {
        String outTradeNo;
        int uid;
        int payType;
        int model;
        double price;
        String title;
        /** The signed order string handed to PayTask (Alipay). */
        String payInfo = "";
        /** The prepay id handed to WeChat. */
        String prepayId = "";
        boolean paid;
        String paidTime = "";
        /** Runs once when the payment is confirmed; answers the check's reply. */
        Function<Payment, Map<String, Object>> settle;
    }

    /** The key of this server's order signatures (sign). */
    private static final byte[] SECRET = java.util.UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private final StandInServer s;
    /** Withdrawal requests (op 44): uid, order_num, bank, accounts, account_name, address, amount, ctime. */
    final List<Map<String, Object>> withdrawals = new ArrayList<>();

    private WalletOps(StandInServer s) {
        this.s = s;
    }

    static void register(final StandInServer s) {
        final WalletOps w = new WalletOps(s);
        s.ops.put(31, w::recharge);
        s.ops.put(33, w::checkWeChat);
        s.ops.put(34, w::checkAlipay);
        s.ops.put(43, w::vipOrder);
        s.ops.put(44, w::withdraw);
    }

    // ---------------------------------------------------------------------------------------
    // Ops

    /** op 31: a recharge order paid by WeChat or Alipay; the balance grows by the packages' worth. */
    private Map<String, Object> recharge(Request r) {
        User u = s.requireUser(r);
        int payType = (int) StandInServer.number(r.dataMap().get("payType"), -1);
        if (payType != PAY_WECHAT && payType != PAY_ALIPAY) throw StandInServer.refuse("请选择微信或支付宝支付");
        long goodsId = StandInServer.number(r.dataMap().get("goodsid"), 0);
        Map<String, Object> goods = StandInServer.findById(RECHARGE_GOODS, "id", goodsId);
        if (goods == null) throw StandInServer.refuse("请选择充值方式！");
        long num = StandInServer.number(r.dataMap().get("num"), 0);
        if (num < 1 || num > 100) throw StandInServer.refuse("充值数量须在1到100之间");
        double unitPrice = ((Number) goods.get("price")).doubleValue() * ((Number) goods.get("discount")).doubleValue();
        final double price = StandInServer.money(unitPrice * num);
        final double worth = StandInServer.money(((Number) goods.get("worth")).doubleValue() * num);
        String title = "代玩账户充值" + String.format(Locale.ROOT, "%.2f", worth) + "元";
        final String billTitle = payType == PAY_WECHAT ? "微信充值" : "支付宝充值";
        return startPayment(s, u, payType, MODEL_WALLET, "CZ", price, title, p -> {
            User owner = userById(p.uid);
            owner.balance = StandInServer.money(owner.balance + worth);
            balanceBill(s, owner, billTitle, "充值", worth);
            return s.userReply(owner);
        });
    }

    /** op 33: the server's check of a WeChat payment. */
    private Map<String, Object> checkWeChat(Request r) {
        User u = s.requireUser(r);
        Payment p = openPayment(u, r.str("out_trade_no"), PAY_WECHAT);
        long retCode = StandInServer.number(r.dataMap().get("retCode"), -1);
        if (retCode != 0) throw StandInServer.refuse("支付未完成，未收到微信付款");
        return settle(p);
    }

    /** op 34: the server's check of an Alipay payment against the order string it signed. */
    private Map<String, Object> checkAlipay(Request r) {
        User u = s.requireUser(r);
        Payment p = openPayment(u, r.str("out_trade_no"), PAY_ALIPAY);
        String resultInfo = r.str("resultInfo");
        if (!"9000".equals(field(resultInfo, "resultStatus")) || !p.payInfo.equals(field(resultInfo, "result"))) {
            throw StandInServer.refuse("支付未完成，未收到支付宝付款");
        }
        return settle(p);
    }

    /** op 43: a VIP package; from the balance it is settled at once. */
    private Map<String, Object> vipOrder(Request r) {
        User u = s.requireUser(r);
        final int menu = (int) StandInServer.number(r.dataMap().get("menu"), 0);
        if (menu < 1 || menu >= VIP_NAMES.length) throw StandInServer.refuse("请选择VIP套餐");
        int payType = (int) StandInServer.number(r.dataMap().get("payType"), -1);
        final double price = VIP_PRICES[menu];
        String title = "代玩VIP" + VIP_NAMES[menu] + "（" + VIP_MONTHS[menu] + "个月）";
        if (payType == PAY_BALANCE) {
            if (available(u) < price) throw StandInServer.refuse("余额不足，请充值！或者选择其他支付方式。");
            u.balance = StandInServer.money(u.balance - price);
            balanceBill(s, u, "购买" + title, "消费", -price);
            grantVip(u, menu);
            Map<String, Object> reply = s.userReply(u);
            putPayKeys(reply, r.str("order_num"), price, title);
            return reply;
        }
        if (payType != PAY_WECHAT && payType != PAY_ALIPAY) throw StandInServer.refuse("没有选择支付方式");
        Map<String, Object> reply = startPayment(s, u, payType, MODEL_VIP, "VIP", price, title, p -> {
            User owner = userById(p.uid);
            grantVip(owner, menu);
            return s.userReply(owner);
        });
        if (payType == PAY_WECHAT) {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_num", r.str("order_num"));
            order.put("out_trade_no", ((Map<?, ?>) reply.get("mypay")).get("out_trade_no"));
            order.put("menu", menu);
            order.put("price", String.format(Locale.ROOT, "%.2f", price));
            order.put("title", title);
            reply.put("orderinfo", order);
        }
        return reply;
    }

    /** op 44: withdrawal to a bank card or to Alipay. */
    private Map<String, Object> withdraw(Request r) {
        User u = s.requireUser(r);
        double amount = StandInServer.money(decimal(r.dataMap().get("amount")));
        String bank = r.str("bank").trim();
        String accounts = r.str("accounts").trim();
        String accountName = r.str("account_name").trim();
        if (!(amount > 0)) throw StandInServer.refuse("提交金额不能为零");
        if (bank.isEmpty()) throw StandInServer.refuse("请填写银行名称");
        if (accounts.isEmpty()) throw StandInServer.refuse("请填写提现账号");
        if (accountName.isEmpty()) throw StandInServer.refuse("请填写账户名");
        double available = StandInServer.money(available(u));
        if (amount > available) {
            throw StandInServer.refuse("提现金额超出可提现金额，最多可提现"
                    + String.format(Locale.ROOT, "%.2f", Math.max(available, 0)) + "元");
        }
        u.balance = StandInServer.money(u.balance - amount);
        boolean alipay = bank.equals("支付宝");
        balanceBill(s, u, alipay ? "提现到支付宝" : "提现到银行卡（" + bank + "）", "提现", -amount);
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("uid", u.id);
        w.put("order_num", r.str("order_num"));
        w.put("bank", bank);
        w.put("accounts", accounts);
        w.put("account_name", accountName);
        w.put("address", r.str("address"));
        w.put("amount", amount);
        w.put("ctime", s.now());
        withdrawals.add(w);
        return s.userReply(u);
    }

    // ---------------------------------------------------------------------------------------
    // Payments

    /**
     * Opens a payment of user u by WeChat (payType 1) or Alipay (payType 2) and answers the keys
     * the app's handler reads: "mypay" (WeChat) or "payInfo", out_trade_no, price, title
     * (Alipay). settle runs when op 33 / 34 confirms the payment.
     */
    static Map<String, Object> startPayment(StandInServer s, User u, int payType, int model, String prefix,
            double price, String title, Function<Payment, Map<String, Object>> settle) {
        Payment p = new Payment();
        p.outTradeNo = prefix + LocalDateTime.now(s.clock).format(TRADE_TIME) + s.newId();
        p.uid = u.id;
        p.payType = payType;
        p.model = model;
        p.price = StandInServer.money(price);
        p.title = title;
        p.settle = settle;
        String priceText = String.format(Locale.ROOT, "%.2f", p.price);
        Map<String, Object> reply = StandInServer.ok();
        if (payType == PAY_WECHAT) {
            p.prepayId = "wx" + LocalDateTime.now(s.clock).format(TRADE_TIME) + s.newId();
            String nonce = Long.toHexString(s.random.nextLong());
            String timestamp = Long.toString(s.clock.millis() / 1000);
            Map<String, Object> mypay = new LinkedHashMap<>();
            mypay.put("appid", WX_APP_ID);
            mypay.put("partnerid", WX_PARTNER_ID);
            mypay.put("prepayid", p.prepayId);
            mypay.put("noncestr", nonce);
            mypay.put("timestamp", timestamp);
            mypay.put("package", "Sign=WXPay");
            mypay.put("sign", sign("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + WX_PARTNER_ID + "&prepayid=" + p.prepayId + "&timestamp=" + timestamp));
            putPayKeys(mypay, p.outTradeNo, p.price, title);
            reply.put("mypay", mypay);
        } else if (payType == PAY_ALIPAY) {
            String order = "out_trade_no=\"" + p.outTradeNo + "\"&subject=\"" + title + "\"&total_fee=\"" + priceText
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            // The order string is signed with the first 16 bytes of a SHA-256 hash keyed by a
            // secret drawn at random on each start, with sign_type "standin". Alipay's
            // mobile.securitypay.pay instead expects the order string to be signed with the
            // merchant's RSA private key, with sign_type "RSA".
            p.payInfo = order + "&sign=\"" + sign(order) + "\"&sign_type=\"standin\"";
            reply.put("payInfo", p.payInfo);
            putPayKeys(reply, p.outTradeNo, p.price, title);
        } else {
            throw StandInServer.refuse("没有选择支付方式");
        }
        s.payments.put(p.outTradeNo, p);
        return reply;
    }

    /** Puts the keys the app's pay result page reads: out_trade_no, price ("%.2f"), title. */
    static void putPayKeys(Map<String, Object> reply, String outTradeNo, double price, String title) {
        reply.put("out_trade_no", outTradeNo);
        reply.put("price", String.format(Locale.ROOT, "%.2f", price));
        reply.put("title", title);
    }

    private Payment openPayment(User u, String outTradeNo, int payType) {
        Payment p = s.payments.get(outTradeNo);
        if (p == null || p.uid != u.id || p.payType != payType) throw StandInServer.refuse("订单不存在");
        if (p.paid) throw StandInServer.refuse("该订单已支付");
        return p;
    }

    private Map<String, Object> settle(Payment p) {
        p.paid = true;
        p.paidTime = s.now();
        return p.settle.apply(p);
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    /** Adds a balance bill ("ybills" item) for u: amount > 0 came in, < 0 went out. */
    static Map<String, Object> balanceBill(StandInServer s, User u, String title, String typeName, double amount) {
        Map<String, Object> bill = new LinkedHashMap<>();
        int id = s.newId();
        bill.put("id", id);
        bill.put("uid", u.id);
        bill.put("mxid", id);
        bill.put("title", title);
        bill.put("typeName", typeName);
        bill.put("amount", StandInServer.money(amount));
        bill.put("ctime", s.now());
        s.balanceBills.add(bill);
        return bill;
    }

    /** What u may spend or withdraw: the balance less its frozen part. */
    static double available(User u) {
        return u.balance - u.frozenAmount;
    }

    /** Makes u a VIP of level menu: a level-1 VIP moving up keeps half its remaining time. */
    private void grantVip(User u, int menu) {
        LocalDateTime now = LocalDateTime.now(s.clock);
        LocalDateTime end = parse(u.vipEnd);
        boolean active = u.isVip == 1 && end != null && end.isAfter(now);
        LocalDateTime newEnd;
        if (!active) {
            u.vipStart = now.format(StandInServer.TIME);
            newEnd = now.plusMonths(VIP_MONTHS[menu]);
        } else if (u.vipMenuId == 1 && menu > 1) {
            long remaining = java.time.Duration.between(now, end).getSeconds();
            newEnd = now.plusMonths(VIP_MONTHS[menu]).plusSeconds(remaining / 2);
        } else {
            newEnd = end.plusMonths(VIP_MONTHS[menu]);
        }
        u.isVip = 1;
        u.vipMenuId = menu;
        u.vipEnd = newEnd.format(StandInServer.TIME);
        u.efFb = Math.max(0, VIP_PUBLISH[menu] - u.fbMaxNum);
        u.efQd = Math.max(0, VIP_GRAB[menu] - u.qbMaxNum);
    }

    private User userById(int uid) {
        for (User u : s.users.values()) {
            if (u.id == uid) return u;
        }
        throw StandInServer.refuse("用户不存在");
    }

    private static LocalDateTime parse(String time) {
        try {
            return time == null || time.isEmpty() ? null : LocalDateTime.parse(time, StandInServer.TIME);
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    private static double decimal(Object v) {
        try {
            return Double.parseDouble(StandInServer.text(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value of key={value} in a PayTask answer (parts separated by ";"), or null. */
    private static String field(String answer, String key) {
        for (String part : answer.split(";")) {
            if (part.startsWith(key + "={") && part.endsWith("}")) {
                return part.substring(key.length() + 2, part.length() - 1);
            }
        }
        return null;
    }

    private static String sign(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(SECRET);
            byte[] d = md.digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (int k = 0; k < 16; k++) b.append(String.format(Locale.ROOT, "%02x", d[k] & 0xff));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> rechargeGoods(int id, String content, double price, double worth, double discount) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("content", content);
        m.put("price", price);
        m.put("worth", worth);
        m.put("discount", discount);
        return Collections.unmodifiableMap(m);
    }
}
