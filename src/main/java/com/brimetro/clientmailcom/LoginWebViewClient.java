/*
 * Watches the login web view's page loads to decide whether sign-in succeeded. A finished page
 * whose URL is outside the site's login path counts as success: the entered email, a login flag
 * and that URL are saved to the default shared preferences, and MainActivity replaces Login. If
 * the page is still on the login path while a login is pending, an error is shown and the pending
 * flag is cleared.
 */
package com.brimetro.clientmailcom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoginWebViewClient extends WebViewClient {
    final Login login;

    LoginWebViewClient(Login login) {
        this.login = login;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load every link itself rather than passing it to
        // another app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (login.loginPending) login.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!view.getUrl().contains("https://www.mail.com/int")) {
            // commit() writes synchronously, so the stored values are saved before MainActivity is
            // started.
            PreferenceManager.getDefaultSharedPreferences(Login.activity).edit()
                    .putString("user", login.emailField.getText().toString()).commit();
            PreferenceManager.getDefaultSharedPreferences(login).edit().putString("l", "1").commit();
            String last_session = view.getUrl();
            PreferenceManager.getDefaultSharedPreferences(Login.activity).edit()
                    .putString("last_session", last_session).commit();
            Intent intent = new Intent(login, MainActivity.class);
            login.startActivity(intent);
            login.finish();
        } else {
            if (login.loginPending) {
                login.progressBar.setVisibility(View.INVISIBLE);
                MainActivity.mainWebView.loadUrl("https://www.mail.com/int/");
                login.versionText.setText("Error: Incorrect Username or Password.");
                login.loginPending = false;
            }
        }
        login.progressBar.setVisibility(View.INVISIBLE);
    }
}
