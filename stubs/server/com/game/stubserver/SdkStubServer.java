package com.game.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN for the game SDK's server, which can't be had here: one in-memory HTTP server (JDK httpserver) that
 * answers the actions the SDK sends to GM_SDK_API_URL. Accounts, codes, orders, coins, coupons and messages live in
 * memory; every reply is computed from the request and that state (JSON: the entity's fields plus status, msg).
 * Actions named test.* are the operator's side (what the carrier, the payment gateway or the staff would do); the
 * project never calls them. Run: java ... com.game.stubserver.SdkStubServer [port] (default 8642).
 */
public class SdkStubServer {

    public static final int DEFAULT_PORT = 8642;
    private static final String PHONE = "1\\d{10}";

    /** An account as the server keeps it. */
    public static class Account {
        public String uid, sid, token, phone = "", nickName, account, password = "";
        public int coins, promotePoint, level;
        public String idName = "", idNumber = "";
        public String thirdKey;
        public final List<Map<String, Object>> coupons = new ArrayList<>();
        public final List<Map<String, Object>> messages = new ArrayList<>();
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, String> smsPasswords = new LinkedHashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private int nextUid = 10001, nextOrder = 1, nextCoupon = 1, nextMessage = 1;
    private int latestVersionCode;
    private String downloadUrl = "";
    private boolean forceUpdate;
    private String bannerTitle, bannerContent = "", bannerJumpUrl = "";
    private boolean bindOpen;
    private int bindType;
    private int forcedVerified;

    public SdkStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        SdkStubServer stub = new SdkStubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        stub.start();
        System.out.println("SDK stub server on " + stub.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** The requests received with this action, oldest first. */
    public synchronized List<Map<String, String>> requests(String action) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : requests) {
            if (action.equals(request.get("action"))) {
                found.add(request);
            }
        }
        return found;
    }

    public synchronized Account findAccount(String key) {
        for (Account a : accounts) {
            if (key.equals(a.phone) || key.equals(a.account) || key.equals(a.uid) || key.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            body.write(chunk, 0, n);
        }
        params.putAll(parse(body.toString("UTF-8")));
        String action = params.getOrDefault("action", "");
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int code = 200;
        synchronized (this) {
            requests.add(params);
            if (action.startsWith("page.") || action.equals("order.confirm")) {
                String redirect = action.equals("page.third_login_auth") ? thirdLoginAuth(params) : null;
                if (redirect != null) {
                    exchange.getResponseHeaders().add("Location", redirect);
                    code = 302;
                }
                reply = page(action, params).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Map<String, Object> answer;
                try {
                    answer = answer(action, params);
                } catch (RuntimeException e) {
                    answer = fail("请求参数错误: " + e.getMessage());
                }
                reply = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", true);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", false);
        reply.put("msg", msg);
        return reply;
    }

    private Map<String, Object> answer(String action, Map<String, String> p) {
        switch (action) {
            case "system.check_version": {
                Map<String, Object> r = ok("");
                int clientCode = Integer.parseInt(p.getOrDefault("version_code", "0"));
                r.put("hasNewVersion", latestVersionCode > clientCode);
                r.put("forceUpdate", latestVersionCode > clientCode && forceUpdate);
                r.put("downloadUrl", downloadUrl);
                r.put("qq_login_type", "web");
                return r;
            }
            case "system.banner": {
                Map<String, Object> r = ok("");
                r.put("hasBanner", bannerTitle != null);
                r.put("title", bannerTitle);
                r.put("content", bannerContent);
                r.put("jump_url", bannerJumpUrl);
                return r;
            }
            case "system.device_played":
                return ok(requests("system.activate").stream().anyMatch(q -> p.get("device_no").equals(q.get("device_no"))) ? "played" : "new");
            case "system.activate":
            case "system.update_role":
            case "system.baidu_log":
                return ok("");
            case "system.update_level": {
                Account a = byToken(p);
                if (a == null) {
                    return fail("请先登录");
                }
                a.level = Integer.parseInt(p.get("level"));
                return ok("");
            }
            case "system.heartbeat": {
                Map<String, Object> r = ok("");
                if (!events.isEmpty()) {
                    r.putAll(events.remove(0));
                }
                return r;
            }
            case "user.send_code":
                return sendCode(p);
            case "user.login": {
                Account a = findAccount(p.getOrDefault("phone", ""));
                if (a == null || a.password.isEmpty() || !a.password.equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                return user(a);
            }
            case "user.login_code": {
                if (!checkCode(p)) {
                    return fail("验证码错误");
                }
                Account a = findAccount(p.get("phone"));
                return user(a != null ? a : newAccount(p.get("phone"), ""));
            }
            case "user.login_token": {
                Account a = byToken(p);
                return a == null ? fail("登录已失效，请重新登录") : user(a);
            }
            case "user.login_sms": {
                String uid = smsPasswords.remove(p.getOrDefault("password", ""));
                return uid == null ? fail("未收到登录短信，请稍后再试") : user(findAccount(uid));
            }
            case "user.register": {
                if (findAccount(p.get("phone")) != null) {
                    return fail("该手机号已注册");
                }
                if (!validPassword(p.get("password"))) {
                    return fail("密码长度为6-16位");
                }
                if (!checkCode(p)) {
                    return fail("验证码错误");
                }
                return user(newAccount(p.get("phone"), p.get("password")));
            }
            case "user.reset_password": {
                Account a = findAccount(p.get("phone"));
                if (a == null) {
                    return fail("该手机号未注册");
                }
                if (!validPassword(p.get("password"))) {
                    return fail("密码长度为6-16位");
                }
                if (!checkCode(p)) {
                    return fail("验证码错误");
                }
                a.password = p.get("password");
                return ok("密码重置成功");
            }
            case "user.quick_register": {
                Account a = newAccount("", randomText("abcdefghjkmnpqrstuvwxyz23456789", 8));
                Map<String, Object> r = user(a);
                r.put("password", a.password);
                return r;
            }
            case "user.bindinfo": {
                Map<String, Object> r = ok("");
                r.put("isOpenBind", bindOpen);
                r.put("bindType", bindType);
                return r;
            }
            case "user.bind_phone": {
                Account a = byToken(p);
                if (a == null) {
                    return fail("请先登录");
                }
                Account owner = findAccount(p.get("phone"));
                if (owner != null && owner != a) {
                    return fail("该手机号已被绑定");
                }
                if (!checkCode(p)) {
                    return fail("验证码错误");
                }
                a.phone = p.get("phone");
                return ok("绑定成功");
            }
            case "user.bind_idcard": {
                Account a = byToken(p);
                if (a == null) {
                    return fail("请先登录");
                }
                if (p.getOrDefault("name", "").trim().length() < 2) {
                    return fail("请输入真实姓名");
                }
                if (!validIdNumber(p.getOrDefault("id_number", ""))) {
                    return fail("身份证号码不正确");
                }
                a.idName = p.get("name").trim();
                a.idNumber = p.get("id_number").toUpperCase();
                return ok("实名认证成功");
            }
            case "user.coins":
            case "user.info": {
                Account a = byToken(p);
                if (a == null) {
                    return fail("请先登录");
                }
                Map<String, Object> r = user(a);
                r.put("id_name", a.idName);
                r.put("id_number", a.idNumber);
                return r;
            }
            case "user.game_url": {
                Account a = byToken(p);
                if (a == null) {
                    return fail("请先登录");
                }
                Map<String, Object> r = ok("");
                r.put("down_url", baseUrl() + "?action=page.game&sid=" + a.sid);
                return r;
            }
            case "coupon.list": {
                Account a = byToken(p);
                if (a == null) {
                    return fail("请先登录");
                }
                Map<String, Object> r = ok("");
                r.put("list", usableCoupons(a, Double.parseDouble(p.getOrDefault("coins", "0"))));
                return r;
            }
            case "message.list": {
                Account a = byToken(p);
                if (a == null) {
                    return fail("请先登录");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> m : a.messages) {
                    Map<String, Object> item = new LinkedHashMap<>(m);
                    item.remove("read");
                    list.add(item);
                    m.put("read", true);
                }
                Map<String, Object> r = ok("");
                r.put("list", list);
                return r;
            }
            case "order.create":
                return createOrder(p);
            case "order.pay":
            case "order.pay_by_promote_coins":
                return payFromBalance(action.equals("order.pay"), p);
            default:
                return operator(action, p);
        }
    }

    /** What the carrier, the payment gateway or the staff do; never called by the project. */
    private Map<String, Object> operator(String action, Map<String, String> p) {
        Map<String, Object> r = ok("");
        switch (action) {
            case "test.read_code":
                r.put("code", readCode(p.get("phone")));
                return r;
            case "test.deliver_sms":
                return deliverSms(p.get("from"), p.get("text")) ? r : fail("短信内容无法识别");
            case "test.queue_event":
                queueEvent(p.get("event_type"), p.get("title"), p.get("message"));
                return r;
            case "test.give_coins":
                giveCoins(p.get("user"), Integer.parseInt(p.get("coins")));
                return r;
            case "test.set_version":
                setVersion(Integer.parseInt(p.get("version_code")), p.get("download_url"), Boolean.parseBoolean(p.get("force")));
                return r;
            case "test.set_banner":
                setBanner(p.get("title"), p.get("content"), p.get("jump_url"));
                return r;
            case "test.set_bindinfo":
                setBindInfo(Boolean.parseBoolean(p.get("open")), Integer.parseInt(p.get("type")));
                return r;
            case "test.set_forced_verified":
                setForcedVerified(Integer.parseInt(p.get("level")));
                return r;
            case "test.give_coupon":
                giveCoupon(p.get("user"), p.get("name"), Double.parseDouble(p.get("deduct")), Double.parseDouble(p.get("min")));
                return r;
            case "test.send_message":
                sendMessage(p.get("user"), p.get("title"), p.get("content"));
                return r;
            default:
                return fail("未知的请求: " + action);
        }
    }

    public synchronized String readCode(String phone) {
        return codes.get(phone);
    }

    /**
     * The carrier hands over the one-key SMS "1#password#ip#promote#game#imei#mac#guid" the phone sent: the phone's
     * account (made when new) may then log in once with that password.
     */
    public synchronized boolean deliverSms(String from, String text) {
        String[] parts = text == null ? new String[0] : text.split("#");
        if (from == null || !from.matches(PHONE) || parts.length < 2 || !parts[0].matches("[12]") || !parts[1].matches("\\d{7}")) {
            return false;
        }
        Account a = findAccount(from);
        if (a == null) {
            a = newAccount(from, "");
        }
        smsPasswords.put(parts[1], a.uid);
        return true;
    }

    public synchronized void queueEvent(String eventType, String title, String message) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event_type", eventType);
        event.put("event_data_title", title);
        event.put("event_data_message", message);
        events.add(event);
    }

    public synchronized void giveCoins(String user, int coins) {
        findAccount(user).coins += coins;
    }

    public synchronized void setVersion(int versionCode, String url, boolean force) {
        latestVersionCode = versionCode;
        downloadUrl = url;
        forceUpdate = force;
    }

    public synchronized void setBanner(String title, String content, String jumpUrl) {
        bannerTitle = title;
        bannerContent = content;
        bannerJumpUrl = jumpUrl;
    }

    public synchronized void setBindInfo(boolean open, int type) {
        bindOpen = open;
        bindType = type;
    }

    /** The real-name rule logins carry: 0 free, 1 ask once, 2 always ask, 3 pay only once bound. */
    public synchronized void setForcedVerified(int level) {
        forcedVerified = level;
    }

    public synchronized void giveCoupon(String user, String name, double deduct, double minAmount) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("pay_coupon_id", String.valueOf(nextCoupon++));
        coupon.put("name", name);
        coupon.put("deduct_amount", deduct);
        coupon.put("min_amount", minAmount);
        findAccount(user).coupons.add(coupon);
    }

    public synchronized void sendMessage(String user, String title, String content) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", String.valueOf(nextMessage++));
        message.put("title", title);
        message.put("content", content);
        message.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        findAccount(user).messages.add(message);
    }

    private Map<String, Object> sendCode(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String type = p.getOrDefault("type", "login");
        if (!phone.matches(PHONE)) {
            return fail("手机号格式错误");
        }
        Account owner = findAccount(phone);
        if (type.equals("register") && owner != null) {
            return fail("该手机号已注册");
        }
        if (type.equals("reset") && owner == null) {
            return fail("该手机号未注册");
        }
        if (type.equals("bind") && owner != null) {
            return fail("该手机号已被绑定");
        }
        codes.put(phone, randomText("0123456789", 6));
        return ok("验证码已发送");
    }

    private boolean checkCode(Map<String, String> p) {
        String code = codes.get(p.getOrDefault("phone", ""));
        if (code != null && code.equals(p.get("code"))) {
            codes.remove(p.get("phone"));
            return true;
        }
        return false;
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /** 18 characters: 17 digits and the ISO 7064 check character. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private Account byToken(Map<String, String> p) {
        String token = p.getOrDefault("token", "");
        if (token.isEmpty()) {
            token = p.getOrDefault("sid", "");
        }
        for (Account a : accounts) {
            if (!token.isEmpty() && (token.equals(a.token) || token.equals(a.sid))) {
                return a;
            }
        }
        return null;
    }

    private Account newAccount(String phone, String password) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.sid = randomText("0123456789abcdef", 16);
        a.token = randomText("0123456789abcdef", 32);
        a.phone = phone;
        a.password = password;
        a.account = phone.isEmpty() ? "yx_" + a.uid : phone;
        a.nickName = "玩家" + a.uid;
        accounts.add(a);
        return a;
    }

    private Map<String, Object> user(Account a) {
        Map<String, Object> r = ok("登录成功");
        r.put("uid", a.uid);
        r.put("sid", a.sid);
        r.put("token", a.token);
        r.put("phone", a.phone);
        r.put("nickName", a.nickName);
        r.put("account", a.account);
        r.put("coins", a.coins);
        r.put("need_bind", a.phone.isEmpty());
        r.put("has_new_msg", a.messages.stream().anyMatch(m -> !m.containsKey("read")));
        r.put("has_new_giftbox", false);
        r.put("has_discount", !usableCoupons(a, Double.MAX_VALUE).isEmpty());
        r.put("promote_point", String.valueOf(a.promotePoint));
        r.put("need_idcard", a.idNumber.isEmpty());
        r.put("forced_verified", forcedVerified);
        return r;
    }

    /** The unused coupons whose threshold the price reaches, the largest deduction first. */
    private List<Map<String, Object>> usableCoupons(Account a, double price) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : a.coupons) {
            if (!c.containsKey("used") && (Double) c.get("min_amount") <= price) {
                list.add(c);
            }
        }
        list.sort((x, y) -> Double.compare((Double) y.get("deduct_amount"), (Double) x.get("deduct_amount")));
        return list;
    }

    /** Takes the coupon (when usable for the price) and answers the deduction; 0 without one. */
    private double useCoupon(Account a, String couponId, double price) {
        for (Map<String, Object> c : usableCoupons(a, price)) {
            if (c.get("pay_coupon_id").equals(couponId)) {
                c.put("used", true);
                return (Double) c.get("deduct_amount");
            }
        }
        return 0;
    }

    private Map<String, Object> createOrder(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail("请先登录");
        }
        double price = Double.parseDouble(p.get("coins"));
        if (price <= 0) {
            return fail("支付金额不正确");
        }
        double amount = price - useCoupon(a, p.getOrDefault("pay_coupon_id", "0"), price);
        String orderId = "GM" + (100000 + nextOrder++);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("uid", a.uid);
        order.put("amount", amount);
        order.put("item_name", p.get("item_name"));
        orders.put(orderId, order);
        Map<String, Object> params = new TreeMap<>();
        params.put("appId", "gm_stub_app");
        params.put("mhtOrderNo", orderId);
        params.put("mhtOrderName", p.get("item_name"));
        params.put("mhtOrderType", "01");
        params.put("mhtCurrencyType", "156");
        params.put("mhtOrderAmt", Math.round(amount * 100));
        params.put("mhtOrderDetail", p.get("item_name"));
        params.put("funcode", "WP001");
        params.put("mhtOrderStartTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        params.put("notifyUrl", baseUrl() + "?action=order.notify");
        params.put("mhtCharset", "UTF-8");
        params.put("payChannelType", p.get("payChannelType"));
        params.put("mhtSignature", md5(params.toString()));
        params.put("mhtSignType", "MD5");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("method", "ipaynow");
        info.put("gateway", "ipaynow");
        info.put("params", params);
        Map<String, Object> r = ok("下单成功");
        r.put("order_id", orderId);
        r.put("channel_order_info", info);
        return r;
    }

    /** Pays from the coin balance (order.pay) or the promote points, one per yuan, the coupon first. */
    private Map<String, Object> payFromBalance(boolean coins, Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail("请先登录");
        }
        double price = Double.parseDouble(p.get("coins"));
        int balance = coins ? a.coins : a.promotePoint;
        String couponId = p.getOrDefault("pay_coupon_id", "0");
        double deduct = 0;
        for (Map<String, Object> c : usableCoupons(a, price)) {
            if (c.get("pay_coupon_id").equals(couponId)) {
                deduct = (Double) c.get("deduct_amount");
            }
        }
        int cost = (int) Math.ceil(price - deduct);
        if (balance < cost) {
            return fail(coins ? "余额不足" : "点券不足");
        }
        useCoupon(a, couponId, price);
        if (coins) {
            a.coins -= cost;
        } else {
            a.promotePoint -= cost;
        }
        String orderId = "GM" + (100000 + nextOrder++);
        Map<String, Object> r = ok("支付成功");
        r.put("order_id", orderId);
        r.put("coins", coins ? a.coins : a.promotePoint);
        return r;
    }

    private String thirdLoginAuth(Map<String, String> p) {
        String openid = p.getOrDefault("openid", "");
        if (openid.isEmpty()) {
            return null;
        }
        String key = p.getOrDefault("type", "1") + ":" + openid;
        Account a = null;
        for (Account each : accounts) {
            if (key.equals(each.thirdKey)) {
                a = each;
            }
        }
        if (a == null) {
            a = newAccount("", "");
            a.thirdKey = key;
        }
        return baseUrl() + "?action=page.third_login_done&token=" + a.token;
    }

    private String page(String action, Map<String, String> p) {
        Account a = byToken(p);
        String who = a == null ? "" : a.nickName;
        String title;
        String content;
        switch (action) {
            case "page.third_login": {
                String name = "2".equals(p.get("type")) ? "微博" : "QQ";
                title = name + "登录";
                content = "<form action=\"" + baseUrl() + "\"><input type=\"hidden\" name=\"action\" value=\"page.third_login_auth\">"
                        + "<input type=\"hidden\" name=\"type\" value=\"" + p.getOrDefault("type", "1") + "\">"
                        + name + "账号 <input name=\"openid\"><button>授权并登录</button></form>";
                break;
            }
            case "page.third_login_auth":
                title = "授权失败";
                content = "请输入账号";
                break;
            case "page.third_login_done":
                title = "登录成功";
                content = "正在返回游戏";
                break;
            case "page.game":
                title = "大富翁";
                content = "欢迎，" + who;
                break;
            case "page.paybill":
                title = "充值";
                content = who + " 的余额：" + (a == null ? 0 : a.coins);
                break;
            case "page.download":
                title = "下载游戏中心";
                content = downloadUrl;
                break;
            case "order.confirm":
                title = "确认订单";
                content = a == null ? "账号不存在，请重新登录" : who + " 购买 " + p.get("item_name") + "，金额：" + p.get("coins") + "元<br>"
                        + "<button onclick=\"GMPayResult.paySucc()\">支付</button>"
                        + "<button onclick=\"GMPayResult.payFailed()\">支付失败</button>"
                        + "<button onclick=\"GMPayResult.payCancel()\">取消</button>";
                break;
            case "page.gift":
            case "page.activity":
            case "page.vip":
            case "page.coupon":
                title = action.substring(5);
                content = a == null ? "请先登录" : who + (action.equals("page.coupon") ? " 的可用优惠券：" + usableCoupons(a, Double.MAX_VALUE).size() : "");
                break;
            default:
                title = "404";
                content = "页面不存在";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + content + "</p></body></html>";
    }

    private String randomText(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
