/*
 * SdkServer: a stand-in for the SDK's server, for the tests and the example game only.
 * It is NOT the real service. It answers https://api.sdkhost.example/<path> (the paths of Const
 * that the SDK's requests use) on 127.0.0.1:443, keeps accounts, tokens and orders in memory, and
 * reads its game data (config, payment channels, goods, the test-pay password and the prepaid
 * cards) from stubs/server/data.json.
 * The JVM must resolve the host name to 127.0.0.1: run it with -Djdk.net.hosts.file=stubs/hosts.
 */
package com.brivatra.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request is handled by reading the query string and then the form body into one map and
 * stripping slashes from the path. The path is dispatched under the SdkServer.class lock, which is
 * the same monitor the public synchronized methods use, so all shared maps and counters change
 * under one lock. A handler either returns a reply with code "0" or throws Fail, whose code and
 * message become the reply; the reply is sent with HTTP status 200. Orders move from status "1"
 * (unpaid) to "2" (paid by card), and test pay, Google verification and orderFinish set "3"
 * (delivered).
 */
public final class SdkServer {

    private static final String HOST = "api.sdkhost.example";
    private static final int PORT = 443;
    private static final Path DATA_FILE = Paths.get("stubs", "server", "data.json");
    private static final String TOKEN_EXPIRED = "Token expired, please log in again";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpsServer server;
    /** config, channel_status, channels, goods, test_password, cards */
    private static JSONObject data;
    private static final Map<String, Account> accounts = new LinkedHashMap<>(); // by user_id
    private static final Map<String, String> tokens = new HashMap<>();          // token -> user_id
    private static final Map<String, JSONObject> orders = new LinkedHashMap<>(); // by order_id, oldest first
    private static final Set<String> usedCards = new HashSet<>();               // serial + "\n" + pin
    private static long nextUserId = 100001, nextOrder = 1;

    private static final class Account {
        String id, name, type, email = "", salt, hash, deviceId, fbId;
    }

    /** Ends a request with a non-"0" code and a message. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    private SdkServer() {
    }

    // ---------------------------------------------------------------- public API

    /** Starts the server on 127.0.0.1:443 (daemon threads); does nothing if it already runs. */
    public static synchronized void start() {
        if (server != null) return;
        if (data == null) data = loadFile();
        try {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.createContext("/", SdkServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "sdk-server");
                t.setDaemon(true);
                return t;
            }));
            // the dispatcher thread takes its daemon flag from the thread that starts it
            Thread starter = new Thread(s::start, "sdk-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException("Cannot start the SDK server stand-in on 127.0.0.1:" + PORT
                    + " (port taken by another process, or by a copy of this class in another class loader?)", e);
        }
    }

    /** Replaces the whole data (the keys of data.json; missing ones become empty). Accounts and orders stay. */
    public static synchronized void useData(String json) {
        data = parseData(json);
    }

    /** Forgets accounts, tokens, orders and used cards, and reloads stubs/server/data.json. */
    public static synchronized void reset() {
        accounts.clear();
        tokens.clear();
        orders.clear();
        usedCards.clear();
        nextUserId = 100001;
        nextOrder = 1;
        data = loadFile();
    }

    /** The account with that name (user_id, user_name, user_type, email, device_id, fb_id), or null. */
    public static synchronized Map<String, Object> account(String userName) {
        Account a = byName(userName);
        if (a == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", a.id);
        m.put("user_name", a.name);
        m.put("user_type", a.type);
        m.put("email", a.email);
        m.put("device_id", a.deviceId);
        m.put("fb_id", a.fbId);
        return m;
    }

    /** True if that user's password is the given one (MD5 hex, as the client sends it). */
    public static synchronized boolean checkPassword(String userName, String md5Hex) {
        Account a = byName(userName);
        return a != null && passwordOk(a, md5Hex);
    }

    /** Copies of all orders, oldest first, with every field (status, user_name, goods_id, ...). */
    public static synchronized List<Map<String, Object>> orders() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JSONObject o : orders.values()) list.add(new LinkedHashMap<>(o));
        return list;
    }

    /** True if the token belongs to a logged-in user. */
    public static synchronized boolean tokenValid(String token) {
        return token != null && tokens.containsKey(token);
    }

    /** True if the card (serial + pin) has been used to pay. */
    public static synchronized boolean cardUsed(String serial, String pin) {
        return usedCards.contains(serial + "\n" + pin);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            JSONObject reply;
            try {
                Map<String, String> p = params(ex);
                String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
                synchronized (SdkServer.class) {
                    reply = route(path, p);
                }
            } catch (Fail f) {
                reply = reply(f.code, f.getMessage());
            } catch (RuntimeException e) {
                reply = reply("1", "Server error: " + e);
            }
            byte[] body = JSON.toJSONString(reply).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject route(String path, Map<String, String> p) {
        switch (path) {
            case "user/regist": return register(p);
            case "user/login": return login(p);
            case "user/guestlogin": return guestLogin(p);
            case "user/fblogin": return facebookLogin(p);
            case "user/autologin": return ok("Logged in", userData(user(p), p.get("token")));
            case "user/logout": user(p); tokens.remove(p.get("token")); return ok("Logged out", null);
            case "user/bindemail": return bindEmail(p);
            case "user/changeemail": return changeEmail(p);
            case "user/changepwd": return changePassword(p);
            case "user/findpwd": return findPassword(p);
            case "user/guestbind": return bindGuest(p);
            case "game/configs": return ok("OK", data.getJSONObject("config"));
            case "channel/all": return channels(null);
            case "channel/allbygoodsid": return channels(need(p, "goods_id"));
            case "test/goods": return ok("OK", data.getJSONObject("goods"));
            case "pay/orders": return createOrder(p);
            case "test/testpay": return testPay(p);
            case "test/mycard":
            case "test/vnpt": return cardPay(p);
            case "test/orderFinish": return finishOrder(p);
            case "pay/verify": return verifyPurchase(p);
            case "pay/orderlist": return orderList(p);
            default: throw new Fail("1", "Unknown path");
        }
    }

    // ---------------------------------------------------------------- users

    private static JSONObject register(Map<String, String> p) {
        String name = need(p, "user_name"), password = need(p, "password"), email = email(p, "email", false);
        if (byName(name) != null) throw new Fail("1", "User name already exists");
        Account a = newAccount("2", name);
        setPassword(a, password);
        a.email = email;
        return ok("Registered", userData(a, newToken(a)));
    }

    private static JSONObject login(Map<String, String> p) {
        Account a = byName(need(p, "user_name"));
        if (a == null || !passwordOk(a, need(p, "password"))) throw new Fail("1", "Wrong user name or password");
        return ok("Logged in", userData(a, newToken(a)));
    }

    private static JSONObject guestLogin(Map<String, String> p) {
        String device = need(p, "device_id");
        Account a = null;
        for (Account x : accounts.values()) if (device.equals(x.deviceId)) a = x;
        if (a == null) {
            a = newAccount("1", null);
            a.name = "Guest" + a.id;
            a.deviceId = device;
        }
        return ok("Logged in", userData(a, newToken(a)));
    }

    private static JSONObject facebookLogin(Map<String, String> p) {
        String fbId = need(p, "fb_id");
        Account a = null;
        for (Account x : accounts.values()) if (fbId.equals(x.fbId)) a = x;
        if (a == null) {
            a = newAccount("3", "fb_" + fbId);
            a.fbId = fbId;
        }
        return ok("Logged in", userData(a, newToken(a)));
    }

    private static JSONObject bindEmail(Map<String, String> p) {
        Account a = user(p);
        checkPassword(a, p);
        a.email = email(p, "email", true);
        return ok("Email bound", userData(a, p.get("token")));
    }

    private static JSONObject changeEmail(Map<String, String> p) {
        Account a = user(p);
        checkPassword(a, p);
        if (a.email.isEmpty() || !a.email.equalsIgnoreCase(p.getOrDefault("email", "")))
            throw new Fail("1", "The current email does not match");
        a.email = email(p, "new_email", true);
        return ok("Email changed", userData(a, p.get("token")));
    }

    private static JSONObject changePassword(Map<String, String> p) {
        Account a = user(p);
        checkPassword(a, p);
        setPassword(a, need(p, "new_password"));
        return ok("Password changed", null);
    }

    private static JSONObject findPassword(Map<String, String> p) {
        Account a = byName(need(p, "user_name"));
        String email = need(p, "email"), password = need(p, "new_password");
        if (a == null || a.email.isEmpty() || !a.email.equalsIgnoreCase(email))
            throw new Fail("1", "User name and email do not match");
        setPassword(a, password);
        return ok("Your password has been reset", null);
    }

    private static JSONObject bindGuest(Map<String, String> p) {
        Account a = user(p);
        if (!"1".equals(a.type) && !"3".equals(a.type)) throw new Fail("1", "Only a guest or Facebook account can be bound");
        String name = need(p, "user_name"), password = need(p, "password"), email = email(p, "email", false);
        if (byName(name) != null) throw new Fail("1", "User name already exists");
        a.name = name;
        a.type = "2";
        a.email = email;
        a.deviceId = a.fbId = null; // the device's next guest or Facebook login makes a new account
        setPassword(a, password);
        return ok("Account bound", userData(a, p.get("token")));
    }

    // ---------------------------------------------------------------- channels and goods

    /** Channel status fields plus the channels selling goodsId (all channels if goodsId is null). */
    private static JSONObject channels(String goodsId) {
        JSONArray all = data.getJSONArray("channels"), payment = new JSONArray();
        if (goodsId != null) {
            Set<String> sellers = new LinkedHashSet<>();
            for (JSONObject item : goodsItems()) if (goodsId.equals(item.getString("goods_id"))) sellers.add(item.getString("channel_id"));
            for (int i = 0; i < all.size(); i++) if (sellers.contains(all.getJSONObject(i).getString("channel_id"))) payment.add(all.get(i));
        } else {
            payment.addAll(all);
        }
        JSONObject d = new JSONObject(true);
        d.putAll(data.getJSONObject("channel_status"));
        d.put("payment", payment);
        return ok("OK", d);
    }

    private static List<JSONObject> goodsItems() {
        List<JSONObject> items = new ArrayList<>();
        for (Object list : data.getJSONObject("goods").values())
            if (list instanceof JSONArray) for (int i = 0; i < ((JSONArray) list).size(); i++) items.add(((JSONArray) list).getJSONObject(i));
        return items;
    }

    private static JSONObject channel(String id) {
        JSONArray all = data.getJSONArray("channels");
        for (int i = 0; i < all.size(); i++) if (id.equals(all.getJSONObject(i).getString("channel_id"))) return all.getJSONObject(i);
        return null;
    }

    // ---------------------------------------------------------------- orders and payments

    private static JSONObject createOrder(Map<String, String> p) {
        Account a;
        if (!p.getOrDefault("token", "").isEmpty()) a = user(p);
        else if ((a = byName(need(p, "user_name"))) == null) throw new Fail("1", "Unknown user");
        String goodsId = need(p, "goods_id"), channelId = p.getOrDefault("channel_id", "");
        JSONObject item = null;
        for (JSONObject x : goodsItems()) {
            if (!goodsId.equals(x.getString("goods_id"))) continue;
            if (channelId.equals(x.getString("channel_id"))) { item = x; break; }
            if (item == null) item = x;
        }
        if (item == null) throw new Fail("1", "Unknown goods");
        if (channelId.isEmpty()) channelId = item.getString("channel_id");
        JSONObject channel = channel(channelId);
        if (channel == null) throw new Fail("1", "Unknown channel");

        JSONObject o = new JSONObject(true);
        o.put("order_id", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%05d", nextOrder++));
        o.put("status", "1");
        o.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        o.put("user_id", a.id);
        o.put("user_name", a.name);
        o.put("channel_id", channelId);
        o.put("channel_name", channel.getString("channel_name"));
        o.put("goods_id", goodsId);
        o.put("goods_name", item.getString("goods_name"));
        o.put("pay_amount", item.getString("pay_amount"));
        o.put("currency_code", item.getString("currency"));
        for (String k : new String[] {"cp_order_id", "cp_callback", "server_id", "server_name", "role_id", "role_name"})
            o.put(k, p.getOrDefault(k, ""));
        orders.put(o.getString("order_id"), o);

        JSONObject goods = new JSONObject(true);
        for (String k : new String[] {"goods_id", "goods_name", "pay_amount", "currency_code"}) goods.put(k, o.get(k));
        JSONObject reply = reply("0", "Order created");
        reply.put("order_id", o.getString("order_id"));
        reply.put("data", goods);
        return reply;
    }

    private static JSONObject testPay(Map<String, String> p) {
        Account a = user(p);
        JSONObject o = order(p);
        if (!a.id.equals(o.getString("user_id"))) throw new Fail("1", "The order belongs to another user");
        unpaid(o);
        String testPassword = data.getString("test_password");
        if (testPassword == null || testPassword.isEmpty() || !testPassword.equals(p.get("password")))
            throw new Fail("1", "Wrong test password");
        if (!sameAmount(p.getOrDefault("price_amount", ""), o.getString("pay_amount")))
            throw new Fail("1", "The amount does not match the order");
        o.put("status", "3");
        o.put("pay_method", "test");
        return ok("Payment completed", null);
    }

    private static JSONObject cardPay(Map<String, String> p) {
        JSONObject o = order(p);
        unpaid(o);
        String serial = need(p, "card_serial"), pin = need(p, "card_pin");
        boolean known = false;
        JSONArray cards = data.getJSONArray("cards");
        for (int i = 0; i < cards.size(); i++) {
            JSONObject c = cards.getJSONObject(i);
            known |= serial.equals(c.getString("serial")) && pin.equals(c.getString("pin"));
        }
        if (!known) throw new Fail("1", "Invalid card serial or PIN");
        if (!usedCards.add(serial + "\n" + pin)) throw new Fail("1", "This card has already been used");
        o.put("status", "2");
        o.put("pay_method", "card");
        o.put("card_serial", serial);
        return ok("Card accepted, the order is paid", null);
    }

    private static JSONObject finishOrder(Map<String, String> p) {
        JSONObject o = order(p);
        switch (o.getString("status")) {
            case "2": o.put("status", "3"); return ok("Goods delivered", null);
            case "3": throw new Fail("1", "The order was already delivered");
            case "1": throw new Fail("1", "The order is not paid");
            default: throw new Fail("1", "The order is closed");
        }
    }

    /** A Google Play purchase of the token's user's unpaid channel-1 order, for that order's goods: paid and delivered. */
    private static JSONObject verifyPurchase(Map<String, String> p) {
        Account a = user(p);
        JSONObject o = order(p);
        if (!a.id.equals(o.getString("user_id"))) throw new Fail("1", "The order belongs to another user");
        if (!"1".equals(o.getString("channel_id"))) throw new Fail("1", "The order is not a Google Play order");
        need(p, "signture");
        // the client URL-encodes the purchase data once more before the form encoding
        JSONObject purchase = JSON.parseObject(decode(need(p, "signture_data")));
        if (purchase == null || !(purchase.getString("packageName") + "_" + o.getString("goods_id")).equals(purchase.getString("productId")))
            throw new Fail("1", "The purchase does not match the order");
        unpaid(o);
        o.put("status", "3");
        o.put("pay_method", "google");
        return ok("Purchase verified", null);
    }

    private static JSONObject orderList(Map<String, String> p) {
        Account a = user(p);
        JSONArray list = new JSONArray();
        for (JSONObject o : orders.values()) if (a.id.equals(o.getString("user_id"))) list.add(o.clone());
        Collections.reverse(list);
        return ok("OK", list);
    }

    private static JSONObject order(Map<String, String> p) {
        JSONObject o = orders.get(need(p, "order_id"));
        if (o == null) throw new Fail("1", "Unknown order");
        return o;
    }

    private static void unpaid(JSONObject o) {
        String s = o.getString("status");
        if ("2".equals(s) || "3".equals(s)) throw new Fail("1", "The order is already paid");
        if (!"1".equals(s)) throw new Fail("1", "The order is closed");
    }

    private static boolean sameAmount(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject reply(String code, String message) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    private static JSONObject ok(String message, Object d) {
        JSONObject r = reply("0", message);
        if (d != null) r.put("data", d);
        return r;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail("1", key + " is required");
        return v;
    }

    private static String email(Map<String, String> p, String key, boolean required) {
        String v = required ? need(p, key).trim() : p.getOrDefault(key, "").trim();
        if (!v.isEmpty() && !v.matches("[^@\\s]+@[^@\\s]+")) throw new Fail("1", "Invalid email");
        return v;
    }

    /** The account of the request's token, else code 9999. */
    private static Account user(Map<String, String> p) {
        String id = tokens.get(p.getOrDefault("token", ""));
        if (id == null) throw new Fail("9999", TOKEN_EXPIRED);
        return accounts.get(id);
    }

    private static Account byName(String name) {
        for (Account a : accounts.values()) if (a.name != null && a.name.equals(name)) return a;
        return null;
    }

    private static Account newAccount(String type, String name) {
        Account a = new Account();
        a.id = String.valueOf(nextUserId++);
        a.type = type;
        a.name = name;
        accounts.put(a.id, a);
        return a;
    }

    private static String newToken(Account a) {
        String t = hex(random(24));
        tokens.put(t, a.id);
        return t;
    }

    private static JSONObject userData(Account a, String token) {
        JSONObject u = new JSONObject(true);
        u.put("user_id", a.id);
        u.put("user_name", a.name);
        u.put("user_type", a.type);
        u.put("token", token);
        u.put("email", a.email);
        return u;
    }

    private static void checkPassword(Account a, Map<String, String> p) {
        if (!passwordOk(a, need(p, "password"))) throw new Fail("1", "Wrong password");
    }

    /** Stores a salted SHA-256 of the client's MD5 hex, never the value itself. */
    private static void setPassword(Account a, String md5Hex) {
        a.salt = hex(random(16));
        a.hash = sha256(a.salt + md5Hex);
    }

    private static boolean passwordOk(Account a, String md5Hex) {
        return a.hash != null && md5Hex != null
                && MessageDigest.isEqual(a.hash.getBytes(UTF_8), sha256(a.salt + md5Hex).getBytes(UTF_8));
    }

    private static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- request parsing

    /** Query string, then the urlencoded form body; for a repeated name the last non-empty value wins. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
        parseUrlEncoded(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        return p;
    }

    private static void put(Map<String, String> p, String key, String value) {
        if (!value.isEmpty() || !p.containsKey(key)) p.put(key, value);
    }

    private static void parseUrlEncoded(String s, Map<String, String> p) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            put(p, decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail("1", "Malformed form data");
        }
    }

    // ---------------------------------------------------------------- data and TLS

    private static JSONObject loadFile() {
        try {
            return parseData(Files.readString(DATA_FILE, UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + DATA_FILE.toAbsolutePath(), e);
        }
    }

    private static JSONObject parseData(String json) {
        JSONObject d = JSON.parseObject(json, Feature.OrderedField);
        if (d == null) throw new IllegalArgumentException("No server data");
        for (String k : new String[] {"config", "channel_status", "goods"}) if (d.getJSONObject(k) == null) d.put(k, new JSONObject(true));
        for (String k : new String[] {"channels", "cards"}) if (d.getJSONArray(k) == null) d.put(k, new JSONArray());
        if (d.getString("test_password") == null) d.put("test_password", "");
        return d;
    }

    /** A fresh self-signed RSA key for CN/SAN api.sdkhost.example, made by keytool in a temp dir deleted at once. */
    private static SSLContext sslContext() throws IOException, GeneralSecurityException, InterruptedException {
        Path dir = Files.createTempDirectory("sdk-server");
        Path file = dir.resolve("server.p12");
        char[] pass = new BigInteger(130, RANDOM).toString(32).toCharArray();
        try {
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                    "-keystore", file.toString(), "-storetype", "PKCS12", "-storepass:env", "SDK_SERVER_PASS", "-noprompt");
            pb.environment().put("SDK_SERVER_PASS", new String(pass));
            pb.redirectErrorStream(true);
            Process keytool = pb.start();
            String out = new String(keytool.getInputStream().readAllBytes(), UTF_8);
            if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                store.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } finally {
            Files.deleteIfExists(file);
            Files.deleteIfExists(dir);
        }
    }
}
