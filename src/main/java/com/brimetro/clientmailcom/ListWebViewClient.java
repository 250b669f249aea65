/*
 * Links the list web view to the page bridge: every finished load in that view feeds its whole
 * document back through the HtmlViewer interface.
 */
package com.brimetro.clientmailcom;

import android.webkit.WebView;

/**
 * The list web view's client: each finished list page (a folder, a refresh, the page after a
 * delete) goes to HtmlViewer.showHTML, which refills the rows. Links stay on the site.
 */
class ListWebViewClient extends SiteWebViewClient {
    /**
     * Rebuilds the html element around its innerHTML and hands it over as one string;
     * Notifications uses the same script.
     */
    static final String SHOW_HTML = "javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";

    ListWebViewClient(MainActivity activity) {
        super(activity);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A finished load ends any navigation started from the drawer before the rows are reread.
        activity.drawerNavigating = false;
        view.loadUrl(SHOW_HTML);
    }
}
