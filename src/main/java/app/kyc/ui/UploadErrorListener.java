package app.kyc.ui;

import android.app.Dialog;
import android.widget.Button;
import android.widget.Toast;

import b.b.b.i;
import b.b.b.k;
import b.b.b.l;
import b.b.b.p;
import b.b.b.s;
import b.b.b.t;
import b.b.b.u;

import com.fennotro.bank.dailycollection.activity.home_menu.kyc_update.UpdateMember;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mirrors the success path: the button is restored and the dialog dismissed before the error is
 * classified.
 */
public final class UploadErrorListener implements p.a {
    public final UpdateMember.SubmitDocumentTask this$0;

    @Override
    public final void a(u error) {
        ((Button) this$0.this$0.findViewCached(R.id.btnSubmit)).setVisibility(0);
        Dialog dialog = this$0.dialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        dialog.dismiss();
        UpdateMember member = this$0.this$0;
        Intrinsics.checkNotNullExpressionValue(error, "error");
        Intrinsics.checkNotNullParameter(member, "context");
        Intrinsics.checkNotNullParameter(error, "error");
        String message;
        // The first matching check wins, so a subtype must be tested before its supertype or it
        // gets the wrong label.
        if (error instanceof com.android.volley.AuthFailureError) {
            message = "AuthFailureError";
        } else if (error instanceof i) {
            message = "NetworkError";
        } else if (error instanceof k) {
            message = "NoConnectionError";
        } else if (error instanceof l) {
            message = "ParseError";
        } else if (error instanceof s) {
            message = "ServerError";
        } else {
            // Other error types return without a toast; button and dialog have already been
            // handled.
            if (!(error instanceof t)) {
                return;
            }
            message = "TimeoutError";
        }
        Toast.makeText(member, message, 1).show();
    }

    public UploadErrorListener(UpdateMember.SubmitDocumentTask submitDocumentTask) {
        this.this$0 = submitDocumentTask;
    }
}
