package com.talridor.unicorn.base;

import android.app.Application;

import com.talridor.unicorn.R;

public class MyApplication extends Application {

    /**
     * The address of one API call: the API server's address setting followed by the call's name.
     */
    public String getAPIUrl(String name) {
        return getString(R.string.api_url) + name;
    }
}
