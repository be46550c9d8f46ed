/*
 * An activity that loads an account's statement for a chosen date range and shows it in tabs, with
 * one tab per month and entries grouped by day. onCreate puts today's date in both date fields and
 * asks AccountBalanceLoader for the balance. onBalanceLoaded fills in the account number and
 * balance, then clicks the search button. onSearchClick checks the inputs and sends the account
 * number and dates, encrypted, to the server. onResult turns the JSON reply into a month list and
 * day groups for the pager. The date text views and the account number view hold the state that
 * these steps pass between them.
 */
package com.fennotro.bank.dailycollection.activity.home_menu.reports.employee_account_statement

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.collection.account.AccountBalanceLoader
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.BalanceListener
import app.collection.account.EmployeeStatement
import app.collection.account.EmployeeStatementDetails
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener
import app.section.tabs.SectionPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import kotlinx.android.synthetic.main.activity_employee_account_statement.*
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray

/**
 * Both listener interfaces are served by this activity, since it passes itself as the listener to
 * AccountBalanceLoader and ServerRequestTask.
 */
class EmployeeAccountStatement() : AppCompatActivity(), BalanceListener, ServerResponseListener {
    /**
     * Assigned in onCreate and used in onResult, so a reply that arrived before onCreate would hit
     * uninitialized properties.
     */
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager

     override fun onBackPressed() {
        // The slide-right animation runs after super.onBackPressed so it applies to the finishing
        // transition.
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

     fun onSearchClick(view: View) {
        var fromDate: Date? = null
        // If a date field fails to parse, the current moment is used instead; this fallback only
        // feeds the comparison below, because the request parameters parse the fields again.
        try {
            fromDate = SimpleDateFormat("dd-MM-yyyy").parse(tvFromDate.text.toString().trim())
        } catch (e: Exception) {
            fromDate = Date()
        }

        var toDate: Date? = null
        try {
            toDate = SimpleDateFormat("dd-MM-yyyy").parse(tvToDate.text.toString().trim())
        } catch (e2: Exception) {
            toDate = Date()
        }

        var errorMessage: String? = null
        // Only the first failing check is reported: the date order first, then the empty account
        // number. before() is strict, so equal dates such as 05-03-2024 to 05-03-2024 pass.
        if (toDate!!.before(fromDate)) {
            errorMessage = resources.getString(R.string.from_date_should_be_before_to_date)
        } else if (("" == tvAccountNumber.text.toString().trim())) {
            errorMessage = resources.getString(R.string.no_account_found)
        }
        if (errorMessage != null) {
            val alertBuilder = AlertDialog.Builder(this)
            alertBuilder.setMessage(errorMessage)
            alertBuilder.setPositiveButton(R.string.ok, AppUtils.DismissListener.instance)
            alertBuilder.setCancelable(false)
            alertBuilder.create().show()
            return
        }
        // Every parameter value goes through AppUtils.encrypt before it is sent.
        val params = HashMap<String, String?>()
        params.put("account_no", AppUtils.encrypt(tvAccountNumber.getText().toString().trim()))
        // Dates are rewritten from the shown dd-MM-yyyy form to yyyy-MM-dd, for example
        // "05-03-2024" becomes "2024-03-05". Locale.US fixes the output digits for the server.
        val fromIsoFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val fromShownFormat = SimpleDateFormat("dd-MM-yyyy")
        params.put(
            "from_date",
            AppUtils.encrypt(
                fromIsoFormat.format(fromShownFormat.parse(tvFromDate.text.toString().trim()))
            )
        )
        val toIsoFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val toShownFormat = SimpleDateFormat("dd-MM-yyyy")
        params.put(
            "to_date",
            AppUtils.encrypt(
                toIsoFormat.format(toShownFormat.parse(tvToDate.text.toString().trim()))
            )
        )
        // The request goes to ENDPOINT_26 with this activity as the listener, so the reply comes
        // back through onResult. The request passes no varargs.
        ServerRequestTask(
            this,
            AppConstants.ENDPOINT_26,
            params,
            this
        ).execute(*arrayOfNulls(0))
    }

     /**
      * When isError is true, nothing happens. Any exception thrown while parsing is printed and
      * leaves the pager as it was, so one bad row drops the whole reply.
      */
     override fun onResult(response: String, isError: Boolean) {
        if (!isError) {
            try {
                val monthList = ArrayList<String?>()
                val employeeStatementList = ArrayList<EmployeeStatement?>()
                val json = JSONArray(response)
                val length = json.length()
                for (i in 0 until length) {
                    val row = json.getJSONObject(i)
                    // Each row needs the keys time, credit, debit and total_desc; if one is
                    // missing, getString throws and parsing stops.
                    val time = row.getString("time")
                    var credit = row.getString("credit")
                    var debit = row.getString("debit")
                    val totalDesc = row.getString("total_desc")
                    // Thousands separators are stripped, so "1,250.50" becomes "1250.50". An empty
                    // amount becomes "0", and text that BigDecimal cannot read becomes zero.
                    if (credit.contains(",")) {
                        credit = credit.replace(",", "")
                    }
                    if (debit.contains(",")) {
                        debit = debit.replace(",", "")
                    }
                    if ("" == credit) {
                        credit = "0"
                    }
                    if ("" == debit) {
                        debit = "0"
                    }
                    var creditAmount: BigDecimal
                    var debitAmount: BigDecimal
                    try {
                        creditAmount = BigDecimal(credit)
                    } catch (e: java.lang.Exception) {
                        creditAmount = BigDecimal.ZERO
                    }
                    try {
                        debitAmount = BigDecimal(debit)
                    } catch (e2: java.lang.Exception) {
                        debitAmount = BigDecimal.ZERO
                    }
                    // The time field holds seconds since the epoch and is multiplied by 1000 to
                    // get milliseconds, for example 1700000000 becomes 1700000000000. Formatting
                    // uses the device's default locale and time zone.
                    val date = Date(time.toLong() * 1000)
                    val month = SimpleDateFormat("MMM yyyy").format(date)
                    val fullDate = SimpleDateFormat("dd MMM yyyy").format(date)
                    // Months are kept in the order they are first seen, so the tabs follow the
                    // order of rows in the reply.
                    if (!monthList.contains(month)) {
                        monthList.add(month)
                    }
                    val employeeStatement = EmployeeStatementDetails(totalDesc, creditAmount, debitAmount)
                    // Entries are grouped per day; months become the tabs
                    val groupCount = employeeStatementList.size
                    // A full scan that only records whether any group already has this day's
                    // label.
                    var dayFound = false
                    run {
                        var i = 0
                        while (i < groupCount) {
                            val group: EmployeeStatement = employeeStatementList.get(i)!!
                            if (group.date == fullDate) {
                                dayFound = true
                            }
                            i++
                        }
                    }
                    if (dayFound) {
                        // Groups are only added in the else branch when no match exists, so each
                        // day label appears at most once and pos ends up at that single index.
                        var pos = -1
                        val sizeList = employeeStatementList.size
                        var j = 0
                        while (j < sizeList) {
                            val group: EmployeeStatement = employeeStatementList.get(j)!!
                            if (group.date == fullDate) {
                                pos = j
                            }
                            j++
                        }
                        if (pos > -1) {
                            // The detail is added to the existing group's list, and the slot is
                            // then replaced with a new EmployeeStatement that holds the same date
                            // and the same list.
                            val currentStatement = employeeStatementList[pos]
                            val currentDate: String = currentStatement!!.date
                            val currentList = currentStatement.statementList
                            currentList.add(employeeStatement)
                            employeeStatementList.set(
                                pos,
                                EmployeeStatement(
                                    currentDate,
                                    currentList
                                )
                            )
                        }
                    } else {
                        // The first entry for a day starts a new group at the end of the list, so
                        // the groups follow the reply order.
                        val currentList = ArrayList<EmployeeStatementDetails?>()
                        currentList.add(employeeStatement)
                        employeeStatementList.add(
                            EmployeeStatement(
                                fullDate,
                                currentList
                            )
                        )
                    }
                }
                // The adapter gets both the month labels and the day groups; onResult builds it
                // anew on each reply.
                val adapter = SectionPagerAdapter(
                    this,
                    supportFragmentManager,
                    monthList,
                    employeeStatementList
                )
                viewPager.adapter = adapter
                // Linking the tabs to the pager takes the tab titles from the new adapter.
                tabLayout.setupWithViewPager(viewPager)
            } catch (e3: java.lang.Exception) {
                e3.printStackTrace()
            }
        }
    }

     override fun onSupportNavigateUp(): Boolean {
        // onBackPressed finishes the activity with the slide animation before the superclass
        // result is returned.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employee_account_statement)
        viewPager = findViewById<ViewPager>(R.id.view_pager)
        tabLayout = findViewById<TabLayout>(R.id.tabs)
        // Both fields start at today, so the automatic first search covers only the current day.
        tvFromDate.setText(SimpleDateFormat("dd-MM-yyyy").format(Date()))
        tvToDate.setText(SimpleDateFormat("dd-MM-yyyy").format(Date()))
        imgBtnBack.setOnClickListener(View.OnClickListener { onBackPressed() })
        // The loader calls onBalanceLoaded on this activity, which then starts the first search.
        AccountBalanceLoader(this, this).requestBalance()
    }

     fun onFromDateClick(view: View) {
        var date: Date? = null
        // The picker opens on the date in the field. If the field is blank, the calendar stays at
        // now, and text that fails to parse also falls back to now.
        val calendar = Calendar.getInstance()
        val fromDateText: String = tvFromDate.getText().toString()
        if ("" != fromDateText.trim({ it <= ' ' })) {
            try {
                date = SimpleDateFormat("dd-MM-yyyy").parse(fromDateText.trim({ it <= ' ' }))
            } catch (e: ParseException) {
                e.printStackTrace()
                date = Date()
            }
            calendar.setTime(date)
        }
        val y = calendar.get(Calendar.YEAR)
        var m = calendar.get(Calendar.MONTH)
        val d = calendar.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog =
            DatePickerDialog(
                this,
                OnDateSetListener { datePicker, year, month, day ->
                    var date: Date
                    date = try {
                        // The picker's month is zero-based, hence month + 1. Day 5, month 2, year
                        // 2024 gives "5-3-2024", and formatting it again gives "05-03-2024".
                        SimpleDateFormat("dd-MM-yyyy").parse("" + day + "-" + (month + 1) + "-" + year)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        Date()
                    }
                    val newDate = SimpleDateFormat("dd-MM-yyyy").format(date)
                    tvFromDate.setText(newDate)
                },
                y,
                m,
                d
            )
        // Future dates can't be picked. Nothing stops the from date being set after the to date;
        // onSearchClick catches that case.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis())
        datePickerDialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Checks the connection and offers its settings when there is none.
        AppUtils.checkInternetConnection(this, this)
    }

    /**
     * Works the same way as onFromDateClick but reads and writes tvToDate.
     */
    fun onToDateClick(view: View) {
        var date: Date? = null
        val calendar = Calendar.getInstance()
        val toDateText: String = tvToDate.getText().toString()
        if ("" != toDateText.trim({ it <= ' ' })) {
            try {
                date = SimpleDateFormat("dd-MM-yyyy").parse(toDateText.trim({ it <= ' ' }))
            } catch (e: ParseException) {
                e.printStackTrace()
                date = Date()
            }
            calendar.setTime(date)
        }
        val y = calendar.get(Calendar.YEAR)
        var m = calendar.get(Calendar.MONTH)
        val d = calendar.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog =
            DatePickerDialog(
                this,
                OnDateSetListener { datePicker, year, month, day ->
                    var date: Date
                    date = try {
                        SimpleDateFormat("dd-MM-yyyy").parse("" + day + "-" + (month + 1) + "-" + year)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        Date()
                    }
                    val newDate = SimpleDateFormat("dd-MM-yyyy").format(date)
                    tvToDate.setText(newDate)
                },
                y,
                m,
                d
            )
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis())
        datePickerDialog.show()
    }

    override fun onBalanceLoaded(
        accountNumber: String,
        accountBalance: String
    ) {
        // The account number must be set before the click below, because a search with an empty
        // account number shows the no-account error.
        tvAccountNumber.text = accountNumber
        tvAccountBalance.text = "₹ $accountBalance"
        // performClick fires the search button's click handling straight away, so the statement
        // for today's range is requested without any user action.
        btnSearch.performClick()
    }
}
