// Stand-in for the app's server (its real host can't be reached here): tasks, 7-day check-in,
// gold and its log, the prize wheel, the gold shop (orders and exchanges), the wallet with
// withdrawals, and the list of invited friends.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RewardApi {

    private static final long ENTRY_VALID_MS = 30L * 24 * 60 * 60 * 1000;

    private final Store store;

    RewardApi(Store store) {
        this.store = store;
    }

    // ---------------------------------------------------------------- tasks

    private int progress(Store.Account me, Catalog.Task task) {
        return store.taskCounts.getOrDefault(store.taskKey(me.id, task), 0);
    }

    /** POST v4/task_list: tasks grouped as newcomer/daily/invite (bean MissionBean/TaskBean). */
    Object tasks(Req r) {
        Store.Account me = r.me();
        List<Object> groups = new ArrayList<>();
        for (int type = 1; type <= Catalog.TASK_GROUPS.size(); type++) {
            List<Object> list = new ArrayList<>();
            for (Catalog.Task t : Catalog.TASKS) {
                if (t.type() != type) {
                    continue;
                }
                int done = progress(me, t);
                boolean complete = done >= t.finishNum();
                boolean received = store.taskReceived.contains(store.taskKey(me.id, t));
                list.add(Views.obj("id", t.id(), "title", t.title(), "type", t.type(), "ident", t.ident(),
                        "gold", t.gold(), "already_num", done, "finish_num", t.finishNum(),
                        "is_over", complete ? 1 : 0, "is_receive", complete && !received ? 1 : 0));
            }
            groups.add(Views.obj("name", Catalog.TASK_GROUPS.get(type - 1), "type", type, "list", list));
        }
        return groups;
    }

    /** POST v4/task_verification: the app reports an action (ident) towards its task. */
    Object verifyTask(Req r) {
        Store.Account me = r.me();
        Catalog.Task task = Catalog.task(r.str("ident"));
        if (task == null) {
            throw new Req.Fail(406, "任务不存在");
        }
        store.countTask(me.id, task.ident(), r.num("number", 1));
        return Views.obj("ident", task.ident(), "already_num", progress(me, task), "finish_num", task.finishNum());
    }

    /** POST v4/receive: pays a completed task's gold once (per day for daily tasks). */
    Object receiveTask(Req r) {
        Store.Account me = r.me();
        Catalog.Task task = null;
        for (Catalog.Task t : Catalog.TASKS) {
            if (t.id() == r.num("task_id", -1)) {
                task = t;
            }
        }
        if (task == null) {
            throw new Req.Fail(406, "任务不存在");
        }
        if (progress(me, task) < task.finishNum()) {
            throw new Req.Fail(406, "任务还未完成");
        }
        if (!store.taskReceived.add(store.taskKey(me.id, task))) {
            throw new Req.Fail(406, "奖励已领取");
        }
        store.gold(me, task.gold() * Math.max(1, r.num("multiple", 1)), task.title());
        return null;
    }

    // ---------------------------------------------------------------- check-in

    private void round(Store.Account me) {
        LocalDate today = store.today();
        if (me.roundStart == null || today.isAfter(me.roundStart.plusDays(6))) {
            me.roundStart = today;
            me.checkins.clear();
            me.roundLuckyTaken = false;
        }
    }

    /** POST v4/checkin_list: the 7 days of the current round (state 0 missed, 1 open, 2 signed, 3 made up). */
    Object checkins(Req r) {
        Store.Account me = r.me();
        round(me);
        List<Object> out = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            LocalDate date = me.roundStart.plusDays(day - 1);
            int state = me.checkins.getOrDefault(day, date.isBefore(store.today()) ? 0 : 1);
            out.add(Views.obj("id", day, "day", day, "ident", "jb", "value", Catalog.CHECKIN_GOLD[day - 1],
                    "is_double", day == 7 ? 1 : 0, "state", state, "today", date.equals(store.today()) ? 1 : 0));
        }
        return out;
    }

    /** POST v4/checkin_verification: signs today, or makes up a missed day of the round. */
    Object checkin(Req r) {
        Store.Account me = r.me();
        round(me);
        int day = r.num("checkin_id", -1);
        if (day < 1 || day > 7) {
            throw new Req.Fail(406, "签到日期错误");
        }
        LocalDate date = me.roundStart.plusDays(day - 1);
        if (date.isAfter(store.today())) {
            throw new Req.Fail(406, "还未到签到时间");
        }
        if (me.checkins.containsKey(day)) {
            throw new Req.Fail(406, "已经签到过了");
        }
        me.checkins.put(day, date.equals(store.today()) ? 2 : 3);
        store.gold(me, Catalog.CHECKIN_GOLD[day - 1], "签到奖励");
        return null;
    }

    /** POST v4/week_lucky: a full round of 7 signed days earns one free draw. */
    Object weekLucky(Req r) {
        Store.Account me = r.me();
        round(me);
        if (me.checkins.size() < 7) {
            throw new Req.Fail(406, "签满7天才能参与抽奖");
        }
        if (me.roundLuckyTaken) {
            throw new Req.Fail(406, "本轮抽奖机会已领取");
        }
        me.roundLuckyTaken = true;
        me.lucky++;
        return Views.obj("lucky", me.lucky);
    }

    /** POST v4/gold_log: the caller's gold and its history (bean GoldLogModel/CionBean). */
    Object goldLog(Req r) {
        Store.Account me = r.me();
        List<Store.GoldLog> mine = new ArrayList<>();
        for (Store.GoldLog log : store.goldLogs) {
            if (log.uid == me.id) {
                mine.add(0, log);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Store.GoldLog log : Req.page(mine, r.num("page", 1), r.num("limit", 20))) {
            list.add(Views.obj("id", log.id, "uid", log.uid, "name", log.name, "value", Math.abs(log.value),
                    "is_Income", log.value >= 0 ? 1 : 0, "befor", log.before, "balance", log.balance,
                    "created_at", store.time(log.createdAt), "updated_at", store.time(log.createdAt)));
        }
        return Views.obj("gold", me.gold, "list", list);
    }

    // ---------------------------------------------------------------- wheel

    /** POST v4/banner: points at the caller's latest wheel gold that can still be doubled. */
    Object banner(Req r) {
        Store.GoldLog latest = null;
        if (r.viewer != null) {
            for (Store.GoldLog log : store.goldLogs) {
                if (log.uid == r.viewer.id && log.prizeId > 0 && !log.doubled) {
                    latest = log;
                }
            }
        }
        return Views.obj("img", "", "turnplate_id", latest == null ? 0 : latest.prizeId,
                "user_gold_log_id", latest == null ? 0 : latest.id);
    }

    private Map<String, Object> prize(Catalog.Prize p, Store.Account me) {
        int won = 0;
        for (Store.Draw d : store.draws) {
            if (me != null && d.uid == me.id && d.prizeId == p.id()) {
                won++;
            }
        }
        Map<String, Object> m = Views.obj("id", p.id(), "ident", p.ident(), "value", p.value(),
                "turnplate_id", p.id(), "award", Views.obj("name", p.name()), "log_count", won);
        Catalog.Goods g = Catalog.goods(p.goodsId());
        if (g != null) {
            m.put("goods", goods(g));
        }
        return m;
    }

    /** POST v4/turnplate_list: type 1 normal wheel, 2 invite wheel (bean TurnplateBean). */
    Object wheel(Req r) {
        int wheel = "2".equals(r.str("type")) ? 2 : 1;
        List<Object> out = new ArrayList<>();
        for (Catalog.Prize p : Catalog.PRIZES) {
            if (p.wheel() == wheel) {
                out.add(prize(p, r.viewer));
            }
        }
        return out;
    }

    /** POST v4/turnplate_verification: type 1 uses a free chance, 2 an invite chance, 3 costs gold. */
    Object draw(Req r) {
        Store.Account me = r.me();
        String type = r.str("type");
        int wheel = "2".equals(type) ? 2 : 1;
        if ("2".equals(type)) {
            if (me.luckyInvite <= 0) {
                throw new Req.Fail(406, "抽奖次数不足");
            }
            me.luckyInvite--;
        } else if ("3".equals(type)) {
            if (me.gold < Catalog.DRAW_COST) {
                throw new Req.Fail(406, "金币不足");
            }
            store.gold(me, -Catalog.DRAW_COST, "转盘抽奖");
        } else {
            if (me.lucky <= 0) {
                throw new Req.Fail(406, "抽奖次数不足");
            }
            me.lucky--;
        }
        List<Catalog.Prize> pool = new ArrayList<>();
        int total = 0;
        for (Catalog.Prize p : Catalog.PRIZES) {
            if (p.wheel() == wheel) {
                pool.add(p);
                total += p.weight();
            }
        }
        int pick = store.random.nextInt(total);
        Catalog.Prize won = pool.get(pool.size() - 1);
        for (Catalog.Prize p : pool) {
            pick -= p.weight();
            if (pick < 0) {
                won = p;
                break;
            }
        }
        Store.Draw draw = new Store.Draw();
        draw.id = store.newId();
        draw.uid = me.id;
        draw.wheel = wheel;
        draw.prizeId = won.id();
        draw.createdAt = store.now();
        store.draws.add(draw);
        int entryId = 0;
        if ("jb".equals(won.ident())) {
            Store.GoldLog log = store.gold(me, won.value(), "转盘奖励");
            log.prizeId = won.id();
            draw.goldLogId = log.id;
        } else if (Catalog.goods(won.goodsId()) != null) {
            Store.ShopOrder order = newOrder(me, Catalog.goods(won.goodsId()), won.value(), 0, 2);
            order.fromDraw = true;
            draw.orderId = order.id;
            entryId = order.entryId;
            store.notice(me.id, "抽中奖品", "恭喜抽中" + Catalog.goods(won.goodsId()).name() + "，请在兑换记录中领取", 5);
        }
        Map<String, Object> m = prize(won, me);
        m.put("user_gold_log_id", draw.goldLogId);
        m.put("oeid", entryId);
        m.put("ordersid", draw.orderId);
        return m;
    }

    /** POST v4/turnplate_log: the caller's draws (bean InvListBean). */
    Object drawLog(Req r) {
        Store.Account me = r.me();
        List<Store.Draw> mine = new ArrayList<>();
        for (Store.Draw d : store.draws) {
            if (d.uid == me.id) {
                mine.add(0, d);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Store.Draw d : Req.page(mine, r.num("page", 1), r.num("limit", 10))) {
            list.add(Views.obj("id", d.id, "turnplate_id", d.prizeId, "name", prizeText(d),
                    "created_at", store.time(d.createdAt)));
        }
        return Views.obj("remain_count", me.luckyInvite, "sum_count", mine.size(), "list", list);
    }

    private String prizeText(Store.Draw d) {
        for (Catalog.Prize p : Catalog.PRIZES) {
            if (p.id() == d.prizeId) {
                Catalog.Goods g = Catalog.goods(p.goodsId());
                return g != null ? g.name() : "jb".equals(p.ident()) ? p.value() + p.name() : p.name();
            }
        }
        return "";
    }

    /** POST v4/ads_turnplate: pays a wheel gold prize once more (multiple times its value). */
    Object doublePrize(Req r) {
        Store.Account me = r.me();
        for (Store.GoldLog log : store.goldLogs) {
            if (log.id == r.num("user_gold_log_id", -1) && log.uid == me.id && log.prizeId > 0) {
                if (log.doubled) {
                    throw new Req.Fail(406, "奖励已领取");
                }
                log.doubled = true;
                store.gold(me, log.value * Math.max(1, r.num("multiple", 1)), "转盘奖励翻倍");
                return null;
            }
        }
        throw new Req.Fail(406, "奖励不存在");
    }

    /** POST v4/winner_record: recent prizes won by anyone (names masked). */
    Object winners(Req r) {
        List<Object> out = new ArrayList<>();
        for (int i = store.draws.size() - 1; i >= 0 && out.size() < 20; i--) {
            Store.Draw d = store.draws.get(i);
            Store.Account a = store.accounts.get(d.uid);
            boolean sameWheel = r.str("type").isEmpty() || String.valueOf(d.wheel).equals(r.str("type"));
            if (a != null && sameWheel && !prizeText(d).equals("谢谢参与")) {
                String name = a.name.length() > 1 ? a.name.charAt(0) + "**" : a.name;
                out.add(Views.obj("name", name, "goods", prizeText(d)));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- shop

    private Map<String, Object> goods(Catalog.Goods g) {
        return Views.obj("id", g.id(), "name", g.name(), "describe", g.describe(), "price", g.price(),
                "link", "", "img", "", "sort_num", g.sort(), "status", 1, "index", g.sort(), "type", g.type(),
                "mtype", g.mtype());
    }

    /** GET v4/goods_list (bean GoodListBean). */
    Object goodsList(Req r) {
        List<Object> data = new ArrayList<>();
        for (Catalog.Goods g : Catalog.GOODS) {
            data.add(goods(g));
        }
        return Views.obj("data", data, "total", data.size());
    }

    /** GET v4/goods_detail (bean ShopBean). */
    Object goodsDetail(Req r) {
        Catalog.Goods g = Catalog.goods(r.num("id", -1));
        if (g == null) {
            throw new Req.Fail(406, "商品不存在");
        }
        return goods(g);
    }

    /** GET v4/choiceSkin: skins for the given game type and genre (bean SkinBean). */
    Object skins(Req r) {
        List<Object> out = new ArrayList<>();
        for (Catalog.Skin s : Catalog.SKINS) {
            if (s.type() == r.num("type", s.type()) && s.genre() == r.num("genre", s.genre())) {
                out.add(Views.obj("id", s.id(), "name", s.name()));
            }
        }
        return out;
    }

    private Store.ShopOrder newOrder(Store.Account me, Catalog.Goods g, int num, int price, int source) {
        Store.ShopOrder o = new Store.ShopOrder();
        o.id = store.newId();
        o.orderSn = "EX" + store.day(store.now()).replace("-", "") + o.id;
        o.uid = me.id;
        o.goodsId = g.id();
        o.num = num;
        o.price = price;
        o.createdAt = store.now();
        Store.Entry e = new Store.Entry();
        e.id = store.newId();
        e.uid = me.id;
        e.orderId = o.id;
        e.goodsId = g.id();
        e.nums = num;
        e.sourceFrom = source;
        e.toUpOrder = source == 2 ? 1 : 0;
        e.createdAt = store.now();
        e.expireAt = e.createdAt + ENTRY_VALID_MS;
        o.entryId = e.id;
        store.shopOrders.put(o.id, o);
        store.entries.put(e.id, e);
        return o;
    }

    /** Fills and checks the receiving details each goods type needs. */
    private void details(Req r, Store.ShopOrder o, Catalog.Goods g) {
        if (g.type() == 1) {
            o.userName = r.need("rec_uname", "请填写收货人");
            o.userPhone = r.need("rec_phone", "请填写收货电话");
            o.address = r.need("rec_address", "请填写收货地址");
            o.userNote = r.str("user_note");
        } else {
            o.accountSel = r.str("account_sel");
            o.account = r.need("account", "请先输入账号信息");
        }
        if (g.type() == 5) {
            int skin = r.num("skin_id", -1);
            if (Catalog.SKINS.stream().noneMatch(s -> s.id() == skin)) {
                throw new Req.Fail(406, "请选择皮肤");
            }
            o.skinId = skin;
        }
    }

    private Map<String, Object> orderBean(Store.ShopOrder o) {
        Catalog.Goods g = Catalog.goods(o.goodsId);
        return Views.obj("order_sn", o.orderSn, "status", o.status, "user_note", o.userNote,
                "created_at", store.time(o.createdAt), "userid", o.uid, "oeid", o.entryId, "goodsname", g.name(),
                "account", o.account, "account_sel", o.accountSel.isEmpty() ? 0 : Integer.parseInt(o.accountSel),
                "goodsid", g.id(), "pic", "", "good_num", String.valueOf(o.num), "goods_price", g.price(),
                "price", o.price, "address", o.address, "type", g.type(), "mtype", g.mtype(),
                "user_name", o.userName, "user_phone", o.userPhone);
    }

    /** POST v4/create_order: an exchange order; its gold is taken now (create_exclog only uses the entry). */
    Object createOrder(Req r) {
        Store.Account me = r.me();
        Catalog.Goods g = Catalog.goods(r.num("goodsid", -1));
        if (g == null) {
            throw new Req.Fail(406, "商品不存在");
        }
        int num = Math.max(1, r.num("goods_num", 1));
        if (me.gold < g.price() * num) {
            throw new Req.Fail(406, "金币不足");
        }
        Store.ShopOrder o = newOrder(me, g, num, g.price() * num, 1);
        try {
            details(r, o, g);
        } catch (Req.Fail fail) {
            store.shopOrders.remove(o.id);
            store.entries.remove(o.entryId);
            throw fail;
        }
        store.gold(me, -o.price, "兑换" + g.name());
        return orderBean(o);
    }

    /** POST v4/update_orders: fills in or changes the details of an unconfirmed order. */
    Object updateOrder(Req r) {
        Store.Account me = r.me();
        Store.ShopOrder o = store.shopOrders.get(r.num("orderId", -1));
        if (o == null || o.uid != me.id || o.status != 0) {
            throw new Req.Fail(406, "订单不存在或已完成");
        }
        details(r, o, Catalog.goods(o.goodsId));
        store.entries.get(o.entryId).toUpOrder = 0;
        return orderBean(o);
    }

    /** POST v4/create_exclog: confirms (uses) an exchange entry (oeId); its gold was taken with the order. */
    Object confirmExchange(Req r) {
        Store.Account me = r.me();
        Store.Entry e = store.entries.get(r.num("oeId", -1));
        if (e == null || e.uid != me.id) {
            throw new Req.Fail(406, "兑换记录不存在");
        }
        if (e.useStatus == 1) {
            throw new Req.Fail(406, "已经兑换过了");
        }
        if (e.toUpOrder == 1) {
            throw new Req.Fail(406, "请先填写领取信息");
        }
        if (store.now() > e.expireAt) {
            throw new Req.Fail(406, "兑换已过期");
        }
        Store.ShopOrder o = store.shopOrders.get(e.orderId);
        Catalog.Goods g = Catalog.goods(o.goodsId);
        o.status = 1;
        e.useStatus = 1;
        store.notice(me.id, "兑换成功", g.name() + " x" + o.num + " 已提交，正在处理", 5);
        return null;
    }

    /** GET v4/exchange_list: the caller's exchange entries (bean ExchangeListBean/ExchangeBean). */
    Object exchanges(Req r) {
        Store.Account me = r.me();
        List<Store.Entry> mine = new ArrayList<>();
        for (Store.Entry e : store.entries.values()) {
            if (e.uid == me.id) {
                mine.add(0, e);
            }
        }
        List<Object> data = new ArrayList<>();
        for (Store.Entry e : Req.page(mine, r.num("page", 1), r.num("limit", 10))) {
            Catalog.Goods g = Catalog.goods(e.goodsId);
            data.add(Views.obj("id", e.id, "uid", e.uid, "goodsid", g.id(), "goods_name", g.name(),
                    "goods_nums", e.nums, "goods_pic", "", "type", g.type(), "status", e.status,
                    "use_status", e.useStatus, "to_uporder", e.toUpOrder, "ordersid", e.orderId,
                    "source_from", e.sourceFrom, "note", e.note, "left_nums", 0, "delivery", "",
                    "delivery_number", "", "expire_time", store.day(e.expireAt),
                    "expire_ck", store.now() > e.expireAt ? 2 : 1,
                    "created_at", store.time(e.createdAt), "updated_at", store.time(e.createdAt)));
        }
        return Views.obj("data", data, "total", mine.size());
    }

    // ---------------------------------------------------------------- wallet and invites

    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    /** GET v6/purse (bean PurseBean). */
    Object purse(Req r) {
        Store.Account me = r.me();
        long earnings = 0;
        int pending = 0;
        for (Store.Purse p : store.purses) {
            if (p.uid == me.id && p.type == 1) {
                earnings += p.cents;
            }
            if (p.uid == me.id && p.type == 3 && p.status == 1) {
                pending++;
            }
        }
        List<Object> team = new ArrayList<>();
        for (Store.Account a : store.invited(me)) {
            long brought = 0;
            for (Store.Purse p : store.purses) {
                if (p.uid == me.id && p.type == 1 && p.fromUid == a.id) {
                    brought += p.cents;
                }
            }
            team.add(Views.obj("bring_earnings", brought / 100.0, "count", store.invited(a).size(),
                    "user", Views.obj("name", a.name, "avatar", a.avatar)));
        }
        return Views.obj("cash", yuan(me.cashCents), "earnings", earnings / 100.0, "frozen_cash", me.frozenCents / 100.0,
                "purse_count", pending, "teamCount", team.size(), "team", team);
    }

    /** GET v6/purseList: all records, or one type (1 income, 2 expense, 3 withdrawal). */
    Object purseList(Req r) {
        Store.Account me = r.me();
        int type = r.num("type", 0);
        List<Store.Purse> mine = new ArrayList<>();
        for (Store.Purse p : store.purses) {
            if (p.uid == me.id && (type == 0 || p.type == type)) {
                mine.add(0, p);
            }
        }
        List<Object> data = new ArrayList<>();
        for (Store.Purse p : Req.page(mine, r.num("page", 1), 10)) {
            data.add(Views.obj("ordersn", p.orderSn, "created_at", store.time(p.createdAt), "price", yuan(p.cents),
                    "other_price", yuan(p.cents), "pay_type", p.payType, "status", p.status,
                    "type", p.type));
        }
        return Views.obj("data", data, "total", mine.size());
    }

    /** GET v6/getLastWithdrawal: name and account of the last withdrawal, or no data. */
    Object lastWithdrawal(Req r) {
        Store.Account me = r.me();
        if (me.withdrawAccount.isEmpty()) {
            return null;
        }
        return Views.obj("name", me.withdrawName, "account", me.withdrawAccount);
    }

    /** POST v6/withdrawal: whole yuan in tens, at most the balance; the money waits frozen. */
    Object withdraw(Req r) {
        Store.Account me = r.me();
        int price = r.num("price", 0);
        if (price <= 0 || price % 10 != 0) {
            throw new Req.Fail(406, "提现金额必须为10的倍数");
        }
        String account = r.need("account", "请填写支付宝账号");
        String name = r.need("name", "请填写真实姓名");
        long cents = price * 100L;
        if (cents > me.cashCents) {
            throw new Req.Fail(406, "可提现余额不足");
        }
        me.cashCents -= cents;
        me.frozenCents += cents;
        me.withdrawAccount = account;
        me.withdrawName = name;
        Store.Purse p = new Store.Purse();
        p.id = store.newId();
        p.uid = me.id;
        p.orderSn = "WD" + store.day(store.now()).replace("-", "") + p.id;
        p.cents = cents;
        p.type = 3;
        p.status = 1;
        p.createdAt = store.now();
        store.purses.add(p);
        store.notice(me.id, "提现申请已提交", "提现" + price + "元正在处理中", 1);
        return new String[0];
    }

    /**
     * GET v6/inviteList: friends who signed up through the caller's invite (bean InviteListBean),
     * status 1 signed up only, 2 logged in through the app, 3 bought VIP. Every two friends past
     * status 1 give one 1-yuan VIP purchase, at most Catalog.ONE_YUAN_LIMIT; had is how many are
     * left, one_used how many paid orders used, gap how many more friends the next one needs.
     */
    Object invites(Req r) {
        Store.Account me = r.me();
        List<Object> data = new ArrayList<>();
        for (Store.Account a : store.invited(me)) {
            int status = a.isNew ? 1 : store.hasPaidOrder(a.id) ? 3 : 2;
            data.add(Views.obj("id", a.id, "userid", a.id, "phone", Store.maskPhone(a.phone), "status", status,
                    "createdAt", store.time(a.createdAt), "updatedAt", store.time(a.createdAt),
                    "invite", Views.obj("avatar", a.avatar, "phone", Store.maskPhone(a.phone))));
        }
        return Views.obj("count", data.size(), "had", store.oneYuanLeft(me),
                "gap", Catalog.INVITES_PER_ONE_YUAN - store.activeInvites(me) % Catalog.INVITES_PER_ONE_YUAN,
                "one_used", store.oneYuanUsed(me.id), "data", data);
    }
}
