package com.fennotro.bank.dailycollection.activity

import android.os.Handler

import java.util.TimerTask

class SlideshowTimerTask(private val handler: Handler, private val runnable: Runnable)
    : TimerTask() {

    override fun run() {
        handler.post(runnable)
    }

}
