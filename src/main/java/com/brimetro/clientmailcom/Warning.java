/*
 * Standalone screen opened with an Intent extra; it reads the text once in onCreate, so an intent
 * delivered later does not change it.
 */
package com.brimetro.clientmailcom;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the warning text ("key") that the status check hands over.
 */
public class Warning extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warning_layout);
        ((TextView) findViewById(R.id.warning_text)).setText(getIntent().getStringExtra("key"));
    }
}
