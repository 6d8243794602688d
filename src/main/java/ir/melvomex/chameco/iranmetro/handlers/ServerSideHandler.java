/*
 * Reports this device to a remote server with plain HTTP POSTs and reads the server's line-based
 * text answers. initialize must run first. It stores the application context, the ANDROID_ID, the
 * app version code and the SDK level in static fields, and it creates the single instance that
 * getHandler returns. hazeri and registerDevice build form-style bodies from these stored values
 * and send them through sendPost. They read the first line as the status and, on QUERY_FAILED, the
 * second line as the reason. Both return null when the answer has no known status or the network
 * call throws.
 */
package ir.melvomex.chameco.iranmetro.handlers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import okhttp3.MediaType;

public class ServerSideHandler {
    public static final String QUERY_OK = "QUERY_OK";
    public static final String QUERY_FAILED = "QUERY_FAILED";
    public static final String DEVICE_NOT_REGISTERED = "DEVICE_NOT_REGISTERED";
    public static final String INCOMPLETE_ATTRIBUTES = "INCOMPLETE_ATTRIBUTES";
    public static final String DEVICE_ALREADY_REGISTERED = "DEVICE_ALREADY_REGISTERED";
    public static final String WRONG_PASS = "PASS_FAILED";
    public static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8");
    // Placeholder: set to the server password
    private static final int SERVER_PASSWORD = 0;
    private static ServerSideHandler instance;
    private static Context CONTEXT;
    private static String device_id;
    private static int app_version_code;
    private static int android_version_code;

    /**
     * Calling this again replaces every stored value and the instance. Until it has run,
     * getHandler returns null and isNetAvailable fails on the null context.
     */
    public static void initialize(Context context) {
        CONTEXT = context.getApplicationContext();
        device_id = Settings.Secure.getString(CONTEXT.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        try {
            // If the package is not found, the stack trace is printed and app_version_code keeps
            // its earlier value, which is 0 on the first call.
            app_version_code = CONTEXT.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        android_version_code = Build.VERSION.SDK_INT;

        instance = new ServerSideHandler();
    }

    public static ServerSideHandler getHandler() {
        return instance;
    }

    private ServerSideHandler() {
    }

    /**
     * Scales and shifts the password before it is sent. For example, 5 gives (5*3+7)*2 = 44.
     */
    private int encodePass(int pass) {
        return (pass * 3 + 7) * 2;
    }

    /**
     * Sends the device id and both version codes to the server. Returns QUERY_OK, the server's
     * reason line, QUERY_FAILED when no reason is given, or null. The network call runs on the
     * calling thread, and Android rejects network calls made from the main thread.
     */
    public String hazeri() {
        String response_str = null;
        try {
            response_str = sendPost("http://server.example/active_counter.php",
                    "pwd=" + encodePass(SERVER_PASSWORD) + "&device_id=" + device_id + "&app_version=" + app_version_code
                    + "&android_version=" + android_version_code);
            // A non-200 reply arrives here as an empty string, which has no line, so the method
            // falls through to return null.
            Scanner scanner = new Scanner(response_str);

            if (scanner.hasNextLine()) {
                String status = scanner.nextLine();

                if (QUERY_OK.equals(status))
                    return QUERY_OK;

                else if (QUERY_FAILED.equals(status)) {
                    // The reason line is returned exactly as received and is not checked against
                    // this class's constants.
                    if (scanner.hasNextLine()) {
                        return scanner.nextLine();
                    } else {
                        return QUERY_FAILED;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Follows the same request-and-parse steps as hazeri, adds the device brand and model to the
     * body, and logs each step.
     */
    public String registerDevice() {
        String response_str;
        try {
            response_str = sendPost("http://server.example/register_device.php",
                    "pwd=" + encodePass(SERVER_PASSWORD) + "&device_id=" + device_id + "&brand=" + getDeviceBrand() + "&model=" + getDeviceModel() + "&app_version=" + app_version_code
                    + "&android_version=" + android_version_code);

            Scanner scanner = new Scanner(response_str);

            Log.i("ServerSideHandler", "post sent");

            if (scanner.hasNextLine()) {
                String status = scanner.nextLine();
                Log.i("ServerSideHandler", "response 1: " + status);
                if (QUERY_OK.equals(status))
                    return QUERY_OK;

                else if (QUERY_FAILED.equals(status)) {
                    Log.i("ServerSideHandler", "query failed");
                    if (scanner.hasNextLine()) {
                        String reason = scanner.nextLine();
                        Log.i("ServerSideHandler", "response 2: " + reason);
                        return reason;
                    } else {
                        return QUERY_FAILED;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes post as the body using the platform default charset. The response body is read only
     * for HTTP 200, so any other code yields an empty string.
     */
    private String sendPost(String _url, String post) throws IOException {
        URL url = new URL(_url);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();

        con.setRequestMethod("POST");
        con.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.94 Safari/537.36");
        con.setDoOutput(true);
        con.connect();

        con.getOutputStream().write(post.getBytes());
        con.getOutputStream().flush();
        // Closing the output stream ends the body. getResponseCode then waits for the server's
        // answer.
        con.getOutputStream().close();

        int resCode = 0;
        if (con != null) {
            resCode = con.getResponseCode();
        }

        String result = "";
        if (resCode == HttpURLConnection.HTTP_OK) {
            InputStream in = con.getInputStream();
            int c;
            while ((c = in.read()) != -1) {
                result += (char) c;
            }
        }

        return result;
    }

    private static String getDeviceBrand() {
        return Build.MANUFACTURER;
    }

    private static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns true whenever the system reports an active network; it does not check whether that
     * network is connected. CONTEXT must already be set by initialize.
     */
    public boolean isNetAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo == null)
            return false;
        else return true;
    }
}
