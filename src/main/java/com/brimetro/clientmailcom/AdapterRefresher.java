/*
 * Carries rows parsed off the UI thread into the adapter; it has to be posted to the UI thread,
 * because the adapter and its views may only change there.
 */
package com.brimetro.clientmailcom;

import java.util.List;

/**
 * Posted by HtmlBridge.showHTML with the rows it read: on the UI thread they replace the list's
 * rows, the list shows them, the pull-to-refresh spinner stops and the list scrolls again.
 */
class AdapterRefresher implements Runnable {
    final MainActivity.HtmlBridge bridge;
    final List<MailItem> rows;

    AdapterRefresher(MainActivity.HtmlBridge bridge, List<MailItem> rows) {
        this.bridge = bridge;
        this.rows = rows;
    }

    @Override
    public void run() {
        MainActivity activity = (MainActivity) MainActivity.activity;
        MessageListAdapter adapter = (MessageListAdapter) activity.recyclerView.getAdapter();
        // Clearing and refilling the same list keeps the adapter's reference; with zero rows the
        // list simply shows empty.
        adapter.messages.clear();
        adapter.messages.addAll(rows);
        adapter.notifyDataSetChanged();
        activity.swipeRefresh.setRefreshing(false);
        // Scrolling was turned off when the refresh began, so it comes back only once the fresh
        // rows are in.
        activity.scrollEnabled = true;
    }
}
