/*
 * Bridges a java.util.Timer to a Handler: each tick runs on the timer's thread and only posts the
 * stored Runnable, so the Runnable runs on the Handler's thread.
 */
package com.fennotro.bank.dailycollection.activity;

import android.os.Handler;

import java.util.TimerTask;

/**
 * This class represents timer for slide show images.
 *
 */
public final class SlideshowTimerTask extends TimerTask{

    public final Handler handler;
    public final Runnable runnable;

    public SlideshowTimerTask(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        handler.post(runnable);
    }
}
