package app.biometric;

import android.widget.Toast;

import b.b.b.a;
import b.b.b.s;
import b.b.b.t;
import b.b.b.u;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.fennotro.bank.dailycollection.activity.GenerateLoginPIN;

/**
 * Reports a failed login PIN request with a toast naming the error type.
 */
public final class LoginPinErrorListener implements com.android.volley.Response.ErrorListener {
    public final GenerateLoginPIN.SubmitLoginPinTask screen;

    @Override
    public void a(u error) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
        BaseTransientBottomBar snackbar = this.screen.snackbar;
        if (snackbar == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("snackbar");
            throw null;
        } else {
            snackbar.b(3);
            GenerateLoginPIN context = this.screen.activity;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
            String message = null;
            // The checks run in this order, so the first matching type sets the label. An error
            // matching none shows nothing.
            if (error instanceof a) {
                message = "AuthFailureError";
            } else if (error instanceof com.android.volley.NetworkError) {
                message = "NetworkError";
            } else if (error instanceof com.android.volley.NoConnectionError) {
                message = "NoConnectionError";
            } else if (error instanceof com.android.volley.ParseError) {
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

    public LoginPinErrorListener(GenerateLoginPIN.SubmitLoginPinTask screen) {
        this.screen = screen;
    }
}
