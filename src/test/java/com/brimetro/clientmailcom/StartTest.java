/*
 * Tests where the app lands on start: with no sign-in preferences MainActivity hands over to
 * Login, which shows the remembered email and the version. With no network, both screens show an
 * offline dialog whose Try again restarts from MainActivity. openLogin and tryAgainRestarts hold
 * the shared checks, and each test builds its screens only after setting preferences or network
 * state.
 */
package com.brimetro.clientmailcom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static Login openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no sign-in preferences MainActivity starts Login and finishes itself; Login is then
        // built with that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(Login.class, next).setup().get();
    }

    @Test
    public void newUserLandsOnLoginWithRememberedEmailAndVersion() {
        // Written before openLogin so that Login finds the remembered email when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user", "ann@example.com").commit();
        Login login = openLogin();
        assertEquals("ann@example.com", login.emailField.getText().toString());
        assertEquals("1.0.1", login.versionText.getText().toString());
    }

    @Test
    public void offlineEitherScreenOffersTryAgainThatRestartsFromTheLauncher() {
        MainActivity.mainWebView = new android.webkit.WebView(RuntimeEnvironment.getApplication());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        tryAgainRestarts(login);
        Activity main = Site.signedIn();
        tryAgainRestarts(main);
    }

    private static void tryAgainRestarts(Activity screen) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is the support-library AlertDialog, so its title lives under the appcompat
        // alertTitle id.
        assertEquals("You are offline", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Site.idle();
        // Try again must start MainActivity with ACTION_MAIN and finish the current screen,
        // whichever screen showed the dialog.
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, restart.getAction());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
