/*
 * Handles the outcome of a biometric prompt while a login PIN is being set up, and does all of its
 * work on the UI thread. On success it asks the activity's auth manager for a public key and turns
 * it into a single-line Base64 string. It then submits that key with the agent chosen in the
 * spinner through SubmitLoginPinTask. Errors and rejected attempts only show a snackbar.
 */
package app.biometric

import android.util.Base64
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import com.dailycollection.biometric.AuthState
import app.main.auth.event.AuthEvent
import app.collection.account.AgentInfo
import com.google.android.material.snackbar.Snackbar
import com.fennotro.bank.dailycollection.activity.GenerateLoginPIN
import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import java.security.InvalidKeyException

internal class FingerprintEnrollCallback(
    private val pinActivity: GenerateLoginPIN
) : BiometricPrompt.AuthenticationCallback() {
    /**
     * The whole handler is posted with runOnUiThread because it reads views, shows dialogs and
     * snackbars, which must happen on the main thread.
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = pinActivity.runOnUiThread {
        // An InvalidKeyException thrown by init() or publicKeyResult() and an Unavailable key both
        // end as Failure, so only an Available key yields Success.
        val enrollResult: AuthState.EnrollResult = pinActivity.getBioAuthManager().run {
            try {
                init()
                when (val keyResult = publicKeyResult()) {
                    is AuthState.PublicKeyResult.Unavailable -> AuthState.EnrollResult.Failure
                    is AuthState.PublicKeyResult.Available -> AuthState.EnrollResult.Success(
                        String(
                            Base64.encode(keyResult.key.encoded, Base64.DEFAULT),
                            Charsets.UTF_8
                        )
                    )
                }

            } catch (exc: InvalidKeyException) {
                AuthState.EnrollResult.Failure
            }
        }
        when (enrollResult) {
            is AuthState.EnrollResult.Success -> {
                // Base64.DEFAULT wraps its output with line breaks, so they are stripped to send
                // the key as one continuous string.
                val publicKey: String = enrollResult.key.replace("\n", "")
                pinActivity.selectedAgent = pinActivity.findViewById<Spinner>(R.id.spAgent).selectedItem as AgentInfo
                // An agentId of 0 counts as no agent chosen: a blocking dialog is shown and
                // ClearLoginPinFields is posted on the re-enter PIN field to run one second later.
                if (pinActivity.selectedAgent.agentId != 0) {
                    pinActivity.SubmitLoginPinTask(pinActivity.selectedAgent, publicKey).execute()
                } else {
                    val builder = AlertDialog.Builder(pinActivity)
                    builder.setMessage(pinActivity.resources.getString(R.string.please_select_agent))
                    builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                    builder.setCancelable(false)
                    builder.create().show()
                    pinActivity.findViewById<PinEntryEditText>(R.id.txtReenterLoginPIN).postDelayed(ClearLoginPinFields(pinActivity), 1000L)
                }
                // Idle is sent after both success branches, whether or not the PIN task was
                // started; the Failure branch sends nothing.
                pinActivity.getBioAuthManager().send(AuthEvent.Idle)
            }
            AuthState.EnrollResult.Failure -> Snackbar.make(pinActivity.findViewById<LinearLayout>(
                R.id.linearLayout),
                R.string.couldnt_enroll_fingerprint,
                Snackbar.LENGTH_LONG) .show()
        }
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = pinActivity.runOnUiThread {
        Snackbar.make(pinActivity.findViewById<LinearLayout>(
            R.id.linearLayout), pinActivity.resources.getString(R.string.authentication_error)+": "+errString,
            Snackbar.LENGTH_LONG).show()
    }

    override fun onAuthenticationFailed() = pinActivity.runOnUiThread {
        Snackbar.make(pinActivity.findViewById<LinearLayout>(
            R.id.linearLayout), R.string.authentication_failed,
            Snackbar.LENGTH_LONG).show()
    }
}
