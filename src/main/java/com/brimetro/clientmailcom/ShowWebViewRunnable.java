/*
 * Runnable that makes MainActivity's static main web view visible when it runs.
 */
package com.brimetro.clientmailcom;

import android.view.View;

class ShowWebViewRunnable implements Runnable {
    final MainActivity activity;

    ShowWebViewRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.mainWebView.setVisibility(View.VISIBLE);
    }
}
