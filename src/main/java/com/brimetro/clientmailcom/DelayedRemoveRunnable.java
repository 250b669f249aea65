/*
 * Posted by MessageListAdapter.startUndo to run after 2000 ms. It removes the row by looking up
 * its label's current index in the static items list, since positions may have shifted.
 */
package com.brimetro.clientmailcom;

class DelayedRemoveRunnable implements Runnable {
    final MessageListAdapter adapter;
    final String item;

    DelayedRemoveRunnable(MessageListAdapter adapter, String item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {
        adapter.removeItem(MessageListAdapter.items.indexOf(item));
    }
}
