/*
 * Key listener for the e-mail field that turns Enter into a focus change, leaving sign-in to the
 * password field's Enter.
 */
package com.brimetro.clientmailcom;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the e-mail field moves the focus to the password field.
 */
class LoginEnterFocusListener implements View.OnKeyListener {
    final Login login;

    LoginEnterFocusListener(Login login) {
        this.login = login;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacting only to the key-down means one press moves the focus once; other keys return
        // false and reach the field as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            login.passwordField.requestFocus();
            return true;
        }
        return false;
    }
}
