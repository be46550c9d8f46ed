/*
 * Lets an agent, identified by the mobile number passed in the launching intent, pick an agent
 * record and confirm a login PIN, which is then either sent to the server or, when the fingerprint
 * option is chosen, followed by a biometric prompt instead. onCreate wires the PIN-confirmation
 * listener, asks the server for the agent list and uses the lazily built AuthState to decide
 * whether the PIN/fingerprint choice is offered. Both server calls go through ServerRequestTask
 * and come back to onResult, which reads the shared requestType field to tell an agent-list reply
 * from a PIN-submit reply. A successful submit stores the mobile number in preferences and opens
 * Login with the chosen agent.
 */
package com.fennotro.bank.dailycollection.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.biometric.BiometricPrompt

import app.biometric.FingerprintEnrollCallback
import app.biometric.LoginPinErrorListener
import app.biometric.LoginPinRequest
import app.biometric.LoginPinResponseListener
import app.collection.account.AgentInfo
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import com.dailycollection.app.core.common.settings.BioAuthSettings
import app.collection.account.CancelClickListener
import app.collection.account.ExitClickListener
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener
import com.dailycollection.biometric.AuthState

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.google.android.material.snackbar.Snackbar
import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

import com.android.volley.toolbox.Volley

import java.security.spec.ECGenParameterSpec
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.json.JSONObject

class GenerateLoginPIN : AppCompatActivity(), ServerResponseListener {
    /**
     * Single worker thread on which BiometricPrompt delivers its callbacks; it is shut down in
     * onDestroy.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Built only on the first getBioAuthManager call (in onCreate), configured for an EC key on
     * curve secp256r1, SHA-256 digests and SHA256withECDSA signatures under the key name
     * "bioauthKey".
     */
    private val bioAuthManager: Lazy<AuthState> = lazy {
        val settings = BioAuthSettings(this)
        val keySpec = ECGenParameterSpec("secp256r1")
        val authState = AuthState(this, settings, null)
        authState.keySpec = keySpec
        authState.digestAlgorithm = "SHA-256"
        authState.signatureAlgorithm = "SHA256withECDSA"
        authState.keyName = "bioauthKey"
        authState
    }
    private val SUBMIT_PIN_REQUEST: Int = 1
    private val AGENT_LIST_REQUEST: Int = 2
    /**
     * Holds the kind of the request most recently started, so onResult matches a reply to the last
     * request sent, not necessarily to the one that produced it.
     */
    private var requestType: Int = 0
    /**
     * Assigned only when the intent carries "MobileNumber", yet onCreate reads it unconditionally,
     * so starting this screen without that extra throws UninitializedPropertyAccessException.
     */
    lateinit var mobileNumber: String
    /**
     * Starts as the agentId 0 placeholder; the PIN listener overwrites it and onResult forwards it
     * to Login.
     */
    var selectedAgent: AgentInfo =
        AgentInfo(0, "", "", "", 0, 0)
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Caches each findViewById result by id in a lazily created map, so repeated lookups inside
     * listeners and Runnables reuse the first result.
     */
    fun getViewById(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Back press asks for confirmation instead of leaving directly; "yes" runs ExitClickListener
     * and "no" uses the shared CancelClickListener instance.
     */
    override fun onBackPressed() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(getString(R.string.exit))
        alertDialog.setMessage(R.string.are_you_sure_you_want_to_exit)
        alertDialog.setIcon(R.mipmap.skilogon)
        alertDialog.setPositiveButton(
            R.string.yes,
            ExitClickListener(this)
        )
        alertDialog.setNegativeButton(
            R.string.no,
            CancelClickListener.instance
        )
        alertDialog.show()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_login_pin)
        setSupportActionBar(getViewById(R.id.toolbar) as Toolbar)
        val intent = getIntent()
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber")!!
        }
        (getViewById(R.id.txtReenterLoginPIN) as PinEntryEditText).setOnPinEnteredListener(
            object : PinEntryEditText.OnPinEnteredListener {
                override fun onPinEntered(str: CharSequence) {
                    val dismissListener: DialogInterface.OnClickListener =
                        AppUtils.DismissListener.instance
                    // A null selection, as when the spinner has no adapter yet because the agent
                    // list has not arrived, falls back to a placeholder with agentId 0.
                    selectedAgent =
                        (getViewById(R.id.spAgent) as Spinner).selectedItem as AgentInfo? ?: AgentInfo(0, "", "", "", 0, 0)
                    // agentId 0 marks the "select agent" placeholder row, which also stands when
                    // there is no agent list, so a PIN is never sent for it.
                    if (selectedAgent.agentId == 0) {
                        val msg = resources.getString(R.string.please_select_agent)
                        AlertDialog.Builder(this@GenerateLoginPIN).setMessage(msg)
                            .setPositiveButton(
                                R.string.ok,
                                dismissListener
                            ).setCancelable(false).create().show()
                        // After one second both PIN fields are cleared, so the agent must pick an
                        // agent and type both PINs again.
                        getViewById(R.id.txtReenterLoginPIN).postDelayed(
                            object : Runnable {
                                override fun run() {
                                    (getViewById(R.id.txtLoginPIN) as EditText).setText(null)
                                    (getViewById(R.id.txtReenterLoginPIN) as EditText).setText(
                                        null
                                    )
                                }
                            }, 1000
                        )
                    } else if (str.toString().trim() == (getViewById(R.id.txtLoginPIN) as EditText).text.toString()
                            .trim()
                    ) {
                        // Re-reads the spinner with a non-null cast; this branch is reached only
                        // after the check above found a non-zero agentId.
                        selectedAgent =
                            (getViewById(R.id.spAgent) as Spinner).selectedItem as AgentInfo
                        if (selectedAgent.agentId == 0) {
                            val msg = resources.getString(R.string.please_select_agent)
                            AlertDialog.Builder(this@GenerateLoginPIN).setMessage(msg)
                                .setPositiveButton(
                                    R.string.ok,
                                    dismissListener
                                ).setCancelable(false).create().show()
                            // Clears only the re-entry field, keeping the first PIN.
                            getViewById(R.id.txtReenterLoginPIN).postDelayed(
                                object : Runnable {
                                    override fun run() {
                                        (getViewById(R.id.txtReenterLoginPIN) as EditText).setText(
                                            null
                                        )
                                    }
                                }, 1000
                            )
                            return
                        } else if ((getViewById(R.id.rbFingerprintPIN) as RadioButton).isChecked) {
                            // Fingerprint option: no request is sent here; what happens after
                            // authentication is left to FingerprintEnrollCallback.
                            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                                .setTitle(resources.getString(R.string.biometric_authentication))
                                .setSubtitle(resources.getString(R.string.login_using_your_biometric_credentials))
                                .setNegativeButtonText(resources.getString(R.string.cancel))
                                .build()
                            // Callbacks run on the single-thread executor, not the main thread.
                            BiometricPrompt(
                                this@GenerateLoginPIN,
                                executor,
                                FingerprintEnrollCallback(
                                    this@GenerateLoginPIN
                                )
                            ).authenticate(promptInfo)
                            return
                        } else if ((getViewById(R.id.rbPIN) as RadioButton).isChecked) {
                            // Each value, including mobile number and ids, is encrypted with
                            // AppUtils.encrypt before sending; the PIN is trimmed first, matching
                            // the trimmed comparison above.
                            val pinDetails: HashMap<String, String> = HashMap()
                            pinDetails["agent_mpin"] =
                                AppUtils.encrypt((getViewById(R.id.txtLoginPIN) as EditText).text.toString()
                                    .trim())
                            pinDetails["agent_mobile"] =
                                AppUtils.encrypt(mobileNumber)
                            pinDetails["member_id"] =
                                AppUtils.encrypt(selectedAgent.memberId.toString())
                            pinDetails["finger_key"] = AppUtils.encrypt("")
                            pinDetails["agent_id"] =
                                AppUtils.encrypt(selectedAgent.agentId.toString())
                            // Set before execute so the reply is routed to the submit branch of
                            // onResult.
                            requestType = SUBMIT_PIN_REQUEST
                            ServerRequestTask(
                                this@GenerateLoginPIN,
                                AppConstants.SUBMIT_LOGIN_PIN_URL,
                                pinDetails,
                                this@GenerateLoginPIN
                            ).execute()
                            return
                        } else {
                            // Neither radio button checked: nothing is sent and the fields stay as
                            // typed.
                            return
                        }
                    } else {
                        (getViewById(R.id.txtReenterLoginPIN) as PinEntryEditText).setError(true)
                        // Mismatch: the re-entry field is marked in error, a dialog is shown and,
                        // one second later, only the re-entry field is cleared.
                        AlertDialog.Builder(this@GenerateLoginPIN).setMessage(
                            getResources().getString(R.string.login_pin_does_not_match)
                        ).setPositiveButton(R.string.ok, dismissListener).setCancelable(false).create().show()
                        getViewById(R.id.txtLoginPIN).postDelayed(
                            object : Runnable {
                                override fun run() {
                                    (getViewById(R.id.txtReenterLoginPIN) as EditText).setText(
                                        null
                                    )
                                }
                            },
                            1000
                        )
                    }
                }
            })
        // The agent-list request starts on every onCreate, keyed only by the encrypted mobile
        // number.
        val agentDetails: HashMap<String, String> = HashMap()
        agentDetails["agent_mobile"] = AppUtils.encrypt(
            mobileNumber
        )
        requestType = AGENT_LIST_REQUEST
        ServerRequestTask(
            this,
            AppConstants.AGENT_DETAILS_URL,
            agentDetails,
            this
        ).execute()
        // Fingerprint login is offered only on API 23+ with hardware, permission, enrolled
        // fingerprints and a supported SDK; failing any check forces the PIN option and hides the
        // choice.
        val bioAuthManager: AuthState = getBioAuthManager()
        if (!(Build.VERSION.SDK_INT >= 23 && bioAuthManager.isHardwareDetected() && bioAuthManager.isPermissionGranted() && bioAuthManager.hasEnrolledFingerprints() && bioAuthManager.isSdkVersionSupported())) {
            (getViewById(R.id.rbPIN) as RadioButton).isChecked = true
            (getViewById(R.id.rgLoginOptions) as RadioGroup).visibility =
                View.GONE
        }
        // The warning text follows the first failing check in this order: unsupported SDK, then
        // API below 23 (no text), no hardware, no enrolled fingerprints; a missing permission
        // alone hides the options without any Snackbar.
        val fingerprintWarning: String = if (getBioAuthManager().isSdkVersionSupported()) {
            if (Build.VERSION.SDK_INT < 23) {
                ""
            } else if (!getBioAuthManager().isHardwareDetected()) {
                resources.getString(R.string.no_fingerprint_hardware_detected)
            } else if (!getBioAuthManager().hasEnrolledFingerprints()) {
                resources.getString(R.string.please_enroll_at_least_one_fingerprint)
            } else {
                ""
            }
        } else {
            resources.getString(R.string.sdk_does_not_support_fingerprint_authentication)
        }
        if (fingerprintWarning != "") {
            Snackbar.make(
                getViewById(R.id.linearLayout),
                fingerprintWarning,
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Receives replies from both ServerRequestTask calls and branches on requestType.
     */
    override fun onResult(response: String, error: Boolean) {
        val dismissListener: DialogInterface.OnClickListener = AppUtils.DismissListener.instance
        // Failed requests return silently; any dialog or message is left to ServerRequestTask.
        if (error) {
            return
        }
        if (requestType == SUBMIT_PIN_REQUEST) {
            // Replies "1" and "2" both count as success; any reply other than "0", "1" or "2" is
            // ignored with no feedback.
            if (response == Character.toString('1') || response == Character.toString('2')) {
                Snackbar.make(
                    getViewById(R.id.linearLayout),
                    R.string.login_pin_submitted_successfully,
                    Snackbar.LENGTH_LONG
                ).show()
                // commit writes synchronously before Login is started, so the stored number is in
                // place when the next screen opens; this screen is not finished.
                val edit: SharedPreferences.Editor =
                    getSharedPreferences("mobile_pref", MODE_PRIVATE).edit()
                edit.putString("mobile_number", mobileNumber)
                edit.commit()
                val intent = Intent(this, Login::class.java)
                intent.putExtra("Agent", selectedAgent)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
                return
            } else if (response == Character.toString('0')) {
                AlertDialog.Builder(this).setMessage(
                    resources.getString(R.string.login_pin_submit_failed)
                ).setPositiveButton(R.string.ok, dismissListener).setCancelable(false).create().show()
            }
        } else if (requestType == AGENT_LIST_REQUEST) {
            // Reply "1" means the agent is inactive: the spinner gets only the placeholder row, so
            // every PIN entry then stops at the "select agent" check.
            if (response == Character.toString('1')) {
                val dialog: Dialog = AlertDialog.Builder(this).setMessage(
                    resources.getString(R.string.agent_not_active)
                ).setPositiveButton(R.string.ok, dismissListener).setCancelable(false).create()
                dialog.show()
                val agents: MutableList<AgentInfo> = ArrayList<AgentInfo>()
                agents.add(
                    0,
                    AgentInfo(
                        0,
                        resources.getString(R.string.select_agent),
                        "",
                        "",
                        0,
                        0
                    )
                )
                (getViewById(R.id.spAgent) as Spinner).adapter =
                    ArrayAdapter(this, R.layout.spinner_row_agent, R.id.txt, agents)
            } else {
                // The reply is parsed as a single JSON object whose fields are all read as
                // strings; the numeric ones go through toInt.
                try {
                    val jsonObject = JSONObject(response)
                    val agents: MutableList<AgentInfo> = ArrayList<AgentInfo>()
                    agents.add(
                        AgentInfo(
                            jsonObject.getString("agent_id").toInt(),
                            jsonObject.getString("member_first_name"),
                            jsonObject.getString("member_middle_name"),
                            jsonObject.getString("member_last_name"),
                            jsonObject.getString("member_id").toInt(),
                            jsonObject.getString("member_company_branch_id").toInt()
                        )
                    )
                    // The list always holds exactly one agent here, so this check is false, no
                    // placeholder is inserted and that agent becomes the default spinner
                    // selection.
                    if (agents.size > 1 || agents.size == 0) {
                        agents.add(
                            0,
                            AgentInfo(
                                0,
                                resources.getString(R.string.select_agent),
                                "",
                                "",
                                0,
                                0
                            )
                        )
                    }
                    (getViewById(R.id.spAgent) as Spinner).adapter =
                        ArrayAdapter(this, R.layout.spinner_row_agent, R.id.txt, agents)
                } catch (e: Exception) {
                    // A missing key, bad JSON or non-numeric id only logs a stack trace and leaves
                    // the spinner without an adapter.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Every call returns the same AuthState, built on the first call.
     */
    fun getBioAuthManager(): AuthState {
        return bioAuthManager.value
    }

    /**
     * Runs on each resume, including right after onCreate, passing this activity to
     * AppUtils.checkInternetConnection.
     */
    protected override fun onResume() {
        super.onResume()
        AppUtils.checkInternetConnection(this, this)
    }

    /**
     * Shutting down lets a queued biometric callback finish but rejects any later one.
     */
    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }

    /**
     * Inner AsyncTask that sends a fingerprint login-PIN request; it holds the agent and a public
     * key string, and reaches the activity through activity.
     */
    inner class SubmitLoginPinTask(
        @JvmField val agent: AgentInfo,
        @JvmField val publicKey: String
    ) : AsyncTask<Void?, Void?, Void?>() {
        @JvmField val activity = this@GenerateLoginPIN
        lateinit var snackbar: Snackbar
        /**
         * Runs on the main thread and shows an indefinite Snackbar, kept in snackbar because it
         * never disappears on its own.
         */
        override fun onPreExecute() {
            snackbar =
                Snackbar.make(
                    getViewById(R.id.linearLayout),
                    "Submitting Login PIN....",
                    Snackbar.LENGTH_INDEFINITE
                )
            snackbar.show()
        }

        /**
         * Only builds a new Volley queue and enqueues the request; Volley performs the network
         * call on its own threads, so this returns immediately and replies arrive through
         * LoginPinResponseListener or LoginPinErrorListener.
         */
        override fun doInBackground(vararg voids: Void?): Void? {
            val newRequestQueue: RequestQueue =
                Volley.newRequestQueue(this@GenerateLoginPIN)
            val url: String = AppConstants.FINGERPRINT_LOGIN_PIN_URL
            val loginPinRequest: LoginPinRequest = LoginPinRequest(this, url, Request.Method.POST, url, LoginPinResponseListener(this), LoginPinErrorListener(this))
            // 60000 ms timeout with zero retries, so a slow server produces one error instead of a
            // repeated POST.
            loginPinRequest.setRetryPolicy(DefaultRetryPolicy(60000, 0, 1.0f))
            newRequestQueue.add(loginPinRequest)
            return null
        }
    }
}
