// Stand-in for the app's server (ApiClient.BASE_URL can't be reached here): a small HTTP server on
// 127.0.0.1 that answers the ApiService endpoints the app's screens call, with the app's envelope
// {code, message, data} (code 200 = success, 403 = no/unknown session, 408 = session replaced by a
// newer login, 406/410 = refused with a message). State lives in memory while it runs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {

    interface Handler {
        Object handle(Req r);
    }

    private final Store store = new Store();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final String baseUrl;
    private final Storage storage;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Views views = new Views(store);
        AccountApi account = new AccountApi(store, views);
        ContentApi content = new ContentApi(store, views);
        FeedbackApi feedback = new FeedbackApi(store);
        RewardApi reward = new RewardApi(store);
        MemberApi member = new MemberApi(store);
        storage = new Storage(store);

        // account, profile, level
        route("GET", "v2/user/code", account::sendCode);
        route("POST", "v2/user/login", account::loginByPhone);
        route("POST", "v7/single_login", account::loginByToken);
        route("POST", "v5/third_login", account::loginThirdParty);
        route("POST", "v3/user/bind_phone", account::bindPhone);
        route("POST", "v2/user/reBind", account::rebindPhone);
        route("POST", "v4/close_account", account::closeAccount);
        route("POST", "v2/user/logout", account::logout);
        route("POST", "v4/user_push", account::registerPush);
        route("POST", "v3/user/info", account::userInfo);
        route("POST", "v2/user/updateUserInfo", account::updateField);
        route("POST", "v3/user/updateUserInfo", account::updateProfile);
        route("POST", "v2/user/uploadAvatar", account::uploadAvatar);
        route("POST", "v2/user/storageToken", storage::token);
        route("POST", "v4/user_center", account::userCenter);
        route("GET", "v4/level_config", account::levelConfig);
        // The version info carries an APK to fetch only when a newer build is offered (offerUpdate).
        route("GET", "v2/index/config", r -> Views.obj("versionInfo", Views.obj("updateForce", false,
                "apk", store.updateApk.isEmpty() ? "" : r.baseUrl + "files/" + store.updateApk, "updateInfo", store.updateNotes)));
        route("POST", "v3/index/ad_control", r -> Views.obj("version", r.str("versionCode"), "channel", "",
                "control", store.adControl));
        route("POST", "invite", account::signUpByInvite);
        route("POST", "v4/exp_check", account::expCheck);
        // videos, praise, comments, follows, messages, tags, search
        route("POST", "v3/user/uploadVideo", content::publish);
        route("POST", "v3/user/getVList", content::userVideos);
        route("POST", "v3/user/followVList", content::followedVideos);
        route("GET", "v3/index/find", content::feed);
        route("GET", "v3/index/find_video_type", content::videosByIdent);
        route("GET", "v3/user/getVideoListByTags", content::videosByTag);
        route("POST", "v4/video_detail", content::videoDetail);
        route("POST", "v2/user/delVideo", content::deleteVideo);
        route("POST", "v2/user/forward", content::share);
        route("POST", "v2/user/praise", content::praise);
        route("POST", "v4/comment_detail", content::comments);
        route("POST", "v4/addCom", content::addComment);
        route("POST", "v4/comment_addZan", content::likeComment);
        route("POST", "v4/delCom", content::deleteComment);
        route("POST", "v2/user/addFollow", content::follow);
        route("POST", "v2/user/cancelFollow", content::unfollow);
        route("POST", "v2/user/getUlist", content::userList);
        route("POST", "v2/user/getUlist_v4", content::userList);
        route("POST", "v4/message", content::messages);
        route("POST", "v4/message_fans", content::fanMessages);
        route("POST", "v4/message_Inform", content::notices);
        route("POST", "v4/message_del", content::deleteMessage);
        route("POST", "v4/message_num", content::messageCounts);
        route("POST", "v4/message_delnum", content::markRead);
        route("GET", "v3/user/getTagList", content::childTags);
        route("GET", "v3/user/tag_list", content::tagTree);
        route("POST", "v3/index/search", content::search);
        route("POST", "v3/index/search_recommend", content::searchRecommend);
        // feedback threads, complaints
        route("POST", "v5/storeReport", feedback::submit);
        route("GET", "v5/reportList", feedback::list);
        route("POST", "v5/addPraise", feedback::praise);
        route("GET", "v5/commentList", feedback::comments);
        route("POST", "v5/addComment1", feedback::addComment);
        route("POST", "v5/addComment2", feedback::addComment);
        route("POST", "v2/user/complaints", feedback::complain);
        // tasks, check-in, gold, wheel, shop, wallet, invites
        route("POST", "v4/task_list", reward::tasks);
        route("POST", "v4/task_verification", reward::verifyTask);
        route("POST", "v4/receive", reward::receiveTask);
        route("POST", "v4/checkin_list", reward::checkins);
        route("POST", "v4/checkin_verification", reward::checkin);
        route("POST", "v4/week_lucky", reward::weekLucky);
        route("POST", "v4/gold_log", reward::goldLog);
        route("POST", "v4/banner", reward::banner);
        route("POST", "v4/turnplate_list", reward::wheel);
        route("POST", "v4/turnplate_verification", reward::draw);
        route("POST", "v4/turnplate_log", reward::drawLog);
        route("POST", "v4/ads_turnplate", reward::doublePrize);
        route("POST", "v4/winner_record", reward::winners);
        route("GET", "v4/goods_list", reward::goodsList);
        route("GET", "v4/goods_detail", reward::goodsDetail);
        route("GET", "v4/choiceSkin", reward::skins);
        route("POST", "v4/create_order", reward::createOrder);
        route("POST", "v4/update_orders", reward::updateOrder);
        route("POST", "v4/create_exclog", reward::confirmExchange);
        route("GET", "v4/exchange_list", reward::exchanges);
        route("GET", "v6/purse", reward::purse);
        route("GET", "v6/purseList", reward::purseList);
        route("GET", "v6/getLastWithdrawal", reward::lastWithdrawal);
        route("POST", "v6/withdrawal", reward::withdraw);
        route("GET", "v6/inviteList", reward::invites);
        // recording statistics: kept as sent
        route("POST", "v6/record", r -> {
            r.need("time", "缺少录制时长");
            store.recordStats.add(new LinkedHashMap<>(r.fields));
            return new String[0];
        });
        // VIP
        route("POST", "zt/showGoodsListV2", member::goods);
        route("POST", "zt/createOrderShowId2", member::createOrder);
        route("POST", "zt/payOrder", member::payOrder);
        route("POST", "zt/payOrderAlipaySub", member::payOrder);
        route("POST", "v7/createOrder", member::createWxOrder);
        route("POST", "v6/vipStatus", member::status);
        route("POST", "v5/orderList", member::orders);
        route("GET", "v5/getMemberTypeList", member::memberTypes);
        route("GET", "v5/newMemberConfig", member::newMemberConfig);

        http.createContext("/", this::dispatch);
    }

    private void route(String method, String path, Handler handler) {
        routes.put(method + " /" + path, handler);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL to give ApiClient, ending in "/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** The last login code generated for this phone (no text message can be sent), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            String[] entry = store.codes.get(phone);
            return entry == null ? null : entry[0];
        }
    }

    /** For tests: replaces the billing side that decides whether a VIP order is paid. */
    public void setBilling(Billing billing) {
        synchronized (store) {
            store.billing = billing == null ? Billing.UNPAID : billing;
        }
    }

    /** The ad switch v3/index/ad_control answers: 0 ads off (the default), 1 on. */
    public void setAdControl(int control) {
        synchronized (store) {
            store.adControl = control;
        }
    }

    /** Offers a newer build: v2/index/config then points at this APK, served under files/. */
    public void offerUpdate(String fileName, byte[] apk, String notes) {
        synchronized (store) {
            store.files.put(fileName, apk);
            store.fileTypes.put(fileName, "application/vnd.android.package-archive");
            store.updateApk = fileName;
            store.updateNotes = notes;
        }
    }

    /** For tests: the clock used for days, expiry and timestamps. */
    public void setClock(Clock clock) {
        synchronized (store) {
            store.clock = clock;
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                storage.serve(ex, path.substring(7), null);
                return;
            }
            if (storage.handle(ex, path)) {
                return;
            }
            Handler handler = routes.get(ex.getRequestMethod() + " " + path);
            if (handler == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            synchronized (store) {
                Req req = Req.parse(ex, store, baseUrl);
                try {
                    Object data = handler.handle(req);
                    envelope.put("code", 200);
                    envelope.put("message", "success");
                    envelope.put("data", data);
                } catch (Req.Fail fail) {
                    envelope.put("code", fail.code);
                    envelope.put("message", fail.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        // Options after the port: --ads turns the ad switch on; --update=<file.apk> offers that file as a newer build.
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--ads")) {
                server.setAdControl(1);
            } else if (args[i].startsWith("--update=")) {
                java.nio.file.Path apk = java.nio.file.Path.of(args[i].substring(9));
                server.offerUpdate(apk.getFileName().toString(), java.nio.file.Files.readAllBytes(apk), "新版本：问题修复与体验优化");
            }
        }
        System.out.println("Stub server listening at " + server.baseUrl());
    }
}
