/*
 * Shows the sign-in screen full screen without a title bar and pre-fills the email field from the
 * default shared preference "user". The email field's keys, the password field's keys and the
 * sign-in button are each handed to a listener object that receives this activity. It also swaps
 * the WebViewClient of MainActivity's static mainWebView for a LoginWebViewClient, so
 * MainActivity.onCreate must already have run and set that field. When the device is offline, a
 * dialog offers only a retry, handled by LoginRestartClickListener.
 */
package com.brimetro.clientmailcom;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Login extends AppCompatActivity {

    // UI references.
    EditText emailField;
    EditText passwordField;
    Button signInButton;
    ProgressBar progressBar;
    TextView versionText;
    boolean loginPending;
    ConnectivityHelper connectivity= new ConnectivityHelper();
    /**
     * Static reference to the newest Login instance, assigned in onCreate before any code here
     * reads it.
     */
    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The no-title feature and the window flags are requested before setContentView, because a
        // window feature cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        activity = this;
        setTitle("Connect for Mail.com");
        emailField = (EditText) findViewById(R.id.email);
        // A missing "user" value yields an empty string, so on first use the email field starts
        // blank.
        String email = PreferenceManager.getDefaultSharedPreferences(Login.activity).getString("user","");
        emailField.setText(email);
        if (!connectivity.isOnline(this))
            showOfflineDialog();
        emailField.setOnKeyListener(new LoginEnterFocusListener(this));
        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setOnKeyListener(new LoginEnterClickListener(this));
        versionText=(TextView) findViewById(R.id.version);
        progressBar=(ProgressBar) findViewById(R.id.login_progress);
        String version_name="1.0.1";
        versionText.setText(version_name);
        signInButton = (Button) findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(new LoginClickListener(this));
        // Reads MainActivity.mainWebView directly; if it were still null, this line would throw a
        // NullPointerException.
        MainActivity.mainWebView.setWebViewClient(new LoginWebViewClient(this));
    }

    /**
     * setCancelable(false) stops the back key and outside taps from dismissing the dialog, so "Try
     * again" is the only way out.
     */
    void showOfflineDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle("You are offline")
                .setMessage(   "Your device is offline.\n\nTry:\n     • Turning off airplane mode\n     • Turning on mobile data or Wi-Fi\n     • Checking the signal in your area\n")
                .setCancelable(false)
                .setPositiveButton("Try again",new LoginRestartClickListener(this))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
