/*
 * Stand-in for Google Play services' phone-number hint picker, a screen of the Play services app.
 * Without that app no number is known to offer, so the picker closes at once as cancelled.
 */
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.os.Bundle;

public final class HintPicker extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
