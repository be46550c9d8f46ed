/*
 * Handles a failed document upload from UpdateMember's submit task. It shows the submit button
 * again, dismisses the task's dialog, then shows a long toast naming the Volley error class. The
 * task's dialog must be set before any error arrives, or the listener throws an
 * uninitialized-property exception. The button is shown again before that check, so it is visible
 * even on that path.
 */
package app.kyc.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.fennotro.bank.dailycollection.activity.home_menu.kyc_update.UpdateMember;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import kotlin.jvm.internal.Intrinsics;

public final class UploadErrorListener implements Response.ErrorListener {
    public final UpdateMember.SubmitDocumentTask task;

    @Override
    public final void onErrorResponse(VolleyError error) {
        ((Button) task.activity.findViewCached(R.id.btnSubmit)).setVisibility(View.VISIBLE);
        Dialog dialog = task.dialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        dialog.dismiss();
        UpdateMember screen = task.activity;
        Intrinsics.checkNotNullExpressionValue(error, "error");
        Intrinsics.checkNotNullParameter(screen, "context");
        Intrinsics.checkNotNullParameter(error, "error");
        String message;
        // Order matters: in Volley NoConnectionError extends NetworkError, so it must be tested
        // first or a lost connection would be reported as NetworkError.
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
        } else {
            // Any other VolleyError, including the base class itself, returns with no toast, after
            // the button and dialog have already been handled.
            if (!(error instanceof TimeoutError)) {
                return;
            }
            message = "TimeoutError";
        }
        Toast.makeText(screen, message, Toast.LENGTH_LONG).show();
    }

    public UploadErrorListener(UpdateMember.SubmitDocumentTask submitDocumentTask) {
        this.task = submitDocumentTask;
    }
}
