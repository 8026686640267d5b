// Stand-in for the app's server (its real host can't be reached here): VIP plans, VIP orders and
// member status. An order is created and a payment request is made for it, but it only counts as
// paid when Billing says so (the default Billing never does), so VIP (status 1 or 5) can only come
// from a paid order. An order is charged the plan's listed price, the one the VIP pages show.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MemberApi {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;

    MemberApi(Store store) {
        this.store = store;
    }

    /** Asks Billing about the caller's unpaid orders and applies the ones it reports paid. */
    private void settle(Store.Account me) {
        for (Store.VipOrder o : store.vipOrders.values()) {
            if (o.uid != me.id || o.paid || !store.billing.isPaid(o.orderId)) {
                continue;
            }
            o.paid = true;
            o.paidAt = store.now();
            if (o.plan.days() == 0) {
                me.vipForever = true;
            } else {
                me.vipUntil = Math.max(store.now(), me.vipUntil) + o.plan.days() * DAY_MS;
            }
            if (me.vipSince == 0) {
                me.vipSince = store.now();
            }
            if (o.plan.days() == 0 || !me.vipForever) {
                me.vipName = o.plan.name();
            }
            Store.Purse p = new Store.Purse();
            p.id = store.newId();
            p.uid = me.id;
            p.orderSn = o.orderId;
            p.cents = Math.round(Double.parseDouble(o.price) * 100);
            p.type = 2;
            p.status = 2;
            p.payType = "ALIPAY".equals(o.payment) ? 2 : 1;
            p.createdAt = o.paidAt;
            store.purses.add(p);
            store.creditInviter(me, p.cents, o.orderId);
        }
    }

    private static List<Object> toolBags(Catalog.Plan p) {
        return List.of(Views.obj("toolId", String.valueOf(p.memberType()), "toolName", p.name(),
                "toolNum", String.valueOf(p.days()), "toolPrice", p.price(), "toolType", "vip"));
    }

    /** Wraps a zt/* answer in the pay service's own {code, msg, success, data}. */
    private static Map<String, Object> zt(Object data) {
        return Views.obj("code", "200", "msg", "success", "success", true, "data", data);
    }

    /** POST zt/showGoodsListV2: the VIP plans, led by the 1-yuan plan while the user holds a 1-yuan purchase. */
    Object goods(Req r) {
        List<Catalog.Plan> plans = new ArrayList<>(Catalog.PLANS);
        if (r.viewer != null) {
            settle(r.viewer);
            if (store.oneYuanLeft(r.viewer) > 0) {
                plans.add(0, Catalog.ONE_YUAN);
            }
        }
        int paidBefore = r.viewer != null && store.hasPaidOrder(r.viewer.id) ? 1 : 0;
        List<Object> commodities = new ArrayList<>();
        for (Catalog.Plan p : plans) {
            String tip = p.days() == 0 ? "永久有效" : "有效期" + p.days() + "天";
            commodities.add(Views.obj("commodityId", p.commodityId(), "commodityName", p.name(), "price", p.price(),
                    "firstDiscountPrice", p.firstPrice(), "cPrice", p.price(), "dPrice", p.marketPrice(),
                    "discount", "", "dynamic", "", "payType", "WXPAY,ALIPAY", "is_pay_order", paidBefore,
                    "custom", "{\"tip\":\"" + tip + "\"}", "appleProductId", "", "huaweiProductId", "",
                    "xiaomiProductId", "", "toolBags", toolBags(p)));
        }
        return zt(Views.obj("showId", r.str("showId"), "showName", "会员", "commodities", commodities));
    }

    /** POST zt/createOrderShowId2: an unpaid order for one plan. */
    Object createOrder(Req r) {
        Store.Account me = r.me();
        settle(me);
        String commodityId = r.str("commodityId");
        boolean oneYuan = Catalog.ONE_YUAN.commodityId().equals(commodityId) && store.oneYuanLeft(me) > 0;
        Store.VipOrder o = newOrder(me, oneYuan ? Catalog.ONE_YUAN : Catalog.plan(commodityId));
        return zt(Views.obj("appleProductId", "", "commodityName", o.plan.name(), "commodityNum", "1",
                "huaweiProductId", "", "orderId", o.orderId, "price", o.price, "toolBags", toolBags(o.plan)));
    }

    private Store.VipOrder newOrder(Store.Account me, Catalog.Plan plan) {
        if (plan == null) {
            throw new Req.Fail(406, "商品不存在");
        }
        Store.VipOrder o = new Store.VipOrder();
        o.orderId = "SR" + store.day(store.now()).replace("-", "") + store.newId();
        o.uid = me.id;
        o.plan = plan;
        o.price = plan.price();
        o.createdAt = store.now();
        store.vipOrders.put(o.orderId, o);
        return o;
    }

    /**
     * POST v7/createOrder: an unpaid order for the plan whose memberType is id, with its WeChat
     * payment request (bean WXPayInfo); as in payOrder the merchant fields stay empty.
     */
    Object createWxOrder(Req r) {
        Store.Account me = r.me();
        settle(me);
        Catalog.Plan plan = null;
        for (Catalog.Plan p : Catalog.PLANS) {
            if (p.memberType() == r.num("id", -1)) {
                plan = p;
            }
        }
        Store.VipOrder o = newOrder(me, plan);
        o.payment = "WXPAY";
        String nonce = store.randomToken().substring(0, 16);
        String timestamp = String.valueOf(store.now() / 1000);
        return Views.obj("appid", "", "partnerid", "", "prepayid", o.orderId, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", timestamp, "sign", sha256(o.orderId + nonce + timestamp),
                "type", plan.memberType(), "uid", me.id, "ordersn", o.orderId, "status", 0,
                "price", Double.parseDouble(o.price));
    }

    /**
     * POST zt/payOrder and zt/payOrderAlipaySub: the payment request for the chosen method. The
     * server has no WeChat/Alipay merchant, so the WeChat merchant fields stay empty and the Alipay
     * order string is unsigned; the order stays unpaid unless Billing says otherwise.
     */
    Object payOrder(Req r) {
        Store.Account me = r.me();
        Store.VipOrder o = store.vipOrders.get(r.str("orderId"));
        if (o == null || o.uid != me.id) {
            throw new Req.Fail(406, "订单不存在");
        }
        settle(me);
        if (o.paid) {
            throw new Req.Fail(406, "订单已支付");
        }
        String payment = r.str("payment");
        String content;
        String nonce = store.randomToken().substring(0, 16);
        String timestamp = String.valueOf(store.now() / 1000);
        if ("WXPAY".equals(payment)) {
            content = GSON.toJson(Views.obj("appid", "", "partnerid", "", "prepayid", o.orderId,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp,
                    "sign", sha256(o.orderId + nonce + timestamp)));
        } else if ("ALIPAY".equals(payment)) {
            String order = "out_trade_no=" + o.orderId + "&total_amount=" + o.price + "&subject="
                    + URLEncoder.encode(o.plan.name(), StandardCharsets.UTF_8) + "&timestamp=" + timestamp;
            content = GSON.toJson(Views.obj("content", order));
        } else {
            throw new Req.Fail(406, "不支持的支付方式");
        }
        o.payment = payment;
        long cents = Math.round(Double.parseDouble(o.price) * 100);
        return zt(Views.obj("amount", o.price, "amountCents", String.valueOf(cents), "orderId", o.orderId,
                "payContent", content, "productId", o.plan.commodityId(), "productName", o.plan.name()));
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POST v6/vipStatus: 0 none, 1 active until vip_expire, 2 expired, 5 permanent (bean MemberStatus). */
    Object status(Req r) {
        Store.Account me = r.me();
        settle(me);
        int status = me.vipForever ? 5 : me.vipUntil > store.now() ? 1 : me.vipUntil > 0 ? 2 : 0;
        long days = me.vipSince == 0 ? 0 : (store.now() - me.vipSince) / DAY_MS + 1;
        return Views.obj("status", status, "name", me.vipName, "member_days", String.valueOf(days),
                "vip_expire", me.vipUntil > 0 ? store.day(me.vipUntil) : "", "tag", "");
    }

    /** POST v5/orderList: the caller's paid VIP orders (bean MemberOrder). */
    Object orders(Req r) {
        Store.Account me = r.me();
        settle(me);
        List<Object> out = new ArrayList<>();
        for (Store.VipOrder o : store.vipOrders.values()) {
            if (o.uid == me.id && o.paid) {
                out.add(0, Views.obj("id", out.size() + 1, "ordersn", o.orderId, "uid", me.id,
                        "type", o.plan.memberType(), "price", o.price, "paytype", "ALIPAY".equals(o.payment) ? 2 : 1,
                        "status", 1, "created_at", store.time(o.createdAt), "updated_at", store.time(o.paidAt)));
            }
        }
        return out;
    }

    /** GET v5/getMemberTypeList: the month and year plans VipActivity shows, month first (bean MemberBean). */
    Object memberTypes(Req r) {
        List<Object> out = new ArrayList<>();
        for (Catalog.Plan p : Catalog.PLANS) {
            if (p.days() == 0) {
                continue;
            }
            out.add(Views.obj("id", p.memberType(), "name", p.name(), "price", p.price(), "marketprice", p.marketPrice()));
        }
        return out;
    }

    /** GET v5/newMemberConfig (bean NewMemberInfo). */
    Object newMemberConfig(Req r) {
        List<Object> out = new ArrayList<>();
        for (Catalog.Plan p : Catalog.PLANS) {
            out.add(Views.obj("id", p.memberType(), "name", p.name(), "type", p.memberType(),
                    "price", Double.parseDouble(p.price()), "marketprice", (int) Math.round(Double.parseDouble(p.marketPrice())),
                    "img", "", "tag", "", "status", 1, "button", "立即开通",
                    "tip", p.days() == 0 ? "永久有效" : "有效期" + p.days() + "天"));
        }
        return out;
    }
}
