/*
 * Builds a signed-in MainActivity, then plays the site around it. arrive finishes a page, bridge
 * returns the app's HtmlViewer object so a test can answer its scripts, and sent reads back what
 * the app loaded. signIn must run before the activity is built, because it resets shared static
 * state and writes the sign-in preferences.
 */
package com.brimetro.clientmailcom;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the webmail site for the tests: Robolectric's WebView fetches nothing and runs no script,
 * so a test lands a web view on a page, calls its client, and hands HTML to its HtmlViewer bridge.
 */
final class Site {
    static final String INBOX = "https://3c.mail.com/mail/client/folder/inbox";

    /** A folder list page in the shape showHTML reads: rows "Sender i", "Subject i", "Date i". */
    static String listPage(int rows, int unreadRow) {
        // Example: listPage(2, 0) gives two items linking to .../mail/read/0 and .../mail/read/1,
        // with only the first marked Unread.
        StringBuilder html = new StringBuilder("<html><body><ul>");
        for (int i = 0; i < rows; i++)
            html.append("<li class='message-list__item mail-panel'>")
                    .append("<a class='message-list__link mail-panel__link' href='https://3c.mail.com/mail/read/").append(i).append("'>")
                    .append("<ul><li class='mail-header__detail-element iconset'>").append(i == unreadRow ? "Unread" : "Read").append("</li></ul>")
                    .append("<dl><dd class='mail-header__sender'>Sender ").append(i).append("</dd>")
                    .append("<dd class='mail-header__subject'>Subject ").append(i).append("</dd>")
                    .append("<dd class='mail-header__date'><span>Date ").append(i).append("</span></dd></dl></a></li>");
        return html.append("</ul></body></html>").toString();
    }

    /** MainActivity for a signed-in user whose session is the inbox. */
    static MainActivity signedIn() {
        return signIn().setup().get();
    }

    static ActivityController<MainActivity> signIn() {
        // These are static, so they are cleared here to keep one test's rows or busy flag out of
        // the next.
        MessageListAdapter.items.clear();
        MainActivity.clickBusy = false;
        // commit writes synchronously, so the activity built next sees a signed-in user with the
        // inbox as its last session.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("l", "1").putString("last_session", INBOX).commit();
        // Returned unbuilt so a caller can drive the lifecycle itself; signedIn runs it through
        // setup.
        return Robolectric.buildActivity(MainActivity.class);
    }

    /** Signed in, with the inbox page finished in the main web view and its rows listed. */
    static MainActivity withRows(int rows, int unreadRow) {
        MainActivity activity = signedIn();
        arrive(MainActivity.mainWebView, INBOX);
        // The page finishes first, then its HTML is handed to showHTML; the idle lets the rows
        // reach the list.
        bridge(MainActivity.mainWebView).showHTML(listPage(rows, unreadRow));
        idle();
        return activity;
    }

    /** The web view is now on this page, and the page has finished. */
    static void arrive(WebView view, String url) {
        // The history entry makes getUrl report this page before the client is told it finished.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        idle();
    }

    static MainActivity.HtmlBridge bridge(WebView view) {
        return (MainActivity.HtmlBridge) shadowOf(view).getJavascriptInterface("HtmlViewer");
    }

    /** What the app last sent to the web view: a link or a page script. */
    static String sent(WebView view) {
        // Includes javascript: URLs, so a page script the app ran shows up here as the last load.
        return shadowOf(view).getLastLoadedUrl();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long millis) {
        // Advances the main looper's clock by millis, running every delayed task due by then.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
