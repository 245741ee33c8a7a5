/*
 * Start-up router: it opens the menu when both a username and a password are stored in the
 * "ARGOMessenger" preferences, and the login screen otherwise.
 */
package messenger.argo.com.argomessenger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SplashActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = getSharedPreferences("ARGOMessenger", Context.MODE_PRIVATE);

        String username = sharedPreferences.getString("username", null);
        String password = sharedPreferences.getString("password", null);

        Intent intent;

        // getString gives null only for a missing key, so even an empty stored string counts as
        // present and leads to the menu.
        if (username != null && password != null) {
            intent = new Intent(this, MenuActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }

        startActivity(intent);

        // Finishing takes the splash off the back stack, so pressing Back on the next screen does
        // not return here.
        finish();
    }
}
