/*
 * A shared stateless click handler that cancels whichever dialog its button belongs to, so one
 * instance can serve any number of dialogs.
 */
package app.biometric;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    public static final CancelDialogListener instance = new CancelDialogListener();
}
