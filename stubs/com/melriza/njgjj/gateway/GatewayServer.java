// Stand-in for the fund centre's gateway server, which cannot be had: a small HTTP server on
// 127.0.0.1 that serves the app's gateway operations for real from the seed data in seed.json
// (accounts, news, messages, function groups, latest release), keeping what changes (passwords,
// tokens, SMS codes, face bizNos) in memory while it runs. Plain JVM only, nothing Android.
package com.melriza.njgjj.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melriza.njgjj.launcher.MockLauncherActivityAgent;
import com.melriza.njgjj.launcher.util.AesUtil;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wire protocol: POST base + "mpaas/" + op with the request bean as JSON
 * ({"applicationid": ..., "allparams": RSA text}); allparams holds the JSON the screen built, whose
 * "ybmapMessage" (and the face fields "fullName", "bodyCardNumber") are AES text. The answer is
 * {"allmsg": text}, text being the reply JSON RSA-encrypted for the app's decryptByPrivateKey, or the
 * plain JSON for the operations the screens read as plain JSON.
 */
public final class GatewayServer {

    private static final List<String> OPS = Arrays.asList("ggdl01", "ggdl02", "ggsygn01", "ggsygn02", "ggxwzx01",
            "ggxxzx01", "ggzxzx01", "ggzxzx02", "ggrlsb01", "ggrlsb02", "dpdlmmxg01", "ggdlmmxg01", "ggdlmmxg02",
            "ggfsyzm", "ggdlmmxg03");
    private static final List<String> PLAIN_OPS = Arrays.asList("ggdlmmxg01", "ggdlmmxg02", "ggdlmmxg03", "ggfsyzm");
    private static final String TOKEN_ENDED = "ERR00029";

    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject seed;
    private final SecureRandom random = new SecureRandom();

    // What changes while it runs. All reads and writes happen under synchronized(this).
    private final Map<String, JSONObject> accounts = new HashMap<>();   // certinum -> account (with "password")
    private final Map<String, String> tokens = new HashMap<>();         // __token -> certinum
    private final Map<String, String> smsCodes = new HashMap<>();       // sjhm -> latest code
    private final Map<String, String> bizNos = new HashMap<>();         // bizNo -> certinum + "|" + name
    private final Map<String, String> nextAnswers = new HashMap<>();    // op -> text a test gave for its next call

    private GatewayServer(int port) throws IOException {
        seed = loadSeed();
        for (Object o : seed.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            accounts.put(account.getString("certinum"), account);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "gateway-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static GatewayServer start(int port) throws IOException {
        return new GatewayServer(port);
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The latest SMS code issued for this phone number (there is no SMS here), or null. */
    public synchronized String lastSmsCode(String sjhm) {
        return smsCodes.get(sjhm);
    }

    /** The text of the next answer to op, sent in its usual form; the operation itself doesn't run (a test sets it). */
    public synchronized void answerNext(String op, String text) {
        nextAnswers.put(op, text);
    }

    /** The latest-release record the upgrade check is answered from; a test may change it ("version", "forced"). */
    public JSONObject release() {
        return seed.getJSONObject("release");
    }

    /** Runs alone: port from -Dnjgjj.gateway (a port or a base URL), else 8765. */
    public static void main(String[] args) throws IOException {
        String setting = System.getProperty("njgjj.gateway", "");
        int port = 8765;
        if (setting.matches("\\d+")) {
            port = Integer.parseInt(setting);
        } else if (!setting.isEmpty() && URI.create(setting).getPort() > 0) {
            port = URI.create(setting).getPort();
        }
        GatewayServer server = start(port);
        System.out.println("Gateway stand-in running at " + server.baseUrl());
    }

    private static JSONObject loadSeed() throws IOException {
        try (InputStream in = GatewayServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("com/melriza/njgjj/gateway/seed.json is not on the class path (stubs/ must be a resource dir)");
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && path.startsWith("mpaas/")) {
                mpaas(ex, path.substring("mpaas/".length()));
            } else if ("POST".equals(method)) {
                ggjySubmit(ex, path);
            } else if ("GET".equals(method) && path.equals("upgrade/latest")) {
                JSONObject release = seed.getJSONObject("release").clone();
                release.put("downloadURL", baseUrl() + "download/" + release.remove("file"));
                send(ex, 200, "application/json; charset=utf-8", release.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.startsWith("download/")) {
                byte[] payload = new byte[64 * 1024];
                for (int i = 0; i < payload.length; i++) {
                    payload[i] = (byte) (i * 31 + 7);
                }
                send(ex, 200, "application/vnd.android.package-archive", payload);
            } else if ("GET".equals(method) && path.startsWith("files/")) {
                // any file name: a 1x1 PNG
                send(ex, 200, "image/png", Base64.getDecoder().decode(
                        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
            } else if ("GET".equals(method) && path.equals("debug/smscode")) {
                String code = lastSmsCode(query(ex, "sjhm"));
                if (code == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "no code issued".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/plain; charset=utf-8", code.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void mpaas(HttpExchange ex, String op) throws Exception {
        if (!OPS.contains(op)) {
            send(ex, 404, "text/plain", ("unknown operation " + op).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject in;
        JSONObject map;
        try {
            JSONObject bean = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            in = JSON.parseObject(RSAEncrypt.decryptByPrivateKey(bean.getString("allparams")));
            String ybmap = in.getString("ybmapMessage");
            map = ybmap == null || ybmap.isEmpty() ? new JSONObject() : JSON.parseObject(aes(ybmap));
        } catch (Exception e) {
            System.out.println("[gateway] " + op + ": unreadable request: " + e);
            send(ex, 400, "text/plain", "unreadable request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String text;
        synchronized (this) {
            text = nextAnswers.remove(op);
            if (text == null) {
                JSONObject out = operation(op, in, map);
                System.out.println("[gateway] " + op + " -> " + out.getString("recode") + " " + out.getString("msg"));
                text = out.toJSONString();
            }
        }
        reply(ex, PLAIN_OPS.contains(op) ? text : RSAEncrypt.encryptByPublicKey(text));
    }

    /** Any other POST path: a page's para JSON (GgjySubmitUtils -> NetManager). allmsg is plain JSON. */
    private void ggjySubmit(HttpExchange ex, String path) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JSONObject out = body.isEmpty() ? fail("999999", "提交内容为空") : ok("提交成功");
        out.put("ywlsh", body.isEmpty() ? "" : "YW" + System.currentTimeMillis());
        System.out.println("[gateway] submit " + path + " -> " + out.getString("recode"));
        reply(ex, out.toJSONString());
    }

    /** {"allmsg": text}, the body every answer to a POST has. */
    private static void reply(HttpExchange ex, String allmsg) throws IOException {
        JSONObject reply = new JSONObject();
        reply.put("allmsg", allmsg);
        send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String query(HttpExchange ex, String name) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- operations

    /** in = the decrypted allparams JSON, map = its decrypted ybmapMessage; op is one of OPS. */
    private JSONObject operation(String op, JSONObject in, JSONObject map) {
        switch (op) {
            case "ggdl01":
                return login(in, map);
            case "ggdl02":
                tokens.remove(token(in));
                return ok("退出成功");
            case "ggsygn01":
                return withResult(ok("成功"), seed.getJSONArray("1".equals(in.getString("isHomePage")) ? "home" : "hall"));
            case "ggsygn02": {
                JSONObject account = loggedIn(in);
                if (account == null) {
                    return fail(TOKEN_ENDED, "登录已失效，请重新登录");
                }
                return withResult(ok("成功"), seed.getJSONArray(hasLoan(account) ? "homeUser" : "homeUserNoLoan"));
            }
            case "ggxwzx01":
                return news(in);
            case "ggxxzx01":
                return messages(in);
            case "ggzxzx02": {
                JSONObject out = ok("成功");
                out.put("zxzxForwardFlg", seed.getString("zxzxForwardFlg"));
                return out;
            }
            case "ggzxzx01":
                return consult(in);
            case "ggrlsb01":
                return faceStart(in);
            case "ggrlsb02":
                return faceResult(in);
            case "dpdlmmxg01":
            case "ggdlmmxg01":
                return changePassword(in, map);
            case "ggdlmmxg02":
                return resetLookup(map);
            case "ggfsyzm":
                return sendSmsCode(map);
            default: // "ggdlmmxg03"
                return resetSubmit(map);
        }
    }

    /** rkflag "1": certinum + pwd; "0": accname + certinum (face, fingerprint, city app). */
    private JSONObject login(JSONObject in, JSONObject map) {
        JSONObject account = accounts.get(upper(map.getString("certinum")));
        if ("1".equals(map.getString("rkflag"))) {
            if (account == null) {
                return fail("ERR00001", "该身份证号未开通住房公积金账户");
            }
            if (!account.getString("password").equals(map.getString("pwd"))) {
                return fail("ERR00002", "登录密码错误，请重新输入");
            }
        } else if (account(map.getString("certinum"), map.getString("accname")) == null) {
            return fail("ERR00003", "姓名与身份证号不一致，或该用户未开通住房公积金账户");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.getString("certinum"));
        JSONObject out = ok("登录成功");
        out.putAll(account);
        out.remove("password");
        out.put("__token", token);
        return out;
    }

    /** classification (1410, 1420, 1430, 1440), pagenum from 0, pagerows. */
    private JSONObject news(JSONObject in) {
        JSONArray all = seed.getJSONObject("news").getJSONArray(in.getString("classification"));
        int rows = in.getIntValue("pagerows");
        return withResult(ok("成功"), page(all, in.getIntValue("pagenum") * rows, rows));
    }

    /** Newest first; pageNum from 1, pageSize. isReadCount: the unread count for a logged-in user. */
    private JSONObject messages(JSONObject in) {
        JSONArray all = seed.getJSONArray("messages");
        int size = in.getIntValue("pageSize");
        JSONObject out = ok("成功");
        out.put("resultpub", page(all, (in.getIntValue("pageNum") - 1) * size, size));
        out.put("isReadCount", loggedIn(in) == null ? 0 : all.size());
        return out;
    }

    /** The question arrives in allparams' "question"; the answer by keyword. */
    private JSONObject consult(JSONObject in) {
        String question = in.getString("question");
        if (question.trim().isEmpty()) {
            return fail("ERR00041", "请输入您要咨询的问题");
        }
        String answer = seed.getString("faqDefault");
        search:
        for (Object o : seed.getJSONArray("faq")) {
            JSONObject faq = (JSONObject) o;
            for (Object keyword : faq.getJSONArray("keywords")) {
                if (question.contains(keyword.toString())) {
                    answer = faq.getString("answer");
                    break search;
                }
            }
        }
        JSONObject out = ok("成功");
        out.put("answer", answer);
        return out;
    }

    /** fullName + bodyCardNumber (AES) must belong to an account: issues bizNo and certifyUrl. */
    private JSONObject faceStart(JSONObject in) {
        String name = aes(in.getString("fullName")).trim();
        String certinum = upper(aes(in.getString("bodyCardNumber")));
        if (account(certinum, name) == null) {
            return fail("ERR00051", "姓名与身份证号不一致，或该用户未开通住房公积金账户");
        }
        String bizNo = "RLSB" + UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase();
        bizNos.put(bizNo, certinum + "|" + name);
        JSONObject out = ok("成功");
        out.put("bizNo", bizNo);
        out.put("certifyUrl", baseUrl() + "face/certify?bizNo=" + bizNo);
        return out;
    }

    /** passed "true" only for a bizNo ggrlsb01 issued for the same name and ID number. */
    private JSONObject faceResult(JSONObject in) {
        String bizNo = str(in.getString("bizNo"));
        String person = upper(aes(in.getString("bodyCardNumber"))) + "|" + aes(in.getString("fullName")).trim();
        JSONObject out = ok("成功");
        out.put("bizNo", bizNo);
        out.put("passed", String.valueOf(person.equals(bizNos.get(bizNo))));
        return out;
    }

    /** dpdlmmxg01 (first change) and ggdlmmxg01 (change): token and old password checked. */
    private JSONObject changePassword(JSONObject in, JSONObject map) {
        JSONObject account = loggedIn(in);
        if (account == null) {
            return fail(TOKEN_ENDED, "登录已失效，请重新登录");
        }
        if (!account.getString("password").equals(map.getString("oldrecord"))) {
            return fail("ERR00011", "原密码不正确，请重新输入");
        }
        if (str(map.getString("newrecord")).isEmpty()) {
            return fail("ERR00012", "新密码不能为空");
        }
        account.put("password", map.getString("newrecord"));
        return ok("密码修改成功");
    }

    /** accname + certinum -> the reserved phone number and the account number. */
    private JSONObject resetLookup(JSONObject map) {
        JSONObject account = account(map.getString("certinum"), map.getString("accname"));
        if (account == null) {
            return fail("ERR00021", "未查询到该用户信息，请核对姓名和身份证号");
        }
        JSONObject out = ok("成功");
        out.put("sjhm", account.getString("sjhm"));
        out.put("accnum", account.getString("accnum"));
        return out;
    }

    /** grzh + sjhm (the reserved phone): issues a 6-digit code, logged instead of sent. */
    private JSONObject sendSmsCode(JSONObject map) {
        JSONObject account = byAccnum(map.getString("grzh"));
        String sjhm = str(map.getString("sjhm"));
        if (account == null || !account.getString("sjhm").equals(sjhm)) {
            return fail("ERR00031", "手机号码与预留手机号码不一致");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(sjhm, code);
        System.out.println("[gateway] SMS code for " + sjhm + ": " + code);
        return ok("验证码已发送");
    }

    /** rkflag "0": the SMS code must be the latest issued; "1": a face check issued for that person. */
    private JSONObject resetSubmit(JSONObject map) {
        JSONObject account = byAccnum(map.getString("grzh"));
        if (account == null) {
            return fail("ERR00032", "未查询到该账户");
        }
        String rkflag = map.getString("rkflag");
        String sjhm = account.getString("sjhm");
        String person = account.getString("certinum") + "|" + account.getString("accname");
        if ("0".equals(rkflag)) {
            String code = smsCodes.get(sjhm);
            if (code == null || !code.equals(str(map.getString("sms_rspmsg")).trim())) {
                return fail("ERR00033", "短信验证码错误，请重新输入");
            }
        } else if ("1".equals(rkflag)) {
            if (!bizNos.containsValue(person)) {
                return fail("ERR00034", "人脸识别未通过，请先完成刷脸验证");
            }
        } else {
            return fail("ERR00035", "请先获取短信验证码或完成刷脸验证");
        }
        if (str(map.getString("newrecord")).isEmpty()) {
            return fail("ERR00012", "新密码不能为空");
        }
        account.put("password", map.getString("newrecord"));
        smsCodes.remove(sjhm);
        bizNos.values().removeIf(person::equals);
        return ok("密码重置成功");
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject loggedIn(JSONObject in) {
        String certinum = tokens.get(token(in));
        return certinum == null ? null : accounts.get(certinum);
    }

    private static String token(JSONObject in) {
        return str(in.getString("__token")).isEmpty() ? str(in.getString("token")) : in.getString("__token");
    }

    /** The account of that ID number if it is held under that name, else null. */
    private JSONObject account(String certinum, String accname) {
        JSONObject account = accounts.get(upper(certinum));
        return account != null && account.getString("accname").equals(str(accname).trim()) ? account : null;
    }

    private JSONObject byAccnum(String accnum) {
        for (JSONObject account : accounts.values()) {
            if (account.getString("accnum").equals(accnum)) {
                return account;
            }
        }
        return null;
    }

    private static boolean hasLoan(JSONObject account) {
        return !str(account.getString("loanaccnum")).isEmpty();
    }

    private static JSONArray page(JSONArray all, int from, int rows) {
        JSONArray page = new JSONArray();
        for (int i = from; i < all.size() && i < from + rows; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JSONObject withResult(JSONObject out, JSONArray result) {
        out.put("result", result);
        return out;
    }

    private static String aes(String text) {
        return text == null || text.isEmpty() ? "" : AesUtil.decrypt(text, MockLauncherActivityAgent.AES_KEY);
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String upper(String s) {
        return str(s).trim().toUpperCase();
    }

    private static JSONObject ok(String msg) {
        return fail("000000", msg);
    }

    private static JSONObject fail(String recode, String msg) {
        JSONObject out = new JSONObject();
        out.put("recode", recode);
        out.put("msg", msg);
        return out;
    }
}
