/*
 * Hides the tapped row's spinner. ItemClickListener posts it 750 ms after showing the spinner, and
 * it reaches the row through the listener's holder.
 */
package com.brimetro.clientmailcom;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final ItemClickListener itemClickListener;

    HideProgressRunnable(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void run() {
        itemClickListener.holder.progressBar.setVisibility(View.INVISIBLE);
    }
}
