// Stand-in for the app's server (its real host can't be reached here): the in-memory state it keeps
// while it runs (accounts, sessions, videos, comments, follows, messages, feedback, gold, shop,
// wallet and VIP orders). Nothing is written to disk; a restart starts empty.
package stubserver;

import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class Account {
        int id;
        String phone = "";
        String openid = "";
        String unionid = "";
        String name;
        String avatar = "";
        String gender = "0";
        int age;
        String province = "";
        String city = "";
        String comment = "";
        List<String> interest = new ArrayList<>();
        String phoneId = "";
        String pushInfo = "";
        int pushType;
        /** Until the first login through the app (an invite link signs up without one). */
        boolean isNew = true;
        int inviterId;
        long createdAt;
        int exp;
        int gold;
        int lucky;
        int luckyInvite;
        long cashCents;
        long frozenCents;
        String withdrawName = "";
        String withdrawAccount = "";
        // VIP, set only from paid orders
        long vipUntil;
        boolean vipForever;
        long vipSince;
        String vipName = "";
        // 7-day check-in round
        LocalDate roundStart;
        Map<Integer, Integer> checkins = new HashMap<>();
        boolean roundLuckyTaken;
    }

    static final class Video {
        int id;
        int authorId;
        String title;
        String key;
        String url;
        List<Integer> tags = new ArrayList<>();
        String timeLength;
        int width;
        int height;
        long uploadTime;
        int plays;
        int shares;
        boolean deleted;
        Map<Integer, Long> praises = new LinkedHashMap<>();
    }

    static final class Comment {
        int id;
        int videoId;
        int uid;
        String content;
        long createdAt;
        boolean deleted;
        Set<Integer> likers = new HashSet<>();
    }

    /** type 1 new fan, 2 praise (praiseType 1 video, 2 comment), 3 comment, 4 notice. */
    static final class Message {
        int id;
        int toUid;
        int type;
        int fromUid;
        int videoId;
        int commentId;
        int praiseType;
        String title = "";
        String desc = "";
        int page = 1;
        long createdAt;
        boolean read;
        boolean deleted;
    }

    /** A feedback thread (FeedBackFragment) and its comments. */
    static final class Report {
        int id;
        int uid;
        String content;
        String phone;
        String img;
        String unitType;
        String systemVersion;
        String appVersion;
        long createdAt;
        Set<Integer> praisers = new HashSet<>();
        List<ReportComment> comments = new ArrayList<>();
    }

    static final class ReportComment {
        int id;
        int pid;
        int uid;
        String content;
        String img;
        long createdAt;
    }

    static final class Complaint {
        int id;
        int uid;
        String title;
        String contents;
        String oid;
        String type;
        long createdAt;
    }

    static final class GoldLog {
        int id;
        int uid;
        String name;
        int value;
        int before;
        int balance;
        long createdAt;
        int prizeId;
        boolean doubled;
    }

    static final class Draw {
        int id;
        int uid;
        int wheel;
        int prizeId;
        int goldLogId;
        int orderId;
        long createdAt;
    }

    /** A gold-shop order (OrderBean) and its exchange entry (ExchangeBean). */
    static final class ShopOrder {
        int id;
        String orderSn;
        int uid;
        int goodsId;
        int num;
        int price;
        int status;
        String accountSel = "";
        String account = "";
        String userName = "";
        String userPhone = "";
        String address = "";
        String userNote = "";
        int skinId;
        long createdAt;
        int entryId;
        boolean fromDraw;
    }

    static final class Entry {
        int id;
        int uid;
        int orderId;
        int goodsId;
        int nums;
        int status;
        int useStatus;
        int toUpOrder;
        int sourceFrom;
        String note = "";
        long createdAt;
        long expireAt;
    }

    /**
     * A wallet record: type 1 income, 2 expense, 3 withdrawal; status 1 pending, 2 done, 3 refused;
     * payType 1 WeChat, 2 Alipay for expenses.
     */
    static final class Purse {
        int id;
        int uid;
        String orderSn;
        long cents;
        int type;
        int status;
        int payType;
        long createdAt;
        /** For an invite income: the invitee whose order earned it. */
        int fromUid;
    }

    /** A VIP order; it counts only once Billing says it is paid. */
    static final class VipOrder {
        String orderId;
        int uid;
        Catalog.Plan plan;
        String price;
        String payment = "";
        boolean paid;
        long createdAt;
        long paidAt;
    }

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Set<String> replacedSessions = new HashSet<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, Long> codeSentAt = new HashMap<>();
    final Map<String, Integer> storageTokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    /** follower id -> (followed id -> time) */
    final Map<Integer, Map<Integer, Long>> follows = new HashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<Integer, Report> reports = new LinkedHashMap<>();
    final List<Complaint> complaints = new ArrayList<>();
    final Map<String, Integer> searchCounts = new HashMap<>();
    final List<GoldLog> goldLogs = new ArrayList<>();
    final List<Draw> draws = new ArrayList<>();
    final Map<Integer, ShopOrder> shopOrders = new LinkedHashMap<>();
    final Map<Integer, Entry> entries = new LinkedHashMap<>();
    final List<Purse> purses = new ArrayList<>();
    final Map<String, VipOrder> vipOrders = new LinkedHashMap<>();
    /** uid:ident:date -> count (daily tasks) or uid:ident -> count (one-off tasks) */
    final Map<String, Integer> taskCounts = new HashMap<>();
    final Set<String> taskReceived = new HashSet<>();
    /** uid:kind:date -> actions counted for experience */
    final Map<String, Integer> expCounts = new HashMap<>();
    /** the fields of each recording's statistics (v6/record) */
    final List<Map<String, String>> recordStats = new ArrayList<>();

    final SecureRandom random = new SecureRandom();
    Clock clock = Clock.systemDefaultZone();
    Billing billing = Billing.UNPAID;
    /** v3/index/ad_control's switch: 0 ads off (a fresh install's answer), 1 on. */
    int adControl;
    /** The newer build v2/index/config offers: its file name under files/ ("" = none) and notes. */
    String updateApk = "";
    String updateNotes = "";
    private int nextId = 1;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    int newId() {
        return nextId++;
    }

    long now() {
        return clock.millis();
    }

    LocalDate today() {
        return LocalDate.now(clock);
    }

    String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), zone()).format(TIME);
    }

    String day(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), zone()).format(DAY);
    }

    private ZoneId zone() {
        return clock.getZone();
    }

    String randomToken() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Starts a new session for the account; an older session of it is answered 408 from now on. */
    String openSession(Account account) {
        sessions.entrySet().removeIf(e -> {
            if (e.getValue() == account.id) {
                replacedSessions.add(e.getKey());
                return true;
            }
            return false;
        });
        String token = randomToken();
        sessions.put(token, account.id);
        return token;
    }

    String sessionOf(Account account) {
        for (Map.Entry<String, Integer> e : sessions.entrySet()) {
            if (e.getValue() == account.id) {
                return e.getKey();
            }
        }
        return "";
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    Account byOpenid(String openid) {
        for (Account a : accounts.values()) {
            if (!a.openid.isEmpty() && a.openid.equals(openid)) {
                return a;
            }
        }
        return null;
    }

    Account newAccount() {
        Account a = new Account();
        a.id = newId();
        a.name = "用户" + (100000 + a.id);
        a.createdAt = now();
        accounts.put(a.id, a);
        notice(a.id, "欢迎加入", "完成任务可领取金币，金币可在商城兑换好礼", 3);
        return a;
    }

    boolean follows(int follower, int followed) {
        Map<Integer, Long> m = follows.get(follower);
        return m != null && m.containsKey(followed);
    }

    /** 0 none, 1 the other follows the viewer, 2 the viewer follows the other, 3 both. */
    int relation(Account viewer, int other) {
        if (viewer == null || viewer.id == other) {
            return 0;
        }
        return (follows(viewer.id, other) ? 2 : 0) + (follows(other, viewer.id) ? 1 : 0);
    }

    List<Integer> followersOf(int uid) {
        List<Integer> out = new ArrayList<>();
        follows.forEach((follower, m) -> {
            if (m.containsKey(uid) && accounts.containsKey(follower)) {
                out.add(follower);
            }
        });
        out.sort((a, b) -> Long.compare(follows.get(b).get(uid), follows.get(a).get(uid)));
        return out;
    }

    List<Integer> followingOf(int uid) {
        Map<Integer, Long> m = follows.getOrDefault(uid, Map.of());
        List<Integer> out = new ArrayList<>();
        for (Integer id : m.keySet()) {
            if (accounts.containsKey(id)) {
                out.add(id);
            }
        }
        out.sort((a, b) -> Long.compare(m.get(b), m.get(a)));
        return out;
    }

    int praiseCount(int uid) {
        int n = 0;
        for (Video v : videos.values()) {
            if (v.authorId == uid && !v.deleted) {
                n += v.praises.size();
            }
        }
        return n;
    }

    boolean isVip(Account a) {
        return a.vipForever || a.vipUntil > now();
    }

    Message message(int toUid, int type, int fromUid) {
        Message m = new Message();
        m.id = newId();
        m.toUid = toUid;
        m.type = type;
        m.fromUid = fromUid;
        m.createdAt = now();
        messages.add(m);
        return m;
    }

    void notice(int toUid, String title, String desc, int page) {
        Message m = message(toUid, 4, 0);
        m.title = title;
        m.desc = desc;
        m.page = page;
    }

    /** Changes an account's gold and writes the gold log; returns the log entry. */
    GoldLog gold(Account a, int value, String name) {
        GoldLog log = new GoldLog();
        log.id = newId();
        log.uid = a.id;
        log.name = name;
        log.value = value;
        log.before = a.gold;
        a.gold += value;
        log.balance = a.gold;
        log.createdAt = now();
        goldLogs.add(log);
        return log;
    }

    /** Counts an action towards a task (capped at the task's goal). */
    void countTask(int uid, String ident, int number) {
        Catalog.Task task = Catalog.task(ident);
        if (task == null || number <= 0) {
            return;
        }
        taskCounts.merge(taskKey(uid, task), number, (a, b) -> Math.min(task.finishNum(), a + b));
    }

    String taskKey(int uid, Catalog.Task task) {
        return task.daily() ? uid + ":" + task.ident() + ":" + today() : uid + ":" + task.ident();
    }

    boolean hasPaidOrder(int uid) {
        for (VipOrder o : vipOrders.values()) {
            if (o.uid == uid && o.paid) {
                return true;
            }
        }
        return false;
    }

    /** The accounts that signed up through the user's invite. */
    List<Account> invited(Account me) {
        List<Account> out = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.inviterId == me.id) {
                out.add(a);
            }
        }
        return out;
    }

    /** Invited friends who have logged in through the app. */
    int activeInvites(Account me) {
        int active = 0;
        for (Account a : invited(me)) {
            active += a.isNew ? 0 : 1;
        }
        return active;
    }

    /**
     * 1-yuan VIP purchases the user holds: one per Catalog.INVITES_PER_ONE_YUAN invited friends who
     * logged in, at most Catalog.ONE_YUAN_LIMIT, less the paid 1-yuan orders.
     */
    int oneYuanLeft(Account me) {
        return Math.min(activeInvites(me) / Catalog.INVITES_PER_ONE_YUAN, Catalog.ONE_YUAN_LIMIT) - oneYuanUsed(me.id);
    }

    int oneYuanUsed(int uid) {
        int used = 0;
        for (VipOrder o : vipOrders.values()) {
            used += o.uid == uid && o.paid && o.plan == Catalog.ONE_YUAN ? 1 : 0;
        }
        return used;
    }

    /** A paid order of an invited user earns the inviter Catalog.INVITE_SHARE_PERCENT of it, as cash. */
    void creditInviter(Account buyer, long cents, String orderSn) {
        Account inviter = accounts.get(buyer.inviterId);
        if (inviter == null) {
            return;
        }
        Purse p = new Purse();
        p.id = newId();
        p.uid = inviter.id;
        p.orderSn = orderSn;
        p.cents = cents * Catalog.INVITE_SHARE_PERCENT / 100;
        p.type = 1;
        p.status = 2;
        p.createdAt = now();
        p.fromUid = buyer.id;
        purses.add(p);
        inviter.cashCents += p.cents;
    }

    /** Masks the middle of a phone number the way the app shows it (138****1234). */
    static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
