/*
 * Dialog button handler that clicks the first element with class button button--primary in the
 * main web view through JavaScript, then cancels the dialog.
 */
package com.brimetro.clientmailcom;

import android.content.DialogInterface;

class PrimaryButtonClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PrimaryButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        MainActivity.mainWebView.loadUrl("javascript:document.getElementsByClassName('button button--primary')[0].click()");
        dialog.cancel();
    }
}
