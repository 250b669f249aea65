package com.brimetro.clientmailcom;

import android.content.Context;
import android.support.v7.widget.ag;

/**
 * Layout manager whose d() result follows activity.enabledFlag and whose j() is always false.
 */
class LockableLayoutManager extends ag {
    final MainActivity activity;

    LockableLayoutManager(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean d() {
        return activity.enabledFlag;
    }

    @Override
    public boolean j() {
        return false;
    }
}
