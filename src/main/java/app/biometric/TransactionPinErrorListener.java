/*
 * Handles a failed transaction-PIN request from GenerateTransactionPIN.TransactionPinTask. It
 * dismisses the task's progress dialog, then names the Volley error type in a long toast on the
 * task's activity. The progress dialog must exist on the task before the request is sent.
 */
package app.biometric;

import android.app.Dialog;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.fennotro.bank.dailycollection.activity.GenerateTransactionPIN;

public final class TransactionPinErrorListener implements com.android.volley.Response.ErrorListener {
    public final GenerateTransactionPIN.TransactionPinTask screen;

    @Override
    public void onErrorResponse(VolleyError error) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
        Dialog dialog = this.screen.progressDialog;
        // If no progress dialog is set, the Kotlin helper throws
        // UninitializedPropertyAccessException and no toast appears.
        if (dialog == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        } else {
            dialog.dismiss();
            GenerateTransactionPIN context = this.screen.activity;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
            String message = null;
            // NoConnectionError is tested before NetworkError because it is a subclass of it; an
            // error of any other type leaves message null.
            if (error instanceof AuthFailureError) {
                message = "AuthFailureError";
            } else if (error instanceof com.android.volley.NoConnectionError) {
                message = "NoConnectionError";
            } else if (error instanceof com.android.volley.NetworkError) {
                message = "NetworkError";
            } else if (error instanceof com.android.volley.ParseError) {
                message = "ParseError";
            } else if (error instanceof ServerError) {
                message = "ServerError";
            } else if (error instanceof TimeoutError) {
                message = "TimeoutError";
            }

            // For example, a TimeoutError shows "TimeoutError", while a bare VolleyError shows
            // nothing.
            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public TransactionPinErrorListener(GenerateTransactionPIN.TransactionPinTask screen) {
        this.screen = screen;
    }
}
