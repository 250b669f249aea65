/*
 * Robolectric tests for sign-in through the page. Each starts from the login screen and checks
 * either the script sent to the main web view or what the login screen does when a page arrives.
 */
package com.brimetro.clientmailcom;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: sign in through the site's login form in the main web view. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Login login;
    WebView page;

    @Before
    public void openLogin() {
        login = StartTest.openLogin();
        page = MainActivity.mainWebView;
    }

    /**
     * Only a key-down is sent, which is the action both key listeners react to.
     */
    private static void pressEnter(View field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void buttonAndEnterSubmitTheTypedValuesQuoted() {
        login.emailField.setText("ann@example.com");
        // The password mixes an apostrophe, a percent sign and a double quote, the characters that
        // the quoting must handle.
        login.passwordField.setText("it's 100%\"x");
        login.signInButton.performClick();
        String script = Site.sent(page);
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("=\"ann@example.com\""));
        // The unicode escape inside the Java literal becomes a plain percent sign when compiled,
        // so the expected text is built by the same quote-and-replace that jsString does; the next
        // check proves that no raw percent sign survives.
        assertTrue(script.contains(JSONObject.quote("it's 100\u0025\"x").replace("%", "\\u0025")));
        assertFalse(script.contains("100%"));
        assertTrue(script.contains("submit()"));
        assertTrue(login.loginPending);
        assertEquals(View.VISIBLE, login.progressBar.getVisibility());

        // Enter in the e-mail field moves the focus, and Enter in the password field submits the
        // freshly typed values.
        login.emailField.requestFocus();
        pressEnter(login.emailField);
        assertTrue(login.passwordField.hasFocus());
        login.emailField.setText("bob@example.org");
        login.passwordField.setText("secret2");
        pressEnter(login.passwordField);
        assertTrue(Site.sent(page).contains("\"bob@example.org\""));
        assertTrue(Site.sent(page).contains("\"secret2\""));
    }

    @Test
    public void pageOutsideTheSignInPrefixOpensMainAndStoresTheSession() {
        login.emailField.setText("ann@example.com");
        login.signInButton.performClick();
        // Arriving at the inbox while sign-in is pending opens MainActivity, finishes the login
        // screen and stores the address, a flag and the session URL.
        Site.arrive(page, Site.INBOX);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("ann@example.com", prefs.getString("user", null));
        assertEquals("1", prefs.getString("l", null));
        assertEquals(Site.INBOX, prefs.getString("last_session", null));
    }

    @Test
    public void pageStillUnderThePrefixShowsTheErrorOnlyWhileSignInIsPending() {
        // Arriving on the sign-in page with nothing pending leaves the version text alone; after a
        // click, the error page replaces that text, clears pending and hides the progress bar
        // without leaving the screen.
        Site.arrive(page, "https://www.mail.com/int/");
        assertEquals("1.0.1", login.versionText.getText().toString());
        login.signInButton.performClick();
        Site.arrive(page, "https://www.mail.com/int/login?error=1");
        assertEquals("Error: Incorrect Username or Password.", login.versionText.getText().toString());
        assertFalse(login.loginPending);
        assertEquals(View.INVISIBLE, login.progressBar.getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
