// Stand-in for the app's server (its real host can't be reached here): login by phone and code,
// WeChat and token login, phone binding/change, account closing, logout, profile and avatar
// edits, upload tokens, the user centre (level, gold, draw chances) and daily experience.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class AccountApi {

    private static final long CODE_VALID_MS = 5 * 60 * 1000L;
    private static final long CODE_INTERVAL_MS = 60 * 1000L;

    private final Store store;
    private final Views views;

    AccountApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    private static String phone(Req r) {
        String phone = r.str("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Req.Fail(410, "手机号格式不正确");
        }
        return phone;
    }

    /** GET v2/user/code: makes a 6-digit code; it is logged and kept for lastCode(phone). */
    Object sendCode(Req r) {
        String phone = phone(r);
        Long last = store.codeSentAt.get(phone);
        if (last != null && store.now() - last < CODE_INTERVAL_MS) {
            throw new Req.Fail(410, "验证码发送过于频繁，请稍后再试");
        }
        String code = String.format("%06d", store.random.nextInt(1_000_000));
        store.codes.put(phone, new String[]{code, String.valueOf(store.now() + CODE_VALID_MS)});
        store.codeSentAt.put(phone, store.now());
        System.out.println("[stubserver] login code for " + phone + ": " + code);
        return null;
    }

    private void useCode(String phone, String code) {
        String[] entry = store.codes.get(phone);
        if (entry == null || !entry[0].equals(code) || Long.parseLong(entry[1]) < store.now()) {
            throw new Req.Fail(406, "验证码错误或已过期");
        }
        store.codes.remove(phone);
    }

    private Map<String, Object> signedIn(Store.Account a) {
        Map<String, Object> user = views.user(a, store.openSession(a));
        a.isNew = false;
        return user;
    }

    /** POST v2/user/login: phone + code; a new phone creates the account. */
    Object loginByPhone(Req r) {
        String phone = phone(r);
        useCode(phone, r.need("code", "请输入验证码"));
        Store.Account a = store.byPhone(phone);
        if (a == null) {
            a = store.newAccount();
            a.phone = phone;
            store.countTask(a.id, "sj", 1);
        }
        a.phoneId = r.str("phone_id");
        return signedIn(a);
    }

    /**
     * POST invite (the page behind the user centre's invite_url, ?inviter=id): a friend signs up
     * with phone and code, without a session; the friend's first login through the app comes later.
     */
    Object signUpByInvite(Req r) {
        String phone = phone(r);
        Store.Account inviter = store.accounts.get(r.num("inviter", 0));
        if (inviter == null) {
            throw new Req.Fail(406, "邀请链接无效");
        }
        if (store.byPhone(phone) != null) {
            throw new Req.Fail(406, "该手机号已注册");
        }
        useCode(phone, r.need("code", "请输入验证码"));
        Store.Account a = store.newAccount();
        a.phone = phone;
        store.countTask(a.id, "sj", 1);
        a.inviterId = inviter.id;
        inviter.luckyInvite++;
        store.countTask(inviter.id, "yq", 1);
        return null;
    }

    /** POST v7/single_login: signs in again with a session token the server issued. */
    Object loginByToken(Req r) {
        Integer uid = store.sessions.get(r.str("token"));
        Store.Account a = uid == null ? null : store.accounts.get(uid);
        if (a == null) {
            throw new Req.Fail(406, "登录已失效，请重新登录");
        }
        a.phoneId = r.str("phone_id");
        Map<String, Object> user = views.user(a, r.str("token"));
        a.isNew = false;
        return user;
    }

    /** POST v5/third_login: WeChat login by openid; a new openid creates the account. */
    Object loginThirdParty(Req r) {
        String openid = r.need("openid", "登录失败");
        Store.Account a = store.byOpenid(openid);
        if (a == null) {
            a = store.newAccount();
            a.openid = openid;
            a.unionid = r.str("unionid");
            if (!r.str("name").isEmpty()) {
                a.name = uniqueName(r.str("name"), a.id);
            }
            a.avatar = r.str("avatar");
            a.gender = switch (r.str("gender")) {
                case "1", "2" -> r.str("gender");
                default -> "0";
            };
        }
        a.phoneId = r.str("phone_id");
        return signedIn(a);
    }

    private String uniqueName(String name, int selfId) {
        String candidate = name;
        for (int n = 1; nameTaken(candidate, selfId); n++) {
            candidate = name + n;
        }
        return candidate;
    }

    private boolean nameTaken(String name, int selfId) {
        for (Store.Account a : store.accounts.values()) {
            if (a.id != selfId && a.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void setPhone(Store.Account me, String phone, String code) {
        Store.Account owner = store.byPhone(phone);
        if (owner != null && owner.id != me.id) {
            throw new Req.Fail(406, "该手机号已绑定其他账号");
        }
        useCode(phone, code);
        me.phone = phone;
        store.countTask(me.id, "sj", 1);
    }

    /** POST v3/user/bind_phone: a WeChat account adds a phone number. */
    Object bindPhone(Req r) {
        Store.Account me = r.me();
        if (!me.openid.isEmpty() && !me.openid.equals(r.str("openid"))) {
            throw new Req.Fail(406, "账号信息不匹配");
        }
        setPhone(me, phone(r), r.need("code", "请输入验证码"));
        return views.user(me, store.sessionOf(me));
    }

    /** POST v2/user/reBind: moves the account to a new phone number. */
    Object rebindPhone(Req r) {
        Store.Account me = r.me();
        String phone = phone(r);
        if (phone.equals(me.phone)) {
            throw new Req.Fail(406, "新手机号不能与原手机号相同");
        }
        setPhone(me, phone, r.need("code", "请输入验证码"));
        return views.user(me, store.sessionOf(me));
    }

    /** POST v4/close_account: removes the account, its works, comments and follows. */
    Object closeAccount(Req r) {
        Store.Account me = r.me();
        store.accounts.remove(me.id);
        store.sessions.values().removeIf(uid -> uid == me.id);
        store.videos.values().forEach(v -> {
            if (v.authorId == me.id) {
                v.deleted = true;
            }
            v.praises.remove(me.id);
        });
        store.comments.values().forEach(c -> {
            if (c.uid == me.id) {
                c.deleted = true;
            }
        });
        store.follows.remove(me.id);
        store.follows.values().forEach(m -> m.remove(me.id));
        return "注销成功";
    }

    /** POST v2/user/logout: ends the caller's session. */
    Object logout(Req r) {
        Store.Account me = r.me();
        store.sessions.values().removeIf(uid -> uid == me.id);
        return null;
    }

    /** POST v4/user_push */
    Object registerPush(Req r) {
        Store.Account me = r.me();
        me.pushInfo = r.need("device_pushInfo", "推送信息为空");
        me.pushType = r.num("device_type", 0);
        return null;
    }

    /** POST v3/user/info: uid empty = the caller; a sent but dead session answers 403/408. */
    Object userInfo(Req r) {
        if (r.str("uid").isEmpty() || r.authFailure != 0) {
            r.me();
        }
        Store.Account a = r.str("uid").isEmpty() ? r.me() : store.accounts.get(r.num("uid", -1));
        if (a == null) {
            throw new Req.Fail(406, "用户不存在");
        }
        return views.userInfo(a, r.viewer);
    }

    private void setName(Store.Account me, String name) {
        if (name.equals(me.name)) {
            return;
        }
        if (nameTaken(name, me.id)) {
            throw new Req.Fail(406, "此名称已用");
        }
        me.name = name;
        store.countTask(me.id, "nc", 1);
    }

    private void setComment(Store.Account me, String comment) {
        me.comment = comment;
        if (!comment.isEmpty()) {
            store.countTask(me.id, "jj", 1);
        }
    }

    private static String gender(String value) {
        if (!value.matches("[012]")) {
            throw new Req.Fail(406, "性别参数错误");
        }
        return value;
    }

    /** POST v2/user/updateUserInfo: exactly one of name, comment or gender. */
    Object updateField(Req r) {
        Store.Account me = r.me();
        if (r.fields.containsKey("name")) {
            setName(me, r.need("name", "昵称不能为空"));
        } else if (r.fields.containsKey("comment")) {
            setComment(me, r.str("comment"));
        } else if (r.fields.containsKey("gender")) {
            me.gender = gender(r.str("gender"));
        } else {
            throw new Req.Fail(406, "没有要修改的内容");
        }
        return null;
    }

    /** POST v3/user/updateUserInfo: the edit-profile screen's save. */
    Object updateProfile(Req r) {
        Store.Account me = r.me();
        setName(me, r.need("name", "昵称不能为空"));
        setComment(me, r.str("comment"));
        if (!r.str("gender").isEmpty()) {
            me.gender = gender(r.str("gender"));
        }
        List<String> interest = new ArrayList<>();
        for (String s : r.str("interest").split(";;")) {
            if (!s.isBlank()) {
                interest.add(s.trim());
            }
        }
        me.interest = interest;
        me.age = r.num("age", me.age);
        me.province = r.str("province");
        me.city = r.str("city");
        return null;
    }

    /** POST v2/user/uploadAvatar (multipart "file"): keeps the image and serves it under files/. */
    Object uploadAvatar(Req r) {
        Store.Account me = r.me();
        Req.Upload file = r.files.get("file");
        if (file == null || file.bytes().length == 0) {
            throw new Req.Fail(406, "请选择头像图片");
        }
        String name = file.fileName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String stored = "avatar_" + me.id + "_" + store.newId() + ext;
        store.files.put(stored, file.bytes());
        store.fileTypes.put(stored, switch (ext.toLowerCase()) {
            case ".png" -> "image/png";
            case ".gif" -> "image/gif";
            case ".webp" -> "image/webp";
            default -> "image/jpeg";
        });
        me.avatar = r.baseUrl + "files/" + stored;
        store.countTask(me.id, "tx", 1);
        return Views.obj("avatar", me.avatar);
    }

    /** POST v4/user_center: bean UserLevelInfoBean. */
    Object userCenter(Req r) {
        Store.Account me = r.me();
        int invited = 0;
        for (Store.Account a : store.accounts.values()) {
            if (a.inviterId == me.id) {
                invited++;
            }
        }
        String inviteUrl = r.baseUrl + "invite?inviter=" + me.id;
        return Views.obj("name", me.name, "avatar", me.avatar, "phone", me.phone, "level", views.level(me),
                "exp", me.exp, "gold", me.gold, "lucky", me.lucky, "lucky_invite", me.luckyInvite,
                "son_count", invited, "invite_url", inviteUrl, "one_url", inviteUrl + "&type=one");
    }

    /** GET v4/level_config: experience needed per level. */
    Object levelConfig(Req r) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Catalog.LEVEL_EXP.length; i++) {
            out.add(Views.obj("level", i + 1, "exp", Catalog.LEVEL_EXP[i]));
        }
        return out;
    }

    /** POST v4/exp_check: counts a watch/screen/editing action (and a play when vid is sent). */
    Object expCheck(Req r) {
        Store.Video video = store.videos.get(r.num("vid", -1));
        if (video != null && !video.deleted) {
            video.plays++;
        }
        Store.Account me = r.me();
        for (String kind : Arrays.asList("watch", "screen", "editing")) {
            if (!r.str(kind).isEmpty()) {
                String key = me.id + ":" + kind + ":" + store.today();
                int done = store.expCounts.getOrDefault(key, 0);
                if (done < Catalog.EXP_ACTIONS_PER_DAY) {
                    store.expCounts.put(key, done + 1);
                    me.exp += Catalog.EXP_PER_ACTION;
                }
            }
        }
        return Views.obj("watch", expToday(me, "watch"), "screen", expToday(me, "screen"),
                "editing", expToday(me, "editing"));
    }

    private int expToday(Store.Account me, String kind) {
        return store.expCounts.getOrDefault(me.id + ":" + kind + ":" + store.today(), 0);
    }
}
