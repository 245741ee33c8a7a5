/*
 * Checks MenuActivity with network, camera and fine location permissions already granted. The menu
 * must show the version and log PERMISSION_GRANTED under the app's tag, and its two buttons must
 * start the check-in and job list screens.
 */
package messenger.argo.com.argomessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import util.AppLogTags;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void showsVersionAsksPermissionsAndOpensCheckInAndJobs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Idles the main looper so work posted during startup has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1.0", ((TextView) menu.findViewById(R.id.verTextView)).getText().toString());
        // The log entry must match the message text exactly under AppLogTags.TAG.
        assertTrue(ShadowLog.getLogsForTag(AppLogTags.TAG).stream().anyMatch(log -> log.msg.equals("PERMISSION_GRANTED")));
        menu.findViewById(R.id.menu_check_in_button).performClick();
        assertEquals(CheckInActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.menu_view_job_button).performClick();
        assertEquals(ViewJobActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
