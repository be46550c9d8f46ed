/*
 * Stand-in for Google Play services' com.google.android.gms.security.ProviderInstaller
 * (play-services-basement), which needs the Play services app on the device. Here the platform's
 * own security provider counts as installed and current: the listener is told so on the main thread,
 * as the real client does after its check.
 */
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class ProviderInstaller {
    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    private ProviderInstaller() {
    }

    public static void installIfNeededAsync(Context context, ProviderInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onProviderInstalled);
    }
}
