// Stand-in for the game platform's server (every ApiConfig endpoint), and for the WeChat and QQ web APIs that
// ApiConfig and the QQ stand-in hold as settings. A plain in-memory HTTP server on 127.0.0.1 speaking the app's
// protocol: the body both ways is gzip of Base64(UTF-8 JSON). Every answer is computed from the requests it got.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class PlatformServer {
    public static final String SERVICE_QQ = "800012345";
    public static final String SERVICE_TEL = "400-800-1234";
    public static final String NOTICE = "欢迎来到游戏，祝您游戏愉快！";
    private static final int PAGE_SIZE = 10;

    public static class Account {
        public String username;
        public String password;
        public String userId;
        public String phone;
        public String realName;
        public double voucher = 100;
        public double coin = 50;
        public boolean noticeRead;
    }

    public static class Order {
        public String orderId;
        public String username;
        public String payType;
        public double money;
        public String status;
        public String time;
        public JSONObject request;
    }

    private static PlatformServer instance;
    private final HttpServer server;
    private final Random random = new Random();
    public final String base;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<JSONObject> roles = new ArrayList<>();
    public final List<String> logouts = new ArrayList<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** When true, a login of an account without a verified real name asks for it. */
    public boolean realNameRequired;

    public static synchronized PlatformServer start() throws IOException {
        if (instance == null) {
            instance = new PlatformServer();
        }
        return instance;
    }

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the app's settings at this server; must run before ApiConfig is first used. */
    public void configure() {
        System.setProperty("sdk.baseUrl", base);
        System.setProperty("qq.userInfoUrl", base + "/user/get_user_info");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/sns/") || path.startsWith("/oauth2.0/") || path.startsWith("/user/")
                    || path.startsWith("/Appview/") || path.startsWith("/h5pay/")) {
                reply(exchange, "text/html; charset=utf-8", web(path, query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(readAll(new GZIPInputStream(exchange.getRequestBody())), StandardCharsets.UTF_8);
            JSONObject request = new JSONObject(new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8));
            requests.add(path);
            JSONObject answer;
            synchronized (this) {
                answer = api(path, request);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8)));
            }
            reply(exchange, "text/html", out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    static String md5(String text) {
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

    private static JSONObject result(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    public synchronized Account create(String username, String password) {
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.userId = String.valueOf(10000 + accounts.size() + 1);
        accounts.put(username, account);
        return account;
    }

    private JSONObject loginAnswer(Account account) throws Exception {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return result(1, "登录成功").put("userid", account.userId).put("username", account.username)
                .put("password", account.password).put("token", md5(account.username + time + random.nextInt()))
                .put("logintime", time).put("sign", md5(account.username + "&" + time))
                .put("identify", realNameRequired && account.realName == null ? "1" : "0");
    }

    private boolean codeMatches(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private JSONObject api(String path, JSONObject rq) throws Exception {
        switch (path) {
            case "/Sdkapi/Service/initData":
                return result(1, "").put("data", new JSONObject().put("z", SERVICE_QQ).put("b", SERVICE_TEL).put("n", NOTICE).toString());
            case "/Sdkapi/User/yzm": {
                String phone = rq.optString("phone");
                if (phone.length() != 11) {
                    return result(-1, "手机号格式错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("sms -> " + phone + ": 您的验证码是" + code);
                return result(1, "发送成功");
            }
            case "/Sdkapi/User/register": {
                String name = rq.optString("account");
                if (accounts.containsKey(name)) {
                    return result(-1, "账号已存在");
                }
                Account account = create(name, rq.optString("password"));
                return result(1, "注册成功").put("username", account.username).put("password", account.password);
            }
            case "/Sdkapi/User/phoneRegister": {
                String phone = rq.optString("account");
                if (accounts.containsKey(phone)) {
                    return result(-7, "此手机号已经注册过");
                }
                if (!codeMatches(phone, rq.optString("code"))) {
                    return result(-2, "验证码错误");
                }
                Account account = create(phone, rq.optString("password"));
                account.phone = phone;
                return result(1, "注册成功").put("username", account.username).put("password", account.password);
            }
            case "/Sdkapi/User/dologin": {
                Account account = accounts.get(rq.optString("username"));
                if (account == null || !account.password.equals(rq.optString("password"))) {
                    return result(-1, "账号或密码错误");
                }
                return loginAnswer(account);
            }
            case "/Sdkapi/User/visitors": {
                String name = "yk" + md5(rq.optString("android_id") + rq.optString("imei")).substring(0, 8);
                Account account = accounts.get(name);
                if (account == null) {
                    account = create(name, md5(name + random.nextInt()).substring(0, 8));
                }
                return loginAnswer(account);
            }
            case "/Sdkapi/User/wxlogin": {
                String type = rq.optString("l");
                String openId = rq.optString("g");
                if (openId.isEmpty() || rq.optString("h").isEmpty()) {
                    return result(-1, "授权信息无效");
                }
                String name = ("qq".equals(type) ? "qq_" : "wx_") + md5(openId).substring(0, 10);
                Account account = accounts.get(name);
                if (account == null) {
                    account = create(name, md5(openId + random.nextInt()).substring(0, 8));
                }
                return loginAnswer(account);
            }
            case "/Sdkapi/User/bdvisitors": {
                Account account = accounts.get(rq.optString("username"));
                String phone = rq.optString("phone");
                if (account == null) {
                    return result(-1, "请先登录");
                }
                if (!codeMatches(phone, rq.optString("code"))) {
                    return result(-2, "验证码错误");
                }
                account.phone = phone;
                account.password = rq.optString("password");
                return result(1, "绑定成功");
            }
            case "/Sdkapi/User/logout":
                logouts.add(rq.optString("username"));
                System.out.println("server: logout " + rq.optString("username"));
                return result(1, "已退出");
            case "/Sdkapi/User/idcheck": {
                Account account = accounts.get(rq.optString("i"));
                String id = rq.optString("id");
                if (account == null || rq.optString("r").isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
                    return result(-1, "认证失败");
                }
                account.realName = rq.optString("r");
                return result(1, "认证成功");
            }
            case "/Sdkapi/Sdkmsg/getmsg": {
                Account account = accounts.get(rq.optString("z"));
                boolean show = account != null && !account.noticeRead;
                return result(1, "").put("data", new JSONObject().put("id", "1").put("content", NOTICE)
                        .put("status", show ? 1 : 0).toString());
            }
            case "/Sdkapi/sdkmsg/msgchange": {
                Account account = accounts.get(rq.optString("z"));
                if (account != null) {
                    account.noticeRead = true;
                }
                return result(1, "");
            }
            case "/Sdkapi/pay/getPayChans": {
                Account account = accounts.get(rq.optString("d"));
                JSONArray data = new JSONArray();
                data.put(channel("main_pay_alipaynormal_btn", "zfb", "支付宝", ""));
                data.put(channel("main_wechat_icon_normal", "wx", "微信支付", ""));
                data.put(channel("main_wechat_icon_normal", "wxwap", "微信H5支付", ""));
                data.put(channel("main_djqnormol_btn", "djq", "代金券", account == null ? "0" : String.valueOf(account.voucher)));
                data.put(channel("main_pay_ptb_normal", "ptb", "平台币", account == null ? "0" : String.valueOf(account.coin)));
                return result(1, "").put("data", data);
            }
            case "/Sdkapi/Alipay/apppay":
            case "/Sdkapi/Wxpay/wxpay":
            case "/Sdkapi/Wxpay/h5pay":
            case "/Sdkapi/Ttbpay/ttbnew":
            case "/Sdkapi/Ttbpay/djqpay":
                return order(rq);
            case "/Sdkapi/pay/payRecords": {
                String type = rq.optString("b");
                List<Order> mine = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    if (o.username.equals(rq.optString("c")) && ("all".equals(type) || o.status.equals(type))) {
                        mine.add(o);
                    }
                }
                JSONArray data = new JSONArray();
                int from = (rq.optInt("d", 1) - 1) * PAGE_SIZE;
                for (int i = from; i < Math.min(mine.size(), from + PAGE_SIZE); i++) {
                    Order o = mine.get(i);
                    data.put(new JSONObject().put("money", o.money).put("orderid", o.orderId).put("paytype", o.payType)
                            .put("time", o.time));
                }
                return result(1, "").put("data", data);
            }
            case "/Sdkapi/User/setRole":
                roles.add(rq);
                System.out.println("server: role " + rq);
                return result(1, "上报成功");
            default:
                return result(-404, "unknown api " + path);
        }
    }

    private static JSONObject channel(String icon, String type, String name, String value) throws Exception {
        return new JSONObject().put("z", icon).put("c", type).put("b", name).put("d", value);
    }

    private JSONObject order(JSONObject rq) throws Exception {
        Account account = accounts.get(rq.optString("c"));
        double money = rq.optDouble("b", 0);
        String type = rq.optString("z");
        if (account == null || money <= 0) {
            return result(-1, "订单参数错误");
        }
        Order order = new Order();
        order.orderId = rq.optString("x");
        order.username = account.username;
        order.payType = type;
        order.money = money;
        order.request = rq;
        order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order.status = "pending";
        String data = null;
        switch (type) {
            case "djq":
            case "ptb": {
                double balance = "djq".equals(type) ? account.voucher : account.coin;
                if (money > balance) {
                    order.status = "fail";
                    orders.add(order);
                    return result(-1, "余额不足");
                }
                if ("djq".equals(type)) {
                    account.voucher -= money;
                } else {
                    account.coin -= money;
                }
                order.status = "success";
                break;
            }
            case "zfb":
                data = "app_id=" + rq.optString("f") + "&out_trade_no=" + order.orderId + "&total_amount=" + money
                        + "&sign=" + md5(order.orderId + money);
                break;
            case "wx":
                data = new JSONObject().put("appid", "wx" + rq.optString("f")).put("partnerid", "1900000109")
                        .put("prepayid", "wx" + md5(order.orderId).substring(0, 20)).put("noncestr", md5(order.time))
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay")
                        .put("sign", md5(order.orderId + "wx")).toString();
                break;
            default:
                data = base + "/h5pay/" + order.orderId;
        }
        orders.add(order);
        System.out.println("server: order " + order.orderId + " " + type + " " + money + " " + order.status);
        return result(1, "下单成功").put("data", data);
    }

    private String web(String path, Map<String, String> q) throws Exception {
        // Any code is accepted and no secret is checked, while WeChat's real endpoint answers an
        // invalid code with an errcode. The openid is the MD5 of the appid plus the part of the
        // code before the first dot, so codes "alice.1" and "alice.2" give the same openid and
        // unionid.
        if (path.equals("/sns/oauth2/access_token")) {
            if (!q.containsKey("code")) {
                return new JSONObject().put("errcode", 41008).put("errmsg", "missing code").toString();
            }
            String user = q.getOrDefault("code", "").split("\\.")[0];
            String openId = "o" + md5(q.get("appid") + user).substring(0, 16);
            return new JSONObject().put("access_token", md5(q.get("code") + "wx")).put("expires_in", 7200)
                    .put("refresh_token", md5(q.get("code") + "refresh")).put("openid", openId)
                    .put("scope", "snsapi_userinfo").put("unionid", "u" + md5(user).substring(0, 16)).toString();
        }
        // The access token is not checked here, while WeChat answers a bad one with an errcode;
        // the nickname ends with the openid's last four characters, so openid "oab12345" gives
        // 微信用户2345.
        if (path.equals("/sns/userinfo")) {
            String openId = q.getOrDefault("openid", "");
            return new JSONObject().put("openid", openId).put("nickname", "微信用户" + openId.substring(Math.max(0, openId.length() - 4)))
                    .put("headimgurl", base + "/Appview/avatar/" + openId).toString();
        }
        // QQ's real endpoint wraps client_id (the app id) and openid; this one gives a fixed
        // client_id "qq", no openid, and a unionid made from the MD5 of the token.
        if (path.equals("/oauth2.0/me")) {
            String token = q.getOrDefault("access_token", "");
            return "callback( " + new JSONObject().put("client_id", "qq").put("unionid", "UID_" + md5(token).substring(0, 16)) + " );";
        }
        // Neither token nor app id is checked here and ret is always 0, while QQ's real endpoint
        // gives a nonzero ret for a bad token.
        if (path.equals("/user/get_user_info")) {
            String openId = q.getOrDefault("openid", "");
            return new JSONObject().put("ret", 0).put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)))
                    .put("figureurl_qq_2", base + "/Appview/avatar/" + openId).toString();
        }
        return "<html><body>" + path + " " + q + "</body></html>";
    }
}
