/*
 * Checks LoginActivity under Robolectric. The policy text carries two links, and correct
 * credentials reach the menu and are saved in the app's preferences. A wrong password is refused
 * with a toast and nothing is saved, and an empty field is refused at once. logIn fills both
 * fields and clicks, and the tests that reach the server wait through StandInServer.await.
 */
package messenger.argo.com.argomessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

    private void logIn(String username, String password) {
        ((EditText) login.findViewById(R.id.login_username_editText)).setText(username);
        ((EditText) login.findViewById(R.id.login_password_editText)).setText(password);
        login.findViewById(R.id.login_login_button).performClick();
    }

    private SharedPreferences preferences() {
        return login.getSharedPreferences("ARGOMessenger", Context.MODE_PRIVATE);
    }

    @Test
    public void showsPolicyWithBothLinks() {
        // Spans are read in text order, so the first link must be the policy link and the second
        // the terms link.
        URLSpan[] links = ((android.text.Spanned) ((TextView) login.findViewById(R.id.policy_textView)).getText())
                .getSpans(0, Integer.MAX_VALUE, URLSpan.class);
        assertEquals(login.getString(R.string.policy_link), links[0].getURL());
        assertEquals(login.getString(R.string.term_link), links[1].getURL());
    }

    @Test
    public void knownUserReachesMenuWithCredentialsSaved() throws Exception {
        logIn(StandInServer.USER, StandInServer.PASSWORD);
        // The server answers asynchronously, and the activity finishes once it has started the
        // menu.
        StandInServer.await(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(StandInServer.USER, preferences().getString("username", null));
        assertEquals(StandInServer.PASSWORD, preferences().getString("password", null));
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingSaved() throws Exception {
        logIn(StandInServer.USER, "wrong");
        StandInServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Incorrect Username or Password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing is saved on refusal, so a later launch still routes to login.
        assertNull(preferences().getString("username", null));
    }

    @Test
    public void emptyFieldIsRefusedBeforeSending() {
        logIn(StandInServer.USER, "");
        assertEquals(login.getString(R.string.login_info_empty), ShadowToast.getTextOfLatestToast());
        // No waiting is needed here: the single toast is already shown right after the click, and
        // the screen stays open.
        assertTrue(ShadowToast.shownToastCount() == 1 && !login.isFinishing());
    }
}
