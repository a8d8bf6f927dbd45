/*
 * All runs go through one main-looper Handler owned by this object. onTimeEnd is therefore always
 * called on the main thread, and at most one run is pending per instance.
 */
package com.yl.vlibrary.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer: start(seconds) calls onTimeEnd once after that time, unless the callback was
 * cleared meanwhile. A new start replaces a run that is still pending.
 */
public class DelayUtils {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeCallBack timeCallBack;

    public void setTimeCallBack(TimeCallBack timeCallBack) {
        this.timeCallBack = timeCallBack;
        if (timeCallBack == null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void start(int seconds) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the run fires, so one swapped in while a run is
                // pending is the one called.
                if (timeCallBack != null) {
                    timeCallBack.onTimeEnd();
                }
            }
        }, seconds * 1000L);
    }

    public interface TimeCallBack {
        void onTimeEnd();
    }
}
