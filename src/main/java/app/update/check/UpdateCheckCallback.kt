/*
 * One-method callback that receives a single yes-or-no outcome per check.
 */
package app.update.check

/** Told by VersionCheckTask whether the store has another version than this one. */
interface UpdateCheckCallback {
    fun onUpdateChecked(hasUpdate: Boolean)
}
