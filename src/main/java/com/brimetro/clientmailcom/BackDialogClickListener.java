/*
 * Used as the leave button of a dialog shown over the page; it acts on the static mainWebView
 * rather than on the stored activity.
 */
package com.brimetro.clientmailcom;

import android.content.DialogInterface;

/**
 * Dialog button that leaves the page: the main web view goes back.
 */
class BackDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    BackDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        MainActivity.mainWebView.goBack();
        // The dialog closes only after the back navigation has been started.
        dialog.cancel();
    }
}
