package com.brimetro.clientmailcom;

/**
 * Posted by HtmlBridge.showHTML once the rows are refilled: the list shows them, the
 * pull-to-refresh spinner stops and the list scrolls again.
 */
class AdapterRefresher implements Runnable {
    final MainActivity.HtmlBridge bridge;

    AdapterRefresher(MainActivity.HtmlBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        MainActivity activity = (MainActivity) MainActivity.activity;
        activity.recyclerView.getAdapter().notifyDataSetChanged();
        activity.swipeRefresh.setRefreshing(false);
        activity.enabledFlag = true;
    }
}
