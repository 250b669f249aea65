/*
 * Runs on the UI thread once the page bridge reports a folder link. Loading the folder in the list
 * web view is what later triggers ListWebViewClient and the row refresh; the other steps only
 * reset the screen around it.
 */
package com.brimetro.clientmailcom;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * A folder picked in the drawer: the list web view loads it (ListWebViewClient then refills the
 * rows), the message view hides, the button shows create again and the drawer closes.
 */
class FolderLoader implements Runnable {
    final MainActivity.HtmlBridge bridge;
    final String url;

    FolderLoader(MainActivity.HtmlBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        MainActivity activity = (MainActivity) MainActivity.activity;
        // The activity's requestHeaders go with this request, as with the other site loads.
        MainActivity.listWebView.loadUrl(url, activity.requestHeaders);
        MainActivity.mainWebView.setVisibility(View.INVISIBLE);
        // Called inline rather than posted, since this already runs on the UI thread, so the icon
        // changes in the same pass.
        new ComposeIconUpdater(bridge).run();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    }
}
