package app.collection.account;

import android.content.Context;
import android.widget.Toast;

public final class ErrorResponseListener implements b.b.b.p.a {
    public final ServerRequestTask task;

    @Override
    public final void a(b.b.b.u error) {
        // The dialog closes first, so it is gone even when no toast matches.
        this.task.dialog.dismiss();
        g.h.b.b_2.c(error, "error");
        g.h.b.b_2.d(error, "error");
        Context context = this.task.context;
        // Each matched error type shows its own toast. Any other type shows none but still reaches
        // the failure callback below.
        if (error instanceof b.b.b.a) {
            Toast.makeText(context, "AuthFailureError", android.widget.Toast.LENGTH_LONG).show();
        } else if (error instanceof b.b.b.i) {
            Toast.makeText(context, "NetworkError", android.widget.Toast.LENGTH_LONG).show();
        } else if (error instanceof b.b.b.k) {
            Toast.makeText(context, "NoConnectionError", android.widget.Toast.LENGTH_LONG).show();
        } else if (error instanceof b.b.b.l) {
            Toast.makeText(context, "ParseError", android.widget.Toast.LENGTH_LONG).show();
        } else if (error instanceof b.b.b.s) {
            Toast.makeText(context, "ServerError", android.widget.Toast.LENGTH_LONG).show();
        } else if (error instanceof b.b.b.t) {
            Toast.makeText(context, "TimeoutError", android.widget.Toast.LENGTH_LONG).show();
        }
        // Every error reports an empty message with error set to true.
        this.task.listener.onResult("", true);
    }

    public ErrorResponseListener(ServerRequestTask task)
    {
        this.task = task;
    }
}
