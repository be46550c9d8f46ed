package app.biometric;

import android.os.Handler;

import java.util.TimerTask;

// Posts the runnable to the handler each time the timer fires.
public final class PostTask extends TimerTask {
    public final Runnable runnable;
    public final Handler handler;

    /**
     * Runs on the timer's thread, so posting moves the runnable onto the handler's thread.
     */
    @Override
    public void run() {
        handler.post(runnable);
    }

    public PostTask(Handler handler, Runnable runnable) {
        super();
        this.handler = handler;
        this.runnable = runnable;
    }
}
