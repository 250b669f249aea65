/*
 * Cancels a pending swipe deletion. It removes the scheduled DelayedRemoveRunnable from the
 * adapter's handler and drops the label from the pending map and list. It also clears clickBusy
 * and rebinds the row at the label's current index, so the normal content returns.
 */
package com.brimetro.clientmailcom;

import android.view.View;

class UndoClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final String item;

    UndoClickListener(MessageListAdapter adapter, String item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Runnable pendingRemovalRunnable = adapter.pendingRunnables.get(item);
        adapter.pendingRunnables.remove(item);
        if (pendingRemovalRunnable != null) adapter.handler.removeCallbacks(pendingRemovalRunnable);
        adapter.pendingItems.remove(item);
        MainActivity.clickBusy = false;
        adapter.notifyItemChanged(MessageListAdapter.items.indexOf(item));
    }
}
