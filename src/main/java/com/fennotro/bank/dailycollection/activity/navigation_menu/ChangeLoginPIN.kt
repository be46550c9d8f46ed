/*
 * Lets an agent change the four-digit login PIN by checking three masked fields on the device and
 * then sending the old and new PINs to the server. onSubmitClick runs validateForm first, and only
 * when it passes does it count an attempt and start ServerRequestTask. The server's reply code
 * comes back through onResult, which picks the dialog to show. attemptCount is the only state
 * shared between these calls: it is sent with each request and shown again in the wrong-PIN
 * message. A success code restarts the whole app from its launch activity.
 */
package com.fennotro.bank.dailycollection.activity.navigation_menu

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener
import app.collection.account.PinMaskTransformation
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import kotlin.system.exitProcess

class ChangeLoginPIN : AppCompatActivity(), ServerResponseListener {

    /**
     * Counts submissions that passed validation in this activity instance. It is never reset here,
     * so it keeps rising across retries until the activity is recreated.
     */
    private var attemptCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_login_pin)

        supportActionBar?.let {
            it.setTitle(R.string.change_login_pin)
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }

        // The masking changes only what is displayed; getText still returns the typed characters,
        // and those are what validateForm and onSubmitClick read.
        findViewById<EditText>(R.id.txtOldLoginPIN).transformationMethod =
            PinMaskTransformation()
        findViewById<EditText>(R.id.txtNewLoginPIN).transformationMethod =
            PinMaskTransformation()
        findViewById<EditText>(R.id.txtReenterNewLoginPIN).transformationMethod =
            PinMaskTransformation()
    }

    override fun onResume() {
        super.onResume()
        AppUtils.checkInternetConnection(this, this)
    }

    fun onSubmitClick(v: View) {
        if (validateForm()) {
            // Incremented before the request is built, so the first request that passes validation
            // sends attempt 1.
            attemptCount += 1
            val params = HashMap<String, String>()
            params["old_pin"] = AppUtils.encrypt(
                findViewById<EditText>(R.id.txtOldLoginPIN).text.toString().trim()
            )
            params["new_pin"] = AppUtils.encrypt(
                findViewById<EditText>(R.id.txtNewLoginPIN).text.toString().trim()
            )
            params["agent_id"] = AppUtils.encrypt(
                AppUtils.getAgentId(this).toString()
            )
            // The server receives the running count, not a flag for this try alone.
            params["attempt"] = AppUtils.encrypt(attemptCount.toString())

            ServerRequestTask(this, AppConstants.CHANGE_LOGIN_PIN_URL, params, this).execute()
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error shows at a
     * time. The order is: empty fields (old, new, re-entered), then old equal to new, then new
     * matching the re-entry, and only when those match, the four-character length of each field.
     * Every comparison uses trimmed text. Example: old "1234", new "567" and re-entry "567" pass
     * the earlier checks and fail on the new PIN's length.
     */
    private fun validateForm(): Boolean {
        // Shared by the dialogs in this method; it only dismisses the dialog and leaves the
        // entered text in place.
        val listener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        if (findViewById<EditText>(R.id.txtOldLoginPIN).text.toString().trim() == "") {
            findViewById<EditText>(R.id.txtOldLoginPIN).apply {
                error = resources.getString(R.string.please_enter_old_login_pin)
                requestFocus()
            }
            return false
        } else if (findViewById<EditText>(R.id.txtNewLoginPIN).text.toString().trim() == "") {
            findViewById<EditText>(R.id.txtNewLoginPIN).apply {
                error = resources.getString(R.string.please_enter_new_login_pin)
                requestFocus()
            }
            return false
        } else if (findViewById<EditText>(R.id.txtReenterNewLoginPIN).text.toString().trim() == "") {
            findViewById<EditText>(R.id.txtReenterNewLoginPIN).apply {
                error = resources.getString(R.string.please_reenter_new_login_pin)
                requestFocus()
            }
            return false
        } else if (findViewById<EditText>(R.id.txtOldLoginPIN).text.toString().trim() ==
            findViewById<EditText>(R.id.txtNewLoginPIN).text.toString().trim()
        ) {
            // This case uses a non-cancelable dialog instead of a field error and returns false
            // without moving focus.
            AlertDialog.Builder(this).apply {
                setMessage(resources.getString(R.string.old_and_new_login_pin_cannot_be_same))
                setPositiveButton(R.string.ok, listener)
                setCancelable(false)
                create().show()
            }
            return false
        } else if (findViewById<EditText>(R.id.txtNewLoginPIN).text.toString().trim() ==
            findViewById<EditText>(R.id.txtReenterNewLoginPIN).text.toString().trim()
        ) {
            // Length is counted in characters after trim, so any four characters pass this check.
            // Entries that do not match never reach it.
            if (findViewById<EditText>(R.id.txtOldLoginPIN).text.toString().trim().length != 4) {
                findViewById<EditText>(R.id.txtOldLoginPIN).apply {
                    error = resources.getString(R.string.please_enter_4_digit_old_login_pin)
                    requestFocus()
                }
                return false
            } else if (findViewById<EditText>(R.id.txtNewLoginPIN).text.toString().trim().length != 4) {
                findViewById<EditText>(R.id.txtNewLoginPIN).apply {
                    error = resources.getString(R.string.please_enter_4_digit_new_login_pin)
                    requestFocus()
                }
                return false
            } else if (findViewById<EditText>(R.id.txtReenterNewLoginPIN).text.toString().trim().length != 4) {
                findViewById<EditText>(R.id.txtReenterNewLoginPIN).apply {
                    error = resources.getString(R.string.please_reenter_4_digit_new_login_pin)
                    requestFocus()
                }
                return false
            }
        } else {
            // The new and re-entered PINs differ. This is reported before either length is
            // checked.
            AlertDialog.Builder(this).apply {
                setMessage(resources.getString(R.string.new_login_pin_does_not_match))
                setPositiveButton(R.string.ok, listener)
                setCancelable(false)
                create().show()
            }
            return false
        }
        return true
    }

    /**
     * Error replies are ignored. "4" means wrong old PIN, "5" inactive user, "6" or "8"
     * locked, "7" success, and "1" to "3" missing input. Any other code shows nothing.
     */
    override fun onResult(response: String, isError: Boolean) {
        val listener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        if (!isError) {
            if (response == "4") {
                // The attempt number shown is the local attemptCount, and the maximum of 3 is
                // fixed text here, not read from the reply.
                val msg = resources.getString(R.string.please_check_old_login_pin) +
                    " Attempt: " + attemptCount +
                    ", Max Attempts: 3"
                val builder = AlertDialog.Builder(this)
                builder.setMessage(msg)
                builder.setPositiveButton(R.string.ok, listener)
                builder.setCancelable(false)
                val alertDialog = builder.create()
                alertDialog.show()
                // Focus moves back to the old PIN field so the user can retry once the dialog is
                // dismissed.
                findViewById<EditText>(R.id.txtOldLoginPIN).requestFocus()
            } else if (response == "5") {
                AlertDialog.Builder(this).apply {
                    setMessage(resources.getString(R.string.user_not_active_please_contact_branch))
                    setPositiveButton(R.string.ok, listener)
                    setCancelable(false)
                    create().show()
                }
            } else if (response == "6" || response == "8") {
                AlertDialog.Builder(this).apply {
                    setMessage(resources.getString(R.string.user_is_locked))
                    setPositiveButton(R.string.ok, listener)
                    setCancelable(false)
                    create().show()
                }
            } else if (response == "7") {
                AlertDialog.Builder(this).apply {
                    setMessage(R.string.login_pin_changed_successfully)
                    setPositiveButton(R.string.ok) { _, _ ->
                        // Restart the app from its launch activity
                        val context: Context = this@ChangeLoginPIN
                        val launchIntent = context.packageManager
                            .getLaunchIntentForPackage(context.packageName)
                        // makeRestartActivityTask clears the task and starts the launch component
                        // as a fresh root. exitProcess(0) then ends this process, so all in-memory
                        // state, including attemptCount, is lost.
                        context.startActivity(Intent.makeRestartActivityTask(launchIntent?.component))
                        exitProcess(0)
                    }
                    setCancelable(false)
                    create().show()
                }
            } else if (response == "1") {
                AlertDialog.Builder(this).apply {
                    setMessage(resources.getString(R.string.please_enter_old_login_pin))
                    setPositiveButton(R.string.ok, listener)
                    setCancelable(false)
                    create().show()
                }
            } else if (response == "2") {
                AlertDialog.Builder(this).apply {
                    setMessage(resources.getString(R.string.please_enter_new_login_pin))
                    setPositiveButton(R.string.ok, listener)
                    setCancelable(false)
                    create().show()
                }
            } else if (response == "3") {
                AlertDialog.Builder(this).apply {
                    setMessage(resources.getString(R.string.please_select_agent))
                    setPositiveButton(R.string.ok, listener)
                    setCancelable(false)
                    create().show()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide-right transition is applied as the activity finishes, for both the back button
        // and the up arrow.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Sending up through onBackPressed gives the up arrow the same slide animation as the back
        // button.
        onBackPressed()
        return super.onSupportNavigateUp()
    }
}
