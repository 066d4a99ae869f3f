/*
 * Opens the portal's protocol page in an X5WebView, passing the caller's "pagetype" extra in the
 * query of the URL's fragment.
 */
package com.talridor.unicorn.login;

import android.os.Bundle;

import com.talridor.unicorn.R;
import com.talridor.unicorn.base.BaseActivity;
import com.talridor.unicorn.mainweb.x5app.X5WebView;

/**
 * The portal's agreement ("pagetype" 2) or privacy ("pagetype" 1) page.
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        X5WebView webView = findViewById(R.id.protocol_webview);
        // The extra is appended as given; when it is absent, string concatenation writes "null"
        // there.
        webView.loadUrl("https://portal.example/unicorn/index.html#/protocol?pagetype=" + getIntent().getStringExtra("pagetype"));
    }
}
