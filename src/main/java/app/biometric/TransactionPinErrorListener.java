package app.biometric;

import android.app.Dialog;
import android.widget.Toast;

import b.b.b.a;
import b.b.b.s;
import b.b.b.t;
import b.b.b.u;

import com.fennotro.bank.dailycollection.activity.GenerateTransactionPIN;

/**
 * Reports a failed transaction PIN request with a toast naming the error type.
 */
public final class TransactionPinErrorListener implements b.b.b.p.a {
    public final GenerateTransactionPIN.TransactionPinTask screen;

    @Override
    public void a(u error) {
        g.h.b.b_2.d(error, "error");
        Dialog dialog = this.screen.progressDialog;
        if (dialog == null) {
            g.h.b.b_2.g("dialog");
            throw null;
        } else {
            // The progress dialog closes even when no message follows.
            dialog.dismiss();
            GenerateTransactionPIN context = this.screen.activity;
            g.h.b.b_2.d(context, "context");
            g.h.b.b_2.d(error, "error");
            String message = null;
            // The first matching type wins. An error of any other type gets no toast.
            if (error instanceof a) {
                message = "AuthFailureError";
            } else if (error instanceof b.b.b.i) {
                message = "NetworkError";
            } else if (error instanceof b.b.b.k) {
                message = "NoConnectionError";
            } else if (error instanceof b.b.b.l) {
                message = "ParseError";
            } else if (error instanceof s) {
                message = "ServerError";
            } else if (error instanceof t) {
                message = "TimeoutError";
            }

            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public TransactionPinErrorListener(GenerateTransactionPIN.TransactionPinTask screen) {
        this.screen = screen;
    }
}
