/*
 * Checks how SplashActivity routes at launch. It finishes at once and starts login when no
 * credentials are saved, or the menu when a username and password are in the ARGOMessenger
 * preferences.
 */
package messenger.argo.com.argomessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Routing happens during setup, so the activity is already finishing when setup returns.
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void withoutSavedCredentialsOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withSavedCredentialsOpensMenu() {
        // The credentials are committed synchronously before launch, so they are in place when
        // setup runs the splash.
        RuntimeEnvironment.getApplication().getSharedPreferences("ARGOMessenger", Context.MODE_PRIVATE)
                .edit().putString("username", StandInServer.USER).putString("password", StandInServer.PASSWORD).commit();
        assertEquals(MenuActivity.class.getName(), launch().getComponent().getClassName());
    }
}
