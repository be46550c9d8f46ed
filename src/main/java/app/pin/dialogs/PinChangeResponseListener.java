/*
 * Turns the server's reply to a PIN-change request into an alert dialog. The reply is a short
 * status code compared as text against the digits one through nine. Each known code picks a string
 * resource, and every dialog is non-cancelable with an OK button. Most buttons just dismiss
 * through the shared DismissListener, but the success code uses FinishOnClickListener, which
 * closes the activity. The task supplies the progress dialog, the activity and the attempt count.
 */
package app.pin.dialogs;

import android.app.Dialog;
import android.widget.EditText;

import app.util.FormValidator;
import app.collection.account.AppUtils.DismissListener;
import com.android.volley.Response;

import com.fennotro.bank.dailycollection.activity.navigation_menu.ChangeTransactionPIN;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public final class PinChangeResponseListener implements Response.Listener {

    public final ChangeTransactionPIN.PinChangeTask task;

    /**
     * Volley hands the reply over as Object, and the cast expects a String request; a reply that
     * is not a String throws ClassCastException.
     */
    @Override
    public void onResponse(Object response) {
        this.onResponse((String) response);
    }

    private void onResponse(String response) {
        DismissListener dismissListener = DismissListener.INSTANCE;
        Dialog dialog = this.task.progressDialog;
        // The dialog is dismissed first, so the spinner goes away even when the reply matches no
        // code and no alert follows.
        dialog.dismiss();

        String message;
        AppCompatActivity context;
        // Codes are matched as whole strings, so String.valueOf(4) is "4" and a reply with spaces
        // or extra text matches nothing. A null reply would throw here.
        if (response.equals(String.valueOf(4))) {
            // Code "4" builds its message with the attempt count and, once the dialog is built,
            // moves focus back to the old-PIN field.
            String oldPinMessage = this.task.activity.getResources().getString(R.string.please_check_old_transaction_pin);
            // Uses the count kept on the task, so attempt 2 gives "... Attempt: 2, Max Attempts:
            // 3". The limit of 3 is fixed text and is not read from the reply.
            message = oldPinMessage + " Attempt: " + this.task.attempt + ", Max Attempts: 3";
            context = this.task.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, dismissListener);
            builder.setCancelable(false);
            FormValidator.createDialog(builder, "builder.create()");
            ((EditText) this.task.activity.findView(R.id.txtOldTransactionPIN)).requestFocus();
        } else if (response.equals(String.valueOf(5))) {
            message = this.task.activity.getResources().getString(R.string.user_not_active_please_contact_branch);
            context = this.task.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, dismissListener);
            builder.setCancelable(false);
            FormValidator.createDialog(builder, "builder.create()");
        } else if (!response.equals(String.valueOf(6)) && !response.equals(String.valueOf(8))) {
            AlertDialog.Builder builder;
            if (response.equals(String.valueOf(7))) {
                builder = new AlertDialog.Builder(this.task.activity);
                builder.setMessage(R.string.transaction_pin_changed_successfully);
                // Only success code "7" finishes the activity when OK is pressed; the other
                // dialogs leave the user on the form.
                builder.setPositiveButton(R.string.ok, new FinishOnClickListener(this));
                builder.setCancelable(false);
                FormValidator.createDialog(builder, "builder.create()");
            } else if (response.equals(String.valueOf(1))) {
                message = this.task.activity.getResources().getString(R.string.please_enter_old_transaction_pin);
                context = this.task.activity;
                builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, dismissListener);
                builder.setCancelable(false);
                FormValidator.createDialog(builder, "builder.create()");
            } else if (response.equals(String.valueOf(2))) {
                message = this.task.activity.getResources().getString(R.string.please_enter_new_transaction_pin);
                context = this.task.activity;
                builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, dismissListener);
                builder.setCancelable(false);
                FormValidator.createDialog(builder, "builder.create()");
            } else if (response.equals(String.valueOf(3))) {
                message = this.task.activity.getResources().getString(R.string.please_select_agent);
                context = this.task.activity;
                builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, dismissListener);
                builder.setCancelable(false);
                FormValidator.createDialog(builder, "builder.create()");
            } else if (response.equals(String.valueOf(9))) {
                message = this.task.activity.getResources().getString(R.string.transaction_pin_already_locked);
                context = this.task.activity;
                builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, dismissListener);
                builder.setCancelable(false);
                FormValidator.createDialog(builder, "builder.create()");
            }
        } else {
            message = this.task.activity.getResources().getString(R.string.user_is_locked);
            context = this.task.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, dismissListener);
            builder.setCancelable(false);
            FormValidator.createDialog(builder, "builder.create()");
        }
    }

    /**
     * The task must not be null, because every response path reads its progress dialog and
     * activity.
     */
    public PinChangeResponseListener(ChangeTransactionPIN.PinChangeTask task) {
        super();
        this.task = task;
    }
}
