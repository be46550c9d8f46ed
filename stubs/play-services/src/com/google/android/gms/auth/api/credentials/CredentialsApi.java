/*
 * Stand-in for Google Play services' CredentialsApi (play-services-auth): the hint picker's intent,
 * here for the stand-in HintPicker.
 */
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;

public final class CredentialsApi {
    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        // Play services' picker intent opens its own app's screen; this one opens the local
        // HintPicker.
        Intent intent = new Intent(client.context, HintPicker.class)
                .putExtra("phone", request.phoneNumberIdentifierSupported)
                .putExtra("email", request.emailAddressIdentifierSupported);
        return PendingIntent.getActivity(client.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
