/*
 * Starts a session from the main web view's first finished page. That one load is passed on to the
 * list and header web views, unlocks the drawer and asks the activity to refresh. The flag keeps
 * any later load from doing this again.
 */
package com.brimetro.clientmailcom;

import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;

/**
 * The main web view's client. The session's first page (last_session, a folder list) is handed on
 * to the list and header web views, the drawer is unlocked and the list filled from it. Later
 * pages (a message, compose, reply) leave the list alone. Links stay on the site.
 */
class MailPageClient extends SiteWebViewClient {
    final DrawerLayout drawer;
    /**
     * Set on the first finished page and never cleared in this class.
     */
    boolean sessionLoaded;

    MailPageClient(MainActivity activity, DrawerLayout drawer) {
        super(activity);
        this.drawer = drawer;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!sessionLoaded) {
            sessionLoaded = true;
            // Both views load the same URL with the activity's headers, so the list and the header
            // read the page the session started on.
            MainActivity.listWebView.loadUrl(url, activity.requestHeaders);
            MainActivity.headerWebView.loadUrl(url, activity.requestHeaders);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // refreshPage runs after the drawer is unlocked and after the other two views have
            // been asked to load.
            activity.refreshPage();
        }
    }
}
