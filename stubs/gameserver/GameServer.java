/*
 * Stand-in for the game's server (login.example / service.aws.example, pay.example / pay.aws.example,
 * cdn.example) and the MyCard sample server (pay-test.example/MyBillingPaySampleCode/), which are
 * not rebuilt. Plain in-memory state; payments answer unpaid unless a test calls setPaid(true).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {
    private static final String S = "/smartngcore/service/", P = "/yunpay/service/", CDN = "/game/yyysdk/",
            MC = "/MyBillingPaySampleCode/";
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, Account> thirdUsers = new ConcurrentHashMap<>();
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> authCodes = new ConcurrentHashMap<>();
    private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final AtomicLong ids = new AtomicLong(100000);
    private static final SecureRandom random = new SecureRandom();
    private static final String[] THIRD_IDS = {"tid", "mid", "account", "code", "wandoujia_uid", "dkId", "token",
            "sid", "oppoid", "SID"};
    private static final List<Map<String, Object>> resources = new ArrayList<>();
    private static final Pattern TXT = Pattern.compile(CDN + "\\d+/\\d+/(\\d+)\\.txt");
    private static HttpServer server;

    interface Handler {
        Object handle(Map<String, String> p) throws Exception;
    }

    static class Account {
        final long id = ids.incrementAndGet();
        String name, password;
        boolean guest;

        Account(String name, String password, boolean guest) {
            this.name = name;
            this.password = password;
            this.guest = guest;
        }
    }

    static class Session {
        final Account user;
        String gameServerId;
        long seen = System.currentTimeMillis();

        Session(Account user) {
            this.user = user;
        }
    }

    static {
        // a channel file comes first in the list; the SDK skips it and goes on with the rest
        resources.add(map("id", 99, "name", "sdk_channel", "filePath", "http://cdn.example" + CDN + "res/sdk_channel.properties", "version", 1, "type", 1));
        resources.add(map("id", 1, "name", "calbefen_lib", "filePath", "http://cdn.example" + CDN + "res/calbefen_lib.properties", "version", 1, "type", 2));
        for (int i = 1; i <= 4; i++) {
            resources.add(map("id", 100 + i, "name", "godslayergoogle_" + i, "filePath", "http://cdn.example" + CDN + "res/godslayergoogle_" + i + ".png", "version", 1, "type", 1));
        }
        routes.put(S + "guestregister.html", GameServer::guestRegister);
        routes.put(S + "guestlogin.html", p -> login(p, true));
        routes.put(S + "login.html", p -> login(p, false));
        routes.put(S + "register.html", GameServer::register);
        routes.put(S + "bindingaccount.html", GameServer::binding);
        routes.put(S + "logout.html", GameServer::logout);
        routes.put(S + "loginserver.html", p -> gameServer(p, true));
        routes.put(S + "logoutserver.html", p -> gameServer(p, false));
        routes.put(S + "heartbeat.html", GameServer::heartbeat);
        routes.put(S + "promptchannel.html", p -> ok(null, map("spNO", "1")));
        routes.put(S + "sdkresources.html", p -> ok(null, resources(1)));
        routes.put(S + "sdklibrarys.html", p -> ok(null, resources(2)));
        routes.put("/smartngcore/common/checkrepair.html", p -> ok(null, null));
        routes.put(P + "order/create.html", p -> ok(null, order(p, "payChannel")));
        routes.put(P + "duoku/createorder.html", p -> ok(null, order(p, "payChannel")));
        routes.put(P + "order/createchargelog.html", p -> ok(null, order(p, "pid")));
        routes.put(P + "order/error_msg.html", GameServer::orderError);
        routes.put(P + "order/billingupdateandverify.html", p -> googleConfirm(p.get("signedData")));
        routes.put(P + "order/batchupdateandverify.html", p -> googleConfirm(p.get("data")));
        routes.put(P + "play168/dopay.html", GameServer::confirm);
        routes.put(P + "tstore/confirm.html", GameServer::confirm);
        routes.put(P + "szf/dopay.html", GameServer::cardPay);
        routes.put(P + "alipay/dopay.html", p -> wapPage(p, "Alipay"));
        routes.put(P + "tenpay/dopay.html", p -> wapPage(p, "Tenpay"));
        routes.put(P + "alipay/paywithplugin.html", GameServer::alipayPlugin);
        routes.put(P + "mycard/auth.html", p -> ok(null, auth(p, true)));
        routes.put(P + "mycard/tradeResult.html", GameServer::myCardTradeResult);
        routes.put(MC + "Auth.aspx", p -> auth(p, false));
        routes.put(MC + "TradeResult.aspx", GameServer::sampleTradeResult);
    }

    /**
     * Starts once per JVM on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, with the key in the JVM's trust store, which
     * the build makes); returns quietly when the port is already bound.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
            keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keys.getKeyManagers(), null, null);
            tls.setHttpsConfigurator(new HttpsConfigurator(context));
            for (HttpServer one : new HttpServer[]{s, tls}) {
                one.createContext("/", GameServer::serve);
                one.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "gameserver");
                    t.setDaemon(true);
                    return t;
                }));
                Thread t = new Thread(one::start);
                t.setDaemon(true); // the dispatcher thread inherits it
                t.start();
                t.join();
            }
            server = s;
        } catch (BindException e) {
            // started by this class in another class loader
        } catch (IOException | InterruptedException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook: lets payments answer paid (kept in a system property, shared by all class loaders). */
    public static void setPaid(boolean paid) {
        System.setProperty("gameserver.paid", String.valueOf(paid));
    }

    private static boolean paid() {
        return Boolean.getBoolean("gameserver.paid");
    }

    private static void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Object r;
        try {
            Map<String, String> p = params(x);
            Handler h = routes.get(path);
            Matcher txt = TXT.matcher(path);
            if (!(x instanceof HttpsExchange) && !path.startsWith(CDN)) {
                r = null; // the services answer over https only, the CDN over http
            } else if (h != null) {
                r = h.handle(p);
            } else if (path.startsWith(S + "thirduser/") && path.endsWith(".html")) {
                r = thirdLogin(path.substring(S.length() + 10, path.length() - 5), p);
            } else if (path.startsWith(CDN + "res/")) {
                r = file(path.substring(CDN.length() + 4));
            } else {
                r = txt.matches() ? ok(null, map("spNO", txt.group(1))) : null;
            }
        } catch (IllegalArgumentException e) {
            r = fail(e.getMessage());
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = r instanceof byte[] b ? b : (r instanceof String ? r : r == null ? "not found: " + path : json(r))
                .toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", r instanceof byte[] ? (path.endsWith(".png") ? "image/png" : "text/plain")
                : r instanceof String ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
        x.sendResponseHeaders(r == null ? 404 : 200, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    /** Query string plus a form-encoded, JSON or multipart body. */
    private static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(x.getRequestURI().getRawQuery(), p);
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            Pattern part = Pattern.compile("name=\"([^\"]*)\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n(.*)\r\n", Pattern.DOTALL);
            for (String s : body.split(Pattern.quote(boundary))) {
                Matcher m = part.matcher(s);
                if (m.find()) {
                    p.put(m.group(1), m.group(2));
                }
            }
        } else if (body.trim().startsWith("{")) {
            Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))").matcher(body);
            while (m.find()) {
                p.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && ++i < s.length()) {
                c = s.charAt(i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    private static String json(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            return String.valueOf(o);
        }
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    /** Map of the given keys and values, leaving out null values. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    private static Map<String, Object> ok(String ticket, Object result) {
        return map("success", true, "ticket", ticket, "logoutRequest", false, "businessResult", result);
    }

    private static Map<String, Object> fail(String msg) {
        return map("success", false, "logoutRequest", false, "errorCode", map("code", "2002", "msg", msg));
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException(key + " is required");
        }
        return v;
    }

    private static Long number(Map<String, String> p, String key) {
        String v = p.get(key);
        return v != null && v.matches("-?\\d{1,18}") ? Long.valueOf(v) : null;
    }

    private static String ticket() {
        return String.format("%040x", new BigInteger(160, random));
    }

    private static Map<String, Object> session(Account a, Object result) {
        String t = ticket();
        sessions.put(t, new Session(a));
        return ok(t, result);
    }

    private static Map<String, Object> user(Account a) {
        return map("id", a.id, "guestUser", a.guest ? a.name : null);
    }

    private static Session current(Map<String, String> p) {
        Session s = sessions.get(String.valueOf(p.get("ticket")));
        if (s == null) {
            throw new IllegalArgumentException("not logged in");
        }
        s.seen = System.currentTimeMillis();
        return s;
    }

    private static Object guestRegister(Map<String, String> p) {
        Account a;
        do {
            a = new Account("guest" + (10000000 + random.nextInt(90000000)), "123456", true);
        } while (accounts.putIfAbsent(a.name, a) != null);
        return session(a, user(a));
    }

    private static Object login(Map<String, String> p, boolean guest) {
        Account a = accounts.get(need(p, "account"));
        if (a == null || guest && !a.guest) {
            throw new IllegalArgumentException("account " + p.get("account") + " does not exist");
        }
        if (!a.password.equals(String.valueOf(p.get("password")))) {
            throw new IllegalArgumentException("wrong password");
        }
        return session(a, user(a));
    }

    private static Object register(Map<String, String> p) {
        Account a = new Account(need(p, "account"), need(p, "password"), false);
        if (!a.password.equals(p.get("repassword"))) {
            throw new IllegalArgumentException("the passwords do not match");
        }
        if (accounts.putIfAbsent(a.name, a) != null) {
            throw new IllegalArgumentException("account " + a.name + " is already taken");
        }
        return session(a, user(a));
    }

    private static Object binding(Map<String, String> p) {
        Account a = accounts.get(need(p, "accountold"));
        String name = need(p, "account"), password = need(p, "password");
        if (a == null || !a.guest) {
            throw new IllegalArgumentException("guest account " + p.get("accountold") + " does not exist");
        }
        if (!password.equals(p.get("repassword"))) {
            throw new IllegalArgumentException("the passwords do not match");
        }
        synchronized (accounts) {
            if (accounts.putIfAbsent(name, a) != null) {
                throw new IllegalArgumentException("account " + name + " is already taken");
            }
            accounts.remove(a.name);
            a.name = name;
            a.password = password;
            a.guest = false;
        }
        return session(a, user(a));
    }

    private static Object thirdLogin(String channel, Map<String, String> p) {
        String id = null;
        for (String k : THIRD_IDS) {
            id = id == null || id.isEmpty() ? p.get(k) : id;
        }
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("no user id for " + channel);
        }
        Account a = thirdUsers.computeIfAbsent(channel + ":" + id, k -> new Account(k, "", false));
        return session(a, String.valueOf(a.id));
    }

    private static Object logout(Map<String, String> p) {
        if (sessions.remove(String.valueOf(p.get("ticket"))) == null) {
            throw new IllegalArgumentException("not logged in");
        }
        return map("success", true, "logoutRequest", true);
    }

    private static Object gameServer(Map<String, String> p, boolean login) {
        Session s = current(p);
        if (login && number(p, "gameserverid") == null) {
            throw new IllegalArgumentException("gameserverid must be a number");
        }
        s.gameServerId = login ? p.get("gameserverid") : null;
        return ok(null, s.gameServerId);
    }

    private static Object heartbeat(Map<String, String> p) {
        Session s = sessions.get(String.valueOf(p.get("ticket")));
        if (s == null) {
            return map("success", false, "logoutRequest", true, "errorCode", map("code", "2001", "msg", "session expired"));
        }
        s.seen = System.currentTimeMillis();
        return ok(null, null);
    }

    private static List<Map<String, Object>> resources(int type) {
        return resources.stream().filter(r -> r.get("type").equals(type)).toList();
    }

    /** The CDN's files: stubs/gameserver/res, the option pictures being placeholders with their amount. */
    private static byte[] file(String name) throws IOException {
        Path f = Paths.get("stubs/gameserver/res", name);
        return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    private static Map<String, Object> order(Map<String, String> p, String channelKey) {
        Long amount = number(p, "amount");
        if (amount == null || amount < 1) {
            throw new IllegalArgumentException("amount must be a number of at least 1");
        }
        String id = String.valueOf(ids.incrementAndGet());
        Map<String, Object> o = map("orderId", id, "gameServerId", number(p, "serverid"), "extInfo", p.get("extinfo"),
                "spId", number(p, "spid"), "amount", amount, "payChannelId", number(p, channelKey));
        orders.put(id, o);
        return o;
    }

    private static Map<String, Object> existing(String id) {
        Map<String, Object> o = id == null ? null : orders.get(id);
        if (o == null) {
            throw new IllegalArgumentException("order " + id + " does not exist");
        }
        return o;
    }

    private static Object orderError(Map<String, String> p) {
        Map<String, Object> o = existing(p.get("orderid"));
        o.put("errorMsg", String.valueOf(p.get("msg")));
        return ok(null, o.get("orderId"));
    }

    /** Google purchase data: the order id is the developerPayload, purchaseState 0 means purchased. */
    private static Object googleConfirm(String data) {
        List<String> orderIds = new ArrayList<>();
        Matcher m = Pattern.compile("\\\\?\"(developerPayload|purchaseState)\\\\?\"\\s*:\\s*\\\\?\"?([^\",}\\\\]*)").matcher(String.valueOf(data));
        while (m.find()) {
            if (m.group(1).equals("developerPayload")) {
                orderIds.add(existing(m.group(2)).get("orderId").toString());
            } else if (!m.group(2).trim().equals("0")) {
                throw new IllegalArgumentException("purchase not completed");
            }
        }
        if (orderIds.isEmpty()) {
            throw new IllegalArgumentException("no order in the purchase data");
        }
        paidOrders.addAll(orderIds);
        return ok(null, String.join(",", orderIds));
    }

    private static Object confirm(Map<String, String> p) {
        String id = existing(p.containsKey("orderId") ? p.get("orderId") : p.get("orderid")).get("orderId").toString();
        if (!paid()) {
            throw new IllegalArgumentException("order " + id + " is not paid");
        }
        paidOrders.add(id);
        return ok(null, id);
    }

    private static Object cardPay(Map<String, String> p) {
        need(p, "cardno");
        need(p, "cardpwd");
        Map<String, Object> o = order(p, "pid");
        if (!paid()) {
            throw new IllegalArgumentException("card payment of order " + o.get("orderId") + " not completed");
        }
        paidOrders.add(o.get("orderId").toString());
        return ok(null, "order " + o.get("orderId") + " paid, amount " + o.get("amount"));
    }

    private static Object wapPage(Map<String, String> p, String gateway) {
        Map<String, Object> o = order(p, "pid");
        if (paid()) {
            paidOrders.add(o.get("orderId").toString());
        }
        return "<html><body><h3>" + gateway + " WAP pay</h3><p>Order " + o.get("orderId") + "</p><p>Amount "
                + o.get("amount") + "</p><p>Status: " + (paid() ? "paid" : "unpaid") + "</p></body></html>";
    }

    private static Object alipayPlugin(Map<String, String> p) {
        Map<String, Object> o = order(p, "pid");
        return ok(null, "out_trade_no=" + o.get("orderId") + "&total_fee=" + o.get("amount") + "&pid=" + o.get("payChannelId"));
    }

    /** MyCard auth code: for an order of the pay server, or for the MyCard sample's own trade. */
    private static Map<String, Object> auth(Map<String, String> p, boolean ofOrder) {
        String[] keys = ofOrder ? new String[]{"FacTradeSeq", "Amount", "Currency"}
                : new String[]{"FacServiceId", "FacTradeSeq", "CustomerId", "ProductName", "Amount", "Currency", "Hash"};
        for (String k : keys) {
            if (p.get(k) == null || p.get(k).isEmpty()) {
                return map("ReturnCode", "0", "ReturnMsg", k + " is required");
            }
        }
        Map<String, Object> o = orders.get(p.get("FacTradeSeq"));
        if (ofOrder && o == null || number(p, "Amount") == null) {
            return map("ReturnCode", "0", "ReturnMsg", ofOrder && o == null ? "unknown FacTradeSeq" : "Amount must be a number");
        }
        String code = ticket();
        authCodes.put(code, map("FacTradeSeq", p.get("FacTradeSeq"), "Amount", p.get("Amount"), "Currency", p.get("Currency")));
        return map("ReturnCode", "1", "ReturnMsg", "OK", "AuthCode", code, "FacTradeSeq", p.get("FacTradeSeq"));
    }

    private static Map<String, Object> tradeResult(Map<String, Object> trade) {
        Map<String, Object> r = map("ReturnCode", "1", "ReturnMsg", "OK", "PayResult", paid() ? "3" : "0");
        r.putAll(trade);
        return r;
    }

    private static Object myCardTradeResult(Map<String, String> p) {
        Map<String, Object> o = existing(p.get("orderId"));
        if (paid()) {
            paidOrders.add(o.get("orderId").toString());
        }
        return ok(null, tradeResult(map("FacTradeSeq", o.get("orderId"), "Amount", o.get("amount").toString())));
    }

    private static Object sampleTradeResult(Map<String, String> p) {
        Map<String, Object> trade = authCodes.get(String.valueOf(p.get("AuthCode")));
        return trade == null ? map("ReturnCode", "0", "ReturnMsg", "unknown AuthCode") : tradeResult(trade);
    }
}
