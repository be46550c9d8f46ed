/*
 * Empties both PIN entry fields of a GenerateLoginPIN screen, the login PIN and its re-entry, so
 * the user can type them again.
 */
package app.biometric;

import android.widget.EditText;

import com.fennotro.bank.dailycollection.activity.GenerateLoginPIN;
import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

public final class ClearLoginPinFields implements Runnable {
    @Override
    public void run() {
        // The not-null check fails at once if the layout lacks this view, instead of failing later
        // at setText; setText(null) leaves the field empty.
        EditText field = (PinEntryEditText) activity.getViewById(R.id.txtLoginPIN);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(field, "txtLoginPIN");
        field.setText(null);
        field = (PinEntryEditText) activity.getViewById(R.id.txtReenterLoginPIN);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(field, "txtReenterLoginPIN");
        field.setText(null);
    }

    public final GenerateLoginPIN activity;

    public ClearLoginPinFields(GenerateLoginPIN pin) {
        activity = pin;
    }
}
