/*
 * Stand-in for the UMeng social SDK (com.umeng.socialize), which no registry here serves: only the
 * members that the app calls. Authorization answers with the one WeChat account that the stand-in
 * holds (setWechatAccount); with none it reports an error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action reported with a profile lookup. */
    public static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI instance = new UMShareAPI();
    private static Map<String, String> wechatAccount;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /**
     * The WeChat account (unionid, openid, name, gender, iconurl, country, province, city) that
     * authorization answers with; null for none.
     */
    public static void setWechatAccount(Map<String, String> account) {
        wechatAccount = account;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (wechatAccount == null) {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("no WeChat account"));
        } else {
            listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(wechatAccount));
        }
    }

    /** Authorization answers at once here, so no result waits for the activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
