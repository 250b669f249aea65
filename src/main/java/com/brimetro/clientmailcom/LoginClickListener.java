/*
 * Signs in by script: it checks the network, marks a sign-in as pending, shows progress and
 * injects the typed values into the page. Whether the attempt worked is decided later, when the
 * resulting page finishes loading.
 */
package com.brimetro.clientmailcom;

import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

/**
 * Sign-in button: fills the site's login form in the main web view and submits it;
 * LoginWebViewClient judges the page that follows.
 */
class LoginClickListener implements View.OnClickListener {
    final Login login;

    LoginClickListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        // When offline, nothing is sent and loginPending stays as it was.
        if (!login.connectivity.isOnline(login)) {
            login.showOfflineDialog();
            return;
        }
        // Set before the script runs, so the page load it causes is read as the answer to this
        // attempt.
        login.loginPending = true;
        login.progressBar.setVisibility(View.VISIBLE);
        // The form is found through its password input, and the first email or text input of that
        // same form gets the address.
        MainActivity.mainWebView.loadUrl("javascript:(function(){" +
                "var form=document.querySelector('input[type=password]').form;" +
                "form.querySelector('input[type=email],input[type=text]').value=" + jsString(login.emailField) + ";" +
                "form.querySelector('input[type=password]').value=" + jsString(login.passwordField) + ";" +
                "form.submit();" +
                "})();");
    }

    /**
     * The field's text as a JavaScript string literal. A javascript: URL is percent-decoded
     * before it runs, so '%' is escaped too.
     */
    private static String jsString(EditText field) {
        return JSONObject.quote(field.getText().toString()).replace("%", "\\u0025");
    }
}
