/*
 * Resets the floating button's icon, so it must be posted to the UI thread or run from code
 * already on it, as FolderLoader does.
 */
package com.brimetro.clientmailcom;

import android.support.v4.content.ContextCompat;

/**
 * After a page message, the floating button shows create again.
 */
class ComposeIconUpdater implements Runnable {
    final MainActivity.HtmlBridge bridge;

    ComposeIconUpdater(MainActivity.HtmlBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        MainActivity activity = (MainActivity) MainActivity.activity;
        // Reads the activity from the static MainActivity.activity field, not from the bridge it
        // holds.
        activity.composeButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_create_white_24dp));
    }
}
