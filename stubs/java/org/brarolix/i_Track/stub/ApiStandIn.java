// A stand-in for the i-Track web API, for tests and local runs (not the real server).
//
// Serves https://127.0.0.1:<port>/Itrackapi/ from a JSON data file (stubs/data/itrack-data.json), keeping
// its state in memory: every save changes what later reads return. Its TLS certificate (for 127.0.0.1, password
// "standin") is stubs/data/standin-tls.p12, beside the data file; clients trust it as their trust store. Run alone:
//   java -cp <test classes>:<android-all jar> org.brarolix.i_Track.stub.ApiStandIn [dataFile] [port]
//
// POST token (form username, password, grant_type=password): 200 {access_token, token_type, userName, userId},
//   else 400. Every api/ route wants "Authorization: Bearer <access_token>" (else HTTP 401).
// api/ replies: {HttpStatusCode, UserMessage, ExceptionMessage, Content}; an api/ request that can't be
//   served answers HTTP 200 with HttpStatusCode 400/404 and both messages. Dates: yyyy-MM-dd'T'HH:mm:ss.
// Routes the app names (GET .../{id}: id = ProjectDetailId, a project of the signed-in user): api/Projects,
//   ManPower/GetManPowers/{id}, POST ManPower/SaveManPower; Machineries/GetMachineries/{id}, POST
//   Machineries/SaveMachinery; ProjectActivity/GetPlanned/{id}, POST ProjectActivity/SaveProgress;
//   PhysicalProgress/GetPlanned|GetReported/{id}, POST PhysicalProgress/SaveProgress/0; FinancialProgress/
//   GetPlanned|GetReported|GetProjectActualAmount/{id}, POST FinancialProgress/SaveProgress; ProjectSurvey/
//   GetSurveys/{id}; ProjectBill/GetBills/{id}; SiteVisit/GetVisits/{id}, POST SiteVisit/SaveVisit;
//   FilleManager/SelectProjectList|SelectDepartemntList|SelectConsultancyList|SelectContractList;
//   GET Graph/PhyscialReport|FinancialReport|MachinaryReport|ManPowerReport?Id=&fromDate=&todate=&userid=
//   (dd-MM-yyyy; no token, an HTML page).
// Added routes (for the screens that were missing):
//   POST api/ProjectSurvey/SaveSurveyImage  JSON {"ProjectSurveyId": 6001, "Remarks": "...",
//        "ImagePath": "data:image/jpeg;base64, <base64>"} -> Content {"ProjectSurveyId", "ImagePath"}; the
//        survey's row in GetSurveys then has ImagePath (latest photo URL), Images (all) and the new Remarks.
//   GET  api/FilleManager/SelectDocumentList/{forId}/{keyId}  forId = Project|Department|Consultancy|Contractor
//        (FileManager.getForId), keyId = the entry's id -> Content [{FileDocumentId, FileKeyId, DocumentTypeId,
//        DocTypeName, IsTracking, FilePath, FileCaption, FromDate, ToDate, Description}].
//   GET  Files/<name> (files in stubs/data/files: bills, documents, seeded photos) and Uploads/<name> (photos
//        uploaded by SaveVisit/SaveSurveyImage); no token. ImagePath holds a full https:// URL; a document's or bill's FilePath
//        is relative to the web address (Itrackapi/Files/...), as FileDetailsRecyclerView and BillsRecyclerView open
//        WEB_URL + FilePath.
package org.brarolix.i_Track.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiStandIn {
    private static final String RUNNING = "itrack.standin.server"; // a server left running by another class loader
    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";

    private final HttpServer server;
    private final JSONObject db;
    private final Path files;
    private final String base;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 10000;

    private static class Fail extends Exception {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private ApiStandIn(HttpServer server, JSONObject db, Path files, int port) {
        this.server = server; this.db = db; this.files = files;
        this.base = "https://127.0.0.1:" + port + "/Itrackapi/";
    }

    /** Starts a fresh stand-in on 127.0.0.1:port with the state of dataFile. */
    public static ApiStandIn start(int port, String dataFile) throws Exception {
        Object old = System.getProperties().get(RUNNING);
        if (old instanceof HttpServer) ((HttpServer) old).stop(0);
        Path path = Paths.get(dataFile);
        JSONObject db = new JSONObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path.toAbsolutePath().getParent().resolve("standin-tls.p12").toFile())) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = null;
        for (int tries = 0; s == null; tries++) {
            try {
                s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            } catch (BindException e) {
                if (tries > 1200) throw e; // wait up to 2 min for another run to free the port
                Thread.sleep(100);
            }
        }
        ApiStandIn standIn = new ApiStandIn(s, db, path.toAbsolutePath().getParent().resolve("files"), port);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.createContext("/", standIn::handle);
        s.start();
        System.getProperties().put(RUNNING, s);
        return standIn;
    }

    public void stop() {
        server.stop(0);
        System.getProperties().remove(RUNNING, server);
    }

    /** The project (as api/Projects lists it) whose ProjectDetailId is given, or null. */
    public synchronized JSONObject project(int projectDetailId) throws JSONException {
        return find("projects", "ProjectDetailId", projectDetailId);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 1 ? Integer.parseInt(args[1]) : 8095, args.length > 0 ? args[0] : "stubs/data/itrack-data.json");
        System.out.println("i-Track API stand-in on https://127.0.0.1:" + (args.length > 1 ? args[1] : "8095") + "/Itrackapi/");
    }

    private synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/Itrackapi/", "");
            String body = read(ex.getRequestBody());
            if (path.equals("token")) {
                Map<String, String> form = form(body);
                for (JSONObject u : rows("users"))
                    if (u.getString("userName").equalsIgnoreCase(String.valueOf(form.get("username")))
                            && u.getString("password").equals(form.get("password")) && "password".equals(form.get("grant_type"))) {
                        String token = UUID.randomUUID().toString();
                        tokens.put(token, u.getInt("userId"));
                        send(ex, 200, "application/json", new JSONObject().put("access_token", token).put("token_type", "bearer")
                                .put("expires_in", 1209599).put("userName", u.getString("userName")).put("userId", u.getInt("userId")).toString());
                        return;
                    }
                send(ex, 400, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"The user name or password is incorrect.\"}");
            } else if (path.startsWith("api/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                Integer user = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
                if (user == null) {
                    send(ex, 401, "application/json", reply(401, "Authorization has been denied for this request.", "No valid bearer token", null));
                    return;
                }
                String reply;
                try {
                    JSONObject in = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject(form(body));
                    reply = api(user, path.substring(4).split("/"), in);
                } catch (Fail f) {
                    reply = reply(f.code, f.code == 404 ? "Not found" : "Request could not be processed", f.getMessage(), null);
                } catch (JSONException | NumberFormatException e) {
                    reply = reply(400, "Request could not be processed", e.getMessage(), null);
                }
                send(ex, 200, "application/json; charset=utf-8", reply);
            } else if (path.startsWith("Graph/")) {
                report(ex, path.substring(6), form(ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith("Files/") && !path.contains("..") && Files.isRegularFile(files.resolve(path.substring(6)))) {
                send(ex, 200, type(path), Files.readAllBytes(files.resolve(path.substring(6))));
            } else if (path.startsWith("Uploads/") && uploads.containsKey(path.substring(8))) {
                send(ex, 200, "image/jpeg", uploads.get(path.substring(8)));
            } else {
                send(ex, 404, "text/plain", "No route " + path);
            }
        } catch (Exception e) {
            try { send(ex, 500, "text/plain", String.valueOf(e)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private String api(int user, String[] p, JSONObject in) throws Exception {
        String route = p[0] + (p.length > 1 ? "/" + p[1] : "");
        int id = p.length > 2 && p[2].matches("\\d+") ? Integer.parseInt(p[2]) : 0;
        JSONArray out = new JSONArray();
        switch (route) {
            case "Projects":
                for (JSONObject pr : rows("projects")) if (mine(user, pr.getInt("ProjectDetailId"))) out.put(withTotals(pr));
                return ok(out, "Projects");
            case "ManPower/GetManPowers": return ok(list("manpower", own(user, id), null), "Manpower");
            case "Machineries/GetMachineries": return ok(list("machinery", own(user, id), null), "Machineries");
            case "ProjectSurvey/GetSurveys": return ok(list("surveys", own(user, id), null), "Surveys");
            case "ProjectBill/GetBills": return ok(list("bills", own(user, id), null), "Bills");
            case "SiteVisit/GetVisits": return ok(list("siteVisits", own(user, id), null), "Site visits");
            case "PhysicalProgress/GetPlanned":
            case "PhysicalProgress/GetReported": {
                own(user, id);
                int sum = physicalSum(id);
                for (JSONObject r : rows("physical"))
                    if (r.getInt("ProjectDetailsId") == id && r.getBoolean("IsReported") == p[1].equals("GetReported"))
                        out.put(new JSONObject(r.toString()).put("ReportedCumlativeActualSum", sum));
                return ok(out, "Physical progress");
            }
            case "FinancialProgress/GetPlanned":
            case "FinancialProgress/GetReported":
                return ok(list("financial", own(user, id), p[1].equals("GetReported")), "Financial progress");
            case "FinancialProgress/GetProjectActualAmount": {
                double value = project(own(user, id)).getDouble("ProjectTotalValue");
                return ok(out.put(value).put(value - financialSum(id)), "Project value and balance");
            }
            case "ProjectActivity/GetPlanned": {
                Map<Integer, JSONObject> groups = new HashMap<>();
                for (JSONObject r : rows("activities"))
                    if (r.getInt("ProjectDetailsId") == own(user, id)) {
                        JSONObject g = groups.get(r.getInt("ProjectActivityId"));
                        if (g == null) {
                            groups.put(r.getInt("ProjectActivityId"), g = new JSONObject().put("ProjectActivityId", r.getInt("ProjectActivityId"))
                                    .put("ProjectDetailsId", id).put("ActivitiesAssigned", new JSONArray()));
                            out.put(g);
                        }
                        g.getJSONArray("ActivitiesAssigned").put(r);
                    }
                return ok(out, "Project activities");
            }
            case "ManPower/SaveManPower": return saveEntry(user, in, "manpower", "ManPowerId", "Manpower");
            case "Machineries/SaveMachinery": return saveEntry(user, in, "machinery", "MachineryId", "Machinery");
            case "ProjectActivity/SaveProgress": {
                JSONArray items = in.getJSONArray("ActivitiesAssigned");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    JSONObject row = must(find("activities", "ProjectActivityDetailsId", num(item, "ProjectActivityDetailsId").intValue()), "activity");
                    own(user, row.getInt("ProjectDetailsId"));
                    double actual = num(item, "ActualValue");
                    if (actual < 0) throw new Fail(400, "ActualValue can't be negative");
                    row.put("ActualValue", actual);
                }
                return ok(null, "Project activity progress saved successfully");
            }
            case "PhysicalProgress/SaveProgress": {
                JSONObject row = must(find("physical", "ProjectPhysicalId", num(in, "ProjectPhysicalId").intValue()), "physical progress period");
                int pid = own(user, row.getInt("ProjectDetailsId"));
                if (row.getBoolean("IsReported")) throw new Fail(400, "This period is already reported");
                int actual = num(in, "Actual").intValue(), cum = physicalSum(pid) + actual;
                if (actual < 0 || cum > 100) throw new Fail(400, "Cumulative actual progress " + cum + "% is out of 0-100%");
                row.put("Actual", actual).put("CumActual", cum).put("IsReported", true).put("Remarks", in.optString("Remarks"));
                return ok(null, "Physical progress saved successfully");
            }
            case "FinancialProgress/SaveProgress": {
                JSONObject row = must(find("financial", "ProjectFinancialId", num(in, "ProjectFinancialId").intValue()), "financial progress period");
                int pid = own(user, row.getInt("ProjectDetailsId"));
                if (row.getBoolean("IsReported")) throw new Fail(400, "This period is already reported");
                double amount = num(in, "ActualAmount"), balance = project(pid).getDouble("ProjectTotalValue") - financialSum(pid);
                if (amount < 0 || amount > balance) throw new Fail(400, "Amount " + amount + " is more than the balance " + balance);
                row.put("ActualAmount", amount).put("ActualPercentage", num(in, "ActualPercentage").intValue())
                        .put("IsReported", true).put("Remarks", in.optString("Remarks"));
                return ok(null, "Financial progress saved successfully");
            }
            case "SiteVisit/SaveVisit": {
                int pid = own(user, num(in, "ProjectDetailId").intValue());
                int visitId = nextId++;
                String name = "visit-" + visitId + ".jpg";
                uploads.put(name, photo(in));
                db.getJSONArray("siteVisits").put(new JSONObject().put("SiteVisitId", visitId).put("ProjectDetailId", pid)
                        .put("ImageFile", name).put("ImagePath", "{base}Uploads/" + name).put("ImageCaption", in.optString("Remarks"))
                        .put("ImageType", 1).put("LocationName", in.optString("LocationName")).put("Latitude", num(in, "Latitude"))
                        .put("Longitude", num(in, "Longitude")).put("Remarks", in.optString("Remarks")).put("CreatedDateTime", fmt(new Date())));
                return ok(new JSONObject().put("SiteVisitId", visitId).put("ImagePath", "{base}Uploads/" + name), "Site visit saved successfully");
            }
            case "ProjectSurvey/SaveSurveyImage": {
                JSONObject survey = must(find("surveys", "ProjectSurveyId", num(in, "ProjectSurveyId").intValue()), "survey");
                own(user, survey.getInt("ProjectDetailId"));
                String name = "survey-" + survey.getInt("ProjectSurveyId") + "-" + nextId++ + ".jpg";
                uploads.put(name, photo(in));
                survey.put("ImagePath", "{base}Uploads/" + name).getJSONArray("Images").put("{base}Uploads/" + name);
                if (!in.optString("Remarks").isEmpty()) survey.put("Remarks", in.getString("Remarks"));
                return ok(new JSONObject().put("ProjectSurveyId", survey.getInt("ProjectSurveyId")).put("ImagePath", "{base}Uploads/" + name),
                        "Survey photo uploaded successfully");
            }
            case "FilleManager/SelectProjectList":
                java.util.Set<Integer> seen = new java.util.HashSet<>();
                for (JSONObject pr : rows("projects"))
                    if (mine(user, pr.getInt("ProjectDetailId")) && seen.add(pr.getInt("ProjectId")))
                        out.put(new JSONObject().put("ProjectId", pr.getInt("ProjectId")).put("Name", pr.getString("ProjectName")));
                return ok(out, "Projects");
            case "FilleManager/SelectDepartemntList": return ok(db.getJSONArray("departments"), "Departments");
            case "FilleManager/SelectConsultancyList": return ok(db.getJSONArray("consultancies"), "Consultancies");
            case "FilleManager/SelectContractList": return ok(db.getJSONArray("contractors"), "Contractors");
            case "FilleManager/SelectDocumentList": {
                if (p.length < 4 || !p[2].matches("Project|Department|Consultancy|Contractor") || !p[3].matches("\\d+"))
                    throw new Fail(400, "Use SelectDocumentList/{Project|Department|Consultancy|Contractor}/{id}");
                for (JSONObject d : rows("documents"))
                    if (d.getString("ForId").equals(p[2]) && d.getInt("FileKeyId") == Integer.parseInt(p[3])) out.put(d);
                return ok(out, "Documents");
            }
            default:
                throw new Fail(404, "No route api/" + String.join("/", p));
        }
    }

    private String saveEntry(int user, JSONObject in, String table, String idKey, String what) throws Exception {
        int pid = own(user, num(in, "ProjectDetailId").intValue());
        int planned = num(in, "Planned").intValue(), actual = num(in, "Actual").intValue();
        String from = date(in, "StartDate"), to = date(in, "EndDate");
        if (planned < 0 || actual < 0) throw new Fail(400, "Planned and Actual can't be negative");
        if (from.compareTo(to) > 0) throw new Fail(400, "EndDate is before StartDate");
        int id = num(in, idKey).intValue();
        JSONObject row = id == 0 ? new JSONObject().put(idKey, id = nextId++).put("ActiveStatus", true) : must(find(table, idKey, id), what);
        if (!row.has("ProjectDetailId")) db.getJSONArray(table).put(row);
        row.put("ProjectDetailId", pid).put("StartDate", from).put("EndDate", to).put("Planned", planned).put("Actual", actual)
                .put("Remarks", in.optString("Remarks"));
        return ok(new JSONObject().put(idKey, id), what + " saved successfully");
    }

    // ---- HTML reports

    private void report(HttpExchange ex, String type, Map<String, String> q) throws Exception {
        String[][] cols = {
                {"PhyscialReport", "physical", "ProjectDetailsId", "Physical progress", "Planned %:Planned", "Actual %:Actual", "Cumulative planned %:CumPlanned", "Cumulative actual %:CumActual"},
                {"FinancialReport", "financial", "ProjectDetailsId", "Financial progress", "Planned amount:PlannedAmount", "Actual amount:ActualAmount", "Planned %:PlannedPercentage", "Actual %:ActualPercentage"},
                {"MachinaryReport", "machinery", "ProjectDetailId", "Machinery", "Planned:Planned", "Actual:Actual", "Remarks:Remarks"},
                {"ManPowerReport", "manpower", "ProjectDetailId", "Manpower", "Planned:Planned", "Actual:Actual", "Remarks:Remarks"}};
        String[] c = null;
        for (String[] r : cols) if (r[0].equals(type)) c = r;
        SimpleDateFormat in = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        in.setLenient(false);
        Date from, to;
        JSONObject pr;
        try {
            from = in.parse(String.valueOf(q.get("fromDate")));
            to = in.parse(String.valueOf(q.get("todate")));
            pr = project(Integer.parseInt(String.valueOf(q.get("Id"))));
        } catch (ParseException | NumberFormatException e) {
            send(ex, 400, "text/html", "<html><body><h3>Bad request</h3><p>Give Id, fromDate and todate (dd-MM-yyyy) and userid.</p></body></html>");
            return;
        }
        if (c == null || pr == null || !mine(Integer.parseInt(q.getOrDefault("userid", "0")), pr.getInt("ProjectDetailId"))) {
            send(ex, 404, "text/html", "<html><body><h3>No such report</h3><p>Unknown report, project or user.</p></body></html>");
            return;
        }
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(c[3]).append(" report</title></head><body><h3>")
                .append(esc(pr.getString("ProjectName"))).append(": ").append(c[3]).append(" report</h3><p>From ").append(in.format(from))
                .append(" to ").append(in.format(to)).append("</p><table border=\"1\"><tr><th>From</th><th>To</th>");
        for (int i = 4; i < c.length; i++) h.append("<th>").append(c[i].split(":")[0]).append("</th>");
        h.append("</tr>");
        int n = 0;
        for (JSONObject r : rows(c[1])) {
            if (r.getInt(c[2]) != pr.getInt("ProjectDetailId") || parse(r.getString("StartDate")).after(to) || parse(r.getString("EndDate")).before(from)) continue;
            n++;
            h.append("<tr><td>").append(r.getString("StartDate"), 0, 10).append("</td><td>").append(r.getString("EndDate"), 0, 10).append("</td>");
            for (int i = 4; i < c.length; i++) h.append("<td>").append(esc(r.opt(c[i].split(":")[1]) + "")).append("</td>");
            h.append("</tr>");
        }
        send(ex, 200, "text/html; charset=utf-8", h.append("</table><p>").append(n).append(" period(s).</p></body></html>").toString());
    }

    // ---- state helpers

    private Iterable<JSONObject> rows(String table) throws JSONException {
        JSONArray a = db.getJSONArray(table);
        java.util.List<JSONObject> l = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private JSONObject find(String table, String key, int id) throws JSONException {
        for (JSONObject r : rows(table)) if (r.optInt(key, -1) == id) return r;
        return null;
    }

    private JSONArray list(String table, int pid, Boolean reported) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : rows(table))
            if (r.optInt("ProjectDetailId", r.optInt("ProjectDetailsId")) == pid && (reported == null || r.getBoolean("IsReported") == reported)) out.put(r);
        return out;
    }

    private boolean mine(int user, int pid) throws JSONException {
        JSONObject u = find("users", "userId", user);
        for (int i = 0; u != null && i < u.getJSONArray("projects").length(); i++)
            if (u.getJSONArray("projects").getInt(i) == pid) return true;
        return false;
    }

    private int own(int user, int pid) throws Fail, JSONException {
        if (project(pid) == null || !mine(user, pid)) throw new Fail(404, "No project " + pid + " for this user");
        return pid;
    }

    private int physicalSum(int pid) throws JSONException {
        int sum = 0;
        for (JSONObject r : rows("physical")) if (r.getInt("ProjectDetailsId") == pid && r.getBoolean("IsReported")) sum += r.getInt("Actual");
        return sum;
    }

    private double financialSum(int pid) throws JSONException {
        double sum = 0;
        for (JSONObject r : rows("financial")) if (r.getInt("ProjectDetailsId") == pid && r.getBoolean("IsReported")) sum += r.getDouble("ActualAmount");
        return sum;
    }

    private JSONObject withTotals(JSONObject pr) throws JSONException {
        int pid = pr.getInt("ProjectDetailId");
        return new JSONObject(pr.toString()).put("ProjectTotalPaid", financialSum(pid)).put("ProjectPhysicalStatus", physicalSum(pid));
    }

    private static JSONObject must(JSONObject row, String what) throws Fail {
        if (row == null) throw new Fail(404, "No such " + what);
        return row;
    }

    private static Double num(JSONObject in, String key) throws Fail {
        String v = in.optString(key).trim();
        if (v.isEmpty() || v.equals("null")) throw new Fail(400, key + " is required");
        try { return Double.valueOf(v); } catch (NumberFormatException e) { throw new Fail(400, key + " must be a number"); }
    }

    private static String date(JSONObject in, String key) throws Fail {
        try { return fmt(parse(in.optString(key))); } catch (ParseException e) { throw new Fail(400, key + " must be a date in " + DATE); }
    }

    private static Date parse(String s) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(DATE, Locale.ENGLISH);
        f.setLenient(false);
        return f.parse(s);
    }

    private static String fmt(Date d) { return new SimpleDateFormat(DATE, Locale.ENGLISH).format(d); }

    private static byte[] photo(JSONObject in) throws Fail {
        String uri = in.optString("ImagePath");
        int comma = uri.indexOf(',');
        if (!uri.startsWith("data:image/") || comma < 0) throw new Fail(400, "ImagePath must be a data:image/...;base64 URI");
        try {
            byte[] b = Base64.getMimeDecoder().decode(uri.substring(comma + 1).trim());
            if (b.length == 0) throw new Fail(400, "The photo is empty");
            return b;
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "The photo is not valid base64");
        }
    }

    // ---- HTTP helpers

    private String ok(Object content, String message) throws JSONException { return reply(200, message, "", content); }

    private String reply(int code, String user, String exception, Object content) throws JSONException {
        return new JSONObject().put("HttpStatusCode", code).put("UserMessage", user).put("ExceptionMessage", exception)
                .put("Content", content == null ? JSONObject.NULL : content).toString().replace("{base}", base);
    }

    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("UTF-8");
    }

    private static String type(String name) {
        return name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;"); }

    private static void send(HttpExchange ex, int code, String type, Object body) throws Exception {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }
}
