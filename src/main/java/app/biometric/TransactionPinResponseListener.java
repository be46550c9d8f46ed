/*
 * Handles the server's reply to a transaction-PIN submission. After dismissing the task's progress
 * dialog, it compares the raw body, without decrypting it, with "1" for success, shown as a
 * snackbar on the linearLayout view, and with "2" for failure, shown as an alert. Any other body
 * gives no feedback at all.
 */
package app.biometric;

import android.app.Dialog;
import android.widget.LinearLayout;

import app.collection.account.AppUtils;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.bank.dailycollection.activity.GenerateTransactionPIN;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

public final class TransactionPinResponseListener implements com.android.volley.Response.Listener {
    public final GenerateTransactionPIN.TransactionPinTask screen;

    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "response");
        Dialog dialog = this.screen.progressDialog;
        // The progress dialog must have been created on the task; otherwise the Kotlin helper
        // throws before any result is shown.
        if (dialog == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        } else {
            dialog.dismiss();
            if (kotlin.jvm.internal.Intrinsics.areEqual(response, String.valueOf(1))) {
                LinearLayout layout = (LinearLayout) this.screen.activity.findCachedViewById(R.id.linearLayout);
                Snackbar.make(layout, R.string.transaction_pin_submitted_successfully, Snackbar.LENGTH_LONG).show();
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(response, String.valueOf(2))) {
                // The failure text comes from the transaction_pin_submit_failed string resource of
                // the task's activity.
                androidx.appcompat.app.AppCompatActivity activity = this.screen.activity;
                response = activity.getResources().getString(R.string.transaction_pin_submit_failed);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(response, "resources.getString(R.st\u2026action_pin_submit_failed)");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "message");
                AppUtils.DismissListener dismissListener = AppUtils.DismissListener.instance;
                // Non-cancelable dialog with the message and an OK button.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setMessage(response);
                // The OK button, handled by the shared AppUtils.DismissListener instance, is the
                // only way to close the alert, because setCancelable(false) ignores back presses
                // and outside touches.
                builder.setPositiveButton(R.string.ok, dismissListener);
                builder.setCancelable(false);
                builder.create().show();
            }
        }
    }

    public TransactionPinResponseListener(GenerateTransactionPIN.TransactionPinTask screen) {
        this.screen = screen;
    }
}
