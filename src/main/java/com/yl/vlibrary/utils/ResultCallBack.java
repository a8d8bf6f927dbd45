/*
 * A callback with one method, next, that takes and returns nothing.
 */
package com.yl.vlibrary.utils;

public interface ResultCallBack {
    void next();
}
