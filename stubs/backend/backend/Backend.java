/*
 * Backend stand-in for the app's server (GUIDE.md design 5); not part of the app. A small in-process HTTP
 * server on 127.0.0.1 that answers every API path the app calls, from state it keeps, seeded from
 * guizhu-seed.json. Point the app at it with -Dguizhu.server=<url()>. Every answer is {code, msg, message, data}.
 * Codes: OK "200"; RELOGIN "401" (token missing or unknown); LOGIN_HINT "402" (token ended by a login elsewhere,
 * data = SingleLoginBean); FAIL "500" (refused: wrong password, wrong SMS code, missing field).
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class Backend {
    public static final String OK = "200", RELOGIN = "401", LOGIN_HINT = "402", FAIL = "500";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Seeded state; the handlers change it. Tests may read and change it too. */
    public final JsonObject db;
    /** SMS codes last issued, by phone, as the phone would receive them. */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>(), authCodes = new ConcurrentHashMap<>(), kicked = new ConcurrentHashMap<>();
    /** Uploaded files by name, served back at url()+"files/"+name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Face ids issued (their orderNo), whose results may be asked. */
    private final Set<String> faceIds = ConcurrentHashMap.newKeySet();
    /** Every call received: {path, key, body}. */
    public final List<JsonObject> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

    interface H { Object on(Ctx c) throws Exception; }
    static class Fail extends RuntimeException { final String code; Fail(String code, String msg) { super(msg); this.code = code; } }
    static class Ctx {
        JsonObject q, u; String token;
        String p(String k) { return str(q, k); }
        int i(String k, int d) { try { return q.has(k) && !q.get(k).isJsonNull() ? q.get(k).getAsInt() : d; } catch (Exception e) { return d; } }
        JsonObject st(String k) { if (!u.has(k) || !u.get(k).isJsonObject()) u.add(k, new JsonObject()); return u.getAsJsonObject(k); }
    }

    private final Map<String, H> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private HttpServer http;
    private final Random rnd = new Random();
    private int seq = 1000;

    public Backend() {
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("/guizhu-seed.json"), StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(r).getAsJsonObject();
            for (JsonElement f : arr("files"))   // the seeded images, beside the seed
                try (InputStream in = Backend.class.getResourceAsStream("/" + f.getAsString())) { files.put(f.getAsString(), in.readAllBytes()); }
        } catch (IOException e) { throw new UncheckedIOException(e); }
        routesAccount(); routesHome(); routesSettle(); routesWallet(); routesCollect(); routesStaging(); routesMisc();
    }

    public Backend start() throws IOException { return start(0); }
    /** On the given loopback port (0: a free one). */
    public Backend start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }
    public void stop() { if (http != null) http.stop(0); http = null; }
    /** e.g. "http://127.0.0.1:PORT/", the value for the guizhu.server setting. */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }
    public String lastSmsCode(String phone) { return sms.get(phone); }
    public JsonObject user(String phone) { return find(arr("users"), "phoneNum", phone); }
    public JsonArray arr(String k) { return db.getAsJsonArray(k); }

    // ---------------------------------------------------------------- dispatch
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] in = ex.getRequestBody().readAllBytes();
        JsonObject res;
        try {
            if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) { serveFile(ex, path.substring(6)); return; }
            JsonObject q = query(ex.getRequestURI().getRawQuery());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject body = null;
            if (ct.startsWith("multipart/")) body = multipart(ct, in, q);
            else if (in.length > 0) { JsonElement e = new JsonParser().parse(new String(in, StandardCharsets.UTF_8)); if (e.isJsonObject()) body = e.getAsJsonObject(); }
            if (body != null) for (String k : body.keySet()) q.add(k, body.get(k));
            String key = route(path, q);
            if (key.startsWith("map:") && q.has("body") && q.get("body").isJsonObject()) q = q.getAsJsonObject("body");
            calls.add(o("path", path, "key", key, "body", q));
            Ctx c = new Ctx();
            c.q = q;
            c.token = ex.getRequestHeaders().getFirst("Authorization");
            H h = routes.get(key);
            if (h == null) throw new Fail("404", "no such api: " + path);
            if (!open.contains(key)) {
                String uid = c.token == null ? null : tokens.get(c.token);
                if (uid == null && c.token != null && kicked.containsKey(c.token))
                    throw new Fail(LOGIN_HINT, "账号已在其他设备登录");
                if (uid == null) throw new Fail(RELOGIN, "登录状态已失效，请重新登录");
                c.u = find(arr("users"), "uid", uid);
            }
            res = o("code", OK, "msg", "success", "message", "success", "data", h.on(c));
        } catch (Fail f) {
            res = o("code", f.code, "msg", f.getMessage(), "message", f.getMessage(), "data",
                    LOGIN_HINT.equals(f.code) ? o("kickOffTime", "", "model", "other", "operateSystem", 1) : null);
        } catch (Exception e) {
            res = o("code", FAIL, "msg", String.valueOf(e), "message", String.valueOf(e), "data", null);
        }
        byte[] out = GSON.toJson(res).replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** The route key of a path: map/Uo calls by configCode, uploads by their api, else the longest known suffix. */
    private String route(String path, JsonObject q) {
        if (path.endsWith("uniter/v1/url/request")) return "map:" + str(q, "configCode");
        int a = path.indexOf("app-api/");
        if (a >= 0) return "upload:" + path.substring(a + 8);
        for (String p = path; ; p = p.substring(p.indexOf('/') + 1)) {
            if (routes.containsKey(p)) return p;
            if (p.indexOf('/') < 0) return path;
        }
    }

    private void on(String keys, H h) { for (String k : keys.split(" ")) routes.put(k, h); }
    private void onOpen(String keys, H h) { on(keys, h); open.addAll(Arrays.asList(keys.split(" "))); }

    // ---------------------------------------------------------------- accounts, login, permissions
    private void routesAccount() {
        onOpen("api/permission/user/verifyRegister", c -> o("status", user(c.p("mobile")) == null ? 1 : 0));  // 1: not registered (LoginPresenter.checkAccount)
        onOpen("api/permission/user/getVerifyCode", c -> { sendSms(need(c, "mobile")); return true; });
        onOpen("api/permission/user/login", c -> {
            JsonObject u = user(need(c, "mobile"));
            if (u == null || !str(u, "password").equals(c.p("password"))) throw new Fail(FAIL, "账号或密码错误");
            return authCode(u);
        });
        onOpen("api/permission/user/loginRegister", c -> {
            String phone = need(c, "mobile");
            checkSms(phone, c.p("smsCode"));
            JsonObject u = user(phone);
            if (u == null) {  // first login by SMS registers the phone
                String id = String.valueOf(++seq);
                u = o("uid", id, "phoneNum", phone, "userName", phone, "tenantId", "1", "userType", 0, "accountType", 1, "userStatus", 1,
                        "merchantId", "M" + id, "merchantName", phone, "merchantShowName", phone, "groupId", "G" + id, "roleId", "R" + id, "roleType", 1,
                        "ability", o("useSite", false), "roles", o("R" + id, arrOf("scan")),
                        "orgs", arrOf(o("organizationId", "G" + id, "organizationName", phone, "busiMerchantId", "BM" + id, "merchantShowName", phone,
                                "roleList", arrOf(o("roleId", "R" + id, "roleName", "店主")))),
                        "wallet", o("openFlag", 0, "businessType", 1, "optionalBl", true, "stageApplyStatus", 0, "idCheckStatus", 0));
                arr("users").add(u);
            }
            return authCode(u);
        });
        onOpen("app/user/loginByAuth", c -> {
            String uid = authCodes.remove(need(c, "code"));
            if (uid == null) throw new Fail(FAIL, "授权码无效");
            JsonObject u = find(arr("users"), "uid", uid);
            for (Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> e = it.next();   // single login: older sessions of this user end
                if (e.getValue().equals(uid)) { kicked.put(e.getKey(), uid); it.remove(); }
            }
            String token = "tk" + UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, uid);
            return userBean(u, token);
        });
        on("app/user/refreshLoginByToken", c -> userBean(c.u, c.token));
        on("app/user/quitAuth", c -> { tokens.remove(c.token); return ""; });
        on("app/user/newOauth", c -> authCode(c.u));
        on("app/user/permission", c -> {
            if (!c.p("groupId").isEmpty()) c.u.addProperty("groupId", c.p("groupId"));
            if (!c.p("roleId").isEmpty()) c.u.addProperty("roleId", c.p("roleId"));
            return permission(c.u);
        });
        on("map:MSJH139402273116233728 map:MS121942244687900672", c -> merchantList(c.u));
        on("v1/merchant/equipment/v1/getLoginInfo", c -> o("user", userBean(c.u, c.token), "permission", permission(c.u)));
    }

    private void sendSms(String phone) { sms.put(phone, String.format("%06d", rnd.nextInt(1000000))); }
    private void checkSms(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(sms.get(phone))) throw new Fail(FAIL, "验证码错误");
        sms.remove(phone);
    }
    private JsonObject authCode(JsonObject u) {
        String code = "ac" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        authCodes.put(code, str(u, "uid"));
        return o("code", code);
    }
    private JsonObject org(JsonObject u) {
        JsonObject g = find(u.getAsJsonArray("orgs"), "organizationId", str(u, "groupId"));
        return g != null ? g : u.getAsJsonArray("orgs").get(0).getAsJsonObject();
    }
    private JsonObject role(JsonObject u) {
        JsonObject r = find(org(u).getAsJsonArray("roleList"), "roleId", str(u, "roleId"));
        return r != null ? r : org(u).getAsJsonArray("roleList").get(0).getAsJsonObject();
    }
    private JsonArray merchantList(JsonObject u) {
        JsonArray l = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("orgs")) {
            JsonObject g = e.getAsJsonObject();
            l.add(o("busiMerchantId", str(g, "busiMerchantId"), "merchantName", str(g, "organizationName"), "merchantShowName",
                    str(g, "merchantShowName"), "groupId", str(g, "organizationId"), "roleId", str(g.getAsJsonArray("roleList").get(0).getAsJsonObject(), "roleId")));
        }
        return l;
    }
    private JsonObject userBean(JsonObject u, String token) {
        JsonObject g = org(u), r = role(u);
        JsonObject b = o("uid", str(u, "uid"), "phoneNum", str(u, "phoneNum"), "userType", u.get("userType"), "accountType", u.get("accountType"),
                "code", str(u, "uid"), "token", token, "userStatus", u.get("userStatus"), "roleId", str(r, "roleId"), "roleName", str(r, "roleName"),
                "merchantName", str(g, "organizationName"), "merchantShowName", str(g, "merchantShowName"), "groupId", str(g, "organizationId"),
                "merchantList", merchantList(u), "merchantId", str(u, "merchantId"), "roleType", u.get("roleType"), "tenantId", str(u, "tenantId"),
                "userName", str(u, "userName"), "ability", u.get("ability"));
        b.add("permissionInfo", permission(u).get("permissionInfo"));
        return b;
    }
    /** PermissionSwitchInfo of the user's current organisation and role. */
    private JsonObject permission(JsonObject u) {
        JsonObject g = org(u), r = role(u);
        JsonArray anchors = u.getAsJsonObject("roles").getAsJsonArray(str(r, "roleId"));
        JsonArray select = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("orgs")) {
            JsonObject x = e.getAsJsonObject();
            select.add(o("organizationId", str(x, "organizationId"), "organizationName", str(x, "organizationName"), "roleList", x.get("roleList")));
        }
        JsonObject pi = o("menuList", arrOf(o("serverId", "200", "anchors", anchors == null ? new JsonArray() : anchors)),
                "selected", o("organizationId", str(g, "organizationId"), "organizationName", str(g, "organizationName"), "roleIds", str(r, "roleId"),
                        "roleNames", str(r, "roleName"), "orgIdList", arrOf(str(g, "organizationId")), "orgNameList", arrOf(str(g, "organizationName")),
                        "tenantId", str(u, "tenantId")),
                "selectList", select, "hideMallTab", "true".equals(str(g, "hideMallTab")));
        JsonObject mi = o("busiMerchantId", str(g, "busiMerchantId"), "merchantName", str(g, "organizationName"), "merchantShowName", str(g, "merchantShowName"),
                "merchantSubId", str(g, "organizationId"), "merchantSubName", str(g, "organizationName"), "roleType", u.get("roleType"), "merchantSubType", 1,
                "busiCode", str(g, "busiCode"), "mainUserId", str(u, "merchantId"), "busiUserId", str(g, "busiMerchantId"), "userName", str(u, "userName"));
        return o("permissionInfo", pi, "merchantInfo", mi, "ability", u.get("ability"));
    }

    // ---------------------------------------------------------------- home
    private void routesHome() {
        on("statistics/homeSum", c -> {
            double[] amt = new double[3]; int[] cnt = new int[3]; int[] days = {0, 6, 29};
            for (JsonObject s : sales(c, x -> !"unpaid".equals(str(x, "status")) && !"refund".equals(str(x, "status"))))
                for (int i = 0; i < 3; i++) if (s.get("daysAgo").getAsInt() <= days[i]) { amt[i] += s.get("payAmt").getAsDouble(); cnt[i]++; }
            return o("payAmtDay", money(amt[0]), "orderCntDay", "" + cnt[0], "payAmtSeven", money(amt[1]), "orderCntSeven", "" + cnt[1],
                    "payAmtMonth", money(amt[2]), "orderCntMonth", "" + cnt[2], "businessDetailUrl", "h5/business-detail");
        });
        on("guizhu/config/baseData", c -> o(
                "paymentRequired", o("count", sales(c, x -> "unpaid".equals(str(x, "status"))).size(), "url", "h5/order/unpaid"),
                "abnormalOrder", o("count", sales(c, x -> "abnormal".equals(str(x, "status"))).size(), "url", "h5/order/abnormal"),
                "refundOrder", o("count", sales(c, x -> "refund".equals(str(x, "status"))).size(), "url", "h5/order/refund"),
                "equipmentError", o("count", list("devices", x -> x.get("fault").getAsBoolean()).size(), "url", "h5/device/error")));
        on("guizhu/config/appListV3", c -> db.get("appList"));
        on("guizhu/config/equipmentData", c -> {
            int on = list("devices", x -> x.get("online").getAsBoolean()).size();
            return o("equipmentCount", arr("devices").size(), "equipmentOnline", on, "equipmentOffline", arr("devices").size() - on);
        });
        on("app/user/v1/iotCardFeePop", c -> db.get("flowCard"));
        on("replenish/v1/stat/waitBill", c -> {
            JsonObject r = db.getAsJsonObject("replenish").deepCopy();
            r.addProperty("merchantId", str(c.u, "merchantId")); r.addProperty("merchantName", str(org(c.u), "organizationName"));
            return r;
        });
        on("app/user/v1/customerPhone", c -> o("list", db.get("customerPhones")));
        on("api/guizhu/home/popup/info", c -> {
            JsonObject p = db.getAsJsonObject("popup");
            String types = String.valueOf(c.q.get("popupType"));
            return o("resourceResp", types.contains("1") ? p.get("resourceResp") : null, "promoSavingResp", types.contains("2") ? p.get("promoSavingResp") : null);
        });
        on("map:UCJH180986841169432576", c -> o("unreadCount", "" + list("notices", x -> "0".equals(str(x, "readStatus"))).size(),
                "untaskCount", "" + todos(c).size()));
        on("map:UC180705165415583744", c -> {
            JsonArray pop = new JsonArray(), scroll = new JsonArray();
            for (JsonObject n : list("notices", x -> true)) {
                if (n.get("popup").getAsBoolean() && !"1".equals(str(n, "showOff"))) pop.add(n);
                if ("0".equals(str(n, "readStatus"))) scroll.add(n);
            }
            return o("popupNoticeList", pop, "scrollNoticeList", scroll);
        });
        on("map:UC180708111469547520", c -> {
            JsonObject n = find(arr("notices"), "noticeId", need(c, "noticeId"));
            if (n == null) throw new Fail(FAIL, "公告不存在");
            if (!c.p("readStatus").isEmpty()) n.addProperty("readStatus", c.p("readStatus"));
            if (!c.p("showOff").isEmpty()) n.addProperty("showOff", c.p("showOff"));
            return true;
        });
        on("map:UC180706107563913216", c -> {  // the unread notices (message centre)
            JsonObject pg = page(list("notices", x -> "0".equals(str(x, "readStatus"))), c.i("currPage", 1), c.i("pageSize", 20));
            return o("list", pg.get("list"), "totalCount", "" + pg.get("total"), "totalPage", "" + pg.get("pages"));
        });
        on("map:UC180707259624751104", c -> {  // a page of the merchant's messages (MessageRequestBuilder's body)
            int ts = c.i("taskStatus", -1);
            String merchant = str(org(c.u), "busiMerchantId"), title = c.p("msgTitle");
            JsonObject pg = page(list("messages", x -> str(x, "userId").equals(merchant) && (ts < 0 || x.get("taskStatus").getAsInt() == ts)
                    && str(x, "msgTitle").contains(title)), c.i("currPage", 1), c.i("pageSize", 10));
            int untask = todos(c).size();
            return o("currPage", pg.get("current"), "pageSize", pg.get("size"), "totalCount", pg.get("total"), "totalPage", pg.get("pages"),
                    "untaskCount", untask, "list", pg.get("list"));
        });
        on("account/busi/incomeList", c -> {
            double d = 0, m = 0, y = 0;
            for (JsonObject s : sales(c, x -> "paid".equals(str(x, "status")))) {
                int a = s.get("daysAgo").getAsInt(); double v = s.get("payAmt").getAsDouble();
                if (a == 0) d += v; if (a < 30) m += v; if (a < 365) y += v;
            }
            return o("dateAmount", d, "monthAmount", m, "yearAmount", y);
        });
        on("settlement/subledger/getPayeeShowStatus", c -> o("showInvite", "1".equals(str(org(c.u), "showInvite")) ? "1" : "0"));
        on("scan/getScanCodeInfo", c -> {
            String url = c.p("counterUrl");
            for (JsonObject d : list("devices", x -> true))
                if (url.contains(str(d, "deviceCode")))
                    return o("deviceCode", str(d, "deviceCode"), "deviceName", str(d, "deviceName"), "deviceFirstType", d.get("deviceFirstType"),
                            "jumpUrl", "{base}h5/device?code=" + str(d, "deviceCode"));
            throw new Fail(FAIL, "无法识别的二维码");
        });
        onOpen("guizhu/app/version", c -> db.get("version"));
        onOpen("map:UCJH144120573664546816", c -> db.get("hostWhiteList"));
        on("map:UC191139992671744000", c -> o("prePayNo", "PP" + need(c, "rechargeNo")));
        on("guizhu/wish/submit", c -> {
            if (!list("wishes", x -> str(x, "merchantId").equals(str(c.u, "merchantId"))).isEmpty()) throw new Fail("11015", "您已提交过意向，请勿重复提交");
            c.q.addProperty("merchantId", str(c.u, "merchantId"));
            add("wishes", c.q);
            return "";
        });
        on("hzgApi/scan/replenishmentDetail", c -> {
            JsonObject b = find(arr("replenishBills"), "billNo", need(c, "billNo"));
            if (b == null) throw new Fail(FAIL, "补货单不存在");
            return b;
        });
        on("v1/merchant/equipment/v1/areaList", c -> {
            String code = "0".equals(c.p("code")) ? "" : c.p("code");  // the app asks for provinces with parent "0"
            JsonArray l = new JsonArray();
            for (JsonObject r : list("regions", x -> str(x, "parent").equals(code)))
                l.add(o("addressCode", str(r, "addressCode"), "addressName", str(r, "addressName"), "level", str(r, "level"), "selected", false));
            return o("addressList", l);
        });
    }

    /** The current organisation's sales that pass p. */
    private List<JsonObject> sales(Ctx c, Predicate<JsonObject> p) {
        return list("sales", x -> str(x, "busiMerchantId").equals(str(org(c.u), "busiMerchantId")) && p.test(x));
    }
    /** The current organisation's messages still to do. */
    private List<JsonObject> todos(Ctx c) {
        return list("messages", x -> str(x, "userId").equals(str(org(c.u), "busiMerchantId")) && x.get("taskStatus").getAsInt() == 0);
    }

    // ---------------------------------------------------------------- settle-in (入驻)
    private void routesSettle() {
        on("api/apply/applyStart", c -> {
            JsonObject s = c.st("settle");
            JsonArray opened = new JsonArray(), non = new JsonArray();
            for (JsonObject b : list("businesses", x -> true))
                ("auditing".equals(str(s, "status")) && str(b, "busiCode").equals(str(s, "busiCode")) ? opened : non)
                        .add(o("busiCode", str(b, "busiCode"), "busiName", str(b, "busiName")));
            return o("allowMerchantTypeList", arrOf("1", "2", "3"), "openedBusiList", opened, "nonOpenBusiList", non);
        });
        on("api/apply/applyGuide", c -> {
            JsonObject s = c.st("settle");
            return o("enterStep", s.has("enterStep") ? str(s, "enterStep") : "0", "merchantId", str(s, "merchantId"),
                    "busiMerchantId", str(s, "busiMerchantId"), "merchantType", s.has("merchantType") ? str(s, "merchantType") : "2", "busiCode", str(s, "busiCode"));
        });
        on("api/apply/cardocr", c -> ocrPerson(c, true));
        on("api/apply/cardbin", c -> cardBin(c.u, need(c, "bankcardNo")));
        on("api/apply/bankList", c -> o("list", banks()));
        on("api/apply/applyCertInfo", c -> {
            JsonObject s = c.st("settle");
            JsonObject cert = s.has("cert") ? s.getAsJsonObject("cert").deepCopy() : new JsonObject();
            cert.addProperty("merchantId", str(s, "merchantId"));
            if (!cert.has("merchantType")) cert.addProperty("merchantType", c.p("merchantType"));
            return cert;
        });
        on("api/apply/applyCertSave", c -> {
            JsonObject s = c.st("settle");
            if (!s.has("merchantId")) s.addProperty("merchantId", "SM" + (++seq));
            s.add("cert", c.q.deepCopy());
            s.addProperty("merchantType", c.p("merchantType"));
            step(s, "2");
            return o("merchantId", str(s, "merchantId"), "merchantType", c.i("merchantType", 1));
        });
        on("api/apply/businessList", c -> {
            JsonArray l = new JsonArray();
            for (JsonObject b : list("businesses", x -> true)) l.add(o("busiCode", str(b, "busiCode"), "busiName", str(b, "busiName")));
            return l;
        });
        on("api/apply/applyBusiInfo", c -> {
            JsonObject s = c.st("settle");
            if (s.has("busi")) return s.get("busi");
            return o("busiCode", "", "merchantId", str(s, "merchantId"), "busiMerchantId", str(s, "busiMerchantId"), "promoCode", "",
                    "contactName", str(c.u, "userName"), "contactMobile", str(c.u, "phoneNum"), "labelList", new JsonArray());
        });
        on("api/apply/tagDetail", c -> {
            JsonObject b = find(arr("businesses"), "busiCode", c.p("busiCode"));
            return o("list", b == null ? new JsonArray() : b.get("tags"));
        });
        on("api/apply/applyBusiSave", c -> {
            JsonObject s = c.st("settle");
            if (!s.has("busiMerchantId")) s.addProperty("busiMerchantId", "SBM" + (++seq));
            JsonObject busi = c.q.deepCopy();
            busi.addProperty("busiMerchantId", str(s, "busiMerchantId"));
            busi.addProperty("merchantId", str(s, "merchantId"));
            s.add("busi", busi);
            s.addProperty("busiCode", c.p("busiCode"));
            step(s, "3");
            return o("busiMerchantId", str(s, "busiMerchantId"));
        });
        on("api/apply/queryPlatFee", c -> o("list", db.get("fees")));
        on("api/apply/applyDatumInfo", c -> {
            JsonObject s = c.st("settle");
            JsonObject d = o("busiCode", str(s, "busiCode"), "busiMerchantId", str(s, "busiMerchantId"), "merchantClassify", "1", "invoiceType", 1,
                    "taxRate", "0", "taxType", 1, "merchantCertUrlList", new JsonArray());
            if (s.has("datum")) for (String k : s.getAsJsonObject("datum").keySet()) d.add(k, s.getAsJsonObject("datum").get(k));
            return d;
        });
        on("api/apply/applyDatumSave", c -> {
            JsonObject s = c.st("settle"), d = c.q.deepCopy();
            if (d.has("merchantCertUrlList") && d.get("merchantCertUrlList").isJsonPrimitive())
                d.add("merchantCertUrlList", new JsonParser().parse(d.get("merchantCertUrlList").getAsString()));
            s.add("datum", d);
            step(s, "4");
            return true;
        });
        on("api/apply/contractTemplate", c -> o("list", db.getAsJsonObject("contracts").get(c.p("busiCode"))));
        on("api/apply/sendSms", c -> { sendSms(settlePhone(c)); return true; });
        on("api/apply/accountFlow", c -> {
            JsonObject s = c.st("settle");
            // An unverified account gets its code now: the app's dialog says it was sent to this phone.
            if (!s.has("bankBound")) sendSms(settlePhone(c));
            return o("flow", !s.has("bankBound"), "mobile", settlePhone(c), "bankNo", settleBankNo(c));
        });
        on("api/apply/bindBank", c -> {
            checkSms(settlePhone(c), c.p("sendSms"));
            c.st("settle").addProperty("bankBound", c.p("bankNo").isEmpty() ? settleBankNo(c) : c.p("bankNo"));
            return true;
        });
        on("api/apply/applyAuditCommit", c -> {
            JsonObject s = c.st("settle");
            if (!s.has("cert") || !s.has("busi")) throw new Fail(FAIL, "入驻资料不完整");
            s.addProperty("status", "auditing");
            step(s, "5");
            return true;
        });
        on("account/businessLicenseOcr", c -> {
            uploaded(c, "rblUrl");
            JsonObject l = c.u.has("license") ? c.u.getAsJsonObject("license").deepCopy() : new JsonObject();
            l.addProperty("busiImageUrl", c.p("rblUrl")); l.addProperty("busiLicenseType", 1); l.addProperty("orderBodyType", 2);
            l.addProperty("customerMobile", str(c.u, "phoneNum"));
            return l;
        });
    }
    private static void step(JsonObject s, String st) { if (str(s, "enterStep").compareTo(st) < 0) s.addProperty("enterStep", st); }
    private String settlePhone(Ctx c) {
        JsonObject s = c.st("settle"), cert = s.has("cert") ? s.getAsJsonObject("cert") : new JsonObject();
        for (String k : new String[]{"bankPhone", "merchantMobile", "legalMobile"}) if (!str(cert, k).isEmpty()) return str(cert, k);
        return str(c.u, "phoneNum");
    }
    private String settleBankNo(Ctx c) {
        JsonObject s = c.st("settle"), cert = s.has("cert") ? s.getAsJsonObject("cert") : new JsonObject();
        for (String k : new String[]{"bankNumber", "bankcardNo", "bankNo"}) if (!str(cert, k).isEmpty()) return str(cert, k);
        return str(c.u.has("person") ? c.u.getAsJsonObject("person") : new JsonObject(), "bankNo");
    }
    /** ID-card OCR stand-in: answers the card holder's data the merchant's record holds. */
    private JsonObject ocrPerson(Ctx c, boolean settle) {
        uploaded(c, "imageUrl", "imageUrl1");
        JsonObject p = c.u.has("person") ? c.u.getAsJsonObject("person") : new JsonObject();
        JsonObject r = o("name", str(p, "name"), "idCardNo", str(p, "idCardNo"), "idExpiryDate", str(p, "idExpiryDate"), "idIssueDate", str(p, "idIssueDate"),
                "nation", str(p, "nation"), "address", str(p, "address"), "idIssueAuthority", str(p, "idIssueAuthority"), "birth", str(p, "birth"), "sex", str(p, "sex"));
        if (settle) { r.addProperty("idCardFrontUrl", c.p("imageUrl")); r.addProperty("idCardReverseUrl", c.p("imageUrl1"));
            r.addProperty("merchantMobile", str(c.u, "phoneNum")); r.addProperty("legalName", str(p, "name")); r.addProperty("legalMobile", str(c.u, "phoneNum")); }
        else { r.addProperty("imageUrl", c.p("imageUrl")); r.addProperty("imageUrl1", c.p("imageUrl1")); }
        return r;
    }
    /** Recognition reads only photos uploaded here: each image url sent names a stored file, and one is sent. */
    private void uploaded(Ctx c, String... keys) {
        boolean any = false;
        for (String k : keys) {
            if (c.p(k).isEmpty()) continue;
            if (!c.p(k).startsWith(url() + "files/") || !files.containsKey(c.p(k).substring(url().length() + 6))) throw new Fail(FAIL, "识别失败，请重新拍摄");
            any = true;
        }
        if (!any) throw new Fail(FAIL, "识别失败，请重新拍摄");
    }
    private JsonArray banks() {
        JsonArray l = new JsonArray();
        for (JsonObject b : list("banks", x -> true)) l.add(o("bankCode", str(b, "bankCode"), "bankName", str(b, "bankName"), "bankAcronym", str(b, "bankAcronym")));
        return l;
    }
    /** Card BIN look-up from the seed's card-prefix table. */
    private JsonObject bankOf(String cardNo) {
        String no = cardNo.replaceAll("\\s", "");
        for (JsonObject b : list("banks", x -> true))
            for (JsonElement p : b.getAsJsonArray("prefix")) if (no.startsWith(p.getAsString())) return b;
        throw new Fail(FAIL, "无法识别的银行卡号");
    }
    private JsonObject cardBin(JsonObject u, String cardNo) {
        JsonObject b = bankOf(cardNo);
        return o("bankCode", str(b, "bankCode"), "bankcardNo", cardNo.replaceAll("\\s", ""), "bankAlias", str(b, "bankCode"), "bankName", str(b, "bankName"),
                "bankAcctName", str(u.has("person") ? u.getAsJsonObject("person") : new JsonObject(), "name"), "bankPhone", str(u, "phoneNum"),
                "bindType", 1, "openBranch", b.getAsJsonArray("branches").get(0).getAsString(), "certify", "1");
    }

    // ---------------------------------------------------------------- wallet
    private void routesWallet() {
        on("account/merchant/info", c -> merchantInfo(c.u));
        on("account/walletAccountDetail", c -> walletDetail(c.u));
        on("stageOcr/cardocr", c -> { JsonObject r = ocrPerson(c, false); r.addProperty("imageUrl", c.p("imageUrl")); r.addProperty("imageUrl1", c.p("imageUrl1")); return r; });
        on("account/openWalletAccount", c -> {
            JsonObject w = c.st("wallet"), d = walletDetail(c.u);
            for (String k : c.q.keySet()) d.add(k, c.q.get(k));
            c.u.add("walletDetail", d);
            if (c.q.has("businessType")) w.add("businessType", c.q.get("businessType"));
            w.addProperty("openFlag", 1); w.addProperty("openFlagStr", "待绑卡");
            sendSms(str(d, "bankPhone"));
            return openBean(w);
        });
        on("account/sendSms", c -> {
            String phone = c.p("bankPhone");
            if (phone.isEmpty()) phone = str(walletDetail(c.u), "bankPhone");
            if (c.u.has("pendingCard") && phone.isEmpty()) phone = str(c.u.getAsJsonObject("pendingCard"), "bankPhone");
            sendSms(phone.isEmpty() ? str(c.u, "phoneNum") : phone);
            return true;
        });
        on("account/openAccountBindBankCallBack", c -> {
            JsonObject w = c.st("wallet"), d = walletDetail(c.u);
            checkSms(str(d, "bankPhone").isEmpty() ? str(c.u, "phoneNum") : str(d, "bankPhone"), c.p("sendSms"));
            addCard(c.u, o("bankNo", c.p("bankNo").isEmpty() ? str(d, "bankNo") : c.p("bankNo"), "bankPhone", str(d, "bankPhone"), "accountType", d.get("accountType")));
            w.addProperty("openFlag", 2); w.addProperty("openFlagStr", "待签约");
            d.addProperty("signContract", true);
            return openBean(w);
        });
        on("account/signContract", c -> {
            JsonObject w = c.st("wallet");
            if (w.get("openFlag").getAsInt() < 2) throw new Fail(FAIL, "请先绑定银行卡");
            w.addProperty("openFlag", 5); w.addProperty("openFlagStr", "已开户");
            if (!w.has("walletAccountId")) w.addProperty("walletAccountId", "W" + (++seq));
            c.u.getAsJsonObject("walletDetail").addProperty("signContract", true);
            return openBean(w);
        });
        on("account/bankCardList", c -> c.u.has("cards") ? c.u.get("cards") : new JsonArray());
        on("account/cardListBindBank", c -> {
            JsonObject b = bankOf(need(c, "bankNo"));
            if (c.q.has("bankCode") && !c.p("bankCode").equals(str(b, "bankCode"))) throw new Fail(FAIL, "银行编码与卡号不符");
            c.u.add("pendingCard", c.q.deepCopy());
            sendSms(c.p("bankPhone").isEmpty() ? str(c.u, "phoneNum") : c.p("bankPhone"));
            return true;
        });
        on("account/cardListBindBankCallBack", c -> {
            JsonObject pc = c.u.has("pendingCard") ? c.u.getAsJsonObject("pendingCard") : null;
            if (pc == null) throw new Fail(FAIL, "请先提交银行卡");
            checkSms(str(pc, "bankPhone").isEmpty() ? str(c.u, "phoneNum") : str(pc, "bankPhone"), c.p("sendSms"));
            addCard(c.u, pc);
            c.u.remove("pendingCard");
            return true;
        });
    }
    private JsonObject openBean(JsonObject w) {
        return o("accountType", 1, "auditMessage", str(w, "auditMessage"), "openFlag", w.get("openFlag"), "openFlagStr", str(w, "openFlagStr"));
    }
    private JsonObject merchantInfo(JsonObject u) {
        JsonObject w = u.has("wallet") ? u.getAsJsonObject("wallet") : new JsonObject(), p = u.has("person") ? u.getAsJsonObject("person") : new JsonObject();
        JsonObject m = w.deepCopy();
        m.addProperty("businessId", str(u, "merchantId"));
        m.addProperty("legalName", str(p, "name")); m.addProperty("legalCertNo", str(p, "idCardNo")); m.add("cardSex", p.get("cardSex"));
        m.addProperty("nationality", str(p, "nation")); m.addProperty("birthayDay", str(p, "birth")); m.addProperty("cardAddress", str(p, "address"));
        m.addProperty("issuingAuthority", str(p, "idIssueAuthority")); m.addProperty("effectStart", str(p, "idIssueDate")); m.addProperty("effectTime", str(p, "idExpiryDate"));
        m.addProperty("skipUrl", "{base}h5/stage-pay");
        if (u.has("walletDetail")) { m.addProperty("frontUrl", str(u.getAsJsonObject("walletDetail"), "frontUrl")); m.addProperty("obverseUrl", str(u.getAsJsonObject("walletDetail"), "obverseUrl")); }
        return m;
    }
    private JsonObject walletDetail(JsonObject u) {
        if (u.has("walletDetail")) return u.getAsJsonObject("walletDetail");
        JsonObject p = u.has("person") ? u.getAsJsonObject("person") : new JsonObject(), l = u.has("license") ? u.getAsJsonObject("license") : new JsonObject();
        JsonObject w = u.has("wallet") ? u.getAsJsonObject("wallet") : new JsonObject();
        return o("businessType", w.get("businessType"), "accountType", 1, "legalName", str(p, "name"), "legalCertNo", str(p, "idCardNo"),
                "bankNo", "", "bankName", "", "bankCode", "", "bankPhone", str(p, "bankPhone"), "frontUrl", "", "obverseUrl", "", "certify", "",
                "companyName", str(l, "companyName"), "unifiedSocialCode", str(l, "unifiedSocialCode"), "businessName", str(l, "companyName"),
                "businessLicenseUrl", "", "businessLicenseType", 1, "isLegalEntrust", false, "legalEntrustUrl", "", "signContract", false, "auditMessage", "");
    }
    private void addCard(JsonObject u, JsonObject in) {
        String no = str(in, "bankNo").replaceAll("\\s", "");
        JsonObject b = bankOf(no), p = u.has("person") ? u.getAsJsonObject("person") : new JsonObject();
        if (!u.has("cards")) u.add("cards", new JsonArray());
        u.getAsJsonArray("cards").add(o("accountType", in.has("accountType") ? in.get("accountType") : new JsonPrimitive(1), "bankAccountName", str(p, "name"),
                "bankCode", str(b, "bankCode"), "bankName", str(b, "bankName"), "bankNo", no, "bankNoDesensitize", "**** " + no.substring(Math.max(0, no.length() - 4)),
                "bankPhone", str(in, "bankPhone"), "bindId", "B" + (++seq), "branchName", b.getAsJsonArray("branches").get(0).getAsString(),
                "businessId", str(u, "merchantId"), "businessName", str(u, "merchantName"), "businessType", 1, "legalName", str(p, "name"),
                "legalCertNo", str(p, "idCardNo"), "logoUrl", "", "mainUserId", str(u, "merchantId"), "status", 1));
    }

    // ---------------------------------------------------------------- WeChat / Alipay collection and settlement accounts
    private void routesCollect() {
        on("settlement/subledger/getSubLedgerPaymentMethodList", c -> {
            JsonObject w = c.st("wallet");
            boolean wal = w.has("openFlag") && w.get("openFlag").getAsInt() == 5;
            return arrOf(channel("3", "钱包", wal ? "2" : "0"), channel("7", "微信收付通", openFlag(c.st("wx"), "7", "6")),
                    channel("2", "支付宝直付通", openFlag(c.st("zft"), "5", "")));
        });
        on("payment/v1/query", c -> {
            JsonObject wx = c.st("wx");
            if (wx.has("apply")) return wx.get("apply");
            JsonObject p = c.u.has("person") ? c.u.getAsJsonObject("person") : new JsonObject(), l = c.u.has("license") ? c.u.getAsJsonObject("license") : new JsonObject();
            return o("userId", str(c.u, "uid"), "mobile", str(c.u, "phoneNum"), "merchantId", str(c.u, "merchantId"), "busiMerchantId", str(org(c.u), "busiMerchantId"),
                    "merchantType", "2", "merchantName", str(l, "companyName"), "merchantShortName", str(c.u, "merchantShowName"), "legalPerson", str(l, "legalPerson"),
                    "businessLicenseNumber", str(l, "unifiedSocialCode"), "companyAddress", str(l, "businessAddress"), "idCardName", str(p, "name"),
                    "idCardNumber", str(p, "idCardNo"), "contractStatus", "0", "settlementChannelId", c.p("settlementChannelId"), "operateType", 1,
                    "qualifications", new JsonArray());
        });
        on("payment/bankList", c -> {
            JsonArray l = new JsonArray();
            for (JsonObject b : list("banks", x -> true))
                l.add(o("bankAliasCode", str(b, "bankCode"), "bankAlias", str(b, "bankName"), "accountBankCode", str(b, "bankCode"), "accountBank", str(b, "bankName"), "needBankBranch", true));
            return o("list", l);
        });
        on("payment/branchBank", c -> o("data", branches(c.p("bankAliasCode"), "bank_branch_id", "bank_branch_name")));
        on("payment/provinces", c -> o("data", regions("", "province_code", "province_name")));
        on("payment/provinceCitys", c -> o("data", regions(c.p("provinceCode"), "city_code", "city_name")));
        on("payment/queryQualificationList", c -> o("list", db.get("wxIndustries")));
        on("payment/merchantSignedAudit", c -> {
            JsonObject wx = c.st("wx"), a = c.q.deepCopy();
            a.addProperty("contractStatus", "1");
            wx.add("apply", a); wx.addProperty("contractStatus", "1"); wx.remove("auditDetailList");
            return true;
        });
        on("payment/queryApplyStatus", c -> applyStatus(c.st("wx")));
        on("payment/merchant/zft/queryApplyStatus", c -> applyStatus(c.st("zft")));
        on("payment/queryReceAcct", c -> {
            JsonObject wx = c.st("wx");
            return o("availableAmount", "0.00", "pendingAmount", "0.00", "bindStatus", wx.has("subMch") ? "1" : "0",
                    "bindStatusDesc", wx.has("subMch") ? "已绑定" : "未绑定", "mchid", wx.has("subMch") ? str(wx, "subMch") : "");
        });
        on("payment/saveMerchantSubMch", c -> { c.st("wx").addProperty("subMch", "MCH" + (++seq)); return true; });
        on("payment/merchant/zft/query", c -> {
            JsonObject z = c.st("zft");
            if (z.has("apply")) return z.get("apply");
            JsonObject p = c.u.has("person") ? c.u.getAsJsonObject("person") : new JsonObject(), l = c.u.has("license") ? c.u.getAsJsonObject("license") : new JsonObject();
            return o("merchantType", "2", "legalName", str(p, "name"), "legalCertNo", str(p, "idCardNo"), "legalPerson", str(l, "legalPerson"),
                    "certNo", str(l, "unifiedSocialCode"), "certName", str(l, "companyName"), "companyAddress", str(l, "businessAddress"),
                    "contactName", str(p, "name"), "contactMobile", str(c.u, "phoneNum"), "aliasName", str(c.u, "merchantShowName"), "operateType", 1);
        });
        on("payment/zft/bankList", c -> {
            JsonArray l = new JsonArray();
            for (JsonObject b : list("banks", x -> true)) l.add(o("accountInstId", str(b, "bankCode"), "accountInstName", str(b, "bankName")));
            return o("list", l);
        });
        on("payment/zft/branchBankList", c -> o("list", branches(c.p("accountInstId"), "bankCode", "accountBranchName")));
        on("payment/zft/provinces", c -> o("list", regions("", "code", "name")));
        on("payment/zft/provinceCities", c -> o("list", regions(regionCode(c.p("superName"), ""), "code", "name")));
        on("payment/zft/cityCounties", c -> o("list", regions(regionCode(c.p("superName"), "2"), "code", "name")));
        on("payment/zft/firstCategories", c -> o("list", mcc("")));
        on("payment/zft/secondCategories", c -> o("list", mcc(c.p("supMccCode"))));
        on("payment/zft/queryQualificationTypes", c -> {
            JsonArray l = new JsonArray();
            for (JsonObject q : list("qualifications", x -> str(x, "mcc").equals(c.p("secondMccCode"))))
                l.add(o("industryQualificationType", str(q, "industryQualificationType"), "industryQualificationName", str(q, "industryQualificationName"), "qualificationUrl", ""));
            return o("list", l);
        });
        on("payment/merchant/zft/register", c -> {
            JsonObject z = c.st("zft"), a = c.q.deepCopy();
            a.addProperty("contractStatus", "1");
            z.add("apply", a); z.addProperty("contractStatus", "1"); z.remove("auditDetailList");
            return true;
        });
    }
    /** A channel's openFlag (PayWxSftState) from the merchant's application (contractStatus: PayCollectState for WeChat,
     *  ALiPayCollectState for Alipay): none 0, under review 1, open 2, refused 3 (or sign refused), to sign 4. */
    private static String openFlag(JsonObject s, String done, String signRefused) {
        String st = str(s, "contractStatus");
        return st.isEmpty() || st.equals("0") ? "0" : st.equals(done) ? "2" : st.equals("3") || st.equals(signRefused) ? "3" : st.equals("4") ? "4" : "1";
    }
    private JsonObject channel(String ch, String desc, String flag) {
        boolean open = flag.equals("2");
        return o("subLedgerId", "SL" + ch, "type", ch, "typeDesc", desc, "status", open ? "2" : "0", "statusDesc", open ? "已开通" : "未开通",
                "channel", ch, "channelDesc", desc, "enableStatus", open ? "1" : "0", "enableStatusDesc", open ? "已启用" : "未启用",
                "enableTime", "", "openFlag", flag, "openFlagDesc", open ? "已开通" : "未开通", "accountId", open ? "AC" + ch : "");
    }
    private JsonObject applyStatus(JsonObject s) {
        String st = s.has("contractStatus") ? str(s, "contractStatus") : "0";
        return o("contractStatus", st, "expired", false, "signUrl", "{base}h5/sign", "signShowUrl", "{base}h5/sign", "subSignQrCodeUrl", "",
                "subSignShortChainUrl", "", "auditDetailList", s.has("auditDetailList") ? s.get("auditDetailList") : new JsonArray(), "accountValidation", null);
    }
    private JsonArray branches(String bank, String idKey, String nameKey) {
        JsonArray l = new JsonArray();
        JsonObject b = find(arr("banks"), "bankCode", bank);
        if (b != null) { int i = 0; for (JsonElement e : b.getAsJsonArray("branches")) l.add(o(idKey, bank + "-" + (++i), nameKey, str(b, "bankName") + e.getAsString())); }
        return l;
    }
    private JsonArray regions(String parent, String codeKey, String nameKey) {
        JsonArray l = new JsonArray();
        for (JsonObject r : list("regions", x -> str(x, "parent").equals(parent))) l.add(o(codeKey, str(r, "addressCode"), nameKey, str(r, "addressName"), "selected", false));
        return l;
    }
    /** Region code by name (Alipay region calls send the parent's name); level "2" prefers cities. */
    private String regionCode(String name, String level) {
        for (JsonObject r : list("regions", x -> str(x, "addressName").equals(name) && (level.isEmpty() || str(x, "level").equals(level))))
            return str(r, "addressCode");
        JsonObject r = find(arr("regions"), "addressCode", name);
        return r == null ? "-" : str(r, "addressCode");
    }
    private JsonArray mcc(String parent) {
        JsonArray l = new JsonArray();
        for (JsonObject m : list("mcc", x -> str(x, "parent").equals(parent))) l.add(o("mccCode", str(m, "mccCode"), "mccName", str(m, "mccName"), "needQualifications", m.get("needQualifications")));
        return l;
    }

    // ---------------------------------------------------------------- installment (分期) orders and installment pay
    private static final Map<Integer, int[]> TABS = Map.of(1, new int[]{14}, 2, new int[]{10, 11, 12, 13}, 3, new int[]{30, 31, 32}, 4, new int[]{41}, 5, new int[]{51, 52});
    private void routesStaging() {
        on("stageOrder/stageOrderPage", c -> {
            int tab = c.i("orderStatus", -1);
            List<JsonObject> l = list("stageOrders", x -> mine(c, x) && (!TABS.containsKey(tab) || Arrays.stream(TABS.get(tab)).anyMatch(s -> s == x.get("squareStatus").getAsInt())));
            JsonObject pg = page(l, c.i("current", 1), c.i("size", 10));
            pg.addProperty("accountOpen", c.st("wallet").has("openFlag") && c.st("wallet").get("openFlag").getAsInt() == 5);
            JsonArray bePay = new JsonArray();
            for (JsonObject x : l) if (x.get("squareStatus").getAsInt() == 10) bePay.add(str(x, "orderNo"));
            pg.add("bePayOrderList", bePay);
            return pg;
        });
        on("stageOrder/confirmOrderCount", c -> o("count", list("stageOrders", x -> mine(c, x) && x.get("squareStatus").getAsInt() == 14).size()));
        on("stageOrder/queryNoPay", c -> o("noPayCount", list("stageOrders", x -> mine(c, x) && x.get("squareStatus").getAsInt() == 10).size()));
        on("stageOcr/ocrCheck", c -> {
            JsonObject x = order(c), r = x.deepCopy();
            if (x.has("ocr")) for (String k : x.getAsJsonObject("ocr").keySet()) r.add(k, x.getAsJsonObject("ocr").get(k));
            JsonObject l = c.u.has("license") ? c.u.getAsJsonObject("license") : new JsonObject();
            for (String k : new String[]{"companyName", "unifiedSocialCode", "establishDateValid", "businessTermValid"}) if (!r.has(k)) r.addProperty(k, str(l, k));
            for (String k : new String[]{"idCardCheck", "faceCheck"}) r.addProperty(k, x.get(k).getAsInt() == 1);   // the app reads booleans
            return r;
        });
        on("stageOcr/faceId map:MS119834362677317632", c -> {   // a face id for the merchant's own name and ID number
            JsonObject p = c.u.getAsJsonObject("person");
            if (p == null || !str(p, "name").equals(c.p("name")) || !str(p, "idCardNo").equals(c.p("idCardNo"))) throw new Fail(FAIL, "姓名与身份证号不一致");
            faceIds.add("O" + (++seq));
            return o("nonce", Long.toHexString(rnd.nextLong()), "bizSeqNo", "BZ" + seq, "orderNo", "O" + seq, "faceId", "F" + seq, "sdkSign", "sign");
        });
        on("stageOcr/faceResult map:MS119914862326599680", c -> {   // the result of a face id issued above (its orderNo)
            if (!faceIds.contains(c.p("requestNo"))) throw new Fail(FAIL, "人脸核验记录不存在");
            return o("bizSeqNo", c.p("requestNo"), "liveRate", "99", "similarity", "95", "faceUrl", "{base}files/face.jpg");
        });
        on("stageOcr/ocrProcess", c -> {
            JsonObject x = order(c);
            x.add("ocr", c.q.deepCopy()); x.addProperty("idCardCheck", 1); x.addProperty("faceCheck", 1);
            return true;
        });
        on("stageOcr/saveBusiInfo", c -> {
            JsonObject x = order(c);
            x.addProperty("companyName", c.p("busiName")); x.addProperty("unifiedSocialCode", c.p("uniSocialCreditCode"));
            return true;
        });
        on("stageOrder/reportGid", c -> "");
        on("stageOrder/balancePay", c -> {
            JsonObject x = order(c);
            if (x.get("squareStatus").getAsInt() != 14 && x.get("squareStatus").getAsInt() != 10) throw new Fail(FAIL, "订单状态不可支付");
            if (x.get("faceCheck").getAsInt() != 1) throw new Fail(FAIL, "请先完成实名认证");
            x.addProperty("squareStatus", 31);
            if (!x.has("monthRepay")) x.addProperty("monthRepay", Math.round(x.get("balancePayAmount").getAsDouble() / Math.max(1, x.get("applyTerm").getAsInt()) * 100) / 100.0);
            return o("url", "{base}h5/stage/result?orderNo=" + str(x, "orderNo"));
        });
        on("stageOrder/repayOrder", c -> {
            JsonArray l = new JsonArray(); double sum = 0;
            for (JsonObject x : list("stageOrders", x -> mine(c, x) && x.get("squareStatus").getAsInt() >= 30 && x.get("squareStatus").getAsInt() <= 32)) {
                double a = x.has("monthRepay") ? x.get("monthRepay").getAsDouble() : 0; sum += a;
                l.add(o("orderNo", str(x, "orderNo"), "amount", a, "stageType", "1"));
            }
            Calendar cal = Calendar.getInstance();
            String month = new SimpleDateFormat("yyyy-MM").format(cal.getTime());
            return o("repayMonth", String.valueOf(cal.get(Calendar.MONTH) + 1), "repaystartDate", month + "-01", "repayendDate", month + "-" + cal.getActualMaximum(Calendar.DAY_OF_MONTH),
                    "repayDay", "10", "repayAmount", Math.round(sum * 100) / 100.0, "accountOpen", c.st("wallet").has("openFlag") && c.st("wallet").get("openFlag").getAsInt() == 5,
                    "orderList", l, "bodyType", 1);
        });
        on("stageOrder/queryCorporatePayLast", c -> {
            JsonObject x = order(c);
            if (x.has("corporatePay") && !"1".equals(c.p("newReq")) && !"true".equals(c.p("newReq"))) return x.get("corporatePay");
            boolean firm = x.get("bodyType").getAsInt() == 2;   // the payer: the firm, or the person
            String payer = !str(x, "companyName").isEmpty() ? str(x, "companyName") : str(c.u.getAsJsonObject(firm ? "license" : "person"), firm ? "companyName" : "name");
            return o("orderNo", str(x, "orderNo"), "orderType", c.i("orderType", 1), "payAmount", x.get("downPayAmount"), "payName", payer, "status", 0, "points", new JsonArray());
        });
        on("stageOrder/saveOrUpdateCorporatePay", c -> {
            JsonObject x = order(c), p = c.q.deepCopy();
            p.addProperty("status", 1); p.addProperty("id", ++seq);
            x.add("corporatePay", p);
            return true;
        });
        // installment pay (merchant as buyer)
        on("map:MS120218866331545600", c -> {
            int st = c.i("queryStatus", -1);
            JsonObject pg = page(list("stagePays", x -> str(x, "phoneMobile").equals(c.p("customerMobile").isEmpty() ? str(c.u, "phoneNum") : c.p("customerMobile"))
                    && x.get("stageApplyStatus").getAsInt() == 1 && (st < 0 || x.get("orderStatus").getAsInt() == st)), c.i("currentPage", 1), c.i("pageSize", 10));
            for (JsonElement e : pg.getAsJsonArray("list")) { JsonObject x = e.getAsJsonObject(); x.remove("stageApplyStatus"); x.remove("faceCheckStatus"); }
            return pg;
        });
        on("map:MS120196106299158528", c -> {
            JsonObject x = stagePay(c);
            if (x.get("faceCheckStatus").getAsInt() != 1) return JsonNull.INSTANCE;   // no application yet: the wallet, OCR and face steps come first
            return o("faceCheckStatus", x.get("faceCheckStatus"), "stageApplyStatus", x.get("stageApplyStatus"), "imageUrlFace", str(x, "imageUrlFace"),
                    "faceCheckTime", str(x, "faceCheckTime"), "skipUrl", "{base}h5/stage-pay?orderNo=" + str(x, "orderNo"), "taskNo", str(x, "taskNo"),
                    "firstPersonName", str(x, "firstPersonName"), "firstPersonRelation", x.get("firstPersonRelation"), "firstPersonPhone", str(x, "firstPersonPhone"),
                    "secondPersonName", str(x, "secondPersonName"), "secondPersonRelation", x.get("secondPersonRelation"), "secondPersonPhone", str(x, "secondPersonPhone"));
        });
        on("map:MS120206164582363136", c -> { c.u.add("stagePayOcr", c.q.deepCopy()); return true; });
        on("map:MS120213609630490624", c -> {
            JsonObject x = stagePay(c);
            x.addProperty("faceCheckStatus", 1); x.addProperty("imageUrlFace", c.p("imageUrlFace").isEmpty() ? c.p("faceUrl") : c.p("imageUrlFace"));
            x.addProperty("faceCheckTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return true;
        });
        on("map:MS120215324148719616", c -> {
            JsonObject x = stagePay(c);
            for (String k : c.q.keySet()) if (k.contains("Person")) x.add(k, c.q.get(k));
            if (x.get("faceCheckStatus").getAsInt() != 1) throw new Fail(FAIL, "请先完成人脸识别");
            x.addProperty("stageApplyStatus", 1); x.addProperty("orderStatus", 0); x.addProperty("orderStatusDesc", "审核中");
            x.addProperty("taskNo", "TK" + (++seq));
            x.addProperty("stageApplyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return o("skipUrl", "{base}h5/stage-pay/result?taskNo=" + str(x, "taskNo"), "taskNo", str(x, "taskNo"));
        });
    }
    private boolean mine(Ctx c, JsonObject x) {
        String m = c.p("customerMobile");
        return str(x, "customerMobile").equals(m.isEmpty() ? str(c.u, "phoneNum") : m);
    }
    private JsonObject order(Ctx c) {
        JsonObject x = find(arr("stageOrders"), "orderNo", need(c, "orderNo"));
        if (x == null) throw new Fail(FAIL, "订单不存在");
        return x;
    }
    /** A mall order offered installments, by its pre-pay number (orderNo) or the mall's order number (thirdOrderNo). */
    private JsonObject stagePay(Ctx c) {
        String no = c.p("orderNo").isEmpty() ? c.p("prePayNo") : c.p("orderNo");
        JsonObject x = find(arr("stagePays"), "orderNo", no);
        if (x == null) x = find(arr("stagePays"), "thirdOrderNo", no);
        if (x == null || !str(x, "phoneMobile").equals(str(c.u, "phoneNum"))) throw new Fail(FAIL, "订单不存在");
        return x;
    }

    // ---------------------------------------------------------------- repair, lease, goods, uploads
    private void routesMisc() {
        on("repair/application/dict", c -> db.get("repairDict"));
        on("repair/application/apply", c -> {
            JsonObject a = c.q.deepCopy();
            String code = "RA" + (++seq);
            a.addProperty("applyCode", code); a.addProperty("status", "1"); a.addProperty("applicantName", str(c.u, "userName"));
            a.addProperty("gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); a.addProperty("owner", str(c.u, "uid"));
            add("repairs", a);
            return o("applyCode", code);
        });
        on("repair/application/page", c -> {
            String st = c.p("status");
            List<JsonObject> l = list("repairs", x -> str(x, "owner").equals(str(c.u, "uid")) && (st.isEmpty() || st.equals(str(x, "status"))));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : l) items.add(o("applyCode", str(a, "applyCode"), "deviceCode", str(a, "deviceCode"), "siteName", str(a, "address"),
                    "firstReasonName", str(a, "firstReasonName"), "secondReasonName", str(a, "secondReasonName"), "applicantName", str(a, "applicantName"),
                    "gmtCreate", str(a, "gmtCreate"), "status", str(a, "status"), "outerApplyCode", ""));
            JsonObject pg = page(items, c.i("pageNo", 1), c.i("pageSize", 10));
            return o("pageNum", pg.get("current"), "pageSize", pg.get("size"), "total", pg.get("total"), "pageTotal", pg.get("pages"), "list", pg.get("list"));
        });
        on("leaseOrder/leaseOrderPage", c -> {
            int st = c.i("squareStatus", -1);
            JsonObject pg = page(list("leaseOrders", x -> mine(c, x) && (st < 0 || x.get("squareStatus").getAsInt() == st)), c.i("current", 1), c.i("size", 10));
            pg.add("bePayOrderList", new JsonArray());
            return pg;
        });
        on("goodsHouse/goodsList", c -> {
            String k = c.p("spuNameBarcode");
            JsonArray l = new JsonArray();
            for (JsonObject g : list("goods", x -> k.isEmpty() || str(x, "barcode").equals(k) || str(x, "spuName").contains(k))) l.add(g);
            return o("list", l);
        });
        on("goodsHouse/addToGoods", c -> {
            JsonObject shelf = c.st("shelf");
            for (JsonElement e : c.q.getAsJsonArray("priceInfoList")) {
                JsonObject pi = e.getAsJsonObject();
                if (find(arr("goods"), "spuId", str(pi, "spuId")) == null) throw new Fail(FAIL, "商品不存在");
                shelf.add(str(pi, "spuId"), pi);
            }
            return true;
        });
        on("goodsHouse/spuApprovalAdd", c -> {
            JsonObject a = c.q.deepCopy();
            String code = str(a, "approvalCode").isEmpty() ? "AP" + (++seq) : str(a, "approvalCode");
            JsonObject old = find(arr("approvals") == null ? new JsonArray() : arr("approvals"), "approvalCode", code);
            if (old != null) arr("approvals").remove(old);
            a.addProperty("approvalCode", code); a.addProperty("approveStatus", "2"); a.addProperty("approveAdvise", "");   // 2: under review
            a.addProperty("gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); a.addProperty("gmtDeal", "");
            a.add("spuApprovalMedias", a.has("medias") ? a.get("medias") : new JsonArray());
            add("approvals", a);
            return code;
        });
        on("goodsHouse/spuApprovalDetail", c -> {
            JsonObject a = arr("approvals") == null ? null : find(arr("approvals"), "approvalCode", need(c, "approvalCode"));
            if (a == null) throw new Fail(FAIL, "审批单不存在");
            return a;
        });
        H up = c -> {
            JsonElement f = c.q.get("_file");
            if (f == null) throw new Fail(FAIL, "缺少文件");
            return "{base}files/" + f.getAsString();
        };
        on("upload:file/uploadGoods upload:file/imageSegment", up);
        on("upload:file/upload", c -> o("url", up.on(c)));  // read raw by its callers as data.url
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b = files.get(name);
        if (b == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    /** Parses multipart/form-data: form fields into q, the "file" part into files (its stored name in q._file). */
    private JsonObject multipart(String ct, byte[] in, JsonObject q) {
        String boundary = "--" + ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(in, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4).replaceFirst("\r\n$", "");
            String name = head.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                String fn = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                String stored = "u" + (++seq) + "-" + fn.replaceAll("[^\\w.-]", "_");
                files.put(stored, val.getBytes(StandardCharsets.ISO_8859_1));
                q.addProperty("_file", stored);
            } else q.addProperty(name, new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- JSON helpers
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return j;
    }
    static JsonArray arrOf(Object... v) { JsonArray a = new JsonArray(); for (Object x : v) a.add(x instanceof JsonElement ? (JsonElement) x : GSON.toJsonTree(x)); return a; }
    static String str(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static JsonObject find(JsonArray a, String k, String v) {
        if (a != null) for (JsonElement e : a) if (e.isJsonObject() && str(e.getAsJsonObject(), k).equals(v)) return e.getAsJsonObject();
        return null;
    }
    private List<JsonObject> list(String k, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        if (db.has(k)) for (JsonElement e : arr(k)) if (p.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }
    private void add(String k, JsonObject v) { if (!db.has(k)) db.add(k, new JsonArray()); arr(k).add(v); }
    private static JsonObject page(List<JsonObject> l, int cur, int size) {
        cur = Math.max(cur, 1); size = Math.max(size, 1);
        JsonArray items = new JsonArray();
        for (int i = (cur - 1) * size; i < Math.min(l.size(), cur * size); i++) items.add(l.get(i).deepCopy());
        return o("current", cur, "size", size, "total", l.size(), "pages", (l.size() + size - 1) / size, "list", items);
    }
    private static String need(Ctx c, String k) { String v = c.p(k); if (v.isEmpty()) throw new Fail(FAIL, "缺少参数 " + k); return v; }
    private static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }
    private static JsonObject query(String raw) {
        JsonObject q = new JsonObject();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.addProperty(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
