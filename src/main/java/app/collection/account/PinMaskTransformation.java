package app.collection.account;

import android.text.method.PasswordTransformationMethod;

/** Shows each character of a PIN field as a dot, as a password field does. */
public class PinMaskTransformation extends PasswordTransformationMethod {
}
