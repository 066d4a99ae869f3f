/* Stand-in for the UMeng social SDK (not served here): one button of the share board. */
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    public final String mShowWord;
    public final String mKeyword;

    public SnsPlatform(String showWord, String keyword) {
        mShowWord = showWord;
        mKeyword = keyword;
    }
}
