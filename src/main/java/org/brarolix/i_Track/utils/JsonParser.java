/*
 * Sends one HTTP request through HttpURLConnection and parses the whole reply as a single JSON
 * object. The parameter map does three jobs: the "Bearer" entry becomes the Authorization header,
 * and the rest become a JSON body or a URL-encoded form body, chosen by content type. A body is
 * written only for methods other than GET.
 */
package org.brarolix.i_Track.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    // Sends one request; "Bearer" in params is the token, the other params go as the body
    public JSONObject makeHttpRequest(URL url, String method, HashMap<String, Object> params, String contentType) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Both timeouts are in milliseconds: 10 s to read and 15 s to connect.
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", contentType);
        StringBuilder body = new StringBuilder();
        JSONObject jsonBody = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Headers are set in this loop before the output stream or response code is
                // touched, because HttpURLConnection rejects headers after the request starts.
                if ("Bearer".equals(param.getKey())) {
                    conn.setRequestProperty("Authorization", "Bearer " + param.getValue());
                } else if ("application/json".equals(contentType)) {
                    jsonBody.put(param.getKey(), param.getValue());
                } else {
                    // For {a=1, b="x y"} the body is "a=1&b=x+y", in whatever order the HashMap
                    // iterates.
                    body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append("=").append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
            }
        }
        // A GET sends only the headers; its encoded parameters are built but never sent.
        if (!"GET".equals(method)) {
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(("application/json".equals(contentType) ? jsonBody.toString() : body.toString()).getBytes("UTF-8"));
            os.close();
        }
        // A status of 400 or more is read from the error stream, so the server's error JSON is
        // parsed instead of getInputStream throwing.
        InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        StringBuilder response = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        // Lines are joined without newlines, which JSON does not need.
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        reader.close();
        conn.disconnect();
        // A reply that isn't a JSON object throws JSONException to the caller.
        return new JSONObject(response.toString());
    }
}
