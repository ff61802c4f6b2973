package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web service, which can't be had here: a JDK HttpServer on loopback that
 * answers the web methods the app calls from data.json beside it, records each call with its form
 * values, and serves the images under images/. "${server}" in data.json becomes its own address.
 */
public class WebServiceStub implements HttpHandler {
    public static final String ERROR = "[{'Error':'Error'}]";

    /** Every call, its form values and "method", in the order received. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final JSONObject data;
    private final File folder = new File(System.getProperty("webservice.dir", "stubs/webservice"));
    private final HttpServer server;

    public WebServiceStub(int port) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String text = new String(Files.readAllBytes(new File(folder, "data.json").toPath()), "UTF-8");
        data = new JSONObject(text.replace("${server}", "http://127.0.0.1:" + getPort() + "/"));
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.startsWith("/images/")) {
            File image = new File(folder, path.substring(1));
            if (!image.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(image.toPath());
            // Not image/*: for that type the JVM's URL.getContent() gives an ImageProducer, and
            // the notification service reads the answer as an InputStream.
            type = "application/octet-stream";
        } else {
            Map<String, String> params = new HashMap<>();
            String form = new String(readAll(exchange), "UTF-8");
            for (String pair : form.split("&")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"),
                            URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
                }
            }
            params.put("method", path.substring(path.lastIndexOf('/') + 1));
            requests.add(params);
            body = answer(params).getBytes("UTF-8");
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The answer to one web method, or the error marker for what it can't serve.
     */
    private String answer(Map<String, String> params) {
        try {
            String method = params.get("method");
            if (method.equals("InsertDeviceID") && params.containsKey("DeviceID")) {
                return new JSONObject().put("DatabaseVersion", data.getString("DatabaseVersion")).toString();
            }
            if (method.equals("getItembyCategoryNew") && params.containsKey("TokenID")) {
                if (data.getString("TokenID").equals(params.get("TokenID"))) {
                    return list(data.getJSONArray("Items"));
                }
                return new JSONObject().put("Message", "Invalid TokenID").put("Data", new JSONArray()).toString();
            }
            if (method.equals("getAPPList") && data.has("Apps")) {
                return list(data.getJSONArray("Apps"));
            }
            if (method.equals("InsertAppClick") && params.containsKey("ClickedAppID")) {
                return new JSONObject().put("Message", "").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ERROR;
    }

    private static String list(JSONArray rows) throws JSONException {
        return new JSONObject().put("Message", "").put("Data", rows).toString();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
