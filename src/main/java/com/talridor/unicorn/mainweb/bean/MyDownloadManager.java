package com.talridor.unicorn.mainweb.bean;

/**
 * Made for each image save; the saving itself is done by X5WebViewActivity.
 */
public class MyDownloadManager {
}
