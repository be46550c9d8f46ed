/*
 * Handles a failed login-PIN submission from GenerateLoginPIN.SubmitLoginPinTask. It dismisses the
 * task's snackbar, then maps the Volley error type to a short name and shows that name in a long
 * toast on the task's activity. The snackbar must be set on the task before the request runs.
 */
package app.biometric;

import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.fennotro.bank.dailycollection.activity.GenerateLoginPIN;

public final class LoginPinErrorListener implements com.android.volley.Response.ErrorListener {
    public final GenerateLoginPIN.SubmitLoginPinTask screen;

    @Override
    public void onErrorResponse(VolleyError error) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
        BaseTransientBottomBar snackbar = this.screen.snackbar;
        // If the snackbar is unset, the Kotlin helper throws UninitializedPropertyAccessException,
        // so no toast is shown.
        if (snackbar == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("snackbar");
            throw null;
        } else {
            snackbar.dismiss();
            GenerateLoginPIN context = this.screen.activity;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
            String message = null;
            // Order matters here: in Volley, NoConnectionError extends NetworkError, so it is
            // tested first; a ClientError is a ServerError, so it shows "ServerError".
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

            // A plain VolleyError, or any other subclass, matches no branch and shows no toast.
            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public LoginPinErrorListener(GenerateLoginPIN.SubmitLoginPinTask screen) {
        this.screen = screen;
    }
}
