/*
 * Part of the stand-in for the shop's server (not available): publishing a game-boosting order.
 *
 *   9  new order (NewOrder, an "upload" post: the payload's data {title, gamename, area, line,
 *      type 0 free / 1 paid, price, guarantee, period, endTime "yyyy-MM-dd HH:mm:ss",
 *      require ("|"-joined lines), images{image<i>, format<i>}} and the file parts image0,
 *      image1, ...). Checks as NewOrder and QuotaChecker do: the fields filled in, 4 to 8
 *      pictures, the deadline 1 to 20 days ahead (an hour's grace either way for the time spent
 *      on the form), a period of at least one day, the day's publish quota (fb_maxNum, +1 after
 *      today's sign-in (myinfo ctime), + ef_fb while VIP; the orders of the day count), and for
 *      a paid order a price and deposit above 0 and the price within the available balance
 *      (balance less frozen_amount). Stores the pictures (served at /images/<name>) and the
 *      order (status 0 recruiting, src = the pictures' names, comma-joined; the keys of
 *      OrderOps), freezes a paid order's price on the publisher with a "frozen" record of the
 *      order, and answers myinfo, the user's lists (fbzcommo, frozen, ...), the open orders
 *      (commo) and the games with their counts (datas), as ops 4, 5 and 28 then show them.
 */
package com.zentanix.standin;

import static com.zentanix.standin.StandInServer.money;
import static com.zentanix.standin.StandInServer.number;
import static com.zentanix.standin.StandInServer.refuse;
import static com.zentanix.standin.StandInServer.sameId;
import static com.zentanix.standin.StandInServer.text;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PublishOps {
    static final int MIN_PICTURES = 4;
    static final int MAX_PICTURES = 8;
    static final int MIN_DAYS = 1;
    static final int MAX_DAYS = 20;
    /** Extra publishes on the day of the sign-in (QuotaChecker: ctime adds one). */
    static final int SIGN_IN_PUBLISHES = 1;

    private final StandInServer s;

    private PublishOps(StandInServer s) {
        this.s = s;
    }

    static void register(final StandInServer s) {
        PublishOps p = new PublishOps(s);
        s.ops.put(9, p::newOrder);
    }

    /** op 9: the user publishes an order with its pictures. */
    private Map<String, Object> newOrder(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> data = r.dataMap();
        String title = r.str("title").trim();
        String gamename = r.str("gamename").trim();
        String area = r.str("area").trim();
        String line = r.str("line").trim();
        String require = r.str("require").trim();
        if (title.isEmpty()) throw refuse("请输入订单标题");
        if (gamename.isEmpty()) throw refuse("请选择游戏名称");
        if (area.isEmpty()) throw refuse("请选择游戏大区");
        if (line.isEmpty()) throw refuse("请选择大区路线");
        if (require.isEmpty()) throw refuse("请输入代玩要求");

        LocalDateTime now = LocalDateTime.now(s.clock);
        LocalDateTime end;
        try {
            end = LocalDateTime.parse(r.str("endTime").trim(), StandInServer.TIME);
        } catch (DateTimeParseException e) {
            throw refuse("请选择任务截止时间");
        }
        if (end.isBefore(now.plusDays(MIN_DAYS).minusHours(1)) || end.isAfter(now.plusDays(MAX_DAYS).plusHours(1))) {
            throw refuse("任务截止时间须在" + MIN_DAYS + "天至" + MAX_DAYS + "天之内");
        }
        long period = number(data.get("period"), 0);
        if (period <= 0) throw refuse("请输入正确的任务有效期");

        List<Multipart.Part> pictures = new ArrayList<>();
        for (int i = 0; ; i++) {
            Multipart.Part p = r.parts.get("image" + i);
            if (p == null || !p.isFile()) break;
            pictures.add(p);
        }
        if (pictures.size() < MIN_PICTURES || pictures.size() > MAX_PICTURES) {
            throw refuse("请上传" + MIN_PICTURES + "至" + MAX_PICTURES + "张游戏截图");
        }

        if (publishedToday(u) >= publishQuota(u)) throw refuse("今天的发单次数已用完，请明天再来！");

        boolean paid = number(data.get("type"), 0) == 1;
        double price = 0, deposit = 0;
        if (paid) {
            price = money(dbl(data.get("price")));
            deposit = money(dbl(data.get("guarantee")));
            if (price <= 0) throw refuse("请输入正确的代玩价格");
            if (deposit <= 0) throw refuse("请输入正确的保证金");
            if (money(WalletOps.available(u)) < price) throw refuse("您的可用余额不足，请先充值后再操作！");
        }

        StringBuilder src = new StringBuilder();
        for (Multipart.Part p : pictures) {
            if (src.length() > 0) src.append(',');
            src.append(s.saveImage(p));
        }
        Map<String, Object> order = new LinkedHashMap<>();
        int id = s.newId();
        order.put("id", id);
        order.put("consignor", u.id);
        order.put("game", gameId(gamename));
        order.put("gamename", gamename);
        order.put("title", title);
        order.put("area", area);
        order.put("line", line);
        order.put("type", paid ? 1 : 0);
        order.put("price", price);
        order.put("cash_deposit", deposit);
        order.put("period", period);
        order.put("endtime", end.format(StandInServer.TIME));
        order.put("details", require);
        order.put("src", src.toString());
        order.put("status", 0);
        order.put("creationtime", s.now());
        OrderOps.normalize(order);
        s.orders.add(order);

        if (paid) {
            u.frozenAmount = money(u.frozenAmount + price);
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("id", s.newId());
            f.put("uid", u.id);
            f.put("commoid", id);
            f.put("title", "发布代玩：" + title);
            f.put("amount", price);
            f.put("status", 0);
            f.put("ctime", order.get("creationtime"));
            f.put("remark", "");
            s.frozenBills.add(f);
        }

        Map<String, Object> reply = s.userReply(u);
        reply.put("commo", s.openOrders());
        reply.put("datas", s.gamesWithCounts());
        return reply;
    }

    /** The user's orders published today. */
    private int publishedToday(StandInServer.User u) {
        String today = LocalDate.now(s.clock).toString();
        int n = 0;
        for (Map<String, Object> o : s.orders) {
            if (sameId(o.get("consignor"), u.id) && text(o.get("creationtime")).startsWith(today)) n++;
        }
        return n;
    }

    /** Publishes a day: fb_maxNum, +1 after today's sign-in, + ef_fb while VIP. */
    private int publishQuota(StandInServer.User u) {
        int quota = u.fbMaxNum + (s.signedInToday(u) ? SIGN_IN_PUBLISHES : 0);
        LocalDateTime now = LocalDateTime.now(s.clock);
        LocalDateTime vipStart = parse(u.vipStart);
        LocalDateTime vipEnd = parse(u.vipEnd);
        if (u.isVip == 1 && vipEnd != null && now.isBefore(vipEnd) && (vipStart == null || !now.isBefore(vipStart))) {
            quota += u.efFb;
        }
        return quota;
    }

    /** The id of the game of that name (0 for a game not in the list). */
    private Object gameId(String gamename) {
        for (Map<String, Object> g : s.games) {
            if (text(g.get("game")).equals(gamename)) return g.get("id");
        }
        return 0;
    }

    private static double dbl(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(text(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static LocalDateTime parse(String t) {
        try {
            return t == null || t.isEmpty() ? null : LocalDateTime.parse(t, StandInServer.TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
