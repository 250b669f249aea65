/*
 * Drives the main web view, so it must run on the UI thread; the load carries the activity's
 * requestHeaders like the other site requests.
 */
package com.brimetro.clientmailcom;

/**
 * Loads a link handed back by a page (a message, the compose page) in the main web view.
 */
class UrlLoader implements Runnable {
    final MainActivity.HtmlBridge bridge;
    final String url;

    UrlLoader(MainActivity.HtmlBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        MainActivity.mainWebView.loadUrl(url, ((MainActivity) MainActivity.activity).requestHeaders);
    }
}
