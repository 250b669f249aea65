/*
 * Key listener for the password field that routes Enter through performClick, so the sign-in
 * button's own checks and state changes apply unchanged.
 */
package com.brimetro.clientmailcom;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the password field signs in, exactly as the sign-in button does.
 */
class LoginEnterClickListener implements View.OnKeyListener {
    final Login login;

    LoginEnterClickListener(Login login) {
        this.login = login;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter acts, so one press signs in once; returning true keeps the
        // field from handling that key itself, and every other key falls through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            login.signInButton.performClick();
            return true;
        }
        return false;
    }
}
