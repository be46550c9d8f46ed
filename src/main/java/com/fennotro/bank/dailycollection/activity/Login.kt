/*
 * Logs an agent in. On creation it asks the server for the agent tied to the stored mobile number
 * and fills the agent spinner from the reply; after a short delay it starts fingerprint
 * authentication if a key is stored. Entering a full PIN sends the encrypted PIN, agent id, device
 * IP and attempt counter to the login endpoint. Every server reply comes back through onResult,
 * which reads the shared requestType field to decide how to interpret it. A successful PIN or a
 * verified fingerprint signature ends in proceedAfterLogin, and flowCode, taken from the launching
 * intent, chooses the next screen and how the back button behaves.
 */
package com.fennotro.bank.dailycollection.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.security.keystore.KeyProperties
import android.view.View
import android.widget.ArrayAdapter

import app.biometric.FingerprintLoginCallback
import app.collection.account.AgentInfo
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.CancelClickListener
import app.collection.account.ExitClickListener
import app.collection.account.IpAddressHelper
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener
import com.dailycollection.app.core.common.settings.BioAuthSettings
import app.license.verify.SignatureVerifier
import com.dailycollection.biometric.AuthState
import app.core.bioauth.status.BioAuthStatus

import com.google.android.material.snackbar.Snackbar
import com.fennotro.bank.dailycollection.activity.login_menu.CashDeposit
import com.fennotro.bank.dailycollection.activity.login_menu.FAQs
import com.fennotro.bank.dailycollection.activity.login_menu.OneTouchBanking
import com.fennotro.bank.dailycollection.activity.login_menu.Support
import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

import java.security.spec.ECGenParameterSpec
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class Login : AppCompatActivity(), ServerResponseListener {
    /**
     * Counts PIN submissions from this activity instance. It is incremented before each login
     * request, sent with it and shown in the wrong-PIN message, and nothing here resets it.
     */
    var attemptCount = 0
    /**
     * Holds which of the three request constants was sent last. onResult branches on it, so it
     * must be set before each ServerRequestTask is started.
     */
    var requestType = 0
    val salt = "SUPER_SALT"
    /**
     * Starts at 0 and is set only from the launching intent's "requestCode" extra after the agent
     * reply parses. Until then the back button always asks before exiting, and login always opens
     * Home.
     */
    var flowCode = 0
    /**
     * Built on first use, which happens in the delayed fingerprint check. It is set up for EC keys
     * on the secp256r1 curve with SHA-256 ECDSA signatures under a fixed alias, so these values
     * must match the stored key and the one the server checks against.
     */
    val bioAuthManager by lazy {
        val bioAuthSettings = BioAuthSettings(this)
        val keySpec = ECGenParameterSpec("secp256r1")
        AuthState(this, bioAuthSettings).apply {
            this.keySpec = keySpec
            digestAlgorithm = KeyProperties.DIGEST_SHA256
            signatureAlgorithm = "SHA256withECDSA"
            keyAlias = "bioauthKey"
        }
    }

    val fingerprintHelper by lazy {
        SignatureVerifier(this)
    }

    /**
     * Read together with keyVersion when a FINGERPRINT_REQUEST reply arrives. A lateinit property
     * read before any assignment throws UninitializedPropertyAccessException, which the
     * surrounding catch swallows.
     */
    lateinit var signedResponse: String
    var keyVersion: Int = 0

    /**
     * Values for requestType that tell onResult which reply format to expect.
     */
    val PIN_REQUEST = 1
    val AGENT_REQUEST = 2
    val FINGERPRINT_REQUEST = 3

    /**
     * Placeholder with agent id 0. Id 0 means no agent is chosen, and it blocks the PIN request.
     */
    var selectedAgent = AgentInfo(0, "", "", "", 0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Fires once the PIN field is fully entered. The terms checkbox is checked first, then the
        // agent, and only then is a request sent.
        txtPIN.setOnPinEnteredListener(object : PinEntryEditText.OnPinEnteredListener {
            override fun onPinEntered(str: CharSequence?) {
                val listener = AppUtils.DismissListener.instance
                if (cbAgree.isChecked) {
                    // The first spinner row can be the id-0 placeholder, which the next check
                    // rejects.
                    // With no agent list (not yet answered or unreadable) the placeholder stands.
                    selectedAgent = spAgent.selectedItem as AgentInfo? ?: AgentInfo(0, "", "", "", 0, 0)
                    // Example: with the spinner still on the select-agent row, agentId is 0, so
                    // the user gets the please-select-agent dialog and no request is sent.
                    if (selectedAgent.agentId != 0) {
                        attemptCount++
                        val pinDetails = HashMap<String, String>()
                        // Each value is encrypted separately before it goes into the map. The
                        // counter is sent as text, so the third submission sends "3".
                        pinDetails["count"] = AppUtils.encrypt(attemptCount.toString())
                        pinDetails["ip"] = AppUtils.encrypt(IpAddressHelper.getIpAddress(this@Login))
                        // The trim predicate drops leading and trailing characters whose code is
                        // at or below a space, which covers spaces and control characters.
                        pinDetails["agent_mpin"] =
                            AppUtils.encrypt(txtPIN.text.toString().trim { it <= ' ' })
                        pinDetails["agent_mobile"] = AppUtils.encrypt(AppUtils.getMobileNumber(this@Login))
                        pinDetails["agent_id"] =
                            AppUtils.encrypt(selectedAgent.agentId.toString())
                        // Set before the request starts so that onResult reads the reply as a
                        // login result code.
                        requestType = PIN_REQUEST
                        ServerRequestTask(
                            this@Login,
                            AppConstants.LOGIN_URL, pinDetails, this@Login
                        ).execute()
                    } else {
                        val message = resources.getString(R.string.please_select_agent)
                        val alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this@Login)
                        alertBuilder.setMessage(message)
                        alertBuilder.setPositiveButton(R.string.ok, listener)
                        alertBuilder.setCancelable(false)
                        val alert = alertBuilder.create()
                        alert.show()
                        // Clears the PIN field one second later so the user can type again after
                        // dismissing the dialog.
                        txtPIN.postDelayed(object : Runnable {
                            override fun run() {
                                txtPIN.setText(null)
                            }
                        }, 1000)
                    }
                } else {
                    val message = resources.getString(R.string.please_check_terms_and_conditions)
                    val alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this@Login)
                    alertBuilder.setMessage(message)
                    alertBuilder.setPositiveButton(R.string.ok, listener)
                    alertBuilder.setCancelable(false)
                    val alert = alertBuilder.create()
                    alert.show()
                    txtPIN.postDelayed(object : Runnable {
                        override fun run() {
                            txtPIN.setText(null)
                        }
                    }, 1000)
                }
            }
        })

        // The agent lookup sends only the encrypted mobile number; its reply is what fills
        // spAgent.
        val agentDetails = HashMap<String, String>()
        agentDetails["agent_mobile"] = AppUtils.encrypt(AppUtils.getMobileNumber(this))
        // Makes onResult read the next reply as agent data rather than a login code.
        requestType = AGENT_REQUEST
        ServerRequestTask(
            this,
            AppConstants.AGENT_DETAILS_URL, agentDetails, this
        ).execute()

        // Runs half a second later on the thread that created the Handler, here the main thread,
        // so the views can be changed directly.
        Handler().postDelayed({
            val status = bioAuthManager.isAvailable()

            if (status) {
                // Fingerprint login counts as enabled only when a key has been stored
                var fingerprintStatus = bioAuthManager.settings.isEnabled()
                // Example: a stored key of null or "" forces Disabled even when the settings
                // report Enabled, so the fingerprint layout is hidden.
                if (bioAuthManager.settings.storedKey != null) {
                    if (bioAuthManager.settings.storedKey!!.isEmpty()) {
                        fingerprintStatus = BioAuthStatus.Disabled
                    }
                } else {
                    fingerprintStatus = BioAuthStatus.Disabled
                }
                if (fingerprintStatus == BioAuthStatus.Enabled) {
                    fingerprint_icon.visibility = View.VISIBLE
                    // Prompting starts at once, and the outcome is handled by
                    // FingerprintLoginCallback, which is given this activity.
                    bioAuthManager.authenticate(FingerprintLoginCallback(this@Login))
                } else {
                    fingerprintLayout.visibility = View.GONE
                }
            } else {
                // Without biometric support, the whole fingerprint layout is hidden and only PIN
                // login remains.
                fingerprintLayout.visibility = View.GONE
            }
        }, 500)

        tvForgotLoginPIN.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        tvForgotLoginPIN.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this@Login)
                alertBuilder.setTitle(R.string.forgot_login_pin)
                alertBuilder.setMessage(R.string.please_register_and_reset_your_pin)
                alertBuilder.setIcon(R.mipmap.skilogon)
                // Confirming clears three preference files: mobile_pref, agent_pref (written by
                // proceedAfterLogin) and MyBioAuthSettings. It then opens number verification.
                // Each commit writes synchronously before the next step.
                alertBuilder.setPositiveButton(R.string.ok, object :  DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        val context = this@Login
                        val mobileNumberPreferences =
                            context.getSharedPreferences("mobile_pref", Context.MODE_PRIVATE)
                        val mobileNumberEditor = mobileNumberPreferences.edit()
                        mobileNumberEditor.clear()
                        mobileNumberEditor.commit()

                        val agentPreferences =
                            getSharedPreferences("agent_pref", Context.MODE_PRIVATE)
                        val agentEditor = agentPreferences.edit()
                        agentEditor.clear()
                        agentEditor.commit()
                        val bioAuthSettings =
                            getSharedPreferences("MyBioAuthSettings", Context.MODE_PRIVATE)
                        val bioAuthEditor = bioAuthSettings.edit()
                        bioAuthEditor.clear()
                        bioAuthEditor.commit()

                        val intent = Intent(
                            this@Login,
                            VerifyMobileNumber::class.java
                        )
                        // Login is not finished here, so it stays below the verification screen in
                        // the back stack.
                        this@Login.startActivity(intent)
                        overridePendingTransition(
                            R.anim.slide_left_in,
                            R.anim.slide_left_out
                        )
                    }
                })
                alertBuilder.setNegativeButton(R.string.cancel, CancelClickListener())
                alertBuilder.show()
            }
        })

        tvTermsAndConditions.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        tvTermsAndConditions.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Opens the terms page in whichever app handles a VIEW intent for that URI.
                val uri = Uri.parse(AppConstants.TERMS_AND_CONDITIONS_URL)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        })
    }

    /**
     * Saves the agent to agent_pref and opens the next screen.
     */
    fun proceedAfterLogin(agent: AgentInfo) {
        Snackbar.make(
            linearLayout,
            R.string.login_successful,
            Snackbar.LENGTH_LONG
        ).show()

        // commit writes synchronously, so the next screen can read these keys as soon as it
        // starts. agent_pref is the same file the forgot-PIN path clears.
        val loginPreferences = getSharedPreferences("agent_pref", Context.MODE_PRIVATE)
        val loginEditor = loginPreferences.edit()
        loginEditor.putInt("id_key", agent.agentId)
        loginEditor.putString("first_name_key", agent.agentFirstName)
        loginEditor.putString("middle_name_key", agent.agentMiddleName)
        loginEditor.putString("last_name_key", agent.agentLastName)
        loginEditor.putInt("member_id_key", agent.memberId)
        loginEditor.putInt("branch_id_key", agent.branchId)
        loginEditor.commit()

            // For this flowCode, Login is finished and CashDeposit receives the agent as the
            // "Agent" extra. Otherwise Home opens and Login stays in the back stack.
            if (flowCode == 6547) {
                val intentCollection = Intent(this, CashDeposit::class.java)
                intentCollection.putExtra("Agent", agent)
                finish()
                startActivity(intentCollection)
            } else {
                val home = Intent(this, Home::class.java)
                startActivity(home)
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
    }

    override fun onBackPressed() {
        // For these two flowCode values, back returns to the previous screen; for any other value,
        // including the initial 0, an exit confirmation is shown.
        if(flowCode == 6547 || flowCode == 9751){
            super.onBackPressed()
        } else {
            val builder =  androidx.appcompat.app.AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.exit))
            builder.setMessage(R.string.are_you_sure_you_want_to_exit)
            builder.setIcon(R.mipmap.skilogon)
            builder.setPositiveButton(R.string.yes, ExitClickListener(this))
            builder.setNegativeButton(R.string.no, CancelClickListener.instance)
            builder.show()
        }
    }

    /**
     * Does nothing when error is true. Reply codes that are not listed are ignored without any
     * message.
     */
    override fun onResult(response: String, error: Boolean) {
        val alertBuilder: androidx.appcompat.app.AlertDialog.Builder
        var message: String

        val listener = AppUtils.DismissListener.instance
        if (!error) {
            // Example: a reply of "3" after the second submission shows the please-check-PIN text
            // followed by " Attempt: 2, Max Attempts: 3". It then marks the field as in error and
            // clears it a second later.
            if (requestType == PIN_REQUEST) {
                // Codes other than "3" and "5" only pick a message and a builder, then fall
                // through to the shared dialog at the end.
                if (response == "0") {
                    message = resources.getString(R.string.please_enter_pin)
                    alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                } else if (response == "1") {
                    message = resources.getString(R.string.mobile_number_not_sent)
                    alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                } else if (response == "2") {
                    message = resources.getString(R.string.user_is_locked)
                    alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                } else if (response == "3") {
                    message = resources.getString(R.string.please_check_pin) + " Attempt: " + attemptCount + ", Max Attempts: 3"
                    alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                    alertBuilder.setMessage(message)
                    alertBuilder.setPositiveButton(R.string.ok, listener)
                    alertBuilder.setCancelable(false)
                    val alert = alertBuilder.create()
                    alert.show()
                    txtPIN.setError(true)
                    txtPIN.postDelayed(object : Runnable {
                        override fun run() {
                            txtPIN.setText(null)
                        }
                    }, 1000)
                    return
                } else if (response == "4") {
                    message = resources.getString(R.string.user_not_active_please_contact_branch)
                    alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                } else if (response == "5") {
                    // ACCOUNT VERIFIED, PROCEED NEXT
                    proceedAfterLogin(selectedAgent)
                    return
                } else if (response == "6") {
                    message = resources.getString(R.string.your_account_has_been_locked_please_try_after_12_hours)
                    alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                } else if (response == "7") {
                    message = resources.getString(R.string.ip_not_sent)
                    alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                } else if (response == "8") {
                    message = resources.getString(R.string.attempt_count_not_sent)
                    alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                } else
                    return
            } else if (requestType == AGENT_REQUEST) {
                // Reply "1" leaves the spinner with only the select-agent row, so any later PIN
                // entry stops at the please-select-agent dialog.
                if (response == "1") {
                    message = resources.getString(R.string.agent_not_active)
                    alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                    alertBuilder.setMessage(message)
                    alertBuilder.setPositiveButton(R.string.ok, listener)
                    alertBuilder.setCancelable(false)
                    val alert = alertBuilder.create()
                    alert.show()
                    // SHOW SIMPLE SPINNER
                    val agentList = ArrayList<AgentInfo>()
                    agentList.add(
                        0, AgentInfo(
                            0, resources.getString(R.string.select_agent),
                            "", "", 0, 0
                        )
                    )
                    val agentAdapter = ArrayAdapter<AgentInfo>(
                        this,
                        R.layout.spinner_row_agent,
                        R.id.txt,
                        agentList
                    )
                    spAgent.adapter = agentAdapter
                    return
                }
                // Expects one JSON object with all six keys as strings. A missing key or
                // non-numeric id throws, and the exception is only printed. If that happens before
                // the adapter is set, the spinner keeps its earlier contents.
                try {
                    val jsonRootObject = JSONObject(response)
                    val agentList = ArrayList<AgentInfo>()
                    val agentId = Integer.parseInt(jsonRootObject.getString("agent_id"))
                    val agentFirstName = jsonRootObject.getString("member_first_name")
                    val agentMiddleName = jsonRootObject.getString("member_middle_name")
                    val agentLastName = jsonRootObject.getString("member_last_name")
                    val memberId =
                        Integer.parseInt(jsonRootObject.getString("member_id"))
                    val branchId =
                        Integer.parseInt(jsonRootObject.getString("member_company_branch_id"))
                    agentList.add(
                        AgentInfo(
                            agentId, agentFirstName,
                            agentMiddleName, agentLastName, memberId, branchId
                        )
                    )

                    if (agentList.size > 1 || agentList.size == 0)
                        agentList.add(
                            0, AgentInfo(
                                0, resources.getString(R.string.select_agent),
                                "", "", 0, 0
                            )
                        )
                    val agentAdapter = ArrayAdapter<AgentInfo>(
                        this, R.layout.spinner_row_agent, R.id.txt,
                        agentList
                    )
                    spAgent.adapter = agentAdapter
                    // Only one extra is honoured. When "Agent" is present, its matching row is
                    // selected and "requestCode" is not read, so flowCode stays 0.
                    if (intent.hasExtra("Agent")) {
                        val selectedAgent = intent.getSerializableExtra("Agent") as AgentInfo
                        // SHOW AGENT PRE-SELECTED (IF ONE)
                        var selectedIndex = -1
                        for (index in 0 until agentList.size) {
                            if (agentList[index].agentId == selectedAgent.agentId) {
                                selectedIndex = index
                                break
                            }
                        }
                        spAgent.setSelection(selectedIndex)

                    } else if (intent.hasExtra("requestCode")) {
                        // Because flowCode is stored here, it takes effect only after a successful
                        // agent reply. The menu row is hidden for any request code.
                        flowCode = intent.getIntExtra("requestCode", 0)
                        linearMenu.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return

            } else if (requestType == FINGERPRINT_REQUEST) {
                // A "1" reply falls through to the shared dialog; any other reply must be JSON
                // that contains finger_key.
                if (response == "1") {
                    message = resources.getString(R.string.agent_not_active)
                    alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                } else {
                    try {
                        val jsonRootObject = JSONObject(response)
                        val fingerKey = jsonRootObject.getString("finger_key")

                        // Checks the signature held in signedResponse, with key version
                        // keyVersion, against the server's finger_key. On success the icon becomes
                        // a green check and the selectedAgent field is passed on.
                        if (fingerprintHelper.verifySignature(signedResponse, keyVersion, fingerKey)) {
                            fingerprint_icon.setImageResource(R.drawable.ic_check_circle_green_100dp)

                            proceedAfterLogin(selectedAgent)
                            return
                        } else {
                            // On failure the icon turns red and a snackbar explains why.
                            // resetFingerprintIcon then restores the icon a second later.
                            fingerprint_icon.setImageResource(R.drawable.ic_error_outline_red_100dp)

                            Snackbar.make(linearLayout, R.string.unable_to_verify_fingerprint, Snackbar.LENGTH_LONG).show()

                            resetFingerprintIcon()
                            return
                        }
                    } catch (e: Exception) {
                        // Parse and verification errors are only printed, and no dialog is shown.
                        e.printStackTrace()
                        return
                    }
                }
            } else
                return
            // Shared tail for replies that set a message without returning: one non-cancelable
            // dialog whose OK button uses the shared dismiss listener.
            alertBuilder.setMessage(message)
            alertBuilder.setPositiveButton(R.string.ok, listener)
            alertBuilder.setCancelable(false)
            val alert = alertBuilder.create()
            alert.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checks the internet connection again every time it returns to the
        // foreground.
        AppUtils.checkInternetConnection(this, this)
    }

    /************************************
     * Button Functions Starts Here
     */

    fun onEmailClick(view: View) {
        val intent = Intent(this, Support::class.java)
        // The "email" extra is the only difference from onContactClick, and it lets Support tell
        // the two entry points apart.
        intent.putExtra("email", "email")
        startActivity(intent)
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
    }

    fun onContactClick(view: View) {
        val intent = Intent(this, Support::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
    }

    fun onFAQClick(view: View) {
        val intent = Intent(this, FAQs::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
    }

    fun onOneTouchBankingClick(view: View) {
        // Unlike the other menu actions, this one keeps the default transition.
        startActivity(Intent(this, OneTouchBanking::class.java))
    }

    /**
     * The TimerTask runs on the Timer's own thread, so the view changes are posted through a
     * Handler created on the calling thread. Each call starts a new Timer, which ends after its task.
     */
    fun resetFingerprintIcon() {
        // Handler() with no argument binds to the calling thread's looper, so this must be called
        // from a thread that has one, such as the main thread.
        val handler = Handler()
        val timer = Timer()
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                timer.cancel()
                handler.post(Runnable {
                    //Code to execute after the delay
                    fingerprint_icon.setImageResource(R.drawable.ic_fingerprint_100dp)
                    // Hides not_recognized together with restoring the icon, so both return to
                    // their idle look at the same moment.
                    not_recognized.visibility = View.GONE
                })
            }
        }
        timer.schedule(timerTask, 1000) //1000 ms = 1 sec
    }
}
