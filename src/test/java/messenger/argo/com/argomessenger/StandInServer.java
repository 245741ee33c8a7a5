/*
 * Lets the tests talk to the server directly. post sends a URL-encoded form over HTTPS and returns
 * the reply body, and lastCheckIn fetches the user's held jobs and takes the last one. await pumps
 * the main looper while it polls a condition; the app's replies are handled on that looper, so
 * tests must wait through await rather than only sleeping.
 */
package messenger.argo.com.argomessenger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

// What the tests need of the stand-in server (stubs/server), which the README's test command starts.
final class StandInServer {
    static final String USER = "somchai";
    static final String PASSWORD = "parcel123";

    private StandInServer() {}

    // Posts a form as another device would and returns the reply's body.
    static String post(String page, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Arguments come in key and value pairs, and an odd count throws at the missing value.
        // Only the values are URL-encoded in UTF-8, not the keys.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpsURLConnection connection = (HttpsURLConnection)
                new URL("https://api.example/server/messenger/" + page).openConnection();
        // Enabling output makes the connection send the form as a POST body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    // What the server holds of the user's latest check-in.
    static JSONObject lastCheckIn() throws Exception {
        JSONArray held = new JSONArray(post("mobile_getjob.php", "username", USER, "password", PASSWORD));
        // The last array entry is taken as the latest check-in, and an empty array throws
        // JSONException.
        return held.getJSONObject(held.length() - 1);
    }

    // The app's requests answer on the main looper: run it until the condition holds.
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds with a 50 ms sleep each give about 10 s, plus the time idling takes, before
        // the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Sleeping lets the background request make progress between idles.
            Thread.sleep(50);
        }
        fail("no reply within 10 s");
    }
}
