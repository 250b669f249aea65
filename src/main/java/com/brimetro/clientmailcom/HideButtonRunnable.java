/*
 * Hides MainActivity's loading view. ComposeClickListener posts it 500 ms after each accepted tap,
 * and it reaches the activity through the listener it holds.
 */
package com.brimetro.clientmailcom;

import android.view.View;

class HideButtonRunnable implements Runnable {
    final ComposeClickListener composeClickListener;

    HideButtonRunnable(ComposeClickListener composeClickListener) {
        this.composeClickListener = composeClickListener;
    }

    @Override
    public void run() {
        composeClickListener.activity.loadingView.setVisibility(View.INVISIBLE);
    }
}
