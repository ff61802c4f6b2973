/*
 * Network helpers: a connectivity check, an empty ad request, and two entry points that turn a
 * web-method name plus name/value pairs into a form POST against one of two base URLs. Both entry
 * points go through post, which builds the form body, sends it and returns either the body text or
 * the "NetworkException" marker. I/O failures and non-200 replies do not surface as exceptions, so
 * callers must compare the result against that marker.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls to the app's web services. The service addresses are the system properties
 * appservice.url and itemservice.url, by default on this machine.
 */
public class AppUtils {
    /**
     * The web method name is appended straight after this base, so the trailing slash must stay.
     */
    public static final String APP_SERVICE_URL = "http://127.0.0.1:8089/AppService.asmx/";
    public static final String ITEM_SERVICE_URL = "http://127.0.0.1:8089/ItemService.asmx/";

    /**
     * Returns false when there is no active network. isConnectedOrConnecting also counts a link
     * still being set up, so true does not promise that a request will get through.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * params[0] is the web method, the rest are name/value pairs.
     */
    public static String callAppService(String... params) {
        // A set system property wins over the default, which is how the tests send these calls to
        // their local server on a free port.
        return post(System.getProperty("appservice.url", APP_SERVICE_URL), params);
    }

    public static String callItemService(String... params) {
        return post(System.getProperty("itemservice.url", ITEM_SERVICE_URL), params);
    }

    /**
     * Posts the pairs as a form and returns the response body, or "NetworkException" when the
     * call fails.
     */
    private static String post(String serviceUrl, String[] params) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs start at index 1, and the condition i + 1 < length drops a trailing name that
            // has no value. For example, {"m","a","1","b"} sends only a=1.
            for (int i = 1; i + 1 < params.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            // params[0] becomes the last path segment. An empty params array throws
            // ArrayIndexOutOfBoundsException here, which the IOException handler does not catch.
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl + params[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Enabling output makes HttpURLConnection send the form as a POST body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 gives the same marker as a failed connection, so callers
            // cannot tell a server error from a network failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "NetworkException";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "NetworkException";
        }
    }
}
