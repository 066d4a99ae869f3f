package com.talridor.unicorn.login.bean;

/**
 * The API server's answer: code 1 for success, else 0 with msg telling why.
 */
public class CodeResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
