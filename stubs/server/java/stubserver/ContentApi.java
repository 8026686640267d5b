// Stand-in for the app's server (its real host can't be reached here): published works and their
// lists, praise, share count, comments, follows and fan/follow lists, messages, tags and search.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ContentApi {

    private final Store store;
    private final Views views;

    ContentApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    private List<Store.Video> live() {
        List<Store.Video> out = new ArrayList<>();
        for (Store.Video v : store.videos.values()) {
            if (!v.deleted && store.accounts.containsKey(v.authorId)) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparingLong((Store.Video v) -> v.uploadTime).thenComparingInt(v -> v.id).reversed());
        return out;
    }

    private Store.Video video(int id) {
        Store.Video v = store.videos.get(id);
        if (v == null || v.deleted) {
            throw new Req.Fail(406, "视频不存在或已删除");
        }
        return v;
    }

    private Store.Account account(Req r, String field) {
        Store.Account a = r.str(field).isEmpty() ? r.me() : store.accounts.get(r.num(field, -1));
        if (a == null) {
            throw new Req.Fail(406, "用户不存在");
        }
        return a;
    }

    /** POST v3/user/uploadVideo (multipart): contents, videoUrl (storage key), tags "3#7", time, width, height. */
    Object publish(Req r) {
        Store.Account me = r.me();
        if (me.phone.isEmpty()) {
            throw new Req.Fail(406, "请先绑定手机号");
        }
        Store.Video v = new Store.Video();
        v.key = r.need("videoUrl", "视频地址为空");
        v.url = Storage.url(r.baseUrl, v.key);
        v.id = store.newId();
        v.authorId = me.id;
        v.title = r.str("contents");
        for (String t : r.str("tags").split("#")) {
            if (t.matches("\\d+") && Catalog.tag(Integer.parseInt(t)) != null && !v.tags.contains(Integer.parseInt(t))) {
                v.tags.add(Integer.parseInt(t));
            }
        }
        v.timeLength = r.str("time");
        v.width = r.num("width", 0);
        v.height = r.num("height", 0);
        v.uploadTime = store.now() / 1000;
        store.videos.put(v.id, v);
        return null;
    }

    /** POST v3/user/getVList: type 1 = the user's works, 2 = works the user praised. */
    Object userVideos(Req r) {
        Store.Account owner = account(r, "uid");
        List<Store.Video> list = new ArrayList<>();
        if ("2".equals(r.str("type"))) {
            for (Store.Video v : live()) {
                if (v.praises.containsKey(owner.id)) {
                    list.add(v);
                }
            }
            list.sort(Comparator.comparingLong((Store.Video v) -> v.praises.get(owner.id)).reversed());
        } else {
            for (Store.Video v : live()) {
                if (v.authorId == owner.id) {
                    list.add(v);
                }
            }
        }
        return views.videos(Req.page(list, r.num("page", 1), r.num("limit", 15)), r.viewer);
    }

    /** POST v3/user/followVList: works of the accounts the caller follows. */
    Object followedVideos(Req r) {
        Store.Account me = r.me();
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video v : live()) {
            if (store.follows(me.id, v.authorId)) {
                list.add(v);
            }
        }
        return views.videos(Req.page(list, r.num("page", 1), r.num("pageSize", 10)), me);
    }

    /** GET v3/index/find: with is_choiceness the newest works, without it a random pick. */
    Object feed(Req r) {
        List<Store.Video> list = live();
        if (r.str("is_choiceness").isEmpty()) {
            Collections.shuffle(list, store.random);
        }
        return views.videos(Req.slice(list, 0, r.num("pageSize", 10)), r.viewer);
    }

    private boolean inCategory(Store.Video v, int tagId) {
        for (int id : v.tags) {
            Catalog.Tag t = Catalog.tag(id);
            if (t.id() == tagId || t.parent() == tagId) {
                return true;
            }
        }
        return false;
    }

    /** GET v3/index/find_video_type: works under the category with this ident; pageSize is the page. */
    Object videosByIdent(Req r) {
        List<Store.Video> list = new ArrayList<>();
        for (Catalog.Tag t : Catalog.TAGS) {
            if (!t.ident().isEmpty() && t.ident().equals(r.str("ident"))) {
                for (Store.Video v : live()) {
                    if (inCategory(v, t.id())) {
                        list.add(v);
                    }
                }
            }
        }
        return views.videos(Req.page(list, r.num("pageSize", 1), r.num("limit", 10)), r.viewer);
    }

    /** GET v3/user/getVideoListByTags: page counts from 0; order upload_time or real_count. */
    Object videosByTag(Req r) {
        int tag = r.num("tag", -1);
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video v : live()) {
            if (inCategory(v, tag)) {
                list.add(v);
            }
        }
        if ("real_count".equals(r.str("order"))) {
            list.sort(Comparator.comparingInt((Store.Video v) -> v.praises.size()).reversed());
        }
        int limit = r.num("limit", 15);
        return views.videos(Req.slice(list, Math.max(0, r.num("page", 0)) * limit, limit), r.viewer);
    }

    /** POST v4/video_detail */
    Object videoDetail(Req r) {
        return views.video(video(r.num("vid", -1)), r.viewer);
    }

    /** POST v2/user/delVideo: only the author may delete. */
    Object deleteVideo(Req r) {
        Store.Account me = r.me();
        Store.Video v = video(r.num("vId", -1));
        if (v.authorId != me.id) {
            throw new Req.Fail(406, "只能删除自己的作品");
        }
        v.deleted = true;
        return null;
    }

    /** POST v2/user/forward: counts a share. */
    Object share(Req r) {
        video(r.num("vId", -1)).shares++;
        return null;
    }

    /** POST v2/user/praise: type 1 praise, 2 take back; answers the updated work. */
    Object praise(Req r) {
        Store.Account me = r.me();
        Store.Video v = video(r.num("vId", -1));
        if ("2".equals(r.str("type"))) {
            v.praises.remove(me.id);
        } else if (!v.praises.containsKey(me.id)) {
            v.praises.put(me.id, store.now());
            if (v.authorId != me.id) {
                Store.Message m = store.message(v.authorId, 2, me.id);
                m.praiseType = 1;
                m.videoId = v.id;
            }
        }
        return views.video(v, me);
    }

    /** POST v4/comment_detail: newest first, page from 1. */
    Object comments(Req r) {
        int videoId = r.num("video_id", -1);
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (c.videoId == videoId && !c.deleted && store.accounts.containsKey(c.uid)) {
                list.add(0, c);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : Req.page(list, r.num("page", 1), r.num("limit", 20))) {
            out.add(views.comment(c, r.viewer));
        }
        return out;
    }

    /** POST v4/addCom */
    Object addComment(Req r) {
        Store.Account me = r.me();
        Store.Video v = video(r.num("video_id", -1));
        Store.Comment c = new Store.Comment();
        c.content = r.need("content", "评论内容不能为空");
        c.id = store.newId();
        c.videoId = v.id;
        c.uid = me.id;
        c.createdAt = store.now();
        store.comments.put(c.id, c);
        if (v.authorId != me.id) {
            Store.Message m = store.message(v.authorId, 3, me.id);
            m.videoId = v.id;
            m.commentId = c.id;
        }
        return views.comment(c, me);
    }

    private Store.Comment comment(Req r) {
        Store.Comment c = store.comments.get(r.num("comment_id", -1));
        if (c == null || c.deleted) {
            throw new Req.Fail(406, "评论不存在或已删除");
        }
        return c;
    }

    /** POST v4/comment_addZan: toggles the caller's like; answers "1" liked / "0" not. */
    Object likeComment(Req r) {
        Store.Account me = r.me();
        Store.Comment c = comment(r);
        if (c.likers.remove(me.id)) {
            return "0";
        }
        c.likers.add(me.id);
        if (c.uid != me.id) {
            Store.Message m = store.message(c.uid, 2, me.id);
            m.praiseType = 2;
            m.videoId = c.videoId;
            m.commentId = c.id;
        }
        return "1";
    }

    /** POST v4/delCom: the comment's author or the work's author. */
    Object deleteComment(Req r) {
        Store.Account me = r.me();
        Store.Comment c = comment(r);
        Store.Video v = store.videos.get(c.videoId);
        if (c.uid != me.id && (v == null || v.authorId != me.id)) {
            throw new Req.Fail(406, "无权删除该评论");
        }
        c.deleted = true;
        return null;
    }

    /** POST v2/user/addFollow: answers the followed user with the new relation in isFollow. */
    Object follow(Req r) {
        Store.Account me = r.me();
        Store.Account other = account(r, "oid");
        if (other.id == me.id) {
            throw new Req.Fail(406, "不能关注自己");
        }
        if (!store.follows(me.id, other.id)) {
            store.follows.computeIfAbsent(me.id, k -> new HashMap<>()).put(other.id, store.now());
            store.message(other.id, 1, me.id);
        }
        return views.fan(other, me);
    }

    /** POST v2/user/cancelFollow */
    Object unfollow(Req r) {
        Store.Account me = r.me();
        Store.Account other = account(r, "oid");
        Map<Integer, Long> m = store.follows.get(me.id);
        if (m != null) {
            m.remove(other.id);
        }
        return views.fan(other, me);
    }

    /** POST v2/user/getUlist and getUlist_v4: type 1 = accounts uid follows, 2 = fans of uid. */
    Object userList(Req r) {
        Store.Account owner = account(r, "uid");
        List<Integer> ids = "1".equals(r.str("type")) ? store.followingOf(owner.id) : store.followersOf(owner.id);
        List<Object> out = new ArrayList<>();
        for (int id : Req.page(ids, r.num("page", 1), r.num("pageSize", 10))) {
            out.add(views.fan(store.accounts.get(id), r.viewer));
        }
        return out;
    }

    private List<Store.Message> inbox(Store.Account me, int type) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : store.messages) {
            if (m.toUid == me.id && m.type == type && !m.deleted && (m.fromUid == 0 || store.accounts.containsKey(m.fromUid))) {
                list.add(0, m);
            }
        }
        return list;
    }

    /** POST v4/message: type 2 praises, 3 comments (bean UserMessageBean). */
    Object messages(Req r) {
        Store.Account me = r.me();
        List<Object> out = new ArrayList<>();
        for (Store.Message m : Req.page(inbox(me, r.num("type", 2)), r.num("page", 1), r.num("limit", 10))) {
            Map<String, Object> row = Views.obj("id", m.id, "uid", me.id, "other_id", m.fromUid,
                    "video_id", m.videoId, "comment_id", m.commentId, "praise_type", m.praiseType, "type", m.type,
                    "created_at", store.time(m.createdAt), "updated_at", store.time(m.createdAt),
                    "other_user", views.brief(store.accounts.get(m.fromUid), me));
            Store.Video v = store.videos.get(m.videoId);
            if (v != null) {
                row.put("video", views.video(v, me));
            }
            Store.Comment c = store.comments.get(m.commentId);
            if (c != null) {
                row.put("comment", Views.obj("id", c.id, "video_id", c.videoId, "uid", c.uid, "content", c.content,
                        "status", c.deleted ? 0 : 1, "created_at", store.time(c.createdAt),
                        "updated_at", store.time(c.createdAt)));
            }
            out.add(row);
        }
        return out;
    }

    /** POST v4/message_fans: new-fan messages as FansBean rows with massage_id. */
    Object fanMessages(Req r) {
        Store.Account me = r.me();
        List<Object> out = new ArrayList<>();
        for (Store.Message m : Req.page(inbox(me, 1), r.num("page", 1), r.num("limit", 10))) {
            Map<String, Object> row = views.fan(store.accounts.get(m.fromUid), me);
            row.put("massage_id", m.id);
            out.add(row);
        }
        return out;
    }

    /** POST v4/message_Inform: system notices (bean MessageInformBean). */
    Object notices(Req r) {
        Store.Account me = r.me();
        List<Object> out = new ArrayList<>();
        for (Store.Message m : Req.page(inbox(me, 4), r.num("page", 1), r.num("limit", 10))) {
            out.add(Views.obj("id", m.id, "title", m.title, "desc", m.desc, "created_at", store.time(m.createdAt),
                    "page", m.page));
        }
        return out;
    }

    /** POST v4/message_del */
    Object deleteMessage(Req r) {
        Store.Account me = r.me();
        for (Store.Message m : store.messages) {
            if (m.id == r.num("message_id", -1) && m.toUid == me.id && !m.deleted) {
                m.deleted = true;
                return "删除成功";
            }
        }
        throw new Req.Fail(406, "消息不存在");
    }

    private int unread(Store.Account me, int type) {
        int n = 0;
        for (Store.Message m : inbox(me, type)) {
            if (!m.read) {
                n++;
            }
        }
        return n;
    }

    /** POST v4/message_num: unread counts (bean MessageTagBean); inform_num, the me tab's dot, all four kinds. */
    Object messageCounts(Req r) {
        Store.Account me = r.me();
        int notices = unread(me, 4);
        return Views.obj("fans_num", unread(me, 1), "zan_num", unread(me, 2), "comment_num", unread(me, 3),
                "info_num", notices, "inform_num", unread(me, 1) + unread(me, 2) + unread(me, 3) + notices);
    }

    /** POST v4/message_delnum: marks one kind read (1 fans, 2 praise, 3 comment, 4 notice). */
    Object markRead(Req r) {
        Store.Account me = r.me();
        for (Store.Message m : inbox(me, r.num("type", 0))) {
            m.read = true;
        }
        return "ok";
    }

    /** GET v3/user/getTagList: the tags a work can carry, optionally filtered by name. */
    Object childTags(Req r) {
        List<Object> out = new ArrayList<>();
        for (Catalog.Tag t : Catalog.TAGS) {
            if (t.parent() != 0 && t.name().contains(r.str("name"))) {
                out.add(Views.obj("id", t.id(), "name", t.name()));
            }
        }
        return out;
    }

    /** GET v3/user/tag_list: categories with their tags (bean TagBean). */
    Object tagTree(Req r) {
        List<Object> out = new ArrayList<>();
        for (Catalog.Tag c : Catalog.TAGS) {
            if (c.parent() == 0) {
                List<Object> children = new ArrayList<>();
                for (Catalog.Tag t : Catalog.TAGS) {
                    if (t.parent() == c.id()) {
                        children.add(Views.obj("id", t.id(), "name", t.name()));
                    }
                }
                out.add(Views.obj("id", c.id(), "name", c.name(), "check", false, "list", children));
            }
        }
        return out;
    }

    private boolean matches(Store.Video v, String query) {
        if (v.title.contains(query) || store.accounts.get(v.authorId).name.contains(query)) {
            return true;
        }
        for (int id : v.tags) {
            if (Catalog.tag(id).name().contains(query)) {
                return true;
            }
        }
        return false;
    }

    /** POST v3/index/search: type 1 works, 2 users, otherwise both (bean SearchResultModel). */
    Object search(Req r) {
        String query = r.need("query", "请输入搜索内容");
        int limit = r.num("limit", 10);
        int offset = r.num("offset", 0);
        if (offset == 0) {
            store.searchCounts.merge(query, 1, Integer::sum);
        }
        String type = r.str("type");
        List<Store.Account> users = new ArrayList<>();
        for (Store.Account a : store.accounts.values()) {
            if (a.name.contains(query)) {
                users.add(a);
            }
        }
        List<Store.Video> works = new ArrayList<>();
        for (Store.Video v : live()) {
            if (matches(v, query)) {
                works.add(v);
            }
        }
        List<Object> userRows = new ArrayList<>();
        if (!"1".equals(type)) {
            for (Store.Account a : Req.slice(users, offset, limit)) {
                userRows.add(views.fan(a, r.viewer));
            }
        }
        List<Object> videoRows = "2".equals(type) ? new ArrayList<>() : views.videos(Req.slice(works, offset, limit), r.viewer);
        return Views.obj("user", userRows, "user_sum", users.size(), "video", videoRows);
    }

    /** POST v3/index/search_recommend: the ten most searched words. */
    Object searchRecommend(Req r) {
        List<Map.Entry<String, Integer>> top = new ArrayList<>(store.searchCounts.entrySet());
        top.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Math.min(10, top.size()); i++) {
            out.add(Views.obj("index", i + 1, "world", top.get(i).getKey()));
        }
        return out;
    }
}
