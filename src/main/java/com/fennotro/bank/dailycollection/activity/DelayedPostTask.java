package com.fennotro.bank.dailycollection.activity;

import android.os.Handler;

import java.util.TimerTask;

public final class DelayedPostTask extends TimerTask {

    public final Handler handler;
    public final Runnable runnable;

    public DelayedPostTask(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        handler.post(runnable);
    }
}
