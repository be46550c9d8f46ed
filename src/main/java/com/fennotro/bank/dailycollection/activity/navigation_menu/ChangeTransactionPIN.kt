/*
 * Collects an old transaction PIN and a new PIN entered twice, checks them on submit, and sends a
 * change request over the network. onCreate masks the three PIN fields. onSubmitClick runs its
 * checks in a fixed order and stops at the first one that fails, either by marking a field with an
 * error or by showing a non-cancelable alert. Only when every check passes does it increment
 * requestCount and start a PinChangeTask. That task shows a progress dialog and queues a Volley
 * POST whose reply and error listeners receive the task. Those listeners reach the screen through
 * the task's activity field and findView.
 */
package com.fennotro.bank.dailycollection.activity.navigation_menu

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.PinMaskTransformation
import app.pin.dialogs.ChangeTransactionPinRequest
import app.pin.dialogs.PinChangeErrorListener
import app.pin.dialogs.PinChangeResponseListener
import app.util.FormValidator
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.toolbox.Volley

class ChangeTransactionPIN : AppCompatActivity() {

    /**
     * Counts submissions that passed every check. Each new PinChangeTask gets the incremented
     * value as its attempt, so the first one is 1.
     */
    var requestCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_transaction_pin)

        this@ChangeTransactionPIN.supportActionBar?.setTitle(R.string.change_transaction_pin)
        this@ChangeTransactionPIN.supportActionBar?.setHomeButtonEnabled(true)
        this@ChangeTransactionPIN.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Each PIN field shows its text through PinMaskTransformation rather than as typed.
        findViewById<EditText>(R.id.txtOldTransactionPIN).apply {
            transformationMethod = PinMaskTransformation()
        }
        findViewById<EditText>(R.id.txtNewTransactionPIN).apply {
            transformationMethod = PinMaskTransformation()
        }
        findViewById<EditText>(R.id.txtReenterNewTransactionPIN).apply {
            transformationMethod = PinMaskTransformation()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the superclass has handled back, so the slide-right animation replaces the
        // default exit transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    /**
     * Up runs the same back handling, including the slide-right transition, before returning the
     * superclass result.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another screen, not only on first launch.
        AppUtils.checkInternetConnection(this@ChangeTransactionPIN, this)
    }


    fun onSubmitClick(view: View) {

        // One shared listener serves as the OK button for both alerts below.
        val dismissListener = AppUtils.DismissListener.instance

        // Each of the three fields is tested with FormValidator.textEquals against the last
        // argument, in the order old, new, re-entered. A field that matches gets an error and
        // focus, and the checks stop there.
        if (FormValidator.textEquals(
                findViewById<EditText>(R.id.txtOldTransactionPIN),
                "txtOldTransactionPIN", "null cannot be cast to non-null type kotlin.CharSequence", ""
            )
        ) {
            findViewById<EditText>(R.id.txtOldTransactionPIN).setError(resources.getString(R.string.please_enter_old_transaction_pin))
            findViewById<EditText>(R.id.txtOldTransactionPIN).requestFocus()
        }else if (FormValidator.textEquals(
                findViewById<EditText>(R.id.txtNewTransactionPIN),
                "txtNewTransactionPIN", "null cannot be cast to non-null type kotlin.CharSequence", ""
            )
        ) {
            findViewById<EditText>(R.id.txtNewTransactionPIN).setError(resources.getString(R.string.please_enter_new_transaction_pin))
            findViewById<EditText>(R.id.txtNewTransactionPIN).requestFocus()
        }
        else if (FormValidator.textEquals(
                findViewById<EditText>(R.id.txtReenterNewTransactionPIN),
                "txtReenterNewTransactionPIN", "null cannot be cast to non-null type kotlin.CharSequence", ""
            )
        ) {
            findViewById<EditText>(R.id.txtReenterNewTransactionPIN).setError(resources.getString(R.string.please_reenter_new_transaction_pin))
            findViewById<EditText>(R.id.txtReenterNewTransactionPIN).requestFocus()
        } else {
            val oldTransactionPIN = findViewById<EditText>(R.id.txtOldTransactionPIN).text.toString().trim()
            val newTransactionPIN = findViewById<EditText>(R.id.txtNewTransactionPIN).text.toString().trim()

            // Both values are trimmed before comparing, so "1234" and "1234 " count as the same
            // PIN and the alert appears. No request is sent on this path.
            if (oldTransactionPIN == newTransactionPIN) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(resources.getString(R.string.old_and_new_transaction_pin_cannot_be_same))
                builder.setPositiveButton(R.string.ok, dismissListener)
                builder.setCancelable(false)
                FormValidator.createDialog(builder, "builder.create()")
            } else {
                val newTransactionPIN = findViewById<EditText>(R.id.txtNewTransactionPIN).text.toString().trim()
                val reenterNewTransactionPIN = findViewById<EditText>(R.id.txtReenterNewTransactionPIN).text.toString().trim()

                // A mismatch goes to the alert in the else branch before any length check runs.
                // For example, "123" against "124" shows the mismatch alert rather than a 4-digit
                // error.
                if (newTransactionPIN == reenterNewTransactionPIN) {
                    // Length checks come only after the equality checks pass. Each field must
                    // report a textLength of exactly 4, so a length of 3 or 5 marks that field and
                    // stops.
                    if (FormValidator.textLength(
                            findViewById<EditText>(R.id.txtOldTransactionPIN),
                            "txtOldTransactionPIN", "null cannot be cast to non-null type kotlin.CharSequence"
                        ) != 4
                    ) {
                        findViewById<EditText>(R.id.txtOldTransactionPIN).setError(resources.getString(R.string.please_enter_4_digit_old_transaction_pin))
                        findViewById<EditText>(R.id.txtOldTransactionPIN).requestFocus()
                    } else if (FormValidator.textLength(
                            findViewById<EditText>(R.id.txtNewTransactionPIN),
                            "txtNewTransactionPIN", "null cannot be cast to non-null type kotlin.CharSequence"
                        ) != 4
                    ) {
                        findViewById<EditText>(R.id.txtNewTransactionPIN).setError(resources.getString(R.string.please_enter_4_digit_new_transaction_pin))
                        findViewById<EditText>(R.id.txtNewTransactionPIN).requestFocus()
                    } else if (FormValidator.textLength(
                            findViewById<EditText>(R.id.txtReenterNewTransactionPIN),
                            "txtReenterNewTransactionPIN", "null cannot be cast to non-null type kotlin.CharSequence"
                        ) != 4
                    ) {
                        findViewById<EditText>(R.id.txtReenterNewTransactionPIN).setError(resources.getString(R.string.please_reenter_4_digit_new_transaction_pin))
                        findViewById<EditText>(R.id.txtReenterNewTransactionPIN).requestFocus()
                    }
                    else {
                        // Incremented before the task is built, so the task carries this
                        // submission's number.
                        requestCount++
                        PinChangeTask(requestCount).execute()
                    }
                } else {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(resources.getString(R.string.new_transaction_pin_does_not_match))
                    builder.setPositiveButton(R.string.ok, dismissListener)
                    builder.setCancelable(false)
                    FormValidator.createDialog(builder, "builder.create()")
                }
            }
        }
    }

    /** The view with that id, for the Java reply listener. */
    fun findView(id: Int): View? = findViewById(id)

    /**
     * attempt and activity are exposed as plain fields so the Java listeners can read the
     * submission number and the screen.
     */
    inner class PinChangeTask(@JvmField var attempt: Int) : AsyncTask<Void, Void, Void>() {
        /** The screen, as the Java listeners read it. */
        @JvmField
        val activity = this@ChangeTransactionPIN
        // Assigned in onPreExecute on the main thread, before doInBackground runs.
        lateinit var progressDialog: Dialog

        override fun onPreExecute() {
            super.onPreExecute()
            // The dialog is non-cancelable and has a transparent window background, so back does
            // not close it. This task never dismisses it itself.
            progressDialog = Dialog(this@ChangeTransactionPIN)
            progressDialog.setContentView(R.layout.progress_dialog)
            progressDialog.setCancelable(false)
            progressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog.show()
        }

        override fun doInBackground(vararg voids: Void?): Void? {

            // A new request queue is created for each task. doInBackground only enqueues the
            // request and returns null at once, and the reply arrives later through the listeners,
            // which Volley calls on the main thread.
            val requestQueue = Volley.newRequestQueue(this@ChangeTransactionPIN)
            requestQueue
                .add(
                    ChangeTransactionPinRequest(
                    this,
                    Request.Method.POST,
                    AppConstants.CHANGE_TRANSACTION_PIN_URL,
                    PinChangeResponseListener(this),
                    PinChangeErrorListener(this)
                    ).apply {
                        // A 60-second timeout with 0 retries means the POST is sent once. The
                        // backoff multiplier of 1 does not matter when there are no retries.
                        retryPolicy = DefaultRetryPolicy(
                            60 * 1000,
                            0,
                            1f
                        )
                    }
                )

            return null
        }
    }
}
