/*
 * Reacts to clicks in MainActivity's dialogs, choosing behaviour by the action id given at
 * construction: id 0 opens a store page then cancels the dialog, id 1 finishes the activity or
 * advances to the next screen, then dismisses.
 */
package com.fennotro.bank.dailycollection.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class MainActivityDialogListener implements DialogInterface.OnClickListener {
    public final int actionId;
    /**
     * Must be a MainActivity whenever actionId is 0 or 1, since both branches cast it.
     */
    public final Object owner;

    public MainActivityDialogListener(int actionId, Object owner) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
            case 0:
                // Open the app's store page
                try {
                    ((MainActivity) owner).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.dailycollection")));
                } catch (Exception e) {
                    // A failed launch is only logged, so the dialog still gets cancelled below.
                    e.printStackTrace();
                }
                dialog.cancel();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) owner;
                // An initialized activity closes outright; otherwise the user moves on to the next
                // screen.
                if (mainActivity.initialized) {
                    mainActivity.finish();
                } else {
                    mainActivity.openNextScreen();
                }
                dialog.dismiss();
                return;
            default:
                throw null;
        }
    }
}
