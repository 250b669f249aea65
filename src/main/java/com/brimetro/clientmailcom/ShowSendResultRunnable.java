/*
 * Posted 2000 ms after the send button is clicked. If the main web view URL contains
 * compose/sentconfirm, a sent toast is shown; any other URL gives an error toast.
 */
package com.brimetro.clientmailcom;

import android.widget.Toast;

class ShowSendResultRunnable implements Runnable {
    final ComposeClickListener composeClickListener;

    ShowSendResultRunnable(ComposeClickListener composeClickListener) {
        this.composeClickListener = composeClickListener;
    }

    @Override
    public void run() {
        if (MainActivity.mainWebView.getUrl().contains("compose/sentconfirm"))
            Toast.makeText(composeClickListener.activity, "Message sent", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(composeClickListener.activity, "An error occured", Toast.LENGTH_SHORT).show();
    }
}
