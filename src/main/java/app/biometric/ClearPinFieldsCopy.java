package app.biometric;

import android.widget.EditText;

import com.fennotro.bank.dailycollection.activity.GenerateLoginPIN;
import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

/**
 * Does the same as ClearLoginPinFields. Keep the two in step when either changes.
 */
public final class ClearPinFieldsCopy implements Runnable {
    @Override
    public void run() {
        EditText field = (PinEntryEditText) activity.getViewById(R.id.txtLoginPIN);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(field, "txtLoginPIN");
        field.setText(null);
        field = (PinEntryEditText) activity.getViewById(R.id.txtReenterLoginPIN);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(field, "txtReenterLoginPIN");
        field.setText(null);
    }

    public final GenerateLoginPIN activity;

    public ClearPinFieldsCopy(GenerateLoginPIN pin) {
        activity = pin;
    }
}
