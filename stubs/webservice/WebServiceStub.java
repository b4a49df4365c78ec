/*
 * Stand-in for the app's web service (Service1.svc), for running and testing the app on this
 * machine. A small HTTP server on 127.0.0.1 that keeps users and in-app purchase records (in memory,
 * and in users.json when given a data directory), answers the methods the app posts to
 * /Service1.svc/<Method> with the JSON the app reads, and serves the training content listed in
 * content.json from /files/<name>.
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class WebServiceStub {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    static final int TRIAL_DAYS = 30;
    static final int PAID_DAYS = 365;
    static final String BASE = "/Service1.svc/";

    static class Account {
        long id;
        long userid;
        String name, email, password, telephone, telephoneno, devicetoken, dob, experience;
        String subscriptionendondate;
    }

    static class Entry {
        String ID, Name, VideoTypeId, VideoSubTypeId, VideoOtherCatId, FileType, File, Image;
    }

    static class Store {
        List<Account> users = new ArrayList<>();
        List<String> inAppDetails = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final File contentDir;
    private final File storeFile;
    private final List<Entry> content;
    private Store store = new Store();
    private HttpServer server;

    private WebServiceStub(File dataDir) throws IOException {
        contentDir = new File(System.getProperty("webservice.content", "stubs/webservice"));
        content = gson.fromJson(read(new File(contentDir, "content.json")), new TypeToken<List<Entry>>() {}.getType());
        storeFile = dataDir == null ? null : new File(dataDir, "users.json");
        if (storeFile != null && storeFile.isFile()) {
            store = gson.fromJson(read(storeFile), Store.class);
        }
    }

    public static WebServiceStub start(int port, File dataDir) {
        try {
            WebServiceStub stub = new WebServiceStub(dataDir);
            stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            stub.server.createContext(BASE, stub::service);
            stub.server.createContext("/files/", stub::file);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> savedInAppDetails() {
        return new ArrayList<>(store.inAppDetails);
    }

    static String envelope(String code, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", code);
        o.add("ResponseObject", payload);
        return o.toString();
    }

    private String ok(Object payload) {
        return envelope("0", gson.toJsonTree(payload));
    }

    private String error(String message) {
        return envelope("1", gson.toJsonTree(message));
    }

    private void service(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring(BASE.length());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, "application/json; charset=utf-8", error("Use POST").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String filesUrl = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/files/";
        String answer;
        int status = 200;
        try {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            synchronized (this) {
                switch (method) {
                    case "Register_V1": answer = register(req); break;
                    case "Login_V1": answer = login(req); break;
                    case "ForgotPassword": answer = forgotPassword(req); break;
                    case "Logout": answer = logout(req); break;
                    case "SaveUserInAppDetails": answer = saveInAppDetails(body, req); break;
                    case "IsAppAccessible": answer = isAppAccessible(); break;
                    case "GetAllVideo_V3": answer = allVideo(req, filesUrl); break;
                    default: answer = error("Unknown method " + method); status = 404;
                }
            }
        } catch (RuntimeException e) {
            answer = error("Invalid request");
            status = 400;
        }
        send(ex, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private String register(JsonObject req) throws IOException {
        Account in = gson.fromJson(req, Account.class);
        String email = in.email == null ? "" : in.email.trim();
        if (email.isEmpty()) {
            return error("Please enter email");
        }
        Account taken = byEmail(email);
        long key = in.id > 0 ? in.id : in.userid;
        if (key > 0) {
            Account a = byId(key);
            if (a == null) {
                return error("User not found");
            }
            if (taken != null && taken != a) {
                return error("User Already Exist");
            }
            a.email = email;
            if (in.name != null) a.name = in.name;
            if (in.password != null) a.password = in.password;
            if (in.telephone != null) a.telephone = in.telephone;
            if (in.telephoneno != null) a.telephoneno = in.telephoneno;
            if (in.devicetoken != null) a.devicetoken = in.devicetoken;
            if (in.dob != null) a.dob = in.dob;
            if (in.experience != null) a.experience = in.experience;
            save();
            return ok(a);
        }
        if (taken != null) {
            return error("User Already Exist");
        }
        in.email = email;
        in.id = store.users.stream().mapToLong(u -> u.id).max().orElse(0) + 1;
        in.userid = in.id;
        in.subscriptionendondate = date(TRIAL_DAYS);
        store.users.add(in);
        save();
        return ok(in);
    }

    private String login(JsonObject req) throws IOException {
        Account a = byEmail(text(req, "email"));
        if (a == null) {
            return error("Email is not registered");
        }
        if (a.password == null || !a.password.equals(text(req, "password"))) {
            return error("Invalid password");
        }
        String token = text(req, "devicetoken");
        if (token != null) {
            a.devicetoken = token;
            save();
        }
        return ok(a);
    }

    private String forgotPassword(JsonObject req) {
        Account a = byEmail(text(req, "email"));
        if (a == null) {
            return error("Email is not registered");
        }
        return ok("Your password has been sent to " + a.email);
    }

    private String logout(JsonObject req) throws IOException {
        Account a = byId(number(text(req, "UserId")));
        if (a == null) {
            return error("User not found");
        }
        a.devicetoken = null;
        save();
        return ok("Logout successfully");
    }

    private String saveInAppDetails(String body, JsonObject req) throws IOException {
        store.inAppDetails.add(body);
        Account a = byId(number(text(req, "UserId")));
        if (a != null) {
            a.subscriptionendondate = date(PAID_DAYS);
        }
        save();
        return ok("Subscription saved");
    }

    private String isAppAccessible() {
        JsonObject o = new JsonObject();
        o.addProperty("IsAccessAllowed", false);
        return ok(o);
    }

    private String allVideo(JsonObject req, String filesUrl) {
        String type = id(text(req, "VideoTypeId"));
        String sub = id(text(req, "VideoSubTypeId"));
        String other = id(text(req, "VideoOtherCatId"));
        JsonArray list = new JsonArray();
        for (Entry e : content) {
            if (!id(e.VideoTypeId).equals(type) || !id(e.VideoSubTypeId).equals(sub) || !id(e.VideoOtherCatId).equals(other)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("ID", e.ID);
            o.addProperty("Number", String.valueOf(list.size() + 1));
            o.addProperty("Name", e.Name);
            o.addProperty("Url", filesUrl + e.File);
            o.addProperty("Image", e.Image == null || e.Image.isEmpty() ? "" : filesUrl + e.Image);
            o.addProperty("FileType", e.FileType);
            o.addProperty("VideoTypeId", e.VideoTypeId);
            o.addProperty("SelectedVideoType", e.VideoTypeId);
            o.addProperty("SelectedSubVideoType", e.VideoSubTypeId);
            list.add(o);
        }
        return envelope("0", list);
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(new File(contentDir, "files"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".csv") ? "text/csv"
                : name.endsWith(".png") ? "image/png"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    private Account byEmail(String email) {
        for (Account a : store.users) {
            if (email != null && a.email.equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    private Account byId(long id) {
        for (Account a : store.users) {
            if (id > 0 && a.id == id) {
                return a;
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String id(String s) {
        return s == null || s.trim().isEmpty() ? "0" : s.trim();
    }

    private static String date(int daysFromToday) {
        return LocalDate.now().plusDays(daysFromToday).format(DateTimeFormatter.ofPattern(DATE_FORMAT));
    }

    private void save() throws IOException {
        if (storeFile != null) {
            storeFile.getParentFile().mkdirs();
            Files.write(storeFile.toPath(), gson.toJson(store).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = args.length > 1 ? new File(args[1]) : null;
        WebServiceStub stub = start(port, dataDir);
        System.out.println(stub.baseUrl());
        Thread.currentThread().join();
    }
}
