/*
 * Stand-in for Google Play services' HintRequest (play-services-auth): which identifiers the hint
 * picker offers.
 */
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    final boolean phoneNumberIdentifierSupported;
    final boolean emailAddressIdentifierSupported;

    HintRequest(Builder builder) {
        phoneNumberIdentifierSupported = builder.phone;
        emailAddressIdentifierSupported = builder.email;
    }

    public static final class Builder {
        private boolean phone;
        private boolean email;

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phone = supported;
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            email = supported;
            return this;
        }

        public HintRequest build() {
            return new HintRequest(this);
        }
    }
}
