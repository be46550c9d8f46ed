/*
 * Wraps one private preferences file holding two entries, the enabled flag and the stored key
 * string; every write uses commit, which saves synchronously before the setter returns.
 */
package com.dailycollection.app.core.common.settings

import android.content.Context
import app.core.bioauth.status.BioAuthStatus

/**
 * The fingerprint login settings, kept in the "MyBioAuthSettings" preferences: whether it is
 * enabled and the public key enrolled with the server.
 */
class BioAuthSettings(context: Context) {
    private val preferences = context.getSharedPreferences("MyBioAuthSettings", Context.MODE_PRIVATE)

    /**
     * Null when nothing is stored; setting null removes the entry.
     */
    var storedKey: String?
        get() = preferences.getString(STORED_KEY, null)
        set(value) {
            preferences.edit().putString(STORED_KEY, value).commit()
        }

    /**
     * A missing flag reads as Disabled, so a new install or a cleared file means fingerprint login
     * is off.
     */
    fun isEnabled(): BioAuthStatus =
        if (preferences.getBoolean(ENABLED, false)) BioAuthStatus.Enabled else BioAuthStatus.Disabled

    fun setEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(ENABLED, enabled).commit()
    }

    fun clear() {
        // Removes both entries, after which storedKey reads null and isEnabled reads Disabled.
        preferences.edit().clear().commit()
    }

    private companion object {
        const val ENABLED = "enabled"
        const val STORED_KEY = "stored_key"
    }
}
