/*
 * Handles a failed Volley request for a ServerRequestTask. It closes the task's progress dialog,
 * shows a toast naming the kind of error, and reports an error result with an empty message to the
 * task's listener.
 */
package app.collection.account;

import android.content.Context;
import android.widget.Toast;

public final class ErrorResponseListener implements com.android.volley.Response.ErrorListener {
    public final ServerRequestTask task;

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        this.task.dialog.dismiss();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(error, "error");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
        Context context = this.task.context;
        if (error instanceof com.android.volley.AuthFailureError) {
            Toast.makeText(context, "AuthFailureError", android.widget.Toast.LENGTH_LONG).show();
        } else if (error instanceof com.android.volley.NoConnectionError) {
            Toast.makeText(context, "NoConnectionError", android.widget.Toast.LENGTH_LONG).show();
        } else if (error instanceof com.android.volley.NetworkError) {
            Toast.makeText(context, "NetworkError", android.widget.Toast.LENGTH_LONG).show();
        } else if (error instanceof com.android.volley.ParseError) {
            Toast.makeText(context, "ParseError", android.widget.Toast.LENGTH_LONG).show();
        } else if (error instanceof com.android.volley.ServerError) {
            Toast.makeText(context, "ServerError", android.widget.Toast.LENGTH_LONG).show();
        } else if (error instanceof com.android.volley.TimeoutError) {
            Toast.makeText(context, "TimeoutError", android.widget.Toast.LENGTH_LONG).show();
        }
        // Error types outside this chain, such as a plain VolleyError, get no toast but still
        // reach the listener as a failure.
        this.task.listener.onResult("", true);
    }

    public ErrorResponseListener(ServerRequestTask task)
    {
        this.task = task;
    }
}
