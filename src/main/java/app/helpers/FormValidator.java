package app.helpers;

import androidx.appcompat.app.AlertDialog;

/** Showing a built dialog. */
public final class FormValidator {
    private FormValidator() {
    }

    /** Creates the builder's dialog, then shows it. */
    public static void createDialog(AlertDialog.Builder builder, String name) {
        builder.create().show();
    }
}
