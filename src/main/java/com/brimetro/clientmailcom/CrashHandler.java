/*
 * Installed as an uncaught-exception handler, it asks for a fresh copy of the launcher activity
 * and then kills its own process, so the restart has to be requested before the kill.
 */
package com.brimetro.clientmailcom;

import android.content.Intent;

/**
 * On an uncaught exception, restarts the app from its launcher intent and ends the crashed
 * process.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    final MainActivity activity;

    CrashHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Intent mStartActivity = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        // NEW_TASK with CLEAR_TOP brings the launcher activity's task forward and clears any
        // activities stacked above it.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(mStartActivity);
        // The kill keeps the thread that threw from carrying on in a broken state; the restarted
        // activity then runs in a new process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
