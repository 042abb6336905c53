/*
 * Shows the intent's "title" extra in the name view and loads its "href" extra in the web view.
 * getExtras returns null for an intent with no extras, so both extras must be passed.
 */
package com.solmevia.flips;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows the extra "title" and loads the extra "href".
 */
public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        ((TextView) findViewById(R.id.nameView)).setText(getIntent().getExtras().getString("title"));
        ((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getExtras().getString("href"));
    }
}
