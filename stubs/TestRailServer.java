/*
 * A stand-in for TestRail's HTTP API v2, which these machines lack: not TestRail, only the part of
 * its API that the tool calls, kept in memory. Start it with
 *   java -cp target/trc.jar stubs/TestRailServer.java PORT USER SECRET PROJECT...
 * and point the tool at it with -s http://127.0.0.1:PORT. Tests start it in-process.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

@SuppressWarnings("unchecked")
public class TestRailServer {

    /** A request TestRail answers with 400 and {"error": message}. */
    private static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    private final HttpServer server;
    private final String credentials;
    /** projects, suites, sections, cases, runs and results; an item's id is its place plus one. */
    private final Map<String, List<JSONObject>> tables = new HashMap<>();

    public static void main(String[] args) throws IOException {
        TestRailServer stub = new TestRailServer(Integer.parseInt(args[0]), args[1], args[2],
                Arrays.copyOfRange(args, 3, args.length));
        System.out.println("TestRail stand-in listening on http://127.0.0.1:" + stub.getPort());
    }

    /**
     * Starts serving at once; port 0 takes a free port. Each project gets one suite, "Master".
     */
    public TestRailServer(int port, String user, String secret, String... projects) throws IOException {
        credentials = user + ":" + secret;
        for (String project : projects) {
            JSONObject added = add("projects", item("name", project));
            add("suites", item("name", "Master", "description", null, "project_id", added.get("id")));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A copy of what is stored under the name, such as "cases". */
    public synchronized List<JSONObject> table(String name) {
        return new ArrayList<>(items(name));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        int status = 200;
        Object answer;
        try {
            if (auth == null || !auth.startsWith("Basic ") || !credentials.equals(
                    new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8))) {
                status = 401;
                answer = item("error", "Authentication failed: invalid or missing user/password.");
            } else {
                boolean api = "/index.php".equals(exchange.getRequestURI().getPath()) && call != null
                        && call.startsWith("/api/v2/");
                // Any HTTP method reaches serve here, so an add_ call sent by GET is stored, while
                // TestRail accepts add_ and close_run calls only by POST.
                answer = api ? serve(call.substring(8), body) : null;
                if (answer == null) {
                    status = 404;
                    answer = item("error", "Unknown method or page.");
                }
            }
        } catch (BadRequest | IllegalArgumentException | ParseException | ClassCastException e) {
            status = 400;
            answer = item("error", e instanceof BadRequest ? e.getMessage() : "Invalid request: " + e);
        }
        System.out.println(exchange.getRequestMethod() + " " + call + " -> " + status);
        byte[] bytes = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    /**
     * Answers one API method, such as "get_sections/3&suite_id=7"; null for an unknown one.
     */
    private Object serve(String call, String body) throws BadRequest, ParseException {
        String[] parts = call.split("&");
        String method = parts[0].replaceAll("/.*", "");
        Long id = parts[0].contains("/") ? Long.valueOf(parts[0].replaceAll(".*/", "")) : null;
        Map<String, String> query = new HashMap<>();
        for (int i = 1; i < parts.length; i++) {
            query.put(parts[i].replaceAll("=.*", ""), parts[i].replaceAll(".*=", ""));
        }
        JSONObject data = body.isBlank() ? new JSONObject() : (JSONObject) new JSONParser().parse(body);

        switch (method) {
            case "get_projects":
                return list("projects", null, null);
            case "get_suites":
                return list("suites", "project_id", find("projects", id).get("id"));
            case "add_suite":
                return add("suites", item("name", required(data, "name"), "description", data.get("description"),
                        "project_id", find("projects", id).get("id")));
            case "get_sections":
                return list("sections", "suite_id", suite(id, query.get("suite_id")).get("id"));
            case "add_section": {
                JSONObject suite = suite(id, data.get("suite_id"));
                Object parentId = data.get("parent_id");
                if (parentId != null && !suite.get("id").equals(find("sections", parentId).get("suite_id"))) {
                    throw new BadRequest("Field :parent_id is not a section of this suite.");
                }
                return add("sections", item("name", required(data, "name"), "description", data.get("description"),
                        "suite_id", suite.get("id"), "parent_id", parentId));
            }
            case "get_cases":
                return list("cases", "suite_id", suite(id, query.get("suite_id")).get("id"));
            case "add_case": {
                JSONObject section = find("sections", id);
                // refs is always stored as null in this stub, so any refs sent are dropped, while
                // TestRail keeps the refs it is given.
                return add("cases", item("title", required(data, "title"), "section_id", section.get("id"),
                        "suite_id", section.get("suite_id"), "template_id", data.get("template_id"),
                        "type_id", data.get("type_id"), "priority_id", data.get("priority_id"), "refs", null,
                        "custom_steps_separated", data.get("custom_steps_separated")));
            }
            case "add_run": {
                JSONObject suite = suite(id, data.get("suite_id"));
                JSONArray caseIds = data.get("case_ids") == null ? new JSONArray() : (JSONArray) data.get("case_ids");
                for (Object caseId : caseIds) {
                    if (!suite.get("id").equals(find("cases", caseId).get("suite_id"))) {
                        throw new BadRequest("Field :case_ids holds a case of another suite: " + caseId);
                    }
                }
                // include_all is only stored: the run holds just the case_ids sent, so addResults
                // rejects results for cases left out even when include_all is true, whereas
                // TestRail with include_all true puts every case of the suite in the run.
                return add("runs", item("name", required(data, "name"), "project_id", id, "suite_id", suite.get("id"),
                        "include_all", data.get("include_all"), "case_ids", caseIds, "is_completed", false));
            }
            case "add_results_for_cases":
                return addResults(find("runs", id), (JSONArray) data.get("results"));
            case "close_run": {
                JSONObject run = find("runs", id);
                run.put("is_completed", true);
                return run;
            }
            default:
                return null;
        }
    }

    private JSONArray addResults(JSONObject run, JSONArray results) throws BadRequest {
        if (results == null) {
            throw new BadRequest("Field :results is a required field.");
        }
        for (Object result : results) {
            Object caseId = ((JSONObject) result).get("case_id");
            if (!((JSONArray) run.get("case_ids")).contains(caseId)) {
                throw new BadRequest("Field :results cannot be added for case " + caseId + ", which is not in the run.");
            }
        }
        JSONArray added = new JSONArray();
        for (Object result : results) {
            JSONObject stored = new JSONObject((JSONObject) result);
            stored.put("run_id", run.get("id"));
            added.add(add("results", stored));
            JSONArray steps = (JSONArray) stored.get("custom_step_results");
            System.out.println("result: run " + run.get("id") + ", case \"" + find("cases", stored.get("case_id")).get("title")
                    + "\", status " + stored.get("status_id") + ", elapsed " + stored.get("elapsed") + ", "
                    + (steps == null ? 0 : steps.size()) + " step results");
        }
        return added;
    }

    /** The suite with that id, which must belong to the project with that id. */
    private JSONObject suite(Long projectId, Object suiteId) throws BadRequest {
        JSONObject suite = find("suites", suiteId == null ? null : Long.valueOf(suiteId.toString()));
        if (!find("projects", projectId).get("id").equals(suite.get("project_id"))) {
            throw new BadRequest("Field :suite_id is not a suite of project " + projectId + ".");
        }
        return suite;
    }

    private JSONObject find(String table, Object id) throws BadRequest {
        List<JSONObject> items = items(table);
        if (!(id instanceof Long) || (Long) id < 1 || (Long) id > items.size()) {
            throw new BadRequest("Field :" + table + " id " + id + " is not a valid ID.");
        }
        return items.get(((Long) id).intValue() - 1);
    }

    private JSONArray list(String table, String field, Object value) {
        JSONArray matching = new JSONArray();
        for (JSONObject item : items(table)) {
            if (field == null || value.equals(item.get(field))) {
                matching.add(item);
            }
        }
        return matching;
    }

    private JSONObject add(String table, JSONObject item) {
        List<JSONObject> items = items(table);
        item.put("id", (long) items.size() + 1);
        items.add(item);
        return item;
    }

    private List<JSONObject> items(String table) {
        return tables.computeIfAbsent(table, key -> new ArrayList<>());
    }

    private static Object required(JSONObject data, String field) throws BadRequest {
        Object value = data.get(field);
        if (value == null || value.toString().isEmpty()) {
            throw new BadRequest("Field :" + field + " is a required field.");
        }
        return value;
    }

    private static JSONObject item(Object... keysAndValues) {
        JSONObject item = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            item.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return item;
    }
}
