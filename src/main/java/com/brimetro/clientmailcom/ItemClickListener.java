/*
 * Opens a message when its row is tapped and gives visual feedback on the row. The row's index
 * comes from the title view's tag, which onBindViewHolder sets to the position as a string, so a
 * recycled holder opens whichever row it shows now. The tile then pops in and a tinted spinner
 * shows briefly.
 */
package com.brimetro.clientmailcom;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ItemClickListener implements View.OnClickListener {
    final MessageListAdapter.MessageViewHolder holder;
    final MessageListAdapter adapter;

    ItemClickListener(MessageListAdapter.MessageViewHolder holder, MessageListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // sendPending is held true for 3000 ms after a send from ComposeClickListener; taps are
        // ignored meanwhile.
        if (!((MainActivity) MessageListAdapter.context).sendPending) {
            ((MainActivity) view.getContext()).openMessage(view,
                    Integer.parseInt(holder.titleView.getTag().toString()));
            // When the row was bound as unread, the model entry is marked read. The size check
            // skips an index beyond the messages list. The unread marker view itself is not hidden
            // here.
            if (holder.unreadView.getTag() != null)
                if (holder.unreadView.getTag().toString().equals("1"))
                    if (adapter.messages.size() > Integer.parseInt(holder.titleView.getTag().toString()))
                        adapter.messages.get(Integer.parseInt(holder.titleView.getTag().toString())).setUnread("0");

            // Scales the tile from zero to full size about its centre over 1000 ms, and
            // setFillAfter keeps the final scale.
            ScaleAnimation anim = new ScaleAnimation(
                    0, 1f, 0, 1f,
                    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            anim.setDuration(1000);
            anim.setFillAfter(true);
            holder.imageView.startAnimation(anim);
            // Tints the spinner with the tile's average color. The cast holds because
            // onBindViewHolder sets the tile with setImageBitmap.
            if (holder.imageView.getDrawable() != null)
                holder.progressBar.getIndeterminateDrawable().setColorFilter(
                        MessageListAdapter.averageColor(((BitmapDrawable) holder.imageView.getDrawable()).getBitmap()),
                        PorterDuff.Mode.SRC_IN);
            holder.progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new HideProgressRunnable(this), 750);
        }
    }
}
