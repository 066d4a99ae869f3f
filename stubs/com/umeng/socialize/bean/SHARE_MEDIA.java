/* Stand-in for the UMeng social SDK (not served here): the platforms that the app uses. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
