package com.manbu.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend server, which can't be had here: a small HTTPS server on this
 * machine that keeps its data in memory and answers each endpoint the app calls, at the path and
 * in the shape the app reads. Requests made through RequestHelper carry a signed query
 * (loginUserID, timeStamp, api_Token); the server checks api_Token as the app computes it, and
 * answers 403 to a token that a newer login replaced.
 *
 * Start: see the README. Arguments: none; the port comes from the setting manbu.prod.host
 * (host:port, default localhost:18443), the key from target/stub-server.jks (made by the build).
 */
public class StubServer {

    /** The app's client secret, as ApiUrls.apiKey holds it. */
    static final String API_KEY = "manbu-patient-client";

    final String host;
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> usersByPhone = new HashMap<String, User>();
    final Map<String, User> usersById = new HashMap<String, User>();
    private final Map<String, String> loginNonces = new HashMap<String, String>();
    private final Map<String, String> passwordCodes = new HashMap<String, String>();
    private final Set<String> registerCodes = new HashSet<String>();
    private int nextId = 1000;

    /** Uploaded files by id, and the file part of the multipart request a thread is handling. */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<Thread, byte[]> uploads = new HashMap<Thread, byte[]>();
    final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    /** Each doctor's weekly outpatient half-days ("1am" is Monday morning), as the operators set them. */
    final Map<String, List<String>> clinics = new HashMap<String, List<String>>();
    String latestVersion = "1.0";
    boolean forceUpdate;
    List<Object> latestNotes = new ArrayList<Object>();

    static class User {
        String userId, illnessId, phone, password, identityCard, apiToken, groupId = "";
        String hotline = "", doctorId = "", doctorName = "", assistantId = "", assistantName = "";
        String urineWay = "1", waterWay = "1", dailyRemind = "0";
        final List<Map<String, Object>> recipes = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> sheets = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> medicines = new ArrayList<Map<String, Object>>();
        final Map<String, Map<String, Object>> reminders = new HashMap<String, Map<String, Object>>();
        final List<Map<String, Object>> dutyNumbers = new ArrayList<Map<String, Object>>();
        final Map<String, String> dutyCodes = new HashMap<String, String>();
        final List<Object> calls = new ArrayList<Object>();
        final List<Map<String, Object>> family = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> appointments = new ArrayList<Map<String, Object>>();
        final List<Object> reports = new ArrayList<Object>();
        final List<Object> lessons = new ArrayList<Object>();
        final Map<String, String> inviteCodes = new HashMap<String, String>();
        byte[] photo;
        double balance;
        final List<Object> prescriptions = new ArrayList<Object>();
        final Set<String> oldTokens = new HashSet<String>();
        final Map<String, Object> profile = new LinkedHashMap<String, Object>();
        final List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
        final Map<String, Object> thresholds = new LinkedHashMap<String, Object>();
        final Map<String, Integer> historyAnswers = new HashMap<String, Integer>();
        final Map<String, Map<String, Object>> days = new HashMap<String, Map<String, Object>>();
    }

    StubServer(String host) {
        this.host = host;
        for (String[] d : Care.DOCTORS) {
            clinics.put(d[0], java.util.Arrays.asList(d[7].split(",")));
        }
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("manbu.prod.host", "localhost:18443");
        int port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
        String keystore = System.getProperty("manbu.stub.keystore", "target/stub-server.jks");
        final StubServer server = new StubServer(host);
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyStore ks = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(keystore);
        ks.load(in, "changeit".toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        https.start();
        System.out.println("stub server on https://" + host);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> form = new HashMap<String, String>(query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            form.putAll(parseForm(new String(body, "UTF-8")));
        } else {
            byte[] file = Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), form);
            synchronized (this) {
                uploads.put(Thread.currentThread(), file);
            }
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/illness/api/headImageDownload")) {
            byte[] bytes;
            synchronized (this) {
                User owner = usersById.get(stripPrefix(query.get("loginUserID")));
                bytes = owner == null ? null : owner.photo;
            }
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            if (bytes != null) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
            return;
        }
        if (path.startsWith("/files/")) {
            byte[] bytes;
            synchronized (this) {
                bytes = files.get(path.substring(7));
            }
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            if (bytes != null) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
            return;
        }
        String reply;
        synchronized (this) {
            reply = answer(exchange.getRequestURI().getPath(), form, query);
        }
        byte[] out = (reply == null ? "{\"result\":\"404\"}" : reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The reply to one request, or null for a path the server doesn't know. */
    String answer(String path, Map<String, String> p, Map<String, String> query) {
        // Unsigned session endpoints.
        if (path.equals("/public/api/getToken")) {
            return getToken(p.get("loginName"));
        } else if (path.equals("/public/api/login")) {
            return login(p);
        } else if (path.equals("/public/api/getChangePwdCode")) {
            return changePasswordCode(p.get("phoneNumber"));
        } else if (path.equals("/public/api/retrievePassword")) {
            return retrievePassword(p);
        } else if (path.equals("/public/api/getIdentifyingCode")) {
            return identifyingCode();
        } else if (path.equals("/public/api/register")) {
            return register(p);
        } else if (path.equals("/public/api/checkUpdate")) {
            return Home.update(this, p.get("version"));
        } else if (path.startsWith("/page/") || path.equals("/public/api/getQuestionURL")) {
            return "<html><body><p>" + path + "</p></body></html>";
        } else if (path.equals("/stub/admin")) {
            return admin(p);
        }
        // Everything else is signed.
        User user = usersById.get(stripPrefix(query.get("loginUserID")));
        String token = query.get("api_Token");
        String stamp = query.get("timeStamp");
        if (user == null || token == null || stamp == null) {
            return json("result", "401", "msg", "not logged in");
        }
        if (!token.equals(sha256(API_KEY + user.apiToken + stamp))) {
            for (String old : user.oldTokens) {
                if (token.equals(sha256(API_KEY + old + stamp))) {
                    return json("result", "403", "msg", "logged in elsewhere");
                }
            }
            return json("result", "401", "msg", "bad token");
        }
        String illnessId = query.get("illnessID");
        if (illnessId != null && !illnessId.equals(user.illnessId) && !illnessId.equals("null")) {
            User patient = patientOf(user);
            if (patient == null || !illnessId.equals(patient.illnessId)) {
                return json("result", "407", "msg", "not bound to this patient");
            }
            if (WRITES.contains(path) && "0".equals(Family.member(patient, user.phone).get("isDeal"))) {
                return json("result", "408", "msg", "no right");
            }
            return signed(path, p, patient);
        }
        return signed(path, p, user);
    }

    /** The requests that change a patient's data, which a family member needs the right for. */
    static final List<String> WRITES = java.util.Arrays.asList("/illness/api/addSign", "/illness/api/dealBpInfo",
            "/illness/api/deleteBP", "/illness/api/addUrine", "/illness/api/addDrinkWater", "/illness/api/addDialysateRecord",
            "/illness/api/deleteDialysate", "/illness/api/addRecipes", "/illness/api/updateRecipe", "/illness/api/deleteRecipe",
            "/illness/api/addMedical", "/illness/api/setMedicineReminds", "/illness/api/setDailyReminder",
            "/illness/api/saveBaseInfo", "/illness/api/headImageUpload", "/illness/api/laboratoryImageUpload");

    /** The patient whose family this user belongs to, if any. */
    User patientOf(User user) {
        for (User patient : usersById.values()) {
            if (patient != user && Family.member(patient, user.phone) != null) {
                return patient;
            }
        }
        return null;
    }

    String signed(String path, Map<String, String> p, User user) {
        if (path.equals("/public/api/createGroup")) {
            if (user.groupId.length() == 0) {
                user.groupId = "g" + user.illnessId;
            }
            return json("result", "1", "groupID", user.groupId);
        } else if (path.equals("/public/api/logOff")) {
            user.oldTokens.add(user.apiToken);
            user.apiToken = newToken();
            return json("result", "1");
        } else if (path.equals("/public/api/switchUpload") || path.equals("/public/api/dealPageUpload")) {
            return json("result", "1");
        }
        String reply = Home.answer(this, path, p, user);
        if (reply == null) {
            reply = Readings.answer(this, path, p, user);
        }
        if (reply == null) {
            reply = Readings.remove(path, p, user);
        }
        if (reply == null) {
            reply = DataPages.answer(this, path, p, user);
        }
        if (reply == null) {
            reply = Care.answer(this, path, p, user);
        }
        if (reply == null) {
            reply = Family.answer(this, path, p, user);
        }
        if (reply == null) {
            reply = Orders.answer(this, path, p, user);
        }
        if (reply == null) {
            reply = Pay.answer(this, path, p, user);
        }
        return reply;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /**
     * The tests' own calls: what the server offers, as its operators would set it. Not reached by
     * the app.
     */
    private String admin(Map<String, String> p) {
        String action = p.get("action");
        if ("offerVersion".equals(action)) {
            latestVersion = p.get("version");
            forceUpdate = "1".equals(p.get("force"));
            latestNotes = new ArrayList<Object>();
            latestNotes.add(Home.map("content", p.get("note")));
            return json("result", "1");
        } else if ("clinic".equals(action)) {
            clinics.put(p.get("doctorID"), java.util.Arrays.asList(p.get("halfDays").split(",")));
            return json("result", "1");
        }
        User user = usersByPhone.get(p.get("phone"));
        if (user == null) {
            return json("result", "0");
        }
        if ("profile".equals(action)) {
            user.profile.put(p.get("key"), p.get("value"));
        } else if ("careTeam".equals(action)) {
            user.doctorId = p.get("doctorID");
            user.doctorName = p.get("doctorName");
            user.assistantId = p.get("assistantID");
            user.assistantName = p.get("assistantName");
        } else if ("task".equals(action)) {
            user.tasks.add(Home.map("taskP", "1", "isF", "0", "date", Home.today(), "taskName", p.get("name"),
                    "id", String.valueOf(nextId++), "status", "1", "taskSID", "0", "taskSType", "0",
                    "dataDict", "{\"close\":\"sys\",\"taskID\":\"5\"}", "taskType", "t1"));
        } else if ("report".equals(action)) {
            user.reports.add(Home.map("URL", "https://" + host + "/page/report" + nextId++, "title", p.get("title"), "type", p.get("type")));
        } else if ("lesson".equals(action)) {
            user.lessons.add(Home.map("fileURL", "https://" + host + "/page/lesson" + nextId++, "title", p.get("title"), "imgURL", ""));
        } else if ("familyMember".equals(action)) {
            user.family.add(Home.map("id", newId(), "name", p.get("member"), "relationID", usersByPhone.get(p.get("member")).userId,
                    "contactWay", p.get("member"), "isDeal", p.get("isDeal"), "role", "2", "img", ""));
        } else if ("appointmentState".equals(action)) {
            for (Map<String, Object> task : user.appointments) {
                task.put("state", p.get("value"));
            }
        } else if ("balance".equals(action)) {
            user.balance = Double.parseDouble(p.get("value"));
        } else if ("prescription".equals(action)) {
            user.prescriptions.add(Home.map("date", Home.today(), "text", p.get("text"), "remarks", p.get("remarks")));
        } else if ("labResult".equals(action)) {
            if (!Labs.enterResult(user, p.get("project"), p.get("value"))) {
                return json("result", "0");
            }
        } else if ("threshold".equals(action)) {
            user.thresholds.put(p.get("key"), Home.map("isHave", "1", "min", p.get("min"), "max", p.get("max")));
        } else if ("history".equals(action)) {
            user.historyAnswers.put(p.get("type"), Integer.parseInt(p.get("answered")));
        } else if ("reading".equals(action)) {
            Home.data(user, Home.day(p.get("date"))).put(p.get("key"), p.get("value"));
        } else {
            return json("result", "0");
        }
        return json("result", "1");
    }

    private String getToken(String phone) {
        if (phone == null || !usersByPhone.containsKey(phone)) {
            return json("result", "-1", "loginToken", "", "msg", "unknown user");
        }
        String nonce = newToken();
        loginNonces.put(phone, nonce);
        return json("result", "1", "loginToken", nonce, "msg", "");
    }

    private String login(Map<String, String> p) {
        String phone = p.get("illnessName");
        User user = phone == null ? null : usersByPhone.get(phone);
        String nonce = phone == null ? null : loginNonces.remove(phone);
        if (user == null || nonce == null
                || !sha256(API_KEY + nonce + user.password).equals(p.get("illnessToken"))) {
            return json("result", "-1");
        }
        if (user.apiToken != null) {
            user.oldTokens.add(user.apiToken);
        }
        user.apiToken = newToken();
        User patient = patientOf(user);
        return json("result", "1", "userID", user.userId, "illnessID", patient == null ? user.illnessId : patient.illnessId,
                "apiToken", user.apiToken, "host", host, "addUWay", user.urineWay, "userType", patient == null ? "0" : "1",
                "sig", "", "groupID", user.groupId);
    }

    private String changePasswordCode(String phone) {
        if (phone == null || !usersByPhone.containsKey(phone)) {
            return "{\"result\":" + json("code", "0", "isExist", "0", "random", "", "msg", "unknown user") + "}";
        }
        String code = newCode();
        passwordCodes.put(phone, code);
        return "{\"result\":" + json("code", "1", "isExist", "1", "random", code, "msg", "") + "}";
    }

    private String retrievePassword(Map<String, String> p) {
        String phone = p.get("phoneNumber");
        User user = phone == null ? null : usersByPhone.get(phone);
        if (user == null) {
            return json("result", "0", "isExist", "0", "msg", "unknown user");
        }
        String code = passwordCodes.get(phone);
        if (code == null || !code.equals(p.get("random")) || p.get("pwd") == null || p.get("pwd").length() == 0) {
            return json("result", "0", "isExist", "1", "msg", "illegal");
        }
        passwordCodes.remove(phone);
        user.password = p.get("pwd");
        return json("result", "1", "isExist", "1", "msg", "");
    }

    /**
     * The register screen sends the phone RSA-encrypted ("verifytoken"); this server has no
     * private key for it and doesn't decode it. It accepts the field as sent and hands out a code,
     * which the register request must bring back with its phone in the clear.
     */
    private String identifyingCode() {
        String code = newCode();
        registerCodes.add(code);
        return "{\"result\":" + json("code", "1", "isExist", "0", "random", code, "msg", "") + "}";
    }

    private String register(Map<String, String> p) {
        String phone = p.get("illnessName");
        String pwd = p.get("illnessPwd");
        String card = p.get("identityCard") == null ? "" : p.get("identityCard");
        if (usersByPhone.containsKey(phone)) {
            return "{\"result\":" + json("isExist", "1", "isFinish", "0", "illnessID", "") + "}";
        }
        for (User u : usersByPhone.values()) {
            if (card.length() > 0 && card.equalsIgnoreCase(u.identityCard)) {
                return "{\"result\":" + json("isExist", "2", "isFinish", "0", "illnessID", "") + "}";
            }
        }
        if (phone == null || pwd == null || pwd.length() == 0 || !registerCodes.remove(p.get("random"))) {
            return "{\"result\":" + json("isExist", "0", "isFinish", "0", "illnessID", "") + "}";
        }
        User user = new User();
        user.phone = phone;
        user.password = pwd;
        user.identityCard = card;
        user.userId = String.valueOf(nextId++);
        user.illnessId = String.valueOf(nextId++);
        Home.seed(user);
        usersByPhone.put(phone, user);
        usersById.put(user.userId, user);
        return "{\"result\":" + json("isExist", "0", "isFinish", "1", "illnessID", user.illnessId) + "}";
    }

    private static String stripPrefix(String loginUserId) {
        return loginUserId != null && loginUserId.startsWith("i_") ? loginUserId.substring(2) : loginUserId;
    }

    private String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A flat JSON object of string values, from key, value pairs. */
    static String json(String... pairs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        if (s == null) {
            return "\"\"";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<String, String>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
