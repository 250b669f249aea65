/*
 * Writes one string into the drawer header's TextView. Because it changes a view it has to run on
 * the UI thread, and it finds the view through the static activity.
 */
package com.brimetro.clientmailcom;

import android.widget.TextView;

/**
 * Shows the account name, read from the header page, in the drawer header.
 */
class UserNameUpdater implements Runnable {
    final MainActivity.HtmlBridge bridge;
    final String name;

    UserNameUpdater(MainActivity.HtmlBridge bridge, String name) {
        this.bridge = bridge;
        this.name = name;
    }

    @Override
    public void run() {
        ((TextView) MainActivity.activity.findViewById(R.id.account_name)).setText(name);
    }
}
