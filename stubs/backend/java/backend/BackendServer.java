/*
 * Stand-in of the app's PHP backend, for local runs and tests (see stubs/backend/README.md and
 * the API the app calls). A small HTTP server on 127.0.0.1 that routes on the PHP file name, whatever
 * the host or path prefix. Courses, books, questions and tip pages come from the data file
 * (stubs/backend/data.json, or the path in the system property backend.data); users, answers,
 * submissions, settings, mails and password-reset requests are kept in memory. Book PDFs are
 * served at /files/book_<id>.pdf on this server's own address.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves each request in handle, which holds the instance lock, so updates to the in-memory maps
 * never interleave with each other or with the mails, resetRequests and answers readers. Query and
 * body parameters merge into one map, and the body wins on a repeated key. A /files/ path goes to
 * bookFile, a path ending in report/app-take-course.php goes to reportPage, and any other path
 * goes to route by its last segment. From route, null is sent as a 404, a String as text (HTML
 * when it starts with "<") and a map or list as JSON; any exception becomes a 500.
 */
public class BackendServer {

    private static final String[] USER_FIELDS = {"id", "user_name", "token", "full_name", "birth_date", "gender", "mobile", "email", "photo"};
    /** SetSettings parameter -> stored settings key (as GetSettings returns it). */
    private static final String[][] SETTING_PARAMS = {{"EmailNoti", "email_noti"}, {"ShareResult", "share_result"},
            {"login", "login"}, {"3GSync", "3g_sync"}, {"ExerNoti", "exer_noti"}, {"AppNoti", "app_noti"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final File dataDir;
    private final List<Map<String, Object>> courses;
    private final List<Map<String, String>> users = new ArrayList<>();
    /** user id -> course id -> answer_id -> the SetAnswersTrainers parameters. */
    private final Map<String, Map<String, Map<String, Map<String, String>>>> answers = new HashMap<>();
    /** user id -> course id -> dates of the submissions (SetFlagForExerTrainer). */
    private final Map<String, Map<String, List<String>>> submissions = new HashMap<>();
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final List<Map<String, String>> mails = new ArrayList<>();
    private final List<Map<String, String>> resets = new ArrayList<>();
    private int nextUserId = 1;

    @SuppressWarnings("unchecked")
    private BackendServer(int port) throws IOException {
        File data = new File(System.getProperty("backend.data", "stubs/backend/data.json")).getAbsoluteFile();
        dataDir = data.getParentFile();
        Map<String, Object> root;
        try (Reader r = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            root = gson.fromJson(r, Map.class);
        }
        courses = (List<Map<String, Object>>) root.get("courses");
        for (Object u : (List<Object>) root.get("users")) {
            Map<String, String> user = new HashMap<>((Map<String, String>) u);
            users.add(user);
            nextUserId = Math.max(nextUserId, Integer.parseInt(user.get("id")) + 1);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.url());
    }

    /** The messages sent with SendMail.php, oldest first. */
    public synchronized List<Map<String, String>> mails() {
        return new ArrayList<>(mails);
    }

    /** The requests made with ForgetPassword.php, oldest first. */
    public synchronized List<Map<String, String>> resetRequests() {
        return new ArrayList<>(resets);
    }

    /** The answers a user sent for a course (SetAnswersTrainers.php parameters), one per answer_id. */
    public synchronized List<Map<String, String>> answers(String userId, String courseId) {
        return new ArrayList<>(courseAnswers(userId, courseId).values());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/files/")) {
                File file = bookFile(name);
                if (file == null)
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else
                    send(ex, 200, "application/pdf", readAll(new FileInputStream(file)));
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            Object out = path.endsWith("/report/app-take-course.php") ? reportPage(p.get("id"))
                    : route(name, p, host == null ? "127.0.0.1:" + port() : host);
            if (out == null)
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else if (out instanceof String)
                send(ex, 200, out.toString().startsWith("<") ? "text/html" : "text/plain", out.toString().getBytes(StandardCharsets.UTF_8));
            else
                send(ex, 200, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object route(String name, Map<String, String> p, String host) {
        Map<String, String> user = find("token", p.get("token"));
        switch (name) {
            case "sign-in.php":
                return signIn(p);
            case "SignUp.php":
                return signUp(p);
            case "EditProfile.php":
                return editProfile(user, p);
            case "ForgetPassword.php":
                Map<String, String> reset = new LinkedHashMap<>();
                reset.put("email", value(p, "email"));
                reset.put("token", value(p, "token"));
                reset.put("AppNum", value(p, "AppNum"));
                Map<String, String> owner = find("email", value(p, "email"));
                reset.put("user_id", owner == null ? "" : owner.get("id"));
                reset.put("date", now());
                resets.add(reset);
                return "done";
            case "GetBooks.php":
                return single("exercises", courseList(user, host));
            case "GetCoursesTrainers.php":
                return single("courses", courseList(user, host));
            case "GetMarksTrainers.php":
                List<String> results = new ArrayList<>();
                for (Map<String, Object> c : courses)
                    results.add(number(score(user, str(c, "id"))) + ":" + number(total(c)));
                return single("results", results);
            case "GetBookTrainers.php":
                return single("book", books(course(p.get("id")), host));
            case "GetAnswersTrainers.php":
                return questions(course(p.get("id")));
            case "SetAnswersTrainers.php":
                if (user == null || course(p.get("course_id")) == null || value(p, "answer_id").isEmpty())
                    return "704";
                Map<String, String> answer = new LinkedHashMap<>(p);
                answer.remove("token");
                answer.put("date", now());
                courseAnswers(user.get("id"), p.get("course_id")).put(p.get("answer_id"), answer);
                return "DONE";
            case "SetFlagForExerTrainer.php":
                if (user == null || course(p.get("course_id")) == null)
                    return "704";
                submissionsOf(user, p.get("course_id")).add(now());
                return "done";
            case "UserSettings.php":
                return userSettings(user, p);
            case "SendMail.php":
                if (user == null)
                    return "704";
                Map<String, String> mail = new LinkedHashMap<>();
                mail.put("user_id", user.get("id"));
                for (String key : new String[]{"AppNum", "AppName", "reson", "message_title", "message"})
                    mail.put(key, value(p, key));
                mail.put("date", now());
                mails.add(mail);
                return "done";
            case "GetTotal.php":
                double sum = 0;
                for (Map<String, Object> c : courses)
                    sum += score(user, str(c, "id"));
                return number(sum);
            case "GetAppReport.php":
                return appReport(user, host);
            default:
                return null;
        }
    }

    private Object signIn(Map<String, String> p) {
        // facebook_token is the user's Facebook access token; the stand-in can't ask Facebook to check it, so it matches it as stored
        String fb = value(p, "facebook_token");
        Map<String, String> user = fb.isEmpty() ? find("user_name", p.get("username")) : find("facebook_token", fb);
        if (user == null || fb.isEmpty() && !user.get("password").equals(value(p, "password")))
            return "704";
        return userInfo(user);
    }

    private Object signUp(Map<String, String> p) {
        if (value(p, "username").isEmpty() || value(p, "password").isEmpty())
            return "704";
        if (find("user_name", p.get("username")) != null)
            return "705";
        Map<String, String> user = new HashMap<>();
        user.put("id", String.valueOf(nextUserId++));
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        user.put("user_name", p.get("username"));
        user.put("password", p.get("password"));
        user.put("facebook_token", value(p, "facebook_token"));
        user.put("full_name", value(p, "name"));
        // SignUp and EditProfile send the birth date as "Y-M-D", the form sign-in gives back.
        user.put("birth_date", value(p, "birth_date"));
        for (String key : new String[]{"email", "gender", "mobile", "photo"})
            user.put(key, value(p, key));
        users.add(user);
        return userInfo(user);
    }

    private Object editProfile(Map<String, String> user, Map<String, String> p) {
        if (user == null)
            return "704";
        Map<String, String> other = find("user_name", p.get("username"));
        if (other != null && other != user)
            return "705";
        String[][] fields = {{"username", "user_name"}, {"email", "email"}, {"name", "full_name"}, {"gender", "gender"},
                {"mobile", "mobile"}, {"photo", "photo"}, {"password", "password"}};
        for (String[] f : fields) {
            boolean keepIfEmpty = f[0].equals("username") || f[0].equals("photo") || f[0].equals("password");
            if (p.containsKey(f[0]) && !(keepIfEmpty && p.get(f[0]).isEmpty()))
                user.put(f[1], p.get(f[0]));
        }
        if (p.containsKey("birth_date"))
            user.put("birth_date", p.get("birth_date"));
        return "done";
    }

    private Object userSettings(Map<String, String> user, Map<String, String> p) {
        if (user == null)
            return "704";
        Map<String, String> s = settings.get(user.get("id"));
        if (s == null) {
            s = new LinkedHashMap<>();
            for (String key : new String[]{"email_noti", "login", "exer_noti", "app_noti", "3g_sync", "adv_noti", "share_result"})
                s.put(key, "1");
            settings.put(user.get("id"), s);
        }
        if ("SetSettings".equals(p.get("page"))) {
            for (String[] sp : SETTING_PARAMS)
                if (p.containsKey(sp[0]))
                    s.put(sp[1], p.get(sp[0]));
        } else if (!"GetSettings".equals(p.get("page"))) {
            return "704";
        }
        return single("UserSettings", new LinkedHashMap<>(s));
    }

    private Map<String, Object> userInfo(Map<String, String> user) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : USER_FIELDS)
            info.put(key, user.containsKey(key) ? user.get(key) : "");
        return single("user_info", info);
    }

    /** The course rows as GetCoursesTrainers/GetBooks send them, with the user's state. */
    private List<Object> courseList(Map<String, String> user, String host) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> course : courses) {
            Map<String, Object> c = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : course.entrySet())
                if (e.getValue() instanceof String)
                    c.put(e.getKey(), e.getValue());
            String id = str(course, "id");
            List<String> dates = user == null ? new ArrayList<String>() : submissionsOf(user, id);
            List<Map<String, String>> tries = new ArrayList<>();
            for (int i = 0; i < dates.size(); i++) {
                Map<String, String> t = new LinkedHashMap<>();
                t.put("time", String.valueOf(i + 1));
                t.put("date", dates.get(i));
                t.put("exer_result", number(score(user, id)));
                tries.add(t);
            }
            c.put("num", id);
            c.put("flag", dates.isEmpty() ? "0" : "1");
            c.put("exer_count", String.valueOf(list(course, "questions").size()));
            c.put("exer_count_finish", String.valueOf(user == null ? 0 : courseAnswers(user.get("id"), id).size()));
            c.put("exer_result", number(score(user, id)));
            c.put("reports", gson.toJson(single("reports", tries)));
            for (Object b : books(course, host))
                if ("0".equals(((Map<?, ?>) b).get("type"))) {
                    c.put("pdf", ((Map<?, ?>) b).get("pdf"));
                    break;
                }
            list.add(c);
        }
        return list;
    }

    private List<Object> books(Map<String, Object> course, String host) {
        List<Object> list = new ArrayList<>();
        if (course == null)
            return list;
        for (Map<String, Object> book : list(course, "books")) {
            Map<String, Object> b = new LinkedHashMap<>(book);
            b.remove("file");
            b.put("course_id", str(course, "id"));
            b.put("pdf", "http://" + host + "/files/book_" + str(book, "id") + ".pdf");
            list.add(b);
        }
        return list;
    }

    private File bookFile(String name) {
        for (Map<String, Object> course : courses)
            for (Map<String, Object> book : list(course, "books"))
                if (name.equals("book_" + str(book, "id") + ".pdf"))
                    return new File(dataDir, str(book, "file"));
        return null;
    }

    /** GetAnswersTrainers: the course's questions by order, each with its details as JSON text in name. */
    private Map<String, Object> questions(Map<String, Object> course) {
        List<Object> list = new ArrayList<>();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("answers", list);
        out.put("settings", course == null ? new ArrayList<>() : list(course, "settings"));
        if (course == null)
            return out;
        for (Map<String, Object> q : sortedQuestions(course)) {
            Map<String, Object> a = new LinkedHashMap<>(q);
            a.put("course_id", str(course, "id"));
            a.put("answer_id", str(q, "id"));
            a.put("name", gson.toJson(q.get("name")));
            list.add(a);
        }
        return out;
    }

    private List<Map<String, Object>> sortedQuestions(Map<String, Object> course) {
        List<Map<String, Object>> qs = new ArrayList<>(list(course, "questions"));
        Collections.sort(qs, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Integer.parseInt(str(a, "order")) - Integer.parseInt(str(b, "order"));
            }
        });
        return qs;
    }

    private Map<String, Object> appReport(Map<String, String> user, String host) {
        List<Object> perCourse = new ArrayList<>();
        double score = 0, total = 0;
        for (Map<String, Object> c : courses) {
            String id = str(c, "id");
            perCourse.add(reportRow(id, score(user, id), total(c)));
            score += score(user, id);
            total += total(c);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("exercises", courseList(user, host));
        out.put("result_exer_all", Collections.singletonList(reportRow("0", score, total)));
        out.put("result_exer", perCourse);
        return out;
    }

    private Map<String, String> reportRow(String id, double score, double total) {
        double percent = total == 0 ? 0 : 100 * score / total;
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("exer_num", id);
        row.put("user_result", number(score));
        row.put("mark1", "0");
        row.put("mark2", number(total));
        row.put("mark_text", number(score) + "/" + number(total));
        row.put("evaluation", percent >= 85 ? "Excellent" : percent >= 65 ? "Very good" : percent >= 50 ? "Good" : "Needs more practice");
        row.put("advice", percent >= 85 ? "Keep it up." : "Review the course book and try the exercises again.");
        return row;
    }

    /** report/app-take-course.php?id=<user id>: the user's answers to each course, as HTML. */
    private String reportPage(String userId) {
        Map<String, String> user = find("id", userId);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>My answers</title></head><body>");
        if (user == null)
            return html.append("<p>Unknown user.</p></body></html>").toString();
        html.append("<h1>").append(esc(user.get("full_name").isEmpty() ? user.get("user_name") : user.get("full_name"))).append("</h1>");
        for (Map<String, Object> course : courses) {
            String id = str(course, "id");
            Map<String, Map<String, String>> mine = courseAnswers(userId, id);
            html.append("<h2>").append(esc(str(course, "name"))).append(": ").append(number(score(user, id)))
                    .append(" / ").append(number(total(course))).append("</h2><table border=\"1\">")
                    .append("<tr><th>#</th><th>Question</th><th>My answer</th><th>Score</th></tr>");
            for (Map<String, Object> q : sortedQuestions(course)) {
                Map<?, ?> d = (Map<?, ?>) q.get("name");
                Map<String, String> a = mine.get(str(q, "order"));
                html.append("<tr><td>").append(esc(str(q, "order"))).append("</td><td>").append(esc(String.valueOf(d.get("answers"))))
                        .append("</td><td>").append(a == null ? "-" : esc(answerText(d, a)))
                        .append("</td><td>").append(a == null ? "-" : number(num(a.get("result"))) + " / " + number(num(a.get("from"))))
                        .append("</td></tr>");
            }
            html.append("</table>");
        }
        return html.append("</body></html>").toString();
    }

    private String answerText(Map<?, ?> details, Map<String, String> answer) {
        List<?> ticks;
        try {
            ticks = gson.fromJson(answer.get("questions"), List.class);
        } catch (RuntimeException e) {
            ticks = null;
        }
        if (ticks == null)
            return "";
        if ("0".equals(answer.get("type")))
            return "1".equals(String.valueOf(ticks.get(0))) ? "Yes" : "No";
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < ticks.size() && i < 10; i++)
            if ("1".equals(String.valueOf(ticks.get(i))))
                picked.add(String.valueOf(details.get("option" + (i + 1))));
        return String.join(", ", picked);
    }

    /** The user's score in a course: the sum of the results of the answers sent. */
    private double score(Map<String, String> user, String courseId) {
        double sum = 0;
        if (user != null)
            for (Map<String, String> a : courseAnswers(user.get("id"), courseId).values())
                sum += num(a.get("result"));
        return sum;
    }

    /** A course's full mark: per question the better side of a true/false, or the best of each choice summed. */
    private double total(Map<String, Object> course) {
        double sum = 0;
        for (Map<String, Object> q : list(course, "questions")) {
            Map<?, ?> d = (Map<?, ?>) q.get("name");
            if (num(d.get("isTF")) == 1) {
                sum += Math.max(num(d.get("check1")), num(d.get("not_check_1")));
                continue;
            }
            for (int i = 1; i <= 10 && d.get("option" + i) != null && !d.get("option" + i).toString().isEmpty(); i++)
                sum += Math.max(num(d.get("check" + i)), num(d.get("not_check_" + i)));
        }
        return sum;
    }

    private Map<String, Map<String, String>> courseAnswers(String userId, String courseId) {
        Map<String, Map<String, Map<String, String>>> byCourse = answers.get(userId);
        if (byCourse == null)
            answers.put(userId, byCourse = new HashMap<>());
        Map<String, Map<String, String>> list = byCourse.get(courseId);
        if (list == null)
            byCourse.put(courseId, list = new LinkedHashMap<>());
        return list;
    }

    private List<String> submissionsOf(Map<String, String> user, String courseId) {
        Map<String, List<String>> byCourse = submissions.get(user.get("id"));
        if (byCourse == null)
            submissions.put(user.get("id"), byCourse = new HashMap<>());
        List<String> list = byCourse.get(courseId);
        if (list == null)
            byCourse.put(courseId, list = new ArrayList<>());
        return list;
    }

    private Map<String, Object> course(String id) {
        for (Map<String, Object> c : courses)
            if (str(c, "id").equals(id))
                return c;
        return null;
    }

    private Map<String, String> find(String key, String value) {
        if (value == null || value.isEmpty())
            return null;
        for (Map<String, String> u : users)
            if (value.equals(u.get(key)))
                return u;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static String str(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? "" : v.toString();
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    /** A number sent as text, as the app reads it: quotes stripped, anything else is 0. */
    private static double num(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v).replace("\"", "").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void form(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty())
            return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty())
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; )
                out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") || type.endsWith("json") ? type + "; charset=utf-8" : type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
