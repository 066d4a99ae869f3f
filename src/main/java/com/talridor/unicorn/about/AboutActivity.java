/*
 * Shows the about screen, filling about_version with "版本 " followed by the versionName that the
 * package manager reports for this app's own package.
 */
package com.talridor.unicorn.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.talridor.unicorn.R;
import com.talridor.unicorn.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView versionText = findViewById(R.id.about_version);
        // If the lookup throws, only the stack trace is printed and the text keeps the layout's
        // value.
        try {
            versionText.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
