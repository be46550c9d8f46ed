/*
 * Closes the PIN-change screen when the dialog button is pressed, reaching the activity through
 * the response listener's task.
 */
package app.pin.dialogs;

import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {

    public final PinChangeResponseListener handler;

    public FinishOnClickListener(PinChangeResponseListener handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.task.activity.finish();
    }
}
