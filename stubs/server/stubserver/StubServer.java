// Stand-in for the app's HTTPS server, for tests and the local start; NOT the real server.
// Serves POST /covid19_btc_live/<name>.php (form field "token" = hex of AES/CBC/PKCS5 over the
// request JSON, as app.net.request.AesCipher.encrypt makes it; replies are hex of AES/CBC/NoPadding
// over the reply JSON padded with spaces, as AesCipher.decrypt reads them; getAppVersion.php replies
// plain JSON) and GET of stored photos under /uploads/, /files/ and /covid19_btc_live/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.Store.s;

public final class StubServer {
    private static final byte[] KEY = "REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "1234567890123456".getBytes(StandardCharsets.UTF_8);
    private static final String BASE = "/covid19_btc_live/";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpsServer server;
    private static ExecutorService executor;
    private static Store store;

    private StubServer() {
    }

    public static synchronized void start() {
        if (server != null) return;
        try {
            if (store == null) {
                String path = System.getProperty("stub.data", "stubs/server/data.json");
                store = new Store(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
            }
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore ks = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::handle);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    /** The OTP last "sent" to that number, or null. */
    public static String lastOtp(String mobile) {
        Store st = store;
        if (st == null) return null;
        synchronized (st) {
            return st.otps.get(mobile);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stub server listening on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("POST") && path.startsWith(BASE) && path.endsWith(".php")) {
                String name = path.substring(BASE.length(), path.length() - 4);
                Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                JSONObject reply;
                Store st = store;
                synchronized (st) {
                    reply = call(st, name, form, ex.getRemoteAddress().getAddress().getHostAddress());
                }
                if (reply == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else if (name.equals("getAppVersion")) {
                    send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/plain; charset=UTF-8", encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8));
                }
            } else if (method.equals("GET") || method.equals("HEAD")) {
                byte[] photo = null;
                for (String prefix : new String[]{"/uploads/", "/files/", BASE}) {
                    if (path.startsWith(prefix) && path.length() > prefix.length()) {
                        Store st = store;
                        synchronized (st) {
                            photo = st.files.get(path.substring(prefix.length()));
                        }
                    }
                }
                if (photo == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "image/png", photo);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", new byte[0]);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    // ---- crypto (as AesCipher) ----

    static String decrypt(String hex) throws Exception {
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new String(c.doFinal(in), StandardCharsets.UTF_8);
    }

    static String encrypt(String json) throws Exception {
        byte[] raw = json.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(raw.length + 15) / 16 * 16];
        java.util.Arrays.fill(padded, (byte) ' ');
        System.arraycopy(raw, 0, padded, 0, raw.length);
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        StringBuilder sb = new StringBuilder();
        for (byte b : c.doFinal(padded)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    // ---- endpoints ----

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Status", "true");
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("Status", "false").put("Description", message);
    }

    private static int num(JSONObject r, String key, int def) {
        try {
            return Math.max(0, Integer.parseInt(s(r, key).trim()));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Newest first, the slice [offset, offset+limit) of the rows that match. */
    private static JSONArray page(List<JSONObject> rows, Keep keep, JSONObject r, Render render) throws JSONException {
        List<JSONObject> hits = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) if (keep.test(rows.get(i))) hits.add(rows.get(i));
        int from = Math.min(num(r, "offset", 0), hits.size());
        int to = Math.min(hits.size(), from + num(r, "limit", 50));
        JSONArray out = new JSONArray();
        for (JSONObject o : hits.subList(from, to)) out.put(render.apply(o));
        return out;
    }

    /** Decodes an image field (Android Base64.DEFAULT, with line breaks); null when empty. */
    private static byte[] image(Map<String, String> form) {
        String b64 = form.get("image");
        if (b64 == null || b64.trim().isEmpty()) return null;
        return Base64.getMimeDecoder().decode(b64);
    }

    /** Reply JSON for endpoint {@code name}, or null for an unknown endpoint. */
    private static JSONObject call(Store st, String name, Map<String, String> form, String ip) throws JSONException {
        if (!ENDPOINTS.contains(name)) return null;
        JSONObject r;
        try {
            r = new JSONObject(decrypt(form.getOrDefault("token", "")));
        } catch (Exception e) {
            return fail("Invalid request token");
        }
        switch (name) {
            case "registerMobile": {
                String mobile = s(r, "mobile");
                if (!mobile.matches("\\d{10}")) return fail("Mobile number must be 10 digits");
                String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
                st.otps.put(mobile, otp);
                System.out.println("SMS to " + mobile + ": your OTP is " + otp);
                return ok().put("Description", "OTP sent to " + mobile);
            }
            case "otpVerification": {
                String mobile = s(r, "mobile");
                String otp = st.otps.get(mobile);
                if (otp == null || !otp.equals(s(r, "otp").trim())) return fail("Invalid OTP");
                JSONObject u = st.userByMobile(mobile);
                if (u == null) return ok().put("Description", "New User");
                return ok().put("Description", "Existing User").put("Details", new JSONArray().put(st.userJson(u)));
            }
            case "saveProfile": {
                String mobile = s(r, "mobile");
                if (!mobile.matches("\\d{10}")) return fail("Mobile number must be 10 digits");
                JSONObject u = st.userByMobile(mobile);
                if (u == null) {
                    u = new JSONObject().put("user_id", String.valueOf(st.nextUser++)).put("mobile", mobile)
                            .put("role", "public").put("user_image", "").put("hpc", "").put("lac", "").put("ps", "");
                    st.users.put(u.getString("user_id"), u);
                }
                for (String k : new String[]{"name", "address", "profession", "email", "gender", "age", "dist_id"})
                    u.put(k, s(r, k));
                JSONObject d = new JSONObject();
                for (String k : new String[]{"user_id", "name", "address", "profession", "email", "gender", "age",
                        "role", "user_image", "dist_id"}) d.put(k, s(u, k));
                return ok().put("Description", "Profile saved").put("Details", new JSONArray().put(d));
            }
            case "checkUser": {
                JSONObject u = st.users.get(s(r, "user_id"));
                if (u == null || !s(u, "mobile").equals(s(r, "mobile")) || s(u, "blocked").equals("true"))
                    return fail("User Blocked/User Not Exist").put("UserExist", "false");
                return ok().put("UserExist", "true").put("Details", new JSONArray().put(st.userJson(u)))
                        .put("VersionDetails", st.versionArray());
            }
            case "getAppVersion":
                return ok().put("Description", st.versionArray());
            case "getMasterData": {
                JSONArray cats = new JSONArray();
                JSONArray t = st.table("complaint_categories");
                for (int i = 0; i < t.length(); i++)
                    cats.put(new JSONObject().put("categ_name", s(t.getJSONObject(i), "categ_name"))
                            .put("categ_id", s(t.getJSONObject(i), "categ_id")));
                return ok().put("ComplaintCategory", cats);
            }
            case "savePost": {
                if (s(r, "post_title").trim().isEmpty()) return fail("Post title is required");
                byte[] photo;
                try {
                    photo = image(form);
                } catch (IllegalArgumentException e) {
                    return fail("Invalid image");
                }
                String id = String.valueOf(st.nextPost++);
                String file = photo == null ? "" : "post_" + id + ".png";
                if (photo != null) st.files.put(file, photo);
                JSONObject p = new JSONObject().put("post_id", id).put("image_url", file).put("video_url", "")
                        .put("posted_date_time", Store.now()).put("posted_user_id", s(r, "posted_user"))
                        .put("posted_ip", ip).put("comments", new JSONArray())
                        .put("post_type", s(r, "post_type").isEmpty() ? "COMPLAINT" : s(r, "post_type"));
                for (String k : new String[]{"post_title", "post_description", "lat_longs", "is_complaint_post",
                        "complaint_category", "dist_id", "is_public"}) p.put(k, s(r, k));
                st.posts.add(p);
                return ok().put("Description", "Complaint posted successfully");
            }
            case "getAllPosts": {
                String user = s(r, "user_id");
                boolean mine = s(r, "callfrom").equals("my");
                JSONArray rows = page(st.posts, p -> !mine || s(p, "posted_user_id").equals(user), r, st::postJson);
                return ok().put("RateCount", String.valueOf(rows.length())).put("Description", rows);
            }
            case "getPostsById":
            case "managePost": {
                JSONObject post = null;
                for (JSONObject p : st.posts) if (s(p, "post_id").equals(s(r, "post_id"))) post = p;
                if (post == null) return fail("Post not found");
                if (name.equals("getPostsById")) return ok().put("Description", new JSONArray().put(st.postJson(post)));
                if (!s(r, "operation").equals("comment")) return fail("Unknown operation");
                if (s(r, "comment").trim().isEmpty()) return fail("Comment is empty");
                post.getJSONArray("comments").put(new JSONObject().put("comm_id", String.valueOf(st.nextComment++))
                        .put("comment_time", Store.now()).put("comment_text", s(r, "comment"))
                        .put("commented_user", s(r, "user_id")));
                return ok().put("Description", new JSONArray().put(st.postJson(post)))
                        .put("UpdateMessage", "Comment added successfully");
            }
            case "addAssistedVote": {
                if (s(r, "v_serial").trim().isEmpty()) return fail("Voter serial number is required");
                byte[] photo;
                try {
                    photo = image(form);
                } catch (IllegalArgumentException e) {
                    return fail("Invalid image");
                }
                if (photo == null) return fail("Voter photo is required");
                String id = String.valueOf(st.nextVote++);
                String file = "asd_" + id + ".png";
                st.files.put(file, photo);
                st.votes.add(new JSONObject().put("id", id).put("voters_serial", s(r, "v_serial")).put("image_url", file)
                        .put("voters_remarks", s(r, "remarks")).put("hpc_no", s(r, "hpc")).put("lac_no", s(r, "lac"))
                        .put("ps_no", s(r, "ps")).put("dist_id", s(r, "dist_id")).put("entry_datetime", Store.now())
                        .put("posted_user", s(r, "posted_user")).put("mobile", s(r, "mobile")));
                return ok().put("Description", "Assisted voter recorded successfully");
            }
            case "getAssistedVote": {
                String lac = s(r, "lac_no"), ps = s(r, "ps_no"), user = s(r, "posted_user");
                // Officers above the polling station (DEO, RO, CEO) see the votes of the PS they asked for.
                boolean all = s(r, "callfrom").equals("all")
                        || Arrays.asList("DEO", "RO", "CEO").contains(s(st.users.get(user), "role"));
                JSONArray rows = page(st.votes, v -> all ? s(v, "lac_no").equals(lac) && s(v, "ps_no").equals(ps)
                        : s(v, "posted_user").equals(user), r, st::voteJson);
                return ok().put("RateCount", String.valueOf(rows.length())).put("Description", rows);
            }
            case "getDashboard": {
                JSONObject u = st.users.get(s(r, "user_id"));
                String role = or(s(r, "role"), s(u, "role")), dist = or(s(r, "dist_id"), s(u, "dist_id"));
                String lac = or(s(r, "lac"), s(u, "lac")), ps = or(s(r, "ps"), s(u, "ps"));
                String user = s(r, "user_id");
                Keep area;
                switch (role) {
                    case "PRO": case "PO1": area = v -> s(v, "lac_no").equals(lac) && s(v, "ps_no").equals(ps); break;
                    case "RO": area = v -> s(v, "lac_no").equals(lac); break;
                    case "DEO": area = v -> st.voteDist(v).equals(dist); break;
                    case "CEO": area = v -> true; break;
                    default: area = v -> false;
                }
                JSONArray districts = new JSONArray();
                JSONArray t = st.table("districts");
                for (int i = 0; i < t.length(); i++) {
                    String d = s(t.getJSONObject(i), "dist_id");
                    districts.put(new JSONObject().put("dist_no", d).put("district_name", s(t.getJSONObject(i), "dist_name"))
                            .put("count", count(st.votes, v -> st.voteDist(v).equals(d))));
                }
                JSONArray lacs = new JSONArray();
                t = st.table("lacs");
                for (int i = 0; i < t.length(); i++) {
                    JSONObject l = t.getJSONObject(i);
                    if (!s(l, "dist_id").equals(s(r, "dist_id"))) continue;
                    lacs.put(new JSONObject().put("lac_no", s(l, "lac_no")).put("ac_name", s(l, "ac_name"))
                            .put("count", count(st.votes, v -> s(v, "lac_no").equals(s(l, "lac_no")))));
                }
                return ok().put("SelfAssist", count(st.votes, v -> s(v, "posted_user").equals(user)))
                        .put("Assist", count(st.votes, area)).put("District_Wise", districts).put("LAC_Wise", lacs);
            }
            case "getPSCount": {
                String lac = or(s(r, "lac"), s(st.users.get(s(r, "user_id")), "lac"));
                JSONArray out = new JSONArray();
                JSONArray t = st.table("ps");
                for (int i = 0; i < t.length(); i++) {
                    JSONObject p = t.getJSONObject(i);
                    if (!s(p, "lac_no").equals(lac)) continue;
                    out.put(new JSONObject().put("ps_no", s(p, "ps_no")).put("ps_name", s(p, "ps_name"))
                            .put("count", count(st.votes, v -> s(v, "lac_no").equals(lac) && s(v, "ps_no").equals(s(p, "ps_no")))));
                }
                return ok().put("ps_wise", out);
            }
            default:
                return null;
        }
    }

    private static final List<String> ENDPOINTS = java.util.Arrays.asList("registerMobile", "otpVerification",
            "saveProfile", "checkUser", "getAppVersion", "getMasterData", "savePost", "getAllPosts", "getPostsById",
            "managePost", "addAssistedVote", "getAssistedVote", "getDashboard", "getPSCount");

    /** A row filter and a row renderer that may throw as Android's org.json does. */
    private interface Keep {
        boolean test(JSONObject o) throws JSONException;
    }

    private interface Render {
        JSONObject apply(JSONObject o) throws JSONException;
    }

    private static String or(String a, String b) {
        return a.trim().isEmpty() ? b : a;
    }

    private static String count(List<JSONObject> rows, Keep keep) throws JSONException {
        int n = 0;
        for (JSONObject o : rows) if (keep.test(o)) n++;
        return String.valueOf(n);
    }
}
