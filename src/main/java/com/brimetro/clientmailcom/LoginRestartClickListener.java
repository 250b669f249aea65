/*
 * Dialog button handler that restarts the app from the login screen. It starts the package's
 * launch intent with FLAG_ACTIVITY_CLEAR_TOP and then finishes the Login activity.
 */
package com.brimetro.clientmailcom;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRestartClickListener implements DialogInterface.OnClickListener {
    final Login login;

    LoginRestartClickListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent mStartActivity = login.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(login.getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        login.startActivity(mStartActivity);
        login.finish();
    }
}
