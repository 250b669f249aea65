/*
 * Handles pull-to-refresh on the mail list. When the list has rows, it loads
 * ListWebViewClient.SHOW_HTML into the list web view. When the list is empty, it checks the first
 * drawer menu item, titles the screen Inbox and reloads the list view's current URL with the
 * activity's request headers.
 */
package com.brimetro.clientmailcom;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MainActivity activity;

    RefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Cleared here; LockableLayoutManager returns this flag from its canScrollVertically() override.
        activity.scrollEnabled = false;
        if (activity.recyclerView.getAdapter().getItemCount() > 0)
            MainActivity.listWebView.loadUrl(ListWebViewClient.SHOW_HTML);
        else {
            activity.navigationView.getMenu().getItem(0).setChecked(true);
            MainActivity.activity.setTitle("Inbox");
            String folder = MainActivity.listWebView.getUrl();
            MainActivity.listWebView.loadUrl(folder, activity.requestHeaders);
        }
    }
}
