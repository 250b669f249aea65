/*
 * Builds a new bitmap on every call, filled with one colour from a fixed table and drawn with the
 * first letter of the name. The single Paint is reused, and only its text size changes from call
 * to call.
 */
package com.brimetro.clientmailcom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Letter-tile avatar: a square in a colour picked from the key, so the same key always gets the
 * same colour, with the first letter of the display name in white, centred.
 */
class LetterTileDrawer {
    private static final int[] COLORS = {
            0xFFE53935, 0xFF8E24AA, 0xFF3949AB, 0xFF039BE5,
            0xFF00897B, 0xFF7CB342, 0xFFF4511E, 0xFF6D4C41};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    LetterTileDrawer(Context context) {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    Bitmap drawTile(String displayName, String key, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // hashCode % 8 lies between -7 and 7, and abs brings it into 0..7; a hash of -13, for
        // example, gives -5 and so index 5. Different keys can share a colour.
        canvas.drawColor(COLORS[Math.abs(key.hashCode() % COLORS.length)]);
        // A blank or all-space name draws a question mark instead of failing in substring;
        // otherwise the first letter after trimming is uppercased.
        String letter = displayName.trim().isEmpty() ? "?" : displayName.trim().substring(0, 1).toUpperCase();
        paint.setTextSize(height * 0.6f);
        Rect bounds = new Rect();
        paint.getTextBounds(letter, 0, 1, bounds);
        // The y value is a baseline: for a height of 100 and a letter 44 pixels tall the baseline
        // sits at 72, leaving 28 pixels above and below the glyph.
        canvas.drawText(letter, width / 2f, (height + bounds.height()) / 2f, paint);
        return bitmap;
    }
}
