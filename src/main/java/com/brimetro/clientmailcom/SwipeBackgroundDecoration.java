/*
 * Paints the swipe color into the gap a removed row leaves while the remaining rows animate into
 * place. During an item animation it finds the last child still moving down (negative
 * translationY) and the first child moving up (positive). It then fills the band between their
 * drawn edges across the full width. The drawable is created on the first draw.
 */
package com.brimetro.clientmailcom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SwipeBackgroundDecoration extends RecyclerView.ItemDecoration {
    final MainActivity activity;
    Drawable background;
    boolean initialized;

    SwipeBackgroundDecoration(MainActivity activity) {
        this.activity = activity;
    }

    private void initBackground() {
        background = new ColorDrawable(Color.parseColor("#FF3B30"));
        initialized = true;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!initialized) {
            initBackground();
        }

        // Outside animations nothing is painted, so the band disappears once the rows settle.
        if (parent.getItemAnimator().isRunning()) {

            int width = parent.getWidth();

            int childCount = parent.getLayoutManager().getChildCount();
            View lastViewComingDown = null;
            View firstViewComingUp = null;

            // this is fixed
            int left = 0;
            int right = width;

            int top = 0;
            int bottom = 0;

            // determine the positions of the first and last views
            for (int i = 0; i < childCount; i++) {
                View child = parent.getLayoutManager().getChildAt(i);
                if (child.getTranslationY() < 0) {
                    // view is coming down
                    lastViewComingDown = child;
                } else if (child.getTranslationY() > 0) {
                    // view is coming up
                    if (firstViewComingUp == null) {
                        firstViewComingUp = child;
                    }
                }
            }

            // Example: a row above ends at 300 with translationY -40 and is drawn to 260; the row
            // below starts at 300 with translationY 80 and is drawn from 380; the band spans 260
            // to 380.
            if (lastViewComingDown != null && firstViewComingUp != null) {
                // views are coming down AND going up to fill the void
                top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
            } else if (lastViewComingDown != null) {
                // views are going down to fill the void
                top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                bottom = lastViewComingDown.getBottom();
            } else if (firstViewComingUp != null) {
                // views are coming up to fill the void
                top = firstViewComingUp.getTop();
                bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
            }

            // When no child is translated, top and bottom stay 0 and the drawn band is empty.
            background.setBounds(left, top, right, bottom);
            background.draw(c);

        }

        super.onDraw(c, parent, state);
    }
}
