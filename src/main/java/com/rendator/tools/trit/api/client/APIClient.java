package com.rendator.tools.trit.api.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Client of TestRail's API v2 over HTTP: requests go to {@code <server>/index.php?/api/v2/<uri>}
 * with basic authentication and JSON bodies; answers are parsed by json-simple.
 */
public class APIClient {

    private final String serverUrl;
    private String user;
    private String password;

    public APIClient(String serverUrl) {
        this.serverUrl = (serverUrl.endsWith("/") ? serverUrl : serverUrl + "/") + "index.php?";
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The address of TestRail's web pages, such as {@code <server>/index.php?/runs/view/1}.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * The prefix that API method URIs such as {@code get_projects} are appended to.
     */
    public String getUrl() {
        return serverUrl + "/api/v2/";
    }

    public Object sendGet(String uri) throws IOException, APIException {
        return send("GET", uri, null);
    }

    /**
     * @param data a json-simple or Jackson JSON object; both print themselves as JSON
     */
    public Object sendPost(String uri, Object data) throws IOException, APIException {
        return send("POST", uri, data);
    }

    private Object send(String method, String uri, Object data) throws IOException, APIException {
        // The uri is appended as given, with no encoding.
        HttpURLConnection connection = (HttpURLConnection) new URL(getUrl() + uri).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        // An unset user or password is sent as the text "null", because string concatenation turns
        // null into "null".
        String credentials = user + ":" + password;
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));

        // Only a POST with data writes a body. setDoOutput must come before getOutputStream.
        if (data != null) {
            connection.setDoOutput(true);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(data.toString().getBytes(StandardCharsets.UTF_8));
            }
        }

        // This call sends the request. Only 200 counts as success; any other status, 2xx included,
        // ends in APIException.
        int status = connection.getResponseCode();
        // getErrorStream can return null when there is no body, hence the check below.
        InputStream input = status == 200 ? connection.getInputStream() : connection.getErrorStream();
        String text = "";
        if (input != null) {
            try (input) {
                text = new String(input.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        Object answer;
        try {
            // An empty or blank answer becomes an empty JSONObject, so callers never receive an
            // empty string.
            answer = text.isBlank() ? new JSONObject() : new JSONParser().parse(text);
        } catch (ParseException e) {
            // Not JSON, such as an HTML error page: kept as text for the error message.
            answer = text;
        }
        if (status != 200) {
            // Prefers the JSON "error" field and falls back to the raw body text.
            Object error = answer instanceof JSONObject ? ((JSONObject) answer).get("error") : null;
            throw new APIException(status, error != null ? error.toString() : text);
        }
        return answer;
    }
}
