package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fennotro.bank.dailycollection.activity.MainActivity;

/**
 * One listener class serves two dialogs; actionId picks the branch, and for both ids owner must be
 * a MainActivity or the cast throws ClassCastException.
 */
public final class MainActivityDialogListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final Object owner;

    public MainActivityDialogListener(int i, Object obj) {
        this.actionId = i;
        this.owner = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        int id = this.actionId;
        Object obj = this.owner;
        switch (id) {
            case 0:
                // Open the app's store page
                try {
                    ((MainActivity) obj).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.dailycollection")));
                } catch (Exception e) {
                    // If no app can handle the store link, the error is only logged and the dialog
                    // still cancels.
                    e.printStackTrace();
                }
                dialog.cancel();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) obj;
                if (mainActivity.initialized) {
                    mainActivity.finish();
                } else {
                    mainActivity.openNextScreen();
                }
                dialog.dismiss();
                return;
            default:
                // Any other actionId throws NullPointerException on click.
                throw null;
        }
    }
}
