// Stand-in for the app's server (its real host can't be reached here): the help-centre feedback
// threads (submit, hot/new lists, praise, comments and replies) and complaints about works/users.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class FeedbackApi {

    private final Store store;

    FeedbackApi(Store store) {
        this.store = store;
    }

    private Map<String, Object> author(int uid) {
        Store.Account a = store.accounts.get(uid);
        return a == null ? null : Views.obj("id", a.id, "name", a.name, "avatar", a.avatar,
                "vip_level", store.isVip(a) ? "1" : "0");
    }

    private Store.Report report(Req r) {
        Store.Report report = store.reports.get(r.num("reportId", -1));
        if (report == null) {
            throw new Req.Fail(406, "反馈不存在");
        }
        return report;
    }

    /** POST v5/storeReport: a new feedback thread; signing in is optional. */
    Object submit(Req r) {
        Store.Report report = new Store.Report();
        report.content = r.need("content", "请输入反馈内容");
        report.id = store.newId();
        report.uid = r.viewer == null ? 0 : r.viewer.id;
        report.phone = r.str("phone");
        report.img = Storage.url(r.baseUrl, r.str("img"));
        report.unitType = r.str("unit_type");
        report.systemVersion = r.str("system_version");
        report.appVersion = r.str("app_version");
        report.createdAt = store.now();
        store.reports.put(report.id, report);
        return null;
    }

    /** GET v5/reportList: type 1 most praised/commented, 2 newest; page from 1 (bean ReportListBean). */
    Object list(Req r) {
        List<Store.Report> all = new ArrayList<>(store.reports.values());
        all.sort(Comparator.comparingLong((Store.Report x) -> x.createdAt).reversed());
        if ("1".equals(r.str("type"))) {
            all.sort(Comparator.comparingInt((Store.Report x) -> x.praisers.size() + x.comments.size()).reversed());
        }
        List<Object> data = new ArrayList<>();
        for (Store.Report x : Req.page(all, r.num("page", 1), 10)) {
            data.add(Views.obj("id", x.id, "uid", x.uid, "content", x.content, "img", x.img,
                    "creatTime", store.time(x.createdAt), "user", author(x.uid), "commentCount", x.comments.size(),
                    "praise", x.praisers.size(), "isPraise", r.viewer != null && x.praisers.contains(r.viewer.id) ? 1 : 0,
                    "status", 1, "system_version", x.systemVersion, "app_version", x.appVersion,
                    "unit_type", x.unitType));
        }
        return Views.obj("data", data, "total", all.size());
    }

    /** POST v5/addPraise: toggles the caller's praise of a thread. */
    Object praise(Req r) {
        Store.Account me = r.me();
        Store.Report report = report(r);
        if (!report.praisers.remove(me.id)) {
            report.praisers.add(me.id);
        }
        return new String[0];
    }

    private Map<String, Object> commentRow(Store.ReportComment c, Store.Report report) {
        List<Object> children = new ArrayList<>();
        for (Store.ReportComment reply : report.comments) {
            if (reply.pid == c.id) {
                children.add(commentRow(reply, report));
            }
        }
        return Views.obj("id", c.id, "content", c.content, "img", c.img, "created_at", store.time(c.createdAt),
                "user", author(c.uid), "child", children);
    }

    /** GET v5/commentList: top-level comments with their replies, page from 1 (bean CommentListBean). */
    Object comments(Req r) {
        Store.Report report = report(r);
        List<Store.ReportComment> top = new ArrayList<>();
        for (Store.ReportComment c : report.comments) {
            if (c.pid == 0) {
                top.add(c);
            }
        }
        List<Object> data = new ArrayList<>();
        for (Store.ReportComment c : Req.page(top, r.num("page", 1), 10)) {
            data.add(commentRow(c, report));
        }
        return Views.obj("data", data, "total", top.size());
    }

    /** POST v5/addComment1 (optional img) and v5/addComment2 (reply to pid). */
    Object addComment(Req r) {
        Store.Account me = r.me();
        Store.Report report = report(r);
        Store.ReportComment c = new Store.ReportComment();
        c.content = r.need("contents", "请输入评论内容");
        c.pid = r.num("pid", 0);
        if (c.pid != 0 && report.comments.stream().noneMatch(x -> x.id == c.pid)) {
            throw new Req.Fail(406, "回复的评论不存在");
        }
        c.id = store.newId();
        c.uid = me.id;
        c.img = Storage.url(r.baseUrl, r.str("img"));
        c.createdAt = store.now();
        report.comments.add(c);
        return new String[0];
    }

    /** POST v2/user/complaints: a report about a work or user (ReportActivity). */
    Object complain(Req r) {
        Store.Complaint c = new Store.Complaint();
        c.title = r.need("comTitle", "请选择举报原因");
        c.id = store.newId();
        c.uid = r.viewer == null ? 0 : r.viewer.id;
        c.contents = r.str("comContents");
        c.oid = r.str("oId");
        c.type = r.str("type");
        c.createdAt = store.now();
        store.complaints.add(c);
        return null;
    }
}
