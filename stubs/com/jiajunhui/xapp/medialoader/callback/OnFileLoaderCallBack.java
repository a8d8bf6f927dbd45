/*
 * Stand-in for the media loader library (com.jiajunhui.xapp.medialoader), which is not served here:
 * the callback that receives a load's result on the main thread.
 */
package com.jiajunhui.xapp.medialoader.callback;

import com.jiajunhui.xapp.medialoader.bean.FileResult;

public abstract class OnFileLoaderCallBack {
    public abstract void onResult(FileResult result);
}
