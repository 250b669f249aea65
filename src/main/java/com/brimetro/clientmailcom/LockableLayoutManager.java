package com.brimetro.clientmailcom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager whose canScrollVertically() result follows activity.scrollEnabled and whose
 * supportsPredictiveItemAnimations() is always false.
 */
class LockableLayoutManager extends LinearLayoutManager {
    final MainActivity activity;

    LockableLayoutManager(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean canScrollVertically() {
        return activity.scrollEnabled;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
