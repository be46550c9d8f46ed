/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (play-services-auth),
 * whose client needs the Play services app that no machine here has. Only what the app calls.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api CREDENTIALS_API = new Api("Auth.CREDENTIALS_API");
    public static final CredentialsApi CredentialsApi = new CredentialsApi();

    private Auth() {
    }
}
