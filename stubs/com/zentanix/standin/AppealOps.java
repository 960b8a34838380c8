/*
 * Part of the stand-in for the shop's server (not available): the ops of acceptance and
 * after-sale appeals on game orders (AppealFirst, AppealDetailActivity, AppealHandleActivity,
 * AppealResultActivity).
 *
 * Money follows CommissionCalc: a user's balance includes the frozen part (frozen_amount); the
 * price of a paid order is frozen on the publisher when it is published (op 9), the deposit on
 * the grabber when the task starts (op 16).
 *   14 up to standard: the grabber is paid the price, the deposit is unfrozen; order 6, grab 4.
 *   17 not up to standard (reason 1-3, evidence images, at least as many as the grabber's
 *      screenshots): the price is unfrozen for the publisher; of the grabber's deposit 20% /
 *      50% / 100% (the radio texts of AppealFirst) goes to the publisher, the rest is unfrozen;
 *      order 5 with cl_status 30 / 40 / 50, grab 5.
 *   29 the grabber files an after-sale appeal of a paid order within 12 hours of that verdict:
 *      type, amount (levy, up to the price), explanation, 1-8 images; qsstatus 1.
 *   21 the publisher refuses it with an explanation and images: qsstatus 3.
 *   22 the publisher accepts it and pays the levy to the grabber: qsstatus 2, order -1 with
 *      cl_status 70.
 *   45 after a refusal the grabber asks for customer service: qsstatus 4.
 *   46 the grabber cancels an open appeal and pays the publisher 0.2 元; the appeal is dropped.
 *   23 an order's acceptance record: onecom, zorder (the grab) and qsdata (its live appeal).
 * Appeal records ("qsdata", the list items fbzqscommo/qbzqscommo) carry the order's fields
 * (id = the order's id, status kept in step) and qsid, commoid, grabid, consignor, grabber,
 * qsnumber, NAME1 (grabber), NAME2 (publisher), reason, levy, qsdescribe, qssrc1, qsstatus,
 * qscreattime, qsexplain, qssrc2, qsendtime, qshtime.
 */
package com.zentanix.standin;

import static com.zentanix.standin.StandInServer.findById;
import static com.zentanix.standin.StandInServer.money;
import static com.zentanix.standin.StandInServer.number;
import static com.zentanix.standin.StandInServer.refuse;
import static com.zentanix.standin.StandInServer.sameId;
import static com.zentanix.standin.StandInServer.text;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AppealOps {
    /** Share of the grabber's deposit that goes to the publisher, by not-up-to-standard reason. */
    static final double[] DEPOSIT_LEVY = { 0, 0.2, 0.5, 1.0 };
    /** cl_status of a not-up-to-standard order, by reason (AppealFirst's closed-order texts). */
    static final int[] REASON_CL_STATUS = { 0, 30, 40, 50 };
    static final int CL_STATUS_COMPENSATED = 70;
    static final double CANCEL_FEE = 0.2;
    static final int APPEAL_HOURS = 12;
    static final int MAX_IMAGES = 8;

    private final StandInServer s;

    private AppealOps(StandInServer s) {
        this.s = s;
    }

    static void register(final StandInServer s) {
        AppealOps a = new AppealOps(s);
        s.ops.put(14, a::upToStandard);
        s.ops.put(17, a::notUpToStandard);
        s.ops.put(21, a::refuseAppeal);
        s.ops.put(22, a::acceptAppeal);
        s.ops.put(23, a::acceptanceRecord);
        s.ops.put(29, a::fileAppeal);
        s.ops.put(45, a::askService);
        s.ops.put(46, a::cancelAppeal);
    }

    // ---------------------------------------------------------------------------------------
    // Ops

    /** op 14: the publisher accepts the finished task; the grabber is paid. */
    private Map<String, Object> upToStandard(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> grab = grabOf(r.dataMap());
        Map<String, Object> order = orderOfGrab(grab);
        requirePublisher(u, order, "只有发单人才能验收该订单");
        if (number(order.get("status"), -9) != 4) throw refuse("该订单当前不在验收中");
        StandInServer.User grabber = grabberOf(grab);
        double price = paid(order) ? dbl(order.get("price")) : 0;
        double deposit = paid(order) ? dbl(order.get("cash_deposit")) : 0;
        unfreeze(u, order, price);
        move(u, grabber, price, "支付", "收入", "代玩达标", order);
        unfreeze(grabber, order, deposit);
        // the grab's 代贝 reward (20 free, 10 paid)
        s.pointBill(grabber, number(grab.get("daibei"), 0), "代玩达标：" + text(order.get("title")), "代玩奖励",
                grab.get("orderNumber"), null);
        grab.put("status", 4);
        grab.put("suretime", s.now());
        setOrderStatus(order, 6);
        Map<String, Object> reply = s.userReply(u);
        reply.put("onecom", orderView(order, u));
        return reply;
    }

    /** op 17: the publisher judges the task not up to standard, with reason and evidence. */
    private Map<String, Object> notUpToStandard(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> data = r.dataMap();
        Map<String, Object> grab = grabOf(data);
        Map<String, Object> order = orderOfGrab(grab);
        requirePublisher(u, order, "只有发单人才能验收该订单");
        if (number(order.get("status"), -9) != 4) throw refuse("该订单当前不在验收中");
        int reason = (int) number(data.get("reasonid"), 0);
        if (reason < 1 || reason > 3) throw refuse("请选择未达标理由");
        List<Multipart.Part> images = imageParts(r);
        if (images.isEmpty()) throw refuse("请上传凭证图片");
        if (images.size() < names(text(grab.get("src1"))).size()) {
            throw refuse("凭证图片数量不能少于接单者提交的数量");
        }
        if (images.size() > MAX_IMAGES) throw refuse("凭证图片最多" + MAX_IMAGES + "张");
        StandInServer.User grabber = grabberOf(grab);
        double price = paid(order) ? dbl(order.get("price")) : 0;
        double deposit = paid(order) ? dbl(order.get("cash_deposit")) : 0;
        double levy = money(deposit * DEPOSIT_LEVY[reason]);
        unfreeze(u, order, price);
        unfreeze(grabber, order, deposit);
        move(grabber, u, levy, "扣除", "赔付", "代玩未达标扣除保证金", order);
        grab.put("src2", saveImages(images));
        grab.put("remark2", text(data.get("remark2")));
        grab.put("reasonid", reason);
        grab.put("suretime", s.now());
        grab.put("status", 5);
        order.put("cl_status", REASON_CL_STATUS[reason]);
        setOrderStatus(order, 5);
        Map<String, Object> reply = s.userReply(u);
        reply.put("onecom", orderView(order, u));
        return reply;
    }

    /** op 29: the grabber files an after-sale appeal against the not-up-to-standard verdict. */
    private Map<String, Object> fileAppeal(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> data = r.dataMap();
        Map<String, Object> order = findById(s.orders, "id", data.get("id"));
        if (order == null) throw refuse("订单不存在");
        Map<String, Object> grab = chosenGrab(order);
        if (grab == null || !sameId(grab.get("userid"), u.id)) throw refuse("只有接单者才能申请售后");
        if (number(order.get("status"), -9) != 5) throw refuse("该订单当前不能申请售后");
        if (!paid(order)) throw refuse("免费代玩订单不能申请售后");
        if (liveAppeal(order) != null) throw refuse("该订单已有售后申请");
        LocalDateTime verdict = parseTime(text(grab.get("suretime")));
        if (verdict != null && LocalDateTime.now(s.clock).isAfter(verdict.plusHours(APPEAL_HOURS))) {
            throw refuse("已超过申请售后的时限（判定未达标后" + APPEAL_HOURS + "小时内）");
        }
        String reason = text(data.get("reason")).trim();
        String describe = text(data.get("qsdescribe")).trim();
        double levy = dbl(data.get("levy"));
        double price = dbl(order.get("price"));
        if (reason.isEmpty()) throw refuse("请选择申诉类型");
        if (describe.isEmpty()) throw refuse("请填写申诉理由");
        if (levy <= 0) throw refuse("申诉金额必须大于0");
        if (money(levy) > money(price)) {
            throw refuse("申诉金额不能超过代玩金" + String.format("%.2f", price) + "元");
        }
        List<Multipart.Part> images = imageParts(r);
        if (images.isEmpty()) throw refuse("请上传凭证图片");
        if (images.size() > MAX_IMAGES) throw refuse("凭证图片最多" + MAX_IMAGES + "张");
        StandInServer.User publisher = userById(order.get("consignor"));
        Map<String, Object> appeal = orderView(order, u);
        appeal.remove("gameuser");
        appeal.remove("gamepwd");
        int qsid = s.newId();
        String qsnumber = text(data.get("qsnumber"));
        appeal.put("qsid", qsid);
        appeal.put("commoid", order.get("id"));
        appeal.put("grabid", grab.get("id"));
        appeal.put("consignor", order.get("consignor"));
        appeal.put("grabber", u.id);
        appeal.put("qsnumber", qsnumber.isEmpty() ? "D" + order.get("id") + "W" + u.id + "QS" + qsid : qsnumber);
        appeal.put("NAME1", u.username);
        appeal.put("NAME2", publisher == null ? "" : publisher.username);
        appeal.put("reason", reason);
        appeal.put("levy", money(levy));
        appeal.put("qsdescribe", describe);
        appeal.put("qssrc1", saveImages(images));
        appeal.put("qsstatus", 1);
        appeal.put("qscreattime", s.now());
        s.appeals.add(appeal);
        Map<String, Object> reply = s.userReply(u);
        reply.put("qsdata", appeal);
        reply.put("onecom", orderView(order, u));
        return reply;
    }

    /** op 21: the publisher refuses the appeal with an explanation and evidence images. */
    private Map<String, Object> refuseAppeal(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> data = r.dataMap();
        Map<String, Object> appeal = appealOf(data);
        requireParty(u, appeal, "consignor", "只有发单人才能处理售后");
        if (number(appeal.get("qsstatus"), 0) != 1) throw refuse("该售后申请已处理");
        String explain = text(data.get("qsexplain")).trim();
        if (explain.isEmpty()) throw refuse("请填写拒绝理由");
        List<Multipart.Part> images = imageParts(r);
        if (images.isEmpty()) throw refuse("请上传拒绝凭证图片");
        if (images.size() > MAX_IMAGES) throw refuse("凭证图片最多" + MAX_IMAGES + "张");
        appeal.put("qsexplain", explain);
        appeal.put("qssrc2", saveImages(images));
        appeal.put("qsendtime", s.now());
        appeal.put("qsstatus", 3);
        Map<String, Object> reply = s.userReply(u);
        reply.put("qsdata", appeal);
        return reply;
    }

    /** op 22: the publisher accepts the appeal and pays the claimed amount to the grabber. */
    private Map<String, Object> acceptAppeal(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> appeal = appealOf(r.dataMap());
        requireParty(u, appeal, "consignor", "只有发单人才能处理售后");
        if (number(appeal.get("qsstatus"), 0) != 1) throw refuse("该售后申请已处理");
        double levy = dbl(appeal.get("levy"));
        if (money(WalletOps.available(u)) < money(levy)) throw refuse("您的可用余额不足，请先充值后再操作！");
        Map<String, Object> order = findById(s.orders, "id", appeal.get("commoid"));
        move(u, userById(appeal.get("grabber")), levy, "支付", "赔付", "售后补偿", order);
        appeal.put("qsendtime", s.now());
        appeal.put("qsstatus", 2);
        if (order != null) {
            order.put("cl_status", CL_STATUS_COMPENSATED);
            setOrderStatus(order, -1);
        }
        Map<String, Object> reply = s.userReply(u);
        reply.put("qsdata", appeal);
        if (order != null) reply.put("onecom", orderView(order, u));
        return reply;
    }

    /** op 23: an order's acceptance record (the order, its grab and its live appeal). The
     *  request carries the order, or an appeal record (from the records list). */
    private Map<String, Object> acceptanceRecord(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> data = r.dataMap();
        Map<String, Object> order = null;
        if (data.containsKey("qsid")) {
            Map<String, Object> appeal = findById(s.appeals, "qsid", data.get("qsid"));
            if (appeal != null) order = findById(s.orders, "id", appeal.get("commoid"));
        }
        if (order == null) order = findById(s.orders, "id", data.get("id"));
        if (order == null) throw refuse("订单不存在");
        Map<String, Object> grab;
        if (sameId(order.get("consignor"), u.id)) {
            grab = chosenGrab(order);
        } else {
            grab = ownGrab(order, u);
            if (grab == null) throw refuse("无权查看该订单");
        }
        if (grab == null) throw refuse("该订单还没有接单者");
        Map<String, Object> reply = s.userReply(u);
        reply.put("onecom", orderView(order, u));
        reply.put("zorder", zorder(grab));
        Map<String, Object> appeal = liveAppeal(order);
        if (appeal != null && (sameId(appeal.get("grabber"), u.id) || sameId(appeal.get("consignor"), u.id))) {
            reply.put("qsdata", appeal);
        }
        return reply;
    }

    /** op 45: after a refusal, the grabber asks for customer service to step in. */
    private Map<String, Object> askService(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> appeal = appealOf(r.dataMap());
        requireParty(u, appeal, "grabber", "只有申诉人才能申请客服介入");
        Map<String, Object> order = findById(s.orders, "id", appeal.get("commoid"));
        if (number(appeal.get("qsstatus"), 0) != 3 || order == null
                || number(order.get("status"), -9) != 5) {
            throw refuse("当前状态不能申请客服介入");
        }
        appeal.put("qshtime", s.now());
        appeal.put("qsstatus", 4);
        Map<String, Object> reply = s.userReply(u);
        reply.put("qsdata", appeal);
        return reply;
    }

    /** op 46: the grabber cancels an open appeal, paying the publisher the information fee. */
    private Map<String, Object> cancelAppeal(StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        Map<String, Object> appeal = appealOf(r.dataMap());
        requireParty(u, appeal, "grabber", "只有申诉人才能取消售后");
        if (number(appeal.get("qsstatus"), 0) != 1) throw refuse("该售后申请已处理，不能取消");
        if (money(WalletOps.available(u)) < CANCEL_FEE) throw refuse("您的可用余额不足，无法支付信息服务费");
        Map<String, Object> order = findById(s.orders, "id", appeal.get("commoid"));
        move(u, userById(appeal.get("consignor")), CANCEL_FEE, "支付", "收入", "取消售后信息服务费", order);
        s.appeals.remove(appeal);
        Map<String, Object> reply = s.userReply(u);
        if (order != null) reply.put("onecom", orderView(order, u));
        return reply;
    }

    // ---------------------------------------------------------------------------------------
    // Orders, grabs, appeals

    static boolean paid(Map<String, Object> order) {
        return number(order.get("type"), 0) != 0;
    }

    /** The grab a request names by its id (the "zorder" AppealFirst holds). */
    private Map<String, Object> grabOf(Map<String, Object> data) {
        Map<String, Object> grab = findById(s.grabs, "id", data.get("id"));
        if (grab == null) throw refuse("接单记录不存在");
        return grab;
    }

    private Map<String, Object> orderOfGrab(Map<String, Object> grab) {
        Map<String, Object> order = findById(s.orders, "id", grab.get("commoid"));
        if (order == null) throw refuse("订单不存在");
        return order;
    }

    /** The grab the publisher chose (the order's "orderid"), else the order's grab that got past
     *  grabbing (status 2-5). */
    Map<String, Object> chosenGrab(Map<String, Object> order) {
        Map<String, Object> chosen = findById(s.grabs, "id", order.get("orderid"));
        if (chosen != null && sameId(chosen.get("commoid"), order.get("id"))) return chosen;
        chosen = null;
        for (Map<String, Object> g : s.grabs) {
            long st = number(g.get("status"), 0);
            if (sameId(g.get("commoid"), order.get("id")) && st >= 2 && st <= 5) chosen = g;
        }
        return chosen;
    }

    /** The user's own grab of the order (the chosen one when it is theirs). */
    private Map<String, Object> ownGrab(Map<String, Object> order, StandInServer.User u) {
        Map<String, Object> chosen = chosenGrab(order);
        if (chosen != null && sameId(chosen.get("userid"), u.id)) return chosen;
        Map<String, Object> own = null;
        for (Map<String, Object> g : s.grabs) {
            if (sameId(g.get("commoid"), order.get("id")) && sameId(g.get("userid"), u.id)) own = g;
        }
        return own;
    }

    /** The order as the screens read it ("onecom"): with the publisher's name and phone, and
     *  the game account and password for the publisher and the chosen grabber only. */
    private Map<String, Object> orderView(Map<String, Object> order, StandInServer.User viewer) {
        OrderOps.normalize(order);
        Map<String, Object> v = new LinkedHashMap<>(order);
        StandInServer.User publisher = userById(order.get("consignor"));
        v.put("NAME", publisher == null ? "" : publisher.username);
        v.put("phone", publisher == null ? "" : publisher.phone);
        Map<String, Object> chosen = chosenGrab(order);
        boolean party = sameId(order.get("consignor"), viewer.id)
                || (chosen != null && sameId(chosen.get("userid"), viewer.id));
        v.put("gameuser", chosen != null && party ? text(chosen.get("gameuser")) : "");
        v.put("gamepwd", chosen != null && party ? text(chosen.get("gamepwd")) : "");
        return v;
    }

    /** The grab as AppealFirst reads it ("orderinfo"): with the grabber's phone. */
    private Map<String, Object> zorder(Map<String, Object> grab) {
        Map<String, Object> z = new LinkedHashMap<>(grab);
        StandInServer.User grabber = userById(grab.get("userid"));
        if (grabber != null && text(z.get("phone")).isEmpty()) z.put("phone", grabber.phone);
        return z;
    }

    /** The order's appeal that is not cancelled (the latest). */
    private Map<String, Object> liveAppeal(Map<String, Object> order) {
        Map<String, Object> live = null;
        for (Map<String, Object> a : s.appeals) {
            if (sameId(a.get("commoid"), order.get("id"))) live = a;
        }
        return live;
    }

    private Map<String, Object> appealOf(Map<String, Object> data) {
        Map<String, Object> appeal = findById(s.appeals, "qsid", data.get("qsid"));
        if (appeal == null && !text(data.get("qsnumber")).isEmpty()) {
            appeal = findById(s.appeals, "qsnumber", data.get("qsnumber"));
        }
        if (appeal == null) throw refuse("售后申请不存在");
        return appeal;
    }

    /** Sets the order's status, and that of its appeal records (they carry the order's fields). */
    private void setOrderStatus(Map<String, Object> order, int status) {
        order.put("status", status);
        for (Map<String, Object> a : s.appeals) {
            if (sameId(a.get("commoid"), order.get("id"))) {
                a.put("status", status);
                if (order.containsKey("cl_status")) a.put("cl_status", order.get("cl_status"));
            }
        }
    }

    private static void requirePublisher(StandInServer.User u, Map<String, Object> order, String message) {
        if (!sameId(order.get("consignor"), u.id)) throw refuse(message);
    }

    private static void requireParty(StandInServer.User u, Map<String, Object> appeal, String key, String message) {
        if (!sameId(appeal.get(key), u.id)) throw refuse(message);
    }

    private StandInServer.User grabberOf(Map<String, Object> grab) {
        StandInServer.User grabber = userById(grab.get("userid"));
        if (grabber == null) throw refuse("接单者不存在");
        return grabber;
    }

    StandInServer.User userById(Object id) {
        for (StandInServer.User u : s.users.values()) {
            if (sameId(u.id, id)) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Money

    /** Pays amount from one user to the other, with a balance bill ("title：order title") on
     *  each side. */
    private void move(StandInServer.User from, StandInServer.User to, double amount,
            String fromType, String toType, String title, Map<String, Object> order) {
        amount = money(amount);
        if (amount <= 0 || from == null || to == null) return;
        from.balance = money(from.balance - amount);
        to.balance = money(to.balance + amount);
        String billTitle = order == null ? title : title + "：" + text(order.get("title"));
        WalletOps.balanceBill(s, from, billTitle, fromType, -amount);
        WalletOps.balanceBill(s, to, billTitle, toType, amount);
    }

    /** Releases up to amount of the user's frozen money held for the order, and drops the
     *  frozen records of that order. */
    private void unfreeze(StandInServer.User u, Map<String, Object> order, double amount) {
        amount = money(amount);
        if (amount > 0) u.frozenAmount = money(Math.max(0, u.frozenAmount - amount));
        for (Iterator<Map<String, Object>> it = s.frozenBills.iterator(); it.hasNext();) {
            Map<String, Object> f = it.next();
            if (sameId(f.get("uid"), u.id) && sameId(f.get("commoid"), order.get("id"))) it.remove();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    /** The uploaded image parts image0, image1, ... (FileUploadTask). */
    private static List<Multipart.Part> imageParts(StandInServer.Request r) {
        List<Multipart.Part> list = new ArrayList<>();
        for (int i = 0; ; i++) {
            Multipart.Part p = r.parts.get("image" + i);
            if (p == null || !p.isFile()) break;
            list.add(p);
        }
        return list;
    }

    /** Stores the images and answers their names, comma-separated (as ImageUri callers split). */
    private String saveImages(List<Multipart.Part> images) {
        StringBuilder names = new StringBuilder();
        for (Multipart.Part p : images) {
            if (names.length() > 0) names.append(',');
            names.append(s.saveImage(p));
        }
        return names.toString();
    }

    private static List<String> names(String csv) {
        List<String> list = new ArrayList<>();
        for (String n : csv.split(",")) {
            if (!n.trim().isEmpty()) list.add(n.trim());
        }
        return list;
    }

    static double dbl(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(text(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static LocalDateTime parseTime(String t) {
        try {
            return t.isEmpty() ? null : LocalDateTime.parse(t, StandInServer.TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
