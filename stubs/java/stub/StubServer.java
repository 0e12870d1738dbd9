/*
 * Answers the app's calls and WeChat's sign-in from seeded data in memory. For WeChat it accepts
 * fewer parameters and keeps tokens longer than the real service.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server and for WeChat's sign-in API, which can't be had here: a small
 * HTTP server on 127.0.0.1 that answers each call the app makes ({"code","msg","obj"}), computed
 * from the state that stubs/seed.json seeds and the request. Nothing is kept across runs.
 */
public class StubServer {
    public static final String OK = "0000", NOT_LOGGED_IN = "4444";
    public static final int GOLD_PER_YUAN = 11000;

    public static class User {
        public int id, pid, todayTask;
        public long gold;
        public String phone, password, todaySubordinateAward, alipayAccount, alipayName, invitecode, createtime;
    }

    public static class Order {
        public int id, userid, status, type, ratio, rewardsource;
        public double profit;
        public String paytime, reward, createtime;
    }

    public static class Activity {
        public int id;
        public String activity;
        public List<Sub> subs;
    }

    public static class Sub {
        public int id;
        public String title, remark, webpageUrl;
    }

    public static class Version {
        public int versionCode;
        public String versionName, content, url;
    }

    public static class Wechat {
        public String appid, secret;
        public Map<String, String> codes;
        public Map<String, Map<String, String>> users;
    }

    public static class Seed {
        public List<String> appIds;
        public List<User> users;
        public List<Order> orders;
        public List<Map<String, String>> tasks;
        public List<Activity> activities;
        public Version version;
        public Map<String, String> invite;
        public Wechat wechat;
    }

    private static StubServer instance;

    public final Seed state;
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> records = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private String base;

    private StubServer() throws IOException {
        state = new Gson().fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), Seed.class);
    }

    /**
     * Starts the server once on a free port and points the app's settings at it.
     */
    public static synchronized StubServer startOnce() throws IOException {
        if (instance == null) {
            System.setProperty("java.awt.headless", "true");
            instance = new StubServer();
            instance.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            instance.server.createContext("/", instance::handle);
            instance.server.start();
            instance.base = "http://127.0.0.1:" + instance.server.getAddress().getPort();
            System.setProperty("server.url", instance.base);
            System.setProperty("wx.api", instance.base);
        }
        return instance;
    }

    public String url() {
        return base;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                image(ex, path.substring(5));
            } else if (path.startsWith("/sns/")) {
                send(ex, 200, "application/json", gson.toJson(wechat(path, q)));
            } else if (path.equals("/help.html")) {
                send(ex, 200, "text/html", "<html><body><h3>帮助中心</h3><p>完成任务即可获得金币，" + GOLD_PER_YUAN + "金币可提现1元。</p></body></html>");
            } else if (path.startsWith("/chat/")) {
                send(ex, 200, "text/html", "<html><body><h3>在线客服</h3><p>" + q.get("customer") + "</p></body></html>");
            } else {
                send(ex, 200, "application/json", gson.toJson(api(path, q, sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("token"))))));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private synchronized Map<String, Object> api(String path, Map<String, String> q, User me) {
        switch (path) {
            case "/rx-sdk-api/app/status.do":
                return state.appIds.contains(q.get("appid")) ? answer("3", "服务正常", null) : answer("1", "应用未注册", null);
            case "/rx-sdk-api/user/login.do":
                for (User u : state.users) {
                    if (u.phone.equals(q.get("phone")) && u.password.equals(q.get("password"))) {
                        String token = UUID.randomUUID().toString();
                        sessions.put(token, u);
                        return answer(OK, "登录成功", map("token", token, "userid", String.valueOf(u.id), "username", u.phone, "invitecode", u.invitecode));
                    }
                }
                return answer("0001", "手机号或密码错误", null);
            case "/rx-sdk-api/app/list.do":
                return answer(OK, "成功", map("data", orNull(state.tasks.stream()
                        .filter(t -> t.get("appid").equals(q.get("appid")))
                        .map(t -> with(new LinkedHashMap<String, Object>(t), "icon", base + "/img/app" + t.get("id") + ".png"))
                        .collect(Collectors.toList()))));
            case "/rx-user-api/activity/list.do":
                return answer(OK, "成功", orNull(state.activities.stream()
                        .map(a -> map("id", a.id, "activity", a.activity, "imageurl", base + "/img/activity" + a.id + ".png"))
                        .collect(Collectors.toList())));
            case "/rx-user-api/activity/sub.do":
                for (Activity a : state.activities) {
                    if (String.valueOf(a.id).equals(q.get("activityid"))) {
                        return answer(OK, "成功", orNull(a.subs.stream().map(s -> map("id", s.id, "actId", a.id, "title", s.title,
                                "remark", s.remark, "webpageUrl", s.webpageUrl, "imageurl", base + "/img/sub" + s.id + ".png", "thumb", base + "/img/sub" + s.id + ".png"))
                                .collect(Collectors.toList())));
                    }
                }
                return answer("0001", "活动不存在", null);
            case "/rx-user-api/app/version.do":
                return answer(OK, "成功", map("versionCode", state.version.versionCode, "versionName", state.version.versionName,
                        "content", state.version.content, "url", base + state.version.url));
        }
        if (me == null) {
            return answer(NOT_LOGGED_IN, "请先登录", null);
        }
        switch (path) {
            case "/rx-sdk-api/account/info.do":
                return answer(OK, "成功", map("accountInfo", map("balanceGold", String.valueOf(me.gold), "balanceBean", "0", "advanceGold", "0",
                        "todayTask", String.valueOf(me.todayTask), "todaySubordinateAward", me.todaySubordinateAward, "userID", String.valueOf(me.id),
                        "alipayAccount", me.alipayAccount, "alipayName", me.alipayName, "userName", me.phone)));
            case "/rx-sdk-api/withdrawal/list.do":
                return answer(OK, "成功", map("list", orNull(records.stream().filter(r -> r.get("userid").equals(me.id))
                        .map(r -> map("gold", r.get("gold"), "createTime", r.get("createTime"), "remark", r.get("remark")))
                        .collect(Collectors.toList()))));
            case "/rx-sdk-api/user/friends.do": {
                List<User> friends = subordinates(me);
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                List<Map<String, Object>> rows = friends.stream().map(u -> map("id", String.valueOf(u.id), "username", u.phone, "createtime", u.createtime))
                        .collect(Collectors.toList());
                return answer(OK, "成功", map("friendscount", String.valueOf(friends.size()),
                        "newfriendscount", String.valueOf(friends.stream().filter(u -> u.createtime.startsWith(today)).count()),
                        "friendslist", q.containsKey("page") ? page(rows, q) : orNull(rows)));
            }
            case "/rx-sdk-api/withdrawal/submit.do":
            case "/rx-sdk-api/withdrawal/batch.do": {
                String account = q.getOrDefault("alipayaccount", ""), name = q.getOrDefault("alipayname", "");
                if (account.isEmpty() || name.isEmpty()) {
                    return answer("0002", "支付宝账号及姓名不能为空", null);
                }
                long yuan = path.endsWith("batch.do") ? me.gold / GOLD_PER_YUAN : 1;
                if (yuan < 1 || me.gold < yuan * GOLD_PER_YUAN) {
                    return answer("0003", "余额不足，" + GOLD_PER_YUAN + "金币可提现1元", null);
                }
                me.alipayAccount = account;
                me.alipayName = name;
                me.gold -= yuan * GOLD_PER_YUAN;
                records.add(0, map("userid", me.id, "gold", String.valueOf(yuan * GOLD_PER_YUAN),
                        "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "remark", "提现" + yuan + "元"));
                return answer(OK, "提现" + yuan + "元已提交，余额" + me.gold + "金币", null);
            }
            case "/rx-user-api/share/background.do":
                return answer(OK, "成功", map("inviteimg", base + "/img/invite.png", "inviteurl", base + "/invite?invitecode=" + me.invitecode,
                        "inviteX", state.invite.get("x"), "inviteY", state.invite.get("y")));
            case "/rx-user-api/order/list.do":
                return answer(OK, "成功", page(orders(me, q), q));
            case "/rx-user-api/order/lower.do":
                return answer(OK, "成功", page(subordinates(me).stream().map(u -> map("userid", u.id, "phone", u.phone,
                        "num", state.orders.stream().filter(o -> o.userid == u.id).count())).collect(Collectors.toList()), q));
            case "/rx-user-api/order/lowerDetail.do":
                for (User u : subordinates(me)) {
                    if (String.valueOf(u.id).equals(q.get("userid"))) {
                        return answer(OK, "成功", page(orders(u, q), q));
                    }
                }
                return answer("0001", "不是您的下级", null);
        }
        return answer("0404", "接口不存在", null);
    }

    // WeChat's sign-in: a known code gives a token for its openid, the token gives that user's info
    private Map<String, Object> wechat(String path, Map<String, String> q) {
        Wechat wx = state.wechat;
        // WeChat also requires grant_type=authorization_code and lets each code be exchanged only
        // once, within minutes. This check ignores grant_type, and the same seeded code works any
        // number of times.
        if (path.equals("/sns/oauth2/access_token")) {
            if (!wx.appid.equals(q.get("appid")) || !wx.secret.equals(q.get("secret"))) {
                return map("errcode", 40013, "errmsg", "invalid appid or secret");
            }
            String openid = wx.codes.get(q.get("code"));
            if (openid == null) {
                return map("errcode", 40029, "errmsg", "invalid code");
            }
            // This token is kept for the whole run; WeChat's expires after the 7200 seconds
            // reported, but here it never does.
            String token = UUID.randomUUID().toString();
            wxTokens.put(token, openid);
            Map<String, Object> answer = map("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString(),
                    "openid", openid, "scope", q.get("scope") == null ? "snsapi_userinfo" : q.get("scope"));
            // only a user bound to the open platform has a unionid
            if (wx.users.get(openid).containsKey("unionid")) {
                answer.put("unionid", wx.users.get(openid).get("unionid"));
            }
            return answer;
        }
        // Only /sns/userinfo is served after this. WeChat's /sns/oauth2/refresh_token and
        // /sns/auth fall through to the invalid-credential answer here instead of renewing or
        // checking a token, so the refresh_token handed out is accepted nowhere.
        String openid = wxTokens.get(String.valueOf(q.get("access_token")));
        if (path.equals("/sns/userinfo") && openid != null && openid.equals(q.get("openid"))) {
            Map<String, Object> info = new LinkedHashMap<>(wx.users.get(openid));
            info.put("openid", openid);
            info.put("language", "zh_CN");
            // Unlike WeChat's image host, the picture comes from this server's own drawing code.
            info.put("headimgurl", base + "/img/head-" + openid + ".png");
            return info;
        }
        return map("errcode", 40001, "errmsg", "invalid credential");
    }

    private List<User> subordinates(User me) {
        return state.users.stream().filter(u -> u.pid == me.id).collect(Collectors.toList());
    }

    private List<Map<String, Object>> orders(User u, Map<String, String> q) {
        return state.orders.stream().filter(o -> o.userid == u.id && String.valueOf(o.status).equals(q.get("status")))
                .map(o -> map("id", o.id, "userid", o.userid, "status", o.status, "type", o.type, "profit", o.profit,
                        "paytime", o.paytime, "ratio", o.ratio, "reward", o.reward, "createtime", o.createtime,
                        "pid", u.pid, "rewardsource", o.rewardsource, "live", 1))
                .collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> rows, Map<String, String> q) {
        int size = Integer.parseInt(q.getOrDefault("size", "10")), from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    // an empty list is sent as JSON null; a page (orders, subordinates, friends) as an empty page
    private static <T> List<T> orNull(List<T> rows) {
        return rows.isEmpty() ? null : rows;
    }

    private static Map<String, Object> answer(String code, String msg, Object obj) {
        return map("code", code, "msg", msg, "obj", obj);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    // the server draws its pictures: the invite background at 750x1334, every other one at 120x120
    private void image(HttpExchange ex, String name) throws IOException {
        boolean invite = name.equals("invite.png");
        BufferedImage img = new BufferedImage(invite ? 750 : 120, invite ? 1334 : 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(invite ? new Color(0xE8463C) : new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream os = ex.getResponseBody()) {
            out.writeTo(os);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
