/*
 * ApiServer: a small replacement for the app's own HTTP API server (com.cyvavio.youandi), which
 * cannot be had here. It runs in-process on OkHttp's MockWebServer, keeps all data in memory and
 * computes every answer from what was stored (users, couples, diaries, fences, positions, photos,
 * WebSocket messages). Nothing is canned: membership is never granted by the server itself.
 *
 * Routes are the form-urlencoded POSTs of com.cyvavio.youandi.api.ApiService, plus GET /files/*.png,
 * GET /agreement/{user,privacy}.html, GET /invite?code= and the WebSocket /websocket?userToken=.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class ApiServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DUE_IN = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final long DAY = 86_400_000L;
    private static final String EXPIRED = "登录已失效，请重新登录";
    private static final String AVATAR = "files/icon_groupsendheard.png"; // the app's "no avatar" name
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** MockWebServer's own INFO lines are muted; each request logs one "[server] ..." line instead. */
    private static final Logger MWS_LOG = Logger.getLogger(MockWebServer.class.getName());

    private static final class User {
        String id, phone, token, code, nickname, headTmg, partnerId;
        long regTime, dueTime, bangtime;
        int vtype;
    }

    private static final class Diary {
        String id, uid, content;
        long ctime;
    }

    private static final class Fence {
        String id, uid, beinvitedUid, addr, radius, latitude, longitude;
    }

    private record Position(double lat, double lng, long ctime) {}

    private record Photo(String id, String uid, String url) {}

    private final MockWebServer server = new MockWebServer();
    private final int port;
    private int nextUserId = 1001;
    private int nextId = 1;
    private final Map<String, User> byId = new LinkedHashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final List<Diary> diaries = new ArrayList<>();
    private final List<Fence> fences = new ArrayList<>();
    private final Map<String, List<Position>> positions = new HashMap<>();
    private final List<Photo> photos = new ArrayList<>();
    private final Map<String, List<String>> messages = new HashMap<>();
    private final Map<String, WebSocket> sockets = new HashMap<>();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    private ApiServer(int port) {
        this.port = port;
    }

    /** Starts the server on 127.0.0.1:port. */
    public static ApiServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        MWS_LOG.setLevel(Level.WARNING);
        ApiServer s = new ApiServer(port);
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return s.dispatch(request);
            }
        });
        try {
            s.server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return s;
    }

    /** Absolute URL on this server, e.g. url("files/x.png") = http://127.0.0.1:8787/files/x.png. */
    public String url(String path) {
        return "http://127.0.0.1:" + port + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- seeding (plain Java, no HTTP)

    /** Registers the phone if new (as login does) and returns its token. */
    public synchronized String register(String phone) {
        User u = byPhone.get(phone);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextUserId++);
            u.phone = phone;
            u.token = UUID.randomUUID().toString().replace("-", "");
            String b36 = Integer.toString(Integer.parseInt(u.id), 36).toUpperCase();
            u.code = "000000".substring(Math.min(6, b36.length())) + b36;
            u.nickname = "普通用户" + phone.substring(Math.max(0, phone.length() - 4));
            u.headTmg = url(AVATAR);
            u.regTime = System.currentTimeMillis();
            u.dueTime = u.regTime - DAY;
            byId.put(u.id, u);
            byPhone.put(phone, u);
            byToken.put(u.token, u);
        }
        return u.token;
    }

    public synchronized String tokenOf(String phone) {
        User u = byPhone.get(phone);
        return u == null ? null : u.token;
    }

    public synchronized String uidOf(String phone) {
        User u = byPhone.get(phone);
        return u == null ? null : u.id;
    }

    /** Sets the membership due time (yyyyMMddHHmmss, local zone) and vtype 1. */
    public synchronized void setDueTime(String phone, String yyyyMMddHHmmss) {
        User u = byToken.get(register(phone));
        u.dueTime = LocalDateTime.parse(yyyyMMddHHmmss, DUE_IN).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        u.vtype = 1;
    }

    /** Sets the user's nickname (a fresh user's is 普通用户 + the last four digits). */
    public synchronized void setNickname(String phone, String nickname) {
        byToken.get(register(phone)).nickname = nickname;
    }

    public synchronized void addPosition(String phone, double lat, double lng) {
        User u = byToken.get(register(phone));
        positions.computeIfAbsent(u.id, k -> new ArrayList<>()).add(new Position(lat, lng, System.currentTimeMillis()));
    }

    /** Stores a photo record for the user, served by this server; returns its id. */
    public synchronized String addPhoto(String phone) {
        return storePhoto(byToken.get(register(phone)), null);
    }

    /** A photo record for u at files/photo{id}.png; png (when given) is what that address serves. */
    private String storePhoto(User u, byte[] png) {
        String id = String.valueOf(nextId++);
        if (png != null) pngs.put("photo" + id + ".png", png);
        photos.add(new Photo(id, u.id, url("files/photo" + id + ".png")));
        return id;
    }

    /** Texts the WebSocket received for that uid, oldest first. */
    public synchronized List<String> messagesFor(String uid) {
        return new ArrayList<>(messages.getOrDefault(uid, List.of()));
    }

    // ---------------------------------------------------------------- HTTP

    private MockResponse dispatch(RecordedRequest req) {
        String method = req.getMethod();
        HttpUrl u = req.getRequestUrl();
        String path = u == null ? "/" : u.encodedPath();
        Object result;
        MockResponse resp;
        if ("POST".equals(method)) {
            Map<String, Object> ans = api(path.substring(1), parseForm(req.getBody().readUtf8()));
            result = ans == null ? 404 : ans.get("code");
            resp = ans == null ? notFound() : text(GSON.toJson(ans), "application/json; charset=utf-8");
        } else if ("GET".equals(method)) {
            resp = get(path, u);
            result = resp.getStatus().split(" ")[1]; // "HTTP/1.1 200 OK" -> 200, upgrade -> 101
        } else {
            resp = notFound();
            result = 404;
        }
        System.out.println("[server] " + method + " " + path + " -> " + result);
        return resp;
    }

    private MockResponse get(String path, HttpUrl u) {
        if (path.equals("/websocket")) {
            User user = user(u.queryParameter("userToken"));
            if (user == null) return text("unknown userToken", "text/plain; charset=utf-8").setResponseCode(403);
            return new MockResponse().withWebSocketUpgrade(socketFor(user.id));
        }
        if (path.matches("/files/[\\w.-]+\\.png")) {
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(png(path.substring(7))));
        }
        if (path.equals("/agreement/user.html")) return html("服务条款", "使用本应用即表示您同意本服务条款。");
        if (path.equals("/agreement/privacy.html")) return html("隐私政策", "我们仅在本机内存中保存您的数据。");
        if (path.equals("/invite")) return html("邀请", "邀请码：" + u.queryParameter("code"));
        return notFound();
    }

    private synchronized Map<String, Object> api(String route, Map<String, String> f) {
        if (route.equals("user/login")) return login(f.get("phone"));
        if (route.equals("app/getCode")) return obj("code", 1, "info", obj("wxcodeUrl", url("files/wxcode.png")));
        if (!ROUTES.contains(route)) return null;
        User me = user(f.get("userToken"));
        if (me == null) return obj("code", -2, "msg", EXPIRED);
        User partner = me.partnerId == null ? null : byId.get(me.partnerId);
        switch (route) {
            case "user/getUserInfo":
                return obj("code", 1, "info", info(me));
            case "user/getUserInfos": {
                if (partner == null) return obj("code", 1); // no info: not bound yet
                Map<String, Object> q = obj("uid", partner.id, "nickname", partner.nickname, "headTmg", partner.headTmg,
                        "status", partner.dueTime > System.currentTimeMillis() ? "会员" : "普通用户", "phone", partner.phone);
                return obj("code", 1, "info", obj("code", me.code, "bangtime", fmt(me.bangtime), "qinglvData", q));
            }
            case "qinglv/addQinglv":
                return bind(me, f.get("phone"));
            case "riji/getdiary": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = diaries.size() - 1; i >= 0; i--) {
                    Diary d = diaries.get(i);
                    if (!d.uid.equals(me.id) && !(partner != null && d.uid.equals(partner.id))) continue;
                    rows.add(obj("id", d.id, "content", d.content, "ctime", fmt(d.ctime),
                            "headTmg", byId.get(d.uid).headTmg, "owner", d.uid.equals(me.id) ? "benren" : "qinglv"));
                }
                return obj("code", 1, "info", page(rows, f));
            }
            case "riji/addOrUpdateRiji": {
                String content = f.get("content");
                if (blank(content)) return fail("日记内容不能为空");
                String rijiId = f.get("rijiId");
                if (blank(rijiId)) {
                    Diary d = new Diary();
                    d.id = String.valueOf(nextId++);
                    d.uid = me.id;
                    d.content = content;
                    d.ctime = System.currentTimeMillis();
                    diaries.add(d);
                } else {
                    Diary d = ownDiary(me, rijiId);
                    if (d == null) return fail("日记不存在或无权修改");
                    d.content = content;
                }
                return ok("编写成功");
            }
            case "riji/deleteRiji": {
                Diary d = ownDiary(me, f.get("rijiId"));
                if (d == null) return fail("日记不存在或无权删除");
                diaries.remove(d);
                return ok("删除成功");
            }
            case "weilan/getfencing": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Fence w : fences) {
                    if (w.uid.equals(me.id)) rows.add(obj("id", w.id, "addr", w.addr, "radius", w.radius,
                            "latitude", w.latitude, "longitude", w.longitude));
                }
                return obj("code", 1, "data", rows);
            }
            case "weilan/addfencing": {
                if (blank(f.get("addr"))) return fail("请选择围栏地址");
                if (!numbers(f, true)) return fail("围栏半径或经纬度无效");
                Fence w = new Fence();
                w.id = String.valueOf(nextId++);
                w.uid = me.id;
                w.beinvitedUid = f.get("beinvitedUid");
                fill(w, f);
                fences.add(w);
                return ok("设置成功");
            }
            case "weilan/updatefencing": {
                Fence w = ownFence(me, f.get("id"));
                if (w == null) return fail("围栏不存在");
                if (!numbers(f, false)) return fail("围栏半径或经纬度无效");
                fill(w, f);
                return ok("修改成功");
            }
            case "weilan/delWeilan": {
                Fence w = ownFence(me, f.get("id"));
                if (w == null) return fail("围栏不存在");
                fences.remove(w);
                return ok("删除成功");
            }
            case "location/getMeLocation": {
                String uid = f.get("beinvitedUid");
                if ("yanshi".equals(uid)) return obj("code", 1, "data", List.of());
                if (!visible(me, partner, uid)) return fail("无权查看该用户的位置");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Position p : positions.getOrDefault(uid, List.of())) {
                    rows.add(obj("latitude", String.valueOf(p.lat()), "longitude", String.valueOf(p.lng()), "ctime", fmt(p.ctime())));
                }
                return obj("code", 1, "data", rows);
            }
            case "photo/getPhotoByUid": {
                String uid = f.get("uid");
                if (!visible(me, partner, uid)) return fail("无权查看该用户的照片");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = photos.size() - 1; i >= 0; i--) {
                    Photo p = photos.get(i);
                    if (p.uid().equals(uid)) rows.add(obj("id", p.id(), "url", p.url()));
                }
                return obj("code", 1, "info", page(rows, f));
            }
            case "photo/addPhoto": {
                byte[] png;
                try {
                    png = Base64.getDecoder().decode(f.getOrDefault("image", ""));
                } catch (IllegalArgumentException e) {
                    png = new byte[0];
                }
                if (png.length == 0) return fail("请选择照片");
                storePhoto(me, png);
                return ok("上传成功");
            }
            case "photo/deletePhote": {
                Set<String> ids = new HashSet<>();
                try {
                    for (JsonElement e : GSON.fromJson(f.get("ids"), JsonArray.class)) {
                        JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("id") : null;
                        if (id != null && !id.isJsonNull()) ids.add(id.getAsString());
                    }
                } catch (RuntimeException e) {
                    return fail("参数错误");
                }
                boolean removed = photos.removeIf(p -> p.uid().equals(me.id) && ids.contains(p.id()));
                return removed ? ok("删除成功") : fail("没有可删除的照片");
            }
            case "user/maketryOuts":
                return fail("暂无可用的试用名额");
            default:
                return null;
        }
    }

    private static final Set<String> ROUTES = Set.of("user/getUserInfo", "user/getUserInfos", "qinglv/addQinglv",
            "riji/getdiary", "riji/addOrUpdateRiji", "riji/deleteRiji", "weilan/getfencing", "weilan/addfencing",
            "weilan/updatefencing", "weilan/delWeilan", "location/getMeLocation", "photo/getPhotoByUid",
            "photo/addPhoto", "photo/deletePhote", "user/maketryOuts");

    private Map<String, Object> login(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) return fail("请输入正确的11位手机号");
        User u = byToken.get(register(phone));
        Map<String, Object> info = obj("token", u.token);
        info.putAll(info(u));
        return obj("code", 1, "msg", "登录成功", "info", info);
    }

    private Map<String, Object> bind(User me, String phone) {
        User other = phone == null ? null : byPhone.get(phone.trim());
        if (other == null) return fail("该手机号尚未注册");
        if (other == me) return fail("不能绑定自己");
        if (me.partnerId != null) return fail("您已绑定情侣，请先解绑");
        if (other.partnerId != null) return fail("对方已绑定情侣");
        long now = System.currentTimeMillis();
        me.partnerId = other.id;
        other.partnerId = me.id;
        me.bangtime = now;
        other.bangtime = now;
        return ok("绑定成功");
    }

    private Map<String, Object> info(User u) {
        return obj("id", u.id, "nickname", u.nickname, "headTmg", u.headTmg, "testing", "0",
                "invitationUrl", url("invite?code=" + u.code), "account", "Y" + u.id,
                "phone", Base64.getEncoder().encodeToString(u.phone.getBytes(StandardCharsets.UTF_8)),
                "vtype", u.vtype, "dueTime", fmt(u.dueTime), "regTime", fmt(u.regTime));
    }

    private User user(String token) {
        return token == null ? null : byToken.get(token);
    }

    private static boolean visible(User me, User partner, String uid) {
        return uid != null && (uid.equals(me.id) || (partner != null && uid.equals(partner.id)));
    }

    private Diary ownDiary(User me, String id) {
        for (Diary d : diaries) if (d.id.equals(id) && d.uid.equals(me.id)) return d;
        return null;
    }

    private Fence ownFence(User me, String id) {
        for (Fence w : fences) if (w.id.equals(id) && w.uid.equals(me.id)) return w;
        return null;
    }

    /** Copies the non-blank fence fields of the form into w. */
    private static void fill(Fence w, Map<String, String> f) {
        if (!blank(f.get("addr"))) w.addr = f.get("addr");
        if (!blank(f.get("radius"))) w.radius = f.get("radius");
        if (!blank(f.get("latitude"))) w.latitude = f.get("latitude");
        if (!blank(f.get("longitude"))) w.longitude = f.get("longitude");
        if (w.radius == null) w.radius = "100";
    }

    /** radius/latitude/longitude, when given, must be numbers (the app parses them with Double). */
    private static boolean numbers(Map<String, String> f, boolean needLatLng) {
        for (String k : new String[] {"radius", "latitude", "longitude"}) {
            String v = f.get(k);
            if (blank(v)) {
                if (needLatLng && !k.equals("radius")) return false;
                continue;
            }
            try {
                Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- WebSocket

    private WebSocketListener socketFor(String uid) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (ApiServer.this) {
                    sockets.put(uid, ws);
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                relay(uid, text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                drop(uid, ws);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                drop(uid, ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                drop(uid, ws);
            }
        };
    }

    private synchronized void drop(String uid, WebSocket ws) {
        sockets.remove(uid, ws);
    }

    /** {"touid":"1002","msg":"hi"} -> stored under 1002 and "hi" sent to 1002's open socket. */
    private synchronized void relay(String fromUid, String text) {
        String to;
        String msg;
        try {
            JsonObject o = GSON.fromJson(text, JsonObject.class);
            to = o.get("touid").getAsString();
            msg = o.get("msg").getAsString();
        } catch (RuntimeException e) {
            System.out.println("[server] WS " + fromUid + " ignored a malformed message");
            return;
        }
        messages.computeIfAbsent(to, k -> new ArrayList<>()).add(msg);
        WebSocket target = sockets.get(to);
        boolean sent = target != null && target.send(msg);
        System.out.println("[server] WS " + fromUid + " -> " + to + (sent ? " (relayed)" : " (stored)"));
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        if (body == null || body.isEmpty()) return m;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v); // malformed %-escape: keep it raw
            }
        }
        return m;
    }

    private static <T> List<T> page(List<T> rows, Map<String, String> f) {
        int page = Math.max(1, num(f.get("page"), 1));
        int size = Math.max(1, num(f.get("size"), 20));
        long from = (long) (page - 1) * size;
        if (from >= rows.size()) return new ArrayList<>(); // Gson cannot build Collections.emptyList() reflectively on Java 17
        return rows.subList((int) from, (int) Math.min(rows.size(), from + size));
    }

    private static int num(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String fmt(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg) {
        return obj("code", 1, "msg", msg);
    }

    private static Map<String, Object> fail(String msg) {
        return obj("code", 0, "msg", msg);
    }

    private static MockResponse text(String body, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().writeUtf8(body));
    }

    private static MockResponse html(String title, String p) {
        return text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + p + "</p></body></html>", "text/html; charset=utf-8");
    }

    private static MockResponse notFound() {
        return text("not found", "text/plain; charset=utf-8").setResponseCode(404);
    }

    /** A 64x64 solid-colour PNG whose colour comes from the file name. */
    private byte[] png(String name) {
        return pngs.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = (n.hashCode() & 0xFFFFFF) | 0x404040;
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }
}
