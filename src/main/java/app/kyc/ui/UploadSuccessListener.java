/*
 * Handles the server's reply to a document upload. It restores the submit button, dismisses the
 * task's dialog, decrypts the response body with AppUtils.decrypt and picks the feedback from the
 * resulting status text. Status 1 or 2 opens a non-cancelable success dialog whose OK button runs
 * DocumentRemoveListener, and 3 shows a failure message. Status 10, status 11 and a null result
 * each show a toast, and any other value shows nothing.
 */
package app.kyc.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.collection.account.AppUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import com.fennotro.bank.dailycollection.activity.home_menu.kyc_update.UpdateMember;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class UploadSuccessListener<T> implements Response.Listener {
    public final UpdateMember.SubmitDocumentTask task;

    @Override
    public void onResponse(Object result) {
        NetworkResponse response = (NetworkResponse) result;
        ((Button) task.activity.findViewCached(R.id.btnSubmit)).setVisibility(View.VISIBLE);
        Dialog dialog = task.dialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        dialog.dismiss();
        byte[] data = response.data;
        Intrinsics.checkNotNullExpressionValue(data, "response.data");
        // The body bytes are read as UTF-8 text before decryption, and the status is then compared
        // as a decimal string, so "1" matches but "01" or " 1" does not.
        String status = AppUtils.decrypt(new String(data, kotlin.text.Charsets.UTF_8));
        UpdateMember screen;
        int messageId;
        if (status != null) {
            if (Intrinsics.areEqual(status, String.valueOf(10))) {
                screen = task.activity;
                messageId = R.string.invalid_request;
            } else {
                // A status of 11 skips this block and falls through to the something_went_wrong
                // toast below.
                if (!Intrinsics.areEqual(status, String.valueOf(11))) {
                    if (!Intrinsics.areEqual(status, String.valueOf(1)) && !Intrinsics.areEqual(status, String.valueOf(2))) {
                        if (Intrinsics.areEqual(status, String.valueOf(3))) {
                            androidx.appcompat.app.AppCompatActivity activity = task.activity;
                            String string = activity.getResources().getString(R.string.failed_to_upload_document);
                            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.st\u2026ailed_to_upload_document)");
                            AppUtils.showMessage(activity, string);
                        }
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
                    builder.setMessage(R.string.document_uploaded_successfully);
                    builder.setPositiveButton(R.string.ok, new DocumentRemoveListener(this));
                    // Non-cancelable, so back presses and outside touches do not close it; only
                    // the OK button and its listener do.
                    builder.setCancelable(false);
                    builder.create().show();
                    return;
                }
                screen = task.activity;
                messageId = R.string.something_went_wrong;
            }
        } else {
            screen = task.activity;
            messageId = R.string.no_response;
        }
        // Reached only for status 10, status 11 and a null decrypt result; every other path has
        // already returned.
        Toast.makeText(screen, messageId, Toast.LENGTH_LONG).show();
    }

    public UploadSuccessListener(UpdateMember.SubmitDocumentTask submitDocumentTask) {
        this.task = submitDocumentTask;
    }
}
