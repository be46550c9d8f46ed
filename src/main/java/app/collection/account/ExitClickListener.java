/*
 * Dialog button handler that closes the app. It finishes the given activity, sends its task to the
 * back, and then ends the whole process with System.exit(0).
 */
package app.collection.account;

import android.content.DialogInterface;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final androidx.appcompat.app.AppCompatActivity activity;

    public ExitClickListener(androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        activity.finish();
        activity.moveTaskToBack(true);
        System.exit(0);
    }
}
