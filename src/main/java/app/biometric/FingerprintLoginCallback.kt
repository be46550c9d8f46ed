/*
 * Handles fingerprint callbacks on the login screen and turns a recognised fingerprint into a
 * signed login request. The code requires the terms checkbox to be ticked and an agent other than
 * id 0 to be selected. It then builds a text from the fingerprint helper's salt value, the
 * activity's salt and a random number, and signs it with the Signature held in the auth manager's
 * ready state. A signature is stored on the activity and sent as a ServerRequestTask to
 * ENDPOINT_13. Any signing problem shows a snackbar and sends Reset instead.
 */
package app.biometric

import android.content.DialogInterface
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.dailycollection.biometric.AuthState
import app.main.auth.event.AuthEvent
import app.collection.account.AgentInfo
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.ServerRequestTask
import com.google.android.material.snackbar.Snackbar
import com.fennotro.bank.dailycollection.activity.Login
import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import java.security.KeyStoreException
import java.security.SecureRandom
import java.security.SignatureException
import java.util.HashMap

internal class FingerprintLoginCallback(
    private val loginActivity: Login
) : FingerprintManagerCompat.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        Snackbar.make(loginActivity.findViewById<LinearLayout>(
            R.id.linearLayout), loginActivity.resources.getString(R.string.authentication_error)+": "+errString,
            Snackbar.LENGTH_LONG).show()
    }

    /**
     * A rejected finger turns the icon red, shows the "not recognized" text and a snackbar, then
     * asks the activity to reset the icon.
     */
    override fun onAuthenticationFailed() {
        loginActivity.findViewById<ImageView>(R.id.fingerprint_icon).setImageResource(R.drawable.ic_error_outline_red_100dp)
        loginActivity.findViewById<TextView>(R.id.not_recognized).visibility = View.VISIBLE
        Snackbar.make(loginActivity.findViewById<LinearLayout>(
            R.id.linearLayout), R.string.authentication_failed,
            Snackbar.LENGTH_LONG).show()
        loginActivity.resetFingerprintIcon()
    }

    /**
     * Help messages during scanning are ignored.
     */
    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
        /* Do nothing */
    }

    override fun onAuthenticationSucceeded(
        result: FingerprintManagerCompat.AuthenticationResult
    ) {
        val dismissListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        if (loginActivity.findViewById<CheckBox>(R.id.cbAgree).isChecked) {
            loginActivity.selectedAgent =
                loginActivity.findViewById<Spinner>(R.id.spAgent).selectedItem as AgentInfo
            if (loginActivity.selectedAgent.agentId != 0) {
                // Sending Reset is wrapped in a lambda so both signing-failure branches can share
                // it before returning.
                val sendSigningRequest = {
                    loginActivity.bioAuthManager.send(AuthEvent.Reset)
                }

                val serverChallenge = loginActivity.fingerprintHelper.salt.value
                // nextInt(100) gives a value from 0 to 99. It is appended to the signed text and
                // later stored as keyVersion.
                val randomNumber = SecureRandom().nextInt(100)
                val signingResult: AuthState.SigningResult = run {
                    // Plain string concatenation: if the challenge is "abc", the salt "xy" and the
                    // random number 42, the signed text is "abcxy42".
                    val signature = serverChallenge + loginActivity.salt + randomNumber
                    // A NotReady state, or a Ready state whose crypto object has no Signature,
                    // both give Error.
                    when (val signingState = loginActivity.bioAuthManager.signState.value) {
                        is AuthState.SigningState.NotReady -> AuthState.SigningResult.Error
                        is AuthState.SigningState.Ready -> signingState.cryptoObject.signature?.run {
                            try {
                                // toByteArray() encodes the text as UTF-8 before it is fed to the
                                // signature.
                                update(signature.toByteArray())
                                // NO_WRAP keeps the result on one line, and URL_SAFE uses '-' and
                                // '_' in place of '+' and '/'.
                                AuthState.SigningResult.Signed(
                                    Base64.encodeToString(sign(), Base64.NO_WRAP or Base64.URL_SAFE)
                                )
                            } catch (exc: KeyPermanentlyInvalidatedException) {
                                AuthState.SigningResult.KeyInvalidated
                            } catch (exc: KeyStoreException) {
                                AuthState.SigningResult.KeyInvalidated
                            } catch (exc: SignatureException) {
                                AuthState.SigningResult.KeyInvalidated
                            }
                        } ?: AuthState.SigningResult.Error
                    }
                }

                when (signingResult) {
                    AuthState.SigningResult.KeyInvalidated -> {
                        Snackbar.make(loginActivity.findViewById<LinearLayout>(
                            R.id.linearLayout), R.string.fingerprint_changed_please_enroll_again,
                            Snackbar.LENGTH_LONG).show()
                        sendSigningRequest()
                        return
                    }

                    AuthState.SigningResult.Error -> {
                        Snackbar.make(loginActivity.findViewById<LinearLayout>(
                            R.id.linearLayout), R.string.error_while_creating_response_please_enroll_again,
                            Snackbar.LENGTH_LONG).show()
                        sendSigningRequest()
                        return
                    }

                    is AuthState.SigningResult.Signed -> {
                        // The spinner selection is read again here, so the request uses whatever
                        // agent is selected at this moment.
                        loginActivity.selectedAgent =
                            loginActivity.findViewById<Spinner>(R.id.spAgent).selectedItem as AgentInfo
                        // The agent id is sent only in encrypted form under the "agent_id" key.
                        val requestData = HashMap<String, String>().apply {
                            put(
                                "agent_id",
                                AppUtils.encrypt(loginActivity.selectedAgent.agentId.toString())
                            )
                        }
                        // The signature, random number and request type are set on the activity
                        // before the task starts, so the values are already in place when the task
                        // begins.
                        loginActivity.signedResponse = signingResult.signature
                        loginActivity.keyVersion = randomNumber
                        loginActivity.requestType = loginActivity.FINGERPRINT_REQUEST
                        ServerRequestTask(loginActivity, AppConstants.ENDPOINT_13, requestData, loginActivity).execute()
                        return
                    }
                }
            } else {
                val builder = AlertDialog.Builder(loginActivity)
                builder.setMessage(loginActivity.resources.getString(R.string.please_select_agent))
                builder.setPositiveButton(R.string.ok, dismissListener)
                builder.setCancelable(false)
                builder.create().show()
                // After the dialog, the PIN field is cleared one second later.
                loginActivity.findViewById<PinEntryEditText>(R.id.txtPIN).postDelayed({ loginActivity.findViewById<PinEntryEditText>(R.id.txtPIN).setText(null) }, 1000L)
            }
        } else {
            val builder = AlertDialog.Builder(loginActivity)
            builder.setMessage(loginActivity.resources.getString(R.string.please_check_terms_and_conditions))
            builder.setPositiveButton(R.string.ok, dismissListener)
            builder.setCancelable(false)
            builder.create().show()
        }
        // Every signing outcome returns early, so registration happens only after the terms or
        // agent-selection dialog.
        loginActivity.bioAuthManager.register(this)
    }

}
