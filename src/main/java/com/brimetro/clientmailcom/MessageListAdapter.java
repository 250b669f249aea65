/*
 * Binds mail list rows from MailItem models and runs swipe-to-delete with undo. Each row position
 * is tied to a string label in the static items list. A swipe adds the label to pendingItems,
 * redraws the row as an undo bar and schedules DelayedRemoveRunnable for 2000 ms;
 * UndoClickListener cancels that runnable and rebinds the row. Removal deletes the label, drives
 * the web list through MainActivity's clickInListView and asks the activity to drop the row. The
 * static context, set by each new holder, is how rows reach MainActivity.
 */
package com.brimetro.clientmailcom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
    /**
     * Cast to MainActivity here and in ItemClickListener, so holders have to be created inside
     * that activity.
     */
    static Context context;
    /**
     * Static, so labels persist across adapter instances. They grow only during binding and shrink
     * only in removeItem.
     */
    static List<String> items = new ArrayList<>();
    List<MailItem> messages;
    /**
     * Labels of swiped rows that are awaiting removal. isPending reads this list, which lets
     * SwipeDeleteCallback block a second swipe.
     */
    List<String> pendingItems = new ArrayList<>();
    static int undoLimit = 15;
    Handler handler = new Handler();
    /**
     * Maps each pending label to its scheduled removal, so UndoClickListener can cancel it on the
     * handler.
     */
    HashMap<String, Runnable> pendingRunnables = new HashMap<>();

    public MessageListAdapter(List<MailItem> messages) {
        this.messages = messages;
    }

    /**
     * Scaling to a single pixel with filtering blends the whole image. That pixel's ARGB value is
     * returned, and the temporary bitmap is then recycled.
     */
    public static int averageColor(Bitmap bitmap) {
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int color = bmp.getPixel(0, 0);
        bmp.recycle();
        return color;
    }


    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ProgressBar progressBar;
        public TextView unreadView;
        public Button undoButton;
        public TextView titleView;
        public TextView subtitleView;
        public TextView genreView;
        public TextView dataView;

        public MessageViewHolder(View view) {
            super(view);
            context = view.getContext();

            titleView = (TextView) view.findViewById(R.id.title);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            genreView = (TextView) view.findViewById(R.id.genre);
            dataView = (TextView) view.findViewById(R.id.data);
            unreadView = (TextView) view.findViewById(R.id.unread);
            unreadView.setVisibility(View.INVISIBLE);
            imageView = (ImageView) view.findViewById(R.id.img);
            undoButton = (Button) view.findViewById(R.id.undo_button);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            progressBar.setVisibility(View.INVISIBLE);
            // One listener per holder. It reads the title tag at click time instead of capturing a
            // position.
            view.setOnClickListener(new ItemClickListener(MessageViewHolder.this, MessageListAdapter.this));
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_layout, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        if(position < messages.size()) {
            MailItem currentItem = messages.get(position);
            // ItemClickListener reads this tag back as the index of the message to open.
            holder.titleView.setTag(""+position);
            // A position gets a label on its first bind only, one that no other row holds; labels
            // are then looked up by position index.
            for (int n = items.size(); items.size() <= position; n++)
                if (!items.contains("Item " + n)) items.add("Item " + n);
            // The loop leaves items.size() above position, so this check holds. Example: with
            // items [Item 0, Item 2] and position 2, n starts at 2; Item 2 already exists and is
            // skipped, then Item 3 is added at index 2.
            if(position < items.size()) {
                final String item = items.get(position);
                if (pendingItems.contains(item)) {
                    // clickBusy stays set until removeItem or UndoClickListener clears it.
                    MainActivity.clickBusy=true;
                    ((MainActivity)context).clickInMainView("message-list__link mail-panel__link",3);
                    holder.itemView.setBackgroundColor(Color.parseColor("#FF3B30"));
                    holder.titleView.setVisibility(View.INVISIBLE);
                    holder.subtitleView.setVisibility(View.INVISIBLE);
                    holder.genreView.setVisibility(View.INVISIBLE);
                    holder.dataView.setVisibility(View.INVISIBLE);
                    holder.unreadView.setVisibility(View.INVISIBLE);
                    holder.imageView.setVisibility(View.INVISIBLE);
                    holder.undoButton.setVisibility(View.VISIBLE);
                    holder.undoButton.setOnClickListener(new UndoClickListener(this, item));
                } else {
                    holder.itemView.setBackgroundColor(Color.WHITE);
                    holder.undoButton.setVisibility(View.GONE);
                    holder.undoButton.setOnClickListener(null);

                    // The tag is set to 1 only here, and ItemClickListener checks it to mark the
                    // message read.
                    if(currentItem.getUnread().equals("1")) {
                        holder.unreadView.setVisibility(View.VISIBLE);
                        holder.unreadView.setTag("1");
                    } else
                        holder.unreadView.setVisibility(View.INVISIBLE);

                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.genreView.setVisibility(View.VISIBLE);
                    holder.dataView.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(currentItem.getTitle());
                    holder.subtitleView.setText(currentItem.getSubtitle());
                    holder.dataView.setText(currentItem.getData());

                    int targetSize = holder.imageView.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.letter_tile_size);
                    // The title feeds both text arguments of drawTile, and the tile is sized to
                    // the letter_tile_size dimension in pixels.
                    LetterTileDrawer letterTileDrawer = new LetterTileDrawer(holder.imageView.getContext());
                    Bitmap bitmap = letterTileDrawer.drawTile(
                            currentItem.getTitle(), currentItem.getTitle(), targetSize, targetSize);
                    holder.imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Fixed at true, so SwipeDeleteCallback takes the undo path.
     */
    public boolean isUndoEnabled() {
        return true;
    }

    public void startUndo(int position) {
        final String item = items.get(position);

        // A second swipe on a label that is still pending is ignored, so only one removal is
        // scheduled for it.
        if (!pendingItems.contains(item)) {
            pendingItems.add(item);
            notifyItemChanged(position);
            Runnable pendingRemovalRunnable = new DelayedRemoveRunnable(this, item);
            handler.postDelayed(pendingRemovalRunnable, 2000);
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    /**
     * Runs from DelayedRemoveRunnable, or directly from SwipeDeleteCallback. The label is dropped
     * from both lists before the web list is clicked: first the checkbox touch area at the same
     * index, then the first touch__text element. MainActivity then removes the row when the index
     * is between 0 and the item count.
     */
    public void removeItem(int position) {
        final String item = items.get(position);
        MainActivity.clickBusy=false;
        if(pendingItems.contains(item))
            pendingItems.remove(item);

        if (items.contains(item)) {
            items.remove(position);
            ((MainActivity)context).clickInListView("mail-panel__checkbox-touch-area",position);
            ((MainActivity)context).clickInListView("touch__text",0);
            if (position >= 0 && position <= getItemCount())
                ((MainActivity)context).removeItem(position);
        }
    }

    /**
     * Reports whether the label at this position awaits removal. SwipeDeleteCallback uses it to
     * disable swiping on that row.
     */
    public boolean isPending(int position) {
        final String item = items.get(position);
        return pendingItems.contains(item);
    }
}
