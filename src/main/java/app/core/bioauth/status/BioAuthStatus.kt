/*
 * Two-valued result of BioAuthSettings.isEnabled, used in place of a boolean.
 */
package app.core.bioauth.status

/** Whether fingerprint login is switched on in the app's biometric settings. */
enum class BioAuthStatus {
    Enabled,
    Disabled
}
