/*
 * Turns a swipe on a mail row into a deletion request and draws the swipe color and a delete icon
 * behind the moving row. Drag reordering is refused, and rows awaiting removal cannot be swiped
 * again. A finished swipe goes to the adapter's undo flow or to direct removal. The drawables are
 * created lazily on the first draw, and the icon is kept 100 px in from the row's right edge.
 */
package com.brimetro.clientmailcom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    final MainActivity activity;
    Drawable background;
    Drawable deleteIcon;
    int deleteMargin;
    boolean initialized;

    SwipeDeleteCallback(MainActivity activity, int directions_drag, int directions_swipe) {
        super(directions_drag, directions_swipe);
        this.activity = activity;
    }

    private void initDrawables() {
        background = new ColorDrawable(Color.parseColor("#FF3B30"));
        deleteIcon = ContextCompat.getDrawable(activity, R.drawable.ic_delete_sweep_white_24dp);
        deleteMargin = 100;
        initialized = true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // No drag reordering: a move is never accepted.
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView,
                 RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        MessageListAdapter adapter = (MessageListAdapter) recyclerView.getAdapter();

        // Returning 0 for a row already awaiting deletion stops it being swiped again.
        if (position != RecyclerView.NO_POSITION && adapter.isUndoEnabled() && adapter.isPending(position)) {
            return 0;
        } else {
            return super.getSwipeDirs(recyclerView, viewHolder);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // The adapter is taken from the activity's recycler view rather than from a parameter, so
        // this callback has to be attached to that view.
        MessageListAdapter adapter = (MessageListAdapter) activity.recyclerView.getAdapter();

        // With undo on, the row stays as an undo bar until the adapter's delayed removal runs.
        if (adapter.isUndoEnabled()) {
            adapter.startUndo(position);
        } else {
            adapter.removeItem(position);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                  boolean isCurrentlyActive) {
        // A left swipe gives a negative dX. With the row's right edge at 1080 and dX -300, the
        // background spans 780 to 1080, which is the strip the row has uncovered.
        View itemView = viewHolder.itemView;
        // only draw while the item still has a position
        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            // avoid unnecessary object creation by initializing your drawables on the first invocation
            if (!initialized) {
                initDrawables();
            }

            // draw the red background
            background.setBounds(itemView.getRight() + (int) dX,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());
            background.draw(c);

            // calculate position of delete icon
            int itemHeight = itemView.getBottom() - itemView.getTop();
            int intrinsicWidth = deleteIcon.getIntrinsicWidth();
            int intrinsicHeight = deleteIcon.getIntrinsicWidth();
            // The icon sits deleteMargin pixels in from the right edge. With right at 1080 and a
            // 72 px icon, it spans 908 to 980.
            int deleteIconLeft = itemView.getRight() - deleteMargin - intrinsicWidth;
            int deleteIconRight = itemView.getRight() - deleteMargin;
            // Centres the icon vertically: a 200 px row and a 72 px icon give a top 64 px below
            // the row's top.
            int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
            int deleteIconBottom = deleteIconTop + intrinsicHeight;

            // draw the delete icon
            deleteIcon.setBounds(deleteIconLeft,
                    deleteIconTop, deleteIconRight, deleteIconBottom);
            deleteIcon.draw(c);

            // The base class then applies the swipe translation to the row itself.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
