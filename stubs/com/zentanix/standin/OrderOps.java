/*
 * Part of the stand-in for the shop's server (not available): the ops of game orders after they
 * are published (the orders tab, the order detail, grabbing, choosing the grabber, starting,
 * completion, closing).
 *
 * Money follows CommissionCalc (as AppealOps): a user's balance includes the frozen part
 * (frozen_amount); the price of a paid order is frozen on the publisher when it is published
 * (op 9), the deposit on the grabber when the task starts (op 16). Frozen records ("frozen"
 * items: uid, commoid, title, amount, status, ctime, remark) carry the order's status.
 *
 * Order status: 0 recruiting, 1 recruiting with grabbers, 2 grabber chosen, 3 task running,
 * 4 completion submitted (acceptance: AppealOps), 5 not up to standard, 6 done, -1 closed.
 * The order's "orderid" is the chosen grab's id (0 none), "maketime" the time of the choice.
 * Grab status ("gorder" items; o_status in qbzcommo): 1 grabbed, 2 chosen, 3 started (also
 * while the completion is checked), 4 up to standard, 5 not, 6 dismissed by the publisher.
 *
 *   4  open orders: commo.
 *  36  one order's detail: onecom (game account and password only for the publisher and the
 *      chosen grabber) and gorder (its grabs, with the grabber's name, avatar, phone,
 *      completion rate and games).
 *  10  grab: the order must be recruiting, not the user's own, not grabbed before by the user,
 *      not full (maxapace); it uses one of the day's grabs (qb_maxNum, +3 after today's
 *      sign-in, + ef_qd while VIP); its 代贝 (20 for a free order, 10 for a paid one) are
 *      earned once the order is accepted (AppealOps);
 *      grab status 1, order status 1.
 *  12  the publisher chooses a grabber (userorderid = the grab's id) and hands over the game
 *      account and password: grab 2, order 2 with orderid and maketime.
 *  16  the chosen grabber starts the task: a paid order's deposit is frozen on the grabber
 *      (refused when the available balance is short); grab and order 3, starttime.
 *  13  the grabber applies for completion (an "upload" post), at least 3 hours after the start,
 *      with at least as many screenshots as the order's pictures and at most 8: grab src1 and
 *      overtime, order 4.
 *  38  the publisher closes a recruiting order: order -1, a paid order's price unfrozen; a
 *      refusal also answers gorder and onecom (the handler redraws from them).
 *  39  the publisher cancels the chosen grabber who has not started, 3 hours after the choice
 *      at the earliest: that grab 6 (listed, not to be chosen or grab again), order back to 1.
 * Op 28 (my orders and records) is StandInServer.refreshUser.
 */
package com.zentanix.standin;

import static com.zentanix.standin.StandInServer.findById;
import static com.zentanix.standin.StandInServer.money;
import static com.zentanix.standin.StandInServer.number;
import static com.zentanix.standin.StandInServer.refuse;
import static com.zentanix.standin.StandInServer.sameId;
import static com.zentanix.standin.StandInServer.text;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OrderOps {
    /** 代贝 a grab earns once accepted (OrderConfirmActivity's daibei: 20 free, 10 paid). */
    static final int DAIBEI_FREE = 20;
    static final int DAIBEI_PAID = 10;
    /** Grabbers an order takes when it does not say (maxapace). */
    static final int MAX_GRABBERS = 10;
    /** Hours before the grabber may apply for completion / the publisher may cancel the choice. */
    static final int WAIT_HOURS = 3;
    static final int MAX_SCREENSHOTS = 8;

    private final StandInServer s;

    private OrderOps(StandInServer s) {
        this.s = s;
    }

    static void register(final StandInServer s) {
        OrderOps o = new OrderOps(s);
        s.ops.put(4, o::openOrders);
        s.ops.put(10, o::grab);
        s.ops.put(12, o::choose);
        s.ops.put(13, o::complete);
        s.ops.put(16, o::start);
        s.ops.put(36, o::detail);
        s.ops.put(38, o::close);
        s.ops.put(39, o::cancelChoice);
    }

    // ---------------------------------------------------------------------------------------
    // Ops

    /** op 4: the open orders of the orders tab and a game's order list. */
    private Map<String, Object> openOrders(StandInServer.Request r) {
        Map<String, Object> reply = StandInServer.ok();
        reply.put("commo", commo());
        return reply;
    }

    /** op 36: one order's detail and its grabs. */
    private Map<String, Object> detail(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> order = orderOf(r.dataMap());
        Map<String, Object> reply = StandInServer.ok();
        reply.put("onecom", orderView(order, u));
        reply.put("gorder", gorder(order));
        return reply;
    }

    /** op 10: the user grabs an order. */
    private Map<String, Object> grab(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> data = r.dataMap();
        Map<String, Object> order = findById(s.orders, "id", data.get("commoid"));
        if (order == null) throw refuse("订单不存在");
        normalize(order);
        long status = number(order.get("status"), -9);
        if (status != 0 && status != 1) throw refuse("该订单已停止抢单");
        if (sameId(order.get("consignor"), u.id)) throw refuse("不能抢自己发布的订单");
        List<Map<String, Object>> grabs = grabsOf(order);
        for (Map<String, Object> g : grabs) {
            if (!sameId(g.get("userid"), u.id)) continue;
            long st = number(g.get("status"), 0);
            if (st <= 0 || st == 6) throw refuse("已取消一次，不能再抢单");
            throw refuse("您已抢过该订单");
        }
        if (grabs.size() >= number(order.get("maxapace"), MAX_GRABBERS)) throw refuse("抢单人数已满，停止抢单");
        if (grabsToday(u) >= grabQuota(u)) throw refuse("今日抢单次数已用完，明天再来吧！");
        int daibei = paid(order) ? DAIBEI_PAID : DAIBEI_FREE;
        if (WalletOps.available(u) < 0) throw refuse("您的可用余额不足，请先充值后再操作！");

        Map<String, Object> g = new LinkedHashMap<>();
        int id = s.newId();
        g.put("id", id);
        g.put("commoid", order.get("id"));
        g.put("userid", u.id);
        g.put("consignee", u.id);
        g.put("status", 1);
        g.put("gettime", s.now());
        g.put("orderNumber", "D" + text(order.get("id")) + "W" + text(order.get("consignor")) + "A" + u.phone);
        String remark = text(data.get("remark1")).trim();
        g.put("remark1", remark.isEmpty() ? "该用户很懒！没有留言" : remark);
        g.put("daibei", daibei);
        s.grabs.add(g);
        setStatus(order, 1);
        return orderReply(u, order);
    }

    /** op 12: the publisher chooses one of the grabbers and hands over the game account. */
    private Map<String, Object> choose(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> data = r.dataMap();
        Map<String, Object> order = orderOf(data);
        if (!sameId(order.get("consignor"), u.id)) throw refuse("只有发单人才能选择代玩者");
        if (number(order.get("status"), -9) != 1) throw refuse("该订单当前不能选择代玩者");
        Map<String, Object> g = findById(s.grabs, "id", data.get("userorderid"));
        if (g == null || !sameId(g.get("commoid"), order.get("id"))) throw refuse("抢单记录不存在");
        long st = number(g.get("status"), 0);
        if (st == 6) throw refuse("该代玩者已被解聘，不能再次选择");
        if (st != 1) throw refuse("该代玩者已取消抢单");
        String gameuser = text(data.get("gameuser")).trim();
        String gamepwd = text(data.get("gamepwd")).trim();
        if (gameuser.isEmpty() || gamepwd.isEmpty()) throw refuse("请填写游戏账号和密码");
        if (WalletOps.available(u) < 0) throw refuse("您的可用余额不足，请先充值后再操作！");
        g.put("status", 2);
        g.put("gameuser", gameuser);
        g.put("gamepwd", gamepwd);
        order.put("orderid", g.get("id"));
        order.put("maketime", s.now());
        setStatus(order, 2);
        return orderReply(u, order);
    }

    /** op 16: the chosen grabber starts the task; a paid order's deposit is frozen. */
    private Map<String, Object> start(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> g = grabOf(r.dataMap());
        Map<String, Object> order = findById(s.orders, "id", g.get("commoid"));
        if (order == null) throw refuse("订单不存在");
        normalize(order);
        if (!sameId(g.get("userid"), u.id)) throw refuse("只有中标者才能开始任务");
        if (number(order.get("status"), -9) != 2 || !sameId(order.get("orderid"), g.get("id"))) {
            throw refuse("该订单当前不能开始任务");
        }
        double deposit = paid(order) ? money(AppealOps.dbl(order.get("cash_deposit"))) : 0;
        if (deposit > 0) {
            if (money(WalletOps.available(u)) < deposit) {
                throw refuse("可用余额不足，开始代玩需冻结保证金" + String.format("%.2f", deposit) + "元，请先充值");
            }
            u.frozenAmount = money(u.frozenAmount + deposit);
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("id", s.newId());
            f.put("uid", u.id);
            f.put("commoid", order.get("id"));
            f.put("title", "代玩保证金：" + text(order.get("title")));
            f.put("amount", deposit);
            f.put("status", 3);
            f.put("ctime", s.now());
            f.put("remark", "");
            s.frozenBills.add(f);
        }
        String now = s.now();
        g.put("status", 3);
        g.put("starttime", now);
        order.put("starttime", now);
        setStatus(order, 3);
        return orderReply(u, order);
    }

    /** op 13: the grabber applies for completion with screenshots. */
    private Map<String, Object> complete(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> g = grabOf(r.dataMap());
        Map<String, Object> order = findById(s.orders, "id", g.get("commoid"));
        if (order == null) throw refuse("订单不存在");
        normalize(order);
        if (!sameId(g.get("userid"), u.id)) throw refuse("只有中标者才能提交完成申请");
        if (number(order.get("status"), -9) != 3 || !sameId(order.get("orderid"), g.get("id"))) {
            throw refuse("该订单当前不能提交完成申请");
        }
        LocalDateTime started = parseTime(text(g.get("starttime")));
        if (started != null && LocalDateTime.now(s.clock).isBefore(started.plusHours(WAIT_HOURS))) {
            throw refuse("请勿刷单！3小时内限制提交完成申请。");
        }
        List<Multipart.Part> images = new ArrayList<>();
        for (int i = 0; ; i++) {
            Multipart.Part p = r.parts.get("image" + i);
            if (p == null || !p.isFile()) break;
            images.add(p);
        }
        if (images.isEmpty() || images.size() < names(text(order.get("src"))).size()) {
            throw refuse("完成截图的数量不能少于订单图片的数量！");
        }
        if (images.size() > MAX_SCREENSHOTS) throw refuse("完成截图最多" + MAX_SCREENSHOTS + "张");
        StringBuilder src = new StringBuilder();
        for (Multipart.Part p : images) {
            if (src.length() > 0) src.append(',');
            src.append(s.saveImage(p));
        }
        g.put("src1", src.toString());
        g.put("overtime", s.now());
        setStatus(order, 4);
        return orderReply(u, order);
    }

    /** op 38: the publisher stops a recruiting order; a paid order's price is unfrozen. */
    private Map<String, Object> close(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> order = orderOf(r.dataMap());
        try {
            if (!sameId(order.get("consignor"), u.id)) throw refuse("只有发单人才能停止发单");
            long status = number(order.get("status"), -9);
            if (status == -1) throw refuse("该订单已关闭");
            if (status != 0 && status != 1) throw refuse("订单已选定代玩者，不能停止发单");
        } catch (StandInServer.Refusal x) {
            // the app redraws the detail from gorder and onecom after a refusal
            Map<String, Object> reply = StandInServer.error(x.getMessage());
            reply.put("onecom", orderView(order, u));
            reply.put("gorder", gorder(order));
            return reply;
        }
        double price = paid(order) ? money(AppealOps.dbl(order.get("price"))) : 0;
        if (price > 0) u.frozenAmount = money(Math.max(0, u.frozenAmount - price));
        for (Iterator<Map<String, Object>> it = s.frozenBills.iterator(); it.hasNext();) {
            Map<String, Object> f = it.next();
            if (sameId(f.get("uid"), u.id) && sameId(f.get("commoid"), order.get("id"))) it.remove();
        }
        order.put("closetime", s.now());
        setStatus(order, -1);
        return orderReply(u, order);
    }

    /** op 39: the publisher cancels the chosen grabber, who has not started in 3 hours. */
    private Map<String, Object> cancelChoice(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> order = orderOf(r.dataMap());
        if (!sameId(order.get("consignor"), u.id)) throw refuse("只有发单人才能取消选择");
        long status = number(order.get("status"), -9);
        if (status == 3) throw refuse("代玩者已开始任务，不能取消选择");
        if (status != 2) throw refuse("该订单当前不能取消选择");
        LocalDateTime made = parseTime(text(order.get("maketime")));
        if (made != null && LocalDateTime.now(s.clock).isBefore(made.plusHours(WAIT_HOURS))) {
            throw refuse("选标3小时后代玩者仍未开始任务才能取消选择，请耐心等待。");
        }
        Map<String, Object> g = findById(s.grabs, "id", order.get("orderid"));
        if (g != null) {
            g.put("status", 6);
            g.put("canceltime", s.now());
            g.remove("gameuser");
            g.remove("gamepwd");
        }
        order.put("orderid", 0);
        order.put("maketime", "");
        // recruiting again; the dismissed grabber stays listed (the publisher cannot choose him again)
        setStatus(order, 1);
        return orderReply(u, order);
    }

    // ---------------------------------------------------------------------------------------
    // Replies

    /** success, myinfo and the user's lists, onecom, gorder and the open orders. */
    private Map<String, Object> orderReply(StandInServer.User u, Map<String, Object> order) {
        Map<String, Object> reply = s.userReply(u);
        reply.put("onecom", orderView(order, u));
        reply.put("gorder", gorder(order));
        reply.put("commo", commo());
        return reply;
    }

    private List<Map<String, Object>> commo() {
        List<Map<String, Object>> open = s.openOrders();
        for (Map<String, Object> o : open) normalize(o);
        return open;
    }

    /** The order as the detail reads it: with the publisher's name and phone, and the game
     *  account and password for the publisher and the chosen grabber only. */
    private Map<String, Object> orderView(Map<String, Object> order, StandInServer.User viewer) {
        normalize(order);
        Map<String, Object> v = new LinkedHashMap<>(order);
        StandInServer.User publisher = userById(order.get("consignor"));
        v.put("NAME", publisher == null ? "" : publisher.username);
        v.put("phone", publisher == null ? "" : publisher.phone);
        Map<String, Object> chosen = findById(s.grabs, "id", order.get("orderid"));
        boolean party = sameId(order.get("consignor"), viewer.id)
                || (chosen != null && sameId(chosen.get("userid"), viewer.id));
        v.put("gameuser", chosen != null && party ? text(chosen.get("gameuser")) : "");
        v.put("gamepwd", chosen != null && party ? text(chosen.get("gamepwd")) : "");
        return v;
    }

    /** The order's grabs as the detail and the grabbers' list read them. */
    private List<Map<String, Object>> gorder(Map<String, Object> order) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : grabsOf(order)) {
            Map<String, Object> v = new LinkedHashMap<>(g);
            v.remove("gameuser");
            v.remove("gamepwd");
            StandInServer.User grabber = userById(g.get("userid"));
            v.put("consignee", g.get("userid"));
            v.put("username", grabber == null ? "" : grabber.username);
            v.put("headimg", grabber == null ? "" : grabber.src);
            v.put("phone", grabber == null ? "" : grabber.phone);
            v.put("completion_rate", completionRate(g.get("userid")));
            v.put("ugame", games(g.get("userid")));
            list.add(v);
        }
        return list;
    }

    /** Share of the user's judged grabs that were up to standard (1.0 when none was judged). */
    private double completionRate(Object userId) {
        int judged = 0, done = 0;
        for (Map<String, Object> g : s.grabs) {
            if (!sameId(g.get("userid"), userId)) continue;
            long st = number(g.get("status"), 0);
            if (st == 4 || st == 5) judged++;
            if (st == 4) done++;
        }
        return judged == 0 ? 1.0 : (double) done / judged;
    }

    /** The games of the orders the user grabbed ("ugame" items: game). */
    private List<Map<String, Object>> games(Object userId) {
        Set<String> names = new LinkedHashSet<>();
        for (Map<String, Object> g : s.grabs) {
            if (!sameId(g.get("userid"), userId)) continue;
            Map<String, Object> o = findById(s.orders, "id", g.get("commoid"));
            if (o != null && !text(o.get("gamename")).isEmpty()) names.add(text(o.get("gamename")));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String n : names) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("game", n);
            list.add(m);
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------
    // State

    /** The keys the screens read that an order may not have been published with. */
    static void normalize(Map<String, Object> order) {
        if (!order.containsKey("details") && order.containsKey("require")) order.put("details", order.get("require"));
        if (!order.containsKey("endtime") && order.containsKey("endTime")) order.put("endtime", order.get("endTime"));
        order.putIfAbsent("orderid", 0);
        order.putIfAbsent("maketime", "");
        order.putIfAbsent("maxapace", MAX_GRABBERS);
        order.putIfAbsent("daibei", paid(order) ? DAIBEI_PAID : DAIBEI_FREE);
    }

    /** Sets the order's status, and that of the frozen records held for it. */
    private void setStatus(Map<String, Object> order, int status) {
        order.put("status", status);
        for (Map<String, Object> f : s.frozenBills) {
            if (sameId(f.get("commoid"), order.get("id"))) f.put("status", status);
        }
    }

    private Map<String, Object> orderOf(Map<String, Object> data) {
        Map<String, Object> order = findById(s.orders, "id", data.get("id"));
        if (order == null) throw refuse("订单不存在");
        normalize(order);
        return order;
    }

    private Map<String, Object> grabOf(Map<String, Object> data) {
        Map<String, Object> g = findById(s.grabs, "id", data.get("id"));
        if (g == null) throw refuse("抢单记录不存在");
        return g;
    }

    private List<Map<String, Object>> grabsOf(Map<String, Object> order) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : s.grabs) {
            if (sameId(g.get("commoid"), order.get("id"))) list.add(g);
        }
        return list;
    }

    /** The user's grabs made today. */
    private int grabsToday(StandInServer.User u) {
        String today = LocalDate.now(s.clock).toString();
        int n = 0;
        for (Map<String, Object> g : s.grabs) {
            if (sameId(g.get("userid"), u.id) && text(g.get("gettime")).startsWith(today)) n++;
        }
        return n;
    }

    /** Grabs a day: qb_maxNum, +3 after today's sign-in, + ef_qd while VIP. */
    private int grabQuota(StandInServer.User u) {
        int quota = s.grabQuota(u);
        LocalDateTime now = LocalDateTime.now(s.clock);
        LocalDateTime vipStart = parseTime(u.vipStart);
        LocalDateTime vipEnd = parseTime(u.vipEnd);
        if (u.isVip == 1 && vipEnd != null && now.isBefore(vipEnd) && (vipStart == null || !now.isBefore(vipStart))) {
            quota += u.efQd;
        }
        return quota;
    }

    private StandInServer.User userById(Object id) {
        for (StandInServer.User u : s.users.values()) {
            if (sameId(u.id, id)) return u;
        }
        return null;
    }

    static boolean paid(Map<String, Object> order) {
        return number(order.get("type"), 0) != 0;
    }

    private static List<String> names(String csv) {
        List<String> list = new ArrayList<>();
        for (String n : csv.split(",")) {
            if (!n.trim().isEmpty()) list.add(n.trim());
        }
        return list;
    }

    private static LocalDateTime parseTime(String t) {
        try {
            return t == null || t.isEmpty() ? null : LocalDateTime.parse(t, StandInServer.TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
