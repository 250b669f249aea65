/*
 * Robolectric tests for the background pieces. Each test builds the activity or service through
 * Site helpers, drives it through menu actions, page arrivals and the scheduler clock, and checks
 * what was started, stored or posted. The tests share the application's preferences and the global
 * handler state, so some of them reset that state before or after.
 */
package com.brimetro.clientmailcom;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import statusserver.StatusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14, 15 and 16: new-mail notifications, the status check, the crash restart. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * The shared application, whose preferences, started services and notifications the assertions
     * inspect.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theMenuSettingRunsTheNewMailCheckWhileTheAppIsInTheBackground() {
        ActivityController<MainActivity> controller = Site.signIn().setup();
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        // The first toggle runs without overlay permission, so it is refused with a toast and the
        // setting stays off.
        toolbar.getMenu().performIdentifierAction(R.id.action_check, 0);
        assertEquals("Not supported on this device", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("settings", 0).getBoolean("checkbox", true));

        // Granting overlay permission lets the same toggle succeed: the item is checked and the
        // setting saved.
        ShadowSettings.setCanDrawOverlays(true);
        toolbar.getMenu().performIdentifierAction(R.id.action_check, 0);
        assertTrue(toolbar.getMenu().findItem(R.id.action_check).isChecked());
        assertTrue(app.getSharedPreferences("settings", 0).getBoolean("checkbox", false));

        // Stopping the activity with the setting on starts the Notifications service, and bringing
        // the activity back stops it.
        controller.pause().stop();
        assertEquals(Notifications.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.restart().resume();
        assertEquals(Notifications.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Toggling again turns the setting off, after which stopping starts no service.
        toolbar.getMenu().performIdentifierAction(R.id.action_check, 0);
        assertFalse(app.getSharedPreferences("settings", 0).getBoolean("checkbox", true));
        controller.pause().stop();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theServicePostsOneNotificationWhenTheInboxHasMoreMail() {
        // With a stored count of 2, a list page needs at least 3 rows to notify.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("last_session", Site.INBOX).putInt("in", 2).commit();
        ServiceController<Notifications> controller = Robolectric.buildService(Notifications.class).create();
        Notifications service = controller.get();
        // Letting the main looper run executes the check posted in onCreate, which loads the
        // stored inbox.
        Site.idle();
        assertEquals(Site.INBOX, Site.sent(service.webView));
        // A finished load injects the HTML script; the interface registered as HtmlViewer is then
        // taken from the shadow, so showHTML can be called with chosen pages.
        Site.arrive(service.webView, Site.INBOX);
        assertTrue(Site.sent(service.webView).startsWith(MessageListTest.SHOW_HTML));
        Notifications page = (Notifications) shadowOf(service.webView).getJavascriptInterface("HtmlViewer");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Two rows do not exceed the stored 2; three rows post one notification that opens
        // MainActivity and store 3; three rows again add nothing.
        page.showHTML(Site.listPage(2, -1));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        page.showHTML(Site.listPage(3, -1));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("in", 0));
        page.showHTML(Site.listPage(3, -1));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // Blanking the view and advancing one interval shows the reposted check loading the inbox
        // again; after destroy, the same step leaves the blank page, which shows that the repost
        // was removed.
        service.webView.loadUrl("about:blank");
        Site.later(Notifications.CHECK_INTERVAL);
        assertEquals(Site.INBOX, Site.sent(service.webView));
        controller.destroy();
        service.webView.loadUrl("about:blank");
        Site.later(Notifications.CHECK_INTERVAL);
        assertEquals("about:blank", Site.sent(service.webView));
    }

    @Test
    public void theStatusTextShowsTheBannerOrOpensTheWarning() throws Exception {
        // Running async tasks on the calling thread lets the status check finish inside the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With no server listening, the status fetch fails, and the test expects neither a banner
        // nor a warning.
        MainActivity unreachable = Site.signedIn();
        Site.idle();
        assertEquals(View.GONE, unreachable.findViewById(R.id.dv).getVisibility());
        assertNull(shadowOf(unreachable).getNextStartedActivity());

        Path status = Files.createTempFile("status", ".txt");
        // A local server serves the temp file, so each rewrite of the file changes what the next
        // signed-in activity reads.
        HttpServer server = StatusServer.start(status, 8734);
        try {
            // Going by these asserts, a first line of 1 goes with the banner being shown, and a
            // second line of 1 goes with the warning, whose text is the third line.
            Files.write(status, "1\n0\n".getBytes(StandardCharsets.UTF_8));
            MainActivity banner = Site.signedIn();
            Site.idle();
            LinearLayout adLayout = banner.findViewById(R.id.dv);
            assertEquals(View.VISIBLE, adLayout.getVisibility());
            assertTrue(adLayout.getChildAt(0) instanceof AdView);
            assertNull(shadowOf(banner).getNextStartedActivity());

            Files.write(status, "0\n1\nPlease update the app.\n".getBytes(StandardCharsets.UTF_8));
            MainActivity warned = Site.signedIn();
            Site.idle();
            assertEquals(View.GONE, warned.findViewById(R.id.dv).getVisibility());
            // The warning leaves the activity finishing; the started intent is then replayed into
            // a real Warning activity to check the text it carries.
            Intent intent = shadowOf(warned).getNextStartedActivity();
            assertTrue(warned.isFinishing());
            Warning warning = Robolectric.buildActivity(Warning.class, intent).setup().get();
            assertEquals("Please update the app.", ((TextView) warning.findViewById(R.id.warning_text)).getText().toString());
        } finally {
            // Stopping with no delay frees the port for later runs, even when an assert has
            // failed.
            server.stop(0);
        }
    }

    @Test
    public void anUncaughtExceptionOnAnyThreadRestartsTheApp() throws Exception {
        // Clearing the default handler before and after the test keeps the one installed during
        // sign-in from leaking into other tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        MainActivity activity = Site.signedIn();
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            // join waits until the throwing thread, and so the handler, has finished before the
            // asserts run.
            thread.start();
            thread.join();
            // The restart is the launcher intent for MainActivity, and the process kill is
            // recorded by the shadow rather than carried out.
            Intent restart = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_MAIN, restart.getAction());
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
