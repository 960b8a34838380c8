/*
 * Part of the stand-in for the shop's server (not available): the bought goods, i.e. the mall
 * orders after payment. Ops 30 (confirm receipt), 20 (after-sale request, with images by
 * /upload or without), 42 (the return shipment's details) and 37 (review the goods). The
 * shop's own side has no screen in the app; the stand-in plays it by its clock: the seller
 * ships a paid order, agrees to an after-sale request, and takes returned goods back and
 * refunds, each SELLER_DELAY after the buyer's step (sellerActs, run before the user's lists
 * are answered). Tests move the clock with StandInServer.setClock.
 *
 * A mall order (StandInServer.mallOrders, made by op 32) carries the keys BuyOrderDetail reads:
 * order_id, user_id, goods_id, order_status, goods_name, price (unit price), totalPrice,
 * ship_price, spec_info, count, payment_id (2 balance, 3 Alipay, 4 WeChat), invoice, msg,
 * trueName, mobile, shen, city, qu, area_info, name + path (the goods image under mallUri),
 * addTime, payTime; no return_content until an after-sale request (an object when present).
 * This file adds shipTime, company_name, shipCode, rec_time, evalute_time, return_content
 * {state, ser_num, a_reason, levy, describe, src, addTime, ship_type, ship_code, shname,
 * shphone, address, fhTime, return_ok_time}, return_shipTime, refund, refund_time.
 * order_status: 20-29 paid, 30-39 shipped, 40 received, 45 after-sale asked, 46 return agreed
 * (goods to send back), 47 returned/refunded, 50 reviewed.
 */
package com.zentanix.standin;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

final class BoughtOps {
    /** How long the stand-in seller takes to ship, to answer an after-sale request, and to
     *  receive returned goods. */
    static final Duration SELLER_DELAY = Duration.ofMinutes(10);
    /** After-sale is possible until this long after receipt (BuyOrderDetail's countdown). */
    static final Duration AFTER_SALE_WINDOW = Duration.ofDays(7);
    static final String REFUND = "退款";
    static final String RETURN = "退货";
    private static final String[] COURIERS = { "顺丰速运", "中通快递", "圆通速递", "韵达快递" };
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private BoughtOps() {
    }

    static void register(final StandInServer s) {
        s.ops.put(30, r -> confirmReceipt(s, r));
        s.ops.put(20, r -> afterSale(s, r));
        s.ops.put(42, r -> returnShipment(s, r));
        s.ops.put(37, r -> review(s, r));
    }

    /** op 30: the buyer confirms receipt of a shipped order: 40 (已签收), rec_time now. */
    static Map<String, Object> confirmReceipt(StandInServer s, StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        sellerActs(s);
        Map<String, Object> order = myOrder(s, r, u);
        long status = status(order);
        if (status >= 20 && status < 30) throw StandInServer.refuse("卖家尚未发货，暂不能确认收货");
        if (status < 30 || status >= 40) throw StandInServer.refuse("该订单当前不能确认收货");
        order.put("order_status", 40);
        order.put("rec_time", s.now());
        return reply(s, u, order);
    }

    /** op 20: after-sale request (退款 or 退货) with amount, reason, text and photos: 45. */
    static Map<String, Object> afterSale(StandInServer s, StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        sellerActs(s);
        Map<String, Object> order = myOrder(s, r, u);
        long status = status(order);
        if (status >= 45 && status < 50) throw StandInServer.refuse("该订单已申请过售后，请查看售后进度");
        if (!(status >= 30 && status <= 40 || status == 50 || status == 60)) {
            throw StandInServer.refuse("该订单当前不能申请售后");
        }
        LocalDateTime received = time(order.get("rec_time"));
        if (received != null && !LocalDateTime.now(s.clock).isBefore(received.plus(AFTER_SALE_WINDOW))) {
            throw StandInServer.refuse("已超过售后期限（签收后7天内可申请）");
        }
        Map<String, Object> asked = map(r.dataMap().get("return_content"));
        String type = StandInServer.text(asked.get("state")).trim();
        if (!type.equals(REFUND) && !type.equals(RETURN)) throw StandInServer.refuse("请选择售后类型：退款或退货");
        String reason = StandInServer.text(asked.get("a_reason")).trim();
        if (reason.isEmpty()) throw StandInServer.refuse("请选择退款原因");
        String describe = StandInServer.text(asked.get("describe")).trim();
        if (describe.isEmpty()) throw StandInServer.refuse("请填写退款说明");
        double levy;
        try {
            levy = Double.parseDouble(StandInServer.text(asked.get("levy")).trim());
        } catch (NumberFormatException e) {
            throw StandInServer.refuse("请输入正确的退款金额");
        }
        double paid = StandInServer.money(decimal(order.get("price")) * StandInServer.number(order.get("count"), 1));
        if (!(levy > 0)) throw StandInServer.refuse("退款金额必须大于0");
        if (StandInServer.money(levy) > paid) {
            throw StandInServer.refuse(String.format(Locale.ROOT, "退款金额不能超过实付金额%.2f元", paid));
        }
        StringBuilder src = new StringBuilder();
        for (int i = 0; r.parts.containsKey("image" + i); i++) {
            Multipart.Part part = r.parts.get("image" + i);
            if (!part.isFile() || part.data.length == 0) continue;
            if (src.length() > 0) src.append(',');
            src.append(s.saveImage(part));
        }
        String serNum = StandInServer.text(asked.get("ser_num")).trim();
        if (serNum.isEmpty()) serNum = "CS" + LocalDateTime.now(s.clock).format(StandInServer.DAY_CODE) + s.newId();
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("state", type);
        content.put("ser_num", serNum);
        content.put("a_reason", reason);
        content.put("levy", String.format(Locale.ROOT, "%.2f", levy));
        content.put("describe", describe);
        if (src.length() > 0) content.put("src", src.toString());
        content.put("addTime", s.now());
        order.put("return_content", content);
        order.remove("return_shipTime");
        order.remove("refund");
        order.remove("refund_time");
        order.put("order_status", 45);
        return reply(s, u, order);
    }

    /** op 42: the buyer sends the goods back (after the seller agreed, 46): courier, tracking
     *  number, receiver, phone, address and fhTime go into return_content. */
    static Map<String, Object> returnShipment(StandInServer s, StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        sellerActs(s);
        Map<String, Object> order = myOrder(s, r, u);
        Map<String, Object> content = map(order.get("return_content"));
        if (status(order) != 46) throw StandInServer.refuse("卖家尚未同意退货，暂不能填写退货物流");
        if (content.containsKey("fhTime")) throw StandInServer.refuse("退货物流信息已经提交过了");
        Map<String, Object> sent = map(r.dataMap().get("return_content"));
        String shipType = StandInServer.text(sent.get("ship_type")).trim();
        String shipCode = StandInServer.text(sent.get("ship_code")).trim();
        String name = StandInServer.text(sent.get("shname")).trim();
        String phone = StandInServer.text(sent.get("shphone")).trim();
        String address = StandInServer.text(sent.get("address")).trim();
        if (shipType.isEmpty()) throw StandInServer.refuse("请选择物流公司");
        if (shipCode.isEmpty()) throw StandInServer.refuse("请输入物流单号");
        if (name.isEmpty()) throw StandInServer.refuse("请输入收货人姓名");
        if (!PHONE.matcher(phone).matches()) throw StandInServer.refuse("收货人手机号码格式不正确");
        if (address.isEmpty()) throw StandInServer.refuse("请输入详细地址");
        content.put("ship_type", shipType);
        content.put("ship_code", shipCode);
        content.put("shname", name);
        content.put("shphone", phone);
        content.put("address", address);
        content.put("fhTime", s.now());
        order.put("return_content", content);
        return reply(s, u, order);
    }

    /** op 37: review of received goods (good 1, middle 0, bad -1; three 1-5 star scores): 50.
     *  The review joins the goods' reviews (op 24's PJinfo). */
    static Map<String, Object> review(StandInServer s, StandInServer.Request r) {
        StandInServer.User u = s.requireUser(r);
        sellerActs(s);
        Map<String, Object> order = myOrder(s, r, u);
        long status = status(order);
        if (status == 50 || order.containsKey("evalute_time")) throw StandInServer.refuse("该订单已经评价过了");
        if (status != 40) throw StandInServer.refuse("确认收货后才能评价");
        long level = StandInServer.number(r.dataMap().get("evaluate_val"), 2);
        if (level < -1 || level > 1) throw StandInServer.refuse("请选择好评、中评或差评");
        String info = r.str("evaluate_info").trim();
        if (info.isEmpty()) throw StandInServer.refuse("写点评价吧！");
        double described = decimal(r.dataMap().get("description_value"));
        double service = decimal(r.dataMap().get("service_value"));
        double ship = decimal(r.dataMap().get("ship_value"));
        for (double score : new double[] { described, service, ship }) {
            if (score < 1 || score > 5) throw StandInServer.refuse("给点评价星级吧！");
        }
        String now = s.now();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", s.newId());
        item.put("goods_id", order.get("goods_id"));
        item.put("order_id", order.get("order_id"));
        item.put("user_id", u.id);
        item.put("username", u.username);
        item.put("src", u.src);
        item.put("addTime", now);
        item.put("evaluate_val", level);
        item.put("evaluate_info", info);
        item.put("description_evaluate", described);
        item.put("service_evaluate", service);
        item.put("ship_evaluate", ship);
        item.put("evaluate_seller_info", "");
        item.put("evaluate_seller_time", "");
        s.goodsReviews.add(item);
        order.put("evaluate_val", level);
        order.put("evaluate_info", info);
        order.put("evalute_time", now);
        order.put("order_status", 50);
        return reply(s, u, order);
    }

    /** The stand-in seller: every step that is SELLER_DELAY old is answered, dated when due.
     *  Paid orders are shipped (30); an after-sale request is agreed (return_shipTime): a 退货
     *  waits for the goods (46), a 退款 is refunded at once (47); goods sent back (fhTime) are
     *  received and refunded (47). A refund goes to the buyer's balance with a bill. */
    static void sellerActs(StandInServer s) {
        LocalDateTime now = LocalDateTime.now(s.clock);
        for (Map<String, Object> order : s.mallOrders) {
            long status = status(order);
            if (status >= 20 && status < 30) {
                LocalDateTime due = due(order.get("payTime"), now);
                if (due == null) continue;
                order.put("order_status", 30);
                order.put("shipTime", due.format(StandInServer.TIME));
                order.put("company_name", COURIERS[s.random.nextInt(COURIERS.length)]);
                order.put("shipCode", "YD" + due.format(StandInServer.DAY_CODE) + s.newId());
            } else if (status == 45) {
                Map<String, Object> content = map(order.get("return_content"));
                LocalDateTime due = due(content.get("addTime"), now);
                if (due == null) continue;
                order.put("return_shipTime", due.format(StandInServer.TIME));
                if (RETURN.equals(content.get("state"))) {
                    order.put("order_status", 46);
                } else {
                    refund(s, order, content, due);
                }
            } else if (status == 46) {
                Map<String, Object> content = map(order.get("return_content"));
                LocalDateTime due = due(content.get("fhTime"), now);
                if (due != null) refund(s, order, content, due);
            }
        }
    }

    private static void refund(StandInServer s, Map<String, Object> order, Map<String, Object> content,
            LocalDateTime when) {
        double levy = StandInServer.money(decimal(content.get("levy")));
        String time = when.format(StandInServer.TIME);
        content.put("return_ok_time", time);
        order.put("return_content", content);
        order.put("refund", String.format(Locale.ROOT, "%.2f", levy));
        order.put("refund_time", time);
        order.put("order_status", 47);
        for (StandInServer.User u : s.users.values()) {
            if (!StandInServer.sameId(order.get("user_id"), u.id)) continue;
            u.balance = StandInServer.money(u.balance + levy);
            WalletOps.balanceBill(s, u, "售后退款：" + StandInServer.text(order.get("goods_name")), "退款", levy);
        }
    }

    /** The user's stored order the posted order names by its order_id. */
    private static Map<String, Object> myOrder(StandInServer s, StandInServer.Request r, StandInServer.User u) {
        Map<String, Object> order = StandInServer.findById(s.mallOrders, "order_id", r.dataMap().get("order_id"));
        if (order == null || !StandInServer.sameId(order.get("user_id"), u.id)) {
            throw StandInServer.refuse("订单不存在");
        }
        return order;
    }

    /** success + myinfo + the user's lists (mygoods) + the changed order as c_o. */
    private static Map<String, Object> reply(StandInServer s, StandInServer.User u, Map<String, Object> order) {
        Map<String, Object> reply = s.userReply(u);
        reply.put("c_o", order);
        return reply;
    }

    static long status(Map<String, Object> order) {
        return StandInServer.number(order.get("order_status"), -1);
    }

    /** When a step stamped at time is due for the seller (null if not yet, or no time). */
    private static LocalDateTime due(Object time, LocalDateTime now) {
        LocalDateTime t = time(time);
        if (t == null) return null;
        LocalDateTime due = t.plus(SELLER_DELAY);
        return now.isBefore(due) ? null : due;
    }

    private static LocalDateTime time(Object v) {
        String t = StandInServer.text(v).trim();
        if (t.length() < 19) return null;
        try {
            return LocalDateTime.parse(t.substring(0, 19), StandInServer.TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static double decimal(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(StandInServer.text(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON object value as a map (a copy); a JSON text is parsed; anything else gives {}. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object v) {
        if (v instanceof Map) return new LinkedHashMap<>((Map<String, Object>) v);
        String t = StandInServer.text(v).trim();
        if (t.startsWith("{")) {
            try {
                return Json.parseObject(t);
            } catch (IllegalArgumentException e) {
                // not an object: {}
            }
        }
        return new LinkedHashMap<>();
    }
}
