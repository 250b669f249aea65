package com.brimetro.clientmailcom;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Ends the post-send state after 3000 ms. It clears sendPending so row taps work again, unlocks the
 * drawer and hides the progress bar.
 */
class ResetDrawerRunnable implements Runnable {
    final ComposeClickListener composeClickListener;

    ResetDrawerRunnable(ComposeClickListener composeClickListener) {
        this.composeClickListener = composeClickListener;
    }

    @Override
    public void run() {
        composeClickListener.activity.sendPending = false;
        composeClickListener.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        composeClickListener.activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
