/*
 * Shows a cash deposit for the agent to confirm and, on submit, sends it to the server. onCreate
 * copies the date, account, holder, amount and mobile extras into text views and adds one table
 * row for each denomination with a positive unit count. onSubmitClick later reads the account,
 * amount and mobile back from those same views, so the displayed text is what gets sent. The
 * request runs through ServerRequestTask, which reports back through onResult, and a successful
 * reply is handed back to the calling screen as the activity result.
 */
package com.fennotro.bank.dailycollection.activity.login_menu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TableLayout
import android.widget.TextView
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.IpAddressHelper
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import androidx.appcompat.app.AppCompatActivity
import java.math.BigDecimal

class CashDepositConfirm : AppCompatActivity(), ServerResponseListener {

    /**
     * Rows of "Denominations" and "Units" strings passed in by the caller. It is set only when
     * every required extra is present, and onSubmitClick iterates it, so it must have been set
     * before a submit.
     */
    private lateinit var denominationsList: ArrayList<HashMap<String, String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_deposit_confirm)

        supportActionBar?.let {
            it.setTitle(R.string.cash_deposit)
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }

        val intent = intent
        // All six extras must be present; if any one is missing, the fields stay unfilled and no
        // table rows are added.
        if (intent.hasExtra("Date") && intent.hasExtra("AccountNumber") &&
            intent.hasExtra("AccountHolderName") && intent.hasExtra("DepositAmount") &&
            intent.hasExtra("MobileNumber") && intent.hasExtra("DenominationsList")
        ) {
            val date = intent.getStringExtra("Date")
            val accountNumber = intent.getStringExtra("AccountNumber")
            val accountHolderName = intent.getStringExtra("AccountHolderName")
            val depositAmount = intent.getStringExtra("DepositAmount")
            val mobileNumber = intent.getStringExtra("MobileNumber")
            denominationsList = intent.getSerializableExtra("DenominationsList") as ArrayList<HashMap<String, String>>

            findViewById<TextView>(R.id.tvDate).text = date
            findViewById<TextView>(R.id.tvAccountNumber).text = accountNumber
            findViewById<TextView>(R.id.tvAccountHolderName).text = accountHolderName
            findViewById<TextView>(R.id.tvDepositAmount).text = depositAmount
            findViewById<TextView>(R.id.tvMobileNumber).text = mobileNumber

            for (item in denominationsList) {
                var units = 0
                // A missing Units value (the !! throws) or a non-numeric one is caught and leaves
                // units at 0, so that row is skipped.
                try {
                    units = item["Units"]!!.toInt()
                } catch (ignored: Exception) {
                }

                if (units > 0) {
                    val view = LayoutInflater.from(this).inflate(R.layout.table_row_view, null)
                    val tvDenomination = view.findViewById<TextView>(R.id.tvDenomination)
                    val tvUnit = view.findViewById<TextView>(R.id.tvUnit)
                    val tvAmount = view.findViewById<TextView>(R.id.tvAmount)

                    tvDenomination.text = item["Denominations"]
                    tvUnit.text = item["Units"]

                    // An unparsable denomination shows an amount of zero rather than dropping the
                    // row, because the unit check has already passed. Example: denomination "500"
                    // with units "3" gives 1500.
                    val denomination = try {
                        BigDecimal(item["Denominations"]!!)
                    } catch (ignored: Exception) {
                        BigDecimal.ZERO
                    }
                    val amount = units.toBigDecimal().multiply(denomination)
                    tvAmount.text = amount.toPlainString()

                    findViewById<TableLayout>(R.id.tableLayout).addView(view)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppUtils.checkInternetConnection(this, this)
    }

    fun onSubmitClick(v: View) {
        val params = HashMap<String, String>()
        params["transaction_type"] = AppUtils.encrypt("Credit")
        params["ip"] = AppUtils.encrypt(IpAddressHelper.getIpAddress(this))
        params["agent_id"] = AppUtils.encrypt(AppUtils.getAgentId(this).toString())
        params["account_no"] = AppUtils.encrypt(
            findViewById<TextView>(R.id.tvAccountNumber).text.toString().trim()
        )
        params["amount"] = AppUtils.encrypt(
            findViewById<TextView>(R.id.tvDepositAmount).text.toString().trim()
        )
        params["mobile"] = AppUtils.encrypt(
            findViewById<TextView>(R.id.tvMobileNumber).text.toString().trim()
        )

        // Each denomination with a positive unit count becomes its own parameter keyed by the raw
        // denomination string, and only the value goes through encrypt. For example, "500" with 3
        // units adds key "500". Zero or unparsable counts are left out, including a null Units
        // that toString turns into "null", which matches the rows shown.
        for (item in denominationsList) {
            var unit = 0
            try {
                unit = item["Units"].toString().toInt()
            } catch (ignored: Exception) {
            }

            if (unit > 0) {
                params[item["Denominations"].toString()] = AppUtils.encrypt(unit.toString())
            }
        }

        // The reply arrives later in onResult, because this activity is passed as the listener.
        ServerRequestTask(
            this, AppConstants.CASH_DEPOSIT_URL, params, this
        ).execute()
    }

    /**
     * Error replies are ignored. The response goes back as the "Response" extra with
     * RESULT_OK, and this screen closes.
     */
    override fun onResult(response: String, isError: Boolean) {
        if (!isError) {
            val intent = Intent(this, CashDeposit::class.java)
            intent.putExtra("Response", response)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The action bar's up arrow acts like the back button and closes this screen without
        // setting a result.
        onBackPressed()
        return super.onSupportNavigateUp()
    }
}
