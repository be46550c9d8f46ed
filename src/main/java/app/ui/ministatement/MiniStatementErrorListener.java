/*
 * Reports a failed mini-statement load by showing a long toast on the task's activity that names
 * the Volley error class. AuthFailureError, NoConnectionError, NetworkError, ParseError,
 * ServerError and TimeoutError each get their own text. Any other error returns without telling
 * the user.
 */
package app.ui.ministatement;

import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.fennotro.bank.dailycollection.activity.home_menu.reports.MemberAccountMiniStatement;

import kotlin.jvm.internal.Intrinsics;

public final class MiniStatementErrorListener implements Response.ErrorListener {
    public final MemberAccountMiniStatement.StatementLoadTask task;

    public MiniStatementErrorListener(MemberAccountMiniStatement.StatementLoadTask statementLoadTask) {
        this.task = statementLoadTask;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message;
        // A null error throws here, before any toast is attempted.
        Intrinsics.checkNotNullParameter(error, "error");
        MemberAccountMiniStatement statement = this.task.activity;
        Intrinsics.checkNotNullParameter(statement, "context");
        Intrinsics.checkNotNullParameter(error, "error");
        if (error instanceof com.android.volley.AuthFailureError) {
            message = "AuthFailureError";
        } else if (error instanceof NoConnectionError) {
            message = "NoConnectionError";
        } else if (error instanceof NetworkError) {
            message = "NetworkError";
        } else if (error instanceof ParseError) {
            message = "ParseError";
        } else if (error instanceof ServerError) {
            message = "ServerError";
        } else if (!(error instanceof TimeoutError)) {
            return;
        } else {
            message = "TimeoutError";
        }
        Toast.makeText(statement, message, Toast.LENGTH_LONG).show();
    }
}
