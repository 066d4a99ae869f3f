package com.talridor.unicorn.mainweb.bean;

/**
 * The API server's answer to UPLOADIMG: data is the uploaded image's address.
 */
public class ImageResult {

    private String data;

    public String getData() {
        return data;
    }
}
