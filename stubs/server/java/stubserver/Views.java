// Stand-in for the app's server (its real host can't be reached here): how stored users and videos
// are turned into the JSON objects the app parses (bean.User, UserInfo, FansBean, UserWorkListBean,
// CommentBean.UserBean, UserMessageBean.OtherUserBean). Field names follow those beans.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Views {

    private final Store store;

    Views(Store store) {
        this.store = store;
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    int level(Store.Account a) {
        return Catalog.level(a.exp);
    }

    /** bean.User, as the login calls return it (token only for the caller's own session). */
    Map<String, Object> user(Store.Account a, String token) {
        return obj("id", String.valueOf(a.id), "name", a.name, "avatar", a.avatar, "phone", a.phone,
                "handledPhone", Store.maskPhone(a.phone), "openid", a.openid,
                "fans", store.followersOf(a.id).size(), "follow", store.followingOf(a.id).size(),
                "praise", String.valueOf(store.praiseCount(a.id)), "isNew", a.isNew ? 1 : 0, "token", token);
    }

    /** bean.UserInfo; the phone is only shown to its owner. */
    Map<String, Object> userInfo(Store.Account a, Store.Account viewer) {
        boolean own = viewer != null && viewer.id == a.id;
        return obj("id", String.valueOf(a.id), "name", a.name, "avatar", a.avatar,
                "phone", own ? a.phone : Store.maskPhone(a.phone), "age", a.age, "gender", a.gender,
                "province", a.province, "city", a.city, "comment", a.comment,
                "fans", store.followersOf(a.id).size(), "follow", store.followingOf(a.id).size(),
                "praise", String.valueOf(store.praiseCount(a.id)), "level", level(a),
                "interest", new ArrayList<>(a.interest), "isFollow", store.relation(viewer, a.id));
    }

    /** bean.FansBean, one row of a follow/fans/search list. */
    Map<String, Object> fan(Store.Account a, Store.Account viewer) {
        return obj("id", String.valueOf(a.id), "name", a.name, "avatar", a.avatar, "comment", a.comment,
                "fans", store.followersOf(a.id).size(), "follow", store.followingOf(a.id).size(),
                "praise", String.valueOf(store.praiseCount(a.id)), "isFollow", store.relation(viewer, a.id),
                "level", level(a), "log_off", 0);
    }

    /** The short user object nested in comments and messages. */
    Map<String, Object> brief(Store.Account a, Store.Account viewer) {
        return obj("id", a.id, "name", a.name, "avatar", a.avatar, "level", level(a),
                "fans", store.followersOf(a.id).size(), "isFollow", store.relation(viewer, a.id), "log_off", 0,
                "vip_level", store.isVip(a) ? "1" : "0");
    }

    /** bean.UserWorkListBean for one video as seen by viewer. */
    Map<String, Object> video(Store.Video v, Store.Account viewer) {
        Store.Account author = store.accounts.get(v.authorId);
        Map<String, Object> m = obj("id", v.id, "member_id", v.authorId, "title", v.title,
                "upload_time", v.uploadTime, "click_count", String.valueOf(v.plays),
                "real_count", String.valueOf(v.praises.size()), "flower_count", String.valueOf(v.praises.size()),
                "share_count", String.valueOf(v.shares), "comment_count", commentCount(v.id),
                "time_length", v.timeLength, "down_link", v.url + "?watermark/1", "flag", v.url + "?vframe/jpg/offset/0",
                "url", v.url, "status", v.deleted ? 0 : 1,
                "avatar", author == null ? "" : author.avatar, "nickname", author == null ? "" : author.name,
                "isFollow", store.relation(viewer, v.authorId),
                "isPraise", viewer != null && v.praises.containsKey(viewer.id) ? 1 : 0,
                "play_num", v.plays, "width", v.width, "height", v.height);
        if (author != null) {
            m.put("user", userInfo(author, viewer));
        }
        if (!v.tags.isEmpty()) {
            Catalog.Tag first = Catalog.tag(v.tags.get(0));
            List<Object> rest = new ArrayList<>();
            for (int i = 1; i < v.tags.size(); i++) {
                Catalog.Tag t = Catalog.tag(v.tags.get(i));
                rest.add(obj("id", t.id(), "name", t.name()));
            }
            m.put("tags", obj("id", first.id(), "name", first.name(), "list", rest));
        }
        return m;
    }

    List<Object> videos(List<Store.Video> list, Store.Account viewer) {
        List<Object> out = new ArrayList<>();
        for (Store.Video v : list) {
            out.add(video(v, viewer));
        }
        return out;
    }

    int commentCount(int videoId) {
        int n = 0;
        for (Store.Comment c : store.comments.values()) {
            if (c.videoId == videoId && !c.deleted) {
                n++;
            }
        }
        return n;
    }

    /** bean.CommentBean. */
    Map<String, Object> comment(Store.Comment c, Store.Account viewer) {
        Store.Account author = store.accounts.get(c.uid);
        return obj("id", c.id, "uid", c.uid, "video_id", c.videoId, "content", c.content,
                "status", c.deleted ? 0 : 1, "created_at", store.time(c.createdAt),
                "is_zan", viewer != null && c.likers.contains(viewer.id) ? 1 : 0, "zan_count", c.likers.size(),
                "user", author == null ? null : brief(author, viewer));
    }
}
