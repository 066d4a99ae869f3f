/*
 * Stand-in for the UMeng social SDK (not served here). open() shows the added buttons as a share
 * board, a dialog that must be opened on the UI thread, and hands the pick to the board listener;
 * share() reports to the callback and logs what it shared (tag "ShareAction"), as no WeChat is
 * here to receive it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMWeb media;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttons.add(new SnsPlatform(showWord, keyword));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    public void open(final ShareBoardConfig config) {
        final String[] words = new String[buttons.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = buttons.get(i).mShowWord;
        }
        AlertDialog board = new AlertDialog.Builder(activity)
                .setItems(words, (dialog, which) -> boardListener.onclick(buttons.get(which), null))
                .setNegativeButton(config.getCancelButtonText(), null)
                .create();
        board.getWindow().setBackgroundDrawable(new ColorDrawable(config.getShareboardBackgroundColor()));
        board.show();
        board.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(config.getCancelButtonTextColor());
        board.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(config.getCancelButtonBackground());
    }

    public void share() {
        callback.onStart(platform);
        Log.i("ShareAction", platform + " " + media.getTitle() + " " + media.getUrl());
        callback.onResult(platform);
    }
}
