// Stand-in for the game platform SDK's platform calls (sdk.common.core, served by no registry).
package sdk.common.core;

import android.os.Handler;
import android.os.Looper;

import com.jaltatec.impale2.GameActivity;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class GamePlatform {

    private static final GamePlatform instance = new GamePlatform();

    public static GamePlatform getInstance() {
        return instance;
    }

    public GameActivity getActivity() {
        return GameActivity.getInstance();
    }

    public String getAdListKey() {
        return "AdList";
    }

    public String getMacKey() {
        return "mac";
    }

    public String getDeviceInfoKey() {
        return "deviceInfo";
    }

    public String getVersionCodeKey() {
        return "versionCode";
    }

    public String getAppType() {
        return "android";
    }

    public void onExit(String pkg) {
        GameLog.info("GamePlatform", "onExit " + pkg);
    }

    // The login server's address: the system property game.server.url, else this machine.
    public String getServerUrl() {
        return System.getProperty("game.server.url", "http://localhost:8080/login");
    }

    // Posts the params form-encoded off the UI thread, then calls target's public method(String) with the reply on the UI thread.
    public void request(final String url, final Map<String, String> params, final Object target, final String method) {
        new Thread(() -> {
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet())
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
                String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                Method callback = target.getClass().getMethod(method, String.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        callback.invoke(target, reply);
                    } catch (ReflectiveOperationException e) {
                        GameLog.error("GamePlatform", method + " failed: " + e);
                    }
                });
            } catch (Exception e) {
                GameLog.error("GamePlatform", "request to " + url + " failed: " + e);
            }
        }).start();
    }
}
