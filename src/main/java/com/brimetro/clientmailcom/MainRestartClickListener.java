/*
 * Dialog button handler that restarts the app from the main screen. It fetches the package's
 * launch intent, adds FLAG_ACTIVITY_CLEAR_TOP, starts it and finishes MainActivity.
 */
package com.brimetro.clientmailcom;

import android.content.DialogInterface;
import android.content.Intent;

class MainRestartClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainRestartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent mStartActivity = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mStartActivity);
        activity.finish();
    }
}
