/*
 * Part of the stand-in for the shop's server (not available): the mall. It seeds the goods
 * (pictures drawn by Png, served at /mall/goods/<name>), their specs, combos and reviews, and
 * answers the mall's ops from the server's state:
 *   41  the goods list ("goods") with the shop's columns and their 代贝 fees ("STitle");
 *   24  one goods item ("goodsinfo": photos, specs, combos, properties, picture details, fees)
 *       with its reviews ("PJinfo");
 *   25  save a shipping address (new or edited; the default one is the profile's real name and
 *       address); 26 delete one; both answer myinfo and addrs (the app reads both as reply 25);
 *   32  a goods order: paid from the balance (payType 0) it is settled at once (answers
 *       out_trade_no, price, title); WeChat (1) and Alipay (2) answer the pay data
 *       (WalletOps.startPayment) and the order stays unpaid (order_status 10) until the
 *       wallet's check of the payment (op 33/34) settles it.
 */
package com.zentanix.standin;

import com.zentanix.standin.StandInServer.Request;
import com.zentanix.standin.StandInServer.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

final class MallOps {
    /** order_status of a goods order: unpaid, paid (waiting for shipment). */
    static final int STATUS_UNPAID = 10;
    static final int STATUS_PAID = 20;
    /** payment_id as BuyOrderDetail shows it. */
    static final int PAID_BALANCE = 2;
    static final int PAID_ALIPAY = 3;
    static final int PAID_WECHAT = 4;
    static final int MAX_COUNT = 100;
    static final String IMAGE_PATH = "goods";
    static final String OTHER_DISTRICT = "其他";
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private MallOps() {
    }

    static void register(final StandInServer s) {
        seed(s);
        s.ops.put(41, r -> goodsList(s));
        s.ops.put(24, r -> goodsItem(s, r));
        s.ops.put(25, r -> saveAddress(s, r));
        s.ops.put(26, r -> deleteAddress(s, r));
        s.ops.put(32, r -> order(s, r));
    }

    // ---------------------------------------------------------------------------------------
    // Ops

    /** op 41: the goods (list fields only) and the shop's columns ("STitle"). */
    static Map<String, Object> goodsList(StandInServer s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : s.goods) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : Arrays.asList("id", "goods_name", "goods_price", "goods_current_price",
                    "path", "name", "store_recommend", "goods_inventory")) {
                item.put(key, g.get(key));
            }
            list.add(item);
        }
        Map<String, Object> reply = StandInServer.ok();
        reply.put("goods", list);
        reply.put("STitle", shopTitles());
        return reply;
    }

    /** op 24: one goods item ("goodsinfo") and its reviews, newest first ("PJinfo"). */
    static Map<String, Object> goodsItem(StandInServer s, Request r) {
        Object data = r.data();
        String id = data instanceof Map ? r.str("id") : StandInServer.text(data);
        Map<String, Object> g = StandInServer.findById(s.goods, "id", id.trim());
        if (g == null) throw StandInServer.refuse("该商品不存在或已下架");
        List<Map<String, Object>> reviews = new ArrayList<>();
        for (Map<String, Object> review : s.goodsReviews) {
            if (StandInServer.sameId(review.get("goods_id"), g.get("id"))) reviews.add(review);
        }
        Collections.reverse(reviews);
        Map<String, Object> reply = StandInServer.ok();
        reply.put("goodsinfo", g);
        reply.put("PJinfo", reviews);
        return reply;
    }

    /** op 25: saves a new (id 0) or an edited address of the user. */
    static Map<String, Object> saveAddress(StandInServer s, Request r) {
        User u = s.requireUser(r);
        String name = r.str("name").trim();
        String phone = r.str("phone").trim();
        String street = r.str("street").trim();
        String area = r.str("area").trim();
        if (name.isEmpty()) throw StandInServer.refuse("请填写收货人姓名");
        if (!PHONE.matcher(phone).matches()) throw StandInServer.refuse("手机号码格式不正确");
        if (street.isEmpty()) throw StandInServer.refuse("请填写详细地址");
        long id = StandInServer.number(r.dataMap().get("id"), 0);
        Map<String, Object> addr = null;
        if (id != 0) {
            addr = ownAddress(s, u, id);
            if (addr == null) throw StandInServer.refuse("该地址不存在");
        }
        // The region: the one just picked (shen_shi_qu "省,市,区" as the form shows it), else the
        // address's own when the form still shows that.
        String[] region = pickedRegion(r.str("shen_shi_qu"), area);
        if (region == null && addr != null && area.equals(areaText(addr))) {
            region = new String[] { StandInServer.text(addr.get("shen")),
                    StandInServer.text(addr.get("city")), StandInServer.text(addr.get("qu")) };
        }
        if (region == null) throw StandInServer.refuse("请选择所在地区");
        boolean wasDefault = addr != null && isDefault(u, addr);
        if (addr == null) {
            addr = new LinkedHashMap<>();
            addr.put("id", s.newId());
            addr.put("user_id", u.id);
            s.addresses.add(addr);
        }
        addr.put("trueName", name);
        addr.put("mobile", phone);
        addr.put("shen", region[0]);
        addr.put("city", region[1]);
        addr.put("qu", region[2]);
        addr.put("area_info", street);
        String zip = r.str("zip").trim();
        if (zip.matches("\\d{1,9}")) {
            addr.put("area_id", Integer.parseInt(zip));
            addr.put("zip", zip);
        } else if (!addr.containsKey("area_id")) {
            addr.put("area_id", 0);
        }
        addr.put("updateTime", s.now());
        if (Boolean.TRUE.equals(r.dataMap().get("isMR")) || "true".equals(r.str("isMR"))) {
            // The default address is the profile's real name and address (AddressChange,
            // GoodsOrderConfirm compare them with shen+city+qu+area_info and trueName).
            u.realname = name;
            u.address = fullAddress(addr);
        } else if (wasDefault) {
            u.address = "";
        }
        return addressReply(s, u);
    }

    /** op 26 (answered as 25): deletes an address of the user. */
    static Map<String, Object> deleteAddress(StandInServer s, Request r) {
        User u = s.requireUser(r);
        long id = StandInServer.number(r.dataMap().get("id"), 0);
        Map<String, Object> addr = id == 0 ? null : ownAddress(s, u, id);
        if (addr == null) throw StandInServer.refuse("该地址尚未保存，无法删除");
        if (isDefault(u, addr)) u.address = "";
        s.addresses.remove(addr);
        return addressReply(s, u);
    }

    /** op 32: a goods order; see the file's comment. */
    static Map<String, Object> order(StandInServer s, Request r) {
        User u = s.requireUser(r);
        Map<String, Object> d = r.dataMap();
        Map<String, Object> g = StandInServer.findById(s.goods, "id", d.get("id"));
        if (g == null) throw StandInServer.refuse("该商品不存在或已下架");
        long count = StandInServer.number(d.get("count"), 0);
        if (count < 1 || count > MAX_COUNT) throw StandInServer.refuse("购买数量必须在1到100之间");
        if (count > StandInServer.number(g.get("goods_inventory"), 0)) throw StandInServer.refuse("库存不足");
        long payType = StandInServer.number(d.get("payType"), -1);
        if (payType < 0 || payType > 2) throw StandInServer.refuse("没有选择支付方式");
        String orderNum = r.str("order_num").trim();
        if (orderNum.isEmpty()) orderNum = "G" + s.now().replaceAll("\\D", "") + s.newId();
        for (Map<String, Object> o : s.mallOrders) {
            if (orderNum.equals(o.get("order_id"))) throw StandInServer.refuse("订单已提交，请勿重复提交");
        }

        // Shipping address: the chosen saved address, else the texts of the confirm screen.
        Map<String, Object> addr = ownAddress(s, u, StandInServer.number(d.get("shaddr_id"), 0));
        String trueName, mobile, areaInfo, shen = "", city = "", qu = "";
        if (addr != null) {
            trueName = StandInServer.text(addr.get("trueName"));
            mobile = StandInServer.text(addr.get("mobile"));
            areaInfo = StandInServer.text(addr.get("area_info"));
            shen = StandInServer.text(addr.get("shen"));
            city = StandInServer.text(addr.get("city"));
            qu = StandInServer.text(addr.get("qu"));
        } else {
            trueName = afterLabel(r.str("shuname"));
            areaInfo = afterLabel(r.str("shuaddr"));
            mobile = r.str("shphone").trim();
            if (trueName.isEmpty() || trueName.equals("null") || areaInfo.isEmpty()
                    || areaInfo.equals("null") || areaInfo.startsWith("请填写")) {
                throw StandInServer.refuse("请填写收货地址");
            }
            if (!PHONE.matcher(mobile).matches()) throw StandInServer.refuse("收货人手机号码格式不正确");
        }

        double unit = price(g.get("goods_current_price"));
        double shipFee = shipFee(g);
        double total = StandInServer.money(unit * count + shipFee);
        int daibei = daibei(g);
        if (u.points < daibei) throw StandInServer.refuse("代贝不够哦，先积累代贝再来吧！");
        if (payType == 0 && WalletOps.available(u) + 1e-9 < total) {
            throw StandInServer.refuse("余额不足，请充值！或者选择其他支付方式。");
        }

        final Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", s.newId());
        o.put("order_id", orderNum);
        o.put("user_id", u.id);
        o.put("goods_id", g.get("id"));
        o.put("goods_name", g.get("goods_name"));
        o.put("name", g.get("name"));
        o.put("path", g.get("path"));
        o.put("price", StandInServer.money(unit));
        o.put("count", count);
        o.put("ship_price", StandInServer.money(shipFee));
        o.put("totalPrice", total);
        o.put("daibei", daibei);
        o.put("spec_info", specInfo(daibei, d.get("choice")));
        o.put("order_status", STATUS_UNPAID);
        o.put("payment_id", payType == 0 ? PAID_BALANCE : payType == 1 ? PAID_WECHAT : PAID_ALIPAY);
        o.put("invoice", r.str("invoice").trim());
        o.put("msg", r.str("msg").trim());
        o.put("trueName", trueName);
        o.put("mobile", mobile);
        o.put("shen", shen);
        o.put("city", city);
        o.put("qu", qu);
        o.put("area_info", areaInfo);
        o.put("addTime", s.now());
        s.mallOrders.add(o);

        if (payType == 0) {
            u.balance = StandInServer.money(u.balance - total);
            WalletOps.balanceBill(s, u, "购买商品：" + g.get("goods_name"), "消费", -total);
            settle(s, u, o, PAID_BALANCE);
            Map<String, Object> reply = s.userReply(u);
            reply.put("mn_o", o);
            WalletOps.putPayKeys(reply, orderNum, total, StandInServer.text(g.get("goods_name")));
            return reply;
        }
        // WeChat / Alipay: the order stays unpaid until the wallet's check (op 33 / 34) of the
        // payment settles it; that reply carries the order as "mn_o".
        final int paymentId = payType == 1 ? PAID_WECHAT : PAID_ALIPAY;
        Map<String, Object> reply = WalletOps.startPayment(s, u, (int) payType, WalletOps.MODEL_ORDER, "SC",
                total, StandInServer.text(g.get("goods_name")), p -> {
                    User owner = owner(s, o);
                    settle(s, owner, o, paymentId);
                    Map<String, Object> paid = s.userReply(owner);
                    paid.put("mn_o", o);
                    return paid;
                });
        Object outTradeNo = reply.containsKey("mypay") ? ((Map<?, ?>) reply.get("mypay")).get("out_trade_no")
                : reply.get("out_trade_no");
        o.put("out_trade_no", outTradeNo);
        reply.put("orderinfo", o);
        return reply;
    }

    private static User owner(StandInServer s, Map<String, Object> o) {
        for (User u : s.users.values()) {
            if (StandInServer.sameId(o.get("user_id"), u.id)) return u;
        }
        throw StandInServer.refuse("订单的用户不存在");
    }

    /** Marks an order paid: the 代贝 part leaves the user's points, the stock goes down. */
    private static void settle(StandInServer s, User u, Map<String, Object> o, int paymentId) {
        long daibei = StandInServer.number(o.get("daibei"), 0);
        if (daibei > 0) {
            s.pointBill(u, -daibei, "购买商品：" + o.get("goods_name"), "商城消费", o.get("order_id"), o.get("id"));
        }
        Map<String, Object> g = StandInServer.findById(s.goods, "id", o.get("goods_id"));
        if (g != null) {
            long count = StandInServer.number(o.get("count"), 0);
            g.put("goods_inventory", StandInServer.number(g.get("goods_inventory"), 0) - count);
            g.put("goods_salenum", StandInServer.number(g.get("goods_salenum"), 0) + count);
        }
        o.put("order_status", STATUS_PAID);
        o.put("payment_id", paymentId);
        o.put("payTime", s.now());
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    /** The shop's columns: title, type (store_recommend of its goods) and the 代贝 of a goods. */
    static List<Map<String, Object>> shopTitles() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(column(1, "店长推荐", 1, 2));
        list.add(column(2, "精选好物", 0, 0));
        return list;
    }

    private static Map<String, Object> column(int id, String title, int type, int daibei) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("title", title);
        m.put("type", type);
        m.put("daibei", daibei);
        return m;
    }

    /** The 代贝 part of a goods's price: its column's. */
    static int daibei(Map<String, Object> g) {
        long type = StandInServer.number(g.get("store_recommend"), 0);
        for (Map<String, Object> column : shopTitles()) {
            if (StandInServer.number(column.get("type"), -1) == type) {
                return (int) StandInServer.number(column.get("daibei"), 0);
            }
        }
        return 0;
    }

    /** Shipping as the confirm screen computes it: the one largest fee, or the fee all three share. */
    static double shipFee(Map<String, Object> g) {
        double ems = price(g.get("ems_trans_fee"));
        double express = price(g.get("express_trans_fee"));
        double mail = price(g.get("mail_trans_fee"));
        if (ems > express && ems > mail) return ems;
        if (express > ems && express > mail) return express;
        if (mail > ems && mail > express) return mail;
        if (mail > 0 && mail == ems && mail == express) return mail;
        return 0;
    }

    static double price(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(StandInServer.text(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "代贝,规格:值 规格:值" as the order screens split it (代贝 part only when there is one). */
    static String specInfo(int daibei, Object choice) {
        StringBuilder spec = new StringBuilder();
        if (choice instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) choice).entrySet()) {
                String value = StandInServer.text(e.getValue()).replace(",", "，").trim();
                if (value.isEmpty()) continue;
                if (spec.length() > 0) spec.append(' ');
                spec.append(StandInServer.text(e.getKey()).replace(",", "，")).append(':').append(value);
            }
        }
        if (daibei > 0) return daibei + "," + spec;
        return spec.toString();
    }

    /** Text after "收货人:" / "收货地址：" (the confirm screen's labels). */
    static String afterLabel(String text) {
        String t = text.trim();
        int k = Math.max(t.indexOf(':'), t.indexOf('：'));
        return k >= 0 ? t.substring(k + 1).trim() : t;
    }

    static Map<String, Object> ownAddress(StandInServer s, User u, long id) {
        if (id == 0) return null;
        Map<String, Object> addr = StandInServer.findById(s.addresses, "id", id);
        return addr != null && StandInServer.sameId(addr.get("user_id"), u.id) ? addr : null;
    }

    /** shen+city+qu+area_info: the profile's address when this is the default one. */
    static String fullAddress(Map<String, Object> addr) {
        return StandInServer.text(addr.get("shen")) + StandInServer.text(addr.get("city"))
                + StandInServer.text(addr.get("qu")) + StandInServer.text(addr.get("area_info"));
    }

    /** The area as the form shows it: province, city and district (without "其他"). */
    static String areaText(Map<String, Object> addr) {
        String qu = StandInServer.text(addr.get("qu"));
        return StandInServer.text(addr.get("shen")) + StandInServer.text(addr.get("city"))
                + (OTHER_DISTRICT.equals(qu) ? "" : qu);
    }

    static boolean isDefault(User u, Map<String, Object> addr) {
        return !u.address.isEmpty() && u.address.equals(fullAddress(addr))
                && u.realname.equals(StandInServer.text(addr.get("trueName")));
    }

    /** The picked region "省,市,区" when it is the one the form shows, else null. */
    static String[] pickedRegion(String shenShiQu, String area) {
        String[] parts = shenShiQu.split(",", -1);
        if (parts.length != 3) return null;
        for (int k = 0; k < 3; k++) parts[k] = parts[k].trim();
        if (parts[0].isEmpty() || parts[0].equals("null") || parts[1].isEmpty()) return null;
        String shown = parts[0] + parts[1] + (OTHER_DISTRICT.equals(parts[2]) ? "" : parts[2]);
        return shown.equals(area) ? parts : null;
    }

    static Map<String, Object> addressReply(StandInServer s, User u) {
        Map<String, Object> reply = StandInServer.ok();
        reply.put("myinfo", s.myinfo(u));
        reply.put("addrs", StandInServer.mine(s.addresses, "user_id", u));
        return reply;
    }

    // ---------------------------------------------------------------------------------------
    // Seed data

    /** name, original price, current price, store_recommend, spec name, spec values, combos,
     *  fees (ems, express, mail), stock, colour, properties (name=value;...). */
    private static final Object[][] GOODS = {
        { "王者荣耀点券礼包", "68.00", "60.00", 1, "区服", "微信区|QQ区", "",
            "0|0|0", 500, 0xE67E22, "品牌=王者荣耀;类型=虚拟点券;发货方式=自动到账" },
        { "英雄联盟皮肤兑换卡", "45.00", "39.90", 1, "版本", "标准版|典藏版", "皮肤卡+炫彩礼包|皮肤卡+守卫眼皮肤",
            "0|0|0", 300, 0x8E44AD, "品牌=英雄联盟;类型=兑换卡;有效期=一年" },
        { "电竞游戏鼠标", "199.00", "159.00", 0, "颜色", "黑色|白色|粉色", "鼠标+鼠标垫套餐",
            "0|10|6", 80, 0x2C3E50, "品牌=代玩电竞;接口=USB;DPI=16000;重量=85g" },
        { "机械键盘（青轴）", "329.00", "269.00", 0, "轴体", "青轴|红轴|茶轴", "",
            "8|8|8", 60, 0x34495E, "品牌=代玩电竞;键数=104键;背光=RGB" },
        { "头戴式游戏耳机", "259.00", "199.00", 1, "颜色", "黑红|白蓝", "",
            "0|0|0", 120, 0xC0392B, "品牌=代玩电竞;声道=7.1虚拟环绕;麦克风=可拆卸" },
        { "无线游戏手柄", "189.00", "149.00", 0, "颜色", "黑色|白色", "手柄+充电底座|手柄+收纳包",
            "0|12|0", 90, 0x16A085, "品牌=代玩电竞;连接=蓝牙5.0;续航=20小时" },
        { "和平精英UC礼包", "30.00", "28.00", 1, "区服", "微信区|QQ区", "",
            "0|0|0", 800, 0xF1C40F, "品牌=和平精英;类型=虚拟货币" },
        { "穿越火线点券卡", "50.00", "46.00", 0, "面额", "50元|100元", "",
            "0|0|0", 600, 0x27AE60, "品牌=穿越火线;类型=点券卡" },
        { "梦幻西游点卡", "30.00", "28.50", 0, "面额", "30元|60元", "",
            "0|0|0", 600, 0x2980B9, "品牌=梦幻西游;类型=点卡" },
        { "地下城与勇士点券", "100.00", "95.00", 0, "区服", "电信区|网通区", "",
            "0|0|0", 400, 0xD35400, "品牌=地下城与勇士;类型=点券" },
        { "加厚电竞鼠标垫", "39.00", "29.00", 0, "尺寸", "中号|大号", "",
            "0|6|6", 200, 0x7F8C8D, "材质=天然橡胶;表面=细面" },
        { "人体工学电竞椅", "899.00", "699.00", 0, "颜色", "黑红|黑蓝", "",
            "30|30|30", 20, 0x922B21, "材质=PU皮;扶手=4D;承重=150kg" },
        { "手机散热背夹", "89.00", "69.00", 0, "颜色", "白色|黑色", "",
            "0|8|0", 150, 0x5DADE2, "功率=20W;接口=Type-C" },
        { "游戏充值卡50元", "50.00", "49.00", 0, "面额", "50元", "",
            "0|0|0", 1000, 0x1ABC9C, "类型=通用充值卡;发货方式=自动到账" },
        { "游戏充值卡100元", "100.00", "97.00", 0, "面额", "100元", "",
            "0|0|0", 1000, 0x48C9B0, "类型=通用充值卡;发货方式=自动到账" },
        { "电竞外设礼盒", "499.00", "399.00", 1, "套装", "键鼠套装|键鼠耳机套装", "",
            "0|15|0", 40, 0x6C3483, "内含=键盘、鼠标;包装=礼盒" },
        { "防蓝光游戏眼镜", "129.00", "99.00", 0, "款式", "全框|半框", "",
            "0|6|0", 100, 0x2E86C1, "镜片=防蓝光;镜框=TR90" },
        { "游戏角色手办", "159.00", "139.00", 0, "角色", "剑侠|法师|射手", "",
            "0|10|8", 60, 0xAF601A, "材质=PVC;高度=18cm" },
        { "主播同款电容麦克风", "359.00", "299.00", 0, "颜色", "黑色|白色", "麦克风+防喷罩|麦克风+悬臂支架",
            "0|12|0", 35, 0x424949, "接口=USB;指向=心形" },
        { "代玩定制卫衣", "169.00", "129.00", 0, "尺码", "M|L|XL", "",
            "0|10|10", 70, 0x1F618D, "材质=纯棉;款式=连帽" },
    };

    /** goods index, username, description/service/ship stars, text, seller reply. */
    private static final Object[][] REVIEWS = {
        { 0, "玩家3721", 5, 5, 5, "点券秒到账，价格比游戏里便宜，好评！", "感谢支持，欢迎再来~" },
        { 0, "玩家8856", 4, 5, 4, "到账很快，就是礼包内容少了点。", "感谢反馈，我们会继续改进。" },
        { 1, "玩家1024", 5, 4, 5, "兑换码有效，皮肤到手。", "祝游戏愉快！" },
        { 2, "玩家6688", 3, 3, 2, "手感一般，物流有点慢。", "抱歉让您久等了，已提醒快递加快。" },
        { 2, "玩家2333", 5, 5, 5, "轻巧灵敏，吃鸡利器。", "谢谢亲的认可！" },
        { 4, "玩家9527", 2, 2, 3, "戴久了有点压耳朵。", "可以调整头梁松紧，有问题随时联系客服。" },
    };

    private static void seed(StandInServer s) {
        for (int k = 0; k < GOODS.length; k++) {
            Object[] row = GOODS[k];
            int id = 101 + k;
            int colour = (Integer) row[9];
            String image = "g" + id + ".png";
            s.mallImages.put(IMAGE_PATH + "/" + image, new StandInServer.Image(Png.tile(400, 400, colour), "image/png"));
            List<Map<String, Object>> photos = new ArrayList<>();
            for (int p = 1; p <= 2; p++) {
                String photo = "g" + id + "_p" + p + ".png";
                s.mallImages.put(IMAGE_PATH + "/" + photo,
                        new StandInServer.Image(Png.tile(400, 400, shade(colour, p)), "image/png"));
                photos.add(pair("path", IMAGE_PATH, "name", photo));
            }
            StringBuilder details = new StringBuilder("<p>" + row[0] + "，正品保证，付款后尽快发货。</p>");
            for (int p = 1; p <= 2; p++) {
                // Picture details: the app takes each picture from after "dwmall/" up to "jpg".
                String detail = "g" + id + "_d" + p + ".jpg";
                s.mallImages.put(IMAGE_PATH + "/" + detail,
                        new StandInServer.Image(Png.tile(600, 450, shade(colour, p + 2)), "image/png"));
                details.append("<p><img src=\"http://mall.zentanix/dwmall/").append(IMAGE_PATH).append('/')
                        .append(detail).append("\"/></p>");
            }
            int specNameId = 10 * id;
            List<Map<String, Object>> specName = new ArrayList<>();
            Map<String, Object> sn = new LinkedHashMap<>();
            sn.put("id", specNameId);
            sn.put("name", row[4]);
            specName.add(sn);
            List<Map<String, Object>> spec = new ArrayList<>();
            String[] values = ((String) row[5]).split("\\|");
            for (int v = 0; v < values.length; v++) {
                Map<String, Object> sv = new LinkedHashMap<>();
                sv.put("id", specNameId + v + 1);
                sv.put("spec_id", specNameId);
                sv.put("value", values[v]);
                spec.add(sv);
            }
            List<Map<String, Object>> property = new ArrayList<>();
            for (String prop : ((String) row[10]).split(";")) {
                String[] nv = prop.split("=", 2);
                property.add(pair("name", nv[0], "val", nv[1]));
            }
            String[] fees = ((String) row[7]).split("\\|");
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id", id);
            g.put("goods_name", row[0]);
            g.put("goods_price", row[1]);
            g.put("goods_current_price", row[2]);
            g.put("store_recommend", row[3]);
            g.put("path", IMAGE_PATH);
            g.put("name", image);
            g.put("photos", photos);
            g.put("specname", specName);
            g.put("spec", spec);
            if (!((String) row[6]).isEmpty()) {
                List<Map<String, Object>> combin = new ArrayList<>();
                String[] combos = ((String) row[6]).split("\\|");
                for (int c = 0; c < combos.length; c++) {
                    Map<String, Object> cm = new LinkedHashMap<>();
                    cm.put("id", 100 * id + c + 1);
                    cm.put("goods_name", combos[c]);
                    cm.put("path", IMAGE_PATH);
                    cm.put("name", image);
                    cm.put("spec_id", specNameId);
                    cm.put("value", values[0]);
                    combin.add(cm);
                }
                g.put("combin", combin);
            }
            g.put("goods_property", Json.write(property));
            g.put("goods_details", details.toString());
            g.put("ems_trans_fee", Double.parseDouble(fees[0]));
            g.put("express_trans_fee", Double.parseDouble(fees[1]));
            g.put("mail_trans_fee", Double.parseDouble(fees[2]));
            g.put("goods_inventory", row[8]);
            g.put("goods_salenum", 0);
            s.goods.add(g);
        }
        for (int k = 0; k < REVIEWS.length; k++) {
            Object[] row = REVIEWS[k];
            String avatar = "reviewer" + (k + 1) + ".png";
            s.images.put(avatar, new StandInServer.Image(Png.tile(120, 120, 0x95A5A6 + 0x0B0B0B * k), "image/png"));
            Map<String, Object> review = new LinkedHashMap<>();
            review.put("id", k + 1);
            review.put("goods_id", 101 + (Integer) row[0]);
            review.put("username", row[1]);
            review.put("src", avatar);
            review.put("addTime", "2024-05-" + String.format(Locale.ROOT, "%02d", 10 + k) + " 12:00:00");
            review.put("description_evaluate", row[2]);
            review.put("service_evaluate", row[3]);
            review.put("ship_evaluate", row[4]);
            review.put("evaluate_info", row[5]);
            review.put("evaluate_seller_info", row[6]);
            review.put("evaluate_seller_time", "2024-05-" + String.format(Locale.ROOT, "%02d", 11 + k) + " 09:30:00");
            s.goodsReviews.add(review);
        }
    }

    private static Map<String, Object> pair(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    /** The colour a little lighter (step 1, 3) or darker (step 2, 4). */
    private static int shade(int rgb, int step) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        if (step % 2 == 1) {
            r += (255 - r) / (step + 2);
            g += (255 - g) / (step + 2);
            b += (255 - b) / (step + 2);
        } else {
            r = r * 3 / 4;
            g = g * 3 / 4;
            b = b * 3 / 4;
        }
        return (r << 16) | (g << 8) | b;
    }
}
