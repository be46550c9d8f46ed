/*
 * Collects a cash deposit for one account: the account number, holder name, deposit amount, mobile
 * number and a count for each of ten denominations from 2000 down to 1. Each count field has a
 * watcher that writes count times face value into its amount view and then rebuilds the grand
 * total from all ten amount views, so the total always matches what those views show. Submitting
 * checks the fields in a fixed order, requires the typed amount to equal that total, and passes
 * everything to CashDepositConfirm under request code 501. The result string is mapped to an error
 * dialog or, when it holds a positive scroll_no, to a success dialog that closes this screen.
 */
package com.fennotro.bank.dailycollection.activity.login_menu

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.collection.account.AccountBalanceLoader
import app.collection.account.AgentInfo
import app.collection.account.AppUtils
import app.collection.account.AppUtils.DismissListener
import app.collection.account.BalanceListener
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import org.json.JSONObject

/**
 * Serves as the BalanceListener for the AccountBalanceLoader created in onCreate. The class holds
 * no fields: all form state lives in the views, and every method reads it back from them.
 */
class CashDeposit : AppCompatActivity(), BalanceListener {

    /**
     * Handles the up arrow enabled in onCreate by running the same path as the back action.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_deposit)


        supportActionBar?.setTitle(R.string.cash_deposit)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Set notes using HTML
        val formattedNote = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and above use the overload with a mode flag, and older releases only have the
            // single-argument form. Both branches carry the same text, so a wording change has to
            // be made in each.
            Html.fromHtml(
                "* This is an e-Receipt (paperless) transaction, supporting our " +
                        "<font color=\"#439746\">Go Green initiative</font>.<br><br>" +
                        "* Anywhere Banking/Company/Financial Company/Co-operative Society charges and limits shall apply.<br>" +
                        "* PAN mandatory for cash deposits greater than ₹ 49,000/-.",
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            Html.fromHtml(
                "* This is an e-Receipt (paperless) transaction, supporting our " +
                        "<font color=\"#439746\">Go Green initiative</font>.<br><br>" +
                        "* Anywhere Banking/Company/Financial Company/Co-operative Society charges and limits shall apply.<br>" +
                        "* PAN mandatory for cash deposits greater than ₹ 49,000/-."
            )
        }
        findViewById<TextView>(R.id.tvNote).text = formattedNote



        // The date is formatted as day-month-year, and the field's trimmed text is later sent
        // unchanged as the Date extra.
        val currentDate = SimpleDateFormat("dd-MM-yyyy").format(Date())
        findViewById<EditText>(R.id.txtDate).setText(currentDate)
        // tvTotal is only the label with the rupee sign. The numeric total lives in txtTotal,
        // which updateTotal writes and onSubmitClick parses.
        findViewById<TextView>(R.id.tvTotal).text = resources.getString(R.string.total) + "\t\t₹"

        // When an agent is passed in, the holder name is the agent's three name parts joined by
        // spaces, and both account fields are locked so the user cannot edit them. The account
        // number arrives later through onBalanceLoaded. Without the extra, both fields stay
        // editable and the user types them.
        if (intent.hasExtra("Agent")) {
            // getSerializableExtra returns a Serializable, so the cast relies on the caller having
            // put an AgentInfo under the key Agent.
            val agent = intent.getSerializableExtra("Agent") as AgentInfo

            findViewById<EditText>(R.id.txtAccountHolderName).setText("${agent.agentFirstName} ${agent.agentMiddleName} ${agent.agentLastName}")

            findViewById<EditText>(R.id.txtAccountNumber).isEnabled = false
            findViewById<EditText>(R.id.txtAccountHolderName).isEnabled = false

            // This activity is passed as the listener, so the loader's result comes back through
            // onBalanceLoaded.
            val balanceLoader = AccountBalanceLoader(this, this)
            balanceLoader.requestBalance()
        }

        // All ten watchers follow this pattern and differ only in face value and view ids. The
        // count is read again from the field rather than from s. Blank or non-numeric text, or a
        // count above Int.MAX_VALUE that makes toInt throw, becomes 0. For example, typing 3 gives
        // 3 × 2000 = 6000 in txt2000Amount.
        findViewById<EditText>(R.id.txt2000Unit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {

                val unit = try {
                    findViewById<EditText>(R.id.txt2000Unit).text?.toString()?.trim()?.toInt() ?: 0
                } catch (_: Exception) {
                    0
                }
                // valueOf with a whole number gives scale 0, so the amounts display without
                // decimals, e.g. 6000 rather than 6000.00.
                val value = BigDecimal.valueOf(2000)

                try {
                    // The product is computed in BigDecimal from a Long, so even the largest Int
                    // count cannot overflow.
                    val totalAmount = BigDecimal.valueOf(unit.toLong()).multiply(value)
                    findViewById<TextView>(R.id.txt2000Amount).text = totalAmount.toPlainString()

                    // The amount view has to be written before this call, because updateTotal
                    // reads every amount back from the views, not from this watcher.
                    updateTotal(this@CashDeposit)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Same pattern for the 500 note: a count of 4 shows 2000 in txt500Amount.
        findViewById<EditText>(R.id.txt500Unit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {

                val unit = try {
                    findViewById<EditText>(R.id.txt500Unit).text?.toString()?.trim()?.toInt() ?: 0
                } catch (_: Exception) {
                    0
                }
                val value = BigDecimal.valueOf(500)

                try {
                    val totalAmount = BigDecimal.valueOf(unit.toLong()).multiply(value)
                    findViewById<TextView>(R.id.txt500Amount).text = totalAmount.toPlainString()

                    updateTotal(this@CashDeposit)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Same pattern for 200: a count of 5 shows 1000.
        findViewById<EditText>(R.id.txt200Unit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {

                val unit = try {
                    findViewById<EditText>(R.id.txt200Unit).text?.toString()?.trim()?.toInt() ?: 0
                } catch (_: Exception) {
                    0
                }
                val value = BigDecimal.valueOf(200)

                try {
                    val totalAmount = BigDecimal.valueOf(unit.toLong()).multiply(value)
                    findViewById<TextView>(R.id.txt200Amount).text = totalAmount.toPlainString()

                    updateTotal(this@CashDeposit)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        findViewById<EditText>(R.id.txt100Unit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {

                val unit = try {
                    findViewById<EditText>(R.id.txt100Unit).text?.toString()?.trim()?.toInt() ?: 0
                } catch (_: Exception) {
                    0
                }
                val value = BigDecimal.valueOf(100)

                try {
                    val totalAmount = BigDecimal.valueOf(unit.toLong()).multiply(value)
                    findViewById<TextView>(R.id.txt100Amount).text = totalAmount.toPlainString()

                    updateTotal(this@CashDeposit)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Same pattern for 50: a count of 6 shows 300.
        findViewById<EditText>(R.id.txt50Unit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {

                val unit = try {
                    findViewById<EditText>(R.id.txt50Unit).text?.toString()?.trim()?.toInt() ?: 0
                } catch (_: Exception) {
                    0
                }
                val value = BigDecimal.valueOf(50)

                try {
                    val totalAmount = BigDecimal.valueOf(unit.toLong()).multiply(value)
                    findViewById<TextView>(R.id.txt50Amount).text = totalAmount.toPlainString()

                    updateTotal(this@CashDeposit)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        findViewById<EditText>(R.id.txt20Unit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {

                val unit = try {
                    findViewById<EditText>(R.id.txt20Unit).text?.toString()?.trim()?.toInt() ?: 0
                } catch (_: Exception) {
                    0
                }
                val value = BigDecimal.valueOf(20)

                try {
                    val totalAmount = BigDecimal.valueOf(unit.toLong()).multiply(value)
                    findViewById<TextView>(R.id.txt20Amount).text = totalAmount.toPlainString()

                    updateTotal(this@CashDeposit)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        findViewById<EditText>(R.id.txt10Unit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {

                val unit = try {
                    findViewById<EditText>(R.id.txt10Unit).text?.toString()?.trim()?.toInt() ?: 0
                } catch (_: Exception) {
                    0
                }
                val value = BigDecimal.valueOf(10)

                try {
                    val totalAmount = BigDecimal.valueOf(unit.toLong()).multiply(value)
                    findViewById<TextView>(R.id.txt10Amount).text = totalAmount.toPlainString()

                    updateTotal(this@CashDeposit)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        findViewById<EditText>(R.id.txt5Unit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {

                val unit = try {
                    findViewById<EditText>(R.id.txt5Unit).text?.toString()?.trim()?.toInt() ?: 0
                } catch (_: Exception) {
                    0
                }
                val value = BigDecimal.valueOf(5)

                try {
                    val totalAmount = BigDecimal.valueOf(unit.toLong()).multiply(value)
                    findViewById<TextView>(R.id.txt5Amount).text = totalAmount.toPlainString()

                    updateTotal(this@CashDeposit)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        findViewById<EditText>(R.id.txt2Unit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {

                val unit = try {
                    findViewById<EditText>(R.id.txt2Unit).text?.toString()?.trim()?.toInt() ?: 0
                } catch (_: Exception) {
                    0
                }
                val value = BigDecimal.valueOf(2)

                try {
                    val totalAmount = BigDecimal.valueOf(unit.toLong()).multiply(value)
                    findViewById<TextView>(R.id.txt2Amount).text = totalAmount.toPlainString()

                    updateTotal(this@CashDeposit)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // With a face value of 1, the amount equals the count, e.g. 7 shows 7.
        findViewById<EditText>(R.id.txt1Unit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {

                val unit = try {
                    findViewById<EditText>(R.id.txt1Unit).text?.toString()?.trim()?.toInt() ?: 0
                } catch (_: Exception) {
                    0
                }
                val value = BigDecimal.valueOf(1)

                try {
                    val totalAmount = BigDecimal.valueOf(unit.toLong()).multiply(value)
                    findViewById<TextView>(R.id.txt1Amount).text = totalAmount.toPlainString()

                    updateTotal(this@CashDeposit)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Rebuilds the total from scratch on each call by parsing the ten amount views, so the result
     * does not depend on which watcher fired. An amount view that is empty or not a number counts
     * as zero. Example: 6000 in txt2000Amount and 1500 in txt500Amount, with the rest empty, give
     * 7500 in txtTotal.
     */
    private fun updateTotal(activity: CashDeposit) {
        try {
            var total = BigDecimal.ZERO

            val amount2000 = try {
                BigDecimal(activity.findViewById<TextView>(R.id.txt2000Amount).text.toString().trim())
            } catch (_: Exception) {
                BigDecimal.ZERO
            }

            val amount500 = try {
                BigDecimal(activity.findViewById<TextView>(R.id.txt500Amount).text.toString().trim())
            } catch (_: Exception) {
                BigDecimal.ZERO
            }

            val amount200 = try {
                BigDecimal(activity.findViewById<TextView>(R.id.txt200Amount).text.toString().trim())
            } catch (_: Exception) {
                BigDecimal.ZERO
            }

            val amount100 = try {
                BigDecimal(activity.findViewById<TextView>(R.id.txt100Amount).text.toString().trim())
            } catch (_: Exception) {
                BigDecimal.ZERO
            }

            val amount50 = try {
                BigDecimal(activity.findViewById<TextView>(R.id.txt50Amount).text.toString().trim())
            } catch (_: Exception) {
                BigDecimal.ZERO
            }

            val amount20 = try {
                BigDecimal(activity.findViewById<TextView>(R.id.txt20Amount).text.toString().trim())
            } catch (_: Exception) {
                BigDecimal.ZERO
            }

            val amount10 = try {
                BigDecimal(activity.findViewById<TextView>(R.id.txt10Amount).text.toString().trim())
            } catch (_: Exception) {
                BigDecimal.ZERO
            }

            val amount5 = try {
                BigDecimal(activity.findViewById<TextView>(R.id.txt5Amount).text.toString().trim())
            } catch (_: Exception) {
                BigDecimal.ZERO
            }

            val amount2 = try {
                BigDecimal(activity.findViewById<TextView>(R.id.txt2Amount).text.toString().trim())
            } catch (_: Exception) {
                BigDecimal.ZERO
            }

            val amount1 = try {
                BigDecimal(activity.findViewById<TextView>(R.id.txt1Amount).text.toString().trim())
            } catch (_: Exception) {
                BigDecimal.ZERO
            }

            // BigDecimal addition is exact, so summing ten amounts adds no rounding, and the order
            // of the adds does not change the result.
            total = total.add(amount2000).add(amount500).add(amount200).add(amount100).add(amount50)
                .add(amount20).add(amount10).add(amount5).add(amount2).add(amount1)

            // toPlainString avoids exponent notation, so onSubmitClick can parse this text back
            // with BigDecimal.
            activity.findViewById<TextView>(R.id.txtTotal).text = total.toPlainString()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onSubmitClick(v: View) {
        val dismissListener = DismissListener.instance

        // An empty or non-numeric deposit amount becomes zero here and is then rejected by the
        // zero check below.
        val depositAmount = try {
            BigDecimal(findViewById<EditText>(R.id.txtAmount).text.toString().trim())
        } catch (_: Exception) {
            BigDecimal.ZERO
        }

        // The total is parsed back from its view, so the comparison uses exactly the figure the
        // user sees.
        val total = try {
            BigDecimal(findViewById<TextView>(R.id.txtTotal).text.toString().trim())
        } catch (_: Exception) {
            BigDecimal.ZERO
        }

        // The checks below run top to bottom and stop at the first failure, so each tap shows only
        // one field error or dialog. isValid is set only when every check passes.
        var isValid = false

        // Blank is tested after trimming, so a field holding only spaces counts as empty.
        if (findViewById<EditText>(R.id.txtAccountNumber).text.toString().trim() == "") {
            findViewById<EditText>(R.id.txtAccountNumber).error =
                resources.getString(R.string.please_enter_account_number)
            findViewById<EditText>(R.id.txtAccountNumber).requestFocus()
        } else if (findViewById<EditText>(R.id.txtAccountHolderName).text.toString().trim() == "") {
            findViewById<EditText>(R.id.txtAccountHolderName).error =
                resources.getString(R.string.please_enter_account_holder_name)
            findViewById<EditText>(R.id.txtAccountHolderName).requestFocus()
        } else if (depositAmount.compareTo(BigDecimal.ZERO) == 0) {
            findViewById<EditText>(R.id.txtAmount).error =
                resources.getString(R.string.please_enter_deposit_amount)
            findViewById<EditText>(R.id.txtAmount).requestFocus()
        } else if (findViewById<EditText>(R.id.txtMobileNumber).text.toString().trim() == "") {
            findViewById<EditText>(R.id.txtMobileNumber).error =
                resources.getString(R.string.please_enter_mobile_number)
            findViewById<EditText>(R.id.txtMobileNumber).requestFocus()
        } else if (findViewById<EditText>(R.id.txtMobileNumber).text.toString().trim().length != 10) {
            // Length is counted in characters after trimming, so any 10-character entry passes
            // this check.
            findViewById<EditText>(R.id.txtMobileNumber).error =
                resources.getString(R.string.please_enter_valid_mobile_number)
            findViewById<EditText>(R.id.txtMobileNumber).requestFocus()
        } else if (total.compareTo(BigDecimal.ZERO) == 0) {
            // A zero total means no counts were entered, or the counts sum to zero. This check
            // reports it as a dialog rather than as an error on one field.
            val alert = AlertDialog.Builder(this)
            alert.setMessage(resources.getString(R.string.please_enter_denominations))
            // The shared listener from DismissListener.instance serves every error dialog here and
            // in onActivityResult.
            alert.setPositiveButton(R.string.ok, dismissListener)
            alert.setCancelable(false)
            alert.show()
        } else if (depositAmount.compareTo(total) != 0) {
            // compareTo ignores scale, so a typed 7500.00 matches a total of 7500, where equals
            // would not.
            val alert = AlertDialog.Builder(this)
            alert.setMessage(resources.getString(R.string.deposit_and_denomination_amount_does_not_match))
            alert.setPositiveButton(R.string.ok, dismissListener)
            alert.setCancelable(false)
            alert.show()
        } else {
            isValid = true
        }

        if (isValid) {
            // Date, account number, holder name, deposit amount and mobile number go into the
            // Intent as trimmed strings under these keys.
            val intent = Intent(this, CashDepositConfirm::class.java)

            intent.putExtra(
                "Date",
                findViewById<EditText>(R.id.txtDate).text.toString().trim()
            )
            intent.putExtra(
                "AccountNumber",
                findViewById<EditText>(R.id.txtAccountNumber).text.toString().trim()
            )
            intent.putExtra(
                "AccountHolderName",
                findViewById<EditText>(R.id.txtAccountHolderName).text.toString().trim()
            )
            // The typed text is sent rather than depositAmount, so an entry of 7500.00 stays
            // 7500.00 in the extra.
            intent.putExtra(
                "DepositAmount",
                findViewById<EditText>(R.id.txtAmount).text.toString().trim()
            )
            intent.putExtra(
                "MobileNumber",
                findViewById<EditText>(R.id.txtMobileNumber)
                    .text.toString().trim()
            )

            // Units are parsed again from the count fields, with the same zero fallback as the
            // watchers, so each entry matches the counts that fed the total.
            val denominationsList = ArrayList<HashMap<String, String>>()

            val unit2000 = try {
                findViewById<EditText>(R.id.txt2000Unit).text.toString().trim().toInt()
            } catch (_: Exception) {
                0
            }
            val unit500 = try {
                findViewById<EditText>(R.id.txt500Unit).text.toString().trim().toInt()
            } catch (_: Exception) {
                0
            }
            val unit200 = try {
                findViewById<EditText>(R.id.txt200Unit).text.toString().trim().toInt()
            } catch (_: Exception) {
                0
            }
            val unit100 = try {
                findViewById<EditText>(R.id.txt100Unit).text.toString().trim().toInt()
            } catch (_: Exception) {
                0
            }
            val unit50 = try {
                findViewById<EditText>(R.id.txt50Unit).text.toString().trim().toInt()
            } catch (_: Exception) {
                0
            }
            val unit20 = try {
                findViewById<EditText>(R.id.txt20Unit).text.toString().trim().toInt()
            } catch (_: Exception) {
                0
            }
            val unit10 = try {
                findViewById<EditText>(R.id.txt10Unit).text.toString().trim().toInt()
            } catch (_: Exception) {
                0
            }
            val unit5 = try {
                findViewById<EditText>(R.id.txt5Unit).text.toString().trim().toInt()
            } catch (_: Exception) {
                0
            }
            val unit2 = try {
                findViewById<EditText>(R.id.txt2Unit).text.toString().trim().toInt()
            } catch (_: Exception) {
                0
            }
            val unit1 = try {
                findViewById<EditText>(R.id.txt1Unit).text.toString().trim().toInt()
            } catch (_: Exception) {
                0
            }

            // All ten entries are always added, highest face value first, even when a count is
            // zero. Each map holds the keys Denominations and Units with string values, e.g. 500
            // and 3.
            denominationsList.add(
                HashMap<String, String>().apply {
                    put("Denominations", "2000")
                    put("Units", unit2000.toString())
                }

            )
            denominationsList.add(
                HashMap<String, String>().apply {
                    put("Denominations", "500")
                    put("Units", unit500.toString())
                }
            )
            denominationsList.add(
                HashMap<String, String>().apply {
                    put("Denominations", "200")
                    put("Units", unit200.toString())
                }
            )
            denominationsList.add(
                HashMap<String, String>().apply {
                    put("Denominations", "100")
                    put("Units", unit100.toString())
                }
            )
            denominationsList.add(
                HashMap<String, String>().apply {
                    put("Denominations", "50")
                    put("Units", unit50.toString())
                }
            )
            denominationsList.add(
                HashMap<String, String>().apply {
                    put("Denominations", "20")
                    put("Units", unit20.toString())
                }
            )
            denominationsList.add(
                HashMap<String, String>().apply {
                    put("Denominations", "10")
                    put("Units", unit10.toString())
                }
            )
            denominationsList.add(
                HashMap<String, String>().apply {
                    put("Denominations", "5")
                    put("Units", unit5.toString())
                }
            )
            denominationsList.add(
                HashMap<String, String>().apply {
                    put("Denominations", "2")
                    put("Units", unit2.toString())
                }
            )
            denominationsList.add(
                HashMap<String, String>().apply {
                    put("Denominations", "1")
                    put("Units", unit1.toString())
                }
            )

            // ArrayList and HashMap are both Serializable, so the list travels in the Intent as a
            // serializable extra.
            intent.putExtra("DenominationsList", denominationsList)
            // The result comes back to onActivityResult with this same request code, 501.
            startActivityForResult(intent, 501)
        }
    }

    /**
     * Only request 501 returning RESULT_OK with data is handled. A cancelled confirm screen or
     * missing data leaves the form as it was, with no dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val dismissListener = DismissListener.instance
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            501 -> {
                if (resultCode == RESULT_OK && data != null) {
                    // The Response extra is either one of the single-digit codes tested below,
                    // each with its own message, or a JSON body that is parsed in the final
                    // branch.
                    val response = data.getStringExtra("Response")
                    val alert = AlertDialog.Builder(this)
                    // 1.toString() is just the string "1", so this is a plain string comparison. A
                    // null response matches none of the codes and reaches the JSON branch.
                    if (response == 1.toString()) {
                        alert.setMessage(getString(R.string.deposit_request_not_submitted))
                        alert.setPositiveButton(R.string.ok, dismissListener)
                        alert.setCancelable(false)
                        alert.show()
                    } else if (response == 2.toString()) {
                        alert.setMessage(getString(R.string.token_not_available))
                        alert.setPositiveButton(R.string.ok, dismissListener)
                        alert.setCancelable(false)
                        alert.show()
                    } else if (response == 3.toString()) {
                        alert.setMessage(getString(R.string.something_went_wrong))
                        alert.setPositiveButton(R.string.ok, dismissListener)
                        alert.setCancelable(false)
                        alert.show()
                    } else if (response == 4.toString()) {
                        alert.setMessage(getString(R.string.balance_low_or_transaction_limit_is_over))
                        alert.setPositiveButton(R.string.ok, dismissListener)
                        alert.setCancelable(false)
                        alert.show()
                    } else if (response == 5.toString()) {
                        alert.setMessage(getString(R.string.account_disabled_please_contact_branch))
                        alert.setPositiveButton(R.string.ok, dismissListener)
                        alert.setCancelable(false)
                        alert.show()
                    } else {
                        // Only a positive scroll_no counts as success. A scroll_no of zero or less
                        // shows no dialog. A missing key, a non-numeric value, or text that
                        // JSONObject cannot parse throws inside this try and is only printed.
                        try {
                            val jsonObject = JSONObject(response)
                            // getString also coerces a JSON number, so scroll_no may arrive as 12
                            // or as "12" and still convert.
                            val scrollNo = jsonObject.getString("scroll_no").toInt()
                            if (scrollNo > 0) {
                                alert.setMessage(R.string.deposit_request_submitted_successfully)
                                // Unlike the error dialogs, OK here ends this activity, discarding
                                // the form.
                                alert.setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                                        finish()
                                    }
                                })
                                // The dialog cannot be cancelled, so OK is the only way to dismiss
                                // it and reach finish.
                                alert.setCancelable(false)
                                alert.create().show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including the return from the confirm screen. Android delivers that
        // result to onActivityResult just before this call.
        AppUtils.checkInternetConnection(this, this)
    }

    /**
     * Fills the account number field. The balance is requested only from onCreate when an agent was
     * passed, and the field is then locked, so a number that the user typed is never replaced.
     */
    override fun onBalanceLoaded(accountNumber: String, accountBalance: String) {
        findViewById<EditText>(R.id.txtAccountNumber).setText(accountNumber)
    }
}
