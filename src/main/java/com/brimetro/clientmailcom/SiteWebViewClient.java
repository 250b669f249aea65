/*
 * Base client for the app's web views: it keeps navigation on mail.com by loading allowed links
 * itself and dropping the rest, and it gives subclasses the owning activity for their
 * page-finished handling.
 */
package com.brimetro.clientmailcom;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Holds the activity from which ListWebViewClient and MailPageClient read flags and request
 * headers.
 */
class SiteWebViewClient extends WebViewClient {
    final MainActivity activity;

    SiteWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Always returns true, so the WebView never follows a link itself. Only http or https
        // links on mail.com or its subdomains are loaded here, and any other link goes nowhere.
        if (isMailUrl(url))
            view.loadUrl(url);
        return true;
    }

    private static boolean isMailUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // URLs without a scheme or a host, such as mailto: links or relative ones, never pass.
        if (scheme == null || host == null) return false;
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) return false;
        // Locale.ROOT keeps lowercasing independent of the device language, such as Turkish dotted
        // and dotless i.
        host = host.toLowerCase(java.util.Locale.ROOT);
        // The leading dot keeps hosts such as examplemail.com from matching.
        return host.equals("mail.com") || host.endsWith(".mail.com");
    }
}
