/*
 * Lets an agent set a transaction PIN by typing it twice. When the re-entry field is complete and
 * matches the first field, a TransactionPinTask shows a progress dialog and queues a Volley POST
 * request, handing the task to the request and its listeners. A mismatch flags the re-entry field,
 * shows an alert and clears that field one second later. The agent comes from the "Agent" intent
 * extra, which Home builds from shared preferences. Views are found through findCachedViewById,
 * which keeps each looked-up view in viewCache.
 */
package com.fennotro.bank.dailycollection.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import app.biometric.TransactionPinErrorListener
import app.biometric.TransactionPinRequest
import app.biometric.TransactionPinResponseListener
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.AgentInfo
import app.collection.account.ExitClickListener
import app.collection.account.CancelClickListener

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.Volley
import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

import java.util.HashMap

class GenerateTransactionPIN : AppCompatActivity() {
    /**
     * Assigned only when the launching intent carries an "Agent" extra, and the PIN listener reads
     * it, so that extra must be present before a PIN is completed.
     */
    lateinit var agent: AgentInfo

    /**
     * Created on the first findCachedViewById call and never cleared, so it holds views for the
     * activity's whole life.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Back never simply closes the screen; it always asks first, and ExitClickListener or
     * CancelClickListener.instance handles the answer.
     */
    override public fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.exit))
        builder.setMessage(R.string.are_you_sure_you_want_to_exit)
        builder.setIcon(R.mipmap.skilogon)
        builder.setPositiveButton(R.string.yes, ExitClickListener(this))
        builder.setNegativeButton(R.string.no, CancelClickListener.instance)
        builder.show()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_transaction_pin)
        setSupportActionBar(findCachedViewById(R.id.toolbar) as Toolbar?)

        val startIntent = intent
        // Without this extra, agent stays uninitialized and tvMember keeps its layout text.
        if (startIntent.hasExtra("Agent")) {
            val serializableExtra = startIntent.getSerializableExtra("Agent")
            agent = serializableExtra as AgentInfo
            val tvMember = findCachedViewById(R.id.tvMember) as TextView?
            tvMember!!.text = agent.toString()
        }

        (findCachedViewById(R.id.txtReenterTransactionPIN) as PinEntryEditText?)!!.setOnPinEnteredListener(object : PinEntryEditText.OnPinEnteredListener {
            override
            // Runs once the re-entry field is full. Both texts are trimmed before comparing, so
            // "1234" and "1234 " count as a match.
            fun onPinEntered(str: CharSequence) {
                val currentAgent = agent
                if (str.toString().trim() == (findCachedViewById(R.id.txtTransactionPIN) as PinEntryEditText?)!!.text.toString().trim()) {
                    // The return keeps a matching PIN out of the error path below.
                    TransactionPinTask(currentAgent).execute()
                    return
                }
                val pinEntryEditText = findCachedViewById(R.id.txtReenterTransactionPIN) as PinEntryEditText?
                pinEntryEditText!!.setError(true)
                val message = this@GenerateTransactionPIN.resources.getString(R.string.transaction_pin_does_not_match)
                val builder = AlertDialog.Builder(this@GenerateTransactionPIN)
                builder.setMessage(message)
                builder.setPositiveButton(R.string.ok, AppUtils.DismissListener.instance)
                builder.setCancelable(false)
                builder.create().show()
                // Clear the re-entered PIN shortly after the mismatch is reported
                (findCachedViewById(R.id.txtTransactionPIN) as PinEntryEditText?)!!.postDelayed({
                    (findCachedViewById(R.id.txtReenterTransactionPIN) as EditText?)!!.setText(
                        null
                    )
                }, 1000
                )
            }
        })
    }

    protected override fun onResume() {
        super.onResume()
        AppUtils.checkInternetConnection(this, this)
    }

    public inner class TransactionPinTask(@JvmField val agent: AgentInfo) : AsyncTask<Void, Void, Void?>() {
        /**
         * Set on the UI thread in onPreExecute before doInBackground runs.
         */
        @JvmField var progressDialog: Dialog? = null
        /** The screen, as the Java request and listeners read it. */
        @JvmField
        val activity = this@GenerateTransactionPIN

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = Dialog(this@GenerateTransactionPIN)
            progressDialog!!.setContentView(R.layout.progress_dialog)
            // The dialog is not cancelable, so the user cannot dismiss it with back; something
            // else must dismiss it.
            progressDialog!!.setCancelable(false)
            progressDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog!!.show()
        }

        /**
         * Only builds and enqueues the request. Volley does the network work on its own threads,
         * so this method returns at once, and the task finishing does not mean the request has
         * completed. A new RequestQueue is created on every run.
         */
        protected override fun doInBackground(vararg voids: Void): Void? {
            val newRequestQueue = Volley.newRequestQueue(this@GenerateTransactionPIN)
            val ENDPOINT_TRANSACTION_PIN = AppConstants.ENDPOINT_TRANSACTION_PIN
            val transactionPinRequest = TransactionPinRequest(
                this,
                ENDPOINT_TRANSACTION_PIN, Request.Method.POST,
                ENDPOINT_TRANSACTION_PIN,
                TransactionPinResponseListener(this),
                TransactionPinErrorListener(this)
            )
            // Uses a 60000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a timed-out
            // or failed POST goes to the error listener without being sent again.
            transactionPinRequest.retryPolicy = DefaultRetryPolicy(60000, 0, 1.0.toFloat())
            newRequestQueue.add(transactionPinRequest)
            return null
        }
    }

    // Looks views up by id once and keeps them for later calls
    public fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null entry covers both an id never looked up and a view that findViewById could not
        // find, so a missing view is searched for again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
