// Stand-in for the app's server (its real host can't be reached here): the fixed configuration
// the server works from (levels, check-in rewards, tasks, tags, gold-shop goods, skins, VIP plans,
// wheel prizes). Everything users do is kept in Store; this file only holds the rules.
package stubserver;

import java.util.List;

final class Catalog {

    private Catalog() {
    }

    /** Experience needed to reach level 1, 2, 3 ... (index = level - 1). */
    static final int[] LEVEL_EXP = {0, 100, 300, 600, 1000, 1500, 2200, 3000, 4000, 5500};

    /** Gold for check-in day 1..7 of a round. */
    static final int[] CHECKIN_GOLD = {10, 20, 30, 40, 50, 60, 100};

    /** Experience per counted action and how many actions count per day. */
    static final int EXP_PER_ACTION = 5;
    static final int EXP_ACTIONS_PER_DAY = 10;

    /** Gold one draw on the normal wheel costs when no free chance is left. */
    static final int DRAW_COST = 100;

    /** Share of an invited friend's paid VIP order that the inviter earns ("bring_earnings"). */
    static final int INVITE_SHARE_PERCENT = 30;

    /** Invited friends who logged in through the app per 1-yuan VIP purchase, and purchases per campaign. */
    static final int INVITES_PER_ONE_YUAN = 2;
    static final int ONE_YUAN_LIMIT = 6;

    record Task(int id, String ident, String title, int type, int gold, int finishNum, boolean daily) {
    }

    /** type 1 = newcomer (once), 2 = daily, 3 = invite; idents as the app's task buttons use them. */
    static final List<Task> TASKS = List.of(
            new Task(1, "tx", "上传头像", 1, 50, 1, false),
            new Task(2, "nc", "设置昵称", 1, 50, 1, false),
            new Task(3, "jj", "填写简介", 1, 50, 1, false),
            new Task(4, "sj", "绑定手机号", 1, 100, 1, false),
            new Task(5, "fx", "分享视频", 2, 20, 1, true),
            new Task(6, "pl", "评论视频", 2, 20, 3, true),
            new Task(7, "dz", "点赞视频", 2, 10, 5, true),
            new Task(8, "gz", "关注作者", 2, 10, 3, true),
            new Task(9, "fb", "发布作品", 2, 50, 1, true),
            new Task(10, "lp", "录制视频", 2, 20, 1, true),
            new Task(11, "jianji", "剪辑视频", 2, 20, 1, true),
            new Task(12, "yq", "邀请好友", 3, 200, 1, false));

    static final List<String> TASK_GROUPS = List.of("新手任务", "日常任务", "邀请任务");

    record Tag(int id, String name, int parent, String ident) {
    }

    /** parent 0 = category; ident is what v3/index/find_video_type filters by. */
    static final List<Tag> TAGS = List.of(
            new Tag(1, "攻略", 0, "gl"),
            new Tag(11, "新手教程", 1, ""),
            new Tag(12, "操作技巧", 1, ""),
            new Tag(2, "王者荣耀", 0, "wz"),
            new Tag(21, "五杀集锦", 2, ""),
            new Tag(22, "上分", 2, ""),
            new Tag(3, "吃鸡", 0, "cj"),
            new Tag(31, "精彩操作", 3, ""),
            new Tag(32, "决赛圈", 3, ""),
            new Tag(4, "生活", 0, ""),
            new Tag(41, "日常", 4, ""),
            new Tag(42, "搞笑", 4, ""));

    /** type 1 = goods sent by post, 3 = recharge to an account, 5 = game skin (DrawSkinActivity). */
    record Goods(int id, String name, String describe, int price, int type, int mtype, int sort) {
    }

    static final List<Goods> GOODS = List.of(
            new Goods(1, "定制鼠标垫", "包邮寄送，填写收货地址", 300, 1, 0, 1),
            new Goods(2, "视频平台月卡", "充值到填写的账号", 500, 3, 1, 2),
            new Goods(3, "游戏皮肤兑换券", "选择皮肤后充值到游戏账号", 800, 5, 1, 3));

    record Skin(int id, String name, int type, int genre) {
    }

    static final List<Skin> SKINS = List.of(
            new Skin(1, "星空之翼", 1, 1),
            new Skin(2, "烈焰战甲", 1, 1),
            new Skin(3, "海洋之心", 1, 2),
            new Skin(4, "沙漠迷彩", 2, 1));

    /** VIP plans; memberType is the MemberOrder type (1 month, 2 year, 5 permanent); days 0 = forever. */
    record Plan(String commodityId, String name, int memberType, int days, String price, String firstPrice,
                String marketPrice) {
    }

    static final List<Plan> PLANS = List.of(
            new Plan("101", "月会员", 1, 30, "19.90", "9.90", "30.00"),
            new Plan("102", "年会员", 2, 365, "99.00", "69.00", "360.00"),
            new Plan("103", "永久会员", 5, 0, "168.00", "128.00", "598.00"));

    /** The month plan at 1 yuan, offered while the user holds a 1-yuan purchase earned by invites. */
    static final Plan ONE_YUAN = new Plan("100", "1元购会员", 1, 30, "1.00", "1.00", "19.90");

    /** ident "jb" = gold (value), "xxcy" = nothing, "sw" = value x the goods goodsId; wheel 1 normal, 2 invite. */
    record Prize(int id, int wheel, String ident, String name, int value, int goodsId, int weight) {
    }

    static final List<Prize> PRIZES = List.of(
            new Prize(1, 1, "jb", "金币", 10, 0, 40),
            new Prize(2, 1, "jb", "金币", 50, 0, 20),
            new Prize(3, 1, "xxcy", "谢谢参与", 0, 0, 30),
            new Prize(4, 1, "jb", "金币", 200, 0, 8),
            new Prize(5, 1, "sw", "实物", 1, 1, 1),
            new Prize(6, 1, "jb", "金币", 500, 0, 1),
            new Prize(7, 2, "jb", "金币", 100, 0, 50),
            new Prize(8, 2, "jb", "金币", 300, 0, 30),
            new Prize(9, 2, "xxcy", "谢谢参与", 0, 0, 15),
            new Prize(10, 2, "sw", "实物", 1, 2, 5));

    static Goods goods(int id) {
        for (Goods g : GOODS) {
            if (g.id() == id) {
                return g;
            }
        }
        return null;
    }

    static Tag tag(int id) {
        for (Tag t : TAGS) {
            if (t.id() == id) {
                return t;
            }
        }
        return null;
    }

    static Plan plan(String commodityId) {
        for (Plan p : PLANS) {
            if (p.commodityId().equals(commodityId)) {
                return p;
            }
        }
        return null;
    }

    static Task task(String ident) {
        for (Task t : TASKS) {
            if (t.ident().equals(ident)) {
                return t;
            }
        }
        return null;
    }

    static int level(int exp) {
        int level = 1;
        for (int i = 0; i < LEVEL_EXP.length; i++) {
            if (exp >= LEVEL_EXP[i]) {
                level = i + 1;
            }
        }
        return level;
    }
}
