/*
 * Static helpers that trim leading and trailing whitespace before judging a field, so " 1234 "
 * equals "1234" and has length 4; the private constructor stops anyone making an instance.
 */
package app.util;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Checks on a form field's trimmed text, and showing a built dialog. The name and message
 * arguments name the field and the check the caller had in mind; they do not change the result.
 */
public final class FormValidator {
    private FormValidator() {
    }

    /** Whether the field's trimmed text equals the value. */
    public static boolean textEquals(EditText field, String name, String message, String value) {
        // A null value always gives false, since String.equals(null) is false.
        return field.getText().toString().trim().equals(value);
    }

    /** The length of the field's trimmed text. */
    public static int textLength(EditText field, String name, String message) {
        return field.getText().toString().trim().length();
    }

    /** Creates the builder's dialog, then shows it. */
    public static void createDialog(AlertDialog.Builder builder, String name) {
        builder.create().show();
    }
}
