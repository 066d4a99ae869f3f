/*
 * Looks up the view with id webview in the given source view and stores it, typed as X5WebView, in
 * the activity's webView field; unbind clears that field and detaches this binding from the
 * activity.
 */
package com.talridor.unicorn.mainweb.x5app;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talridor.unicorn.R;

public class X5WebViewActivity_ViewBinding implements Unbinder {
    private X5WebViewActivity target;

    public X5WebViewActivity_ViewBinding(X5WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public X5WebViewActivity_ViewBinding(X5WebViewActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", X5WebView.class);
    }

    @Override
    public void unbind() {
        X5WebViewActivity target = this.target;
        // A second unbind call fails here, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}
