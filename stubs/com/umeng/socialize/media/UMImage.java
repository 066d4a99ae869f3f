/* Stand-in for the UMeng social SDK (not served here): a share's thumbnail, by its address. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
