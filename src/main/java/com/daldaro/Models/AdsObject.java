/*
 * Gson model for one entry of the ads list; reflection fills the fields, which have only getters.
 */
package com.daldaro.Models;

/**
 * One entry of the remote ads list. type 1 is the app-open key, 2 a full-screen key and 3 the
 * banner key, whose size is 1 to 5.
 */
public class AdsObject {
    private int type = 0;
    private String key = "";
    private int size = 0;

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public int getSize() {
        return size;
    }
}
