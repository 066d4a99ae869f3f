/*
 * Base of the app's screens: each one is listed in ActivityCollector from onCreate to onDestroy,
 * so finishAll can reach it, and each can show one loading dialog.
 */
package com.talridor.unicorn.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps a still-showing dialog from outliving its activity's window.
        dismissLoadingDialog();
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    public void showLoadingDialog() {
        // Made on first use and reused after that; not cancelable, so the back key can't hide it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
